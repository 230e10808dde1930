/*
 * Tests the reminder alarms and the notifications they lead to. Starting the app schedules a
 * general alarm and a daily-challenge alarm. ReminderReceiver, given an alarm's saved Intent,
 * posts a notification whose tap opens MainActivity on the matching tab. fire finds the scheduled
 * alarm whose Intent has the wanted isDCPlay value and passes it to a new receiver. Alarms and
 * notifications are read through Robolectric shadows, so notification counts build up across calls
 * within one test.
 */
package com.telnelin.numbermatch.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.notification.ReminderReceiver;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Fires the app's scheduled alarm for the given kind, as the system would. */
    private void fire(boolean isDaily) throws Exception {
        // The two kinds are told apart by isDCPlay, true for the daily reminder and false or
        // absent for the general one; only the first match is delivered.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getBooleanExtra("isDCPlay", false) == isDaily) {
                new ReminderReceiver().onReceive(app, intent);
                return;
            }
        }
        // Reaching this line means no alarm of the requested kind is scheduled.
        throw new AssertionError("no alarm");
    }

    @Test
    public void appStartSchedulesBothReminders() {
        // No setup is done here; the two alarms come from the application's own start under
        // Robolectric.
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long noon = DailyChallengeStore.nextNoonTime();
        long evening = DailyChallengeStore.nextEveningTime();
        for (ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The daily alarm is expected at the next evening slot and the general alarm at the
            // next noon slot.
            long expected = intent.getBooleanExtra("isDCPlay", false) ? evening : noon;
            // Both are on the slot's minute; only the milliseconds of "now" may differ.
            assertTrue(Math.abs(expected - alarm.getTriggerAtMs()) < 1000);
        }
    }

    @Test
    public void receiverPostsEachKindAndATapOpensItsTab() throws Exception {
        fire(false);
        Notification general = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(general.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("isFromNotification", false));
        // The tap intent marks its notification origin and carries a targetTime extra.
        assertTrue(open.hasExtra("targetTime"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, open).setup();
        shadowOf(getMainLooper()).idle();
        // A general reminder opens the home tab.
        assertNotNull(home.get().findViewById(R.id.newGameButton));
        home.pause().stop().destroy();
        // Firing leaves two alarms scheduled.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The daily reminder waits while today's challenge has been started.
        DailyChallengeStore.markDailyChallengeStarted(app);
        fire(true);
        // Still one notification: the daily reminder posted nothing after
        // markDailyChallengeStarted.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // startDCToday holds "<day key>:true"; a key for a past day no longer matches today, so
        // the next firing posts the daily reminder.
        DailyChallengeStore.saveString(app, "startDCToday", CalendarDay.from(2000, 1, 1) + ":true");
        fire(true);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // Looks up the notification posted with id 1 and follows its tap intent, which must open
        // the screen with the calendar.
        Notification daily = shadowOf(notifications).getNotification(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(daily.contentIntent).getSavedIntent()).setup();
        shadowOf(getMainLooper()).idle();
        assertNotNull(controller.get().findViewById(R.id.calendarView));
        controller.pause().stop().destroy();
    }
}
