package com.telnelin.library.calendarview;

import android.graphics.drawable.Drawable;

/**
 * What a decorator sets on the days it marks.
 */
public class DayViewFacade {
    Drawable background;

    public void setBackgroundDrawable(Drawable drawable) {
        this.background = drawable;
    }
}
