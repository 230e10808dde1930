package com.telnelin.numbermatch.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

/** A finger on a rating bar, as the player gives stars. */
public final class RatingTap {
    private RatingTap() {
    }

    /** Taps the middle of star number star (from 1): the bar takes that whole number of stars. */
    public static void tapStar(RatingBar bar, int star) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (star - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
