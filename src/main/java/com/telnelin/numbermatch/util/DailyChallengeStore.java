/*
 * Keeps app state in the default SharedPreferences: typed get/save wrappers, counters, and JSON
 * strings that each method parses, edits and writes back whole. These are "dcStatus"
 * (daily-challenge status per CalendarDay string) and "wsc" + year (per-puzzle status plus
 * totals). Writes go through apply(), so a later read in the same process already sees the new
 * value before it reaches disk. It also picks the daily difficulty from last week's
 * "difficultyStats" using weighted random pickers, computes reminder times, checks connectivity
 * and keeps "value:count" progress records.
 */
package com.telnelin.numbermatch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.preference.PreferenceManager;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.game.GameDifficulty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyChallengeStore {
    /**
     * Every helper here goes through this, so all keys share one preferences file and can be read
     * by either the typed getters or the specific helpers.
     */
    public static SharedPreferences getPrefs(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences;
    }

    public static void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * Counts distinct calendar days the app was opened. The first call (no stored date, default
     * -1) sets openGameDays to 1. Later calls add one only when today's year, month or day in the
     * default time zone differs from the stored date, so several opens on one day count once.
     * Example: stored date yesterday and count 4 give count 5 and store the current time.
     */
    public static void recordOpenDate(Context context) {
        long openDate = DailyChallengeStore.getLong2(context, "lastOpenDate", -1L);
        if (openDate <= 0) {
            DailyChallengeStore.saveInt(context, "openGameDays", 1);
            DailyChallengeStore.saveLong(context, "lastOpenDate", System.currentTimeMillis());
        } else {
            Calendar lastOpenDate = Calendar.getInstance();
            lastOpenDate.setTime(new Date(openDate));
            Calendar today = Calendar.getInstance();
            boolean sameYear = today.get(Calendar.YEAR) == lastOpenDate.get(Calendar.YEAR);
            boolean sameMonth = today.get(Calendar.MONTH) == lastOpenDate.get(Calendar.MONTH);
            boolean sameDay = today.get(Calendar.DAY_OF_MONTH) == lastOpenDate.get(Calendar.DAY_OF_MONTH);
            if (!sameYear || !sameMonth || !sameDay) {
                // If openGameDays is missing while a date is stored, the count restarts at 1.
                int openDays = getInt2(context, "openGameDays", 0);
                DailyChallengeStore.saveInt(context, "openGameDays", openDays + 1);
                DailyChallengeStore.saveLong(context, "lastOpenDate", today.getTimeInMillis());
            }
        }
    }

    /**
     * Read-then-write increment starting from 0, so the first call stores 1.
     */
    public static void incrementCompletedGames(Context context) {
        int completeGames = getInt2(context, "completeGames", 0);
        DailyChallengeStore.saveInt(context, "completeGames", completeGames + 1);
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defaultValue) {
        String value = getPrefs(context).getString(key, defaultValue);
        return value;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context)
                .edit().putBoolean(key, value)
                .apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Sets dcGameStatus for one day inside the "dcStatus" JSON, keyed by day.toString(). An
     * existing day object is reused so other fields stored for that day survive. If the stored
     * string does not parse, the catch prints the error and nothing is written.
     */
    public static void saveDailyStatus(Context context, CalendarDay day, String status) {
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcStatus = pref.getString("dcStatus", "");
        String dayStr = day.toString();
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(dcStatus)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(dcStatus);
            }
            JSONObject dayJson = new JSONObject();
            if (jsonObject.has(dayStr)) {
                dayJson = jsonObject.getJSONObject(dayStr);
            }
            dayJson.put("dcGameStatus", status);
            jsonObject.put(dayStr, dayJson);
            pref.edit().putString("dcStatus", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one string field from the JSON stored under "wsc" + year. Returns "" when puzzleId is
     * empty, the entry is missing or does not parse, or the field is absent.
     */
    public static String getWscValue(Context context, String puzzleId, String year) {
        if (TextUtils.isEmpty(puzzleId)) {
            return "";
        }
        String value = "";
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcWscStatus = pref.getString("wsc" + year, "");
        if (!TextUtils.isEmpty(dcWscStatus)) {
            try {
                JSONObject jsonObject = new JSONObject(dcWscStatus);
                if (jsonObject.has(puzzleId)) {
                    value = jsonObject.getString(puzzleId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads donePuzzles from the same "wsc" + year entry; 0 when absent or unreadable.
     */
    public static int getPuzzlesDone(Context context, String year) {
        int value = 0;
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcWscStatus = pref.getString("wsc" + year, "");
        if (!TextUtils.isEmpty(dcWscStatus)) {
            try {
                JSONObject jsonObject = new JSONObject(dcWscStatus);
                if (jsonObject.has("donePuzzles")) {
                    value = jsonObject.getInt("donePuzzles");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * True only when the "wsc" + year entry holds wscStatus "done", which saveWscStatus sets; a
     * missing or unparseable entry gives false.
     */
    public static boolean isWscDone(Context context, String year) {
        boolean done = false;
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcWscStatus = pref.getString("wsc" + year, "");
        if (!TextUtils.isEmpty(dcWscStatus)) {
            try {
                JSONObject jsonObject = new JSONObject(dcWscStatus);
                if (jsonObject.has("wscStatus")) {
                    String status = jsonObject.optString("wscStatus", "");
                    if ("done".equals(status)) {
                        done = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return done;
    }

    /**
     * Writes puzzleId's status ("playing" or "done") into the "wsc" + year entry read above. A
     * done puzzle stays done; each newly done one adds to donePuzzles, and wscStatus becomes
     * "done" once every puzzle of the year is done.
     */
    public static void saveWscStatus(Context context, String puzzleId, String year, String status) {
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String wscStatus = pref.getString("wsc" + year, "");
        try {
            JSONObject jsonObject = TextUtils.isEmpty(wscStatus) ? new JSONObject() : new JSONObject(wscStatus);
            // Returning before the put means a later "playing" cannot downgrade the puzzle and a
            // repeated "done" cannot be counted twice.
            if ("done".equals(jsonObject.optString(puzzleId))) {
                return;
            }
            jsonObject.put(puzzleId, status);
            if ("done".equals(status)) {
                int donePuzzles = jsonObject.optInt("donePuzzles", 0) + 1;
                jsonObject.put("donePuzzles", donePuzzles);
                // The target is the length of PuzzleData.puzzlesByYear at index year minus 2006,
                // so year "2006" reads index 0. A year that does not parse as an integer throws
                // NumberFormatException, which this catch does not handle.
                if (donePuzzles >= PuzzleData.puzzlesByYear[Integer.parseInt(year) - 2006].length) {
                    jsonObject.put("wscStatus", "done");
                }
            }
            // The whole object is written back, including the puzzle status and the updated
            // totals.
            pref.edit().putString("wsc" + year, jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given value under isFirstDCView; isFirstDailyView reads true until something is
     * stored.
     */
    public static void setFirstDailyViewDone(Context context, boolean value) {
        getPrefs(context).edit()
                .putBoolean("isFirstDCView", value)
                .apply();
    }

    public static boolean isFirstDailyView(Context context) {
        return getPrefs(context).getBoolean("isFirstDCView", true);
    }

    /**
     * Adds a signed amount and clamps at zero, so spending more than is held leaves 0: 2 held plus
     * -5 stores 0, not -3.
     */
    public static void addRewardHints(Context context, int hints) {
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        int rewardHints = pref.getInt("rewardHint", 0);
        rewardHints += hints;
        if (rewardHints < 0) {
            rewardHints = 0;
        }
        pref.edit().putInt("rewardHint", rewardHints).apply();
    }

    /**
     * A null context yields 0 instead of reaching getPrefs.
     */
    public static int getRewardHints(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        return pref.getInt("rewardHint", 0);
    }

    /**
     * Inserts a comma before each group of three digits, peeling groups off the right end. For
     * 1234567 it takes "567", then "234", and leaves "1" in front, giving "1,234,567". Values of
     * three digits or fewer come back unchanged.
     */
    public static String formatWithCommas(int value) {
        StringBuilder sb = new StringBuilder();
        String valueStr = String.valueOf(value);
        while (valueStr.length() > 3) {
            int index = valueStr.length() - 3;
            sb.insert(0, valueStr.substring(index));
            sb.insert(0, ",");
            valueStr = valueStr.substring(0, valueStr.length() - 3);
        }
        sb.insert(0, valueStr);
        return sb.toString();
    }

    /**
     * True until the preference is set to false.
     */
    public static boolean isControlledByConfig(Context context) {
        return DailyChallengeStore.getBoolean2(context, "pref_control_by_config", true);
    }

    /**
     * Parses "dcStatus" once for callers that look up many days through getDailyStatusValueFrom.
     * Returns null when nothing is stored or the string does not parse.
     */
    public static JSONObject getDailyStatusJson(Context context) {
        JSONObject jsonObject = null;
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcStatus = pref.getString("dcStatus", "");
        try {
            if (!TextUtils.isEmpty(dcStatus)) {
                jsonObject = new JSONObject(dcStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 获取DailyStatus的内容
    public static String getDailyStatusValue(Context context, CalendarDay day, String key, String defaultValue) {
        // Parses the whole "dcStatus" JSON on every call. defaultValue is returned when nothing is
        // stored, the day is absent, the day has no such key, or parsing fails.
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcStatus = pref.getString("dcStatus", "");
        String dayStr = day.toString();
        String value = defaultValue;
        try {
            if (TextUtils.isEmpty(dcStatus)) {
                return value;
            }
            JSONObject jsonObject = new JSONObject(dcStatus);
            if (jsonObject.has(dayStr)) {
                JSONObject dayJson = jsonObject.getJSONObject(dayStr);
                value = dayJson.optString(key, defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as getDailyStatusValue but against an already parsed object, so it avoids
     * re-reading preferences; a null object gives defaultValue.
     */
    public static String getDailyStatusValueFrom(CalendarDay day, JSONObject jsonObject, String key, String defaultValue) {
        String dayStr = day.toString();
        String value = defaultValue;
        if (jsonObject == null) {
            return value;
        }
        try {
            if (jsonObject.has(dayStr)) {
                JSONObject dayJson = jsonObject.getJSONObject(dayStr);
                value = dayJson.optString(key, defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Counts the days of a month, given 1-based, whose dcGameStatus is "done". Days with no stored
     * status default to "playing" and are not counted. Each day calls getDailyStatusValue, which
     * re-parses the stored JSON.
     */
    public static int countDoneDaysInMonth(Context context, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // 设置年份
        calendar.set(Calendar.YEAR, year);
        // 设置为1号,当前日期既为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Setting the day to 1 before the month keeps the date valid, for example when today is
        // the 31st and the target is February, so getActualMaximum sees the right month. month - 1
        // converts to Calendar's 0-based months, and February 2024 gives 29.
        calendar.set(Calendar.MONTH, month - 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String status;
        int count = 0;
        for (int day = 1; day <= lastDay; day++) {
            status = getDailyStatusValue(context, CalendarDay.from(year, month, day), "dcGameStatus", "playing");
            if ("done".equals(status)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when every day of the month has a stored dcGameStatus other than "playing". A day
     * with no entry defaults to "playing", so it makes the result false, as does an empty
     * "dcStatus".
     */
    public static boolean isMonthWithoutPlaying(Context context, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // 设置年份
        calendar.set(Calendar.YEAR, year);
        // 设置为1号,当前日期既为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Same order as in countDoneDaysInMonth: day 1 first, then the 0-based month.
        calendar.set(Calendar.MONTH, month - 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String status;
        for (int day = 1; day <= lastDay; day++) {
            status = getDailyStatusValue(context, CalendarDay.from(year, month, day), "dcGameStatus", "playing");
            if ("playing".equals(status)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isMonthWithoutPlaying, a missing day here counts as not playing. The result is true
     * only when the day's stored dcGameStatus is exactly "playing". It is false for a null day, an
     * empty store or a parse failure.
     */
    public static boolean isDailyGamePlaying(Context context, CalendarDay day) {
        boolean value = false;
        if (day == null) {
            return false;
        }
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcStatus = pref.getString("dcStatus", "");
        String dayStr = day.toString();
        try {
            if (TextUtils.isEmpty(dcStatus)) {
                return value;
            }
            JSONObject jsonObject = new JSONObject(dcStatus);
            if (jsonObject.has(dayStr)) {
                JSONObject dayJson = jsonObject.getJSONObject(dayStr);
                if (dayJson.has("dcGameStatus")) {
                    String status = dayJson.getString("dcGameStatus");
                    if ("playing".equals(status)) {
                        value = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * True when nothing is stored, the stored object has no keys, or parsing fails, since isEmpty
     * is cleared only after a successful parse.
     */
    public static boolean isDailyStatusEmpty(Context context) {
        boolean isEmpty = true;
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String dcStatus = pref.getString("dcStatus", "");
        try {
            if (!TextUtils.isEmpty(dcStatus)) {
                JSONObject json = new JSONObject(dcStatus);
                isEmpty = json.length() <= 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmpty;
    }

    /**
     * Returns Easy when firstDCGame is true, when "dcStatus" holds no days, or when anything
     * throws. Otherwise it sums the per-level counts of the last week's stats. With no stats, or a
     * total of at most minSamples, it falls back to the Moderate-row picker. Else it chooses a
     * level from the counts and draws from that level's weight row, so the result is random rather
     * than the chosen level itself.
     */
    public static GameDifficulty getDailyDifficulty(Context context) {
        GameDifficulty difficulty = GameDifficulty.Easy;
        boolean firstDC = DailyChallengeStore.getBoolean2(context, "firstDCGame", false);
        boolean dcStatusEmpty = isDailyStatusEmpty(context);
        try {
            if (!firstDC && !dcStatusEmpty) {
                DifficultyPlanner planner = DifficultyPlanner.getInstance();
                DifficultyPicker picker = planner.getCurrentPicker();
                JSONObject json = DailyChallengeStore.loadRecentStats(context);
                if (json != null && json.length() > 0) {
                    Iterator<String> keys = json.keys();
                    JSONObject item;
                    int easyCount = 0, moderateCount = 0, hardCount = 0, challengeCount = 0;
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        item = json.getJSONObject(key);
                        easyCount += item.optInt("easy");
                        moderateCount += item.optInt("moderate");
                        hardCount += item.optInt("hard");
                        challengeCount += item.optInt("challenge");
                    }
                    // With minSamples 3, counts totalling 3 or fewer use the default picker, for
                    // example easy 2 and hard 1.
                    if ((easyCount + moderateCount + hardCount + challengeCount) <= planner.minSamples) {
                        return picker.pick();
                    }
                    // A level wins if it was played most, or at least 80% as often as the most played lower level
                    if (moderateCount > easyCount) {
                        difficulty = GameDifficulty.Moderate;
                        // easyCount is reused as the highest count seen so far, so each later
                        // level is compared with the leader rather than with easy alone.
                        easyCount = moderateCount;
                    } else if (moderateCount * 100 >= easyCount * 80) {
                        difficulty = GameDifficulty.Moderate;
                    }
                    if (hardCount > easyCount) {
                        difficulty = GameDifficulty.Hard;
                        easyCount = hardCount;
                    } else if (hardCount * 100 >= easyCount * 80) {
                        difficulty = GameDifficulty.Hard;
                    }
                    if (challengeCount > easyCount) {
                        difficulty = GameDifficulty.Challenge;
                    } else if (challengeCount * 100 >= easyCount * 80) {
                        difficulty = GameDifficulty.Challenge;
                    }
                    // Trace: easy 5, moderate 4, hard 1, challenge 0 (total 10). Moderate: 4 is
                    // not above 5, but 400 >= 400, so Moderate. Hard: 100 < 400. Challenge: 0 <
                    // 400. The Moderate row {10,70,20,0} is then drawn from.
                    return planner.getPickerFor(difficulty).pick();
                } else {
                    return picker.pick();
                }
            } else {
                return difficulty;
            }
        } catch (Exception e) {
        }
        // Reached only through the catch, for example when a stats entry is not a JSON object, and
        // then returns Easy.
        return difficulty;
    }

    /**
     * Stores today's CalendarDay string with ":true". isFreeHintUsedToday compares that day, so
     * the flag lapses on its own when the date changes.
     */
    public static void markFreeHintUsed(Context context) {
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String today = CalendarDay.today().toString();
        pref.edit().putString("freeHintToday", today + ":true").apply();
    }

    public static boolean isFreeHintUsedToday(Context context) {
        boolean used = false;
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String value = pref.getString("freeHintToday", "");
        String today = CalendarDay.today().toString();
        if (!TextUtils.isEmpty(value)) {
            // The check needs exactly two parts, the first equal to today's string and the second
            // "true"; any other shape reads as unused.
            String[] parts = value.split(":");
            if (parts != null && parts.length == 2) {
                used = parts[0].equals(today) && "true".equals(parts[1]);
            }
        }
        return used;
    }

    /**
     * Due when the time since lastInterAdsShowTime reaches the remotely configured interval,
     * compared in milliseconds. With no stored time, the default 0 makes the gap the full current
     * epoch time, so it is due.
     */
    public static boolean isInterstitialAdDue(Context context) {
        long lastShowTime = getLong2(context, "lastInterAdsShowTime", 0);
        return System.currentTimeMillis() - lastShowTime >= RemoteConfigUtils.getInterAdsInterval();
    }

    /**
     * A null context or a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // From API 23, the active network's capabilities must include cellular, Wi-Fi or
            // Ethernet transport; null capabilities fall through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connMgr.getActiveNetwork();
                NetworkCapabilities cap = connMgr.getNetworkCapabilities(network);
                if (cap != null) {
                    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        return true;
                    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        return true;
                    return cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                // Before API 23 the deprecated NetworkInfo path is used, and any exception it
                // throws is ignored and treated as offline.
                try {
                    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Finds the next reminder slot among 12:00 and 18:00. Before noon it gives today 12:00, from
     * 12 to 17 today 18:00, and from 18 on tomorrow 12:00 via one added day. Example: at 19:30 it
     * returns today's 12:00 plus 24 hours.
     */
    public static long nextNoonTime() {
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        long timeStamp;
        if (currentHour < 12) {
            timeStamp = 0;
            c.set(Calendar.HOUR_OF_DAY, 12);
        } else if (currentHour < 18) {
            timeStamp = 0;
            c.set(Calendar.HOUR_OF_DAY, 18);
        } else {
            timeStamp = DateUtils.DAY_IN_MILLIS;
            c.set(Calendar.HOUR_OF_DAY, 12);
        }
        // Minutes and seconds are zeroed but milliseconds keep the current value, so the result
        // can be up to 999 ms past the hour.
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long time = c.getTimeInMillis();
        return timeStamp + time;
    }

    /**
     * Returns today at 20:00 before 8 pm, otherwise that time plus one day; for example, 21:15
     * gives tomorrow's 20:00.
     */
    public static long nextEveningTime() {
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        long timeStamp;
        if (currentHour < 20) {
            timeStamp = 0;
        } else {
            timeStamp = DateUtils.DAY_IN_MILLIS;
        }
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long time = c.getTimeInMillis();
        return timeStamp + time;
    }

    /**
     * Same "day:true" format as markFreeHintUsed, stored under startDCToday.
     */
    public static void markDailyChallengeStarted(Context context) {
        SharedPreferences pref = DailyChallengeStore.getPrefs(context);
        String today = CalendarDay.today().toString();
        pref.edit().putString("startDCToday", today + ":true").apply();
    }

    /**
     * Returns the "difficultyStats" object with only entries from the last week, or null when
     * nothing is stored or parsing fails. Keys are parsed as epoch milliseconds. A key that is not
     * a number throws NumberFormatException, which getDailyDifficulty's catch absorbs.
     */
    private static JSONObject loadRecentStats(Context context) {
        String statsJson = getString2(context, "difficultyStats", null);
        if (TextUtils.isEmpty(statsJson)) return null;
        try {
            // 统计最近一周
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long todayMillis = calendar.getTimeInMillis();
            JSONObject json = new JSONObject(statsJson);
            Iterator<String> itr = json.keys();
            // Keys are copied first so removals do not happen while json.keys() is being iterated.
            ArrayList<String> tmp = new ArrayList<>();
            while (itr.hasNext()) {
                tmp.add(itr.next());
            }
            for (String key : tmp) {
                long thatDay = Long.parseLong(key);
                // Keeps keys at or before today's midnight whose whole-day distance is at most 7.
                // A key 7.5 days back gives 7 and stays, and one 8 days back gives 8 and is
                // removed. Any key later than midnight today is removed.
                if ((todayMillis >= thatDay) && ((todayMillis - thatDay) / DateUtils.DAY_IN_MILLIS <= 7)) {
                    continue;
                }
                json.remove(key);
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws one difficulty; getDailyDifficulty returns the result directly.
     */
    public interface DifficultyPicker {
        GameDifficulty pick();
    }

    /**
     * Holds one WeightedDifficultyPicker per weightTable row, keyed 0 to 3 to match Easy,
     * Moderate, Hard and Challenge in getPickerFor.
     */
    private static class DifficultyPlanner {
        // 权重表：简单、中等、困难、挑战
        private static int[][] weightTable;

        static {
            // Each row sums to 100 and gives percent odds of Easy, Moderate, Hard and Challenge;
            // for example, row 2 for Hard draws Moderate 10, Hard 70, Challenge 20.
            weightTable = new int[][]{{65, 35, 0, 0}, {10, 70, 20, 0}, {0, 10, 70, 20}, {0, 0, 20, 80}};
        }

        /**
         * getDailyDifficulty uses the default picker when the week's total plays are at or below
         * this.
         */
        private int minSamples = 3;     // 采样下限
        private double threshold = 0.8;
        /**
         * Index of the default row, Moderate, used by getCurrentPicker and by getPickerFor for
         * unmatched difficulties.
         */
        private int defaultLevel = 1;
        private Map<Integer, DifficultyPicker> pickers;
        private static DifficultyPlanner instance;

        /**
         * Creates the singleton lazily but rebuilds the pickers map on every call, so callers get
         * a fresh picker per table row each time.
         */
        private static DifficultyPlanner getInstance() {
            if (instance == null) {
                instance = new DifficultyPlanner();
            }
            instance.pickers = new HashMap<>();
            for (int i = 0; i < weightTable.length; ++i) {
                instance.pickers.put(i, new WeightedDifficultyPicker(weightTable[i]));
            }
            return instance;
        }

        /**
         * Null only if pickers was never built; getInstance builds it before returning.
         */
        private DifficultyPicker getCurrentPicker() {
            if (pickers == null) {
                return null;
            }
            return pickers.get(defaultLevel);
        }

        private DifficultyPicker getPickerFor(GameDifficulty difficulty) {
            if (GameDifficulty.Easy == difficulty) {
                return pickers.get(0);
            } else if (GameDifficulty.Moderate == difficulty) {
                return pickers.get(1);
            } else if (GameDifficulty.Hard == difficulty) {
                return pickers.get(2);
            } else if (GameDifficulty.Challenge == difficulty) {
                return pickers.get(3);
            } else {
                return pickers.get(defaultLevel);
            }
        }
    }

    /**
     * Draws a level against cumulative weights. Example row {10,70,20,0}: bounds 10, 80, 100, 100.
     * A draw (0 to 99) of 45 is below 80 but not below 10, so Moderate.
     */
    private static class WeightedDifficultyPicker implements DifficultyPicker {
        private int[] weights;

        private WeightedDifficultyPicker(int[] weights) {
            this.weights = weights;
        }

        @Override
        public GameDifficulty pick() {
            int weightsEasy = weights[0];
            int weightsMedium = weights[1] + weightsEasy;
            int weightsHard = weights[2] + weightsMedium;
            int weightsExpert = weights[3] + weightsHard;

            Random rand = new Random();
            // nextInt needs a positive bound, which each row's total of 100 provides. A zero
            // weight gives an empty range, so row {65,35,0,0} only yields Easy or Moderate.
            int randomWeight = rand.nextInt(weightsExpert);

            if (randomWeight < weightsEasy) {
                return GameDifficulty.Easy;
            } else if (randomWeight < weightsMedium) {
                return GameDifficulty.Moderate;
            } else if (randomWeight < weightsHard) {
                return GameDifficulty.Hard;
            } else {
                return GameDifficulty.Challenge;
            }
        }
    }

    /***
     * Stores "value:count" under the key unless the same value is already stored with an equal or higher count.
     *
     * @return whether the value was recorded.
     */
    public static boolean tryRecord(Context context, String key, String curValue, int curCount) {
        // Delegates with force false; see recordIfAdvanced for the comparison.
        return recordIfAdvanced(context, key, curValue, curCount, false);
    }

    /**
     * Returns the stored count only when the stored "value:count" splits into exactly two parts
     * and its value equals recordedValue; otherwise it returns 0. A non-numeric count makes
     * parseInt throw.
     */
    public static int getRecordedCount(Context context, String key, String recordedValue) {
        int recordedCount = 0;
        String value = getString2(context, key, "");
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split(":");
            if (parts != null && parts.length == 2) {
                String oldValue = parts[0];
                if (oldValue.equals(recordedValue)) {
                    recordedCount = Integer.parseInt(parts[1]);
                }
            }
        }
        return recordedCount;
    }

    /**
     * Overwrites the record unless it has the same value and a count at least curCount while force
     * is false. Example: with "A:5" stored, ("A", 3) is rejected, ("A", 6) and ("B", 1) store the
     * new pair, and force stores ("A", 3) anyway. A stored string that does not split into two
     * parts is overwritten.
     */
    public static boolean recordIfAdvanced(Context context, String key, String curValue, int curCount, boolean force) {
        boolean recorded = true;
        String value = getString2(context, key, "");
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split(":");
            if (parts != null && parts.length == 2) {
                String oldValue = parts[0];
                if (oldValue.equals(curValue)) {
                    int oldCount = Integer.parseInt(parts[1]);
                    // We will update the record if the current challenge is an advanced one
                    if ((oldCount >= curCount) && !force) {
                        recorded = false;
                    }
                }
            }
        }
        if (recorded) {
            saveString(context, key, curValue + ":" + curCount);
        }
        return recorded;
    }
}
