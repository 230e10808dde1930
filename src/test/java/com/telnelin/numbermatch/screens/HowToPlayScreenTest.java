/*
 * Plays the guided board under Robolectric from its first page to its completion panel, and checks
 * that Skip or Continue finishes the activity. Every helper step is followed by two seconds of
 * simulated main-looper time, so delayed posts and animations have run before the next tap or
 * assertion. The main test first shows that an off-script tap is ignored. It then taps a fixed
 * sequence of pairs, presses Add when it appears and ends with three more pairs.
 */
package com.telnelin.numbermatch.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telnelin.numbermatch.ui.HowToPlayActivity;

import free.elemob.classic.number.match.puzzle.games.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guided board, started as the settings sheet starts it, played to its end. */
@RunWith(RobolectricTestRunner.class)
public class HowToPlayScreenTest {

    /**
     * idleFor advances the clock and runs tasks that fall due within that window, which a plain
     * idle would leave waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(GridView board, int position) {
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one: when the grid starts at position 0, position 5 is child 5.
        View cell = board.getChildAt(position - board.getFirstVisiblePosition());
        board.performItemClick(cell, position, 0);
        idle();
    }

    private static HowToPlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToPlayActivity.class);
        HowToPlayActivity activity = Robolectric.buildActivity(HowToPlayActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void skipCloses() {
        HowToPlayActivity activity = open();
        activity.findViewById(R.id.btnSkip).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideIsPlayedToTheEndAndContinueCloses() {
        HowToPlayActivity activity = open();
        GridView board = activity.findViewById(R.id.guideBoard);
        TextView title = activity.findViewById(R.id.guideTitle);
        assertEquals(15, board.getCount());
        assertEquals(activity.getString(R.string.guide_title_1), title.getText().toString());

        // Only the hinted pair (cells 2 and 3) can be tapped: cell 0 does not get selected.
        tap(board, 0);
        int selected = activity.getColor(R.color.cell_selected);
        // The background must be a ColorDrawable for this cast; the test only checks that it is
        // not the selected color.
        assertNotEquals(selected, ((ColorDrawable) board.getChildAt(0).getBackground()).getColor());

        // Order matters: the guide accepts only the pair it hints, so these follow its script, and
        // after the sixth pair it stands on the Add step.
        int[][] pairs = {{2, 3}, {0, 5}, {6, 7}, {8, 14}, {1, 13}, {9, 10}};
        for (int[] pair : pairs) {
            tap(board, pair[0]);
            tap(board, pair[1]);
        }
        // Page 5: the Add step.
        assertEquals(activity.getString(R.string.guide_title_5), title.getText().toString());
        View add = activity.findViewById(R.id.addButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        idle();
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(activity.getString(R.string.guide_title_6), title.getText().toString());

        // These positions index the board as it is after Add.
        int[][] lastPairs = {{7, 12}, {6, 11}, {4, 5}};
        for (int[] pair : lastPairs) {
            tap(board, pair[0]);
            tap(board, pair[1]);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completeContainer).getVisibility());
        activity.findViewById(R.id.btnContinue).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
