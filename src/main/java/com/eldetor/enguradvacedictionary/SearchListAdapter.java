/*
 * Shows a search's results. setList copies the word-to-entries map, and its keys in insertion
 * order become words, which gives the row count and each position's word. Each bound row gets a
 * click listener that sends its word and its Entries to MeaningActivity.
 */
package com.eldetor.enguradvacedictionary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.dict.Entries;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the words found by a search, one row each; a tap opens MeaningActivity on the word.
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
    /**
     * Used by the row listeners to start MeaningActivity, so it must be able to start activities.
     */
    Context context;
    /**
     * Both fields start empty, so getItemCount is 0 until the first setList.
     */
    LinkedHashMap<String, Entries> list = new LinkedHashMap<>();
    ArrayList<String> words = new ArrayList<>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a copy, since the next search clears the shared map while this list is still shown.
     */
    public void setList(LinkedHashMap<String, Entries> list) {
        this.list = new LinkedHashMap<>(list);
        // Built from the copy, not the argument, so the row order follows the copied map's
        // insertion order: if the search put "doc" then "doctor", row 0 is "doc".
        this.words = new ArrayList<>(this.list.keySet());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured per bind, so a recycled holder's new listener opens the word it now shows.
        final String word = words.get(position);
        holder.textView1.setText(word);
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MeaningActivity.class);
                // The entries travel as a Serializable extra; MeaningActivity gets the word
                // separately under search_word.
                intent.putExtra("entries", list.get(word));
                intent.putExtra("search_word", word);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.search_word);
        }
    }
}
