/*
 * Lists the words saved under the "history" category, using the same layout and view ids as the
 * favorites screen, and deletes the words the user checks. The text typed into the parent
 * HomeFragment arrives through onSearch and filters MyDataHelper.getAllWords. Each reload makes a
 * new FavAdapter, so any checks or select-all state are lost whenever the list is searched or a
 * delete runs. onBtnShow, called on a long press in the list, shows the delete and select-all
 * buttons and makes later reloads keep checkboxes on. The parent fragment must be a HomeFragment,
 * or the cast in onCreateView fails.
 */
package com.eldetor.enguradvacedictionary.bubbleactivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.HomeFragment;
import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.util.LinkedHashMap;

public class HistoryFragment extends Fragment implements HomeFragment.SearchListener, FavAdapter.ShowBtnInterface {

    private RecyclerView recyclerView;
    private FavAdapter adapter;
    /**
     * Search filter handed to getAllWords; reset on each onCreateView.
     */
    private String searchWord;
    private Button deleteBtn, selectAllBtn;
    /**
     * Once a long press sets this, it stays true, so searches reload in selection mode.
     */
    private boolean flagForSearch;

    public HistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        recyclerView = view.findViewById(R.id.favoriteRecView);
        ((HomeFragment) getParentFragment()).setSearchListener(this);
        searchWord = "";
        // Initial load with checkboxes hidden and the filter just set.
        searchHistory(false);
        deleteBtn = view.findViewById(R.id.deleteFav);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.delete("history");
                // Deletes first, then rereads the table so removed words drop out; the following
                // notifyDataSetChanged reaches the adapter searchHistory just installed.
                searchHistory(true);
                adapter.notifyDataSetChanged();
            }
        });
        selectAllBtn = view.findViewById(R.id.selectAllFav);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles select-all on the current adapter only; a reload replaces it with one
                // not selecting all.
                adapter.selectAll();
            }
        });

        return view;
    }

    /**
     * Builds a fresh adapter on each call, discarding the previous one's checked words.
     */
    private void searchHistory(boolean showCheckBox) {
        MyDataHelper db = new MyDataHelper(getContext());
        adapter = new FavAdapter(getContext(), showCheckBox);
        adapter.setShowBtn(this);
        LinkedHashMap<String, Entries> wordsList = db.getAllWords("history", searchWord);
        adapter.setList(wordsList);
        // Executes immediately on the UI thread, or is posted there when called from another
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        });
    }

    @Override
    public void onSearch(String word) {
        // The filter must be stored before the reload, which reads it.
        this.searchWord = word;
        searchHistory(flagForSearch);
    }

    @Override
    public void onBtnShow() {
        // Sets the flag so later searches keep the checkboxes.
        deleteBtn.setVisibility(View.VISIBLE);
        selectAllBtn.setVisibility(View.VISIBLE);
        flagForSearch = true;
    }
}
