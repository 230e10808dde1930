/*
 * Board layouts a game can use, alongside Unspecified.
 */
package com.telnelin.numbermatch.game;

public enum GameType {
    Unspecified,
    Default_9x9,
    Default_12x12
}
