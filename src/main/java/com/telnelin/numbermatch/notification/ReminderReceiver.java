/*
 * Schedules and posts two repeating reminders through one-shot AlarmManager alarms that come back
 * to this receiver as broadcasts. scheduleReminders sets both. Each delivery to onReceive decides
 * whether to post, then sets the next alarm of the same kind, so the chain is carried on by the
 * deliveries themselves. The isDaily flag picks request code and notification id 1 or 0, which
 * keeps the two kinds' pending intents and notifications apart. The target time travels in both
 * the alarm intent and the tap intent, and analytics logs it when the alarm is set, received and
 * shown.
 */
package com.telnelin.numbermatch.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Posts the reminder notifications: the general one at the next noon/18:00 slot and the
 * daily-challenge one at 20:00 unless today's challenge was started. Each alarm schedules the next.
 */
public class ReminderReceiver extends BroadcastReceiver {
    /**
     * The channel is created with this id before each post on API 26 and up. Creating a channel
     * whose id already exists adds no second channel.
     */
    private static final String channelId = "reminders";

    /**
     * Sets both alarms; called when the app starts.
     */
    public static void scheduleReminders(Context context) {
        schedule(context, false, DailyChallengeStore.nextNoonTime());
        schedule(context, true, DailyChallengeStore.nextEveningTime());
    }

    /**
     * Request code 1 or 0 keeps the two kinds' PendingIntents distinct. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing one, so rescheduling a kind moves its single alarm rather
     * than adding another.
     */
    private static void schedule(Context context, boolean isDaily, long targetTime) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("isDCPlay", isDaily);
        intent.putExtra("targetTime", targetTime);
        PendingIntent pending = PendingIntent.getBroadcast(context, isDaily ? 1 : 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19, set is inexact, so delivery may come after targetTime. RTC_WAKEUP wakes the
        // device at that wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetTime, pending);
        AnalyticsLogger.logNotificationSet(targetTime);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isDaily = intent.getBooleanExtra("isDCPlay", false);
        // If the extra is missing, the current time is used, so the logs still get a time.
        long targetTime = intent.getLongExtra("targetTime", System.currentTimeMillis());
        AnalyticsLogger.logNotificationReceived(targetTime);
        // markDailyChallengeStarted stores "<today>:true" once a daily game starts.
        boolean startedToday = (CalendarDay.today() + ":true").equals(DailyChallengeStore.getString2(context, "startDCToday", ""));
        // The general reminder is posted on every delivery. The daily one is skipped once today's
        // challenge has started; for example, isDaily true with startedToday true posts nothing.
        if (!isDaily || !startedToday) {
            post(context, isDaily, targetTime);
        }
        // Rescheduling runs whether or not anything was posted, so a skipped daily reminder still
        // comes back the next evening.
        schedule(context, isDaily, isDaily ? DailyChallengeStore.nextEveningTime() : DailyChallengeStore.nextNoonTime());
    }

    /**
     * The tap opens MainActivity in a fresh task, because CLEAR_TASK drops the existing back
     * stack. The intent carries isFromNotification and the target time, plus isDCPlay for the
     * daily reminder.
     */
    private static void post(Context context, boolean isDaily, long targetTime) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        open.putExtra("isFromNotification", true);
        open.putExtra("targetTime", targetTime);
        if (isDaily) {
            open.putExtra("isDCPlay", true);
        }
        // The request code follows the reminder kind, so the two tap intents don't overwrite each
        // other's extras.
        PendingIntent content = PendingIntent.getActivity(context, isDaily ? 1 : 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Notification channels exist only from Android O. Below that, the builder takes no
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_daily_calendar)
                .setContentTitle(context.getString(isDaily ? R.string.reminder_dc_title : R.string.reminder_title))
                .setContentText(context.getString(isDaily ? R.string.reminder_dc_text : R.string.reminder_text))
                .setContentIntent(content)
                .setAutoCancel(true);
        // Notification id 1 or 0 means a new reminder of one kind replaces the same kind's
        // notification if it is still shown.
        manager.notify(isDaily ? 1 : 0, builder.build());
        AnalyticsLogger.logNotificationShow(targetTime, isDaily ? "dc_notification_content" : "notification_content");
    }
}
