package com.telnelin.library.calendarview;

/**
 * Marks days: decorate() fills the facade once, and it is applied to every shown day for which
 * shouldDecorate() is true.
 */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
