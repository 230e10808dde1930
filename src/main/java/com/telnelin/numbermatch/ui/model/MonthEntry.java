package com.telnelin.numbermatch.ui.model;

/**
 * One month of the trophy room: a year and a month from 1 (January) to 12.
 */
public class MonthEntry {
    private final int year;
    private final int month;

    public MonthEntry(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
