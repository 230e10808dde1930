/*
 * Shows the result of a daily challenge game and decides what comes next. A score of 600 or more
 * counts as complete: a circular reveal and a win animation play, and then a rating prompt may
 * appear. Below 600 the screen shows a partial percentage, and the main button restarts the
 * challenge game. While the screen is shown it requests bidding for an open-game interstitial and
 * a free-hint reward ad. It loads each winning ad and requests again when the loaded price falls
 * below the bid floor. When the interstitial is shown before a restart, the stored game intent
 * starts once that ad closes.
 */
package com.telnelin.numbermatch.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import ads.mediation.bidding.core.AdManager;
import ads.base.BaseAd;
import ads.base.InterAdBase;
import app.ads.applovin.ApplovinInterstitialAd;
import app.ads.applovin.ApplovinRewardedAd;
import ads.mediation.bidding.core.listener.AdEventListener;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.ads.PreloadManager;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityDcCompleteBase;

public class DCCompleteActivity extends AppCompatActivity implements View.OnClickListener, AdManager.BiddingListener {

    private final String tag = "DCCompleteActivity";
    private final String adLoadedEvent = "opengame_inter_ad_loaded";
    private final String adLoadFailedEvent = "opengame_inter_ad_load_failed";
    private ActivityDcCompleteBase binding;
    private int gameScore;
    private CalendarDay selectedDay;
    /**
     * Game intent held while the open-game ad is showing. startPendingGame launches it when the ad
     * closes, or builds the same intent again if this is null.
     */
    private Intent pendingIntent;
    /**
     * Set from the isFromWinDC extra. When true, back and continue go to a fresh main task instead
     * of the previous screen.
     */
    private boolean fromWinDc = false;
    private InterAdBase freeHintAd;
    private InterAdBase openGameAd;
    /**
     * Bid floors come from successful bidding results and stay zero until one of them reports a
     * positive price.
     */
    private int openGameBidFloor = 0;
    private int freeHintBidFloor = 0;
    /**
     * Price of the ad that actually loaded, read from its priority field. It is compared with the
     * floor to decide whether to request again.
     */
    private int openGameEcpm = 0;
    private int freeHintEcpm = 0;
    /**
     * These counters only ever increase within one instance, so each placement requests again at
     * most the remote maximum number of times for a low price.
     */
    private int openGameRetries = 0;
    private int freeHintRetries = 0;
    /**
     * Last settled rating from the filter dialog; it goes into the feedback email subject.
     */
    private float userRating;
    private View decorView;

    @Override
    public void onBackPressed() {
        // Back after a won challenge rebuilds the main screen with the win flag; otherwise back
        // behaves as usual.
        if (fromWinDc) {
            returnToMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btnCollect) {
            // A complete score closes the screen, going through the main screen when it was opened
            // after a win. A lower score restarts the challenge through startNextGame.
            if (gameScore >= 600) {
                AnalyticsLogger.logEvent("DCFinishContinue_Click");
                if (fromWinDc) {
                    returnToMain();
                }
                finish();
            } else {
                startNextGame();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dc_complete);
        final Intent intent = getIntent();
        // Extras are read only when gameScore is present. Otherwise the score stays zero, and the
        // screen shows the partial state at 0 percent.
        if (intent != null && intent.hasExtra("gameScore")) {
            gameScore = intent.getIntExtra("gameScore", 0);
            fromWinDc = intent.getBooleanExtra("isFromWinDC", false);
            // Without a selected day the greeting keeps its layout text, and selectedDay stays
            // null, which is then what the restart intent carries.
            final Parcelable parcelable = intent.getParcelableExtra("selectDay");
            if (parcelable != null) {
                selectedDay = (CalendarDay) parcelable;
                // CalendarDay months are 1-based, so 1 is subtracted to index monthNames. For
                // example, month 3, day 14 uses index 2 followed by " 14".
                binding.greetingText.setText(String.format(getString(R.string.dc_greeting), getString(PuzzleData.monthNames[selectedDay.getMonth() - 1]) + " " + selectedDay.getDay()));
            }
        }
        binding.collectButton.setOnClickListener(this);
        // When the win animation ends it is hidden and the rating check runs. Only complete scores
        // play this animation, so only they can lead to the prompt.
        binding.youWinAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                binding.youWinAnimation.setVisibility(View.GONE);
                showRatingPrompt();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // On first creation the root stays invisible until its first layout, because the reveal
        // needs the measured size. After recreation the reveal is skipped and the win animation
        // starts at once.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.rootLayout.setVisibility(View.INVISIBLE);
            final ViewTreeObserver viewTreeObserver = binding.rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        playRevealAnimation();
                        // Removing the listener stops later layout passes from starting the reveal
                        // again.
                        binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            binding.rootLayout.setVisibility(View.VISIBLE);
            showCompletionAnimation();
        }
        // Bidding starts right away so the ads have time to load before the user taps restart.
        requestBidding();

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> handleSystemUiVisibility(visibility));
        binding.laterButton.setOnClickListener(view -> onCloseClicked(view));

