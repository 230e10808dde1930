package com.telnelin.library.calendarview;

/**
 * Told when the user picks a day.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
