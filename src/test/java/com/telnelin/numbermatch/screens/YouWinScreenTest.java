/*
 * Tests the win screen under Robolectric with an intent filled like the one the game sends after a
 * normal win. The fixed bests are 100 today, 130 for the week and month, and 150 for all time.
 * Each test varies the score or the stored counters, then checks the record texts, the title,
 * stored values and what follows: the game, a closed screen, the store page or a feedback mail.
 * Rating tests store 5 in completeGames so the rating prompt shows. The filter test also sets a
 * remote config value, which the after hook clears.
 */
package com.telnelin.numbermatch.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.ui.YouWinActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The win screen, started with the intent the game sends when a normal game is won. */
@RunWith(RobolectricTestRunner.class)
public class YouWinScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As GameActivity.showYouWin builds it, after a normal game with bests 100/130/130/150. */
    public static Intent winIntent(Context context, int score) {
        Intent intent = new Intent(context, YouWinActivity.class);
        // Eighteen cells, the count the complete board is checked to show.
        intent.putExtra("completePuzzle", new int[]{-1, -9, -5, -5, -2, -8, -3, -7, -4, -6, -1, -1, 0, 0, 0, 0, 0, 0});
        intent.putExtra("newRecordType", 0);
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
        intent.putExtra("isDCPlay", false);
        intent.putExtra("isFromWinDC", false);
        // The score is the only value the tests vary; the bests below stay fixed.
        intent.putExtra("gameScore", score);
        intent.putExtra("todayScore", 100);
        intent.putExtra("weekScore", 130);
        intent.putExtra("monthScore", 130);
        intent.putExtra("allTimeScore", 150);
        return intent;
    }

    private YouWinActivity open(Intent intent) {
        YouWinActivity activity = Robolectric.buildActivity(YouWinActivity.class, intent).setup().get();
        // Five seconds of simulated time let delayed work started on opening finish before texts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    private static String text(YouWinActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsScoreRecordsAndBoardAndNewGameStartsTheGame() {
        YouWinActivity activity = open(winIntent(app, 120));
        assertEquals("120", text(activity, R.id.scoreText));
        // 120 beats today's 100, so today's best becomes 120 with an increase of 120 - 100 = 20;
        // the week's 130 still beats it, so that increase stays hidden, and all time stays 150.
        assertEquals("120", text(activity, R.id.todayBest));
        assertEquals("20", text(activity, R.id.increaseValueToday));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.increaseValueToday).getVisibility());
        assertEquals("130", text(activity, R.id.weekBest));
        // Not VISIBLE covers both GONE and INVISIBLE.
        assertTrue(activity.findViewById(R.id.increaseValueWeek).getVisibility() != View.VISIBLE);
        assertEquals("150", text(activity, R.id.allTimeBest));
        assertEquals(activity.getString(R.string.today_new_best_score), text(activity, R.id.completeTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreCup).getVisibility());
        assertEquals(18, ((GridView) activity.findViewById(R.id.completeBoard)).getCount());

        activity.findViewById(R.id.newGame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the class name is compared, as a string.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telnelin.numbermatch.ui.GameActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allTimeRecordIsStoredAndHomeCloses() {
        YouWinActivity activity = open(winIntent(app, 200));
        // 200 beats every best, so the title is the all-time one and the increase is 200 - 150 =
        // 50, stored as allTimeRecord.
        assertEquals(activity.getString(R.string.life_new_best_score), text(activity, R.id.completeTitle));
        assertEquals("50", text(activity, R.id.increaseValueAllTime));
        assertEquals(200, DailyChallengeStore.getInt2(app, "allTimeRecord", 0));
        activity.findViewById(R.id.homeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCloses() {
        YouWinActivity activity = open(winIntent(app, 120));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Back only finishes; no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordOnTheFifthGameAsksForARatingAndOkayOpensTheStore() {
        // Stored before opening, so the screen starts with five completed games already counted.
        DailyChallengeStore.saveInt(app, "completeGames", 5);
        YouWinActivity activity = open(winIntent(app, 120));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Showing the prompt is counted once in ratingShowTimes.
        assertEquals(1, DailyChallengeStore.getInt2(app, "ratingShowTimes", 0));
        // The positive button stores hasRateUs and opens a VIEW intent whose data ends with id=
        // and the package name.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DailyChallengeStore.getBoolean2(app, "hasRateUs", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void withTheFilterALowRatingAsksForFeedbackAndSubmitMailsIt() {
        FirebaseRemoteConfig.values.put("rate_us_filter", "true");
        DailyChallengeStore.saveInt(app, "completeGames", 5);
        YouWinActivity activity = open(winIntent(app, 120));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // Three stars with the filter on open the feedback field, hide Later and leave Submit
        // disabled while the field is empty.
        RatingTap.tapStar(bar, 3);
        assertEquals(3f, bar.getRating(), 0f);
        EditText body = dialog.findViewById(R.id.feedbackBody);
        View submit = dialog.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnLater).getVisibility());
        assertFalse(submit.isEnabled());
        body.setText("More levels");
        // Typing enables Submit; submitting closes the dialog and sends a SENDTO intent with the
        // typed text as EXTRA_TEXT.
        assertTrue(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("More levels", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Runs after each test, so a filter value cannot carry into the next test.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.values.clear();
    }
}
