/*
 * Shows the daily-challenge calendar. onCreateView sets the date range, the status decorators and
 * the listeners from the arguments. refresh rereads the stored day statuses and redraws the
 * decorations, the month title, the month trophy and the Play button for the selected day. refresh
 * runs at build, in onResume, on month change and on date change; the decorators read the JSON it
 * caches in dailyStatus, so it must run before they draw. On Play, the day's status and the
 * month's completion are read before launch and reported through PlayListener, and GameActivity
 * starts through the host's GameLaunchListener when there is one.
 */
package com.telnelin.numbermatch.ui.dailychallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.library.calendarview.DayViewDecorator;
import com.telnelin.library.calendarview.DayViewFacade;
import com.telnelin.numbermatch.game.GameType;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.TrophyRoomActivity;
import com.telnelin.numbermatch.ui.listener.GameLaunchListener;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.CalendarBaseBinding;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The daily-challenge tab: one month of days marked done or playing, the month's title and
 * trophy, and Play for the picked day. A build with a day (after a play) celebrates that day if it
 * has just been done, and the month trophy if the month has just been completed.
 */
public class DailyChallengeFragment extends Fragment {

    /**
     * Tells the host which day is about to be played and its state beforehand, with the same
     * values newInstance takes.
     */
    public interface PlayListener {
        void onPlayRequested(int year, int month, int day, String dayStatus, boolean monthDone);
    }

    /**
     * Keys of the argument Bundle, written in newInstance and read in onCreateView.
     */
    private static final String yearKey = "year";
    private static final String monthKey = "month";
    private static final String dayKey = "day";
    private static final String dayStatusKey = "dayStatus";
    private static final String monthDoneKey = "monthDone";

    /**
     * context is set in onAttach and never cleared. The two listeners are cleared in onDetach, so
     * the code paths that use them skip or fall back when they are null.
     */
    private Context context;
    private CalendarBaseBinding binding;
    private PlayListener playListener;
    private GameLaunchListener gameLauncher;
    /**
     * The stored day statuses, read once per refresh for the day decorators.
     */
    private JSONObject dailyStatus;

