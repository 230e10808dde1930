package com.telnelin.numbermatch.tools;

import org.robolectric.annotation.GraphicsMode;

/**
 * AppSession with Robolectric's native graphics, so png:FILE saves what the screen shows.
 * nativeruntime-dist-compat 1.0.19 ships that library for Linux x86_64 only: elsewhere use AppSession.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSessionWithPixels extends AppSession {
}
