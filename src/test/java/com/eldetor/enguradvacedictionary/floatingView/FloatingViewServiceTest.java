/*
 * Robolectric tests of the floating lookup service. A home card starts the service when overlays
 * are allowed, the service adds a bubble window, and a tap on the bubble opens a panel window for
 * searching; drags, back, menu choices and interstitial broadcasts change which windows are shown.
 * Windows are read from the shadow WindowManager with the newest last, so a test tells bubble from
 * panel by their order. Without the overlay permission the card asks for it first, and the result
 * decides between a toast alone and starting the service.
 */
package com.eldetor.enguradvacedictionary.floatingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetor.enguradvacedictionary.Host;
import com.eldetor.enguradvacedictionary.MainActivity;
import com.eldetor.enguradvacedictionary.MeaningActivity;
import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {

    /**
     * Card 0 of the home grid starts the live search.
     */
    private static View liveSearchCard(MainActivity activity) {
        return ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /**
     * Views added through the WindowManager, oldest first.
     */
    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(event(action, 50));
    }

    /**
     * Builds an event at (at, at) with both times now; touch always uses 50, so an event at 10 or
     * 40 is a move of 40 or 10 pixels up and to the left.
     */
    private static MotionEvent event(int action, float at) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, at, at, 0);
    }

    @Test
    public void bubbleOpensThePanelWhichLooksUpWords() {
        MainActivity activity = Host.start();
        // Overlays are allowed so that the card starts the service; the clipboard holds "moo",
        // which the panel's search box is expected to show later.
        ShadowSettings.setCanDrawOverlays(true);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", "moo"));
        liveSearchCard(activity).performClick();
        Intent intent = shadowOf(activity).getNextStartedService();
        // Only create is run, with the started intent, and the bubble is then the newest window.
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, intent).create().get();
        View bubble = windows(service).get(windows(service).size() - 1);
        assertTrue(bubble.findViewById(R.id.layoutCollapsed).isShown());
        // A drag to the upper left only moves the bubble.
        touch(bubble, MotionEvent.ACTION_DOWN);
        // Down at 50 and up at 10 is a 40 pixel move, a drag, so no panel window may be added.
        bubble.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10));
        assertEquals(bubble, windows(service).get(windows(service).size() - 1));

        // Down and up at one point count as a tap, which adds the panel as the newest window.
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        View panel = windows(service).get(windows(service).size() - 1);
        assertTrue(panel.findViewById(R.id.layoutExpanded).isShown());
        // The panel takes a drag over its top bar toward the upper left from its children.
        BackListenerView panelRoot = (BackListenerView) panel;
        // The DOWN passes on to the children, and the MOVE to 40 is then taken by the panel
        // itself.
        assertTrue(!panelRoot.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 50))
                && panelRoot.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 40)));
        // An interstitial shown and closed over the panel hides it only meanwhile.
        service.sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
        // Idling delivers each broadcast; the panel must be hidden only between the shown and
        // closed broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!panel.findViewById(R.id.layoutExpanded).isShown());
        service.sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_CLOSED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.findViewById(R.id.layoutExpanded).isShown());
        assertEquals("moo", ((EditText) panel.findViewById(R.id.searchText)).getText().toString());
        ((EditText) panel.findViewById(R.id.searchText)).setText("mo");
        // Idling runs the search for "mo"; tapping "moon" then shows its definition and records
        // the word in history.
        shadowOf(Looper.getMainLooper()).idle();
        Host.find(panel.findViewById(R.id.floatRecView), "moon").performClick();
        TextView definition = panel.findViewById(R.id.floatDef);
        assertTrue(definition.getText().toString().startsWith("چاند"));
        assertTrue(new MyDataHelper(service).getAllWords("history", "").containsKey("moon"));
        // Tapping the definition opens MeaningActivity for "moon" and removes the panel while the
        // bubble stays.
        definition.performClick();
        Intent meaning = shadowOf(service).getNextStartedActivity();
        assertEquals(MeaningActivity.class.getName(), meaning.getComponent().getClassName());
        assertEquals("moon", meaning.getStringExtra("search_word"));
        assertTrue(windows(service).contains(bubble) && !windows(service).contains(panel));

        // Each reopening needs a fresh tap on the bubble: back closes the panel, the menu's open
        // option starts MainActivity, and its close option removes both windows and stops the
        // service.
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(windows(service).contains(bubble) && !windows(service).contains(panel));
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        panel.findViewById(R.id.menu).performClick();
        panel.findViewById(R.id.open_app_opt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        panel.findViewById(R.id.menu).performClick();
        panel.findViewById(R.id.close_app_opt).performClick();
        assertTrue(!windows(service).contains(panel) && !windows(service).contains(bubble));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stoppingTheServiceTakesDownItsBubbleAndReceiver() {
        // Built without an intent, so the bubble is the only window and sits first.
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create();
        View bubble = windows(controller.get()).get(0);
        // destroy must remove the bubble and unregister the receiver for the ad-shown action.
        controller.destroy();
        assertTrue(!windows(controller.get()).contains(bubble));
        assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(new Intent("ACTION_INTERSTITIAL_AD_SHOWN")).isEmpty());
    }

    @Test
    public void withoutOverlaysItAsksForThePermissionFirst() {
        MainActivity activity = Host.start();
        ShadowSettings.setCanDrawOverlays(false);
        liveSearchCard(activity).performClick();
        assertEquals("You need windows permission", ShadowToast.getTextOfLatestToast());
        // Both results here are RESULT_CANCELED, yet the toasts differ: the outcome follows the
        // overlay setting when the result arrives, denied the first time, granted the second,
        // which also starts the service.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        liveSearchCard(activity).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
