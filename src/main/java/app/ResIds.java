package app;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * The view ids the ad layouts share.
 */
public class ResIds {
    public static int adButton = R.id.adButton;
}
