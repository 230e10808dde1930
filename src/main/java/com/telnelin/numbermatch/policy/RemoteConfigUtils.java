/*
 * Reads feature flags and tuning values from Firebase Remote Config and keeps a copy of the ad
 * layer config in app storage. fetchRemoteConfig refreshes Remote Config at most every 30 minutes.
 * On success it passes the ads_layer_config string to applyRemoteConfig, stores the show_inter_ad
 * flag and, when DailyChallengeStore allows it, sets both mistake preferences. The getters read
 * whatever values are active at call time; the JSON-based ones parse ui_control_config on each
 * call and fall back to their own numbers when it is empty or unparsable.
 */
package com.telnelin.numbermatch.policy;

import android.content.Context;
import android.text.TextUtils;

import com.telnelin.numbermatch.MyApp;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.EmptyEventLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigUtils {

    /**
     * Compares dotted numeric versions part by part. For example, "1.1.7" against "1.2" stops at
     * the second part (1 < 2) and gives -1. When one version is a prefix of the other the longer
     * one wins, so "1.1" against "1.1.0" gives -1. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException, which this method passes on to its caller.
     */
    private static int compareVersions(String version1, String version2) {
        // 0 if equal, positive if version1 > version2, negative if version1 < version2
        int comparisonResult = 0;
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int minArrLength = Math.min(version1Array.length, version2Array.length);
        for (int i = 0; i < minArrLength; i++) {
            int version1Part = Integer.parseInt(version1Array[i]);
            int version2Part = Integer.parseInt(version2Array[i]);
            if (version1Part > version2Part) {
                comparisonResult = 1;
                break;
            } else if (version1Part < version2Part) {
                comparisonResult = -1;
                break;
            }
        }
        if (comparisonResult == 0 && version1Array.length != version2Array.length) {
            comparisonResult = version1Array.length >= version2Array.length ? 1 : -1;
        }
        return comparisonResult;
    }

    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 30 * 60 = 1800 seconds, so a fetch within 30 minutes of the last one is served from the
        // cached values instead of the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(30 * 60).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Everything below runs only when the fetch-and-activate task succeeds; on failure nothing
        // is saved and the stored preferences stay as they were.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String remoteAdLayerConfig = firebaseRemoteConfig.getString("ads_layer_config");
                applyRemoteConfig(remoteAdLayerConfig);
                // The open-game interstitial switch the screens and Start_Game read.
                DailyChallengeStore.saveBoolean(MyApp.getInstance(), "showInterAd", firebaseRemoteConfig.getBoolean("show_inter_ad"));
                // While DailyChallengeStore reports the setting as config-controlled, both mistake
                // preferences are forced to the value of mistake_limit_enable, overwriting any
                // stored value.
                if (DailyChallengeStore.isControlledByConfig(MyApp.getInstance())) {
                    if (!isMistakeLimitEnabled()) {
                        DailyChallengeStore.saveBoolean(MyApp.getInstance(), "pref_mistakes_limit", false);
                        DailyChallengeStore.saveBoolean(MyApp.getInstance(), "pref_mistakes_auto_check", false);
                    } else {
                        DailyChallengeStore.saveBoolean(MyApp.getInstance(), "pref_mistakes_limit", true);
                        DailyChallengeStore.saveBoolean(MyApp.getInstance(), "pref_mistakes_auto_check", true);
                    }
                }
            }
        });
    }

    /**
     * Each flag getter calls getInstance on every call and returns false if no instance comes
     * back, so none of them keeps a value between fetches.
     */
    public static boolean isBannerRefreshEnabled() {
        boolean isEnabled = false;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            isEnabled = firebaseRemoteConfig.getBoolean("banner_refresh_enabled");
        }
        return isEnabled;
    }

    public static boolean isAllFullScreen() {
        boolean enable = false;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig != null) {
            return remoteConfig.getBoolean("all_full_screen");
        }
        return enable;
    }


    public static long getInterAdsInterval() {
        // 60000 is used only when no instance is returned. Otherwise the result is whatever
        // getLong yields for inter_ads_interval, which Firebase reports as 0 when the key has no
        // value.
        long interval = 60000;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            interval = firebaseRemoteConfig.getLong("inter_ads_interval");
        }
        return interval;
    }

    /**
     * Parses ui_control_config as JSON on every call and returns rating_dialog_max_time. It
     * returns 3 when the string is empty, is not valid JSON or lacks the key. For example,
     * {"rating_dialog_max_time":4} gives 4, while a non-numeric value gives 3 through optInt.
     */
    public static int getRatingDialogMaxTime() {
        int defaultMaxShowNumber = 3;
        String uiControlConfig = getUiControlConfig();
        if (!TextUtils.isEmpty(uiControlConfig)) {
            try {
                JSONObject json = new JSONObject(uiControlConfig);
                if (json.has("rating_dialog_max_time")) {
                    return json.optInt("rating_dialog_max_time", defaultMaxShowNumber);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultMaxShowNumber;
    }

    public static boolean isMistakeLimitEnabled() {
        boolean enable = false;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            enable = firebaseRemoteConfig.getBoolean("mistake_limit_enable");
        }
        return enable;
    }

    public static boolean isOpenGameAdEnabled() {
        boolean isEnabled = false;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            isEnabled = firebaseRemoteConfig.getBoolean("open_game_ad_enable");
        }
        return isEnabled;
    }


    public static boolean isRateUsFilter() {
        boolean isEnabled = false;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            isEnabled = firebaseRemoteConfig.getBoolean("rate_us_filter");
        }
        return isEnabled;
    }

    /**
     * Same lookup as getRatingDialogMaxTime, for rating_show_game_interval, with 5 as the
     * fallback.
     */
    public static int getRatingShowGameInterval() {
        int defaultGameInterval = 5;
        String uiControlConfig = getUiControlConfig();
        if (!TextUtils.isEmpty(uiControlConfig)) {
            try {
                JSONObject json = new JSONObject(uiControlConfig);
                if (json.has("rating_show_game_interval")) {
                    return json.optInt("rating_show_game_interval", defaultGameInterval);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultGameInterval;
    }

    /**
     * Same lookup, for top_ads_max_retry, with 1 as the fallback.
     */
    public static int getTopAdsMaxRetry() {
        int defaultRetry = 1;
        String uiControlConfig = getUiControlConfig();
        if (!TextUtils.isEmpty(uiControlConfig)) {
            try {
                JSONObject json = new JSONObject(uiControlConfig);
                if (json.has("top_ads_max_retry")) {
                    return json.optInt("top_ads_max_retry", defaultRetry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultRetry;
    }

    /**
     * Returns an empty string when no instance is available; the JSON getters treat an empty
     * string as absent.
     */
    public static String getUiControlConfig() {
        String config = "";
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            config = firebaseRemoteConfig.getString("ui_control_config");
        }
        return config;
    }

    public static boolean isUseAdsLibraryEnabled() {
        boolean isEnabled = false;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig != null) {
            isEnabled = firebaseRemoteConfig.getBoolean("use_ads_library_enable");
        }
        return isEnabled;
    }

    /**
     * Overwrites adConfig.json in the app's private files directory with the raw string, encoded
     * in the platform default charset. Any failure is only printed, with no retry.
     */
    private static void saveRemoteConfig(String newRemoteConfigStr) {
        try {
            FileOutputStream fileOutputStream = MyApp.getInstance().openFileOutput("adConfig.json", Context.MODE_PRIVATE);
            fileOutputStream.write(newRemoteConfigStr.getBytes());
            fileOutputStream.close();
            EmptyEventLogger.logEvent("FirebaseUtils", "Save RemoteConfig successfully: " + newRemoteConfigStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the fetched string replaces the stored copy. It is saved when no file
     * exists, when the file is empty, or when its version is higher than the stored one (which
     * defaults to 0) and its appVersionNeeded, if present, is at most 1.1.7. Example: stored
     * version 3 and remote version 4 with appVersionNeeded "1.1.5" is saved; with "1.2.0" it is
     * skipped.
     */
    private static void applyRemoteConfig(String firebaseRemoteConfigStr) {
        File file = MyApp.getInstance().getFileStreamPath("adConfig.json");
        if (file != null && file.exists()) {
            try (FileInputStream fIn = MyApp.getInstance().openFileInput("adConfig.json");
                 InputStreamReader isr = new InputStreamReader(fIn);
                 BufferedReader buffreader = new BufferedReader(isr)) {
                String strLine = buffreader.readLine();
                StringBuilder buffer = new StringBuilder();
                // Lines are joined without their line breaks, which is enough to rebuild the JSON.
                while (strLine != null) {
                    buffer.append(strLine);
                    strLine = buffreader.readLine();
                }
                if (!TextUtils.isEmpty(buffer.toString())) {
                    JSONObject json = new JSONObject(buffer.toString());
                    int localVersion = 0;
                    if (json.has("version")) {
                        localVersion = json.getInt("version");
                    }

                    JSONObject remoteJson = new JSONObject(firebaseRemoteConfigStr);
                    // Once a non-empty local file exists, a remote string without a version key is
                    // never saved.
                    if (remoteJson.has("version")) {
                        int firebaseRemoteVersion = remoteJson.getInt("version");

                        if (firebaseRemoteVersion > localVersion) {
                            if (remoteJson.has("appVersionNeeded")) {
                                String appVersionNeeded = remoteJson.getString("appVersionNeeded");

                                if (compareVersions("1.1.7", appVersionNeeded) >= 0) {
                                    saveRemoteConfig(firebaseRemoteConfigStr);
                                }
                            } else {
                                saveRemoteConfig(firebaseRemoteConfigStr);
                            }
                        } else {
                            EmptyEventLogger.logEvent("FirebaseUtils", "Don't need update RemoteConfig: localVersion = " + localVersion + ", remoteVersion = " + firebaseRemoteVersion);
                        }
                    }
                } else {
                    saveRemoteConfig(firebaseRemoteConfigStr);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // Invalid JSON in either the stored file or the remote string ends up here and
                // leaves the stored copy unchanged.
                e.printStackTrace();
            }
        } else {
            // Without a local file the remote string is saved unparsed, even if it is empty or not
            // valid JSON.
            saveRemoteConfig(firebaseRemoteConfigStr);
        }
    }
}
