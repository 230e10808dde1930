/*
 * Hosts the main screen, where a bottom navigation bar swaps a home fragment and a daily challenge
 * fragment in the container. It also decides whether a full-screen ad runs before a game starts.
 * launchGame either starts GameActivity through startGameActivity or shows an open-game ad first,
 * keeping the intent in pendingIntent so the ad's close or show-failure callback can start the
 * game afterwards. Remote config picks one of two ad paths: PreloadManager preloads that report to
 * onBiddingResult and then load through AdManager.loadBidding, or a Google Mobile Ads interstitial
 * with a rewarded ad for the free hint. Play requests from the daily fragment wait in the play
 * fields until the daily tab is next built, and those fields survive recreation through the saved
 * instance state.
 */
package com.telnelin.numbermatch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.mediation.bidding.core.AdManager;
import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.mediation.bidding.core.listener.AdEventListener;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.ads.PreloadManager;
import com.telnelin.numbermatch.ads.RewardedAdHelper;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.dailychallenge.DailyChallengeFragment;
import com.telnelin.numbermatch.ui.dailychallenge.HomeFragment;
import com.telnelin.numbermatch.ui.listener.GameLaunchListener;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * The activity plays three listener roles: game launches arrive in launchGame, daily play requests
 * in onPlayRequested, and bidding outcomes for both ad placements in onBiddingResult.
 */
