/*
 * Runs one player action per test on GameActivity with the base class's start, tap, click and idle
 * helpers, then checks text views, the saved game read back through GameSaveManager,
 * DailyChallengeStore values and the next started activity. Boards are written as comma-separated
 * saves in which a negative number marks a matched cell. In these saves getMistakes returns the
 * adds left, getMistakeLimit returns the game's own hints and getBoardState returns the board
 * string. Timed steps such as the score popup or the badge are checked by idling the looper for a
 * set number of milliseconds.
 */
package com.telnelin.numbermatch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.ads.RewardedAdHelper;
import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.screens.RatingTap;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.ui.AboutActivity;
import com.telnelin.numbermatch.ui.DCCompleteActivity;
import com.telnelin.numbermatch.ui.HowToPlayActivity;
import com.telnelin.numbermatch.ui.YouWinActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * One short run of each thing a player does on the game screen, started as the app starts it.
 */
public class GameJobsTest extends GameTestBase {

    /**
     * Takes the intent off the shadow's queue, so each call returns the next activity started
     * since the last call.
     */
    private Intent startedIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newGameStartsStageOneFromTheLevels() {
        start(newGameIntent());
        String level = assertBoardHoldsLevel(1);
        assertEquals("1", text(R.id.stageValue));
        assertEquals("4", text(R.id.addCount));
        assertEquals("8", text(R.id.hintCount));
        // For a level "123", split("") gives the digits and the join gives "1,2,3", which is the
        // board string the new game saves.
        assertEquals(String.join(",", level.split("")), lastSave().getBoardState());
    }

    @Test
    public void continueRestoresTheLastGame() {
        // Stage 4, score 250, 2 adds and 6 hints; the board holds 3, a matched 7 and 5.
        new GameSaveManager(app).saveGame(false, "",
                new GameInfoContainer(4, 250, 2, 4, "3,-7,5", 0, 0, 0, 0, 6));
        start(continueIntent());
        assertEquals("4", text(R.id.stageValue));
        assertEquals("250", text(R.id.scoreText));
        assertEquals("2", text(R.id.addCount));
        assertEquals("6", text(R.id.hintCount));
        // The -7 in the save comes back as value 7 with the matched flag set.
        assertEquals(7, cell(1).getValue());
        assertTrue(cell(1).isMatched());
        // A game that beat the all-time best shows the trophy.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreTrophy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.score).getVisibility());
    }

    @Test
    public void dailyChallengeShowsGoalAndMarksTheDayPlaying() {
        Intent intent = newGameIntent();
        intent.putExtra("selectDay", CalendarDay.today());
        intent.putExtra("isDCPlay", true);
        start(intent);
        assertEquals(app.getString(R.string.goal), text(R.id.scoreTitle));
        // The daily goal is 600; dailyGoalReachedOpensDailyComplete reaches it from 599.
        assertEquals("600", text(R.id.scoreValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPercent).getVisibility());
        assertTrue(DailyChallengeStore.isDailyGamePlaying(app, CalendarDay.today()));
        // It has its own save; the last normal game is not touched.
        assertNotNull(GameSaveManager.loadDcGame(app, CalendarDay.today().toString()));
        assertNull(lastSave());
    }

    @Test
    public void tapSelectsAndTapAgainDeselects() {
        // Cell 1 holds a matched 7, which the tap on it below must not select.
        continueWith(1, 0, 4, "3,-7,5", 8);
        tap(0);
        assertTrue(cell(0).isSelected());
        assertEquals(app.getColor(R.color.cell_selected),
                ((ColorDrawable) board().getCachedView(0).getBackground()).getColor());
        tap(1); // a matched cell ignores taps
        assertTrue(cell(0).isSelected());
        assertFalse(cell(1).isSelected());
        tap(0);
        assertFalse(cell(0).isSelected());
    }