    /**
     * month is 1-based; day -1 picks no day; dayStatus and monthDone are the day's and month's
     * state before the play that led here ("" and false when none).
     */
    public static DailyChallengeFragment newInstance(int year, int month, int day, String dayStatus, boolean monthDone) {
        DailyChallengeFragment fragment = new DailyChallengeFragment();
        Bundle args = new Bundle();
        args.putInt(yearKey, year);
        args.putInt(monthKey, month);
        args.putInt(dayKey, day);
        args.putString(dayStatusKey, dayStatus);
        args.putBoolean(monthDoneKey, monthDone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Both listeners are optional. Without PlayListener the report is skipped; without
        // GameLaunchListener, Play starts the activity itself.
        if (context instanceof PlayListener) {
            playListener = (PlayListener) context;
        }
        if (context instanceof GameLaunchListener) {
            gameLauncher = (GameLaunchListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playListener = null;
        gameLauncher = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_daily_challenge, container, false);
        CalendarDay today = CalendarDay.today();
        // With no arguments, the current month is shown and no day is passed in.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int year = args.getInt(yearKey, today.getYear());
        int month = args.getInt(monthKey, today.getMonth());
        int day = args.getInt(dayKey, -1);

        // Playable days run from January of minYear, as in the trophy room, up to today.
        int minYear = DailyChallengeStore.getInt2(context, "minYear", today.getYear() - 2);
        binding.calendar.setMinimumDate(CalendarDay.from(minYear, 1, 1));
        binding.calendar.setMaximumDate(today);
        // Each decorator matches a single stored status, so a done day gets the cup and a playing
        // day gets the progress icon.
        binding.calendar.addDecorator(new StatusDecorator("done", R.drawable.ic_cup_with_bg));
        binding.calendar.addDecorator(new StatusDecorator("playing", R.drawable.ic_data_usage_black_24dp));
        // month is 1-based here, as in CalendarDay.from. daysInMonth converts it to Calendar's
        // 0-based months.
        binding.calendar.setCurrentDate(CalendarDay.from(year, month, 1));
        // A day passed in the arguments is selected as given. Otherwise defaultDay picks today, or
        // the month's first day not done.
        binding.calendar.setSelectedDate(day > 0 ? CalendarDay.from(year, month, day) : defaultDay(year, month));
        // Paging to another month resets the selection to that month's default day before
        // refreshing.
        binding.calendar.setOnMonthChangedListener((widget, date) -> {
            widget.setSelectedDate(defaultDay(date.getYear(), date.getMonth()));
            refresh();
        });
        binding.calendar.setOnDateChangedListener((widget, date, selected) -> refresh());

        binding.playButton.setOnClickListener(v -> onPlayClicked());
        binding.trophyIcon.setOnClickListener(v -> startActivity(new Intent(context, TrophyRoomActivity.class)));
        // The trophy button is disabled here; refresh sets its checked state and its alpha.
        binding.monthTrophyButton.setEnabled(false);
        // This runs before the celebration check, so the title, trophy and button already match
        // the stored statuses.
        refresh();

        // Only a build after a play celebrates, so a month done long ago does not replay it.
        if (day > 0) {
            String statusBefore = args.getString(dayStatusKey, "");
            // The store is read again, not the cached dailyStatus, to compare against the status
            // passed in from before the play. For example, "playing" before and "done" now makes
            // the coin grow from scale 0 to 1 over 600 ms.
            String statusNow = DailyChallengeStore.getDailyStatusValue(context, CalendarDay.from(year, month, day), "dcGameStatus", "");
            if (!"done".equals(statusBefore) && "done".equals(statusNow)) {
                binding.largeCoin.setScaleX(0f);
                binding.largeCoin.setScaleY(0f);
                binding.largeCoin.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
            }
            // The trophy animates only when the month was not complete before the play and is
            // complete now.
            if (!args.getBoolean(monthDoneKey, false) && DailyChallengeStore.isMonthWithoutPlaying(context, year, month)) {
                binding.monthTrophyButton.playAnimation();
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A game played from this tab may have changed the statuses.
        refresh();
        // Records this tab as the current view in the store.
        DailyChallengeStore.saveString(context, "currentView", "daily_tab");
    }

    /**
     * Today in the current month; in another month, its first day not done, else the 1st.
     */
    private CalendarDay defaultDay(int year, int month) {
        CalendarDay today = CalendarDay.today();
        if (year == today.getYear() && month == today.getMonth()) {
            return today;
        }
        int lastDay = daysInMonth(year, month);
        // Scans from day 1 to the month's last day. For example, in a 30-day month with days 1-3
        // done, day 4 is picked.
        for (int d = 1; d <= lastDay; d++) {
            CalendarDay day = CalendarDay.from(year, month, d);
            if (!"done".equals(DailyChallengeStore.getDailyStatusValue(context, day, "dcGameStatus", ""))) {
                return day;
            }
        }
        return CalendarDay.from(year, month, 1);
    }

    /**
     * Calendar months are 0-based, hence month - 1. clear() drops the current time's fields, so
     * only the year, the month and day 1 are set. For example, year 2024 with month 2 gives 29.
     */
    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void refresh() {
        // Does nothing until both the view binding and the attached context exist.
        if (binding == null || context == null) {
            return;
        }
        // The JSON is cached for the decorators, and invalidateDecorators makes the calendar ask
        // them again with the new statuses.
        dailyStatus = DailyChallengeStore.getDailyStatusJson(context);
        binding.calendar.invalidateDecorators();

        CalendarDay shown = binding.calendar.getCurrentDate();
        int year = shown.getYear();
        int month = shown.getMonth();
        // monthNames and trophyIcons are both indexed month - 1. The title joins the month name,
        // the year and the done_days text: the month's done days over its number of days.
        binding.titleText.setText(getString(PuzzleData.monthNames[month - 1]) + " " + year
                + String.format(getString(R.string.done_days),
                DailyChallengeStore.countDoneDaysInMonth(context, year, month), daysInMonth(year, month)));
        binding.monthTrophyButton.setActiveImage(PuzzleData.trophyIcons[month - 1]);
        binding.monthTrophyButton.setInactiveImage(PuzzleData.trophyIcons[month - 1]);
        // The trophy is checked and fully opaque when isMonthWithoutPlaying is true, and unchecked
        // at 30% alpha otherwise.
        boolean monthComplete = DailyChallengeStore.isMonthWithoutPlaying(context, year, month);
        binding.monthTrophyButton.setChecked(monthComplete);
        binding.monthTrophyButton.setAlpha(monthComplete ? 1f : 0.3f);

        CalendarDay selected = binding.calendar.getSelectedDate();
        // Reads the cached JSON just loaded, so the button agrees with the calendar marks.
        String status = selected == null ? ""
                : DailyChallengeStore.getDailyStatusValueFrom(selected, dailyStatus, "dcGameStatus", "");
        if ("done".equals(status)) {
            binding.playButton.setText(R.string.well_done);
        } else if ("playing".equals(status)) {
            binding.playButton.setText(R.string.win_button_text);
        } else {
            binding.playButton.setText(R.string.dc_guide_btn_text);
        }
        // Play is disabled only when no day is selected, so a done day still opens the flow.
        binding.playButton.setEnabled(selected != null);
        // The large coin shows only for a done day.
        binding.largeCoin.setVisibility("done".equals(status) ? View.VISIBLE : View.GONE);
    }

    private void onPlayClicked() {
        CalendarDay day = binding.calendar.getSelectedDate();
        if (day == null || context == null) {
            return;
        }
        // Both values are read before launch, so they describe the day and month as they were
        // before this play.
        String status = DailyChallengeStore.getDailyStatusValue(context, day, "dcGameStatus", "");
        boolean monthDone = DailyChallengeStore.isMonthWithoutPlaying(context, day.getYear(), day.getMonth());
        if (playListener != null) {
            playListener.onPlayRequested(day.getYear(), day.getMonth(), day.getDay(), status, monthDone);
        }
        Intent intent = new Intent(context, GameActivity.class);
        // Daily games use the 9x9 board at the stored daily difficulty. Both enums are passed by
        // name.
        intent.putExtra("gameType", GameType.Default_9x9.name());
        intent.putExtra("gameDifficulty", DailyChallengeStore.getDailyDifficulty(context).name());
        intent.putExtra("selectDay", day);
        intent.putExtra("isDCPlay", true);
        // A done day goes back to this tab instead of a game that would mark it playing again.
        if ("done".equals(status)) {
            intent.putExtra("dcStatus", "done");
        }
        // Uses the host's launcher when it is set. Otherwise it logs OpenGame_Listener_Null and
        // starts GameActivity directly.
        if (gameLauncher != null) {
            gameLauncher.launchGame(intent);
        } else {
            AnalyticsLogger.logEvent("OpenGame_Listener_Null");
            startActivity(intent);
        }
    }

    /**
     * Marks the days whose stored status is the given one.
     */
    private class StatusDecorator implements DayViewDecorator {
        private final String status;
        private final int drawableId;

        StatusDecorator(String status, int drawableId) {
            this.status = status;
            this.drawableId = drawableId;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Reads the dailyStatus cached by refresh. A day with no stored status gets "" and
            // matches neither decorator.
            return status.equals(DailyChallengeStore.getDailyStatusValueFrom(day, dailyStatus, "dcGameStatus", ""));
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The drawable is loaded from the attached context for each decorated day.
            view.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
        }
    }
}
