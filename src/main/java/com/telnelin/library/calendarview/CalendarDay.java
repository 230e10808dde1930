/*
 * Holds an immutable year, month and day, made only through from() or today(), ordered field by
 * field from year down to day, and sent through a Parcel as three ints in that same order.
 */
package com.telnelin.library.calendarview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One calendar day: year, month (1 = January) and day of month. Equal by value. Its toString() is
 * used as a storage key and in save file names, so it is stable and holds no ':' or '/'.
 */
public final class CalendarDay implements Parcelable {

    private final int year;
    private final int month;
    private final int day;

    /**
     * No range check is made, so from(2024, 2, 30) keeps day 30 as given.
     */
    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Today in the default time zone.
     */
    public static CalendarDay today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month this class holds.
        return from(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Year decides first, then month, then day, so 2024-3-31 is before 2024-4-1. Equal days are
     * neither before nor after each other.
     */
    public boolean isBefore(CalendarDay other) {
        if (year != other.year) return year < other.year;
        if (month != other.month) return month < other.month;
        return day < other.day;
    }

    public boolean isAfter(CalendarDay other) {
        return other.isBefore(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay that = (CalendarDay) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        // Packs the day as yyyymmdd, e.g. 2024-3-5 gives 20240305, so equal days always hash
        // alike, as equals needs.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // March 5, 2024 gives CalendarDay{2024-3-5}, with month and day not zero-padded; changing
        // this text changes every key built from it.
        return "CalendarDay{" + year + "-" + month + "-" + day + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the ints back in this order, so both sides must keep year, month,
        // day in step.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    public static final Creator<CalendarDay> CREATOR = new Creator<CalendarDay>() {
        @Override
        public CalendarDay createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill year, month and day
            // in the order they were written.
            return new CalendarDay(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public CalendarDay[] newArray(int size) {
            return new CalendarDay[size];
        }
    };
}
