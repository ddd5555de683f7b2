/*
 * Robolectric tests of the tab bar under the search box and of the home grid. They drive
 * MainActivity through Host and reach the tab fragments in HomeFragment's child manager. After
 * each click they idle the main looper so posted work and fragment transactions run. Helpers keep
 * the flows short: opening words to fill history and favourites, waiting on list rows, and
 * starting quiz rounds while checking option backgrounds. The saved-words tests need words opened
 * in a set order, because the list must show the newest first.
 */
package com.eldetor.enguradvacedictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.bubbleactivities.FavoritesFragment;
import com.eldetor.enguradvacedictionary.bubbleactivities.HistoryFragment;
import com.eldetor.enguradvacedictionary.bubbleactivities.QuizFragment;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BubbleTabsTest {

    /**
     * Clicks the view Host.find matches by the tab title, then idles the looper so the switch has
     * happened before the caller looks.
     */
    private static void tab(MainActivity activity, String title) {
        Host.find(activity.findViewById(R.id.bubbleTabBar), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shownTab(MainActivity activity) {
        // The tabs live in HomeFragment's own child fragment manager, in fragmentFrameLayout2, not
        // in the activity's manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer)
                .getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2);
    }

    private static void waitForRows(MainActivity activity, String... words) {
        // Compares as lists, so the rows must match in this exact order, not just as a set.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.texts(activity.findViewById(R.id.favoriteRecView)).equals(Arrays.asList(words));
            }
        });
    }

    /** Opens each word's meaning from the search list, starring it when star is true. */
    private static void openWords(MainActivity activity, boolean star, String... words) {
        // Searches each word by its full text and opens it, which records it in history; a true
        // star also taps add_fav so it lands in favourites.
        for (String word : words) {
            RecyclerView list = Host.search(activity, word, word);
            MeaningActivity meaning = Host.open(activity, list, word, MeaningActivity.class);
            if (star) meaning.findViewById(R.id.add_fav).performClick();
        }
    }

    /** The list of a saved-words tab: newest first, filtered, opening, deleting. */
    private static void savedWordsTab(MainActivity activity, String title) {
        // cat was opened before moon, so newest first gives moon, cat.
        tab(activity, title);
        waitForRows(activity, "moon", "cat");
        EditText box = activity.findViewById(R.id.search);
        // Only cat contains a c, so the filtered list must shrink to that single row.
        box.setText("c");
        waitForRows(activity, "cat");
        Host.find(activity.findViewById(R.id.favoriteRecView), "cat").performClick();
        // A row tap starts an activity whose intent names the word under search_word.
        assertEquals("cat", shadowOf(activity).getNextStartedActivity().getStringExtra("search_word"));
        box.setText("");
        waitForRows(activity, "moon", "cat");

        // A long press turns on selection mode, which is what shows the row checkboxes checked
        // below.
        Host.find(activity.findViewById(R.id.favoriteRecView), "moon").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is checked yet, so Delete only toasts and both rows stay.
        Host.find(activity.getWindow().getDecorView(), "Delete").performClick();
        assertEquals("Please select any word", ShadowToast.getTextOfLatestToast());
        waitForRows(activity, "moon", "cat");
        // With the order moon, cat, the child at index 1 is the cat row.
        View row = ((RecyclerView) activity.findViewById(R.id.favoriteRecView)).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fav_checkbox).getVisibility());
        // Two taps check and then uncheck it, so the next Delete again finds nothing selected.
        row.findViewById(R.id.fav_checkbox).performClick();
        row.findViewById(R.id.fav_checkbox).performClick();
        Host.find(activity.getWindow().getDecorView(), "Delete").performClick();
        assertEquals("Please select any word", ShadowToast.getTextOfLatestToast());
        waitForRows(activity, "moon", "cat");
        // Fetched again after the wait, in case the rows were bound anew.
        row = ((RecyclerView) activity.findViewById(R.id.favoriteRecView)).getChildAt(1);
        row.findViewById(R.id.fav_checkbox).performClick();
        Host.find(activity.getWindow().getDecorView(), "Delete").performClick();
        // Only cat was checked, so moon alone remains.
        waitForRows(activity, "moon");
    }

    @Test
    public void historyTabListsOpenedWords() {
        MainActivity activity = Host.start();
        openWords(activity, false, "cat", "moon");
        savedWordsTab(activity, "History");
        assertTrue(shownTab(activity) instanceof HistoryFragment);
    }

    @Test
    public void favoritesTabListsStarredWords() {
        MainActivity activity = Host.start();
        openWords(activity, true, "cat", "moon");
        savedWordsTab(activity, "Favorites");
        assertTrue(shownTab(activity) instanceof FavoritesFragment);
    }

    @Test
    public void selectAllDeletesRowsShownOnlyAfterIt() {
        MainActivity activity = Host.start();
        MyDataHelper db = new MyDataHelper(activity);
        // The rows go straight into the table, skipping the search and meaning screens.
        for (int i = 0; i < 40; i++) db.addone("history", "word" + i, "0 1 nain_endict", "");
        tab(activity, "History");
        RecyclerView list = activity.findViewById(R.id.favoriteRecView);
        // word39 was added last, so it should be at the top; long-pressing it starts selection.
        Host.waitForText(list, "word39");
        Host.find(list, "word39").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.find(activity.getWindow().getDecorView(), "Select all").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (list.canScrollVertically(1)) list.scrollBy(0, 100);
        // The scrolling before this step binds every row down to the end; the table must then be
        // empty.
        Host.find(activity.getWindow().getDecorView(), "Delete").performClick();
        assertTrue(db.getAllWords("history", "").isEmpty());
    }

    private static TextView[] options(MainActivity activity) {
        // The four answer views, in on-screen order, as pickFirst and waitForRound use them.
        return new TextView[]{activity.findViewById(R.id.op1), activity.findViewById(R.id.op2),
                activity.findViewById(R.id.op3), activity.findViewById(R.id.op4)};
    }

    private static int background(TextView option) {
        // The resource id the background was created from tells correct_bg, wrong_bg and
        // option_background apart.
        return shadowOf(option.getBackground()).getCreatedFromResId();
    }

    /** Blanks the question and options, then waits until a round fills them. */
    private static void waitForRound(MainActivity activity, Runnable start) {
        ((TextView) activity.findViewById(R.id.ques)).setText("");
        // The question and all four options are blanked first, so the wait passes only once a new
        // round has written fresh text, not on the previous round's.
        for (TextView option : options(activity)) option.setText("");
        start.run();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (TextView option : options(activity)) {
                    if (option.getText().length() == 0) return false;
                }
                return ((TextView) activity.findViewById(R.id.ques)).getText().length() > 0;
            }
        });
    }

    private static Runnable click(MainActivity activity, int id) {
        // The mode buttons may sit in the quiz's dialog or in the activity layout; the click goes
        // to the dialog when it is showing.
        return new Runnable() {
            @Override
            public void run() {
                if (ShadowDialog.getLatestDialog().isShowing()) {
                    ShadowDialog.getLatestDialog().findViewById(id).performClick();
                } else {
                    activity.findViewById(id).performClick();
                }
            }
        };
    }

    private static void pickFirst(MainActivity activity) {
        TextView[] options = options(activity);
        // Whatever the answer, exactly one option must turn correct_bg afterwards.
        options[0].performClick();
        int right = 0, wrong = 0;
        for (TextView option : options) {
            if (background(option) == R.drawable.correct_bg) right++;
            if (background(option) == R.drawable.wrong_bg) wrong++;
        }
        assertEquals(1, right);
        // && binds before ||: either option 0 was right and nothing is marked wrong, or it was
        // wrong and the other three show wrong_bg, for example right=1 on option 2, wrong=3.
        assertTrue(wrong == 0 && background(options[0]) == R.drawable.correct_bg || wrong == 3);
    }

    private static void dialogButton(int id) {
        // Clicks inside the latest dialog, then idles so its effect is posted before the next
        // check.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quizAsksWordsInEachModeAndCloseReturnsHome() {
        MainActivity activity = Host.start();
        tab(activity, "Quiz");
        assertTrue(shownTab(activity) instanceof QuizFragment);
        // No word has been starred yet, so the favourites mode only toasts and no round starts.
        dialogButton(R.id.fav_list_btn);
        assertEquals("list is empty", ShadowToast.getTextOfLatestToast());
        waitForRound(activity, click(activity, R.id.g_eng_btn));
        // Next stays hidden until an option is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.next_btn).getVisibility());
        pickFirst(activity);
        waitForRound(activity, click(activity, R.id.next_btn));
        // A new round resets all four backgrounds.
        for (TextView option : options(activity)) assertEquals(R.drawable.option_background, background(option));
        activity.findViewById(R.id.next_btn).performClick();
        // Pressing Next without picking only toasts.
        assertEquals("Select an option!", ShadowToast.getTextOfLatestToast());
        pickFirst(activity);

        // The confirm dialog's positive button brings the mode choice back.
        activity.findViewById(R.id.showDialog_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForRound(activity, click(activity, R.id.g_ur_btn));
        // An Urdu round's question begins with a character from the Arabic Unicode block, where
        // Urdu letters are encoded.
        assertEquals(Character.UnicodeBlock.ARABIC, Character.UnicodeBlock.of(
                ((TextView) activity.findViewById(R.id.ques)).getText().charAt(0)));

        dialogButton(R.id.close_list_btn);
        // Closing returns to the home grid: frame 1 shown, the tab frame hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentFrameLayout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentFrameLayout2).getVisibility());
    }

    /**
     * With one starred word the quiz has one round; after it, Next ends the quiz and shows the
     * mode dialog again.
     */
    @Test
    public void quizOnFavouritesAsksEachSavedWordThenFinishes() {
        MainActivity activity = Host.start();
        openWords(activity, true, "kite");
        tab(activity, "Quiz");
        waitForRound(activity, click(activity, R.id.fav_list_btn));
        // In favourites mode the question is the word itself.
        assertEquals("kite", ((TextView) activity.findViewById(R.id.ques)).getText().toString());
        pickFirst(activity);
        activity.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quiz finished!", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.g_eng_btn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The second grid card must show its two texts, an opaque colour (alpha 0xff) and the OCR
     * icon; each tab must then switch the fragment and the frames.
     */
    @Test
    public void homeGridCardsAndTabBarSwitching() {
        MainActivity activity = Host.start();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        View card = grid.getChildAt(1);
        assertEquals("Text to Image", ((TextView) card.findViewById(R.id.text1)).getText().toString());
        assertEquals("OCR", ((TextView) card.findViewById(R.id.text2)).getText().toString());
        assertEquals(0xff4f4ead, ((ColorDrawable) card.findViewById(R.id.list_container).getBackground()).getColor());
        assertEquals(R.drawable.ic_ocr, shadowOf(((ImageView) card.findViewById(R.id.home_img)).getDrawable()).getCreatedFromResId());
        View frame1 = activity.findViewById(R.id.fragmentFrameLayout1), frame2 = activity.findViewById(R.id.fragmentFrameLayout2);
        String[] titles = {"Search", "History", "Favorites", "Quiz", "Home"};
        // Expected fragment per title; Home leaves a SearchListFragment in the hidden tab frame.
        Class<?>[] shown = {SearchListFragment.class, HistoryFragment.class, FavoritesFragment.class, QuizFragment.class, SearchListFragment.class};
        for (int i = 0; i < titles.length; i++) {
            tab(activity, titles[i]);
            assertTrue(titles[i], shown[i].isInstance(shownTab(activity)));
            // Only the last title, Home, shows the grid frame.
            boolean home = i == titles.length - 1;
            assertEquals(home ? View.VISIBLE : View.GONE, frame1.getVisibility());
            assertEquals(home ? View.GONE : View.VISIBLE, frame2.getVisibility());
        }
    }
}
