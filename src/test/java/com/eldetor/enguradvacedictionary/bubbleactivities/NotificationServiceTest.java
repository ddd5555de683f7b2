/*
 * Robolectric tests of the daily word notification: MainActivity schedules a repeating alarm, the
 * tests fire it by hand and inspect the single notification it posts, and the words_list
 * preference, set directly or through the settings dialog, decides where the word comes from. A
 * notification's tap intent is replayed into MeaningActivity to check that it opens the same word.
 */
package com.eldetor.enguradvacedictionary.bubbleactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.eldetor.enguradvacedictionary.Host;
import com.eldetor.enguradvacedictionary.MainActivity;
import com.eldetor.enguradvacedictionary.MeaningActivity;
import com.eldetor.enguradvacedictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** Fires the alarm that MainActivity set and returns the notification it posts. */
    private static Notification fireAlarm(MainActivity activity) throws Exception {
        // All notifications are cancelled first, so the count of one below counts only what this
        // firing posts.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // peekNextScheduledAlarm leaves the alarm scheduled, so every call fires the same daily
        // alarm again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent triggers what the alarm would; idling then runs
        // whatever that posts to the main thread.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void dailyAlarmPostsAWordWhoseTapOpensItsMeaning() throws Exception {
        MainActivity activity = Host.start();
        Notification english = fireAlarm(activity);
        assertTrue(title(english).matches("[a-z]+"));
        Intent tap = shadowOf(english.contentIntent).getSavedIntent();
        MeaningActivity meaning = Robolectric.buildActivity(MeaningActivity.class, tap).setup().get();
        assertEquals(title(english), ((TextView) meaning.findViewById(R.id.mean_search)).getText().toString());
        assertNotNull(((TextView) meaning.findViewById(R.id.meaningView)).getText());

        // commit writes synchronously, so the next firing already reads "3".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("words_list", "3").commit();
        assertTrue(title(fireAlarm(activity)).matches("[a-z]+"));
        // Once "kite" is added to favourites, the next firing under this setting must post it,
        // both as the title and as the tap's search_word extra.
        Host.open(activity, Host.search(activity, "kit", "kite"), "kite", MeaningActivity.class)
                .findViewById(R.id.add_fav).performClick();
        Notification favourite = fireAlarm(activity);
        assertEquals("kite", title(favourite));
        assertEquals("kite", shadowOf(favourite.contentIntent).getSavedIntent().getStringExtra("search_word"));
    }

    @Test
    public void settingsChoiceDecidesTheNextNotificationsSource() throws Exception {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.actionbar_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        // Item 1 of the five is stored as "1"; the word posted next must start with a letter from
        // the Arabic Unicode block.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("words_list", null));
        String word = title(fireAlarm(activity));
        assertEquals(Character.UnicodeBlock.ARABIC, Character.UnicodeBlock.of(word.charAt(0)));
    }
}
