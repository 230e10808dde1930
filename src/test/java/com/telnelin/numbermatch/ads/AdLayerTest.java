package com.telnelin.numbermatch.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.MyApp;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.config2.ConfigController;
import ads.config2.PlacementManager;
import ads.mediation.bidding.core.AdManager;
import ads.mediation.bidding.core.listener.AdEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad layer as MyApp starts it: bundled config, bids, loads, shows, Remote Config, analytics. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    @After
    public void clearServices() {
        FirebaseRemoteConfig.values.clear();
        FirebaseAnalytics.loggedEvents.clear();
        InterstitialAd.noFillUnitIds.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the events a screen hears, and asks for the ad when the bid answers, as the screens do. */
    private AdEventListener screenListener() {
        return new AdEventListener() {
            @Override public void onStarted() { events.add("started"); }
            @Override public void onLoaded(BaseAd ad) { events.add("loaded " + ad.adPlatform + " " + ad.priority); }
            @Override public void onShown(BaseAd ad) { events.add("shown " + ad.adPlatform); }
            @Override public void onFailed(BaseAd ad) { events.add("failed"); }
            @Override public void onRewarded(RewardItem item) { events.add("rewarded"); }
            @Override public void onClosed(BaseAd ad) { events.add("closed " + ad.adPlatform); }
        };
    }

    private InterAdBase bidAndLoad(String placement, FrameLayout container) {
        List<InterAdBase> loaded = new ArrayList<>();
        AdEventListener screen = screenListener();
        PreloadManager.getInstance().preload(placement, app, (p, success, maxBid) -> {
            events.add("bid " + p + " " + success + " " + maxBid);
            AdManager.loadBidding(app, p, container, new AdEventListener() {
                @Override public void onStarted() { screen.onStarted(); }
                @Override public void onLoaded(BaseAd ad) { loaded.add((InterAdBase) ad); screen.onLoaded(ad); }
                @Override public void onShown(BaseAd ad) { screen.onShown(ad); }
                @Override public void onFailed(BaseAd ad) { screen.onFailed(ad); }
                @Override public void onRewarded(RewardItem item) { screen.onRewarded(item); }
                @Override public void onClosed(BaseAd ad) { screen.onClosed(ad); }
            }, true, false);
        }, 0);
        idle();
        return loaded.isEmpty() ? null : loaded.get(0);
    }

    @Test
    public void bundledInterstitialIsBidLoadedShownAndClosed() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        // The top-priced unit has no fill: the bid still settles on the next one.
        InterstitialAd.noFillUnitIds.add("admob-new-game-inter");

        InterAdBase ad = bidAndLoad("newGameAfterWinBidding", container);
        assertNotNull(ad);
        assertTrue(ad.isReady());
        assertTrue(ad.showAd(screen));
        idle();

        assertEquals(List.of("bid newGameAfterWinBidding true 50", "started", "loaded fb 40",
                "shown fb", "closed fb"), events);
    }

    @Test
    public void rewardedAdGrantsItsRewardBeforeClosing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterAdBase ad = bidAndLoad("freeHintRewardBidding", new FrameLayout(screen));
        events.clear();
        assertTrue(ad.showAd(screen));
        idle();
        assertEquals(List.of("shown admob", "rewarded", "closed admob"), events);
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
        Field instance = ConfigController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((MyApp) app).onCreate();
    }

    @Test
    public void startGameReportsTheSettingsFromPrefsAndRemoteConfig() {
        // Unset prefs read as on; Remote Config (mistake_limit_enable unset: off) rules the mistake
        // settings while the user has not taken them over in Settings.
        DailyChallengeStore.saveString(app, "uiMode", "night");
        FirebaseRemoteConfig.values.put("show_inter_ad", "true");
        RemoteConfigUtils.fetchRemoteConfig();
        idle();

        Intent intent = new Intent();
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Hard.name());
        intent.putExtra("isDCPlay", true);
        AnalyticsLogger.logGameStartFromIntent(app, intent);

        Pair<String, Bundle> last = FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1);
        assertEquals("Start_Game", last.first);
        assertEquals("off", last.second.getString("mistake_limit"));
        assertEquals("off", last.second.getString("auto_check"));
        assertEquals("on", last.second.getString("night_mode"));
        assertEquals("on", last.second.getString("inter_ad"));
        assertEquals("Daily", last.second.getString("kind"));
        assertEquals("Hard", last.second.getString("level"));
    }
}
