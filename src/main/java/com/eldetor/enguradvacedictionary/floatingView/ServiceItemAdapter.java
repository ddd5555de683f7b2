/*
 * Shows the keys of a Map<String, Entries> as rows in the map's iteration order. A tap looks up
 * the Entries for the row's text and passes it, with the word, to the FloatItem callback. The map
 * is held by reference, so it must be set through setList before the list is laid out.
 */
package com.eldetor.enguradvacedictionary.floatingView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.util.Map;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied; changes to the caller's map show up after the next notify or
     * rebind.
     */
    Map<String, Entries> list;
    FloatItem floatItem;

    public ServiceItemAdapter(Context context) {
        this.context = context;
    }

    public interface FloatItem {
        void onFloatItemClick(View view, Entries entries, String word);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.search_word);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the key set's iteration order. For example, with the keys "go",
        // "goal", "gone", position 1 shows "goal".
        holder.textView1.setText(String.valueOf(list.keySet().toArray()[position]));

        final String word = holder.textView1.getText().toString();

        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Entries is looked up by the row's text when the row is tapped; setFloatItem
                // must have been called first.
                Entries entries = list.get(String.valueOf(holder.textView1.getText()));

                floatItem.onFloatItemClick(v, entries, word);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(Map<String, Entries> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setFloatItem(FloatItem floatItem) {
        this.floatItem = floatItem;
    }

    /**
     * Item ID and view type both equal the position, so each row has its own view type and a
     * holder is reused only at the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
