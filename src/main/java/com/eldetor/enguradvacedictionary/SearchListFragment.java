/*
 * Runs dictionary lookups for the text in the activity's search box and lists the matches.
 * onSearch is called through the SearchListener this fragment registers with its parent
 * HomeFragment. It stores the word, clears the shared alldata map when no search is running,
 * chooses the Urdu or English dictionary from the first character, and calls setListData.
 * setListData searches with Dict on a background thread, then shows alldata in a new
 * SearchListAdapter on the UI thread. flagRun and the synchronized methods allow one search at a
 * time and rerun the search for a word that changed meanwhile. initDict unpacks the dictionary
 * files on first use, and voice input and OCR text also feed the search box.
 */
package com.eldetor.enguradvacedictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.data.ExtractData;
import com.eldetor.enguradvacedictionary.dict.Dict;
import com.eldetor.enguradvacedictionary.dict.Entries;
import com.eldetor.enguradvacedictionary.ocr.ClickableTextView;

import io.ak1.BubbleTabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchListFragment extends Fragment implements HomeFragment.SearchListener {

    /**
     * Static and public, so one map is shared by every instance and outlives the fragment. Entries
     * keep their insertion order.
     */
    public static LinkedHashMap<String, Entries> alldata = new LinkedHashMap<>();
    /**
     * 26214400 bytes is 25 × 1024 × 1024, the free space initDict requires before it extracts.
     */
    long BYTES_NEEDED = 26214400;
    EditText searchText;
    SearchListAdapter adapter;
    /**
     * Empty until onCreateView sets it to the app's internal files directory. Every dictionary
     * path is built on it.
     */
    String dictDir = "";
    ActivityResultLauncher<Intent> resultLauncher;
    Dict nain;
    /**
     * Latest text from onSearch; it can change while a search runs.
     */
    private String word;
    /**
     * The word the running search took, compared with word when the search ends.
     */
    private String searchedWord;
    /**
     * Static and set by onTextChanged; the search thread reads it to choose the file set.
     */
    public static boolean isUrdu;
    private RecyclerView listView;
    BubbleTabBar bubbleTabBar;
    private AlertDialog dialog;
    /**
     * True while no search is running; only then do onTextChanged and the UI-thread check start a
     * new one.
     */
    private boolean flagRun = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate because launchers must be registered before the fragment is
        // started.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // Switches to the results tab, hiding the first frame and showing the
                            // second, before filling the search box.
                            bubbleTabBar.setSelected(1, true);
                            requireActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                            requireActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                            // requireNonNull throws if the recognizer returns OK without data.
                            // Element 0 is its first match.
                            ArrayList<String> results = Objects.requireNonNull(result.getData()).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            searchText.setText(results.get(0));
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fragment that is not attached has no activity whose views can be looked up, so no view
        // is built.
        if (!isAdded()) {
            return null;
        }
        // The tab bar and the search box belong to the activity layout, not to this fragment's
        // view.
        bubbleTabBar = getActivity().findViewById(R.id.bubbleTabBar);
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        dictDir = requireContext().getFilesDir().getPath();
        searchText = getActivity().findViewById(R.id.search);

        // The switch to the results tab happens only while the first frame is visible, so focusing
        // again after the switch does nothing.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Activity activity = getActivity();
                    if (activity != null && isAdded()) {
                        FrameLayout frameLayout = activity.findViewById(R.id.fragmentFrameLayout1);
                        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
                            bubbleTabBar.setSelected(1, true);
                            frameLayout.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A tap on the right-hand drawable starts voice input
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. With a right edge of
                    // 1000 and a drawable 80 wide, an ACTION_UP at x ≥ 920 starts voice input and
                    // the event is consumed.
                    if (event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[2].getBounds().width())) {
                        speechToText();
                        return true;
                    }
                }
                return false;
            }
        });

        // Must follow the dictDir assignment above, because the extraction check builds its path
        // from it.
        initDict();

        ((HomeFragment) getParentFragment()).setSearchListener(this);

        ((MainActivity) getActivity()).setTextOCR(new MainActivity.OCRText() {
            @Override
            public void onOCRTextReceive(String ocrText) {
                // OCR text switches to the results tab and opens a dialog that shows it in a
                // ClickableTextView built with the search box. Share sends the raw OCR text
                // through a chooser.
                bubbleTabBar.setSelected(1, true);
                requireActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.GONE);
                requireActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The root is null because the dialog supplies the parent once the view is set on
                // the builder.
                View ocrView = inflater.inflate(R.layout.ocrtextview_dialog, null);
                TextView ocrTextView = ocrView.findViewById(R.id.ocrTextView);
                ClickableTextView textView = new ClickableTextView(getContext(), searchText);
                textView.init(ocrTextView, ocrText);
                builder.setView(ocrView);
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, ocrText);
                        startActivity(Intent.createChooser(intent, "Share application"));
                    }
                });
                builder.create().show();
            }
        });

        // setListData uses this Dict for every search, so a search can only start after this line.
        nain = new Dict();
        listView = view.findViewById(R.id.Search_listView);
        // EXTRA_PROCESS_TEXT holds text sent from another app's text-selection menu. It goes
        // straight into the search box and the results tab is selected.
        CharSequence processText = getActivity().getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        if (processText != null) {
            searchText.setText(processText);
            bubbleTabBar.setSelected(1, true);
        }
        return view;
    }

    /**
     * Only one search runs at a time. searchedWord holds the word being searched, and after the
     * results are shown a newer word causes another run.
     */
    public synchronized void setListData() {

        // A null word returns without touching flagRun, so a later word can still start a search.
        if (word == null) {
            return;
        } else {
            // Set here, before the task starts, so a second call cannot start a search beside
            // this one.
            flagRun = false;
            // Each search gets its own single-thread executor.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    searchedWord = word;

                    // Locale.ROOT keeps the lowercasing independent of the device locale; Turkish
                    // rules, for example, would change how "I" lowercases.
                    nain.searchword = word.toLowerCase(Locale.ROOT);

                    // English-script words search the endict file pair and then the rodict pair in
                    // turn, each parseMyNain followed by its idxParser call.
                    if (!isUrdu) {
                        try {
                            nain.parseMyNain(dictDir + "/nain_endict.nain");
                            nain.idxParser(dictDir + "/nain_endict.idx", Dict.pos, Dict.len);
                            nain.parseMyNain(dictDir + "/nain_rodict.nain");
                            nain.idxParser(dictDir + "/nain_rodict.idx", Dict.pos, Dict.len);
                        } catch (Exception e) {
                            // A failed lookup is only logged; the code below still shows whatever
                            // alldata holds.
                            Log.d("hello", "run: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            nain.urduParser(dictDir + "/nain_urdict.idx");
                        } catch (Exception e) {
                            Log.d("hello", "run: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // The adapter is built on the background thread; only attaching it to the view
                    // is posted to the UI thread.
                    adapter = new SearchListAdapter(getContext());
                    adapter.setList(alldata);
                    FragmentActivity activity = getActivity();
                    // With no activity, the fragment is detached and nothing can be shown. flagRun
                    // is reset so a later onSearch can start a search.
                    if (activity == null) {
                        flagRun = true;
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every finished search sets a new layout manager and adapter on
                                // the list.
                                listView.setLayoutManager(new LinearLayoutManager(getContext()));
                                listView.setAdapter(adapter);
                                // The word changed while searching: search again for the newest one,
                                // on a map cleared of the finished search's words
                                synchronized (SearchListFragment.this) {
                                    // For example, if "ca" was searched while the user typed
                                    // "cat", searchedWord "ca" differs from word "cat", so alldata
                                    // is cleared and "cat" is searched.
                                    if (!searchedWord.equals(word)) {
                                        alldata.clear();
                                        setListData();
                                    } else {
                                        // flagRun goes back to true only when the shown results
                                        // match the current word.
                                        flagRun = true;
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // The queued search still runs after shutdown, and the thread then ends.
            executorService.shutdown();
        }
    }

    /**
     * Free bytes on the data partition are available blocks times block size. For example,
     * 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes. The product is computed in long, so it
     * cannot overflow int.
     */
    public long freeMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    private void initDict() {
        // The presence of this index file marks extraction as done; when it exists, initDict does
        // nothing.
        File indexFile = new File(dictDir + "/nain_endict.idx");
        if (!indexFile.exists()) {
            // Not cancelable, so the user cannot leave the dialog while files are unpacked.
            dialog = new AlertDialog.Builder(getContext()).setView(R.layout.progress_bar).setCancelable(false).show();
            TextView ext = dialog.findViewById(R.id.ext_dict);
            ExtractData extractData = new ExtractData(getActivity());
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // The space check runs after the dialog is shown, so the dialog is dismissed before
            // the error is reported.
            if (freeMemory() < BYTES_NEEDED) {
                this.dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Error");
                builder.setMessage("Not enough space, free up some memory..");
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing finishes the activity, since no search can work without the
                        // dictionary.
                        getActivity().finish();
                    }
                });
                builder.create().show();

                return;
            }

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // unzipData runs first and nainidx second, in this order, both on the
                        // background thread.
                        extractData.unzipData();
                        extractData.nainidx();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Without the index the next start extracts again.
                        indexFile.delete();
                    }
                    // The UI is touched only if the fragment is still attached when extraction
                    // ends.
                    if (isAdded() && (getActivity() != null)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The index is checked again, so a failed or deleted extraction is
                                // reported to the user.
                                if (!indexFile.exists()) {
                                    Toast.makeText(getActivity(), "The dictionary could not be extracted", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
            executorService.shutdown();
        }

    }


    /**
     * Synchronized on the fragment, like setListData, so flagRun and alldata are read and changed
     * by one thread at a time.
     */
    public synchronized void onTextChanged() {
        // A running search still fills alldata; it is cleared when that search ends.
        if (flagRun && alldata.size() > 0) {
            alldata.clear();
        }
        // Words starting with an Arabic-script letter are searched in the Urdu dictionary
        if (!word.equals("")) {
            // For example, a word starting with U+06A9 lies in the Arabic block, so isUrdu is
            // true; "book" gives false.
            if (Character.UnicodeBlock.of(word.charAt(0)) == Character.UnicodeBlock.ARABIC) {
                isUrdu = true;
            } else {
                isUrdu = false;
            }
        }
        // Empty text resets isUrdu to false, so the English file set is searched.
        if (word.equals("")) {
            isUrdu = false;
        }

        // While a search is running, only word has changed; the UI-thread check picks it up when
        // that search ends.
        if (flagRun) setListData();
    }


    @Override
    public void onSearch(String text) {
        // word must be set before onTextChanged, which reads it.
        word = text;
        onTextChanged();
    }

    /**
     * Asks for free-form recognition in the device's default language, with a prompt shown to the
     * user.
     */
    private void speechToText() {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to text");
        try {
            resultLauncher.launch(speechIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Google app is not installed in your device!", Toast.LENGTH_SHORT).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
            } catch (ActivityNotFoundException e1) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
            }
        }

    }

}
