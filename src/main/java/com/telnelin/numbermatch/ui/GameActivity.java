/*
 * Runs one game of a number-pairing puzzle on a nine-column grid, together with the ads, score
 * records and dialogs around it. The board is a flat list of cells read in rows of nine and padded
 * with value-0 cells. A tap selects a cell, and a tap on a second cell matches the two when their
 * numbers are equal or sum to 10 and only matched cells lie between them along a row, a column, a
 * diagonal or across a row end. Each match scores points scaled by the stage, removes rows whose
 * numbers are all matched, and saves the game. An emptied board leads to the next stage after its
 * animations. A board with no pair and no adds left, a daily game at 600 points, or a cleared
 * championship puzzle ends the game through an optional interstitial and the result screen.
 * Rewarded and interstitial ads come either from a bidding ad library or from Google Mobile Ads,
 * chosen by a remote flag, and delayed ad work runs through a handler that onDestroy empties.
 */
package com.telnelin.numbermatch.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import ads.mediation.bidding.core.AdManager;
import ads.config2.ConfigController;
import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.admob.AdmobRewardedAd;
import app.ads.facebook.FacebookRewardedAd;
import ads.unity.UnityRewardedAd;
import ads.mediation.bidding.core.listener.AdEventListener;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.ads.PreloadManager;
import com.telnelin.numbermatch.ads.RewardedAdHelper;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameState;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.game.levels.LevelLoader;
import com.telnelin.numbermatch.percentagechartview.PercentageChartView;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.session.StorageConfig;
import com.telnelin.numbermatch.ui.adapters.PuzzleCellAdapter;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.telnelin.numbermatch.ui.view.SquareTextView;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.safedk.android.utils.Logger;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import free.elemob.classic.number.match.puzzle.games.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Acts as the click listener for the add, hint and settings buttons, and receives bid results for
 * the hint reward and after-win interstitial placements through onBiddingResult.
 */
