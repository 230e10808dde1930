/*
 * Robolectric tests of the app's ad and analytics set-up. They cover the ad config that start-up
 * loads from a private file or the bundled asset, Unity interstitial and rewarded ads that share a
 * placement, and the Start_Game event logged from MainActivity. Shared state is reset around each
 * test: clearServices empties the Remote Config values and the logged Analytics events, and
 * forgetConfig drops the ConfigController singleton, so one test's config does not carry into the
 * next. restartApp acts as a new process by dropping that singleton and running MyApp.onCreate
 * again.
 */
package com.telnelin.numbermatch.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.app.ads.core.listener.AdEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.MyApp;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.config2.ConfigController;
import ads.config2.PlacementManager;
import ads.unity.UnityInterstitialAd;
import ads.unity.UnityRewardedAd;

import free.elemob.classic.number.match.puzzle.games.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad config and analytics as MyApp starts them, with Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * The Robolectric application; restartApp casts it to MyApp.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, clearing leftovers from earlier tests as well as from
     * this one.
     */
    @Before
    @After
    public void clearServices() {
        FirebaseRemoteConfig.values.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    /**
     * Runs the main looper's queued tasks, so posted callbacks and ad loads finish before the
     * asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configFileWinsOverTheAssetOnlyWithAHigherVersion() throws Exception {
        // A version 5 file with interval 15000 and a single placement replaces the asset's config.
        writeConfigFile(5, 15000);
        restartApp();
        assertEquals(15000, ConfigController.getInstance().getInt("bannerRefreshInterval"));
        assertEquals(1, PlacementManager.getInstance().placements.size());

        // A newer file that is JSON but not an ad config: the asset is used instead.
        try (FileOutputStream out = app.openFileOutput("adConfig.json", Context.MODE_PRIVATE)) {
            out.write("{\"version\":9,\"appVersionNeeded\":\"1.1.7\",\"adConfig\":{\"placementArray\":\"none\"}}".getBytes("UTF-8"));
        }
        restartApp();
        // With the malformed file set aside, the asset's values return: interval 28000 and its
        // gameBoardBanner placement.
        assertEquals(28000, ConfigController.getInstance().getInt("bannerRefreshInterval"));
        assertNotNull(PlacementManager.getInstance().getPlacement("gameBoardBanner"));

        // A valid file at version 0 is not newer than the asset, so the asset still wins.
        writeConfigFile(0, 15000);
        restartApp();
        assertEquals(28000, ConfigController.getInstance().getInt("bannerRefreshInterval"));
        assertNotNull(PlacementManager.getInstance().getPlacement("gameBoardBanner"));
    }

    private void writeConfigFile(int version, int interval) throws Exception {
        // The smallest valid config: one openGameBidding placement with a single admob
        // interstitial entry, plus the given banner interval under uxConfig.
        String json = "{\"version\":" + version + ",\"appVersionNeeded\":\"1.1.7\",\"adConfig\":{\"placementArray\":["
                + "{\"placementType\":\"openGameBidding\",\"adStack\":[{\"adPlatform\":\"admob\","
                + "\"adUnitType\":\"interstitial\",\"adUnitId\":\"x\",\"adPriority\":5}]}],"
                + "\"uxConfig\":{\"bannerRefreshInterval\":" + interval + "}}}";
        // MODE_PRIVATE overwrites the app-private file each time it is written.
        try (FileOutputStream out = app.openFileOutput("adConfig.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    /** A new process: the config is read anew at start-up. */
    private void restartApp() throws Exception {
        // Drops the held controller first, so onCreate reads the files again instead of reusing
        // the config it already has.
        forgetConfig();
        ((MyApp) app).onCreate();
    }

    /** The controller keeps the files it read; the next test's app starts without them. */
    @After
    public void forgetConfig() throws Exception {
        // Uses reflection to reach the private static instance field and null it, dropping the
        // held controller.
        Field instance = ConfigController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void unityAdsThatFailToShowReportTheClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row pairs two ads of one type, and each row goes through the same checks.
        InterAdBase[][] pairs = {{new UnityInterstitialAd(), new UnityInterstitialAd()}, {new UnityRewardedAd(), new UnityRewardedAd()}};
        for (InterAdBase[] pair : pairs) {
            List<BaseAd> closed = new ArrayList<>();
            AdEventListener listener = new AdEventListener() {
                public void onAdFailed(BaseAd ad) { }
                public void onAdLoaded(BaseAd ad) { }
                public void onAdShown(BaseAd ad) { }
                public void onAdClicked(BaseAd ad) { }
                public void onAdClosed(BaseAd ad) { closed.add(ad); }
            };
            // Two ads of one placement: the SDK keeps one load for it, so the second show fails.
            for (InterAdBase ad : pair) {
                // Both ads get the same adUnitId, so both loads target one placement.
                ad.adUnitId = "unity-shared-placement";
                ad.setListener(listener);
                ad.load(activity);
            }
            idle();
            // Both show calls return true; the second ad's failure to show is expected to arrive
            // as a close.
            assertTrue(pair[0].showAd(activity));
            assertTrue(pair[1].showAd(activity));
            idle();
            // One close per ad arrives, in show order, and the ad whose show failed is not ready
            // afterwards.
            assertEquals(Arrays.asList(pair[0], pair[1]), closed);
            assertFalse(pair[1].isReady());
        }
    }

    @Test
    public void startGameReportsTheSettingsFromPrefsAndRemoteConfig() {
        // Unset prefs read as on; Remote Config (mistake_limit_enable unset: off) rules the mistake
        // settings while the user has not taken them over in Settings.
        DailyChallengeStore.saveString(app, "uiMode", "night");
        // show_inter_ad set to true is expected to make the event's inter_ad field "on".
        FirebaseRemoteConfig.values.put("show_inter_ad", "true");
        // Fetches and then idles, so the Remote Config values are in place before MainActivity
        // starts.
        RemoteConfigUtils.fetchRemoteConfig();
        idle();

        // Home's daily-challenge Play, as the player starts a game.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        // Clicking dailyPlay starts a game, which logs Start_Game.
        main.findViewById(R.id.dailyPlay).performClick();
        idle();

        Pair<String, Bundle> last = null;
        // Keeps the last Start_Game event in case more than one was logged.
        for (Pair<String, Bundle> event : FirebaseAnalytics.loggedEvents) {
            if ("Start_Game".equals(event.first)) last = event;
        }
        assertNotNull(last);
        // Mistake limit and auto check are off from Remote Config, night_mode is on from the saved
        // uiMode, inter_ad is on, and the game is a Daily one at Easy.
        assertEquals("off", last.second.getString("mistake_limit"));
        assertEquals("off", last.second.getString("auto_check"));
        assertEquals("on", last.second.getString("night_mode"));
        assertEquals("on", last.second.getString("inter_ad"));
        assertEquals("Daily", last.second.getString("kind"));
        assertEquals("Easy", last.second.getString("level"));
    }
}