    @Test
    public void matchShowsTheScorePopupThenTheScore() {
        // 6 and 4 sum to 10 and touch, so at stage 1 the match scores +1.
        continueWith(1, 0, 4, "6,4,2", 8);
        tap(0);
        tap(1);
        // After 100 ms only the popup shows the gain; by 1500 ms it has gone into the score and
        // hides again.
        idleFor(100);
        assertEquals("+1", text(R.id.newScore));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newScore).getVisibility());
        idleFor(1500);
        assertEquals("1", text(R.id.scoreText));
        assertEquals(View.GONE, activity.findViewById(R.id.newScore).getVisibility());
        // Both matched cells are saved as negatives: "6,4,2" becomes "-6,-4,2,".
        assertEquals("-6,-4,2,", lastSave().getBoardState());
    }

    @Test
    public void addCopiesTheUnmatchedNumbers() {
        // Add appends the unmatched numbers 1 and 2 after the last cell, so cells 3 and 4 fill
        // while cell 5 stays 0, and the adds left go from 4 to 3.
        continueWith(1, 0, 4, "1,-5,2", 8);
        click(R.id.addButton);
        assertEquals(1, cell(3).getValue());
        assertEquals(2, cell(4).getValue());
        assertEquals(0, cell(5).getValue());
        assertEquals("3", text(R.id.addCount));
        assertEquals("1,-5,2,1,2,", lastSave().getBoardState());
        assertEquals(3, lastSave().getMistakes());
    }

    @Test
    public void hintSpendsGameHintsThenStoredOnesAndIsSaved() {
        // The counter shows game hints plus stored hints, 1 + 2 = 3; the first hint spends the
        // game hint (3 to 2, saved as 0) and the second spends a stored one (stored 2 to 1).
        continueWith(1, 0, 4, "2,5,5", 1);
        DailyChallengeStore.addRewardHints(app, 2);
        click(R.id.hintButton);
        // The 5 and 5 at cells 1 and 2 are the pair the hint animates.
        assertNotNull(board().getCachedView(1).getAnimation());
        assertNotNull(board().getCachedView(2).getAnimation());
        assertEquals("2", text(R.id.hintCount));
        assertEquals(0, lastSave().getMistakeLimit());
        click(R.id.hintButton);
        assertEquals(1, DailyChallengeStore.getRewardHints(app));
        assertEquals("1", text(R.id.hintCount));
    }

    @Test
    public void noPairShowsTheGuideOnlyOnce() {
        // 1 and 2 neither match nor sum to 10, so the board has no pair for a hint to show.
        continueWith(1, 0, 4, "1,2", 8);
        click(R.id.hintButton);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        guide.dismiss();
        idle();
        // The guide sets this flag once it has been shown, which stops it from opening again.
        assertTrue(DailyChallengeStore.getBoolean2(app, "showNoPairGuide", false));
        activity.findViewById(R.id.hintButton).performClick();
        // Then only the Add button shakes (the shake ends while the looper idles).
        assertNotNull(activity.findViewById(R.id.addButton).getAnimation());
        idle();
        // The same popup object as before means no second guide was opened, and the count staying
        // at 8 shows that no hint was spent.
        assertEquals(guide, shadowOf(app).getLatestPopupWindow());
        assertEquals("8", text(R.id.hintCount));
    }

    @Test
    public void noHintLeftShowsARewardedAdForThreeHints() {
        // With 0 hints the counter shows the ad label, and a press plays a rewarded ad that sets
        // the game's hints to 3.
        continueWith(1, 0, 4, "5,5", 0);
        assertEquals(app.getString(R.string.ad), text(R.id.hintCount));
        click(R.id.hintButton);
        assertEquals("3", text(R.id.hintCount));
        assertEquals(3, lastSave().getMistakeLimit());
    }

    @Test
    public void dailyFreeHintOfferGivesThreeStoredHints() {
        // Undoes the base class's markFreeHintUsed so that the day's offer can open.
        DailyChallengeStore.saveString(app, "freeHintToday", "");
        // Loads the rewarded ad ahead of time so that the offer is ready when the game starts.
        RewardedAdHelper.getInstance().loadRewardedAd(app);
        idle();
        start(newGameIntent());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The day is marked used as soon as the offer shows, before the player watches anything.
        assertTrue(DailyChallengeStore.isFreeHintUsedToday(app));
        offer.findViewById(R.id.btnWatch).performClick();
        idleFor(1500);
        assertFalse(offer.isShowing());
        assertEquals(3, DailyChallengeStore.getRewardHints(app));
        // 8 game hints plus the 3 stored hints make 11.
        assertEquals("11", text(R.id.hintCount));
        assertEquals(View.GONE, activity.findViewById(R.id.freeHintAnimContainer).getVisibility());
    }

    @Test
    public void newBestScoreShowsItsBadgeAndIsStored() {
        // Stage 5 with 4 and 4 touching: the match scores 1 × 5 = 5, which beats the stored today
        // record of 1.
        new GameSaveManager(app).saveGame(false, "",
                new GameInfoContainer(5, 0, 4, 0, "4,4,1", 1, 0, 0, 0, 8));
        DailyChallengeStore.tryRecord(app, "todayRecord",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1);
        start(continueIntent());
        tap(0);
        tap(1);
        idleFor(1500);
        assertEquals(app.getString(R.string.today_new_best_score), text(R.id.newRecord));
        Date now = new Date();
        // "YYYY" is the week-based year and "ww" the week of that year, so the key matches week
        // records across a year end.
        assertEquals(5, DailyChallengeStore.getRecordedCount(app, "weekRecord",
                new SimpleDateFormat("YYYY-'W'ww").format(now)));
        assertEquals(5, DailyChallengeStore.getInt2(app, "allTimeRecord", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.newRecordContainer).getVisibility());
    }

    @Test
    public void dailyGoalReachedOpensDailyComplete() {
        CalendarDay today = CalendarDay.today();
        DailyChallengeStore.saveDailyStatus(app, today, "playing");
        // Daily save with score 599; touching 3 and 3 at stage 1 add 1, which reaches the goal of
        // 600.
        new GameSaveManager(app).saveGame(true, today.toString(),
                new GameInfoContainer(1, 599, 4, 0, "3,3,1", 0, 0, 0, 0, 8));
        Intent intent = newGameIntent();
        intent.putExtra("selectDay", today);
        intent.putExtra("isDCPlay", true);
        start(intent);
        assertEquals("599", text(R.id.scoreText));
        match(0, 1);
        Intent next = startedIntent();
        assertEquals(DCCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(600, next.getIntExtra("gameScore", 0));
        // Reaching the goal marks the day done and deletes that day's save.
        assertEquals("done", DailyChallengeStore.getDailyStatusValue(app, today, "dcGameStatus", ""));
        assertNull(GameSaveManager.loadDcGame(app, today.toString()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stuckBoardOpensTheWinScreen() {
        // Score 20 and no adds: after matching 5 and 5 the score is 21, the remaining 1 and 2 are
        // no pair and nothing can be added, so the game ends.
        continueWith(1, 20, 0, "5,5,1,2", 8);
        match(0, 1);
        Intent next = startedIntent();
        assertEquals(YouWinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("gameScore", 0));
        // The finished board is sent as 81 ints, with matched cells negative and empty cells 0.
        int[] board = next.getIntArrayExtra("completePuzzle");
        assertEquals(81, board.length);
        assertEquals(-5, board[0]);
        assertEquals(2, board[3]);
        assertEquals(0, board[4]);
        assertNull(lastSave());
        assertEquals(1, DailyChallengeStore.getInt2(app, "completeGames", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSheetOpensHowToPlayAndAbout() {
        start(newGameIntent());
        click(R.id.settingEntry);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.howToPlay).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(HowToPlayActivity.class.getName(), startedIntent().getComponent().getClassName());
        click(R.id.settingEntry);
        ShadowDialog.getLatestDialog().findViewById(R.id.about).performClick();
        idle();
        assertEquals(AboutActivity.class.getName(), startedIntent().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStore() {
        start(newGameIntent());
        click(R.id.settingEntry);
        ShadowDialog.getLatestDialog().findViewById(R.id.rateUs).performClick();
        idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = startedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(DailyChallengeStore.getBoolean2(app, "hasRateUs", false));
        assertEquals(1, DailyChallengeStore.getInt2(app, "ratingShowTimes", 0));
    }

    /** Rate us from the game's settings sheet, with the star-rating dialog switched on. */
    private Dialog openRatingDialog() {
        // This switch replaces the plain rate-us alert with the star-rating dialog.
        FirebaseRemoteConfig.values.put("rate_us_filter", "true");
        start(newGameIntent());
        click(R.id.settingEntry);
        ShadowDialog.getLatestDialog().findViewById(R.id.rateUs).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lowRatingAsksForFeedbackByMail() {
        Dialog dialog = openRatingDialog();
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // The listener is called directly with 3.5; the bar then reads 4, and the feedback box
        // opens instead of the store.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3.5f, true);
        assertEquals(4f, bar.getRating(), 0f);
        EditText body = dialog.findViewById(R.id.feedbackBody);
        assertEquals(View.VISIBLE, body.getVisibility());
        View submit = dialog.findViewById(R.id.btnSubmit);
        // Submit stays disabled until the feedback box holds text.
        assertFalse(submit.isEnabled());
        body.setText("More stages please");
        submit.performClick();
        idle();
        Intent mail = startedIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("More stages please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStore() {
        Dialog dialog = openRatingDialog();
        RatingTap.tapStar(dialog.findViewById(R.id.ratingBar), 5);
        assertEquals("market://details?id=" + app.getPackageName(), startedIntent().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstGameOpensHowToPlayOnce() {
        // With this flag set, the first game start opens the how-to-play screen and then clears
        // the flag.
        DailyChallengeStore.saveBoolean(app, "firstGame", true);
        start(newGameIntent());
        assertEquals(HowToPlayActivity.class.getName(), startedIntent().getComponent().getClassName());
        assertFalse(DailyChallengeStore.getBoolean2(app, "firstGame", true));
    }

    @Test
    public void backLeavesTheGame() {
        start(newGameIntent());
        click(R.id.backSection);
        assertTrue(activity.isFinishing());
        // Leaving through the back section still writes the last-game save.
        assertNotNull(lastSave());
    }

    @Test
    public void recreationKeepsTheBoard() {
        continueWith(1, 0, 4, "6,4,2", 8);
        match(0, 1);
        // Recreating the activity rebuilds it; the board, the matches and the score of 1 must
        // survive, so the activity field is read again.
        controller.recreate();
        activity = controller.get();
        idle();
        assertTrue(cell(0).isMatched() && cell(1).isMatched());
        assertEquals(2, cell(2).getValue());
        assertEquals("1", text(R.id.scoreText));
    }

    @Test
    public void nightModeAndKeepScreenOn() {
        DailyChallengeStore.saveString(app, "uiMode", "night");
        start(newGameIntent());
        // In night mode the root background is opaque black.
        assertEquals(0xFF000000,
                ((ColorDrawable) activity.findViewById(R.id.gameRootView).getBackground()).getColor());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bannerIsPlacedUnderTheBoard() {
        start(newGameIntent());
        LinearLayout adContent = activity.findViewById(R.id.gameAdContent);
        // The banner is added into this container as its single child.
        assertEquals(1, adContent.getChildCount());
        assertTrue(adContent.getChildAt(0) instanceof AdView);
    }
}
