/*
 * Sends Firebase Analytics events through one FirebaseAnalytics instance fetched from
 * MyApp.getInstance() when the class loads, so the application object must exist before any method
 * here is first called. The generic log methods pass an event name with no bundle, with a caller's
 * bundle or with a single string parameter. The notification helpers format an epoch-millisecond
 * time into a bundle. The game-start methods read settings through DailyChallengeStore, label the
 * level with levelName and send one Start_Game event.
 */
package com.telnelin.numbermatch.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telnelin.numbermatch.MyApp;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsLogger {

    /**
     * Shared by every method; assigned once in the static initializer and never replaced.
     */
    private static FirebaseAnalytics tracker;

    static {
        tracker = FirebaseAnalytics.getInstance(MyApp.getInstance());
    }

    /**
     * The 12x12 game type overrides difficulty, so any difficulty with Default_12x12 gives
     * "12x12". Otherwise Moderate gives "Med", and Unspecified or any value not listed gives
     * "Unknown".
     */
    public static String levelName(GameDifficulty gameDifficulty, GameType gameType) {
        if (GameType.Default_12x12 == gameType) {
            return "12x12";
        }
        if (GameDifficulty.Easy == gameDifficulty) {
            return "Easy";
        } else if (GameDifficulty.Moderate == gameDifficulty) {
            return "Med";
        } else if (GameDifficulty.Hard == gameDifficulty) {
            return "Hard";
        } else if (GameDifficulty.Challenge == gameDifficulty) {
            return "Challenge";
        }
        return "Unknown";
    }

    public static void logEvent(String event) {
        // A null bundle sends the event without parameters.
        tracker.logEvent(event, null);
    }

    public static void logEventWithBundle(String event, Bundle b) {
        tracker.logEvent(event, b);
    }

    /**
     * Builds a fresh bundle per call holding just the one name/value pair.
     */
    public static void logEventWithParam(String event, String name, String value) {
        final Bundle bundle = new Bundle();
        bundle.putString(name, value);
        tracker.logEvent(event, bundle);
    }

    public static void logNotificationClick(long when, String id) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; when is
        // epoch milliseconds, rendered in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(when);
        Bundle b = new Bundle();
        b.putString("time", sdf.format(date));
        b.putString("id", id);
        logEventWithBundle("NotificationClick", b);
    }

    public static void logNotificationReceived(long when) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(when);
        Bundle b = new Bundle();
        b.putString("time", sdf.format(date));
        logEventWithBundle("NotificationRec", b);
    }

    public static void logNotificationSet(long when) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(when);
        Bundle b = new Bundle();
        b.putString("time", sdf.format(date));
        logEventWithBundle("NotificationSet", b);
    }

    public static void logNotificationShow(long when, String id) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(when);
        Bundle b = new Bundle();
        b.putString("time", sdf.format(date));
        b.putString("id", id);
        logEventWithBundle("NotificationShow", b);
    }

    /**
     * Does nothing when the intent or its extras are null. Missing extras fall back to Default_9x9
     * and Moderate. A name that matches no enum constant makes valueOf throw
     * IllegalArgumentException, which the catch prints, and then no event is sent.
     */
    public static void logGameStartFromIntent(Context context, Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                GameType gameType = GameType.Unspecified;
                GameDifficulty gameDifficulty = GameDifficulty.Unspecified;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    gameType = GameType.valueOf(extras.getString("gameType", GameType.Default_9x9.name()));
                    gameDifficulty = GameDifficulty.valueOf(extras.getString("gameDifficulty", GameDifficulty.Moderate.name()));
                }
                logGameStart(context, intent.getBooleanExtra("isDCPlay", false), gameDifficulty, gameType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports each setting as "on" or "off", with these defaults when a preference was never set:
     * mistake limit on, auto check on, inter ad off, and night mode on only when uiMode is exactly
     * "night". For example, a daily Hard 9x9 game sends kind "Daily" and level "Hard". Any
     * exception is printed and the event is dropped.
     */
    public static void logGameStart(Context context, boolean isDailyChallenge, GameDifficulty gameDifficulty, GameType gameType) {
        try {
            boolean limitMistake = DailyChallengeStore.getBoolean2(context, "pref_mistakes_limit", true);
            boolean autoCheck = DailyChallengeStore.getBoolean2(context, "pref_mistakes_auto_check", true);
            boolean nightMode = "night".equals(DailyChallengeStore.getString2(context, "uiMode", "day"));
            boolean interAds = DailyChallengeStore.getBoolean2(context, "showInterAd", false);
            Bundle bundle = new Bundle();
            bundle.putString("mistake_limit", limitMistake ? "on" : "off");
            bundle.putString("auto_check", autoCheck ? "on" : "off");
            bundle.putString("night_mode", nightMode ? "on" : "off");
            bundle.putString("inter_ad", interAds ? "on" : "off");
            if (isDailyChallenge) {
                bundle.putString("kind", "Daily");
            } else {
                bundle.putString("kind", "Normal");
            }
            bundle.putString("level", AnalyticsLogger.levelName(gameDifficulty, gameType));
            AnalyticsLogger.logEventWithBundle("Start_Game", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
