package com.telnelin.numbermatch.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.MyApp;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import ads.config2.ConfigController;
import ads.config2.PlacementManager;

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
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clearServices() {
        FirebaseRemoteConfig.values.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configFileWinsOverTheAssetOnlyWithAHigherVersion() throws Exception {
        writeConfigFile(5, 15000);
        restartApp();
        assertEquals(15000, ConfigController.getInstance().getInt("bannerRefreshInterval"));
        assertEquals(1, PlacementManager.getInstance().placements.size());

        writeConfigFile(0, 15000);
        restartApp();
        assertEquals(28000, ConfigController.getInstance().getInt("bannerRefreshInterval"));
        assertNotNull(PlacementManager.getInstance().getPlacement("gameBoardBanner"));
    }

    private void writeConfigFile(int version, int interval) throws Exception {
        String json = "{\"version\":" + version + ",\"appVersionNeeded\":\"1.1.7\",\"adConfig\":{\"placementArray\":["
                + "{\"placementType\":\"openGameBidding\",\"adStack\":[{\"adPlatform\":\"admob\","
                + "\"adUnitType\":\"interstitial\",\"adUnitId\":\"x\",\"adPriority\":5}]}],"
                + "\"uxConfig\":{\"bannerRefreshInterval\":" + interval + "}}}";
        try (FileOutputStream out = app.openFileOutput("adConfig.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    /** A new process: the config is read anew at start-up. */
    private void restartApp() throws Exception {
        forgetConfig();
        ((MyApp) app).onCreate();
    }

    /** The controller keeps the files it read; the next test's app starts without them. */
    @After
    public void forgetConfig() throws Exception {
        Field instance = ConfigController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void startGameReportsTheSettingsFromPrefsAndRemoteConfig() {
        // Unset prefs read as on; Remote Config (mistake_limit_enable unset: off) rules the mistake
        // settings while the user has not taken them over in Settings.
        DailyChallengeStore.saveString(app, "uiMode", "night");
        FirebaseRemoteConfig.values.put("show_inter_ad", "true");
        RemoteConfigUtils.fetchRemoteConfig();
        idle();

        // Home's daily-challenge Play, as the player starts a game.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        main.findViewById(R.id.dailyPlay).performClick();
        idle();

        Pair<String, Bundle> last = null;
        for (Pair<String, Bundle> event : FirebaseAnalytics.loggedEvents) {
            if ("Start_Game".equals(event.first)) last = event;
        }
        assertNotNull(last);
        assertEquals("off", last.second.getString("mistake_limit"));
        assertEquals("off", last.second.getString("auto_check"));
        assertEquals("on", last.second.getString("night_mode"));
        assertEquals("on", last.second.getString("inter_ad"));
        assertEquals("Daily", last.second.getString("kind"));
        assertEquals("Easy", last.second.getString("level"));
    }
}
