/*
 * Runs a four-option vocabulary quiz: a mode dialog chooses random English or Urdu words, or walks
 * the saved favorite or history list, and each round shows one word with four meanings. A round is
 * built off the UI thread: getMeaning appends each word and its trimmed meaning to opWords and
 * opMeanings, where index 0 holds the question and its correct answer, then setAnswers shuffles
 * the meanings onto the four option views. onOpSelect checks a tap against opMeanings[0] and
 * colours the views, and the next button clears the round with nextAnswer before building another
 * in the mode held in opChoice. Dictionary lookups go through the shared Dict instance and the
 * static SearchListFragment.alldata map, and savedWordIndex tracks progress through a saved list.
 */
package com.eldetor.enguradvacedictionary.bubbleactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.SearchListFragment;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Data;
import com.eldetor.enguradvacedictionary.dict.Dict;
import com.eldetor.enguradvacedictionary.dict.DictZipFile;
import com.eldetor.enguradvacedictionary.dict.Entries;

import io.ak1.BubbleTabBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuizFragment extends Fragment {
    /**
     * Shared by the worker threads that pick letters and entries and by setAnswers on the UI
     * thread.
     */
    private Random random;
    private TextView ques,op1,op2,op3,op4;
    private Dict nainDict;
    private String dictDir;
    private boolean isUrdu = false;
    /**
     * Filled by getMeaning in step with opMeanings; only entry 0, the word shown as the question,
     * is read, by setAnswers.
     */
    private final ArrayList<String> opWords = new ArrayList<>();
    /**
     * Entry 0 is the correct meaning for the question; setAnswers places entries 0 to 3 on the
     * option views and onOpSelect compares tapped text against entry 0.
     */
    private final ArrayList<String> opMeanings = new ArrayList<>();
    /**
     * Mode picked in the dialog: 1 random English, 2 random Urdu, 3 favorites, 4 history; the next
     * button builds each further round in this mode.
     */
    private int opChoice;
    /**
     * Set once an option has been tapped, right or wrong; the next button refuses to advance until
     * it is true and clears it before building the next round.
     */
    private boolean isOptionClicked = false;
    private Button showDialogBtn;
    private Button nextBtn;
    /**
     * The mode dialog from selectQuiz, kept so the mode buttons, the close button and
     * getHisFavData can dismiss it.
     */
    private AlertDialog dialog;
    private LayoutInflater inflater;
    private MyDataHelper dbHelper;
    private Button close;
    /**
     * Position of the next saved word to ask in the favorite or history table; reset to 0 when a
     * list ends, the quiz is closed or the fragment pauses.
     */
    private int savedWordIndex = 0;
    /**
     * Random permutation of 0 to 3: option k shows opMeanings[answerOrder[k]], so the correct
     * meaning sits at answerOrder.indexOf(0). Null until setAnswers first runs.
     */
    private ArrayList<Integer> answerOrder;

    public QuizFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Hides the host activity's search view while the quiz is shown; onDestroyView shows it
        // again.
        getActivity().findViewById(R.id.search).setVisibility(View.GONE);
        // Dictionary file paths below are built from the app's internal files directory.
        dictDir = requireContext().getFilesDir().getPath();
        nainDict = new Dict();
        random = new Random();
        this.inflater = inflater;

        dbHelper = new MyDataHelper(getContext());

        // Find the close button
        showDialogBtn = view.findViewById(R.id.showDialog_btn);
        // Asks for confirmation before ending the current round and returning to the mode dialog.
        showDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Do you want to close?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the round and resetting savedWordIndex before reopening the mode
                        // dialog makes the next quiz start from the first saved word.
                        dialog.dismiss();
                        nextAnswer(false);
                        selectQuiz();
                        savedWordIndex = 0;
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        // Find the next button
        nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks advancing until the current question has been answered.
                if (!isOptionClicked) {
                    Toast.makeText(getContext(), "Select an option!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isOptionClicked = false;

                switch (opChoice) {
                    case 1:
                        nextAnswer(false);
                        setListData();
                        break;
                    // Passing true keeps isUrdu set for the next round, since nextAnswer
                    // overwrites it with its argument.
                    case 2:
                        nextAnswer(true);
                        setListData();
                        break;
                    // Saved-list modes continue at savedWordIndex, which getHisFavData already
                    // advanced during the previous round.
                    case 3:
                        nextAnswer(false);
                        getHisFavData("favorite");
                        break;
                    case 4:
                        nextAnswer(false);
                        getHisFavData("history");
                        break;
                }
            }
        });

        // question textview
        ques = view.findViewById(R.id.ques);

        // Find the options textviews
        op1 = view.findViewById(R.id.op1);
        op2 = view.findViewById(R.id.op2);
        op3 = view.findViewById(R.id.op3);
        op4 = view.findViewById(R.id.op4);

        // The mode dialog opens at once; the option listeners are attached only here, and later
        // rounds change only the option text and backgrounds.
        selectQuiz();
        opClicked();
        
        return view;
    }

    /**
     * Shows a non-cancelable dialog for choosing the mode; each mode button stores its opChoice
     * and starts the first round, while the saved-list buttons first check that their table has
     * words so no round starts from an empty list.
     */
    private void selectQuiz(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflate the custom layout/view
        View customLayout = inflater.inflate(R.layout.quiz_dialog, null);

        // Find the button within the custom layout
        Button gEngBtn = customLayout.findViewById(R.id.g_eng_btn);
        Button gUrBtn = customLayout.findViewById(R.id.g_ur_btn);
        Button favListBtn = customLayout.findViewById(R.id.fav_list_btn);
        Button historyListBtn = customLayout.findViewById(R.id.history_list_btn);
        close = customLayout.findViewById(R.id.close_list_btn);

        // Leaves the quiz: selects the first tab, makes sure frame 2 holds a SearchListFragment,
        // replacing only a fragment of another type, then hides frame 2 and shows frame 1.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                BubbleTabBar bubbleTabBar = getActivity().findViewById(R.id.bubbleTabBar);
                bubbleTabBar.setSelected(0,true);

                // Check if list fragment is already added
                Fragment listFragment = getParentFragmentManager().findFragmentById(R.id.fragmentFrameLayout2);
                if (!(listFragment instanceof SearchListFragment)) {
                    // If not, replace the current fragment with list fragment
                    Fragment newFragment = new SearchListFragment();
                    getParentFragmentManager().beginTransaction()
                            .replace(R.id.fragmentFrameLayout2, newFragment)
                            .commit();
                }
                getActivity().findViewById(R.id.fragmentFrameLayout2).setVisibility(View.GONE);
                getActivity().findViewById(R.id.fragmentFrameLayout1).setVisibility(View.VISIBLE);
            }
        });

        // Set the custom layout/view to the dialog builder
        builder.setView(customLayout);

        // Set the dialog
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();

        gEngBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opChoice = 1;
                setListData();
                builder.setCancelable(true);
                dialog.dismiss();
            }
        });

        gUrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opChoice = 2;
                // isUrdu makes setListData search Urdu letters and read the Urdu index instead of
                // the English dictionary.
                isUrdu = true;
                setListData();
                builder.setCancelable(true);
                dialog.dismiss();
            }
        });

        favListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; getHisFavData reloads the table itself.
                LinkedHashMap<String, Entries> data = dbHelper.getAllWords("favorite", "");
                if (data.isEmpty()) {
                    Toast.makeText(getContext(), "list is empty", Toast.LENGTH_SHORT).show();
                } else {
                    opChoice = 3;
                    getHisFavData("favorite");
                }
            }
        });

        historyListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkedHashMap<String, Entries> data = dbHelper.getAllWords("history", "");
                if (data.isEmpty()) {
                    Toast.makeText(getContext(), "list is empty", Toast.LENGTH_SHORT).show();
                } else {
                    opChoice = 4;
                    getHisFavData("history");
                }
            }
        });
    }

    // creating a method that will set unique words and unique options meaning
    private synchronized void setListData(){
        // Builds a random-word round from four distinct letter indices in 0 to 25; each letter
        // supplies one word, and the first word whose meaning is read becomes the question.
        ArrayList<Integer> list = new ArrayList<>();
        ExecutorService es = Executors.newSingleThreadExecutor();
        // Indices stay below engChar.length, so only the first 26 letters of this table can be
        // chosen.
        char[] urChar = {'ط', 'ص', 'د', 'ٹ', 'پ', 'ت', 'ب', 'ج', 'ح', 'م', 'و', 'ر', 'ن', 'ل', 'ہ', 'ژ', 'آ', 'ا', 'ک', 'ی', 'ق', 'ف', 'س', 'ش', 'غ', 'ع', 'ظ', 'ض', 'ذ', 'ڈ', 'ث', 'چ', 'خ', 'ز', 'گ'};
        char[] engChar = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
        es.execute(new Runnable() {
            @Override
            public void run() {
                // The do-while redraws any index already taken, so the four letters differ; with
                // 26 letters and four picks few redraws occur.
                for(int i = 0; i < 4; i++){
                    int numForList = 0;
                    // generate a random number
                    do {
                        numForList = random.nextInt(engChar.length);
                    }while(list.contains(numForList));
                    // add if number is not in list
                    list.add(numForList);
                }

                for(int i = 0; i < 4; i++) {
                    // alldata is static state shared with SearchListFragment; clearing it before
                    // each lookup means only the current letter's matches are read below.
                    SearchListFragment.alldata.clear();
                    // In Urdu mode the same index picks from urChar, so index 2 searches 'c' in
                    // English mode and 'د' in Urdu mode.
                    nainDict.searchword = isUrdu ? urChar[list.get(i)] + "" : "" + engChar[list.get(i)];

                    if(!isUrdu) {
                        try {
                            // English mode parses the .nain file and then reads the .idx file with
                            // the static Dict.pos and Dict.len; a failing parse is only printed
                            // and the loop continues with what alldata then holds.
                            nainDict.parseMyNain(dictDir + "/nain_endict.nain");
                            nainDict.idxParser(dictDir + "/nain_endict.idx", Dict.pos, Dict.len);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            nainDict.urduParser(dictDir + "/nain_urdict.idx");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // tempList refers to the static map itself, not a copy.
                    LinkedHashMap<String, Entries> tempList = SearchListFragment.alldata;
                    // nextInt needs a positive bound, so the lookup must have found at least one
                    // entry; with 40 matches rand falls in 0 to 39.
                    int rand = random.nextInt(tempList.size());
                    int j = 0;
                    // Walks the keys in map order and reads the meaning of the entry at position
                    // rand.
                    for (String word : tempList.keySet()) {
                        if (j == rand) {
                            getMeaning(word, tempList.get(word));
                            break;
                        } else if (j > rand) {
                            break;
                        }
                        j++;
                    }
                }
                // getActivity() is null once the fragment is detached; the round is then dropped
                // without touching any view.
                FragmentActivity act = getActivity();
                if(act == null) {
                    onDestroy();
                    return;
                }
                // Views must be changed on the UI thread, so the options are filled through
                // runOnUiThread after all four lookups.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAnswers();
                    }
                });
            }
        });
        // The queued round still runs after shutdown, and the thread then ends.
        es.shutdown();
    }

    // method that reads the meaning of a word and adds it to the options
    private synchronized void getMeaning(String key, Entries value){
        // Reads only the first Data of the entry: len bytes at offset in the dictionary's .dz
        // file, decoded as UTF-8.
        Data data = value.getList().get(0);
        int len = data.len;
        int offset = data.offset;
        DictZipFile dictZipFile = new DictZipFile(data.dict + ".dz");
        dictZipFile.seek(offset);

        byte[] buf = new byte[len];
        try {
            dictZipFile.read(buf, len);
            String meaning = new String(buf, StandardCharsets.UTF_8);

            // For the English dictionary, Latin letters, digits and markup punctuation are
            // stripped, so "<b>word</b> کتاب" becomes " کتاب".
            if (!isUrdu && data.dict.endsWith("endict")) {
                meaning = meaning.replaceAll("[a-zA-Z0-9|<|,|>|//|.|(|)|;|'|:|\\|]", "");
            } else if (data.dict.endsWith("rodict")) {
                meaning = meaning.replaceAll("[^a-zA-Z0-9<> ]", "");
                meaning = meaning.replace("<br>", ",");
            }

            // Caps the text at 100 characters plus "...", so an option shows at most 103; the
            // capped string is stored, so onOpSelect still compares like with like.
            if(meaning.length() > 100){
                meaning = meaning.substring(0, 100)+"...";
            }

            // Word and meaning are appended together, keeping both lists aligned; if the read
            // throws, neither is added.
            opWords.add(key);
            opMeanings.add(meaning);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // option click listener
    private void opClicked(){
        // Each option hands its own view to onOpSelect, which judges the shown text rather than
        // which view was tapped.
        op1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpSelect(op1);
            }
        });

        op2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpSelect(op2);
            }
        });

        op3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpSelect(op3);
            }
        });

        op4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpSelect(op4);
            }
        });
    }

    // method that set answers options
    private void setAnswers(){
        // Draws a random permutation of 0 to 3 by rejecting repeats; for example [2,0,3,1] puts
        // the correct meaning, index 0, on op2.
        answerOrder = new ArrayList<>();

        for(int i = 0; i < 4; i++){
            int num;
            do {
                num = random.nextInt(4);
            }while (answerOrder.contains(num));
            answerOrder.add(num);
        }

        if(!opWords.isEmpty())
            ques.setText(opWords.get(0));

        // Each option reads an index from 0 to 3, so four meanings are needed here.
        if(!opMeanings.isEmpty()) {
            op1.setText(opMeanings.get(answerOrder.get(0)));
            op2.setText(opMeanings.get(answerOrder.get(1)));
            op3.setText(opMeanings.get(answerOrder.get(2)));
            op4.setText(opMeanings.get(answerOrder.get(3)));
        }
    }

    // method to set option select
    private void onOpSelect(TextView opView){
        // Taps are ignored until a round has loaded its meanings.
        if(opMeanings != null && opMeanings.size() != 0 && opMeanings.get(0) != null){
            // A tap is correct when the option shows the same string as opMeanings[0].
            if(opView.getText().toString().equals(opMeanings.get(0))){
                isOptionClicked = true;
                opView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.correct_bg, null));
            }else {
                // On a wrong tap setOptionBg marks the correct option and gives the other three,
                // the tapped one among them, the wrong background.
                setOptionBg();
            }
            // Both buttons become visible after the first tap of a round.
            showDialogBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    // method that set background color of option according to the correct option
    private void setOptionBg(){
        // key is the option holding the correct meaning; with answerOrder [2,0,3,1] it is 1, so
        // op2 gets correct_bg and the rest wrong_bg.
        int key = answerOrder.indexOf(0);
        if(key == 0) {
            op1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.correct_bg, null));
            op2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
        }
        else if(key == 1) {
            op2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.correct_bg, null));
            op1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
        }
        else if(key == 2) {
            op3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.correct_bg, null));
            op2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
        }
        else if(key == 3) {
            op4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.correct_bg, null));
            op2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
            op1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.wrong_bg, null));
        }
        // A wrong tap also counts as answered, so the next button can advance.
        isOptionClicked = true;
    }

    // creating a method that set history & favorite words
    private void setHistoryNFav(int index, ArrayList<String> keys, boolean isRoman){
        // Picks the round's language from the saved word: a first character in the Arabic Unicode
        // block makes isUrdu true, so the distractors come from the Urdu index.
        isUrdu = Character.UnicodeBlock.of(keys.get(index).charAt(0)) == Character.UnicodeBlock.ARABIC;
        char[] engChar = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
        char[] urChar = {'ط', 'ص', 'د', 'ٹ', 'پ', 'ت', 'ب', 'ج', 'ح', 'م', 'و', 'ر', 'ن', 'ل', 'ہ', 'ژ', 'آ', 'ا', 'ک', 'ی', 'ق', 'ف', 'س', 'ش', 'غ', 'ع', 'ظ', 'ض', 'ذ', 'ڈ', 'ث', 'چ', 'خ', 'ز', 'گ'};
        // Only three letters are drawn, since getHisFavData already appended the saved word as
        // entry 0; the three distractors fill entries 1 to 3.
        ArrayList<Integer> list = new ArrayList<>();
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < 3; i++){
                    int numForList = 0;
                    // generate a random number
                    do {
                        numForList = random.nextInt(engChar.length);
                    }while(list.contains(numForList));
                    // add if number is not in list
                    list.add(numForList);
                }

                // Same lookup as in setListData: alldata is cleared, searched by one letter, and
                // one entry at a random position is read.
                for(int i = 0; i < 3; i++) {
                    SearchListFragment.alldata.clear();
                    nainDict.searchword = isUrdu ? urChar[list.get(i)] + "" : "" + engChar[list.get(i)];

                    if(!isUrdu) {
                        try {
                            // isRoman selects the rodict files, so distractors come from the same
                            // dictionary as the saved word.
                            if(!isRoman) {
                                nainDict.parseMyNain(dictDir + "/nain_endict.nain");
                                nainDict.idxParser(dictDir + "/nain_endict.idx", Dict.pos, Dict.len);
                            }else {
                                nainDict.parseMyNain(dictDir + "/nain_rodict.nain");
                                nainDict.idxParser(dictDir + "/nain_rodict.idx", Dict.pos, Dict.len);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            nainDict.urduParser(dictDir + "/nain_urdict.idx");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    LinkedHashMap<String, Entries> tempList = SearchListFragment.alldata;
                    // As in setListData, the letter's lookup must yield at least one entry for
                    // nextInt to accept the bound.
                    int rand = random.nextInt(tempList.size());
                    int j = 0;
                    for (String key : tempList.keySet()) {
                        if (j == rand) {
                            getMeaning(key, tempList.get(key));
                            break;
                        } else if (j > rand) {
                            break;
                        }
                        j++;
                    }
                }
                // A detached fragment has no activity, so the round is dropped before any view is
                // touched.
                FragmentActivity act = getActivity();
                if(act == null) {
                    onDestroy();
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAnswers();
                    }
                });
            }
        });
        es.shutdown();
    }

    /**
     * Starts a round from the saved word at savedWordIndex in the given table, or ends the quiz
     * once every word has been asked.
     */
    private void getHisFavData(String tablename){
        LinkedHashMap<String, Entries> data = dbHelper.getAllWords(tablename, "");

        // With three saved words, rounds use indexes 0, 1 and 2; the next call sees 3 == size,
        // shows the message, reopens the mode dialog and resets the index.
        if(savedWordIndex == data.size()){
            Toast.makeText(getContext(), "Quiz finished!", Toast.LENGTH_SHORT).show();
            selectQuiz();
            savedWordIndex = 0;
            return;
        }

        // Closes the mode dialog when the first round starts from it.
        dialog.dismiss();
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<Entries> values = new ArrayList<>();
        // Copies keys and values in the map's iteration order so savedWordIndex selects a position
        // in that order.
        for(String savedWord: data.keySet()){
            keys.add(savedWord);
            values.add(data.get(savedWord));
        }

        Entries value = values.get(savedWordIndex);

        // Runs on the UI thread before setHistoryNFav queues its worker, so the saved word is
        // appended first and becomes the question with opMeanings[0] as its correct meaning.
        getMeaning(keys.get(savedWordIndex), value);

        // True when the string form of the entry's first Data ends with rodict; setHistoryNFav
        // then draws distractors from the rodict files.
        boolean isRoman = value.getList().get(0).toString().endsWith("rodict");

        setHistoryNFav(savedWordIndex, keys, isRoman);

        // Advanced after the round is queued, so the next call moves on to the following saved
        // word.
        savedWordIndex++;
    }

    // creating a method that set next answers
    private void nextAnswer(boolean urduRound){
        // Empties the finished round's order, words and meanings so the next getMeaning calls
        // start again at index 0; answerOrder must already exist.
        answerOrder.clear();
        opWords.clear();
        opMeanings.clear();
        // Sets the language for the coming round; only the Urdu mode passes true.
        isUrdu = urduRound;
        // Restores the neutral background on all four options.
        op1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.option_background, null));
        op2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.option_background, null));
        op3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.option_background, null));
        op4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.option_background, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the search view that onCreateView hid.
        getActivity().findViewById(R.id.search).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing abandons the round in progress: a saved-list quiz restarts from its first word
        // and the language flag returns to English.
        savedWordIndex = 0;
        // answerOrder is null until setAnswers has run once.
        if(answerOrder != null)
            answerOrder.clear();
        if(opWords != null)
            opWords.clear();
        if(opMeanings != null)
            opMeanings.clear();

        isUrdu = false;
    }
}
