/*
 * Checks that CalendarDay works as a value key. Equal dates give equal objects, hashes and
 * strings, while distinct dates give distinct strings that fit inside prefs values and file names.
 * A day also survives being carried as a Parcelable extra through a fully marshalled Intent.
 */
package com.telnelin.numbermatch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Parcel;

import com.telnelin.library.calendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDayTest {

    @Test
    public void keyIsStableByValueAndSafeAsFileNameAndPrefsPart() {
        CalendarDay day = CalendarDay.from(2024, 3, 5);
        assertEquals(CalendarDay.from(2024, 3, 5), day);
        assertEquals(CalendarDay.from(2024, 3, 5).hashCode(), day.hashCode());
        assertEquals(CalendarDay.from(2024, 3, 5).toString(), day.toString());
        assertNotEquals(CalendarDay.from(2024, 3, 15), day);
        // Days that would collide in a plain concatenation keep apart keys.
        assertNotEquals(CalendarDay.from(2024, 1, 11).toString(), CalendarDay.from(2024, 11, 1).toString());
        // The key is split on ':' in "<today>:true" prefs values and is part of a file name.
        assertFalse(day.toString().contains(":"));
        assertFalse(day.toString().contains("/"));
        // Splitting "<key>:true" on ':' must give exactly two parts, the key and "true"; a ':'
        // inside the key would give three or more.
        assertEquals(2, (day + ":true").split(":").length);
    }

    @Test
    public void survivesParcelAndIntentRoundTrip() {
        CalendarDay day = CalendarDay.from(2023, 12, 31);
        Intent intent = new Intent().putExtra("selectDay", day);
        // The whole Intent is written into a Parcel and read back, so the extra really goes
        // through marshalling instead of staying the same object in memory.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data before reading; without it the read would begin
        // at the end of the parcel.
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Intent extras are unmarshalled lazily with this class loader, which is needed so
        // CalendarDay can be found when getParcelableExtra reads it.
        read.setExtrasClassLoader(CalendarDay.class.getClassLoader());
        CalendarDay back = read.getParcelableExtra("selectDay");
        assertEquals(day, back);
        // The expected 12 shows that getMonth returns the 1-based month exactly as passed to from.
        assertEquals(12, back.getMonth());
        assertEquals(31, back.getDay());
    }
}
