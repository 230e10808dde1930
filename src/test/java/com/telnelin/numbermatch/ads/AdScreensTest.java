/*
 * Drives the win screen, the daily-challenge result screen and the game screen under Robolectric
 * with the ads-library config switches on, then checks which named analytics events were logged
 * and which activity was started. Each test starts from empty config values, logged events and
 * no-fill unit ids, then fetches remote config and drains the main looper. The counts of events
 * such as opengame_inter_ad_loaded and Open_Game_Ad show which ad loaded or showed, and the checks
 * on started activities show that the next screen waits until the ad has run.
 */
package com.telnelin.numbermatch.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.screens.YouWinScreenTest;
import com.telnelin.numbermatch.ui.DCCompleteActivity;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.YouWinActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ad library on, through the screens: open-game ad, price climbing, free-hint reward. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void adsLibraryOn() {
        // The config, event and no-fill collections are static, so they are emptied first;
        // anything left by an earlier test class would otherwise change what loads.
        clearServices();
        FirebaseRemoteConfig.values.put("use_ads_library_enable", "true");
        FirebaseRemoteConfig.values.put("open_game_ad_enable", "true");
        FirebaseRemoteConfig.values.put("show_inter_ad", "true");
        // Fetching turns the three switches above into the app's settings; idle lets the fetch's
        // posted callbacks run before any screen is built.
        RemoteConfigUtils.fetchRemoteConfig();
        idle();
    }

    @After
    public void clearServices() {
        FirebaseRemoteConfig.values.clear();
        FirebaseAnalytics.loggedEvents.clear();
        InterstitialAd.noFillUnitIds.clear();
    }

    /** Runs the main looper, at most max tasks: a retry loop with no end fails instead of hanging. */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 500 tasks means a load that keeps reposting itself ends the loop, and the
        // assertion below then fails the test.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("main looper still busy", looper.isIdle());
    }

    /**
     * Counts logged events by exact name; for example, one load followed by two retries gives 3
     * for opengame_inter_ad_loaded.
     */
    private static int count(String event) {
        int n = 0;
        for (Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) {
            if (event.equals(e.first)) n++;
        }
        return n;
    }

    /** The win screen as GameActivity.showYouWin starts it after a normal game. */
    private YouWinActivity startWinScreen() {
        YouWinActivity win = Robolectric.buildActivity(YouWinActivity.class, YouWinScreenTest.winIntent(app, 120)).setup().get();
        idle();
        return win;
    }

    @Test
    public void openGameAdFromTheBundledConfigShowsBeforeTheNextGame() {
        // A ready free-hint ad would take the open-game ad's turn.
        DailyChallengeStore.markFreeHintUsed(app);
        YouWinActivity win = startWinScreen();
        assertEquals(1, count("opengame_inter_ad_loaded"));

        win.findViewById(R.id.newGame).performClick();
        assertEquals(1, count("Open_Game_Ad"));
        // Right after the click nothing has started yet: the ad is shown first and the next game
        // waits for it to close.
        assertEquals(null, shadowOf(win).peekNextStartedActivity());
        idle();

        assertEquals(1, count("opengame_inter_ad_impr"));
        assertEquals(0, count("Open_Game_Ad_NotReady"));
        // Once the looper drains, the ad has closed, GameActivity is started and the win screen
        // finishes itself.
        Intent next = shadowOf(win).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(win.isFinishing());
    }

    @Test
    public void restartingAPartialDailyChallengeShowsTheOpenGameAdFirst() {
        DailyChallengeStore.markFreeHintUsed(app);
        Intent result = new Intent(app, DCCompleteActivity.class).putExtra("gameScore", 300)
                .putExtra("selectDay", CalendarDay.from(2024, 3, 5));
        DCCompleteActivity dc = Robolectric.buildActivity(DCCompleteActivity.class, result).setup().get();
        idle();

        // The collect button on this screen is the path these asserts follow into a new
        // daily-challenge game.
        dc.findViewById(R.id.btnCollect).performClick();
        assertEquals(1, count("Open_Game_Ad"));
        assertEquals(null, shadowOf(dc).peekNextStartedActivity());
        idle();

        assertEquals(1, count("opengame_inter_ad_impr"));
        Intent next = shadowOf(dc).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The started game must be the daily-challenge game, not a normal one.
        assertTrue(next.getBooleanExtra("isDCPlay", false));
        assertTrue(dc.isFinishing());
    }

    @Test
    public void priceClimbingStopsAtTheRetryLimit() {
        // With a retry limit of 2, the expected count is 1 first load plus 2 retries, which gives
        // 3 loaded events.
        FirebaseRemoteConfig.values.put("ui_control_config", "{\"top_ads_max_retry\":2}");
        // The top bid never fills, so each load comes in under the best price.
        InterstitialAd.noFillUnitIds.add("admob-open-game-inter");
        DailyChallengeStore.markFreeHintUsed(app);
        startWinScreen();
        // The first load, then one per retry.
        assertEquals(3, count("opengame_inter_ad_loaded"));
    }

    @Test
    public void freeHintAdGrantsThreeHints() {
        Intent intent = new Intent(app, GameActivity.class);
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
        // This extra, together with the free hint not being marked used in this test, is what
        // opens the offer dialog when the game starts.
        intent.putExtra("isHintRewardReady", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        int before = DailyChallengeStore.getRewardHints(app);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnWatch).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Measured against the count read before watching, so hints stored earlier in the run
        // don't affect the check.
        assertEquals(before + 3, DailyChallengeStore.getRewardHints(app));
        assertEquals(1, count("freeHintGotRewarded"));
        assertTrue(DailyChallengeStore.isFreeHintUsedToday(game));
    }
}
