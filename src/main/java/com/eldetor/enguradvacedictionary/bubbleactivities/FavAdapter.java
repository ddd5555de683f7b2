/*
 * Shows the words of a LinkedHashMap as a list of rows. Tapping a row opens MeaningActivity with
 * that word's Entries, and each row carries a checkbox used to choose words for deletion. A long
 * press on any row calls the host through ShowBtnInterface, makes checkboxes visible and rebinds
 * every row. Checked words collect in deleteList, selectAll toggles checkAll so rows are checked
 * or unchecked as they are bound, and delete hands deleteList to MyDataHelper.deleteWords for one
 * category. setList must be called before the RecyclerView asks for getItemCount, because list
 * starts null.
 */
package com.eldetor.enguradvacedictionary.bubbleactivities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.MeaningActivity;
import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {

    /**
     * Rows are read by position from this map's key order, so insertion order is display order.
     */
    LinkedHashMap<String, Entries> list;
    MyDataHelper dataHelper;
    /**
     * While true, each row bound afterwards is set checked; selectAll flips it.
     */
    boolean checkAll = false;
    /**
     * Set by any check and reset only after a successful delete, so unchecking alone never clears
     * it.
     */
    private boolean isAnyChecked = false;
    Context context;
    /**
     * Starts from the constructor and becomes true on the first long press; nothing in this
     * adapter sets it back to false.
     */
    boolean showCheckBox;
    /**
     * Checking adds the row's word and unchecking removes its first occurrence, e.g. check "bat",
     * "cat", uncheck "bat" leaves [cat].
     */
    ArrayList<String> deleteList = new ArrayList<>();
    private ShowBtnInterface showBtn;
    /**
     * Rewritten on every bind, so it holds the checkbox of the most recently bound row.
     */
    private CheckBox checkBox;

    public FavAdapter(Context context, boolean showCheckBox) {
        this.context = context;
        this.showCheckBox = showCheckBox;
    }

    public void setShowBtn(ShowBtnInterface showBtn) {
        this.showBtn = showBtn;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The keys are copied to an array on every bind to reach the one at position, e.g. keys
        // [apple, bat, cat] and position 1 give "bat".
        try {
            holder.textView1.setText(String.valueOf(
                    list.keySet().toArray()[position]));
        } catch (ConcurrentModificationException exception) {
            // After this toast the text keeps whatever the row showed before, and the rest of the
            // bind uses that text.
            Toast.makeText(context, "concurrent modification exception", Toast.LENGTH_LONG).show();
        }
        // Captured at bind time for the search_word extra, while the entries lookup below reads
        // the row text again at click time.
        String word = holder.textView1.getText().toString();
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MeaningActivity.class);
                // Looked up by the text on the row, so the extra is null if that text is not a key
                // in list.
                intent.putExtra("entries", list.get(String.valueOf(holder.textView1.getText())));
                intent.putExtra("search_word", word);
                context.startActivity(intent);
            }
        });
        checkBox = holder.checkBox;
        // A false flag leaves visibility as inflated or as a previously bound row left it.
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        }
        holder.textView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (showBtn != null)
                    showBtn.onBtnShow();
                // Setting the flag before notifyDataSetChanged makes every rebound row show its
                // checkbox; returning true consumes the press so no click follows.
                showCheckBox = true;
                notifyDataSetChanged();
                return true;
            }
        });
        // Replaced on each bind, so the listener reports changes for the word this row now shows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnyChecked = true;
                    deleteList.add(holder.textView1.getText().toString());

                } else {
                    deleteList.remove(holder.textView1.getText().toString());
                }
            }
        });
        // Set after the listener above is attached, so a row first bound after select all still
        // has its word added to deleteList.
        if (checkAll) checkBox.setChecked(true);
        else checkBox.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setList(LinkedHashMap<String, Entries> list) {
        // The map is kept by reference, not copied.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh list or rebind; callers reload the words afterwards, e.g. with "bat" and
     * "cat" checked, delete("favorite") passes [bat, cat].
     */
    public void delete(String category) {
        // Guards against no check since the last delete, or every checked box unchecked again;
        // deleteList itself is not cleared here.
        if (!isAnyChecked || deleteList.isEmpty()) {
            Toast.makeText(context, "Please select any word", Toast.LENGTH_SHORT).show();
            return;
        }
        dataHelper = new MyDataHelper(context);
        dataHelper.deleteWords(category, deleteList);
        Toast.makeText(context, "Word(s) deleted", Toast.LENGTH_SHORT).show();
        // Cleared so a second delete without a new check is refused.
        isAnyChecked = false;
    }

    public void selectAll() {
        // Turns select-all on only while checkboxes are shown, and off whenever it is on; with
        // checkboxes hidden and checkAll false, nothing changes but rows still rebind.
        if (showCheckBox && !checkAll) {
            checkAll = true;
        } else if (checkAll)
            checkAll = false;
        notifyDataSetChanged();
    }

    /**
     * Called on every long press, before the adapter rebinds its rows.
     */
    public interface ShowBtnInterface {
        void onBtnShow();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView1;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.fav_search_word);
            checkBox = itemView.findViewById(R.id.fav_checkbox);
        }
    }
}
