package com.eldetor.enguradvacedictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests and the start: free space on the data partition, the start of
 * MainActivity with its first-start unpacking, waiting for the app's background work, and reading
 * the texts on screen.
 */
public final class Host {
    private Host() {
    }

    /** Gives the data partition freeBlocks blocks of 4096 bytes. */
    public static void freeSpace(int freeBlocks) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, freeBlocks, freeBlocks);
    }

    /** Starts MainActivity with room to spare and waits until the dictionaries are unpacked. */
    public static MainActivity start() {
        freeSpace(50000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(activity.getFilesDir(), "nain_rodict.nain").length() > 0
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return activity;
    }

    /** Runs the main looper, letting background threads post to it, until done holds. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews below view, in layout order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view below root whose text is text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types text in the main search box and waits until the result list shows expected. */
    public static RecyclerView search(MainActivity activity, String text, String expected) {
        EditText box = activity.findViewById(R.id.search);
        box.requestFocus();
        box.setText(text);
        RecyclerView list = activity.findViewById(R.id.Search_listView);
        waitForText(list, expected);
        return list;
    }

    /** Waits until a shown view below root has text. */
    public static void waitForText(View root, String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
    }

    /** Taps the row showing word and returns the activity that the tap starts, set up. */
    public static <T extends Activity> T open(Activity from, View root, String word, Class<T> type) {
        find(root, word).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
