/*
 * Builds the whole grid once in the constructor: a header row, a weekday row and six rows of seven
 * cells. render() then rewrites every cell whenever the month, selection, limits or decorators
 * change. currentMonth holds the first day of the shown month; the arrows move it through shift(),
 * gated by canGoBack and canGoForward against the limits. Each render fills the decorator facades
 * once and copies a matching background onto each day cell, with the selection ring layered on
 * top.
 */
package com.telnelin.library.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows one month as a grid of day cells under a title with previous/next arrows. Days outside
 * the minimum and maximum dates are disabled; tapping an enabled day selects it and tells the
 * date listener; paging tells the month listener. Each day cell carries its CalendarDay as tag.
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * Six weeks always fit: a 31-day month starting in the last column needs 6 + 31 = 37 cells,
     * within 42.
     */
    private static final int WEEKS = 6;

    private final TextView titleView;
    private final TextView previousButton;
    private final TextView nextButton;
    /**
     * Cell index is week * 7 + column; render maps index i to day i - offset + 1.
     */
    private final TextView[] dayViews = new TextView[WEEKS * 7];
    /**
     * Order matters: when several decorators match a day, the last one with a background wins.
     */
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    /**
     * A null limit means no bound on that side.
     */
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        previousButton = cell("<");
        titleView = cell("");
        nextButton = cell(">");
        previousButton.setContentDescription("Previous month");
        nextButton.setContentDescription("Next month");
        header.addView(previousButton, weighted(1));
        header.addView(titleView, weighted(5));
        header.addView(nextButton, weighted(1));
        previousButton.setOnClickListener(v -> goToPrevious());
        nextButton.setOnClickListener(v -> goToNext());
        addView(header);

        // Chooses the first column; getShortWeekdays is indexed 1 to 7 with Sunday at 1, so for
        // Monday (2) i = 0 gives (1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives 1, Sunday.
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout weekDays = row();
        for (int i = 0; i < 7; i++) {
            TextView label = cell(names[(firstDay - 1 + i) % 7 + 1]);
            label.setAlpha(0.6f);
            weekDays.addView(label, weighted(1));
        }
        addView(weekDays);

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout week = row();
            for (int d = 0; d < 7; d++) {
                TextView dayView = cell("");
                // All 42 cells share one handler, which finds its day through the cell's tag.
                dayView.setOnClickListener(this::onDayClicked);
                dayViews[w * 7 + d] = dayView;
                week.addView(dayView, weighted(1));
            }
            addView(week);
        }
        CalendarDay today = CalendarDay.today();
        currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        // Must run after every cell exists, since render writes all of them.
        render();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // 8 dp in pixels; a density of 3.0 gives 24 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setText(text);
        return view;
    }

    private static LayoutParams weighted(float weight) {
        // Zero width plus weight splits the row by weight, so in the header each arrow gets 1/7
        // and the title 5/7.
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthListener = listener;
    }

    /**
     * Renders to re-gate the arrows and cells; selectedDate is left as it is.
     */
    public void setMinimumDate(CalendarDay date) {
        this.minimumDate = date;
        render();
    }

    public void setMaximumDate(CalendarDay date) {
        this.maximumDate = date;
        render();
    }

    /**
     * Appends without checking for duplicates, then renders so the new decorator shows at once.
     */
    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    /**
     * Applies the decorators again, e.g. after the data they read has changed.
     */
    public void invalidateDecorators() {
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Selects a day without telling the listener; null clears the selection.
     */
    public void setSelectedDate(CalendarDay date) {
        this.selectedDate = date;
        render();
    }

    /**
     * The first day of the month shown.
     */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    /**
     * Shows the month of the given day, telling the month listener when it changes.
     */
    public void setCurrentDate(CalendarDay date) {
        // Cutting the day to 1 lets equals compare months only, so moving within the same month
        // sends no event.
        CalendarDay month = CalendarDay.from(date.getYear(), date.getMonth(), 1);
        boolean changed = !month.equals(currentMonth);
        currentMonth = month;
        // Renders before the listener runs, so the listener already sees the new month on screen.
        render();
        if (changed && monthListener != null) {
            monthListener.onMonthChanged(this, currentMonth);
        }
    }

    public void goToPrevious() {
        // The limits are checked here, not in setCurrentDate, which moves to any month it is
        // given.
        if (canGoBack()) setCurrentDate(shift(-1));
    }

    public void goToNext() {
        if (canGoForward()) setCurrentDate(shift(1));
    }

    private boolean canGoBack() {
        CalendarDay previous = shift(-1);
        // The previous month is allowed while its last day is on or after the minimum. With a
        // minimum of 2024-3-15, going from April to March is allowed, since March 31 is not before
        // it, but from March the step to February is blocked.
        return minimumDate == null || !lastDayOf(previous).isBefore(minimumDate);
    }

    private boolean canGoForward() {
        // The next month is allowed while its first day is on or before the maximum: with a
        // maximum of 2024-5-1, April may go to May.
        return maximumDate == null || !shift(1).isAfter(maximumDate);
    }

    private CalendarDay shift(int months) {
        // Counts months from year 0. For January 2024 and -1: 2024 * 12 + 0 - 1 = 24287, so 24287
        // / 12 = 2023 and 24287 % 12 + 1 = 12, giving December 2023.
        int index = currentMonth.getYear() * 12 + currentMonth.getMonth() - 1 + months;
        return CalendarDay.from(index / 12, index % 12 + 1, 1);
    }

    private static CalendarDay lastDayOf(CalendarDay month) {
        return CalendarDay.from(month.getYear(), month.getMonth(), daysIn(month));
    }

    private static int daysIn(CalendarDay month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the given date decides the result;
        // February 2024 gives 29.
        c.clear();
        c.set(month.getYear(), month.getMonth() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isEnabled(CalendarDay day) {
        // Both limits are inclusive: the minimum and maximum days themselves stay enabled.
        return (minimumDate == null || !day.isBefore(minimumDate))
                && (maximumDate == null || !day.isAfter(maximumDate));
    }

    private void onDayClicked(View v) {
        CalendarDay day = (CalendarDay) v.getTag();
        // Padding cells carry a null tag, so tapping them does nothing.
        if (day == null || !isEnabled(day)) {
            return;
        }
        selectedDate = day;
        render();
        if (dateListener != null) {
            // Always reports true, even when the tapped day was already selected.
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
        // Formats with the default locale, e.g. "March 2024".
        titleView.setText(new SimpleDateFormat("MMMM yyyy").format(c.getTime()));
        // An arrow past a limit is disabled and dimmed to 0.3 alpha.
        previousButton.setEnabled(canGoBack());
        previousButton.setAlpha(canGoBack() ? 1f : 0.3f);
        nextButton.setEnabled(canGoForward());
        nextButton.setAlpha(canGoForward() ? 1f : 0.3f);

        // Counts the blank cells before day 1. With Sunday first and a month starting on
        // Wednesday, (4 - 1 + 7) % 7 = 3, so day 1 lands in cell 3. With Monday first and a Sunday
        // start, (1 - 2 + 7) % 7 = 6.
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        int days = daysIn(currentMonth);
        List<DayViewFacade> facades = new ArrayList<>();
        // Each decorator fills one facade per render, not one per day.
        for (DayViewDecorator decorator : decorators) {
            DayViewFacade facade = new DayViewFacade();
            decorator.decorate(facade);
            facades.add(facade);
        }
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                // Clears the tag, text and background, so no day of the previous month stays on a
                // padding cell.
                dayView.setTag(null);
                dayView.setText("");
                dayView.setBackground(null);
                dayView.setEnabled(false);
                continue;
            }
            CalendarDay day = CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth);
            dayView.setTag(day);
            dayView.setText(String.valueOf(dayOfMonth));
            boolean enabled = isEnabled(day);
            dayView.setEnabled(enabled);
            dayView.setAlpha(enabled ? 1f : 0.3f);
            Drawable background = null;
            for (int d = 0; d < decorators.size(); d++) {
                if (decorators.get(d).shouldDecorate(day) && facades.get(d).background != null) {
                    // Each cell gets its own copy, because one Drawable has a single set of bounds
                    // and callback and cannot serve as the background of many views.
                    background = facades.get(d).background.getConstantState().newDrawable().mutate();
                }
            }
            if (day.equals(selectedDate)) {
                GradientDrawable ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                // The ring has a 2 dp stroke and is drawn over any decorator background through
                // the LayerDrawable below.
                ring.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.rgb(0x1E, 0x88, 0xE5));
                background = background == null ? ring : new LayerDrawable(new Drawable[]{background, ring});
            }
            dayView.setBackground(background);
        }
    }
}
