/*
 * Robolectric tests of MainActivity's own screen: the cards and tab labels shown after the first
 * start, the navigation drawer and what each of its items starts, and the screens with ads reached
 * from it. Drawer items are fired through the menu's performIdentifierAction, and what they launch
 * is read back from the activity's shadow queue of started intents.
 */
package com.eldetor.enguradvacedictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.content.ContentActivity;
import com.eldetor.enguradvacedictionary.content.ContentDisplay;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSearchBoxTabBarAndTheEightCards() {
        MainActivity activity = Host.start();
        EditText search = activity.findViewById(R.id.search);
        assertNotNull(search);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The grid's adapter must hold exactly eight items; the labels checked next are gathered
        // from the whole window, so they cover the tab bar and the cards together.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(Host.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Home", "Search", "History", "Favorites", "Quiz", "Live Window", "OCR", "Tenses")));
    }

    /**
     * Fires a drawer item by id, runs posted work, and returns the intent it started, or null when
     * the shadow queue is empty, as for About, which shows a dialog instead.
     */
    private static Intent drawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view_main)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerOpensFromTheBarWithAboutRateShareContactAndPrivacy() {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.actionbar_back).performClick();
        // Robolectric draws no frames: the test draws them, so that the drawer's slide runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Fifty 20 ms steps give the drawer one second of animation time, with a frame drawn after
        // each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        assertNull(drawerItem(activity, R.id.nav_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("English Urdu Dictionary"));
        // Rate opens the store listing as a plain view Uri; share and contact go through choosers,
        // so their own intents are read from EXTRA_INTENT.
        assertEquals("https://play.google.com/store/apps/details?id=com.eldetor.enguradvacedictionary",
                drawerItem(activity, R.id.rate_us).getDataString());
        Intent share = drawerItem(activity, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Discover the English Urdu Dictionary"));
        Intent mail = drawerItem(activity, R.id.nav_contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@dictionary-app.example", mail.getDataString());
        assertEquals(Intent.ACTION_VIEW, drawerItem(activity, R.id.nav_privacy).getAction());
    }

    @Test
    public void adScreensOpenWithTheBannerHiddenAndBackCloses() {
        MainActivity activity = Host.start();
        // Host.search returns the result list, which then serves as the root for finding and
        // tapping the "egg" row.
        Activity meaning = Host.open(activity, Host.search(activity, "eg", "egg"), "egg", MeaningActivity.class);
        // list_condition travels as a string extra; "5" selects the topic list whose rows include
        // "Idioms list 2".
        Intent intent = new Intent(activity, ContentActivity.class).putExtra("list_condition", "5");
        Activity topics = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        Activity page = Host.open(topics, topics.findViewById(R.id.contentRecView), "Idioms list 2", ContentDisplay.class);
        // On each of the three screens the ad view must have zero height, and back must leave the
        // screen finishing.
        for (Activity screen : new Activity[]{meaning, topics, page}) {
            assertEquals(0, screen.findViewById(R.id.adView).getHeight());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
