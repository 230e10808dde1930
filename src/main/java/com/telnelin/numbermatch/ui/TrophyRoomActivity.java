/*
 * Shows one trophy cell per month in a three-column grid, newest first, grouped under year
 * headers. populateMonths rebuilds the month list and header offsets on every resume and wraps
 * MonthTrophyAdapter in SectionHeaderAdapter. onClick maps a tapped grid position back through
 * that wrapper to a month and reopens MainActivity on it in a fresh task. The months list and
 * monthAdapter stay in step because they are replaced together, and full-screen handling follows
 * the same pattern as SettingsActivity.
 */
package com.telnelin.numbermatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelin.library.calendarview.CalendarDay;
import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.ui.adapters.MonthTrophyAdapter;
import com.telnelin.numbermatch.ui.adapters.SectionHeaderAdapter;
import com.telnelin.numbermatch.ui.model.MonthEntry;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.ToolbarListBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class TrophyRoomActivity extends AppCompatActivity implements MonthTrophyAdapter.OnMonthClickListener {

    private ToolbarListBaseBinding binding;

    /**
     * Wraps monthDataSource with the year headers. onClick converts its positions back to month
     * indexes with getWrappedPosition.
     */
    private SectionHeaderAdapter monthAdapter;
    private MonthTrophyAdapter monthDataSource;
    /**
     * Month entries in display order, handed to monthDataSource and indexed by onClick; replaced
     * on each populateMonths.
     */
    private List<MonthEntry> months;
    private View decorView;

    /**
     * Walks years from the current one down to minYear, which is stored or defaults to two years
     * back. The current year gets months from the current month down to 1, and each earlier year
     * 12 down to 1. A header's offset is the number of months before it, headers not counted. In
     * month 6 with the default minYear, headers sit at 0, 6 and 18, with 6 + 12 + 12 = 30 entries.
     * A stored minYear above the current year yields no months and no headers.
     */
    private void populateMonths() {
        List<SectionHeaderAdapter.Section> sections = new ArrayList<>();
        months = new ArrayList<>();
        CalendarDay today = CalendarDay.today();
        int minYear = DailyChallengeStore.getInt2(this, "minYear", today.getYear() - 2);
        int curYear = today.getYear();
        int monthCount = 0;
        for (int y = curYear; y >= minYear; y--) {
            if (y == curYear) {
                sections.add(new SectionHeaderAdapter.Section(0, String.valueOf(y)));
                int lastMonth = today.getMonth();
                for (int m = lastMonth; m >= 1; m--) {
                    this.months.add(new MonthEntry(y, m));
                }
                monthCount = monthCount + lastMonth;
            } else {
                sections.add(new SectionHeaderAdapter.Section(monthCount, String.valueOf(y)));
                for (int m = 12; m >= 1; m--) {
                    this.months.add(new MonthEntry(y, m));
                }
                monthCount = monthCount + 12;
            }
        }

        // The data adapter receives the list before the header wrapper is built around it and
        // attached.
        monthDataSource.setTrophies(this.months);
        monthAdapter = new SectionHeaderAdapter(this,
                R.layout.item_view_month_header, R.id.monthHeader,
                binding.recyclerView, monthDataSource);
        SectionHeaderAdapter.Section[] dummy = new SectionHeaderAdapter.Section[sections.size()];
        monthAdapter.setSections(sections.toArray(dummy));
        binding.recyclerView.setAdapter(monthAdapter);
    }

    private void onSystemUiVisibilityChange(int visibility) {
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.VISIBLE) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(getSystemUiFlags());
            }
        }
    }

    /**
     * The child position counts header rows, so it is mapped to a month index before reading
     * months. NEW_TASK with CLEAR_TASK removes every activity of the current task, so MainActivity
     * starts fresh with the chosen year, month and the isFromTrophyRoom marker, and this activity
     * finishes as well.
     */
    @Override
    public void onClick(View v) {
        int pos = binding.recyclerView.getChildAdapterPosition(v);
        int monthIndex = monthAdapter.getWrappedPosition(pos);
        MonthEntry entry = months.get(monthIndex);
        AnalyticsLogger.logEventWithParam("Trophy_Click", "date", entry.getYear() + "." + entry.getMonth());
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromTrophyRoom", true);
        intent.putExtra("dcYear", entry.getYear());
        intent.putExtra("dcMonth", entry.getMonth());
        logAndStartActivity(this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uiMode = DailyChallengeStore.getString2(this, "uiMode", "day");
        if ("night".equals(uiMode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Night mode is set before inflating, so the layout uses the chosen theme.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trophy_room);
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.challenge_awards));
        actionBar.setDisplayHomeAsUpEnabled(true);

        binding.recyclerView.setHasFixedSize(true);

        // Three month cells per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        monthDataSource = new MonthTrophyAdapter(this);
        monthDataSource.setClickListener(this);
        // Read here, before onResume overwrites currentView with trophy_room, so the event names
        // the screen the user came from, or Unknown if none was stored.
        String from = DailyChallengeStore.getString2(this, "currentView", "Unknown");
        AnalyticsLogger.logEventWithParam("TRoom_Show", "src", from);

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            onSystemUiVisibilityChange(visibility);
        });
        // Dims the root background to an alpha of 60 out of 255, roughly a quarter opaque.
        ViewGroup rootLayout = binding.rootLayout;
        if (rootLayout != null) {
            Drawable background = rootLayout.getBackground();
            if (background != null) {
                background.setAlpha(60);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            AnalyticsLogger.logEvent("TRoomBtnBack_Click");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so a new month or a changed minYear shows up after returning.
        populateMonths();
        DailyChallengeStore.saveString(this, "currentView", "trophy_room");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Same re-hide as SettingsActivity: on regaining focus the immersive flags are applied
        // again when remote config asks for full screen.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }

    private int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Same helper as in SettingsActivity: logs a fixed line, skips a null intent, and otherwise
     * starts the intent.
     */
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
