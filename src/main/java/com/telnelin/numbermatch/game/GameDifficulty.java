package com.telnelin.numbermatch.game;

import java.util.Arrays;
import java.util.List;

public enum GameDifficulty {
    Unspecified,
    Easy,
    Moderate,
    Hard,
    Challenge;

    /**
     * The difficulties a game can be played at, easiest first.
     */
    public static List<GameDifficulty> getValidDifficultyList() {
        return Arrays.asList(Easy, Moderate, Hard, Challenge);
    }
}