        updateProgressView();
    }

    @Override
    protected void onDestroy() {
        if (freeHintAd != null && freeHintAd instanceof ApplovinRewardedAd) {
            freeHintAd.reset();
        }
        if (openGameAd != null && openGameAd instanceof ApplovinInterstitialAd) {
            openGameAd.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getFullscreenUiFlags());
        }
    }

    protected void playRevealAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal circle is centred on the root, and its end radius is 1.1 times the larger
            // side. For 1080 by 1920 that gives 2112, which is past the corners, about 1101 from
            // the centre.
            final int x = (binding.rootLayout.getLeft() + binding.rootLayout.getRight()) / 2;
            final int y = (binding.rootLayout.getTop() + binding.rootLayout.getBottom()) / 2;
            final float startRadius = 0;
            final float endRadius = (float) (1.1 * Math.max(binding.rootLayout.getWidth(), binding.rootLayout.getHeight()));
            Animator anim = ViewAnimationUtils.createCircularReveal(binding.rootLayout, x, y, startRadius, endRadius);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The win animation starts only after the reveal ends, so the two never
                    // overlap.
                    showCompletionAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            binding.rootLayout.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            // Below the reveal's platform level the screen just finishes.
            finish();
        }
    }

    @Override
    public void onBiddingResult(String placement, boolean success, int ecpm) {
        // Failed bids are ignored, so that placement does not load. On success the ad loads, and
        // the floor rises only for a positive price: ecpm 40 sets the floor to 40, while 0 keeps
        // the old floor.
        if (success) {
            if ("openGameBidding".equals(placement)) {
                if (ecpm > 0) {
                    openGameBidFloor = ecpm;
                }
                loadOpenGameAd();
            }
            if ("freeHintRewardBidding".equals(placement)) {
                if (ecpm > 0) {
                    freeHintBidFloor = ecpm;
                }
                loadFreeHintAd();
            }
        }
    }

    private int getFullscreenUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    private void handleSystemUiVisibility(int visibility) {
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.SYSTEM_UI_FLAG_VISIBLE && decorView != null) {
            decorView.setSystemUiVisibility(getFullscreenUiFlags());
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Marks the user as rated, which makes shouldShowRating return false from then on, and then
     * opens the store.
     */
    private void onRateUsOkClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
        openMarket();
    }

    /**
     * Touches are rounded up to whole stars, so 3.5 becomes 4. setRating then fires the listener
     * again with fromUser false, and that second call is the one that acts. A whole star would
     * fire nothing again, so it acts at once.
     */
    private void onRatingChanged(Button mayBeLaterButton, LinearLayout bottomRowContainer, EditText feedbackView, LayoutDialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser && rating != Math.ceil(rating)) {
            float newRating = (float) Math.ceil(rating);
            ratingBar.setRating(newRating);
        } else {
            // Any settled rating counts as rated. Below five stars, the later button gives way to
            // the cancel and submit row and the feedback box opens. Five stars sends the user to
            // the store and closes the dialog.
            userRating = rating;
            DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
            if (rating < 5.0f) {
                mayBeLaterButton.setVisibility(View.GONE);
                bottomRowContainer.setVisibility(View.VISIBLE);
                feedbackView.setVisibility(View.VISIBLE);
                feedbackView.requestFocus();
            } else {
                openMarket();
                dialog.dismiss();
            }
        }
    }

    private void onSubmitFeedback(EditText editText, LayoutDialog layoutDialog, View view) {
        // Sends the typed text as the email body. The dialog closes whether or not a mail app was
        // found.
        sendFeedbackEmail(editText.getText().toString());
        layoutDialog.dismiss();
    }

    private void showCompletionAnimation() {
        // 600 is the score that counts as a completed challenge everywhere in this class.
        if (gameScore >= 600) {
            binding.youWinAnimation.setVisibility(View.VISIBLE);
            binding.youWinAnimation.playAnimation();
        }
    }

    private void openMarket() {
        final String packageName = getPackageName();
        // Tries the store app link first and falls back to the web page when no app handles it.
        // The flags open the store as its own task and keep it out of history.
        final Uri uri = Uri.parse("market://details?id=" + packageName);
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            safedkStartActivity(this, goToMarket);
        } catch (ActivityNotFoundException e) {
            safedkStartActivity(this, new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void startNextGame() {
        // The restart is always a 9x9 easy challenge for the selected day.
        final Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
        intent.putExtra("selectDay", selectedDay);
        intent.putExtra("isDCPlay", true);
        AnalyticsLogger.logGameStartFromIntent(this, intent);
        // Both branches start the same game and finish. This one adds the Open_Game_Ad event,
        // logged only when interstitials are flagged, no free hint is ready, and remote config
        // allows open-game ads; a ready open-game ad is shown first and its close starts the game.
        if (DailyChallengeStore.getBoolean2(this, "showInterAd", false) && !isFreeHintAdReady() && RemoteConfigUtils.isOpenGameAdEnabled()) {
            AnalyticsLogger.logEvent("Open_Game_Ad");
            if (openGameAd != null && openGameAd.isReady()) {
                pendingIntent = intent;
                openGameAd.showAd(this);
                return;
            }
            if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                AnalyticsLogger.logEvent("Free_Hint_Ad");
                if (freeHintAd != null && freeHintAd.isReady()) {
                    intent.putExtra("isHintRewardReady", true);
                } else {
                    AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
                }
            }
            safedkStartActivity(this, intent);
            finish();
        } else {
            // Here the free-hint ad may be ready. When it is, and today's hint is unused, the game
            // is told that a hint reward is waiting.
            if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                AnalyticsLogger.logEvent("Free_Hint_Ad");
                if (freeHintAd != null && freeHintAd.isReady()) {
                    intent.putExtra("isHintRewardReady", true);
                } else {
                    AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
                }
            }
            safedkStartActivity(this, intent);
            finish();
        }
    }

    private void sendFeedbackEmail(String body) {
        // SENDTO with a bare mailto URI offers only mail apps. The subject carries the chosen
        // rating and the app version.
        final Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Rating: " + userRating + ", Version: 1.1.7");
        email.putExtra(Intent.EXTRA_TEXT, body);
        try {
            safedkStartActivity(this, email);
        } catch (android.content.ActivityNotFoundException e) {
            // With no mail app installed, a short toast is shown in place of the email.
            Toast.makeText(this, getString(R.string.no_email_client), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFreeHintAdReady() {
        // Ready means loaded, reported ready by the ad, and today's free hint not yet used.
        return freeHintAd != null && freeHintAd.isReady() && !DailyChallengeStore.isFreeHintUsedToday(this);
    }

    private boolean shouldShowRating() {
        // Prompts stop once the user has rated or the prompt has reached the remote maximum count.
        // Otherwise it shows on every interval-th completed game: an interval of 5 gives 5, 10 and
        // 15, but not 12.
        if (DailyChallengeStore.getBoolean2(this, "hasRateUs", false)) {
            return false;
        }
        int ratingShowTime = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        if (ratingShowTime >= RemoteConfigUtils.getRatingDialogMaxTime()) {
            return false;
        }
        int gameInterval = RemoteConfigUtils.getRatingShowGameInterval();
        int completeGames = DailyChallengeStore.getInt2(this, "completeGames", 0);
        return completeGames >= gameInterval && (completeGames % gameInterval == 0);
    }

    private void returnToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves the main screen as the only activity, and the extra asks it to
        // show today's win.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("showTodayDCWin", true);
        safedkStartActivity(this, intent);
        finish();
    }

    private void showRatingPrompt() {
        if (shouldShowRating()) {
            if (RemoteConfigUtils.isRateUsFilter()) {
                showRateUsFilterDialog();
            } else {
                showRateUsDialog();
            }
        }
    }

    private void showRateUsDialog() {
        // The shown count goes up as soon as the dialog appears, whatever the user then picks.
        int ratingShowTime = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        new AlertDialog.Builder(this).setTitle(R.string.rate_us).setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.okay, (dialogInterface, which) -> onRateUsOkClicked(dialogInterface, which))
                .setNegativeButton(R.string.no_thanks_mark, (dialogInterface, i) -> dialogInterface.dismiss()).setCancelable(false).create().show();
        DailyChallengeStore.saveInt(this, "ratingShowTimes", ratingShowTime + 1);
    }

    private void showRateUsFilterDialog() {
        int ratingShowTime = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        LayoutDialog rateUsDialog = new LayoutDialog(this, R.style.Theme_dialog, R.layout.dialog_rate_us_filter);
        rateUsDialog.setCancelable(false);
        rateUsDialog.show();
        DailyChallengeStore.saveInt(this, "ratingShowTimes", ratingShowTime + 1);
        Button mayBeLaterButton = rateUsDialog.findViewById(R.id.btnLater);
        mayBeLaterButton.setOnClickListener(view -> rateUsDialog.dismiss());
        LinearLayout bottomRowContainer = rateUsDialog.findViewById(R.id.btnContainer);
        Button cancelButton = rateUsDialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(view -> rateUsDialog.dismiss());
        Button submitButton = rateUsDialog.findViewById(R.id.btnSubmit);
        EditText feedbackView = rateUsDialog.findViewById(R.id.feedbackBody);
        RatingBar ratingBar = rateUsDialog.findViewById(R.id.ratingBar);
        // The listener gets the dialog's views, so a rating can open the feedback area or close
        // the dialog.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(mayBeLaterButton, bottomRowContainer, feedbackView, rateUsDialog, ratingBar1, rating, fromUser));
        submitButton.setOnClickListener(view -> onSubmitFeedback(feedbackView, rateUsDialog, view));
        feedbackView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays enabled only while the feedback box has text.
                if (TextUtils.isEmpty(s.toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    private void startPendingGame() {
        // A null pending intent, as when the ad closes without startNextGame having stored one, is
        // replaced by the same 9x9 easy challenge intent that startNextGame builds.
        Intent intent = pendingIntent;
        if (intent == null) {
            intent = new Intent(this, GameActivity.class);
            intent.putExtra("gameType", GameType.Default_9x9.name());
            intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
            intent.putExtra("selectDay", selectedDay);
            intent.putExtra("isDCPlay", true);
        }
        safedkStartActivity(this, intent);
        finish();
    }

    private void updateProgressView() {
        if (gameScore < 600) {
            // The percent is integer math on 600: a score of 450 gives 450*100/600 = 75. The
            // greeting hides, the later button shows, and the main button reads restart.
            binding.congratsText.setText(gameScore * 100 / 600 + getString(R.string.partial_completed));
            binding.greetingText.setVisibility(View.GONE);
            binding.laterButton.setVisibility(View.VISIBLE);
            binding.collectButton.setText(R.string.restart);
            binding.percentChartView.setProgress(gameScore * 100 / 600, false);
        } else {
            // A complete score gets the rays animation and a full chart.
            binding.bgRaysAnimation.setVisibility(View.VISIBLE);
            binding.bgRaysAnimation.playAnimation();
            binding.percentChartView.setProgress(100.0f, false);
        }
    }

    private void requestBidding() {
        // Nothing is requested when the ads library is off, so both ads stay null and a restart
        // starts the game directly.
        if (!RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            return;
        }
        if (RemoteConfigUtils.isOpenGameAdEnabled()) {
            // The open-game ad is requested only when it is enabled, and the reward ad is skipped
            // once today's free hint is used. A low-price request passes the loaded price in place
            // of 0.
            PreloadManager.getInstance().preload("openGameBidding",
                    getApplicationContext(), this, 0);
        }
        if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
            PreloadManager.getInstance().preload("freeHintRewardBidding",
                    getApplicationContext(), this, 0);
        }
    }

    private void loadOpenGameAd() {
        AdManager.loadBidding(getApplicationContext(), "openGameBidding",
                findViewById(R.id.root_frame), new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        // Each load clears the preload record first. A price below the floor
                        // triggers another preload with that price, within the retry maximum,
                        // while the loaded ad is still kept for use.
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        if (baseAd instanceof InterAdBase) {
                            openGameAd = (InterAdBase) baseAd;
                            openGameEcpm = openGameAd.priority;
                        }
                        if (openGameEcpm < openGameBidFloor
                                && openGameRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            openGameRetries++;
                            PreloadManager.getInstance().preload("openGameBidding",
                                    getApplicationContext(), DCCompleteActivity.this, openGameEcpm);
                        }
                        AnalyticsLogger.logEvent(adLoadedEvent);
                    }

                    @Override
                    public void onShown(BaseAd baseAd) {
                        super.onShown(baseAd);
                        // A progress overlay shows while the interstitial is up and hides when the
                        // ad closes.
                        binding.progressContainer.setVisibility(View.VISIBLE);
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        AnalyticsLogger.logEvent("opengame_inter_ad_impr");
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        // A failure clears the record and requests again with a price of 0,
                        // without counting against the retry maximum.
                        PreloadManager.getInstance().preload("openGameBidding",
                                getApplicationContext(), DCCompleteActivity.this, 0);
                        AnalyticsLogger.logEvent(adLoadFailedEvent);
                    }

                    @Override
                    public void onClosed(BaseAd baseAd) {
                        super.onClosed(baseAd);
                        binding.progressContainer.setVisibility(View.GONE);
                        PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                        // After the close, the next ad is preloaded with no listener, and then the
                        // pending game starts and this screen finishes.
                        PreloadManager.getInstance().preload("openGameBidding",
                                getApplicationContext(), null, 0);
                        startPendingGame();
                    }

                }, true, false);
    }

    private void loadFreeHintAd() {
        AdManager.loadBidding(getApplicationContext(), "freeHintRewardBidding",
                findViewById(R.id.root_frame), new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        // Same low-price rule as the open-game ad. The ad kept here is the one
                        // that isFreeHintAdReady and startNextGame check.
                        if (baseAd instanceof InterAdBase) {
                            freeHintAd = (InterAdBase) baseAd;
                            freeHintEcpm = freeHintAd.priority;
                        }
                        if (freeHintEcpm < freeHintBidFloor
                                && freeHintRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            freeHintRetries++;
                            PreloadManager.getInstance().preload("freeHintRewardBidding",
                                    getApplicationContext(), DCCompleteActivity.this, freeHintEcpm);
                        }
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                        PreloadManager.getInstance().preload("freeHintRewardBidding",
                                getApplicationContext(), DCCompleteActivity.this, 0);
                    }

                }, true, false);
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