public class MainActivity extends AppCompatActivity implements GameLaunchListener, DailyChallengeFragment.PlayListener, AdManager.BiddingListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private BottomNavigationView bottomNavigation;
    private View bottomMask;
    private RelativeLayout progressContainer;
    /**
     * Analytics event names that the open-game bidding callbacks log when a load succeeds or
     * fails.
     */
    private static final String interAdLoadedEvent = "opengame_inter_ad_loaded";
    private static final String interAdLoadFailedEvent = "opengame_inter_ad_load_failed";
    /**
     * Set only when a load succeeds, and nulled on load failure, on dismissal and on show failure,
     * so each loaded interstitial is shown at most once.
     */
    private InterstitialAd interstitialAd;

    /**
     * These keys are written in onSaveInstanceState and read back in onCreate, so each pair must
     * stay the same.
     */
    private static final String selectedItemIdKey = "selectedItemId";
    private static final String playYearKey = "dcPlayYear";
    private static final String playMonthKey = "dcPlayMonth";
    private static final String playDayKey = "dcPlayDay";
    private static final String dayStatusKey = "dcDayStatus";
    private static final String monthDoneKey = "dcMonthDone";
    private static final String dcYearKey = "dcYear";
    private static final String dcMonthKey = "dcMonth";

    /**
     * Year and month the daily tab opens on when no play request is pending. Intent extras or
     * saved state can overwrite them, and they go back to today after every daily-tab build.
     */
    private int dcYear = CalendarDay.today().getYear();
    private int dcMonth = CalendarDay.today().getMonth();
    /**
     * Item id of the last selected tab; onBackPressed compares it with the first menu item.
     */
    private int selectedItemId;
    /**
     * A value of -1 means no play request is pending. onPlayRequested sets these fields, the next
     * daily-tab selection uses them up, and selecting home or pressing back clears them.
     */
    private int playYear = -1;
    private int playMonth = -1;
    private int playDay = -1;
    private String dayStatus = "playing";
    private boolean monthDone = false;
    /**
     * Makes the next daily-tab build open on today's day once. It is set by the showTodayDCWin
     * extra or by launching today's daily challenge, and it is not saved across recreation.
     */
    private boolean showTodayDcWin = false;
    /**
     * Set at the end of onCreate, because loadAds has already started loading there; the first
     * onResume then only clears it.
     */
    private boolean skipNextResume = false;
    /**
     * True from an open-game ad's show callback until its close or dismiss callback; onResume
     * reads it to choose how much to reload.
     */
    private boolean interAdShowing = false;
    /**
     * Intent for the game launch that waits behind an ad on screen. A null value makes
     * startGameActivity build a continue-game intent.
     */
    private Intent pendingIntent;

    // Bidding ad state
    private InterAdBase openGameBidAd;
    /**
     * Latest loaded ad for each placement. Every onLoaded replaces it, and onDestroy resets it.
     */
    private InterAdBase freeHintBidAd;
    private View decorView;
    /**
     * Highest bid reported by a successful bidding result. It stays 0 until a positive maxBid
     * arrives.
     */
    private int openGameMaxBids = 0;
    private int freeHintMaxBids = 0;
    /**
     * Priority of the last loaded ad, used as the floor when preloading again.
     */
    private int openGameBidPrice = 0;
    private int freeHintBidPrice = 0;
    /**
     * Counts the re-preloads started from onLoaded against the remote-config cap. Nothing here
     * resets them, so the cap holds for the life of the activity.
     */
    private int openGameBidRetries = 0;
    private int freeHintBidRetries = 0;

    /**
     * Called by the decor view's system UI listener. It re-applies the immersive flags only when
     * the bars have become visible again (flags equal to SYSTEM_UI_FLAG_VISIBLE) and the
     * full-screen setting is on.
     */
    private void applySystemUiVisibility(int visibility) {
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            View view = this.decorView;
            if (view != null) {
                view.setSystemUiVisibility(getSystemUiFlags());
            }
        }
    }

    /**
     * Layout flags let content draw under the status and navigation bars, the hide flags remove
     * both bars, and the sticky immersive flag lets a swipe show them only briefly.
     */
    private int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Called after each interstitial load, because the full-screen callback belongs to one ad
     * object. The ad is read into a local so the null check and the call use the same instance.
     */
    private void setupInterAdCallback() {
        final InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Order matters here: the progress cover is hidden and the used ad dropped
                    // before the game starts with the waiting intent.
                    interAdShowing = false;
                    if (progressContainer != null) progressContainer.setVisibility(View.GONE);
                    interstitialAd = null;
                    startGameActivity(pendingIntent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // The ad is dropped so onResume loads a fresh one, and the game starts at once.
                    interstitialAd = null;
                    startGameActivity(pendingIntent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interAdShowing = true;
                    // Stores the time of this impression under "lastInterAdsShowTime".
                    DailyChallengeStore.saveLong(MainActivity.this, "lastInterAdsShowTime", System.currentTimeMillis());
                    // The progress cover stays behind the ad, so dismissal returns to a loading
                    // view rather than the tabs.
                    if (progressContainer != null) progressContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Locks or unlocks every tab at once. onCreate locks them while the "firstGame" flag is set,
     * and onResume unlocks them once it is cleared.
     */
    private void setMenuEnabled(boolean enabled){
        for(int i =0;i<bottomNavigation.getMenu().size();i++){
            bottomNavigation.getMenu().getItem(i).setEnabled(enabled);
        }
    }

    /**
     * A true result makes launchGame skip the open-game ad. With the bidding library on, a ready
     * free-hint bid ad counts only while the free hint is unused today. In every other case the
     * answer is whether RewardedAdHelper holds a rewarded ad.
     */
    private boolean hasReadyAd() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled() && freeHintBidAd != null && freeHintBidAd.isReady() && !DailyChallengeStore.isFreeHintUsedToday(this)) {
            return true;
        }
        return RewardedAdHelper.getInstance().getRewardedAd() != null;
    }

    /**
     * A null intent, as passed when an ad closes with nothing waiting, becomes a continue-game
     * launch. The hint-reward extra is added only when today's free hint is unused and the bidding
     * free-hint ad is ready.
     */
    private void startGameActivity(Intent intent) {
        if (intent == null) {
            intent = new Intent(this, GameActivity.class);
            intent.putExtra("isContinue", true);
        }
        if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
            AnalyticsLogger.logEvent("Free_Hint_Ad");
            boolean hasFreeHint = false;
            if (freeHintBidAd != null && freeHintBidAd.isReady()) {
                hasFreeHint = true;
            } else {
                AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
            }
            if (hasFreeHint) {
                intent.putExtra("isHintRewardReady", true);
            }
        }
        startActivity(intent);
    }

    /**
     * Preloads use a floor of 0 and pass this activity as listener, so their outcomes come back
     * through onBiddingResult. The free-hint placement loads only while today's hint is unused.
     */
    private void loadAds() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            // Preload via the bidding ads library
            if (RemoteConfigUtils.isOpenGameAdEnabled()) {
                PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(),this,0);
            }
            if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(),this,0);
            }
        } else {
            // Google Mobile Ads interstitial
            loadInterstitial();

            // Rewarded ad for the free hint
            if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                RewardedAdHelper.getInstance().loadRewardedAd(getApplicationContext());
            }
        }
    }

    private void loadInterstitial() {
        // On success the ad is stored and gets its show callbacks. On failure it is nulled, so
        // onResume will try again.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        setupInterAdCallback();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Loads the open-game ad through the bidding library into the container view. The callbacks
     * below keep openGameBidAd, interAdShowing and the progress cover in step.
     */
    private void loadOpenGameBidding() {
        AdManager.loadBidding(
                getApplicationContext(),
                "openGameBidding",
                findViewById(R.id.container),
                new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd ad) {
                        super.onLoaded(ad);
                        if (ad instanceof InterAdBase) {
                            openGameBidAd = (InterAdBase) ad;
                            openGameBidPrice = openGameBidAd.priority;
                        }
                        // Climbs toward the best reported bid. For example, with maxBid 500,
                        // loaded priority 300 and 0 retries under a cap of 2, it preloads again
                        // with floor 300 and counts 1 retry. A load at priority 500 is not below
                        // the max, so climbing stops.
                        if (openGameBidPrice < openGameMaxBids && openGameBidRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            ++openGameBidRetries;
                            PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), MainActivity.this, openGameBidPrice);
                        }
                        AnalyticsLogger.logEvent(interAdLoadedEvent);
                    }

                    @Override
                    public void onShown(BaseAd ad) {
                        super.onShown(ad);
                        interAdShowing = true;
                        if (progressContainer != null) progressContainer.setVisibility(View.VISIBLE);

                        AnalyticsLogger.logEvent("opengame_inter_ad_impr");
                    }

                    @Override
                    public void onFailed(BaseAd ad) {
                        super.onFailed(ad);
                        // The preload record is cleared before preloading again at floor 0, which
                        // restarts bidding for this placement from the bottom.
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), MainActivity.this, 0);
                        AnalyticsLogger.logEvent(interAdLoadFailedEvent);
                    }

                    @Override
                    public void onClosed(BaseAd ad) {
                        super.onClosed(ad);
                        interAdShowing = false;
                        if (progressContainer != null) progressContainer.setVisibility(View.GONE);
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        // Unlike the other preload calls, no listener is passed here. The game
                        // then starts with the intent that launchGame kept.
                        PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), null, 0);
                        startGameActivity(pendingIntent);
                    }
                },
                true,
                false
        );
    }

    /**
     * Same loading and bid-climbing scheme as the open-game placement, using the free-hint fields.
     * No show or close handling is attached here.
     */
    private void loadFreeHintBidding() {
        AdManager.loadBidding(
                getApplicationContext(),
                "freeHintRewardBidding",
                findViewById(R.id.container),
                new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd ad) {
                        super.onLoaded(ad);
                        if (ad instanceof InterAdBase) {
                            freeHintBidAd = (InterAdBase) ad;
                            freeHintBidPrice = freeHintBidAd.priority;
                        }
                        if (freeHintBidPrice < freeHintMaxBids && freeHintBidRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            ++freeHintBidRetries;
                            PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(), MainActivity.this, freeHintBidPrice);
                        }
                    }

                    @Override
                    public void onFailed(BaseAd ad) {
                        super.onFailed(ad);
                        PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                        PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(), MainActivity.this, 0);
                    }
                },
                true,
                false);
    }

    /**
     * Field lambda so the same listener object can be registered in onCreate.
     */
    NavigationBarView.OnItemSelectedListener navListener = item -> onNavItemSelected(item);

    /**
     * Returning true marks the item as selected. Any other item returns false, and the bar keeps
     * its previous selection.
     */
    private boolean onNavItemSelected(@NonNull MenuItem item) {
        selectedItemId = item.getItemId();
        if (item.getItemId() == R.id.navigation_home) {

            // The stored "currentView" value, or "Unknown", is logged as the source of the tab
            // click.
            String src = DailyChallengeStore.getString2(this, "currentView", "Unknown");
            AnalyticsLogger.logEventWithParam("BNaviBtnHome_Click", "src", src);
            // Going home drops any pending play request, so the next daily-tab visit opens the
            // default month.
            playYear = -1;
            playMonth = -1;
            playDay = -1;
            dayStatus = "playing";
            monthDone = false;
            showFragment(HomeFragment.newInstance());
            return true;

        } else if (item.getItemId() == R.id.navigation_daily) {

            String src = DailyChallengeStore.getString2(this, "currentView", "Unknown");
            AnalyticsLogger.logEventWithParam("BNaviBtnDaily_Click", "src", src);
            // A play request from the daily fragment is used once. It needs a positive year and
            // month, while the day may stay -1. All five fields are reset after the fragment is
            // built, and so is a pending today-win jump, which this build already serves.
            if(playYear > 0 && playMonth > 0){
                showTodayDcWin = false;

                showFragment(DailyChallengeFragment.newInstance(playYear, playMonth, playDay, dayStatus, monthDone));
                playYear = -1;
                playMonth = -1;
                playDay = -1;
                dayStatus = "playing";
                monthDone = false;
            }
            else{
                // Open today's cell once after a daily challenge win
                if(showTodayDcWin){
                    showTodayDcWin = false;
                    showFragment(DailyChallengeFragment.newInstance(dcYear,dcMonth,CalendarDay.today().getDay(),"",false));

                }else{
                    showFragment(DailyChallengeFragment.newInstance(dcYear, dcMonth,-1,"",false));
                }
            }
            // Runs after every daily build, so a month from an intent or saved state is used only
            // once.
            dcYear = CalendarDay.today().getYear();
            dcMonth = CalendarDay.today().getMonth();

            return true;
        }
        return false;
    }
    /**
     * Replaces whatever the container holds. commit is asynchronous and, under FragmentManager
     * rules, throws if it runs after the state has been saved.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    // === DailyChallengeFragment.PlayListener ===
    @Override
    public void onPlayRequested(int year, int month, int day, String dayStatus, boolean monthDone) {
        // Only records the request; nothing is shown until the daily tab is selected and
        // onNavItemSelected passes these values to the fragment.
        this.playYear = year;
        this.playMonth = month;
        this.playDay = day;
        this.dayStatus = dayStatus;
        this.monthDone = monthDone;
    }


    // === AdManager.BiddingListener ===
    @Override
    public void onBiddingResult(String token, boolean success, int maxBid) {
        // A failed bid preloads the same placement again, with the last loaded price as floor (0
        // before any load).
        if (!success) {
            if ("openGameBidding".equals(token)) {
                PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(),
                        this, openGameBidPrice);
            } else if ("freeHintRewardBidding".equals(token)) {
                PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(),
                        this, freeHintBidPrice);
            }
            return;
        }
        if ("openGameBidding".equals(token)) {
            // A zero or negative maxBid keeps the previous best bid, so the climbing check in
            // onLoaded still compares against the last positive value.
            if (maxBid > 0) openGameMaxBids = maxBid;
            // Each successful bid starts a fresh load, whose onLoaded replaces the stored ad and
            // price.
            loadOpenGameBidding();
        }
        // These two checks are separate, and a token matches at most one of them.
        if ("freeHintRewardBidding".equals(token)) {
            if (maxBid > 0) freeHintMaxBids = maxBid;
            loadFreeHintBidding();
        }
    }

    /**
     * Back always clears the pending play request. From any other tab it returns home; from the
     * first tab it leaves the activity.
     */
    @Override
    public void onBackPressed() {
        MenuItem firstItem = bottomNavigation.getMenu().getItem(0);
        playYear = -1;
        playMonth = -1;
        playDay = -1;
        dayStatus = "playing";
        monthDone = false;
        if (selectedItemId != firstItem.getItemId()) {
            showFragment(HomeFragment.newInstance());
            // setSelectedItemId also fires navListener, so onNavItemSelected runs its home branch
            // as well.
            bottomNavigation.setSelectedItemId(firstItem.getItemId());}
        else {
            // On Android 10, when this activity is the task root, it finishes with
            // finishAfterTransition instead of the default back handling.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && isTaskRoot()) {
                finishAfterTransition();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Order of setup: views, the first-game lock, then saved state or intent extras to pick the
     * tab, the first-open record, the immersive listener, the resume skip, and finally ad loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigation =  findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(navListener);
        bottomMask = findViewById(R.id.bottomMask);

        // During the first game the tabs are disabled and a mask covers them; onResume removes
        // both once the flag is false.
        if(DailyChallengeStore.getBoolean2(this, "firstGame", false)){
            setMenuEnabled(false);
            if (bottomMask != null) bottomMask.setVisibility(View.VISIBLE);
        }
        progressContainer =  findViewById(R.id.progressContainer);

        Intent intent =  getIntent();
        // Saved state takes priority over intent extras. Selecting the restored item runs
        // onNavItemSelected, which builds the fragment from the restored fields.
        if (savedInstanceState != null) {
            dcYear = savedInstanceState.getInt(dcYearKey, CalendarDay.today().getYear());
            dcMonth = savedInstanceState.getInt(dcMonthKey, CalendarDay.today().getMonth());
            playYear = savedInstanceState.getInt(playYearKey, -1);
            playMonth = savedInstanceState.getInt(playMonthKey, -1);
            playDay = savedInstanceState.getInt(playDayKey, -1);
            dayStatus = savedInstanceState.getString(dayStatusKey, "playing");
            monthDone = savedInstanceState.getBoolean(monthDoneKey, false);
            selectedItemId = savedInstanceState.getInt(selectedItemIdKey, bottomNavigation.getMenu().getItem(0).getItemId());
            bottomNavigation.setSelectedItemId(selectedItemId);
        } else if (intent != null && intent.hasExtra("isFromTrophyRoom") && intent.getBooleanExtra("isFromTrophyRoom", false)) {
            dcYear = intent.getIntExtra("dcYear", CalendarDay.today().getYear());
            dcMonth = intent.getIntExtra("dcMonth", CalendarDay.today().getMonth());
            selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
            bottomNavigation.setSelectedItemId(selectedItemId);
        } else if (intent != null && intent.hasExtra("isFromWinDC") && intent.getBooleanExtra("isFromWinDC", false)) {
            dcYear = intent.getIntExtra("dcYear", CalendarDay.today().getYear());
            dcMonth = intent.getIntExtra("dcMonth", CalendarDay.today().getMonth());
            selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
            bottomNavigation.setSelectedItemId(selectedItemId);
        } else if (intent != null && intent.hasExtra("showTodayDCWin") && intent.getBooleanExtra("showTodayDCWin", false)){
            dcYear = intent.getIntExtra("dcYear", CalendarDay.today().getYear());
            dcMonth = intent.getIntExtra("dcMonth", CalendarDay.today().getMonth());
            showTodayDcWin = true;
            selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
            bottomNavigation.setSelectedItemId(selectedItemId);
        } else if (intent != null && intent.hasExtra("isDCPlay") && intent.getBooleanExtra("isDCPlay", false)) {
            // For notification launches the view source is set to "notification" and the click is
            // logged with the push time from "targetTime", or the current time when that extra is
            // missing.
            if (intent.hasExtra("isFromNotification") && intent.getBooleanExtra("isFromNotification", false)) {
                DailyChallengeStore.saveString(this, "currentView", "notification");
                long pushTimeMillis = System.currentTimeMillis();
                if (intent.hasExtra("targetTime")) {
                    pushTimeMillis = intent.getLongExtra("targetTime", System.currentTimeMillis());
                }
                AnalyticsLogger.logNotificationClick(pushTimeMillis, "dc_notification_content");
            }
            selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
            bottomNavigation.setSelectedItemId(selectedItemId);
        } else {
            if (intent != null && intent.hasExtra("isFromNotification") && intent.getBooleanExtra("isFromNotification", false)) {
                DailyChallengeStore.saveString(this, "currentView", "notification");
                long pushTimeMillis = System.currentTimeMillis();
                if (intent.hasExtra("targetTime")) {
                    pushTimeMillis = intent.getLongExtra("targetTime", System.currentTimeMillis());
                }
                AnalyticsLogger.logNotificationClick(pushTimeMillis, "notification_content");
            }
            // In the default case the home fragment is shown directly and no item is selected, so
            // the listener does not run; only selectedItemId is recorded.
            showFragment(HomeFragment.newInstance());

            selectedItemId = bottomNavigation.getMenu().getItem(0).getItemId();
        }

        // Runs only on the very first launch, recording the first-open time once.
        if(DailyChallengeStore.getBoolean2(this, "isFirstOpen", true)){
            DailyChallengeStore.saveBoolean(this, "isFirstOpen", false);
            DailyChallengeStore.saveLong(this, "firstOpenTime", System.currentTimeMillis());
        }

        // The decor view is kept so that the UI listener and focus changes can re-apply the
        // immersive flags.
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this::applySystemUiVisibility);
        skipNextResume = true;
        // No ads load during the first game; onResume loads them on later resumes.
        if(!DailyChallengeStore.getBoolean2(this, "firstGame", false)){
            loadAds();
        }
        DailyChallengeStore.recordOpenDate(this);

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the held bidding ads when the activity is destroyed.
        if (openGameBidAd != null) openGameBidAd.reset();
        if (freeHintBidAd != null) freeHintBidAd.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Night mode follows the stored "uiMode" value on every resume, and anything but "night"
        // means day.
        String appTheme = DailyChallengeStore.getString2(this, "uiMode", "day");
        if ("night".equals(appTheme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (skipNextResume) {
            skipNextResume = false;
        } else if (!interAdShowing || (openGameBidAd != null && !(openGameBidAd.getContext() instanceof MainActivity))) {
            if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
                loadOpenGameBidding();
                loadFreeHintBidding();
            } else {
                if (interstitialAd == null) {
                    loadInterstitial();
                }
            }
        } else if (RemoteConfigUtils.isUseAdsLibraryEnabled()){
            if (openGameBidAd == null || !openGameBidAd.isReady()) {
                loadOpenGameBidding();
            }
        } else {
            if (interstitialAd == null) {
                loadInterstitial();
            }
        }
        if(!DailyChallengeStore.getBoolean2(this, "firstGame", false)){
            setMenuEnabled(true);
            if (bottomMask != null) bottomMask.setVisibility(View.GONE);
        }
        // The today jump stays pending only if today's challenge is stored as "done"; then the
        // daily tab is selected and its build uses up the flag. Otherwise the flag is dropped.
        if(showTodayDcWin){
            String todayStatus = DailyChallengeStore.getDailyStatusValue(this, CalendarDay.today(), "dcGameStatus", "");
            if("done".equals(todayStatus)){
                dcYear = CalendarDay.today().getYear();
                dcMonth = CalendarDay.today().getMonth();
                selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
                bottomNavigation.setSelectedItemId(selectedItemId);
            }else{
                showTodayDcWin = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same fields onCreate reads back. showTodayDcWin and interAdShowing are not
        // saved and start as false after recreation.
        outState.putInt(selectedItemIdKey, selectedItemId);
        outState.putInt(playYearKey, playYear);
        outState.putInt(playMonthKey, playMonth);
        outState.putInt(playDayKey, playDay);
        outState.putString(dayStatusKey, dayStatus);
        outState.putBoolean(monthDoneKey, monthDone);
        outState.putInt(dcYearKey, dcYear);
        outState.putInt(dcMonthKey, dcMonth);
        super.onSaveInstanceState(outState);
    }

    /**
     * Finishes the activity when the system closes dialogs with the reason "homekey", which is
     * sent when the home key is pressed.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) &&
                    (TextUtils.equals(intent.getStringExtra(reasonKey), homeKeyValue))) {
                // Skips the call when the activity is already finishing, so finish is not
                // repeated.
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the activity is visible, and each register has one matching unregister.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after an ad or dialog closes, re-applies the immersive
        // flags when full screen is configured.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }

    @Override
    public void launchGame(Intent intent) {
        // A finished daily challenge goes back to the daily tab instead of starting a game
        boolean isDCPlay = intent != null && intent.hasExtra("isDCPlay")
                && intent.getBooleanExtra("isDCPlay", false);
        // With a "done" status for a daily play, the launch is cut short here: no analytics event,
        // no ad and no game.
        if (intent != null && intent.hasExtra("dcStatus")) {
            boolean isDone = "done".equals(intent.getStringExtra("dcStatus"));
            if (isDCPlay && isDone) {
                dcYear = CalendarDay.today().getYear();
                dcMonth = CalendarDay.today().getMonth();
                selectedItemId = bottomNavigation.getMenu().getItem(1).getItemId();
                bottomNavigation.setSelectedItemId(selectedItemId);
                return;
            }
        }
        // Launching today's daily challenge arms the today jump for when the player comes back.
        if (isDCPlay
                && intent.hasExtra("selectDay") && CalendarDay.today().equals(intent.getParcelableExtra("selectDay"))) {
            showTodayDcWin = true;
        }

        AnalyticsLogger.logGameStartFromIntent(this, intent);
        // The open-game ad runs only when the stored "showInterAd" flag is true, no rewarded ad is
        // ready and the config allows it. A ready bidding ad is tried first, then a held
        // interstitial whose show time is due.
        if (DailyChallengeStore.getBoolean2(this, "showInterAd", false) && !hasReadyAd() && RemoteConfigUtils.isOpenGameAdEnabled()) {
            AnalyticsLogger.logEvent("Open_Game_Ad");
            if (openGameBidAd != null && openGameBidAd.isReady()) {
                openGameBidAd.showAd(this);
                // The intent is kept for the ad's close or failure callback, which starts the
                // game.
                pendingIntent = intent;
            } else if (interstitialAd != null && DailyChallengeStore.isInterstitialAdDue(this)) {
                interstitialAd.show(this);
                pendingIntent = intent;
            } else {
                AnalyticsLogger.logEvent("Open_Game_Ad_NotReady");
                // When no ad can be shown, the game starts at once.
                startGameActivity(intent);
            }
        } else {
            startGameActivity(intent);
        }
    }
}
