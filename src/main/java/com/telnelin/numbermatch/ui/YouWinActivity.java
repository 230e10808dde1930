/*
 * Shows the end-of-game screen after a puzzle is won: the final score, the completed board, and
 * today, week, month and all-time bests, with any beaten best saved and announced. onCreate reads
 * the score and mode flags from the launching intent, updates the record views, and starts
 * preloading the ads for the next game. On first creation it then runs a circular reveal; when
 * that ends with a new record, a win animation plays, and when that animation ends, a rate-us or
 * feedback dialog may appear. Pressing "new game" routes through startGame, which may show an
 * open-game interstitial first. It keeps the next game's intent in pendingIntent, and the ad's
 * close callback hands it to startNextGame.
 */
package com.telnelin.numbermatch.ui;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameState;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.session.AppSettings;
import com.telnelin.numbermatch.ui.adapters.PuzzleCellAdapter;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.GameWinBaseBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YouWinActivity extends AppCompatActivity implements View.OnClickListener, AdManager.BiddingListener {

    /**
     * Star value last settled in the feedback dialog, sent in the feedback email subject; stays 0
     * until the user rates.
     */
    private float rating;
    /**
     * Window decor view, kept so the immersive flags can be set again when the system bars come
     * back or focus returns.
     */
    private View decorView;
    private GameWinBaseBinding binding;

    private GameType gameType = GameType.Unspecified;
    private GameDifficulty gameDifficulty = GameDifficulty.Unspecified;
    /**
     * Set from the isDCPlay extra; it changes the button text, hides home, and sends "new game"
     * back instead of starting a fresh game.
     */
    private boolean isDcPlay; // plays from daily challenges
    /**
     * Game intent held while an open-game ad is on screen; startNextGame launches it once the ad
     * closes or fails to show.
     */
    private Intent pendingIntent;
    private boolean isFromWinDc = false;
    private boolean isWscPlay;

    /**
     * Starts from the intent extra and is overwritten by updateRecords for each beaten best, so
     * the widest beaten period is what remains.
     */
    private int newRecordType; // 1-today; 2-week; 3-month; 4-life;
    private int gameScore;
    private int todayScore;
    private int weekScore;
    private int monthScore;
    private int allTimeScore;

    /**
     * Price floor for the open-game ad, taken from a successful bidding result with a positive
     * price; a loaded ad priced below it triggers a re-preload.
     */
    private int openGameBidPrice = 0;
    private int freeHintBidPrice = 0;
    /**
     * Priority of the most recently loaded open-game ad, compared against openGameBidPrice.
     */
    private int openGamePrice = 0;
    private int freeHintPrice = 0;
    /**
     * Count of re-preloads made to chase a higher open-game price, capped by the remote top-ads
     * retry limit.
     */
    private int openGameBidAttempts = 0;
    private int freeHintBidAttempts = 0;
    /**
     * Open-game interstitial from the ads library; when it is ready, startGame shows it in
     * preference to the AdMob interstitial.
     */
    private InterAdBase openGameAd;
    /**
     * Rewarded ad for the free hint; when it is ready and today's free hint is unused, the
     * open-game ad is skipped and the new game is told a reward is available.
     */
    private InterAdBase hintRewardAd;
    /**
     * AdMob interstitial, used as the open-game ad only when the ads library is turned off; it is
     * nulled after it is dismissed or fails, so it is never shown twice.
     */
    private InterstitialAd interstitialAd;

    private final String logTag = YouWinActivity.class.getSimpleName();
    private final String interAdLoadedEvent = "opengame_inter_ad_loaded";
    private final String interAdLoadFailedEvent = "opengame_inter_ad_load_failed";

    /**
     * Daily and weekly challenge results relabel the button and hide home, because there the
     * button returns rather than starting a new game. The record check must run before the switch
     * so newRecordType holds the final tier, and the cup only appears for tiers 1 to 4.
     */
    private void showRecordHeadline() {
        if (isDcPlay || isWscPlay) {
            binding.newGame.setText(R.string.win_button_text);
            binding.homeButton.setVisibility(View.GONE);
        }
        updateRecords();
        if (newRecordType > 0) {
            binding.scoreCup.setVisibility(View.VISIBLE);
        }
        switch (newRecordType) {
            case 4:
                binding.completeTitle.setText(R.string.life_new_best_score);
                break;
            case 3:
                binding.completeTitle.setText(R.string.month_new_best_score);
                break;
            case 2:
                binding.completeTitle.setText(R.string.week_new_best_score);
                break;
            case 1:
                binding.completeTitle.setText(R.string.today_new_best_score);
                break;
        }
    }

    /**
     * Listener for system UI visibility. A value of 0 means the hidden bars have come back, so the
     * immersive flags are set again, but only when remote config asks for full screen everywhere.
     */
    private void restoreFullscreen(int currentVisibility) {
        if (!RemoteConfigUtils.isAllFullScreen()) {
            return;
        }
        if (currentVisibility == 0) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(getFullscreenUiFlags());
            }
        }
    }

    private boolean isRatingBlocked() {
        return false;
    }

    /**
     * Positive button of the plain rate dialog; it marks rating as done, so shouldShowRating
     * returns false from then on.
     */
    private void onRateOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
        openStoreListing();
    }

    /**
     * Called from the feedback dialog's rating bar. Ratings below five reveal the feedback form
     * and hide "later"; a five opens the store listing and closes the dialog. Each settled value
     * is stored in rating and marks rating as done.
     */
    private void onRatingChanged(Button later, LinearLayout btnContainer, EditText feedbackBody, LayoutDialog rateDialog, RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser && rating != Math.ceil(rating)) {
            // A user pick is rounded up to a whole star, so 3.5 becomes 4. It is acted on when
            // that setRating call reports back with fromUser false; a whole star, which would
            // fire nothing again, is acted on at once.
            ratingBar.setRating((float) Math.ceil(rating));
        } else {
            this.rating = rating;
            DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
            if (rating < 5) {
                later.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                feedbackBody.setVisibility(View.VISIBLE);
                feedbackBody.requestFocus();
            } else {
                openStoreListing();
                rateDialog.dismiss();
            }
        }
    }

    private void onFeedbackSubmit(EditText feedbackBody, LayoutDialog rateDialog, View v) {
        sendFeedbackEmail(feedbackBody.getText().toString());
        rateDialog.dismiss();
    }

    /**
     * Opens the app's store page by market URI, with flags that keep it out of this task's
     * history. If no app handles that URI, it falls back to the web store page for the same
     * package, sent without those flags.
     */
    private void openStoreListing() {
        int flags;
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        } else {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        }
        goToMarket.addFlags(flags);
        try {
            this.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The subject carries
     * the chosen star rating, and the user's text becomes the body. Without an email app the user
     * sees a toast instead of a crash.
     */
    private void sendFeedbackEmail(String emailBody) {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@puzzle-studio.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Rating: " + rating + ", Version: 1.1.7");
        email.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(YouWinActivity.this, getString(R.string.no_email_client), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the AdMob interstitial to the game flow. Both dismissal and failure to show lead to
     * startNextGame, so the player always moves on, and the show time is stored under
     * lastInterAdsShowTime.
     */
    private void setInterAdCallbacks() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Hides the progress overlay that onAdShowedFullScreenContent put up, so it is
                    // not left covering this screen.
                    binding.progressContainer.setVisibility(View.GONE);
                    // Called when fullscreen content is dismissed.
                    interstitialAd = null;
                    startNextGame();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    startNextGame();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    DailyChallengeStore.saveLong(YouWinActivity.this, "lastInterAdsShowTime", System.currentTimeMillis());
                    binding.progressContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * True only when a rewarded hint ad is loaded and ready and the free hint has not been used
     * today; startGame uses it to decide whether the open-game ad runs.
     */
    private boolean isHintAdAvailable() {
        return hintRewardAd != null && hintRewardAd.isReady() && !DailyChallengeStore.isFreeHintUsedToday(this);
    }

    /**
     * Rating is asked only when the user has not rated yet, the dialog has been shown fewer times
     * than the remote maximum, and the completed-game count is a positive multiple of the remote
     * interval. With an interval of 5, counts 5 and 10 pass, while 3 and 7 do not.
     */
    private boolean shouldShowRating() {
        if (DailyChallengeStore.getBoolean2(this, "hasRateUs", false)) {
            return false;
        }
        int ratingShowTimes = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        if (ratingShowTimes >= RemoteConfigUtils.getRatingDialogMaxTime()) {
            return false;
        }
        int gameInterval = RemoteConfigUtils.getRatingShowGameInterval();
        int completeGames = DailyChallengeStore.getInt2(this, "completeGames", 0);
        return completeGames >= gameInterval && completeGames % gameInterval == 0;
    }

    /**
     * Clears the task and opens the main screen with showTodayDCWin, so the daily-challenge win
     * can be shown there; used when a daily challenge reached this screen from a win.
     */
    private void returnToMainFromDc() {
        Intent mainIntent = new Intent(YouWinActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("showTodayDCWin", true);
        YouWinActivity.this.startActivity(mainIntent);
        finish();
    }

    /**
     * Runs when the win animation ends. A remote flag picks either the custom star-and-feedback
     * dialog or the plain rate dialog.
     */
    private void showRatingOrNextStep() {
        if (shouldShowRating()) {
            if (RemoteConfigUtils.isRateUsFilter()) {
                showFeedbackDialog();
            } else {
                showRateDialog();
            }
        } else if (!isDcPlay && !isWscPlay) {
            isRatingBlocked();
        }
    }

    /**
     * The show counter goes up once per display, whatever the user picks, so repeated dismissals
     * still reach the remote cap in shouldShowRating.
     */
    private void showRateDialog() {
        int ratingShowTimes = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.okay, this::onRateOkClicked)
                .setNegativeButton(R.string.no_thanks_mark, (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        DailyChallengeStore.saveInt(this, "ratingShowTimes", ratingShowTimes + 1);
    }

    /**
     * Builds the star-and-feedback dialog. Its rating bar drives onRatingChanged, which reveals
     * the text form for low ratings. The dialog cannot be cancelled by touching outside, so it
     * closes only through later, cancel, submit, or a five-star rating.
     */
    private void showFeedbackDialog() {
        int ratingShowTimes = DailyChallengeStore.getInt2(this, "ratingShowTimes", 0);
        LayoutDialog rateDialog = new LayoutDialog(this, R.style.Theme_dialog, R.layout.dialog_rate_us_filter);
        rateDialog.setCancelable(false);
        rateDialog.show();
        DailyChallengeStore.saveInt(this, "ratingShowTimes", ratingShowTimes + 1);
        Button later = rateDialog.findViewById(R.id.btnLater);
        later.setOnClickListener(v -> {
            rateDialog.dismiss();
        });
        LinearLayout btnContainer = rateDialog.findViewById(R.id.btnContainer);
        Button cancel = rateDialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(v -> {
            rateDialog.dismiss();
        });
        Button submit = rateDialog.findViewById(R.id.btnSubmit);
        EditText feedbackBody = rateDialog.findViewById(R.id.feedbackBody);
        RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            onRatingChanged(later, btnContainer, feedbackBody, rateDialog, ratingBar1, rating, fromUser);
        });
        submit.setOnClickListener(v -> {
            onFeedbackSubmit(feedbackBody, rateDialog, v);
        });
        // Submit is enabled only while the feedback text is non-empty, so an empty email is never
        // sent.
        feedbackBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    submit.setEnabled(false);
                } else {
                    submit.setEnabled(true);
                }
            }
        });
    }

    /**
     * Used when today's daily challenge is already done. It clears the task and opens the main
     * screen with isFromWinDC, instead of starting a game.
     */
    private void openMainFromWinDc() {
        Intent intent = new Intent(this, MainActivity.class);
        // clear back history
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromWinDC", true);
        startActivity(intent);
        finish();
    }

    /**
     * Launches the intent held while the ad was showing. If there is none, it starts another game
     * of the same type and difficulty this screen was opened with, then closes this screen.
     */
    private void startNextGame() {
        Intent intent = pendingIntent;
        if (intent == null) {
            intent = new Intent(this, GameActivity.class);
            intent.putExtra("gameType", gameType.name());
            intent.putExtra("gameDifficulty", gameDifficulty.name());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Compares the game score with each period's best in the order today, week, month, all-time.
     * Each beaten best shows the gain, shows the new best, and is saved; otherwise the old best is
     * shown. For example, with score 120 against bests 100, 150, 150 and 200, the today row shows
     * +20 and newRecordType becomes 1.
     */
    private void updateRecords() {
        Date now = new Date();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayData = dayFormat.format(now);
        if (gameScore > todayScore) {
            newRecordType = 1;
            binding.winBody.increaseValueToday.setText(String.valueOf(gameScore - todayScore));
            binding.winBody.increaseValueToday.setVisibility(View.VISIBLE);
            binding.winBody.todayBest.setText(String.valueOf(gameScore));
            // The day string and score go to tryRecord under todayRecord, so the stored best is
            // tied to the current day.
            DailyChallengeStore.tryRecord(this, "todayRecord", todayData, gameScore);
        } else {
            binding.winBody.todayBest.setText(String.valueOf(todayScore));
        }
        // Week key built from the week-based year and week-of-year pattern letters, passed to
        // tryRecord for the weekly best.
        SimpleDateFormat weekFormat = new SimpleDateFormat("YYYY-'W'ww");
        String weekData = weekFormat.format(now);
        if (gameScore > weekScore) {
            newRecordType = 2;
            binding.winBody.increaseValueWeek.setText(String.valueOf(gameScore - weekScore));
            binding.winBody.increaseValueWeek.setVisibility(View.VISIBLE);
            binding.winBody.weekBest.setText(String.valueOf(gameScore));
            DailyChallengeStore.tryRecord(this, "weekRecord", weekData, gameScore);
        } else {
            binding.winBody.weekBest.setText(String.valueOf(weekScore));
        }
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        String monthData = monthFormat.format(now);
        if (gameScore > monthScore) {
            newRecordType = 3;
            binding.winBody.increaseValueMonth.setText(String.valueOf(gameScore - monthScore));
            binding.winBody.increaseValueMonth.setVisibility(View.VISIBLE);
            binding.winBody.monthBest.setText(String.valueOf(gameScore));
            DailyChallengeStore.tryRecord(this, "monthRecord", monthData, gameScore);
        } else {
            binding.winBody.monthBest.setText(String.valueOf(monthScore));
        }
        if (gameScore > allTimeScore) {
            newRecordType = 4;
            binding.winBody.increaseValueAllTime.setText(String.valueOf(gameScore - allTimeScore));
            binding.winBody.increaseValueAllTime.setVisibility(View.VISIBLE);
            binding.winBody.allTimeBest.setText(String.valueOf(gameScore));
            // The all-time best has no period key, so it is written straight over the stored
            // value.
            DailyChallengeStore.saveInt(this, "allTimeRecord", gameScore);
        } else {
            binding.winBody.allTimeBest.setText(String.valueOf(allTimeScore));
        }
    }

    /**
     * A negative difficulty index is clamped to 0 before the lookup. If AppSettings does not allow
     * the game, settings are reset and a "generating" toast is shown instead. Otherwise the choice
     * is saved as the last chosen and a GameActivity intent is built, with the daily-challenge
     * extras added when isDc is set.
     */
    private void startGame(GameType gameType, int gameDifficultyIndex, boolean isDc) {
        if (gameDifficultyIndex < 0) {
            gameDifficultyIndex = 0;
        }
        GameDifficulty difficulty = GameDifficulty.getValidDifficultyList().get(gameDifficultyIndex);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        AppSettings appSettings = AppSettings.getInstance(getApplicationContext(), settings);
        if (appSettings.isGameAllowed(gameType, difficulty)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("lastChosenGameType", gameType.name());
            editor.putString("lastChosenDifficulty", difficulty.name());
            editor.apply();
            Intent newGameIntent = new Intent(this, GameActivity.class);
            newGameIntent.putExtra("gameType", gameType.name());
            newGameIntent.putExtra("gameDifficulty", difficulty.name());
            // DC play
            if (isDc) {
                newGameIntent.putExtra("selectDay", CalendarDay.today());
                newGameIntent.putExtra("isDCPlay", true);
                newGameIntent.putExtra("isFromWinDC", true);
            }
            // If today's daily challenge is already marked done, the player goes to the main
            // screen instead of replaying it.
            if (isDc && "done".equals(DailyChallengeStore.getDailyStatusValue(this, CalendarDay.today(), "dcGameStatus", ""))) {
                openMainFromWinDc();
                return;
            }
            AnalyticsLogger.logGameStartFromIntent(this, newGameIntent);
            boolean remoteShowAd = DailyChallengeStore.getBoolean2(this, "showInterAd", false);
            // The open-game ad runs only when the stored showInterAd flag is on, no free-hint
            // reward is waiting, and remote config enables open-game ads. The library ad is tried
            // first, then the AdMob interstitial if it is due. If neither is ready, the game
            // starts at once.
            if (remoteShowAd && !isHintAdAvailable() && RemoteConfigUtils.isOpenGameAdEnabled()) {
                AnalyticsLogger.logEvent("Open_Game_Ad");
                if (openGameAd != null && openGameAd.isReady()) {
                    openGameAd.showAd(this);
                    // The game is not started here; the ad's close or failure callback calls
                    // startNextGame, which launches this intent.
                    pendingIntent = newGameIntent;
                } else if (interstitialAd != null && DailyChallengeStore.isInterstitialAdDue(this)) {
                    interstitialAd.show(YouWinActivity.this);
                    pendingIntent = newGameIntent;
                } else {
                    AnalyticsLogger.logEvent("Open_Game_Ad_NotReady");
                    if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                        AnalyticsLogger.logEvent("Free_Hint_Ad");
                        if (hintRewardAd != null && hintRewardAd.isReady()) {
                            // Tells the next game that a rewarded hint ad is ready, since today's
                            // free hint has not been used.
                            newGameIntent.putExtra("isHintRewardReady", true);
                        } else {
                            AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
                        }
                    }
                    startActivity(newGameIntent);
                    finish();
                }
            } else {
                if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                    AnalyticsLogger.logEvent("Free_Hint_Ad");
                    if (hintRewardAd != null && hintRewardAd.isReady()) {
                        newGameIntent.putExtra("isHintRewardReady", true);
                    } else {
                        AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
                    }
                }
                startActivity(newGameIntent);
                finish();
            }
        } else {
            appSettings.reset();
            Toast.makeText(this, R.string.generating, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the ads library is on, each slot is preloaded with a floor of 0 and this activity as
     * bidding listener, so onBiddingResult starts the actual load. When it is off, only the AdMob
     * interstitial is loaded, and no hint ad is loaded at all.
     */
    private void loadOpenGameAds() {
        if (RemoteConfigUtils.isOpenGameAdEnabled()) {
            if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
                PreloadManager.getInstance().preload("openGameBidding", YouWinActivity.this.getApplicationContext(), YouWinActivity.this, 0);
            } else {
                loadInterstitialAd();
            }
        }
        if (!DailyChallengeStore.isFreeHintUsedToday(YouWinActivity.this)) {
            if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
                PreloadManager.getInstance().preload("freeHintRewardBidding", YouWinActivity.this.getApplicationContext(), YouWinActivity.this, 0);
            }
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the ad is stored and its fullscreen callbacks are attached at once, so
        // dismissal leads to startNextGame. On failure the field is cleared, so startGame skips
        // it.
        InterstitialAd.load(YouWinActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        setInterAdCallbacks();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Rebuilds the finished board from the int array extra. Without that extra the board is left
     * empty.
     */
    private void setupCompletedPuzzle() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("completePuzzle")) {
            return;
        }
        int[] completePuzzle = intent.getIntArrayExtra("completePuzzle");
        ArrayList<GameState> gameStates = new ArrayList<>();
        for (int number : completePuzzle) {
            boolean isMatched = false;
            // negative values mark matched cells
            if (number < 0) {
                // Negative values carry the matched flag and the cell keeps the absolute number,
                // so -7 becomes a matched 7.
                number = Math.abs(number);
                isMatched = true;
            }
            GameState state = new GameState(number);
            state.setMatched(isMatched);
            gameStates.add(state);
        }
        PuzzleCellAdapter puzzleCellAdapter = new PuzzleCellAdapter(this, gameStates);
        binding.completeBoard.setAdapter(puzzleCellAdapter);
        // Returning true for ACTION_MOVE consumes drag events, so the board cannot be moved, while
        // other touch events pass through.
        binding.completeBoard.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
    }

    /**
     * Loads the open-game slot through the bidding manager. When a loaded ad's priority is below
     * the bid floor and retries remain, it preloads again using the loaded price as the new floor.
     * For example, with floor 50, price 30, and 0 of 2 retries used, it retries at 30. A failure
     * clears the record and preloads again from 0.
     */
    private void loadOpenGameBidding() {
        AdManager.loadBidding(getApplicationContext(), "openGameBidding", findViewById(R.id.root_frame), new AdEventListener() {
            @Override
            public void onLoaded(BaseAd ad) {
                super.onLoaded(ad);
                PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                if (ad instanceof InterAdBase) {
                    openGameAd = (InterAdBase) ad;
                    openGamePrice = openGameAd.priority;
                }
                if (openGamePrice < openGameBidPrice && openGameBidAttempts < RemoteConfigUtils.getTopAdsMaxRetry()) {
                    openGameBidAttempts++;
                    PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), YouWinActivity.this, openGamePrice);
                }
                AnalyticsLogger.logEvent(interAdLoadedEvent);
            }

            @Override
            public void onShown(BaseAd ad) {
                super.onShown(ad);
                binding.progressContainer.setVisibility(View.VISIBLE);
                PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                AnalyticsLogger.logEvent("opengame_inter_ad_impr");
            }

            @Override
            public void onFailed(BaseAd ad) {
                super.onFailed(ad);
                PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), YouWinActivity.this, 0);
                AnalyticsLogger.logEvent(interAdLoadFailedEvent);
            }

            @Override
            public void onClosed(BaseAd ad) {
                super.onClosed(ad);
                // After the ad closes, the overlay is removed and another open-game ad is
                // preloaded without a listener before the pending game starts.
                binding.progressContainer.setVisibility(View.GONE);
                PreloadManager.getInstance().clearPreloadRecord("openGameBidding");
                PreloadManager.getInstance().preload("openGameBidding", getApplicationContext(), null, 0);
                startNextGame();
            }
        }, true, false);
    }

    /**
     * Same price-chasing load as the open-game slot but for the free-hint reward, with its own
     * floor and retry count; it has no shown or closed handling.
     */
    private void loadFreeHintBidding() {
        AdManager.loadBidding(getApplicationContext(), "freeHintRewardBidding", findViewById(R.id.root_frame), new AdEventListener() {
            @Override
            public void onLoaded(BaseAd ad) {
                super.onLoaded(ad);
                if (ad instanceof InterAdBase) {
                    hintRewardAd = (InterAdBase) ad;
                    freeHintPrice = hintRewardAd.priority;
                }
                if (freeHintPrice < freeHintBidPrice && freeHintBidAttempts < RemoteConfigUtils.getTopAdsMaxRetry()) {
                    freeHintBidAttempts++;
                    PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(), YouWinActivity.this, freeHintPrice);
                }
            }

            @Override
            public void onFailed(BaseAd ad) {
                super.onFailed(ad);
                PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                PreloadManager.getInstance().preload("freeHintRewardBidding", getApplicationContext(), YouWinActivity.this, 0);
            }
        }, true, false);
    }

    /**
     * Grows a circle from the root layout's centre to 1.1 times its longer side. On a 1080 by 1920
     * layout that radius is 2112, well beyond the roughly 1101 needed to reach the corners. When
     * the reveal ends with a new record, the win animation plays, and its end leads on to the
     * rating step.
     */
    protected void revealWithAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int cx = (binding.rootLayout.getLeft() + binding.rootLayout.getRight()) / 2;
            int cy = (binding.rootLayout.getTop() + binding.rootLayout.getBottom()) / 2;
            // Get the final radius for the clipping circle
            double finalRadius = Math.max(binding.rootLayout.getWidth(), binding.rootLayout.getHeight()) * 1.1;
            // Android native animator
            Animator animator = ViewAnimationUtils.createCircularReveal(binding.rootLayout, cx, cy, 0, (float) finalRadius);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (newRecordType > 0) {
                        binding.youWinAnim.setVisibility(View.VISIBLE);
                        binding.youWinAnim.playAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The root was made invisible in onCreate, so it must become visible before the reveal
            // starts or nothing would be drawn.
            binding.rootLayout.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            finish();
        }
    }

    @Override
    public void onBiddingResult(String adUnitId, boolean success, int newPrice) {
        if (success) {
            if ("openGameBidding".equals(adUnitId)) {
                if (newPrice > 0) {
                    openGameBidPrice = newPrice;
                }
                loadOpenGameBidding();
            }
            if ("freeHintRewardBidding".equals(adUnitId)) {
                if (newPrice > 0) {
                    freeHintBidPrice = newPrice;
                }
                loadFreeHintBidding();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a daily challenge reached this screen from a win, back returns to a fresh main
        // screen instead of the previous activity.
        if (isDcPlay && isFromWinDc) {
            returnToMainFromDc();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // In a daily challenge the button returns, going to main first when it came from a win. In
        // a weekly challenge it just closes. Otherwise it starts a new default 9x9 game at
        // difficulty index 0, which may show an ad first.
        switch (v.getId()) {
            case R.id.newGame:
                if (isDcPlay) {
                    AnalyticsLogger.logEvent("DCFinishContinue_Click");
                    if (isFromWinDc) {
                        returnToMainFromDc();
                    }
                    finish();
                } else {
                    if (isWscPlay) {
                        finish();
                    } else {
                        AnalyticsLogger.logEvent("NFinishBtnNewGame_Click");
                        startGame(GameType.Default_9x9, 0, false);
                    }
                }
                break;
            case R.id.homeButton:
                AnalyticsLogger.logEvent("NFinishBtnHome_Click");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_you_win);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // valueOf throws if an extra holds a name that is not in the enum; missing extras fall
            // back to Unspecified.
            this.gameType = GameType.valueOf(bundle.getString("gameType", GameType.Unspecified.name()));
            this.gameDifficulty = GameDifficulty.valueOf(bundle.getString("gameDifficulty", GameDifficulty.Unspecified.name()));
            this.isDcPlay = intent.getBooleanExtra("isDCPlay", false);
            this.isFromWinDc = intent.getBooleanExtra("isFromWinDC", false);
            this.isWscPlay = intent.getBooleanExtra("isWSCPlay", false);
            this.newRecordType = intent.getIntExtra("newRecordType", 0);
            this.gameScore = intent.getIntExtra("gameScore", 0);
            this.todayScore = intent.getIntExtra("todayScore", 0);
            this.weekScore = intent.getIntExtra("weekScore", 0);
            this.monthScore = intent.getIntExtra("monthScore", 0);
            this.allTimeScore = intent.getIntExtra("allTimeScore", 0);
            binding.scoreText.setText(String.valueOf(gameScore));
            if (isWscPlay) {
                // Weekly-challenge results always count as Challenge difficulty, whatever the
                // extra says, so a fallback next game uses it.
                this.gameDifficulty = GameDifficulty.Challenge;
            }
        }
        binding.homeButton.setOnClickListener(this);
        binding.newGame.setOnClickListener(this);
        // The win animation hides itself when it ends and only then offers rating, so the dialog
        // never covers the animation.
        binding.youWinAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.youWinAnim.setVisibility(View.GONE);
                showRatingOrNextStep();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Records are settled before the reveal is set up, since the reveal and the else branch
        // below both read newRecordType.
        showRecordHeadline();
        loadOpenGameAds();
        // The reveal runs only on first creation. A recreated activity, or one below Lollipop,
        // shows the layout at once and plays the win animation directly.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.rootLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = binding.rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The reveal needs the layout's final size, so it waits for the first layout pass
                // and then removes the listener so it runs only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealWithAnimation();
                        binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            binding.rootLayout.setVisibility(View.VISIBLE);
            if (newRecordType > 0) {
                binding.youWinAnim.setVisibility(View.VISIBLE);
                binding.youWinAnim.playAnimation();
            }
        }
        if (isDcPlay) {
            AnalyticsLogger.logEvent("DCFinish_Show");
        } else {
            AnalyticsLogger.logEvent("NFinish_Show");
        }
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener((this::restoreFullscreen));
        setupCompletedPuzzle();
    }

    @Override
    protected void onDestroy() {
        // Only the AppLovin ad types are reset when the screen is destroyed; other ad types are
        // left as they are.
        if (hintRewardAd != null && hintRewardAd instanceof ApplovinRewardedAd) {
            hintRewardAd.reset();
        }
        if (openGameAd != null && openGameAd instanceof ApplovinInterstitialAd) {
            openGameAd.reset();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this finish screen as the current view in the store.
        DailyChallengeStore.saveString(this, "currentView", "game_finish");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or ad closes, sets the immersive flags again
        // when remote config asks for full screen.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getFullscreenUiFlags());
        }
    }

    /**
     * Sticky immersive flags, combined with the layout flags, hide both the status and navigation
     * bars while keeping the layout stable; a swipe shows the bars only briefly.
     */
    private int getFullscreenUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
