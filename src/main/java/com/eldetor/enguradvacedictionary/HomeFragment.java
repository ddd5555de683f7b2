/*
 * Hosts the search box and the tab content below it. Typed text is debounced: each change cancels
 * the pending Timer and afterTextChanged starts a new one, so searchListener receives the text
 * only after 400 ms without typing. setUpBubbleTabs adds the search list to the child container
 * and then listens on the activity's BubbleTabBar. Each tab click swaps the search, history,
 * favorites or quiz fragment into fragmentFrameLayout2 and toggles that container against
 * fragmentFrameLayout1. The host must call setSearchListener before the user types, since the
 * timer task calls it without a null check.
 */
package com.eldetor.enguradvacedictionary;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetor.enguradvacedictionary.bubbleactivities.FavoritesFragment;
import com.eldetor.enguradvacedictionary.bubbleactivities.HistoryFragment;
import com.eldetor.enguradvacedictionary.bubbleactivities.QuizFragment;

import io.ak1.BubbleTabBar;
import io.ak1.OnBubbleClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    EditText searchView;
    public interface SqliteInterface{
        void addSqliteListener();
    }
    SqliteInterface sqliteInterface;

    public void setSqliteInterface(SqliteInterface sqliteInterface) {
        this.sqliteInterface = sqliteInterface;
    }
    public interface SearchListener{
        void onSearch(String word);
    }
    /**
     * Called from the Timer's own thread, not the main thread, so an implementation that touches
     * views has to post that work to the main thread.
     */
    SearchListener searchListener;

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * The timer of the latest pending search; it is replaced on each edit and cancelled on the
     * next edit or when the view is destroyed.
     */
    private Timer timer;
    /**
     * Last text seen by onTextChanged; the timer task reads this field when it fires, so it sends
     * the text current at firing time.
     */
    String word;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        // Runs before searchView is looked up; the tab listener reads searchView only later, when
        // a tab is clicked.
        setUpBubbleTabs();

        searchView=view.findViewById(R.id.search);
        // The saved text is set before the watcher is added, so restoring it starts no search.
        searchView.setText(MainActivity.searchBoxText);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                word=s.toString();
                // cancel search on each word and decide call only after delay
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" and then "b" 100 ms apart cancels the first timer in
                // onTextChanged, so only one search, for "ab", runs 400 ms after the "b".
                timer=new Timer();
                // The task cancels the timer it belongs to, captured here, rather than the field,
                // which may already point to a newer timer.
                final Timer searchTimer=timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        searchListener.onSearch(word);
                        // The search is sent, so the timer's thread ends.
                        searchTimer.cancel();
                    }
                },400);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // A search still pending when the box goes away is dropped with its timer thread.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
    }

    /**
     * Creates one instance of each tab fragment, reused by every later click on that tab.
     */
    public void setUpBubbleTabs(){
        SearchListFragment searchListFragment=new SearchListFragment();
        HistoryFragment historyFragment=new HistoryFragment();
        FavoritesFragment favoritesFragment =new FavoritesFragment();
        QuizFragment quizFragment=new QuizFragment();

        FragmentManager fragmentManager=getChildFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragmentFrameLayout2,searchListFragment);
        // The first search list goes through a back-stack transaction; later tab switches use
        // plain replace commits that are not on the back stack.
        fragmentTransaction.addToBackStack(null).commit();

        BubbleTabBar bubbleTabBar=getActivity().findViewById(R.id.bubbleTabBar);

        bubbleTabBar.addBubbleListener(new OnBubbleClickListener() {
            @Override
            public void onBubbleClick(int i) {
                // Home clears the search focus and shows fragmentFrameLayout1 while hiding the tab
                // content; it puts the search list back first if another tab was showing, so that
                // list is ready for the next search.
                if (i == R.id.home){
                    Activity activity=getActivity();
                    activity.findViewById(R.id.search).clearFocus();
                    if (!(getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2) instanceof SearchListFragment)){
                        getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout2,searchListFragment).commit();
                    }
                    activity.findViewById(R.id.fragmentFrameLayout2).setVisibility(View.GONE);
                    activity.findViewById(R.id.fragmentFrameLayout1).setVisibility(View.VISIBLE);
                }
                else if (i == R.id.search) {
                    searchView.requestFocus();
                    getActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                    // Each tab replaces the content only if the current fragment is of a different
                    // class, so clicking the tab already shown keeps its state.
                    if (!(getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2) instanceof SearchListFragment)){
                        getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout2,searchListFragment).show(searchListFragment).commit();
                    }
                    getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                }
                else if (i == R.id.history) {
                    searchView.requestFocus();
                    getActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                    if (!(getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2) instanceof HistoryFragment)){
                        getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout2,historyFragment).show(historyFragment).commit();
                    }
                    getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                }
                else if (i == R.id.favorites) {
                    searchView.requestFocus();
                    getActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                    if (!(getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2) instanceof FavoritesFragment)){
                        getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout2, favoritesFragment).show(favoritesFragment).commit();
                    }
                    getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                }
                else if (i == R.id.quiz) {
                    // Quiz, unlike search, history and favorites, leaves the focus of the search
                    // box unchanged.
                    getActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                    if (!(getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2) instanceof QuizFragment)){
                        getChildFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout2,quizFragment).show(quizFragment).commit();
                    }
                    getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
