package com.telnelin.numbermatch.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.game.levels.LevelLoader;
import com.telnelin.numbermatch.session.GameSaveManager;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.adapters.PuzzleCellAdapter;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Starts GameActivity with the intents the app sends and drives it as a player does: taps on the
 * board's rendered cells and clicks on its buttons, idling the main looper after each action.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Application app;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    /** The service stand-ins' switches are static: start and leave them at their defaults. */
    private static void resetServices() {
        FirebaseRemoteConfig.values.clear();
        InterstitialAd.noFillUnitIds.clear();
        RewardedAd.noFillUnitIds.clear();
    }

    @Before
    public void setUpGame() {
        app = RuntimeEnvironment.getApplication();
        resetServices();
        // The daily free-hint offer would open a dialog on every game start; only its own test
        // leaves it unused.
        DailyChallengeStore.markFreeHintUsed(app);
    }

    @After
    public void tearDownGame() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        resetServices();
    }

    /** The intent of the home screen's "New game" (HomeFragment/MainActivity). */
    protected Intent newGameIntent() {
        Intent intent = new Intent(app, GameActivity.class);
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", GameDifficulty.Easy.name());
        return intent;
    }

    /** The intent of the home screen's "Continue". */
    protected Intent continueIntent() {
        Intent intent = new Intent(app, GameActivity.class);
        intent.putExtra("isContinue", true);
        return intent;
    }

    /** Writes the last-game save that "Continue" restores, as the game writes it. */
    protected void saveLastGame(int stage, int score, int adds, String board, int hints) {
        new GameSaveManager(app).saveGame(false, "",
                new GameInfoContainer(stage, score, adds, 0, board, 0, 0, 0, 0, hints));
    }

    /** Continues a saved game with this board (comma separated, negative = matched). */
    protected GameActivity continueWith(int stage, int score, int adds, String board, int hints) {
        saveLastGame(stage, score, adds, board, hints);
        return start(continueIntent());
    }

    protected GameActivity start(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected GridView grid() {
        return activity.findViewById(R.id.gameBoard);
    }

    protected PuzzleCellAdapter board() {
        return (PuzzleCellAdapter) grid().getAdapter();
    }

    protected GameState cell(int position) {
        return board().getItem(position);
    }

    /** The board holds the stage's numbers from its first cell and nothing after them; returns them. */
    protected String assertBoardHoldsLevel(int stage) {
        String level = LevelLoader.loadLevel(app, stage);
        for (int i = 0; i < level.length(); i++) {
            assertEquals(level.charAt(i) - '0', cell(i).getValue());
        }
        assertEquals(0, cell(level.length()).getValue());
        return level;
    }

    /** Taps a cell on screen. */
    protected void tap(int position) {
        View view = board().getCachedView(position);
        grid().performItemClick(view, position, 0);
        idle();
    }

    /** Taps two cells, then lets the score popup, row flash and stage animations run. */
    protected void match(int first, int second) {
        tap(first);
        tap(second);
        idleFor(1500);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected GameInfoContainer lastSave() {
        return GameSaveManager.loadLastGame(app);
    }
}
