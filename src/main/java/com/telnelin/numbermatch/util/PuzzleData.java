package com.telnelin.numbermatch.util;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Fixed game data tables.
 */
public class PuzzleData {

    /**
     * Month-name strings, index month - 1.
     */
    public static int[] monthNames = {
            R.string.month_january, R.string.month_february, R.string.month_march,
            R.string.month_april, R.string.month_may, R.string.month_june,
            R.string.month_july, R.string.month_august, R.string.month_september,
            R.string.month_october, R.string.month_november, R.string.month_december
    };

    /**
     * Monthly trophy drawables, index month - 1.
     */
    public static int[] trophyIcons = {
            R.drawable.ic_trophy_january, R.drawable.ic_trophy_february, R.drawable.ic_trophy_march,
            R.drawable.ic_trophy_april, R.drawable.ic_trophy_may, R.drawable.ic_trophy_june,
            R.drawable.ic_trophy_july, R.drawable.ic_trophy_august, R.drawable.ic_trophy_september,
            R.drawable.ic_trophy_october, R.drawable.ic_trophy_november, R.drawable.ic_trophy_december
    };

    /**
     * Championship years, one row {year, host city, winner} each, from 2006.
     */
    public static String[][] yearRecords = {
            {"2006", "Lucca", "Jana Tylová"},
            {"2007", "Prague", "Thomas Snyder"},
            {"2008", "Goa", "Thomas Snyder"},
            {"2009", "Žilina", "Jan Mrozowski"}
    };

    /**
     * Championship puzzles, index year - 2006: rows {puzzle id, starting numbers as digits 1-9}.
     * Ids are unique across years: the saved game of a puzzle is kept under its id.
     */
    public static String[][][] puzzlesByYear = {
            {
                    {"2006-1", "123456789987654321"},
                    {"2006-2", "637129261941277242971241714"},
                    {"2006-3", "193573925932462921489768865"}
            },
            {
                    {"2007-1", "434259868522973638712966688"},
                    {"2007-2", "225821585761863281453477823"}
            },
            {
                    {"2008-1", "879537957674323344183551379"},
                    {"2008-2", "663918977772871424832612139"}
            },
            {
                    {"2009-1", "537163523443191898294726389"},
                    {"2009-2", "421149749762765546153968271"}
            }
    };
}
