package com.telnelin.numbermatch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnelin.numbermatch.controller.helper.GameInfoContainer;
import com.telnelin.numbermatch.game.levels.LevelLoader;

import org.junit.Test;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * The board's rules as a player meets them: which taps match, what a match and a cleared row
 * score, how a cleared board moves to the next stage, and what a save brings back.
 */
public class GameRulesTest extends GameTestBase {

    private int savedScore() {
        return lastSave().getHintsUsed();
    }

    @Test
    public void matchRulesFollowPairsAndPaths() {
        continueWith(1, 0, 4,
                "1,1,2,-5,2,3,4,6,7,"
                        + "3,8,5,3,2,4,8,1,3,"
                        + "4,2,6,5,6,7,9,9,1,"
                        + "6,7,9,1,8,2,3,4,6", 8);

        match(0, 1); // equal neighbours in a row
        assertTrue(cell(0).isMatched() && cell(1).isMatched());

        match(2, 4); // equal, with only a matched cell between
        assertTrue(cell(2).isMatched() && cell(4).isMatched());

        match(5, 8); // sum 10, but unmatched cells between: the selection moves
        assertFalse(cell(5).isMatched() || cell(8).isMatched());
        assertFalse(cell(5).isSelected());
        assertTrue(cell(8).isSelected());

        tap(9); // 7 at a row end and 3 at the next row start
        idleFor(1500);
        assertTrue(cell(8).isMatched() && cell(9).isMatched());

        match(10, 19); // sum 10 in a column
        assertTrue(cell(10).isMatched() && cell(19).isMatched());

        match(11, 21); // equal on a diagonal
        assertTrue(cell(11).isMatched() && cell(21).isMatched());

        match(13, 31); // sum 10 in a column, but an unmatched 6 between
        assertFalse(cell(13).isMatched() || cell(31).isMatched());
        assertTrue(cell(31).isSelected());

        tap(31); // a second tap deselects
        assertFalse(cell(31).isSelected());
        match(14, 15); // 4 and 8 are no pair
        assertFalse(cell(14).isMatched() || cell(15).isMatched());
        assertTrue(cell(15).isSelected());
    }

    @Test
    public void pairsScoreByPathAndStage() {
        continueWith(3, 0, 4,
                "4,4,7,-2,3,5,9,8,6,"
                        + "4,2,6,7,5,8,9,1,2", 8);

        match(0, 1); // touching: stage x1
        assertEquals(3, savedScore());
        match(2, 4); // matched cells between: stage x4
        assertEquals(15, savedScore());
        match(8, 9); // touching across a row end: stage x2
        assertEquals(21, savedScore());
        assertEquals("21", text(R.id.scoreText));
    }

    @Test
    public void clearedRowsAreRemovedAndScored() {
        continueWith(2, 0, 4,
                "1,-2,-3,-4,-5,-6,-7,-8,1,"
                        + "2,3,4,5,6,7,8,9,2", 8);
        match(0, 8);
        assertEquals(2 * 14, savedScore());
        assertEquals(2, cell(0).getValue());
        assertFalse(cell(0).isMatched());
        assertEquals("2,3,4,5,6,7,8,9,2,", lastSave().getBoardState());
        assertEquals(0, cell(9).getValue());
        controller.pause().stop().destroy();

        continueWith(2, 0, 4,
                "-1,-1,-1,-1,-1,-1,-1,-1,5,"
                        + "5,-1,-1,-1,-1,-1,-1,-1,-1,"
                        + "3,4,6", 8);
        match(8, 9);
        assertEquals(2 * 24, savedScore());
        assertEquals("3,4,6,", lastSave().getBoardState());
        assertEquals(3, cell(0).getValue());
    }

    @Test
    public void clearedBoardScoresFullClearAndStartsNextStage() {
        continueWith(2, 10, 1, "1,9", 5);
        match(0, 1);
        idleFor(6000);

        assertEquals("3", text(R.id.stageValue));
        assertBoardHoldsLevel(3);
        assertEquals("4", text(R.id.addCount));
        assertEquals("5", text(R.id.hintCount));
        GameInfoContainer saved = lastSave();
        assertEquals(3, saved.getTime());
        assertEquals(10 + 2 * 174, saved.getHintsUsed());
        assertEquals(4, saved.getMistakes());
        assertEquals(5, saved.getMistakeLimit());
        assertEquals(String.valueOf(10 + 2 * 174), text(R.id.scoreText));
    }

    @Test
    public void saveAndContinueRoundTrip() {
        start(newGameIntent());
        String level = LevelLoader.loadLevel(app, 1);
        int first = -1;
        for (int i = 0; i + 1 < level.length() && first < 0; i++) {
            int a = level.charAt(i) - '0';
            int b = level.charAt(i + 1) - '0';
            if ((a == b || a + b == 10) && i % 9 != 8) {
                first = i;
            }
        }
        match(first, first + 1);
        click(R.id.hintButton);
        click(R.id.addButton);
        click(R.id.backSection);
        controller.pause().stop().destroy();

        start(continueIntent());
        assertTrue(cell(first).isMatched() && cell(first + 1).isMatched());
        assertFalse(cell(first + 2).isMatched());
        assertEquals("1", text(R.id.stageValue));
        assertEquals("1", text(R.id.scoreText));
        assertEquals("3", text(R.id.addCount));
        assertEquals("7", text(R.id.hintCount));
        // Add copied the unmatched numbers after the board.
        assertEquals(level.charAt(0) - '0', cell(level.length()).getValue());
    }
}
