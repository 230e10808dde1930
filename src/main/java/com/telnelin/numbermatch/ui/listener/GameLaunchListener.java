package com.telnelin.numbermatch.ui.listener;

import android.content.Intent;

/**
 * Implemented by the host activity: starts the game a hosted screen asks for. A null intent
 * continues the saved game.
 */
public interface GameLaunchListener {
    void launchGame(Intent intent);
}