public class GameActivity extends FadeInActivity
        implements View.OnClickListener,
        AdManager.BiddingListener {

    /**
     * Set when the first launch opened the how-to-play screen from onCreate. onUserLeaveHint
     * clears it again.
     */
    private boolean showingFirstGame;
    /**
     * Counts reloads of the after-win interstitial placement against
     * RemoteConfigUtils.getTopAdsMaxRetry(). It only grows, so once it reaches the limit, failures
     * wait for the delayed message 23 instead of preloading again.
     */
    private int newGameRetries;
    /**
     * Counts reloads of the hint reward placement in the same way, with message 24 as the delayed
     * fallback.
     */
    private int hintRetries;
    /**
     * 300000 ms is five minutes. Messages 23 and 24 wait this long before they retry a placement
     * whose retry budget is spent.
     */
    private final int retryDelayMs = 300000;

    /**
     * The daily challenge day from the intent. Its toString is the key for that day's save, and it
     * is passed on to the result screen.
     */
    private CalendarDay selectedDay;

    /**
     * Logged in onResume each time the game screen comes to the front.
     */
    private final String gameImpressionEvent = "gameactivity_impr";
    /**
     * Logged by the board banner's load, impression and failure callbacks in loadGameBoardBanner.
     */
    private final String bannerLoadedEvent = "gameactivity_banner_loaded";
    private final String bannerImpressionEvent = "gameactivity_banner_impr";
    private final String bannerLoadFailedEvent = "gameactivity_banner_load_failed";
    private final String admobRewardedLoadedEvent = "admobRewardedLoaded";
    private final String fbRewardedLoadedEvent = "fbRewardedLoaded";
    private final String unityRewardedLoadedEvent = "unityRewardedLoaded";
    private final String hintRewardedClosedEvent = "hintRewardedClosed";
    private final String freeHintRewardedClosedEvent = "freeHintRewardedClosed";
    private final String hintRewardedStartedEvent = "hintRewardedStarted";
    private final String freeHintRewardedStartedEvent = "freeHintRewardedStarted";
    private final String hintRewardedCompletedEvent = "hintRewardedCompleted";
    private final String freeHintRewardedCompletedEvent = "freeHintRewardedCompleted";
    private final String hintGotRewardedEvent = "hintGotRewarded";
    private final String freeHintGotRewardedEvent = "freeHintGotRewarded";
    private final String hintRewardedClickedEvent = "hintRewardedClicked";
    private final String freeHintRewardedClickedEvent = "freeHintRewardedClicked";
    private final String admobRewardLoadFailedEvent = "admobRewardLoadFailed";
    private final String freeHintRewardLoadFailedEvent = "freeHintRewardLoadFailed";
    private final String fbRewardLoadFailedEvent = "fbRewardLoadFailed";
    private final String unityRewardLoadFailedEvent = "unityRewardLoadFailed";
    private final String hintRewardedDisplayedEvent = "hintRewardedDisplayed";
    private final String freeHintRewardedDisplayedEvent = "freeHintRewardedDisplayed";
    /**
     * Logged by onRewardTimeout when the wait for a hint ad ends with nothing to show.
     */
    private final String rewardedAdNotReadyEvent = "rewardedAdNotReady";

    /**
     * The board is padded to this many rows until the grid's real fitting row count has been
     * measured on a tap and stored as minimumRows.
     */
    private final int defaultMinimumRows = 20;
    /**
     * Pair score multipliers applied per stage. One is for neighbours in a row, a column or a
     * diagonal, two is for the last and first cells of consecutive rows, and four is for any pair
     * with matched cells between them. At stage 3 these give 3, 6 and 12 points.
     */
    private final int multiplierOne = 1;
    private final int multiplierTwo = 2;
    private final int multiplierFour = 4;
    /**
     * Row-clear scores per stage: 14 for one removed row, 24 for two at once, and 174 when the
     * match empties the board. Each of these replaces the pair's own score rather than adding to
     * it, so at stage 2 a match that clears one row gives 28.
     */
    private final int shortRowScore = 14;
    private final int longRowScore = 24;
    private final int fullClearScore = 174;
    /**
     * The board, read in rows of nine, so index 20 is row 2, column 2. Numbers sit contiguously
     * from index 0 and are followed by value-0 padding. The adapter is built on this list, and the
     * row and column arithmetic below depends on that layout.
     */
    private ArrayList<GameState> cells = new ArrayList();
    /**
     * Rows removed by the latest match whose cells are still flashing. fillAfterMatch fills it,
     * and the end of a row's last flash clears it. While it holds rows, a tapped position below a
     * pending row is moved up by nine.
     */
    ArrayList<Integer> pendingRows = new ArrayList();
    /**
     * Set in onCreate. initBoard reads it and then sets it to null, so the save is applied only
     * once.
     */
    private GameInfoContainer savedGameInfo;
    /**
     * Index of the selected cell, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * Adds left in the current stage. A new board, whether fresh or the next stage, resets it to
     * 4, and the add button spends one per use.
     */
    private int addCount = 4;
    /**
     * Hints of this game, starting at 8. Reward hints kept in DailyChallengeStore are added on top
     * for display, and a hint tap spends those only after this reaches 0.
     */
    private int hintCount = 8;
    private SharedPreferences prefs;
    private PuzzleCellAdapter boardAdapter;
    /**
     * Pixel width of one cell view, taken from the first tapped cell and used to center popups on
     * cells. It stays 0 until a cell with a measured width has been tapped.
     */
    private int cellWidth = 0;
    private TextView newScoreText;
    /**
     * Written into the instance state as 1 or 0 and read back on recreation.
     */
    private boolean gameSolved = false;
    private AppCompatImageView addButton;
    private View hintButton;
    private StorageConfig storageConfig = new StorageConfig(this);
    private boolean isFromWinDC = false;
    private InterstitialAd solvedInterstitialAd;
    private InterstitialAd levelUpInterstitialAd;
    /**
     * Set when a free-hint rewarded ad grants its reward. It is read when that ad closes, to
     * decide whether to play the gift animation that ends in a counter refresh.
     */
    private boolean hintRewardGranted = false;
    /**
     * Google Mobile Ads rewarded ads used when the ads-library flag is off: the first pays for
     * hints on request, the second offers the daily free hint. Each is set to null once shown or
     * failed, so a new one must be loaded before the next use.
     */
    private RewardedAd rewardedAd;
    private RewardedAd freeHintRewardedAd;

    /**
     * Ads delivered by the bidding library, used only while
     * RemoteConfigUtils.isUseAdsLibraryEnabled() is true: the after-win interstitial, the hint
     * reward and the free-hint reward.
     */
    private InterAdBase solvedInterstitialAdLib;
    private InterAdBase hintRewardBidAd;
    private InterAdBase freeHintRewardBidAd;

    /**
     * Floor and last loaded price for the after-win placement. A successful bid result with a
     * positive maxBid becomes the floor. A loaded ad whose priority is below the floor triggers
     * another preload while retries are left.
     */
    private int newGamePriceFloor = 0;
    private int newGamePrice = 0;
    /**
     * Load retries for the two Google Mobile Ads interstitials, each capped at three. Neither
     * counter is reset, so the cap covers the activity's whole life.
     */
    private int solvedInterstitialRetries;
    private int levelUpRetries;
    /**
     * Floor and last loaded price for the hint reward placement, kept in the same way as the
     * after-win pair above.
     */
    private int hintPriceFloor = 0;
    private int hintPrice = 0;

    /**
     * Daily challenge mode. The goal is 600 points: reaching it ends the game at once, the
     * progress chart shows the share reached, and record checks are skipped.
     */
    private boolean isDailyPlay;
    // A championship puzzle: wscPuzzleId of PuzzleData.puzzlesByYear[wscYear - 2006].
    private boolean isWSCPlay;
    private String wscPuzzleId;
    private String wscYear;
    /**
     * From the isContinue intent extra on a fresh start. It chooses whether the last saved game is
     * restored, and readRecords uses it to keep a continued game's records.
     */
    private boolean isContinue;
    /**
     * Spinner shown while a hint ad loads. onRewardTimeout acts only while it is still showing.
     */
    private ProgressDialog loadingDialog;

    /**
     * Makes readRecords run only on the first onResume, after initBoard has restored any save.
     */
    private boolean recordsLoaded;

    /**
     * Current stage, starting at 1 and raised each time the board is emptied. Every point value is
     * a multiple of it.
     */
    private int stage = 1;
    /**
     * Points of the latest match. tryMatch, isDiagonalClear or the row-clear code set it, the tap
     * handler adds it to totalScore, and the popup shows it.
     */
    private int pendingScore = 0;
    private int totalScore = 0;
    /**
     * Best scores for today, this week, this month and all time, as read by readRecords or
     * restored from a save. A value of 0 means no record exists yet, and such a record is never
     * counted as beaten.
     */
    private int todayRecord;
    private int weekRecord;
    private int monthRecord;
    private int allTimeRecord;
    /**
     * Highest record kind already announced in this game: 0 for none, 1 for today, 2 for the week,
     * 3 for the month and 4 for all time. A badge shows only for a kind above it, and reaching 4
     * also swaps the score panel for a trophy.
     */
    private int recordLevel;
    /**
     * Set when a row-clearing match beat a record above recordLevel. If that match also empties
     * the board, checkStageProgress builds the next stage at once and skips the stage animations.
     */
    private boolean newRecordPending;

    private RelativeLayout progressContainer, freeHintAnimContainer;
    private LottieAnimationView freeHintAnim;
    private GridView gameGrid;
    private TextView stageText;
    private TextView scoreText;
    private View scoreContainer;
    private PercentageChartView percentChart;
    private AppCompatButton addCountView;
    private AppCompatButton hintCountView;
    /**
     * The last star rating chosen in the filter dialog, written into the feedback email subject.
     */
    private float rating;
    /**
     * Screen point, in pixels, that the score popup centers on. Both coordinates must be positive
     * for the popup to show, so the initial {0, 0} shows nothing.
     */
    private int[] popupAnchor = new int[2];
    /**
     * Runs the delayed banner refresh, the reward wait timeout and the bidding retries. onDestroy
     * clears it.
     */
    private final Handler messageHandler = new ActivityHandler(this);
    /**
     * The window's decor view, kept so that immersive flags can be applied again when focus
     * returns or the system bars reappear.
     */
    private View decorView;

    /**
     * Attached to the Google Mobile Ads free-hint ad in initAds. The earned-reward listener in
     * onFreeHintWatch has already stored the reward by the time the ad is dismissed. On dismissal
     * this callback only shows the reward, through the gift animation when its views exist or by
     * refreshing the counters otherwise.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (hintRewardGranted) {
                if (freeHintAnimContainer != null && freeHintAnim != null) {
                    freeHintAnimContainer.setVisibility(View.VISIBLE);
                    freeHintAnim.playAnimation();
                } else {
                    updateCounters();
                }
            }
            // The ad is cleared after any dismissal, so a second try in onFreeHintWatch falls
            // through to its not-ready toast.
            freeHintRewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            freeHintRewardedAd = null;
        }
    };


    /**
     * Returns true when every cell strictly between start and end, in reading order, is matched;
     * both ends are excluded. start must be the lower index. With start 5 and end 8 it checks 6
     * and 7. For adjacent cells, or when start is not below end, the loop does not run and the
     * result is true.
     */
    private boolean isRangeCleared(int start, int end) {
        for (int i = start + 1; i < end; i++) {
            if (!boardAdapter.getItem(i).isMatched()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests a banner for the gameBoardBanner placement into the gameAdContent container through
     * the bidding library, and logs its load, impression and failure.
     */
    private void loadGameBoardBanner() {
        AdManager.loadBidding(
                getApplicationContext(),
                "gameBoardBanner",
                findViewById(R.id.gameAdContent),
                new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        AnalyticsLogger.logEvent(bannerLoadedEvent);
                    }

                    @Override
                    public void onShown(BaseAd baseAd) {
                        super.onShown(baseAd);
                        AnalyticsLogger.logEvent(bannerImpressionEvent);
                        // The preload record is cleared on both show and failure, so the placement
                        // can be preloaded again.
                        PreloadManager.getInstance().clearPreloadRecord("gameBoardBanner");

                        // When refresh is on, each impression restarts the refresh timer. Any
                        // queued message 20 is dropped first so that only one refresh waits, and
                        // an interval of 0 or less falls back to 28000 ms.
                        if (ConfigController.getInstance().getBoolean("bannerRefreshEnabled")) {
                            int refreshIntervalMs = ConfigController.getInstance().getInt("bannerRefreshInterval");
                            if (refreshIntervalMs <= 0) refreshIntervalMs = 28000;
                            messageHandler.removeMessages(20);
                            messageHandler.sendEmptyMessageDelayed(20, refreshIntervalMs);
                        }
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        AnalyticsLogger.logEvent(bannerLoadFailedEvent);
                        PreloadManager.getInstance().clearPreloadRecord("gameBoardBanner");
                    }
                },
                true,
                false
        );
    }

    /**
     * The starting numbers of the championship puzzle being played.
     */
    private String wscPuzzleCells() {
        // The year selects the row of puzzlesByYear, and each puzzle in it is an id and
        // digit-string pair. An id that is not found gives an empty string, which initBoard turns
        // into a board of padding only.
        for (String[] puzzle : PuzzleData.puzzlesByYear[Integer.parseInt(wscYear) - 2006]) {
            if (puzzle[0].equals(wscPuzzleId)) {
                return puzzle[1];
            }
        }
        return "";
    }

    /**
     * Builds the cells list from the save or from a new level, pads it, applies the scroll lock,
     * and attaches the adapter and the tap handler. The tap handler drives play: it selects,
     * deselects or matches cells, and after a match it scores, removes cleared rows, saves and
     * checks for the end of the stage.
     */
    private void initBoard() {
        if (gameGrid != null) {
            cells.clear();
            if (savedGameInfo != null) {
                // The getters are read in the same positions that saveGame and onSaveInstanceState
                // pass to the GameInfoContainer constructor: stage, score, adds, record level,
                // board, then the four records and the hint count. Any change to that order has to
                // be made on both sides.
                stage = savedGameInfo.getTime();
                stageText.setText(String.valueOf(stage));
                totalScore = savedGameInfo.getHintsUsed();
                scoreText.setText(String.valueOf(totalScore));
                addCount = savedGameInfo.getMistakes();
                recordLevel = savedGameInfo.getTotalMistakes();
                todayRecord = savedGameInfo.getExtraHints();
                weekRecord = savedGameInfo.getHintsBonus();
                monthRecord = savedGameInfo.getHintsRemaining();
                allTimeRecord = savedGameInfo.getUsedHints();
                hintCount = savedGameInfo.getMistakeLimit();
                // Reverses encodeBoard. The absolute value is the number, and a negative sign marks
                // a matched cell. Empty tokens, such as the one after a trailing comma, are
                // skipped.
                String[] cellTokens = savedGameInfo.getBoardState().split(",");
                for (String token : cellTokens) {
                    if (!TextUtils.isEmpty(token)) {
                        GameState entry = new GameState(Math.abs(Integer.parseInt(token)));
                        if (Integer.parseInt(token) < 0) {
                            entry.setMatched(true);
                        }
                        cells.add(entry);
                    }
                }
                // A restored game that had already announced an all-time record shows the trophy
                // instead of the score panel, as showNewRecordBadge does when that record is first
                // reached.
                if (recordLevel == 4) {
                    scoreContainer.setVisibility(View.GONE);
                    findViewById(R.id.scoreTrophy).setVisibility(View.VISIBLE);
                }
                savedGameInfo = null;
            } else {
                // A new board. Each character of the level string is one cell value, so "1234"
                // gives four cells holding 1 to 4. The board is saved at once, so continuing later
                // finds it.
                addCount = 4;
                hintCount = 8;
                String startingNumbers = isWSCPlay ? wscPuzzleCells() : LevelLoader.loadLevel(getApplicationContext(), stage);
                for (int i = 0; i < startingNumbers.length(); i++) {
                    GameState cell = new GameState(Integer.parseInt(startingNumbers.substring(i, i + 1)));
                    cells.add(cell);
                }
                saveGame();
            }
            updateCounters();
            if (isDailyPlay) {
                // Daily progress is the score as a share of the 600-point goal, so 150 points give
                // 25. A value below 0 is shown as 0, and one above 100 as 99.
                int progress = (totalScore * 100) / 600;
                if (progress < 0) {
                    progress = 0;
                } else if (progress > 100) {
                    progress = 99;
                }
                percentChart.setProgress(progress, false);
            }
            // Padding uses the row count measured on an earlier tap, or 20 rows when none is
            // stored. With 20 rows the list grows to 180 cells, so 27 starting numbers get 153
            // empty cells. A list that is already longer is left as it is.
            int minimumRow = DailyChallengeStore.getInt2(this, "minimumRows", 0);
            if (minimumRow <= 0) {
                minimumRow = defaultMinimumRows;
            }
            int cellCount = cells.size();
            for (int i = 0; i < minimumRow * 9 - cellCount; i++) {
                cells.add(new GameState(0));
            }

            // Runs after the padding, so the lock checks the final list.
            updateTouchLock();
            // The adapter is built on the cells list, and its cached cell views are used below for
            // screen positions and direct restyling.
            boardAdapter = new PuzzleCellAdapter(this, cells);
            gameGrid.setAdapter(boardAdapter);
            gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // Rows that are still fading out shift the cells below them down by one row
                    for (int pendingRow : pendingRows) {
                        if (position >= (pendingRow + 1) * 9) {
                            position -= 9;
                        }
                    }
                    boolean checkProgress = true;
                    // After the shift, position indexes cells. Taps on padding cells or already
                    // matched cells do nothing.
                    GameState cell = cells.get(position);
                    if (cell.getValue() <= 0 || cell.isMatched()) {
                        return;
                    }
                    if (cellWidth <= 0 && view.getWidth() > 0) {
                        cellWidth = view.getWidth();
                    }

                    // Counts the rows that fit if cells are square: a 900 by 1800 pixel grid gives
                    // 1800 * 9 / 900 + 1 = 19. While no count is stored and this differs from 20,
                    // it is stored and the list is resized from its 20-row padding. When it equals
                    // 20, nothing is stored and the check repeats on later taps.
                    int fitRows = (gameGrid.getHeight() * 9) / gameGrid.getWidth() + 1;
                    int minimumRow = DailyChallengeStore.getInt2(GameActivity.this, "minimumRows", 0);
                    if (minimumRow <= 0 && defaultMinimumRows != fitRows) {
                        DailyChallengeStore.saveInt(GameActivity.this, "minimumRows", fitRows);
                        // With 22 fitting rows, 18 cells are appended. With 19, indices 179 down
                        // to 171 are removed, going from the end so that each index is still valid
                        // when it is reached.
                        if (defaultMinimumRows < fitRows) {
                            for (int i = 0; i < (fitRows - defaultMinimumRows) * 9; i++) {
                                cells.add(new GameState(0));
                            }
                        } else {
                            for (int i = (defaultMinimumRows * 9) - 1; i >= fitRows * 9; i--) {
                                cells.remove(i);
                            }
                        }
                        // Checked again because a row count is now stored.
                        updateTouchLock();
                    }

                    // Selection is shown by toggling the selected flag. A second tap on the selected
                    // cell deselects it. A tap on another cell tries a match, and if there is
                    // none, the tapped cell becomes the selection.
                    if (selectedIndex < 0) {
                        selectedIndex = position;
                        cell.setSelected(!cell.isSelected());
                        checkProgress = false;
                    } else if (selectedIndex == position) {
                        selectedIndex = -1;
                        cell.setSelected(!cell.isSelected());
                        checkProgress = false;
                    } else {
                        // The old selection is always cleared before the match attempt. On a
                        // failed match the tapped cell takes over below.
                        GameState selectedCell = boardAdapter.getItem(selectedIndex);
                        selectedCell.setSelected(false);
                        // A true result means tryMatch or isDiagonalClear has already set
                        // pendingScore and popupAnchor for this pair.
                        if (canMatchAt(position)) {
                            selectedCell.setMatched(true);
                            cell.setMatched(true);
                            // Removes any row of the two cells that is now fully matched and
                            // records it in pendingRows. Indexes after a removed row have then
                            // moved back by nine per removed row.
                            fillAfterMatch(selectedIndex, position);
                            if (pendingRows.size() > 0) {
                                View view1;
                                View view2;
                                int[] startLocation = new int[2];
                                int[] endLocation = new int[2];
                                // One removed row scores 14 per stage, and the popup is centered
                                // between the row's first and last cell views. These cached views
                                // still show the removed row, since notifyDataSetChanged waits for
                                // the flash to end.
                                if (pendingRows.size() == 1) {
                                    pendingScore = stage * shortRowScore;
                                    int rowStart = pendingRows.get(0) * 9;
                                    view1 = boardAdapter.getCachedView(rowStart);
                                    view2 = boardAdapter.getCachedView(rowStart + 8);
                                } else {
                                    // Two removed rows score 24 per stage. fillAfterMatch removes
                                    // the higher row first, so pendingRows holds it first, and the
                                    // anchor then runs from the start of the lower-numbered row to
                                    // the end of the higher one. For rows 0 and 1 it spans row 1
                                    // alone.
                                    pendingScore = stage * longRowScore;
                                    int firstRow = pendingRows.get(0);
                                    int secondRow = pendingRows.get(1);
                                    int start1 = firstRow * 9;
                                    int start2 = secondRow * 9;
                                    view1 = boardAdapter.getCachedView(start1);
                                    view2 = boardAdapter.getCachedView(start2 + 8);
                                    if (firstRow + secondRow <= 1) {
                                        int start3 = Math.max(firstRow, secondRow) * 9;
                                        view1 = boardAdapter.getCachedView(start3);
                                        view2 = boardAdapter.getCachedView(start3 + 8);
                                    } else if (pendingRows.get(0) > pendingRows.get(1)) {
                                        view1 = boardAdapter.getCachedView(start2);
                                        view2 = boardAdapter.getCachedView(start1 + 8);
                                    }
                                }
                                view1.getLocationOnScreen(startLocation);
                                view2.getLocationOnScreen(endLocation);

                                popupAnchor[0] = (startLocation[0] + endLocation[0] + cellWidth) / 2;
                                popupAnchor[1] = (startLocation[1] + endLocation[1] + cellWidth) / 2;

                                // Padding at index 0 after the removal means no numbers are left,
                                // so the clear scores 174 per stage instead.
                                if (cells.get(0).getValue() == 0) {
                                    pendingScore = stage * fullClearScore;
                                }

                                totalScore += pendingScore;

                                // Reaching 600 in a daily game ends it at once, before the save,
                                // the record check and the animations below.
                                if (isDailyPlay) {
                                    if (totalScore >= 600) {
                                        onPuzzleSolved();
                                        return;
                                    }
                                    percentChart.setProgress((totalScore * 100) / 600, false);
                                }
                                // Decided here, with the new score, and read by checkStageProgress
                                // after the flash.
                                newRecordPending = isNewRecord();
                                saveGame();
                                // The two matched cells are restyled directly, because the adapter
                                // refresh is delayed until the rows finish flashing.
                                boardAdapter.getCachedView(selectedIndex).setBackgroundResource(R.color.cell_default);
                                ((SquareTextView) boardAdapter.getCachedView(selectedIndex)).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.grid_text_color_matched));
                                boardAdapter.getCachedView(position).setBackgroundResource(R.color.cell_default);
                                ((SquareTextView) boardAdapter.getCachedView(position)).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.grid_text_color_matched));
                                selectedIndex = -1;

                                // Each removed row flashes cell by cell. When the last cell's
                                // animation ends, it clears pendingRows, refreshes the grid and
                                // calls checkStageProgress, which is why this path returns before
                                // the refresh at the end of the handler.
                                Iterator<Integer> it = pendingRows.iterator();
                                while (it.hasNext()) {
                                    int rowClear = it.next();
                                    flashRowCells(rowClear, 0);
                                }
                                animateScorePopup();
                                return;
                            }
                            // No row was removed, so only the pair score set by tryMatch counts.
                            totalScore = totalScore + pendingScore;
                            if (isDailyPlay) {
                                if (totalScore >= 600) {
                                    onPuzzleSolved();
                                    return;
                                } else {
                                    percentChart.setProgress((totalScore * 100) / 600, false);
                                }
                            }
                            saveGame();
                            animateScorePopup();
                            selectedIndex = -1;
                        } else {
                            // Not a pair, or the path is blocked: the tapped cell becomes the new
                            // selection. The old selection was cleared above.
                            selectedIndex = position;
                            cell.setSelected(!cell.isSelected());
                            checkProgress = false;
                        }
                    }
                    // Reached after a selection change, or after a match that removed no rows.
                    // Stage progress is checked only after such a match.
                    boardAdapter.notifyDataSetChanged();
                    if (checkProgress) {
                        checkStageProgress();
                    }
                }
            });
        }
    }


    /**
     * Two numbers pair when they are equal or sum to 10, such as 4 and 4 or 3 and 7. tryMatch then
     * checks the path and, as a side effect, sets pendingScore and popupAnchor.
     */
    private boolean canMatchAt(int index) {
        // Nothing matches when nothing is selected, when the index is negative, or when the tapped
        // cell is the selected one.
        if (selectedIndex < 0 || index < 0 || selectedIndex == index) {
            return false;
        }
        GameState cell = boardAdapter.getItem(selectedIndex);
        GameState cell2 = boardAdapter.getItem(index);
        // && tests the values first, so tryMatch and its side effects run only for an equal or
        // ten-summing pair.
        return (cell.getValue() == cell2.getValue() || cell.getValue() + cell2.getValue() == 10) && tryMatch(index);
    }

    // Checks whether the selected cell and the given cell are connected by matched cells only,
    // and sets the score and the popup anchor for the pair.
    private boolean tryMatch(int index) {
        // Row and column of both cells in the nine-wide grid; index 23 is row 2, column 5.
        int selectedRow = selectedIndex / 9;
        int selectedCol = selectedIndex % 9;
        int row = index / 9;
        int col = index % 9;
        // The screen positions of both cell views feed the popup anchor. Each anchor coordinate
        // adds half a cell width to a view's top-left corner to reach its center.
        View selectedView = boardAdapter.getCachedView(selectedIndex);
        int[] selectedLocation = new int[2];
        selectedView.getLocationOnScreen(selectedLocation);
        View targetView = boardAdapter.getCachedView(index);
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        // Same row: only matched cells may lie between the two. Neighbours such as columns 4 and 5
        // score 1 per stage, and a wider gap scores 4 per stage. The anchor is halfway between the
        // two cell centers, at the row's center height.
        if (selectedRow == row) {
            boolean cleared;
            if (selectedCol < col) {
                cleared = isRangeCleared(selectedIndex, index);
            } else {
                cleared = isRangeCleared(index, selectedIndex);
            }
            if (cleared) {
                if (Math.abs(selectedCol - col) == 1) {
                    pendingScore = stage * multiplierOne;
                } else {
                    pendingScore = stage * multiplierFour;
                }
                popupAnchor[0] = (selectedLocation[0] + targetLocation[0] + cellWidth) / 2;
                popupAnchor[1] = selectedLocation[1] + cellWidth / 2;
            }
            return cleared;
        }
        // Same column: every cell of this column in the rows between the two must be matched.
        // Scoring follows the row rule, and the anchor sits on the column's center.
        if (selectedCol == col) {
            if (selectedRow < row) {
                for (int r = selectedRow + 1; r < row; r++) {
                    if (!boardAdapter.getItem(r * 9 + col).isMatched()) {
                        return false;
                    }
                }
            } else {
                for (int r = row + 1; r < selectedRow; r++) {
                    if (!boardAdapter.getItem(r * 9 + col).isMatched()) {
                        return false;
                    }
                }
            }
            if (Math.abs(selectedRow - row) == 1) {
                pendingScore = stage * multiplierOne;
            } else {
                pendingScore = stage * multiplierFour;
            }
            popupAnchor[1] = (selectedLocation[1] + targetLocation[1] + cellWidth) / 2;
            popupAnchor[0] = selectedLocation[0] + cellWidth / 2;
            return true;
        }
        // Diagonal: isDiagonalClear checks the path and sets pendingScore itself, so only the
        // anchor is set here.
        if (isDiagonalClear(selectedIndex, index)) {
            popupAnchor[0] = (selectedLocation[0] + targetLocation[0] + cellWidth) / 2;
            popupAnchor[1] = (selectedLocation[1] + targetLocation[1] + cellWidth) / 2;
            return true;
        }
        // End of one row and start of the next one
        if (selectedIndex > index && selectedRow == row + 1) {
            boolean cleared = isRangeCleared(index, selectedIndex);
            if (cleared) {
                if (selectedIndex - index == 1) {
                    pendingScore = stage * multiplierTwo;
                } else {
                    pendingScore = stage * multiplierFour;
                }
                popupAnchor[0] = targetLocation[0] + cellWidth / 2;
                popupAnchor[1] = targetLocation[1] + cellWidth / 2;
            }
            return cleared;
        }
        // The mirror case, where the tapped cell is in the row just below the selected one. It
        // uses the same scoring and anchor.
        if (selectedIndex < index && selectedRow + 1 == row) {
            boolean cleared = isRangeCleared(selectedIndex, index);
            if (cleared) {
                if (index - selectedIndex == 1) {
                    pendingScore = stage * multiplierTwo;
                } else {
                    pendingScore = stage * multiplierFour;
                }
                popupAnchor[0] = targetLocation[0] + cellWidth / 2;
                popupAnchor[1] = targetLocation[1] + cellWidth / 2;
            }
            return cleared;
        }
        // Any other placement, such as two cells two rows apart and off any diagonal, never
        // matches.
        return false;
    }

    /**
     * Returns true when the two cells lie on one diagonal and every cell strictly between them is
     * matched, and then sets pendingScore to 1 per stage for neighbours and 4 per stage otherwise.
     * The row and column distances must be equal, so 0 and 20 (row 0 column 0, row 2 column 2)
     * qualify and 0 and 19 do not.
     */
    private boolean isDiagonalClear(int start, int end) {
        int startRow = start / 9;
        int startCol = start % 9;
        int endRow = end / 9;
        int endCol = end % 9;
        int rowDiff = endRow - startRow;
        int colDiff = endCol - startCol;
        if (Math.abs(rowDiff) != Math.abs(colDiff) || start == end) {
            return false;
        }

        // The walk starts next to end and steps toward start one row and one column at a time, in
        // the direction given by the signs of the two differences. For start 0 and end 20 the last
        // branch applies and checks only cell 10.
        int steps = Math.abs(rowDiff);
        if (startRow > endRow && startCol > endCol) {
            for (int i = 1; i < steps; i++) {
                if (!boardAdapter.getItem(((endRow + i) * 9) + endCol + i).isMatched()) {
                    return false;
                }
            }
        } else if (startRow > endRow && startCol < endCol) {
            for (int i = 1; i < steps; i++) {
                if (!boardAdapter.getItem(((endRow + i) * 9) + endCol - i).isMatched()) {
                    return false;
                }
            }
        } else if (startRow < endRow && startCol > endCol) {
            for (int i = 1; i < steps; i++) {
                if (!boardAdapter.getItem(((endRow - i) * 9) + endCol + i).isMatched()) {
                    return false;
                }
            }
        } else {
            for (int i = 1; i < steps; i++) {
                if (!boardAdapter.getItem(((endRow - i) * 9) + endCol - i).isMatched()) {
                    return false;
                }
            }
        }

        // Only the step count matters for scoring: one row apart is a neighbour, anything further
        // has matched cells between.
        if (Math.abs(startRow - endRow) == 1) {
            pendingScore = stage * multiplierOne;
        } else {
            pendingScore = stage * multiplierFour;
        }
        return true;
    }

    /**
     * Writes each cell's value, negated when matched, separated by commas, and stops at the first
     * empty cell. Cells 3, matched 7, 5 followed by empty padding give "3,-7,5,". The trailing
     * comma leaves an empty token that initBoard skips.
     */
    private String encodeBoard() {
        StringBuilder builder = new StringBuilder();
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            GameState cell = cells.get(i);
            int value = cell.getValue();
            // Stopping at the first value-0 cell depends on the numbers sitting contiguously from
            // index 0. Loading a level, the add button and the removal of whole rows all keep them
            // that way.
            if (value <= 0) {
                break;
            }
            if (cell.isMatched()) {
                builder.append(value * -1);
            } else {
                builder.append(value);
            }
            // No comma follows the cell at the list's final index, so a board filled to its last
            // cell ends without one.
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Checks the second cell of the last row of the stored row count, which is index 118 for 14
     * rows. When it holds a number, the board fills the screen and the grid scrolls normally.
     * Otherwise the grid returns to the top and move events are consumed so it can't scroll.
     * With no stored row count, scrolling stays blocked.
     */
    private void updateTouchLock() {
        // Stays false when no row count is stored, so the grid scrolls back to the top and stays
        // locked.
        boolean fillsScreen = false;
        int minimumRow = DailyChallengeStore.getInt2(this, "minimumRows", 0);
        if (minimumRow > 0) {
            int cellCount = cells.size();
            // index is the first cell of the last padded row, and the check reads the cell after
            // it, which with 20 rows is index 172.
            int index = (minimumRow - 1) * 9;
            if (cellCount > index && cells.get(index + 1).getValue() > 0) {
                fillsScreen = true;
            }
        }
        if (fillsScreen) {
            gameGrid.setOnTouchListener(null);
        } else {
            // Scrolling back to the top keeps the whole board in view before scrolling is blocked.
            gameGrid.smoothScrollToPosition(0);
            // Returning true consumes move events only. Down and up events still pass, so taps
            // keep reaching the item click listener.
            gameGrid.setOnTouchListener((view, motionEvent) -> motionEvent.getAction() == MotionEvent.ACTION_MOVE);
        }
    }

    /**
     * Fades a hint cell in from transparent over 500 ms. With one repeat it plays twice, and
     * fill-after leaves the cell fully opaque at the end.
     */
    private void fadeHintCell(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Returns the first 81 cells, a 9 by 9 block, for the win screen: unmatched values as they
     * are, matched ones negated, and 0 for padding and for any slot past the numbers. A longer
     * board is cut at 81 cells, so only its first nine rows are sent.
     */
    private int[] boardValues() {
        int[] boardValues = new int[81];
        Arrays.fill(boardValues, 0);
        int count = cells.size();
        if (count > 81) {
            count = 81;
        }
        for (int i = 0; i < count; i++) {
            GameState cell = cells.get(i);
            if (cell.getValue() <= 0) {
                return boardValues;
            }
            if (cell.isMatched()) {
                boardValues[i] = cell.getValue() * -1;
            } else {
                boardValues[i] = cell.getValue();
            }
        }
        return boardValues;
    }

    /**
     * Fades one cell of a removed row in over 500 ms. The cell in column 8 also finishes the
     * row-clear step once its animation ends.
     */
    private void flashCell(View view, int col) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Only the column-8 animation acts, and only while rows are pending. With two
                // removed rows both flash at the same time; the first to finish clears
                // pendingRows, so the second does nothing.
                if (col == 8 && pendingRows.size() > 0) {
                    pendingRows.clear();
                    // The grid is refreshed unless the board is empty and a new record is pending.
                    // In that case checkStageProgress goes straight to startNextStage, which
                    // refreshes the grid itself.
                    if (cells.get(0).getValue() != 0 || !newRecordPending) {
                        boardAdapter.notifyDataSetChanged();
                    }
                    checkStageProgress();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Flashes the cells of one row from column 0 to 8, starting each 30 ms after the previous one,
     * so the last starts at 240 ms and ends at 740 ms. It stops once col reaches 9.
     */
    private void flashRowCells(int row, int col) {
        if (col >= 9) {
            return;
        }
        flashCell(boardAdapter.getCachedView((row * 9) + col), col);
        handler.postDelayed(new Runnable() {
            public void run() {
                flashRowCells(row, col + 1);
            }
        }, 30L);
    }

    /**
     * Decides what follows a match or an add. An empty board, shown by padding at index 0, ends a
     * championship puzzle or moves to the next stage. A board with no pair and no adds left ends
     * the game.
     */
    private void checkStageProgress() {
        if (cells.get(0).getValue() == 0) {
            // A championship puzzle is won by clearing its board: it has no next stage.
            if (isWSCPlay) {
                onPuzzleSolved();
                return;
            }
            // The stage is raised before the next level is loaded, so startNextStage loads the new
            // stage's level and later matches score at the new multiplier.
            stage++;
            stageText.setText(String.valueOf(stage));
            // With a new record pending, the stage animations and the level-up interstitial are
            // skipped and the next board is built at once.
            if (newRecordPending) {
                newRecordPending = false;
                startNextStage();
                return;
            }
            // Otherwise the next board is built only at the end of the chain playStageComplete,
            // then the interstitial or playStageUpAnim, then hideStageUp.
            playStageComplete();
        } else if (isDeadEnd()) {
            onPuzzleSolved();
        }
    }

    /**
     * Replaces the board with the current stage's level, restores 4 adds while keeping the hints
     * and score, saves, and pads to the row count the same way initBoard does.
     */
    private void startNextStage() {
        cells.clear();
        addCount = 4;
        String levelCells = LevelLoader.loadLevel(getApplicationContext(), stage);
        for (int i = 0; i < levelCells.length(); i++) {
            GameState cell = new GameState(Integer.parseInt(levelCells.substring(i, i + 1)));
            cells.add(cell);
        }
        saveGame();
        updateCounters();

        if (isDailyPlay) {
            // Here a score above 600 shows as 100.
            percentChart.setProgress(totalScore > 600 ? 100 : (totalScore * 100) / 600, false);
        }
        int minimumRow = DailyChallengeStore.getInt2(this, "minimumRows", 0);
        if (minimumRow <= 0) {
            minimumRow = defaultMinimumRows;
        }
        int size = cells.size();
        for (int i = 0; i < (minimumRow * 9) - size; i++) {
            cells.add(new GameState(0));
        }
        updateTouchLock();
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the stage-complete animation, then shows the level-up interstitial if one is loaded;
     * that ad's dismissal callback plays the stage-up animation. Without an ad, a new one is
     * requested and the stage-up animation plays at once.
     */
    private void playStageComplete() {
        LottieAnimationView animationView = findViewById(R.id.animStageComplete);
        animationView.setVisibility(View.VISIBLE);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself, so the next stage adds a single new one to the same
                // view.
                animationView.removeAllAnimatorListeners();
                animationView.setVisibility(View.GONE);
                if (levelUpInterstitialAd != null) {
                    levelUpInterstitialAd.show(GameActivity.this);
                } else {
                    loadLevelUpInterstitial();
                    playStageUpAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animationView.playAnimation();
    }

    /**
     * Plays the stage-up animation and shows the new stage number, which grows from half size to
     * full size while it fades in over one second. The end of that fade hands on to hideStageUp.
     */
    private void playStageUpAnim() {
        LottieAnimationView animationView = findViewById(R.id.animStageUp);
        animationView.setVisibility(View.VISIBLE);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animationView.playAnimation();
        View stageUpContainer = findViewById(R.id.stageUpContainer);
        TextView stageUpText = findViewById(R.id.newStage);
        stageUpText.setText(getString(R.string.stage_prefix) + " " + stage);
        stageUpContainer.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnim = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(alphaAnim);
        animSet.setDuration(1000);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideStageUp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stageUpText.startAnimation(animSet);
    }

    /**
     * Grows the stage label to twice its size while fading it out over 500 ms, then hides it and
     * builds the next stage's board.
     */
    private void hideStageUp() {
        View stageUpContainer = findViewById(R.id.stageUpContainer);
        TextView stageUpText = findViewById(R.id.newStage);
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.0f, 2.0f, 1.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(alphaAnim);
        animSet.setDuration(500);
        animSet.setStartTime(500);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stageUpContainer.setVisibility(View.GONE);
                startNextStage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stageUpText.startAnimation(animSet);
    }

    /**
     * Moves the popup so its center lands on popupAnchor, with duration 0 so it jumps there, shows
     * it with the latest points, and hides it 300 ms later. The move is the wanted top-left minus
     * the current one: for an anchor at x 500 and a 100-wide popup now at x 100, the target is 450
     * and the move is 350.
     */
    private void animateScorePopup() {
        if (popupAnchor.length == 2 && popupAnchor[0] > 0 && popupAnchor[1] > 0) {
            int[] loc = new int[2];
            newScoreText.setText("+" + pendingScore);
            newScoreText.getLocationOnScreen(loc);
            int width = newScoreText.getWidth();
            int height = newScoreText.getHeight();
            int targetX = popupAnchor[0] - (width / 2);
            int targetY = popupAnchor[1] - (height / 2);
            // Jump the popup onto the matched cells, then let it float up
            newScoreText.animate()
                    .xBy(targetX - loc[0])
                    .yBy(targetY - loc[1])
                    .setDuration(0L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            newScoreText.setVisibility(View.VISIBLE);
                            newScoreText.setAlpha(1.0f);
                            // The popup stays in place for 300 ms before it floats away.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideScorePopup();
                                }
                            }, 300);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    /**
     * Floats the popup up from the anchor while fading it to transparent over 500 ms. Only when
     * that ends do the score text and the record check update, through updateScoreUi.
     */
    private void hideScorePopup() {
        if (popupAnchor.length != 2 || popupAnchor[0] <= 0 || popupAnchor[1] <= 0) {
            return;
        }
        int[] loc = new int[2];
        newScoreText.getLocationOnScreen(loc);
        int width = newScoreText.getWidth();
        int height = newScoreText.getHeight();
        int targetX = popupAnchor[0] - (width / 2);
        // Subtracting cellWidth lifts the target one cell above the anchor.
        int targetY = popupAnchor[1] - (height / 2) - cellWidth;
        newScoreText.animate()
                .xBy(targetX - loc[0])
                .yBy(targetY - loc[1])
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        newScoreText.setVisibility(View.GONE);
                        updateScoreUi();
                    }
                }).start();
    }

    /**
     * True when numbers remain, findAvailablePair finds no pair, and no adds are left. An empty
     * board is never a dead end, because it leads to the next stage instead.
     */
    private boolean isDeadEnd() {
        if (cells.get(0).getValue() == 0) {
            return false;
        }
        int[] pair = findAvailablePair();
        return (pair.length != 2 || pair[0] < 0 || pair[1] < 0)
                && addCount <= 0;
    }

    /**
     * Shows the adds left and the hint total, which is this game's hints plus stored reward hints,
     * so 2 and 3 show as 5. A total of 0 shows the ad label, since a hint tap then asks for a
     * rewarded ad.
     */
    private void updateCounters() {
        addCountView.setText(String.valueOf(addCount));
        int rewardHints = hintCount + DailyChallengeStore.getRewardHints(this);
        if (rewardHints > 0) {
            hintCountView.setText(String.valueOf(rewardHints));
        } else {
            hintCountView.setText(R.string.ad);
        }
    }

    /**
     * Removes each fully matched row among the rows of the two matched cells and records it in
     * pendingRows. It then pads the list back to the stored row count and checks the scroll lock
     * again.
     */
    private void fillAfterMatch(int index1, int index2) {
        int row1 = index1 / 9;
        int row2 = index2 / 9;
        pendingRows.clear();
        boolean hasPendingRow = false;
        if (row1 == row2) {
            hasPendingRow = removeClearedRow(row1);
        } else if (row1 > row2) {
            // The higher row is removed first, so the lower row's index still points at the same
            // cells; removing row 2 first would shift row 5 to row 4. The second removal call sits
            // to the left of ||, so it runs even when the first row was cleared.
            boolean row1Cleared = removeClearedRow(row1);
            hasPendingRow = removeClearedRow(row2) || row1Cleared;
        } else {
            boolean row2Cleared = removeClearedRow(row2);
            hasPendingRow = removeClearedRow(row1) || row2Cleared;
        }

        int cellCount = cells.size();
        // Padding restores the stored row count: after one row is removed from 180 cells, 9 empty
        // cells are appended. With no stored count, minimumCells is 0 and nothing is appended.
        int minimumRow = DailyChallengeStore.getInt2(this, "minimumRows", 0);
        if (hasPendingRow) {
            int minimumCells = minimumRow * 9;
            if (cellCount < minimumCells) {
                for (int count = cellCount; count < minimumCells; count++) {
                    cells.add(new GameState(0));
                }
            }
        }
        if (hasPendingRow) {
            updateTouchLock();
        }
    }

    /**
     * Removes the row's nine cells and adds the row to pendingRows when the row holds no unmatched
     * number. Otherwise it returns false and changes nothing.
     */
    private boolean removeClearedRow(int row) {
        for (int col = 0; col < 9; col++) {
            int index = (row * 9) + col;
            // Cells past the end of the list count as cleared, and so does an empty (value 0)
            // cell. Only unmatched numbers keep a row.
            if (index >= cells.size()) {
                break;
            }
            GameState entry = cells.get(index);
            if (entry.getValue() > 0 && !entry.isMatched()) {
                return false;
            }
        }
        pendingRows.add(row);
        // Cells are removed from column 8 back to column 0, so every index still refers to a cell
        // of this row. Going forward would skip every second cell as the list shifts.
        for (int col = 8; col >= 0; col--) {
            cells.remove((row * 9) + col);
        }
        return true;
    }

    /**
     * Ends the game. It records the daily or championship result, removes the save where needed,
     * counts the completed game, disables the add and hint buttons, and shows an interstitial or
     * goes straight to the result screen.
     */
    public void onPuzzleSolved() {
        gameSolved = true;
        if (isDailyPlay) {
            // A daily game is marked done only at 600 points. One that ran out of pairs ends
            // without that mark.
            if (totalScore >= 600) {
                DailyChallengeStore.saveDailyStatus(this, selectedDay, "done");
            }
        }
        // A championship puzzle counts as done only with an empty board.
        if (isWSCPlay && cells.get(0).getValue() == 0) {
            DailyChallengeStore.saveWscStatus(this, wscPuzzleId, wscYear, "done");
        } else if (isWSCPlay) {
            new GameSaveManager(this).deleteWscGame(wscPuzzleId);
        }
        // Same key as saveGame, so only this mode's and day's save is removed. A solved
        // championship puzzle's save is kept for the puzzle list's counts; a stuck one starts again.
        if (!isWSCPlay) {
            new GameSaveManager(this).deleteGame(isDailyPlay,
                    (selectedDay != null ? selectedDay.toString() : ""));
        }
        // Counted for every ended game, whatever its mode or result.
        DailyChallengeStore.incrementCompletedGames(this);
        addButton.setEnabled(false);
        hintButton.setEnabled(false);
        logCompleteGame();

        // Ad choice: a ready library interstitial when the library is enabled; otherwise the
        // Google Mobile Ads interstitial when one is loaded and
        // DailyChallengeStore.isInterstitialAdDue allows it; otherwise no ad. Both ad paths reach
        // showYouWin when the ad closes or fails to show.
        if (solvedInterstitialAdLib != null
                && solvedInterstitialAdLib.isReady()
                && RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            solvedInterstitialAdLib.showAd(this);
        } else if (solvedInterstitialAd == null || !DailyChallengeStore.isInterstitialAdDue(this)) {
            AnalyticsLogger.logEvent("solvedInterAdNotReady");
            showYouWin();
        } else {
            solvedInterstitialAd.show(this);
        }
    }

    /**
     * Logs a Complete_Game event with the night-mode state, the daily or normal kind, and the
     * level name.
     */
    private void logCompleteGame() {
        Bundle params = new Bundle();
        params.putString("night_mode",
                "night".equals(DailyChallengeStore.getString2(this, "uiMode", "day")) ? "on" : "off");
        params.putString("kind", isDailyPlay ? "Daily" : "Normal");
        params.putString("level", AnalyticsLogger.levelName(
                GameDifficulty.Easy, GameType.Default_9x9));
        AnalyticsLogger.logEventWithBundle("Complete_Game", params);
    }

    /**
     * Stores the current game. A championship puzzle is saved under its id and marked as playing.
     * Other games are saved under the daily flag and day, and a normal game uses an empty day key.
     */
    private void saveGame() {
        GameSaveManager saveManager = new GameSaveManager(this);
        GameInfoContainer container = new GameInfoContainer(stage,
                totalScore,
                addCount,
                recordLevel,
                encodeBoard(),
                todayRecord,
                weekRecord,
                monthRecord,
                allTimeRecord,
                hintCount);
        if (isWSCPlay) {
            saveManager.saveWscGame(wscPuzzleId, container);
            DailyChallengeStore.saveWscStatus(this, wscPuzzleId, wscYear, "playing");
        } else {
            saveManager.saveGame(isDailyPlay, (selectedDay != null ? selectedDay.toString() : ""), container);
        }
    }

    /**
     * Finds the first pair the player could match, scanning cells in reading order, and returns
     * their indexes, or {-1, -1} when there is none. From each unmatched number it looks only
     * forward: at the next unmatched cell, which covers neighbours in the row and across a row
     * end, and downward along the column and both diagonals. A pair to the left of or above a cell
     * is found from the earlier cell of that pair.
     */
    private int[] findAvailablePair() {
        int[] result = new int[]{-1, -1};
        int totalCells = cells.size();

        // The first cell that has a pair ends the search, so the returned pair is the one whose
        // first cell comes earliest.
        for (int i = 0; i < totalCells; i++) {
            GameState first = cells.get(i);
            int firstValue = first.getValue();
            if (first.getValue() <= 0 || first.isMatched()) {
                continue;
            }

            // Next unmatched cell in reading order
            for (int j = i + 1; j < totalCells; j++) {
                GameState second = cells.get(j);
                if (second.isMatched()) {
                    continue;
                }
                // Only empty cells follow, so no pair is left
                if (second.getValue() == 0) {
                    return result;
                }
                int secondValue = second.getValue();
                if (firstValue == secondValue || firstValue + secondValue == 10) {
                    result[0] = i;
                    result[1] = j;
                    return result;
                }
                break;
            }

            // Vertical and diagonal neighbors below
            int startRow = i / 9;
            // lastRow counts full rows, so 180 cells give 20, one past the last row index. Cells
            // beyond the list are skipped by the index checks below.
            int lastRow = totalCells / 9;
            int startCol = i % 9;
            if (lastRow <= startRow) {
                continue;
            }

            // Set once a direction reaches an unmatched cell that doesn't pair
            boolean leftBlocked = false;
            boolean centerBlocked = false;
            boolean rightBlocked = false;

            // depth is the number of rows down. For i 12, which is row 1 column 3, depth 2 looks
            // at 28, 30 and 32, which are row 3 columns 1, 3 and 5.
            for (int depth = 1; depth <= lastRow - startRow; depth++) {
                int centerIndex = (startRow + depth) * 9 + startCol;

                // Diagonal left
                int leftIndex = centerIndex - depth;
                // startCol - depth >= 0 keeps the left diagonal inside the grid instead of letting
                // it wrap into the row before.
                if (!leftBlocked && startCol - depth >= 0 && leftIndex < totalCells) {
                    GameState candidate = cells.get(leftIndex);
                    if (!candidate.isMatched()) {
                        if (candidate.getValue() == 0) {
                            // A value-0 cell is the empty padding after the last number, so the
                            // downward scan stops for all three directions.
                            break;
                        }
                        if (candidate.getValue() == firstValue || candidate.getValue() + firstValue == 10) {
                            result[0] = i;
                            result[1] = leftIndex;
                            return result;
                        }
                        leftBlocked = true;
                    }
                }

                // Vertical
                if (!centerBlocked && centerIndex < totalCells) {
                    GameState candidate = cells.get(centerIndex);
                    if (!candidate.isMatched()) {
                        if (candidate.getValue() == 0) {
                            break;
                        }
                        if (candidate.getValue() == firstValue || candidate.getValue() + firstValue == 10) {
                            result[0] = i;
                            result[1] = centerIndex;
                            return result;
                        }
                        centerBlocked = true;
                    }
                }

                // Diagonal right
                int rightIndex = centerIndex + depth;
                // startCol + depth < 9 keeps the right diagonal from wrapping into the next row.
                if (!rightBlocked && startCol + depth < 9 && rightIndex < totalCells) {
                    GameState candidate = cells.get(rightIndex);
                    if (!candidate.isMatched()) {
                        if (candidate.getValue() == 0) {
                            break;
                        }
                        if (candidate.getValue() == firstValue || candidate.getValue() + firstValue == 10) {
                            result[0] = i;
                            result[1] = rightIndex;
                            return result;
                        }
                        rightBlocked = true;
                    }
                }

                // Once all three directions are blocked, deeper rows cannot pair with this cell.
                if (leftBlocked && centerBlocked && rightBlocked) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Ranks the score against the loaded records, with each later check overriding an earlier one:
     * 1 beats today, 2 the week, 3 the month and 4 all time. A record of 0 never counts. With
     * today 500, week 800, month 900, all time 1200 and a score of 650, the rank is 1, and it
     * counts only when it is above recordLevel.
     */
    private boolean isNewRecord() {
        int recordType = 0;
        if (todayRecord > 0 && totalScore > todayRecord) {
            recordType = 1;
        }
        if (weekRecord > 0 && totalScore > weekRecord) {
            recordType = 2;
        }
        if (monthRecord > 0 && totalScore > monthRecord) {
            recordType = 3;
        }
        if (totalScore > allTimeRecord && allTimeRecord > 0) {
            recordType = 4;
        }
        return recordType > recordLevel;
    }

    /**
     * Saves the score as the best of each period it beats, and announces the highest beaten kind
     * when that kind is above recordLevel and the game is not at a dead end. The record fields are
     * not changed here, so every later score in this game is compared with the bests read when it
     * started.
     */
    private void updateRecords(int newScore) {
        int recordType = 0;
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (newScore > todayRecord) {
            if (todayRecord > 0) {
                recordType = 1;
            }
            DailyChallengeStore.tryRecord(this,
                    "todayRecord",
                    dateFormat.format(now),
                    newScore);
        }

        if (newScore > weekRecord) {
            if (weekRecord > 0 && recordType < 2) {
                recordType = 2;
            }
            // Weeks use the week-based year with the week of the year, so this key changes at each
            // new week. Days and months use the plain calendar year.
            SimpleDateFormat weekFormat = new SimpleDateFormat("YYYY-'W'ww");
            DailyChallengeStore.tryRecord(this,
                    "weekRecord",
                    weekFormat.format(now),
                    newScore);
        }

        if (newScore > monthRecord) {
            if (monthRecord > 0 && recordType < 3) {
                recordType = 3;
            }
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            DailyChallengeStore.tryRecord(this,
                    "monthRecord",
                    monthFormat.format(now),
                    newScore);
        }

        if (newScore > allTimeRecord) {
            DailyChallengeStore.saveInt(this, "allTimeRecord", newScore);
            if (allTimeRecord > 0 && recordType < 4) {
                recordType = 4;
            }
        }

        // At a dead end the game is about to end, so no badge is shown.
        if (recordType > recordLevel && !isDeadEnd()) {
            recordLevel = recordType;
            showNewRecordBadge(recordType);
        }
    }

    /**
     * Loads the bests for the current day, week and month keys and the all-time best. It runs once
     * per activity, from onResume, after initBoard has restored any save.
     */
    private void readRecords() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int savedTodayRecord = DailyChallengeStore.getRecordedCount(
                this, "todayRecord",
                dateFormat.format(now));
        // A continued game with a record for today keeps the records and the record level restored
        // from its save.
        if (isContinue && savedTodayRecord > 0) {
            return;
        }

        // A continued game with points but no record for today starts its badges again from
        // nothing.
        if (isContinue && totalScore > 0 && savedTodayRecord == 0) {
            recordLevel = 0;
        }
        todayRecord = savedTodayRecord;
        SimpleDateFormat weekFormat = new SimpleDateFormat("YYYY-'W'ww");
        weekRecord = DailyChallengeStore.getRecordedCount(this,
                "weekRecord",
                weekFormat.format(now));
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        monthRecord = DailyChallengeStore.getRecordedCount(this,
                "monthRecord",
                monthFormat.format(now));
        allTimeRecord = DailyChallengeStore.getInt2(this, "allTimeRecord", 0);
        // With no records at all, as in a first game, a recordLevel of 4 blocks every badge, since
        // no kind ranks above 4.
        if (todayRecord + weekRecord + monthRecord + allTimeRecord == 0) {
            recordLevel = 4;
        }
    }

    /**
     * Shows the score and, outside daily games, checks it against the records.
     */
    private void updateScoreUi() {
        scoreText.setText(String.valueOf(totalScore));
        if (!isDailyPlay) {
            updateRecords(totalScore);
        }
    }

    /**
     * Names the beaten record kind, plays the record animation, and hides both at its end. After
     * an all-time record, the score panel is swapped for the trophy for the rest of the game.
     */
    private void showNewRecordBadge(int recordType) {
        LottieAnimationView animView = findViewById(R.id.newRecordAnim);
        TextView recordNameText = findViewById(R.id.newRecord);
        View recordContainer = findViewById(R.id.newRecordContainer);

        if (animView != null) {
            switch (recordType) {
                case 1:
                    recordNameText.setText(R.string.today_new_best_score);
                    break;
                case 2:
                    recordNameText.setText(R.string.week_new_best_score);
                    break;
                case 3:
                    recordNameText.setText(R.string.month_new_best_score);
                    break;
                case 4:
                    recordNameText.setText(R.string.life_new_best_score);
                    break;
                default:
                    recordNameText.setText(R.string.best_score);
            }
            recordContainer.setVisibility(View.VISIBLE);
            animView.setVisibility(View.VISIBLE);
            animView.playAnimation();
            animView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    recordContainer.setVisibility(View.GONE);
                    animView.setVisibility(View.GONE);
                    // recordLevel was raised before the badge showed, so it already holds the kind
                    // just announced.
                    if (recordLevel == 4) {
                        scoreContainer.setVisibility(View.GONE);
                        findViewById(R.id.scoreTrophy).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Handles the add, hint and settings buttons. The add copies every unmatched number, in order,
     * after the last number and pads to a full row. A hint flashes one available pair, or points
     * to the add button when none is left.
     */
    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        if (buttonId == R.id.addButton) {
            if (addCount <= 0) {
                return;
            }
            int count = cells.size();
            // The unmatched numbers are copied to the first empty cell and after
            int offset = count;
            ArrayList<Integer> unmatchedValues = new ArrayList();
            // offset becomes the index of the first padding cell. With no padding it stays at the
            // list size, and every copy is appended.
            for (int i = 0; i < count; i++) {
                GameState cell = cells.get(i);
                if (cell.getValue() <= 0) {
                    offset = i;
                    break;
                } else if (!cell.isMatched()) {
                    unmatchedValues.add(cell.getValue());
                }
            }
            // Copies overwrite padding first and are appended once the list runs out: 5 numbers
            // from offset 176 in a 180-cell list fill 176 to 179 and append one more.
            for (int i = 0; i < unmatchedValues.size(); i++) {
                int index = offset + i;
                if (index >= count) {
                    cells.add(new GameState(unmatchedValues.get(i)));
                } else {
                    cells.get(index).setValue(unmatchedValues.get(i));
                }
            }
            // The list is kept at a multiple of nine, so 181 cells get 8 more, making 189.
            int remain = cells.size() % 9;
            if (remain > 0) {
                for (int i = 0; i < 9 - remain; i++) {
                    cells.add(new GameState(0));
                }
            }
            updateTouchLock();
            boardAdapter.notifyDataSetChanged();
            // The add is spent only after the board has changed.
            addCount--;
            updateCounters();
            saveGame();
            // The board may still have no pair after an add, and with no adds left that ends the
            // game.
            checkStageProgress();
        } else if (buttonId == R.id.hintButton) {
            // With no hints of either kind, the tap asks for a rewarded hint ad instead.
            if (hintCount + DailyChallengeStore.getRewardHints(this) <= 0) {
                onHintAdRequest();
                return;
            }
            int[] available = findAvailablePair();
            if (available.length != 2 || available[0] < 0 || available[1] < 0) {
                // Without a pair, the first time shows a tooltip above the hint button while the
                // add button shakes. Its dismissal stores showNoPairGuide, so later times only
                // shake the add button.
                if (!DailyChallengeStore.getBoolean2(this, "showNoPairGuide",
                        false)) {
                    showNoPairGuide();
                    return;
                }
                addButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake));
                return;
            }
            // A pair is found: both of its cells fade in as the hint.
            for (View cached : boardAdapter.getCachedViews(available)) {
                if (cached != null) {
                    fadeHintCell(cached);
                }
            }
            // This game's hints are spent before the stored reward hints.
            if (hintCount > 0) {
                hintCount--;
            } else {
                DailyChallengeStore.addRewardHints(this, -1);
            }
            updateCounters();
            saveGame();
        } else if (buttonId == R.id.settingEntry) {
            showSettingsSheet();
        }
    }

    /**
     * Handles bid results for the after-win interstitial and hint reward placements. A failure
     * preloads again with the last loaded price until the retry budget is spent, and after that
     * waits five minutes for message 23 or 24. A success raises the price floor to maxBid when it
     * is positive, then loads the placement.
     */
    @Override
    public void onBiddingResult(String placement, boolean success, int maxBid) {
        if (!success) {
            if ("newGameAfterWinBidding".equals(placement)) {
                PreloadManager.getInstance()
                        .clearPreloadRecord("newGameAfterWinBidding");
                if (newGameRetries >= RemoteConfigUtils
                        .getTopAdsMaxRetry()) {
                    messageHandler.sendEmptyMessageDelayed(23, retryDelayMs);
                } else {
                    newGameRetries++;
                    PreloadManager.getInstance().preload(
                            "newGameAfterWinBidding",
                            getApplicationContext(),
                            GameActivity.this,
                            newGamePrice);
                }
            } else if ("requestRewardBidding".equals(placement)) {
                PreloadManager.getInstance()
                        .clearPreloadRecord("requestRewardBidding");
                if (hintRetries >= RemoteConfigUtils
                        .getTopAdsMaxRetry()) {
                    messageHandler.sendEmptyMessageDelayed(24, retryDelayMs);
                } else {
                    hintRetries++;
                    PreloadManager.getInstance().preload(
                            "requestRewardBidding",
                            getApplicationContext(),
                            GameActivity.this,
                            hintPrice);
                }
            }
        } else {
            if ("newGameAfterWinBidding".equals(placement)) {
                if (maxBid > 0) {
                    newGamePriceFloor = maxBid;
                }
                loadNewGameBidding();
            }
            if ("requestRewardBidding".equals(placement)) {
                if (maxBid > 0) {
                    hintPriceFloor = maxBid;
                }
                loadHintRewardBidding();
            }
        }
    }

    /**
     * Shows the no-more-pairs tooltip above the hint button. Showing it shakes the add button, and
     * dismissing it stores showNoPairGuide so the tooltip appears only once.
     */
    public void showNoPairGuide() {
        new SimpleTooltip.Builder(this)
                .anchorView(hintButton)
                .text(R.string.no_more_pairs)
                .gravity(Gravity.TOP).highlightShape(1)
                .animated(true)
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(true)
                .contentView(R.layout.view_number_first_guide)
                .backgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                .onShowListener(guide -> showGuideShake(guide))
                .onDismissListener(guide -> markGuideSeen(guide))
                .transparentOverlay(true).build().show();
    }

    private void showGuideShake(SimpleTooltip guide) {
        Animation shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_shake);
        addButton.startAnimation(shakeAnim);
    }

    private void markGuideSeen(SimpleTooltip guide) {
        DailyChallengeStore.saveBoolean(this, "showNoPairGuide", true);
    }

    /**
     * Shows a hint reward ad in order of preference: a ready library ad, then a loaded Google
     * Mobile Ads ad. Without either, an offline device gets a message. Otherwise a load starts
     * behind a non-cancelable spinner, and message 22 calls onRewardTimeout after 3 seconds.
     */
    public void onHintAdRequest() {
        logHintAdWatch();
        if (hintRewardBidAd != null
                && hintRewardBidAd.isReady()
                && RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            hintRewardBidAd.showAd(this);
        } else if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewardEarned(rewardItem);
                }
            });
        } else if (!DailyChallengeStore.isNetworkAvailable(this)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.no_internet_message)
                    .setPositiveButton(R.string.okay,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
                loadHintRewardBidding();
            } else {
                loadRewardedAd();
            }
            // onRewardTimeout acts only while the spinner is still up, and it shows whichever ad
            // has loaded by then.
            messageHandler.sendEmptyMessageDelayed(22, 3000L);
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private void logSettingsState() {
        Bundle params = new Bundle();
        params.putString("mistake_limit",
                DailyChallengeStore.getBoolean2(this, "pref_mistakes_limit", true) ?
                        "on" : "off");
        params.putString("auto_check",
                DailyChallengeStore.getBoolean2(this, "pref_mistakes_auto_check",
                        true) ?
                        "on" : "off");
        params.putString("night_mode",
                !"night".equals(DailyChallengeStore.getString2(this, "uiMode", "day")) ?
                        "off" : "on");
    }

    /**
     * Loads the after-win interstitial through the bidding library into the root view. onLoaded
     * keeps the ad and its priority, and preloads again when that priority is under the floor.
     * onClosed hides the progress overlay and opens the result screen.
     */
    private void loadNewGameBidding() {
        AdManager.loadBidding(
                getApplicationContext(),
                "newGameAfterWinBidding",
                findViewById(R.id.gameRootView),
                new AdEventListener() {
                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        if (baseAd instanceof InterAdBase) {
                            solvedInterstitialAdLib = (InterAdBase) baseAd;
                            newGamePrice = solvedInterstitialAdLib.priority;
                        }
                        if (newGamePrice < newGamePriceFloor
                                && newGameRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            newGameRetries++;
                            PreloadManager.getInstance().preload(
                                    "newGameAfterWinBidding",
                                    getApplicationContext(),
                                    GameActivity.this,
                                    newGamePrice);
                        }
                        AnalyticsLogger.logEvent("solvedInterAdLoaded");
                    }

                    @Override
                    public void onShown(BaseAd baseAd) {
                        super.onShown(baseAd);
                        if (progressContainer != null) {
                            progressContainer.setVisibility(View.VISIBLE);
                        }
                        PreloadManager.getInstance().clearPreloadRecord("newGameAfterWinBidding");
                        AnalyticsLogger.logEvent("solvedInterAdDisplay");
                        AnalyticsLogger.logEvent("opengame_inter_ad_impr");
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("newGameAfterWinBidding");
                        // A failed load is preloaded again at once with price 0.
                        PreloadManager.getInstance().preload(
                                "newGameAfterWinBidding",
                                getApplicationContext(),
                                GameActivity.this,
                                0);
                        AnalyticsLogger.logEvent("solvedInterAdLoadFailed");
                    }

                    @Override
                    public void onClosed(BaseAd baseAd) {
                        super.onClosed(baseAd);
                        if (progressContainer != null) {
                            progressContainer.setVisibility(View.GONE);
                        }
                        showYouWin();
                    }
                },
                true,
                false
        );
    }

    /**
     * Loads the Google Mobile Ads interstitial shown between stages. Whether the ad is dismissed
     * or fails to show, it is cleared, a new one is requested, and the stage-up animation plays,
     * so the next board still appears.
     */
    private void loadLevelUpInterstitial() {
        InterstitialAd.load(
                this,
                "YOUR_LEVEL_UP_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        levelUpInterstitialAd = interstitialAd;
                        levelUpInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        levelUpInterstitialAd = null;
                                        loadLevelUpInterstitial();
                                        playStageUpAnim();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        levelUpInterstitialAd = null;
                                        loadLevelUpInterstitial();
                                        playStageUpAnim();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        levelUpInterstitialAd = null;
                        // Up to three load retries in the activity's life, since levelUpRetries is
                        // never reset.
                        if (levelUpRetries < 3) {
                            levelUpRetries++;
                            loadLevelUpInterstitial();
                        }
                    }
                });
    }

    /**
     * Loads the Google Mobile Ads interstitial shown when a game ends. Dismissal and failure to
     * show both lead to showYouWin, and the progress overlay is shown while the ad is up.
     */
    private void loadSolvedInterstitial() {
        InterstitialAd.load(
                this,
                "YOUR_SOLVED_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        solvedInterstitialAd = interstitialAd;
                        solvedInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        solvedInterstitialAd = null;
                                        if (progressContainer != null) {
                                            progressContainer.setVisibility(View.GONE);
                                        }
                                        showYouWin();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        solvedInterstitialAd = null;
                                        if (progressContainer != null) {
                                            progressContainer.setVisibility(View.GONE);
                                        }
                                        showYouWin();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The show time is stored under lastInterAdsShowTime
                                        // whenever this ad appears.
                                        DailyChallengeStore.saveLong(
                                                GameActivity.this,
                                                "lastInterAdsShowTime",
                                                System.currentTimeMillis());
                                        if (progressContainer != null) {
                                            progressContainer.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        solvedInterstitialAd = null;
                        if (solvedInterstitialRetries < 3) {
                            solvedInterstitialRetries++;
                            loadSolvedInterstitial();
                        }
                    }
                });
    }

    /**
     * Loads the Google Mobile Ads rewarded ad for paid hints. onRewardEarned adds the reward.
     * Dismissal refreshes the counters and loads the next ad, while a failure only clears it.
     */
    private void loadRewardedAd() {
        RewardedAd.load(
                this,
                "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        updateCounters();
                                        rewardedAd = null;
                                        loadRewardedAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        rewardedAd = null;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Loads the free-hint rewarded ad through the bidding library and offers it through
     * showFreeHintDialog once it loads. Its reward adds 3 stored reward hints, which the gift
     * animation shows when the ad closes. Closing also preloads the placement again.
     */
    private void loadFreeHintBidding() {
        AdManager.loadBidding(
                getApplicationContext(),
                "freeHintRewardBidding",
                findViewById(R.id.gameAdContent),
                new AdEventListener() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        AnalyticsLogger.logEvent("freeHintRewardedStarted");
                    }

                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        if (baseAd instanceof InterAdBase) {
                            freeHintRewardBidAd = (InterAdBase) baseAd;
                        }
                        if (freeHintRewardBidAd != null) {
                            showFreeHintDialog();
                        }
                    }

                    @Override
                    public void onShown(BaseAd baseAd) {
                        super.onShown(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                        AnalyticsLogger.logEvent("freeHintRewardedDisplayed");
                    }

                    @Override
                    public void onRewarded(@Nullable RewardItem rewardItem) {
                        super.onRewarded(rewardItem);
                        // The free hint adds to the stored reward hints, not to this game's hints.
                        DailyChallengeStore.addRewardHints(
                                GameActivity.this,
                                3);
                        hintRewardGranted = true;
                        AnalyticsLogger.logEvent("freeHintGotRewarded");
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("freeHintRewardBidding");
                        AnalyticsLogger.logEvent("freeHintRewardLoadFailed");
                        AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
                    }

                    @Override
                    public void onClicked(BaseAd baseAd) {
                        super.onClicked(baseAd);
                        AnalyticsLogger.logEvent("freeHintRewardedClicked");
                    }

                    @Override
                    public void onClosed(BaseAd baseAd) {
                        super.onClosed(baseAd);
                        // The placement is preloaded again at price 0 for the next offer.
                        PreloadManager.getInstance().preload(
                                "freeHintRewardBidding",
                                getApplicationContext(),
                                GameActivity.this,
                                0);
                        if (hintRewardGranted) {
                            if (freeHintAnimContainer != null && freeHintAnim != null) {
                                freeHintAnimContainer.setVisibility(View.VISIBLE);
                                freeHintAnim.playAnimation();
                            } else {
                                updateCounters();
                            }
                        }
                        AnalyticsLogger.logEvent("freeHintRewardedClosed");
                    }
                },
                true,
                false
        );
    }

    /**
     * Loads a paid-hint rewarded ad through the bidding library from any of three networks,
     * keeping it in hintRewardBidAd and its priority in hintPrice. The reward adds 3 hints to this
     * game and saves. Showing and closing reset hintPrice to 0, and closing preloads the next ad
     * and refreshes the counters.
     */
    private void loadHintRewardBidding() {
        AdManager.loadBidding(
                getApplicationContext(),
                "requestRewardBidding",
                findViewById(R.id.gameAdContent),
                new AdEventListener() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        AnalyticsLogger.logEvent("hintRewardedStarted");
                    }

                    @Override
                    public void onLoaded(BaseAd baseAd) {
                        super.onLoaded(baseAd);
                        // The ad is kept, and its priority becomes hintPrice, only for the three
                        // rewarded types checked here. Any other type leaves both unchanged.
                        if (baseAd instanceof AdmobRewardedAd) {
                            hintRewardBidAd = (AdmobRewardedAd) baseAd;
                            hintPrice = hintRewardBidAd.priority;
                            AnalyticsLogger.logEvent("admobRewardedLoaded");
                        } else if (baseAd instanceof FacebookRewardedAd) {
                            hintRewardBidAd = (FacebookRewardedAd) baseAd;
                            hintPrice = hintRewardBidAd.priority;
                            AnalyticsLogger.logEvent("fbRewardedLoaded");
                        } else if (baseAd instanceof UnityRewardedAd) {
                            hintRewardBidAd = (UnityRewardedAd) baseAd;
                            hintPrice = hintRewardBidAd.priority;
                            AnalyticsLogger.logEvent("unityRewardedLoaded");
                        }
                        // A priority under the floor from the last bid triggers another preload
                        // carrying that priority, while retries are left.
                        if (hintPrice < hintPriceFloor
                                && hintRetries < RemoteConfigUtils.getTopAdsMaxRetry()) {
                            hintRetries++;
                            PreloadManager.getInstance().preload(
                                    "requestRewardBidding",
                                    getApplicationContext(),
                                    GameActivity.this,
                                    hintPrice);
                        }
                    }

                    @Override
                    public void onShown(BaseAd baseAd) {
                        super.onShown(baseAd);
                        hintPrice = 0;
                        PreloadManager.getInstance().clearPreloadRecord("requestRewardBidding");
                        AnalyticsLogger.logEvent("hintRewardedDisplayed");
                    }

                    @Override
                    public void onRewarded(@Nullable RewardItem rewardItem) {
                        super.onRewarded(rewardItem);
                        // Added to this game's own hints and saved, so the reward lasts through a
                        // restart.
                        hintCount += 3;
                        saveGame();
                        AnalyticsLogger.logEvent("hintGotRewarded");
                    }

                    @Override
                    public void onFailed(BaseAd baseAd) {
                        super.onFailed(baseAd);
                        PreloadManager.getInstance().clearPreloadRecord("requestRewardBidding");
                        PreloadManager.getInstance().preload(
                                "requestRewardBidding",
                                getApplicationContext(),
                                GameActivity.this,
                                0);
                        if (baseAd instanceof AdmobRewardedAd) {
                            AnalyticsLogger.logEvent("admobRewardLoadFailed");
                        } else if (baseAd instanceof FacebookRewardedAd) {
                            AnalyticsLogger.logEvent("fbRewardLoadFailed");
                        } else if (baseAd instanceof UnityRewardedAd) {
                            AnalyticsLogger.logEvent("unityRewardLoadFailed");
                        }
                    }

                    @Override
                    public void onClicked(BaseAd baseAd) {
                        super.onClicked(baseAd);
                        AnalyticsLogger.logEvent("hintRewardedClicked");
                    }

                    @Override
                    public void onClosed(BaseAd baseAd) {
                        super.onClosed(baseAd);
                        hintPrice = 0;
                        PreloadManager.getInstance().preload(
                                "requestRewardBidding",
                                getApplicationContext(),
                                GameActivity.this,
                                hintPrice);
                        AnalyticsLogger.logEvent("hintRewardedClosed");
                        updateCounters();
                    }
                },
                true,
                false
        );
    }

    /**
     * Logs the hint ad request, with ad_ready 1 when a ready library ad or a loaded Google Mobile
     * Ads ad exists.
     */
    private void logHintAdWatch() {
        Bundle params = new Bundle();
        params.putString("kind",
                isDailyPlay ? "Daily" : "Normal");
        params.putString("level", AnalyticsLogger.levelName(
                GameDifficulty.Easy, GameType.Default_9x9));
        boolean adReady = (hintRewardBidAd != null && hintRewardBidAd.isReady())
                || rewardedAd != null;
        params.putInt("ad_ready", adReady ? 1 : 0);
        params.putString("night_mode",
                "night".equals(DailyChallengeStore.getString2(this, "uiMode", "day")) ?
                        "on" : "off");
        AnalyticsLogger.logEventWithBundle("HintAd_Watch", params);
    }

    /**
     * Night mode paints the root view black. Day mode sets the existing background drawable's
     * alpha to 60 of 255, about 24 percent.
     */
    private void applyNightMode(boolean nightMode) {
        View rootView = findViewById(R.id.gameRootView);
        if (rootView != null) {
            if (nightMode) {
                rootView.setBackgroundColor(Color.BLACK);
            } else {
                Drawable background = rootView.getBackground();
                if (background != null) {
                    background.setAlpha(60);
                }
            }
        }
    }

    /**
     * Shows the settings bottom sheet with rate, how-to-play and about entries; each entry
     * dismisses the sheet first. Rating goes to the star dialog with feedback when the remote
     * rate-us filter is on, and to a plain prompt otherwise.
     */
    private void showSettingsSheet() {
        View settingsView = getLayoutInflater().inflate(
                R.layout.bottom_sheet_settings, null);
        BottomSheetDialog settingsDialog = new BottomSheetDialog(this);
        settingsDialog.setContentView(settingsView);
        settingsDialog.show();
        settingsDialog.findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsDialog.dismiss();
                AnalyticsLogger.logEvent("SMenuSettings_Click");
                if (RemoteConfigUtils.isRateUsFilter()) {
                    showRatingFilterDialog();
                } else {
                    showRatingDialog();
                }
            }
        });

        settingsDialog.findViewById(R.id.howToPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsDialog.dismiss();
                AnalyticsLogger.logEvent("SMenuHelp_Click");
                startActivitySafely(GameActivity.this,new Intent(GameActivity.this, HowToPlayActivity.class));
                GameActivity.this.overridePendingTransition(0, 0);
            }
        });
        settingsDialog.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsDialog.dismiss();
                AnalyticsLogger.logEvent("SMenuAbout_Click");
                startActivitySafely(GameActivity.this,new Intent(GameActivity.this, AboutActivity.class));
                GameActivity.this.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Shows the star rating dialog and counts the showing in ratingShowTimes. Five stars open the
     * store listing. Fewer stars reveal the feedback box, whose submit button turns on when text
     * is typed and off again when the text is cleared.
     */
    private void showRatingFilterDialog() {
        int ratingShowedTimes = DailyChallengeStore.getInt2(
                this, "ratingShowTimes", 0);
        LayoutDialog dialog = new LayoutDialog(
                this,
                R.style.Theme_dialog,
                R.layout.dialog_rate_us_filter);
        dialog.setCancelable(false);
        dialog.show();
        DailyChallengeStore.saveInt(
                this, "ratingShowTimes", ratingShowedTimes + 1);

        Button btnLater = dialog.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout btnContainer = dialog.findViewById(R.id.btnContainer);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        final EditText edtBody = dialog.findViewById(R.id.feedbackBody);

        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        // A user change is rounded up to a whole star, so 3.5 becomes 4. setRating calls this
        // listener again with fromUser false, and that call acts on the rounded value. A whole
        // star would fire nothing again, so it acts at once.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (fromUser && rating != Math.ceil(rating)) {
                    ratingBar.setRating((float) Math.ceil(rating));
                } else {
                    GameActivity.this.rating = rating;
                    DailyChallengeStore.saveBoolean(
                            GameActivity.this, "hasRateUs", true);
                    // Any whole-star rating marks hasRateUs; below five stars the later button
                    // gives way to cancel, submit and the text box.
                    if (rating < 5.0F) {
                        btnLater.setVisibility(View.GONE);
                        btnContainer.setVisibility(View.VISIBLE);
                        edtBody.setVisibility(View.VISIBLE);
                        edtBody.requestFocus();
                    } else {
                        rateApp();
                        dialog.dismiss();
                    }
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity.this.sendFeedbackEmail(edtBody.getText().toString());
                dialog.dismiss();
            }
        });
        edtBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays off while the feedback text is empty.
                if (TextUtils.isEmpty(s.toString())) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * Shows a plain rate-us prompt. Okay marks hasRateUs and opens the store listing, no thanks
     * only closes it, and either way the showing is counted.
     */
    private void showRatingDialog() {
        int ratingShowedTimes = DailyChallengeStore.getInt2(
                this, "ratingShowTimes", 0);
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.okay, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DailyChallengeStore.saveBoolean(
                                        GameActivity.this, "hasRateUs", true);
                                rateApp();
                            }
                        })
                .setNegativeButton(R.string.no_thanks_mark, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        DailyChallengeStore.saveInt(
                this, "ratingShowTimes", ratingShowedTimes + 1);
    }

    /**
     * Opens an email app with the feedback as the body and the star rating in the subject. A
     * missing email app shows a toast.
     */
    private void sendFeedbackEmail(final String feedback) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A mailto: scheme with ACTION_SENDTO limits the choice to email apps.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@example.com"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Rating: " + rating +
                ", Version: 1.1.7");
        intent.putExtra(Intent.EXTRA_TEXT, feedback);
        try {
            startActivitySafely(this,intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(GameActivity.this,
                    this.getString(R.string.no_email_client),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the app's store listing in its own task without history, and falls back to the store's
     * web page when no app handles the store URI.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(intentFlags);
        } else {
            goToMarket.addFlags(intentFlags);
        }
        // startActivitySafely lets ActivityNotFoundException through, which is what triggers the
        // web fallback.
        try {
            startActivitySafely(this,goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent webRate = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivitySafely(this,webRate);
        }
    }

    /**
     * Shows the free-hint offer. The dialog is 80 percent of the screen width, with a square image
     * 40 percent of the screen height on a side, so a 1080 by 2400 screen gives 864 and 960. The
     * free hint counts as used for today as soon as the offer shows.
     */
    private void showFreeHintDialog() {
        LayoutDialog dialog = new LayoutDialog(
                this,
                R.style.Theme_dialog,
                R.layout.view_free_hint_dialog);
        if (dialog.isShowing()) {
            return;
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.copyFrom(dialog.getWindow().getAttributes());
        dialogParams.width = (int) (width * 0.8f);
        dialog.getWindow().setAttributes(dialogParams);
        ImageView giftImage = dialog.findViewById(R.id.imgFreeHint);
        ViewGroup.LayoutParams giftParams = giftImage.getLayoutParams();
        giftParams.height = (int) (height * 0.4f);
        giftParams.width = (int) (height * 0.4f);
        giftImage.setLayoutParams(giftParams);
        DailyChallengeStore.markFreeHintUsed(this);
        Button btnSkip = dialog.findViewById(R.id.btnSkip);
        if (btnSkip != null) {
            btnSkip.setOnClickListener(view -> dialog.dismiss());
        }
        Button btnWatch = dialog.findViewById(R.id.btnWatch);
        if (btnWatch != null) {
            btnWatch.setOnClickListener(view -> onFreeHintWatch(dialog, view));
        }
    }

    /**
     * Closes the offer and shows the free-hint ad in order of preference, first a ready library ad
     * and then a Google Mobile Ads ad. With neither, it logs the miss and shows a toast.
     */
    private void onFreeHintWatch(LayoutDialog dialog, View view) {
        dialog.dismiss();
        if (freeHintRewardBidAd != null
                && freeHintRewardBidAd.isReady()
                && RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            freeHintRewardBidAd.showAd(this);
        } else if (freeHintRewardedAd != null) {
            freeHintRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    DailyChallengeStore.addRewardHints(
                            GameActivity.this,
                            3);
                    hintRewardGranted = true;
                }
            });
        } else {
            AnalyticsLogger.logEvent("Free_Hint_Ad_NotReady");
            Toast.makeText(this, R.string.no_available_reward_ads, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs 3 seconds after a hint ad request that had nothing ready. If the spinner is still up,
     * it closes it and shows the first ad that is ready by now. With none, a no-ads message
     * appears.
     */
    private void onRewardTimeout() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (hintRewardBidAd != null
                    && hintRewardBidAd.isReady()
                    && RemoteConfigUtils.isUseAdsLibraryEnabled()) {
                hintRewardBidAd.showAd(this);
            } else if (rewardedAd != null) {
                rewardedAd.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        GameActivity.this.onRewardEarned(rewardItem);
                    }
                });
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.no_available_reward_ads)
                        .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                AnalyticsLogger.logEvent(rewardedAdNotReadyEvent);
            }
        }
    }

    /**
     * Adds 3 hints to this game and saves them. The counters refresh when the ad is dismissed.
     */
    private void onRewardEarned(RewardItem rewardItem) {
        hintCount += 3;
        saveGame();
    }

    /**
     * The back entry only closes the game screen; the game was already saved after each change.
     */
    private void onBack(View view) {
        finish();
    }

    // Flies the free hint animation into the hint button
    private void onFreeHintAnimEnd() {
        // Moves the gift container's center onto the hint button's center while it shrinks to
        // nothing over one second. A 300-wide container and a 100-wide button give a 100-pixel
        // correction on top of the difference between their left edges. The counters update when
        // the flight ends.
        if (hintButton != null) {
            float targetX;
            float targetY;
            int[] hintLoc = new int[2];
            hintButton.getLocationOnScreen(hintLoc);
            float hintX = hintLoc[0];
            float hintY = hintLoc[1];
            freeHintAnimContainer.getLocationOnScreen(hintLoc);
            float animX = hintLoc[0];
            float animY = hintLoc[1];

            int hintWidth = hintButton.getWidth();
            int hintHeight = hintButton.getHeight();
            int animWidth = freeHintAnimContainer.getWidth();
            int animHeight = freeHintAnimContainer.getHeight();

            targetX = hintX - animX - (float) ((animWidth - hintWidth) / 2);
            targetY = hintY - animY - (float) ((animHeight - hintHeight) / 2);
            freeHintAnimContainer.animate()
                    .xBy(targetX)
                    .yBy(targetY)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setDuration(1000)
                    .setListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }

                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationEnd(Animator animation) {
                            freeHintAnimContainer.setVisibility(View.GONE);
                            updateCounters();
                        }
                    }).start();
        } else {
            // Without the hint button, the container is hidden and the counters updated at once.
            freeHintAnimContainer.setVisibility(View.GONE);
            updateCounters();
        }
    }

    /**
     * Starts the intent from the given activity and does nothing for a null intent. Exceptions
     * from startActivity reach the caller, which is how rateApp and sendFeedbackEmail detect a
     * missing handler.
     */
    public static void startActivitySafely(final Activity activity, final Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }

    /**
     * Opens the daily result screen, or for other games the win screen with the first 81 cells and
     * the record level. Both receive the mode flags, the day, the score and the four records, and
     * the game screen then finishes.
     */
    private void showYouWin() {
        Intent intent;
        if (isDailyPlay) {
            intent = new Intent(this, DCCompleteActivity.class);
        } else {
            intent = new Intent(this, YouWinActivity.class);
            intent.putExtra("completePuzzle", boardValues());
            intent.putExtra("newRecordType", recordLevel);
        }
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
        intent.putExtra("isDCPlay", isDailyPlay);
        intent.putExtra("isWSCPlay", isWSCPlay);
        intent.putExtra("selectDay", selectedDay);
        intent.putExtra("isFromWinDC", isFromWinDC);
        intent.putExtra("gameScore", totalScore);
        intent.putExtra("todayScore", todayRecord);
        intent.putExtra("weekScore", weekRecord);
        intent.putExtra("monthScore", monthRecord);
        intent.putExtra("allTimeScore", allTimeRecord);

        startActivitySafely(this,intent);
        finish();
    }

    /**
     * Holds the activity weakly, so delayed messages queued for up to five minutes don't keep a
     * finished activity in memory; a message that arrives after it is gone is dropped. Message 20
     * refreshes the banner, 22 ends the reward wait, and 23 and 24 retry the interstitial and
     * reward placements.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<GameActivity> activityRef;

        public ActivityHandler(GameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GameActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int msgWhat = msg.what;
            if (20 == msgWhat) {
                activity.refreshBanner();
            } else if (22 == msgWhat) {
                activity.onRewardTimeout();
            } else if (23 == msgWhat) {
                activity.retryNewGameBidding();
            } else if (24 == msgWhat) {
                activity.retryRewardBidding();
            }
        }
    }

    /**
     * Runs five minutes after the retry budget ran out. It reloads the after-win interstitial
     * through whichever ad path is active, and only when none is ready.
     */
    private void retryNewGameBidding() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            if (solvedInterstitialAdLib == null || !solvedInterstitialAdLib.isReady()) {
                PreloadManager.getInstance().preload(
                        "newGameAfterWinBidding",
                        getApplicationContext(),
                        this,
                        newGamePrice);
            }
        } else {
            if (solvedInterstitialAd == null) {
                loadSolvedInterstitial();
            }
        }
    }

    /**
     * The same delayed reload for the hint reward, through the bidding library or Google Mobile
     * Ads.
     */
    private void retryRewardBidding() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            if (hintRewardBidAd == null || !hintRewardBidAd.isReady()) {
                PreloadManager.getInstance().preload(
                        "requestRewardBidding",
                        getApplicationContext(),
                        this,
                        hintPrice);
            }
        } else {
            if (rewardedAd == null) {
                loadRewardedAd();
            }
        }
    }

    /**
     * Queues the next refresh before loading a new banner, so refreshing continues even if this
     * load fails. The load's onShown then replaces the queued message with a fresh one.
     */
    private void refreshBanner() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()
                && ConfigController.getInstance().getBoolean("bannerRefreshEnabled")) {
            int refreshIntervalMs = ConfigController.getInstance().getInt("bannerRefreshInterval");
            if (refreshIntervalMs <= 0) {
                refreshIntervalMs = 28000;
            }
            messageHandler.sendEmptyMessageDelayed(20, refreshIntervalMs);
            loadGameBoardBanner();
        }
    }

    /**
     * Reads the mode from the intent, picks the save to restore, inflates the layout, starts the
     * ads, looks up the views and builds the board. initBoard reads the stage, score, panel, chart
     * and counter views, so it must stay after those lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The screen stays on unless the keep-screen-on preference is turned off.
        if (prefs.getBoolean("pref_keep_screen_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The first game opens the how-to-play screen once and clears the flag.
        if (DailyChallengeStore.getBoolean2(this, "firstGame", false)) {
            DailyChallengeStore.saveBoolean(this, "firstGame", false);
            showingFirstGame = true;
            startActivitySafely(this,new Intent(this, HowToPlayActivity.class));
        }
        decorView = getWindow().getDecorView();
        // Applies the immersive flags again whenever the system bars become visible, which is
        // visibility 0.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0 && decorView != null) {
                    decorView.setSystemUiVisibility(systemUiFlags());
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("selectDay")) {
                selectedDay = intent.getParcelableExtra("selectDay");
            }
            // isFromWinDC is read only when the daily flag is present.
            if (intent.hasExtra("isDCPlay")) {
                isDailyPlay = intent.getBooleanExtra("isDCPlay", false);
                if (intent.hasExtra("isFromWinDC")) {
                    isFromWinDC = intent.getBooleanExtra("isFromWinDC", false);
                }
            }
            isWSCPlay = intent.getBooleanExtra("isWSCPlay", false);
            wscPuzzleId = intent.getStringExtra("wscPuzzleId");
            wscYear = intent.getStringExtra("wscYear");
        }
        // Only a fresh start picks a save. A recreated activity restores the container written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                isContinue = extras.getBoolean("isContinue", false);
            }
            // The last game is restored only when continuing is requested. A daily challenge in
            // progress restores that day's save. Otherwise a new game starts. A championship
            // puzzle continues from its own save, if any.
            GameInfoContainer gameInfo = GameSaveManager.loadLastGame(this);
            // The championship case is checked first, so a championship puzzle ignores isContinue.
            if (isWSCPlay) {
                savedGameInfo = GameSaveManager.loadWscGame(this, wscPuzzleId);
            } else if (isContinue && gameInfo != null) {
                savedGameInfo = gameInfo;
            } else if (isDailyPlay && DailyChallengeStore.isDailyGamePlaying(this, selectedDay)) {
                // Keyed by the same day string that saveGame uses for daily games.
                GameInfoContainer dcGame = GameSaveManager.loadDcGame(this, selectedDay.toString());
                if (dcGame != null) {
                    savedGameInfo = dcGame;
                } else {
                    savedGameInfo = null;
                }
            } else {
                savedGameInfo = null;
                logSettingsState();
            }
        } else {
            savedGameInfo = savedInstanceState.getParcelable("mGameInfoContainer");
            // Without a saved container, the activity goes back to the main screen and finishes.
            if (savedGameInfo == null) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivitySafely(this,mainIntent);
                finish();
                overridePendingTransition(0, 0);
            }
            // Stored as 1 or 0 by onSaveInstanceState.
            gameSolved = savedInstanceState.getInt("mIsGameSolved") == 1;
        }
        setContentView(R.layout.activity_game_view);
        // On Android 10 and later, a display cutout pushes the layout down by the theme's action
        // bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && getWindowManager().getDefaultDisplay().getCutout() != null) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                float actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                View view = findViewById(R.id.gameRootView);
                if (view != null) {
                    view.setPadding(0, (int) actionBarSize, 0, 0);
                }
            }
        }
        // Opening a daily game marks its day as playing before any move is made.
        if (isDailyPlay) {
            DailyChallengeStore.saveDailyStatus(this, selectedDay, "playing");
            DailyChallengeStore.markDailyChallengeStarted(this);
        }
        // Ads start before the view lookups. In the Google Mobile Ads path, a cached free-hint ad
        // can open its dialog right away.
        initAds();
        View backEntry = findViewById(R.id.backSection);
        if (backEntry != null) {
            backEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameActivity.this.onBack(v);
                }
            });
        }
        View settingEntry = findViewById(R.id.settingEntry);
        if (settingEntry != null) {
            settingEntry.setOnClickListener(this);
        }
        progressContainer = findViewById(R.id.progressContainer);
        freeHintAnimContainer = findViewById(R.id.freeHintAnimContainer);
        freeHintAnim = findViewById(R.id.freeHintAnim);
        if (freeHintAnim != null) {
            freeHintAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    GameActivity.this.onFreeHintAnimEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }

        hintButton = findViewById(R.id.hintButton);
        hintButton.setOnClickListener(this);
        addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        addCountView = findViewById(R.id.addCount);
        hintCountView = findViewById(R.id.hintCount);
        stageText = findViewById(R.id.stageValue);
        scoreText = findViewById(R.id.scoreText);
        scoreText.setText(String.valueOf(totalScore));
        newScoreText = findViewById(R.id.newScore);
        percentChart = findViewById(R.id.viewPercent);
        scoreContainer = findViewById(R.id.score);
        TextView scoreTitle = findViewById(R.id.scoreTitle);
        TextView scoreValue = findViewById(R.id.scoreValue);
        ImageView scoreIcon = findViewById(R.id.scoreIcon);
        // A daily game shows the 600-point goal and the progress chart. Other games show the
        // all-time best when one exists.
        if (isDailyPlay) {
            scoreContainer.setVisibility(View.VISIBLE);
            scoreIcon.setPadding(0, 0, 0, 0);
            scoreTitle.setText(R.string.goal);
            scoreValue.setText(String.valueOf(600));
            scoreIcon.setImageResource(R.drawable.ic_star_transparent_16dp);
            percentChart.setVisibility(View.VISIBLE);
        } else {
            int allTimeBest = DailyChallengeStore.getInt2(this, "allTimeRecord", 0);
            if (allTimeBest > 0) {
                scoreContainer.setVisibility(View.VISIBLE);
                scoreTitle.setText(R.string.all_time);
                scoreValue.setText(DailyChallengeStore.formatWithCommas(allTimeBest));
                scoreIcon.setImageResource(R.drawable.ic_cup);
            }
        }
        // The grid must be found before initBoard, which does nothing while it is null.
        gameGrid = findViewById(R.id.gameBoard);
        initBoard();
        applyNightMode("night".equals(DailyChallengeStore.getString2(this, "uiMode", "day")));
        // The library free-hint offer needs the library flag, the isHintRewardReady intent extra,
        // and a free hint not yet used today.
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()
                && intent != null
                && intent.getBooleanExtra("isHintRewardReady", false)
                && !DailyChallengeStore.isFreeHintUsedToday(this)) {
            loadFreeHintBidding();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Starts one of two ad paths, chosen by the remote ads-library flag. The library path loads
     * the banner and preloads the hint reward and after-win placements at price 0. The Google
     * Mobile Ads path loads a banner, both interstitials and the hint rewarded ad, and offers the
     * free hint when a cached ad exists and the hint is unused today.
     */
    private void initAds() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            loadGameBoardBanner();
            PreloadManager.getInstance().preload(
                    "requestRewardBidding",
                    getApplicationContext(),
                    this,
                    0);
            PreloadManager.getInstance().preload(
                    "newGameAfterWinBidding",
                    getApplicationContext(),
                    this,
                    0);
        } else {
            loadBannerAd();
            loadSolvedInterstitial();
            loadRewardedAd();
            loadLevelUpInterstitial();
            // The free-hint ad comes from RewardedAdHelper's cache, so it may already be loaded
            // when the game opens.
            if (!DailyChallengeStore.isFreeHintUsedToday(this)) {
                freeHintRewardedAd = RewardedAdHelper.getInstance().getRewardedAd();
                if (freeHintRewardedAd != null) {
                    freeHintRewardedAd.setFullScreenContentCallback(fullScreenCallback);
                    if (!isFinishing()) {
                        showFreeHintDialog();
                    }
                } else {
                    // With no cached ad, one is requested for later use.
                    RewardedAdHelper.getInstance().loadRewardedAd(getApplicationContext());
                }
            }
        }
    }

    /**
     * Adds a standard-size Google Mobile Ads banner to the gameAdContent container and loads it
     * once; this path has no refresh.
     */
    private void loadBannerAd() {
        com.google.android.gms.ads.AdView adView =
                new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        LinearLayout adContainer = findViewById(R.id.gameAdContent);
        adContainer.addView(adView);
        com.google.android.gms.ads.AdRequest request =
                new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Cancels the four bidding placements and drops every queued handler message, so no retry,
     * refresh or timeout runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (RemoteConfigUtils.isUseAdsLibraryEnabled()) {
            AdManager.cancelBidding("gameBoardBanner");
            AdManager.cancelBidding("requestRewardBidding");
            AdManager.cancelBidding("freeHintRewardBidding");
            AdManager.cancelBidding("newGameAfterWinBidding");
        }
        // A null token removes every callback and message of any kind.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Logs the impression, clears the first-daily-game flag, restarts the banner refresh timer,
     * records the current view, and loads the records on the first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(gameImpressionEvent);
        if (isDailyPlay && DailyChallengeStore.getBoolean2(this, "firstDCGame", true)) {
            DailyChallengeStore.saveBoolean(this, "firstDCGame", false);
        }
        // The refresh restarts on each resume and replaces any queued one; onStop removes it.
        if (ConfigController.getInstance().getBoolean("bannerRefreshEnabled")
                || RemoteConfigUtils.isBannerRefreshEnabled()) {
            int refreshIntervalMs = ConfigController.getInstance().getInt("bannerRefreshInterval");
            if (refreshIntervalMs <= 0) {
                refreshIntervalMs = 28000;
            }
            messageHandler.removeMessages(20);
            messageHandler.sendEmptyMessageDelayed(20, refreshIntervalMs);
        }
        DailyChallengeStore.saveString(this, "currentView", "game_play");
        // The records are loaded only here, after onCreate has restored any save, so readRecords
        // can tell a continued game from a new one.
        if (!recordsLoaded) {
            recordsLoaded = true;
            readRecords();
        }
    }

    /**
     * Packs the game into the same container layout that saveGame uses, which onCreate reads back
     * on recreation, and adds the solved flag as 1 or 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mGameInfoContainer",
                new GameInfoContainer(
                        stage,
                        totalScore,
                        addCount,
                        recordLevel,
                        encodeBoard(),
                        todayRecord,
                        weekRecord,
                        monthRecord,
                        allTimeRecord,
                        hintCount));
        // Stored as an int and read back in onCreate as 1 for true.
        outState.putInt("mIsGameSolved", (gameSolved ? 1 : 0));
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the banner refresh while the screen is not visible; onResume starts it again.
     */
    @Override
    protected void onStop() {
        if (ConfigController.getInstance().getBoolean("bannerRefreshEnabled")
                || RemoteConfigUtils.isBannerRefreshEnabled()) {
            messageHandler.removeMessages(20);
        }
        super.onStop();
    }

    /**
     * Clears the first-game flag when the player leaves the screen.
     */
    @Override
    protected void onUserLeaveHint() {
        if (showingFirstGame) {
            showingFirstGame = false;
        }
        super.onUserLeaveHint();
    }

    /**
     * Immersive flags can be lost while a dialog or another window has focus, so they are applied
     * again whenever focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && decorView != null) {
            decorView.setSystemUiVisibility(systemUiFlags());
        }
    }

    /**
     * Hides the status and navigation bars and lays the content out beneath them. Sticky immersive
     * mode lets a swipe show the bars briefly without leaving the mode.
     */
    private int systemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
