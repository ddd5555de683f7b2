/*
 * Robolectric tests of the ways a word reaches MainActivity's search box without typing: text
 * recognised in a picked image, a speech result, the store fallback when no recogniser answers,
 * and text handed over by a process-text intent. Each test starts the app through Host.start, so
 * the dictionaries are unpacked first. It then plays the other app's part by popping the intent
 * the activity started from its shadow and feeding a result back with receiveResult. The result
 * list fills from background work, so each search is checked by waiting in Host.waitForText rather
 * than by reading the list at once.
 */
package com.eldetor.enguradvacedictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.text.TextRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    @Test
    public void ocrShowsTheRecognisedWordsAndATapSearchesOne() throws Exception {
        MainActivity activity = Host.start();
        // Camera permission is granted before the OCR card is tapped; the test then expects the
        // tap to start a content picker, not a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File image = new File(activity.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40 by 20 PNG is enough, because the recogniser is told its output two lines
            // below, so the pixels never decide the words.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextRecognizer.setPrintedText("The cat sat,\non the mat.");
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's answer is faked with the image's file Uri; idling the main looper then lets
        // the activity show the result dialog.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = dialog.findViewById(R.id.ocrTextView);
        assertEquals("The cat sat,\non the mat.", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        ArrayList<String> words = new ArrayList<>();
        // Each ClickableSpan must cover exactly one word: "sat," and "mat." give "sat" and "mat",
        // and the line break separates "sat," from "on".
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            words.add(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
            // The "cat" span is clicked while the loop still runs; the remaining spans are still
            // collected, and the search box is checked only after the loop.
            if (words.get(words.size() - 1).equals("cat")) span.onClick(text);
        }
        assertEquals(Arrays.asList("The", "cat", "sat", "on", "the", "mat"), words);
        assertEquals("cat", ((EditText) activity.findViewById(R.id.search)).getText().toString());
        Host.waitForText(activity.findViewById(R.id.Search_listView), "cat");

        // The positive button shares the whole recognised text, line break included, inside a
        // chooser whose EXTRA_INTENT carries it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("The cat sat,\non the mat.", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Sends a lone ACTION_UP two pixels in from the box's right edge at height 10, the spot these
     * tests treat as the microphone icon; no ACTION_DOWN comes before it.
     */
    private static void tapMicrophone(MainActivity activity) {
        EditText box = activity.findViewById(R.id.search);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getRight() - 2, 10, 0));
    }

    @Test
    public void voiceSearchPutsTheFirstResultInTheSearchBox() {
        MainActivity activity = Host.start();
        tapMicrophone(activity);
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two candidates come back, and only the first, "water", is expected in the box.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("water", "waiter")));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("water", ((EditText) activity.findViewById(R.id.search)).getText().toString());
        Host.waitForText(activity.findViewById(R.id.Search_listView), "water");
    }

    @Test
    public void withoutARecogniserTheStorePageOpens() {
        MainActivity activity = Host.start();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent nothing resolves; the speech intent has no resolver, while the store
        // intent is given one below so that it can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
        tapMicrophone(activity);
        // The fallback must show a toast and then start the store intent, matched here by its data
        // Uri.
        assertEquals("Google app is not installed in your device!", ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void processTextActionSearchesTheSelectedText() {
        // The first start unpacks the dictionaries; the activity built next with the process-text
        // intent searches in them.
        Host.start();
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "umbrella");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("umbrella", ((EditText) activity.findViewById(R.id.search)).getText().toString());
        Host.waitForText(activity.findViewById(R.id.Search_listView), "umbrella");
        // fragmentFrameLayout1 must be GONE once a process-text launch has searched the text.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.fragmentFrameLayout1).getVisibility());
    }
}
