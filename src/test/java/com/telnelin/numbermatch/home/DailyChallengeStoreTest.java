/*
 * Exercises DailyChallengeStore against the Robolectric application's storage. It covers per-day
 * statuses written with saveDailyStatus, read back one day at a time or from the whole status
 * JSON, and monthly counts of done days. It also covers the daily difficulty pick. That test
 * writes the difficultyStats entry itself, keyed by today's local midnight in milliseconds. It
 * then samples getDailyDifficulty many times, because the pick is random within a weight row and
 * only levels whose weight is zero can be asserted.
 */
package com.telnelin.numbermatch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyChallengeStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dayStatusesAndMonthCounts() throws Exception {
        CalendarDay first = CalendarDay.from(2023, 2, 1);
        // Nothing is saved for this day yet, so the supplied default "" comes back.
        assertEquals("", DailyChallengeStore.getDailyStatusValue(context, first, "dcGameStatus", ""));
        DailyChallengeStore.saveDailyStatus(context, first, "playing");
        assertTrue(DailyChallengeStore.isDailyGamePlaying(context, first));
        // Saving "done" over "playing" turns isDailyGamePlaying false, so a later status replaces
        // the earlier one for the same day.
        DailyChallengeStore.saveDailyStatus(context, first, "done");
        assertEquals("done", DailyChallengeStore.getDailyStatusValue(context, first, "dcGameStatus", ""));
        assertFalse(DailyChallengeStore.isDailyGamePlaying(context, first));
        // Another day's key does not read this one.
        assertEquals("", DailyChallengeStore.getDailyStatusValue(context, CalendarDay.from(2023, 2, 11), "dcGameStatus", ""));

        // Days 2 to 27 plus day 1 give 27 done days; one day of the month is still open, so
        // isMonthWithoutPlaying stays false.
        for (int d = 2; d <= 27; d++) {
            DailyChallengeStore.saveDailyStatus(context, CalendarDay.from(2023, 2, d), "done");
        }
        assertEquals(27, DailyChallengeStore.countDoneDaysInMonth(context, 2023, 2));
        assertFalse(DailyChallengeStore.isMonthWithoutPlaying(context, 2023, 2));
        DailyChallengeStore.saveDailyStatus(context, CalendarDay.from(2023, 2, 28), "done");
        // February 2023 has 28 days: now complete, and counted without rolling into March.
        assertTrue(DailyChallengeStore.isMonthWithoutPlaying(context, 2023, 2));
        assertEquals(28, DailyChallengeStore.countDoneDaysInMonth(context, 2023, 2));
        // March has no saved days, so 0 here also shows that the February 28 entry was not counted
        // as March.
        assertEquals(0, DailyChallengeStore.countDoneDaysInMonth(context, 2023, 3));

        // The JSON is read once; getDailyStatusValueFrom then looks a day up inside it, and given
        // a null object it returns the default, here "x".
        JSONObject json = DailyChallengeStore.getDailyStatusJson(context);
        assertEquals("done", DailyChallengeStore.getDailyStatusValueFrom(CalendarDay.from(2023, 2, 28), json, "dcGameStatus", ""));
        assertEquals("x", DailyChallengeStore.getDailyStatusValueFrom(CalendarDay.from(2023, 3, 1), null, "dcGameStatus", "x"));
    }

    @Test
    public void dailyDifficultyFollowsTheWeightRows() throws Exception {
        // No daily challenge yet: Easy.
        assertEquals(GameDifficulty.Easy, DailyChallengeStore.getDailyDifficulty(context));
        // Today's done status puts a daily challenge on record, after which the pick comes from
        // the stats rows instead of the first-challenge Easy.
        DailyChallengeStore.saveDailyStatus(context, CalendarDay.today(), "done");

        // Mostly hard plays pick the Hard row {0,10,70,20}, where Easy weighs nothing.
        saveStats(0, 0, 10, 0);
        // The pick is random, so 2000 draws make it very unlikely that a nonzero Easy weight would
        // go unseen.
        for (int i = 0; i < 2000; i++) {
            assertNotEquals(GameDifficulty.Easy, DailyChallengeStore.getDailyDifficulty(context));
        }
        // Mostly challenge plays pick the Challenge row {0,0,20,80}.
        saveStats(0, 0, 0, 10);
        for (int i = 0; i < 2000; i++) {
            GameDifficulty d = DailyChallengeStore.getDailyDifficulty(context);
            assertTrue(d == GameDifficulty.Hard || d == GameDifficulty.Challenge);
        }
        // With firstDCGame set, Easy comes back whatever the stored stats say.
        DailyChallengeStore.saveBoolean(context, "firstDCGame", true);
        assertEquals(GameDifficulty.Easy, DailyChallengeStore.getDailyDifficulty(context));
    }

    /**
     * Stores one day of play counts per difficulty under today's midnight key, replacing any
     * earlier difficultyStats value.
     */
    private void saveStats(int easy, int moderate, int hard, int challenge) throws Exception {
        // Zeroing the time fields makes the key the millisecond value of the start of today in the
        // default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        JSONObject counts = new JSONObject().put("easy", easy).put("moderate", moderate)
                .put("hard", hard).put("challenge", challenge);
        // The stored value has the form {"<midnight
        // ms>":{"easy":0,"moderate":0,"hard":10,"challenge":0}}.
        DailyChallengeStore.saveString(context, "difficultyStats",
                new JSONObject().put(String.valueOf(c.getTimeInMillis()), counts).toString());
    }
}
