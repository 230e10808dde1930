package com.telnelin.numbermatch;

import android.app.Application;

import ads.config.ConfigRegistry;
import ads.config2.ConfigController;
import ads.mediation.bidding.core.AdManager;

import com.telnelin.numbermatch.ads.AppAdFactory;
import com.telnelin.numbermatch.ads.nativead.NativeAdLayoutConfig;
import com.telnelin.numbermatch.notification.ReminderReceiver;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.util.AdsInitializer;

public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The ad stack: Audience Network, the ad manager and its factory, the ad config (read
        // once: a second read rebuilds the ads the screens hold), the native-ad layouts, and
        // Remote Config, whose fetch may bring a newer ad config for the next start.
        AdsInitializer.initialize(this);
        AdManager.init(this, new AppAdFactory());
        ConfigController.getInstance().refresh();
        ConfigRegistry.getInstance().register("weatherDetail", new NativeAdLayoutConfig());
        ConfigRegistry.getInstance().visit(ConfigController.getInstance());
        RemoteConfigUtils.fetchRemoteConfig();
        // The next general and daily-challenge reminders.
        ReminderReceiver.scheduleReminders(this);
    }
}
