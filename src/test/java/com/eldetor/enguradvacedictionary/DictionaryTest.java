/*
 * Robolectric tests of the dictionary. They cover the first start, when the dictionaries are
 * unpacked behind a progress dialog or refused for lack of space, and searches in Latin and Urdu
 * script. They also cover MeaningActivity: its entry and translator tabs, the star for favourites,
 * history and speech. Most tests start through Host and search through the search box; the first
 * two build MainActivity directly so the first-start dialogs can be seen.
 */
package com.eldetor.enguradvacedictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Entries;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void firstStartShowsProgressWhileUnpackingThenCloses() {
        // 50000 units of free space are set through Host, enough for the unpacking; the next test
        // sets 100, which is not.
        Host.freeSpace(50000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The unpacking may have ended already; its dismissal waits for the main looper.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // The ext_dict view marks the dialog as the unpacking progress dialog.
        assertNotNull(progress.findViewById(R.id.ext_dict));
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // Each unpacked file must be non-empty; the Urdu dictionary ends as an idx and dz pair,
        // with no nain file beside it.
        for (String name : new String[]{"nain_endict.nain", "nain_rodict.nain", "nain_urdict.idx", "nain_urdict.dz"}) {
            assertTrue(name, new File(activity.getFilesDir(), name).length() > 0);
        }
        assertFalse(new File(activity.getFilesDir(), "nain_urdict.nain").exists());
    }

    @Test
    public void tooLittleSpaceShowsNotEnoughSpaceAndCloseEnds() {
        // Too little space: the dialog warns, and its negative button must finish the activity
        // without writing any dictionary file.
        Host.freeSpace(100);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Not enough space"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.getFilesDir(), "nain_endict.idx").exists());
    }

    @Test
    public void latinTextListsEnglishAndRomanWords() throws Exception {
        MainActivity activity = Host.start();
        // The search for ra must list raat; river lacks ra, so it must not appear.
        RecyclerView list = Host.search(activity, "ra", "rain");
        assertNotNull(Host.find(list, "raat"));
        assertNull(Host.find(list, "river"));
        // A one-letter search must still list the single word a.
        Host.search(activity, "a", "a");

        // A search sent while another runs starts none beside it, so each dictionary adds "doctor"
        // once.
        SearchListFragment search = (SearchListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.homeFragmentContainer).getChildFragmentManager().findFragmentById(R.id.fragmentFrameLayout2);
        search.onSearch("doc");
        search.onSearch("doc");
        Host.waitForText(list, "doctor");
        // The pause and idle give a stray second run time to add a duplicate before the entries
        // are counted in the static alldata map.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SearchListFragment.alldata.get("doctor").getList().size());
    }

    @Test
    public void urduTextListsUrduWords() {
        MainActivity activity = Host.start();
        RecyclerView list = Host.search(activity, "ک", "کتاب");
        // The Urdu letter must give exactly one row.
        assertEquals(1, Host.texts(list).size());
    }

    @Test
    public void tappingAWordShowsItsEntriesAndKeepsItInHistory() {
        MainActivity activity = Host.start();
        RecyclerView list = Host.search(activity, "doc", "doctor");
        MeaningActivity meaning = Host.open(activity, list, "doctor", MeaningActivity.class);
        TabLayout tabs = meaning.findViewById(R.id.tabLayout);
        assertEquals("Main Dict", tabs.getTabAt(0).getText());
        assertEquals("Roman dict", tabs.getTabAt(1).getText());
        assertEquals("google translator", tabs.getTabAt(2).getText());
        assertEquals("ڈاکٹر", ((TextView) meaning.findViewById(R.id.meaningView)).getText().toString());
        String definition = ((TextView) meaning.findViewById(R.id.englishView)).getText().toString();
        assertTrue(definition, definition.startsWith("Definition\nA person trained to treat sick people."));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) meaning.findViewById(R.id.meaningView)).getText().toString().contains("physician"));
        assertTrue(new MyDataHelper(meaning).getAllWords("history", "").containsKey("doctor"));
    }

    /**
     * A Latin word is translated to Urdu (tl=ur), an Urdu one to English (tl=en); the Urdu word is
     * sent as percent-encoded UTF-8.
     */
    @Test
    public void translatorTabLoadsTheTranslationOfTheWord() {
        MainActivity activity = Host.start();
        MeaningActivity meaning = Host.open(activity, Host.search(activity, "pa", "pani"), "pani", MeaningActivity.class);
        ((TabLayout) meaning.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = meaning.findViewById(R.id.webview);
        assertEquals("https://translate.google.com/?sl=auto&tl=ur&text=pani&op=translate",
                shadowOf(webView).getLastLoadedUrl());

        meaning = Host.open(activity, Host.search(activity, "پ", "پانی"), "پانی", MeaningActivity.class);
        ((TabLayout) meaning.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) meaning.findViewById(R.id.webview)).getLastLoadedUrl().contains("tl=en&text=%D9%BE"));

        // With three entries there are still two entry tabs, and the third tab translates.
        Host.find(Host.search(activity, "doc", "doctor"), "doctor").performClick();
        // The entries are taken from the started intent and given a third one, a copy of the
        // second, before MeaningActivity is built from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Entries entries = (Entries) intent.getSerializableExtra("entries");
        entries.putData(entries.getList().get(1));
        meaning = Robolectric.buildActivity(MeaningActivity.class, intent.putExtra("entries", entries)).setup().get();
        ((TabLayout) meaning.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) meaning.findViewById(R.id.webview)).getLastLoadedUrl().contains("text=doctor"));
    }

    @Test
    public void starAddsTheWordToFavouritesOnce() {
        MainActivity activity = Host.start();
        RecyclerView list = Host.search(activity, "ca", "cat");
        MeaningActivity meaning = Host.open(activity, list, "cat", MeaningActivity.class);
        meaning.findViewById(R.id.add_fav).performClick();
        meaning.findViewById(R.id.add_fav).performClick();
        assertEquals(1, new MyDataHelper(meaning).getAllWords("favorite", "").size());
        Host.find(list, "cat").performClick();
        ActivityController<MeaningActivity> controller =
                Robolectric.buildActivity(MeaningActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        android.widget.ImageView star = controller.get().findViewById(R.id.add_fav);
        assertEquals(R.drawable.favorite_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());

        // A word that is no favourite, arriving at the open screen, gets the plain star and is kept
        // in history.
        Host.find(Host.search(activity, "mo", "moon"), "moon").performClick();
        // newIntent reaches the same screen, so the star view read before now reflects moon.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.drawable.favorite_border, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(new MyDataHelper(meaning).getAllWords("history", "").containsKey("moon"));
    }

    @Test
    public void speakerSpeaksTheWord() {
        // The shadow TextToSpeech records what the speaker button spoke.
        MainActivity activity = Host.start();
        MeaningActivity meaning = Host.open(activity, Host.search(activity, "mo", "moon"), "moon", MeaningActivity.class);
        meaning.findViewById(R.id.sound).performClick();
        assertEquals("moon", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
