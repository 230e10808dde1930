/*
 * A lazy singleton: the first getInstance call fixes the stored context, and later calls ignore
 * both arguments. prefs is never kept, isGameAllowed allows any game, and reset does nothing.
 */
package com.telnelin.numbermatch.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnelin.numbermatch.game.GameDifficulty;
import com.telnelin.numbermatch.game.GameType;

public class AppSettings {

    private static AppSettings instance;

    Context context;

    private AppSettings(Context context, SharedPreferences prefs) {
        this.context = context;
    }

    public static AppSettings getInstance(Context context, SharedPreferences prefs) {
        if (instance == null) {
            instance = new AppSettings(context, prefs);
        }

        return instance;
    }

    public boolean isGameAllowed(GameType gType, GameDifficulty diff) {
        return true;
    }

    public void reset() {

    }

}
