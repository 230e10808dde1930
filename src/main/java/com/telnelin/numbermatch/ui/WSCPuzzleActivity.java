/*
 * Shows a two-column grid of puzzles for the year passed in the "selectedYear" extra, with each
 * row's state drawn by WscPuzzleAdapter. onCreate applies the stored day or night mode, inflates
 * the layout and builds the grid and adapter, but the puzzle table is loaded in refreshPuzzles,
 * which runs on every onResume. Tapping a puzzle stores its id and starts GameActivity. When this
 * screen resumes, that id goes to the adapter as the last-won id, so the row can play its win
 * animation if the puzzle is now done. Immersive full screen is applied again on focus and on
 * system bar changes, only while RemoteConfigUtils.isAllFullScreen() is true.
 */
package com.telnelin.numbermatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.adapters.WscPuzzleAdapter;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.util.PuzzleData;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.PuzzleListBaseBinding;

public class WSCPuzzleActivity extends AppCompatActivity implements WscPuzzleAdapter.OnPuzzleClickListener {
    private PuzzleListBaseBinding binding;
    private WscPuzzleAdapter adapter;
    private String selectedYear;
    private String[][] puzzleData;
    private String selectedPuzzleId;
    private View decorView;

    private void refreshPuzzles() {
        // The year string indexes puzzlesByYear from a base of 2006, so "2008" selects row 2.
        // selectedYear must hold a numeric year by now, or parseInt throws.
        puzzleData = PuzzleData.puzzlesByYear[Integer.parseInt(selectedYear) - 2006];
        adapter.setPuzzles(puzzleData);
        adapter.setYear(selectedYear);
        adapter.setLastWonId(selectedPuzzleId);
        // Cleared right after being handed over, so each puzzle click asks the adapter for one win
        // animation at most.
        selectedPuzzleId = null;
        // The adapter is attached on the first refresh only. Later refreshes save the layout
        // manager's state before notifyDataSetChanged and restore it afterward, so the grid keeps
        // its scroll position when returning from a game.
        if (binding.puzzleList.getAdapter() == null) {
            binding.puzzleList.setAdapter(adapter);
        } else {
            Parcelable recyclerViewState = binding.puzzleList.getLayoutManager().onSaveInstanceState();
            adapter.notifyDataSetChanged();
            binding.puzzleList.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // Hide the system bars again once they become visible.
        if (!RemoteConfigUtils.isAllFullScreen()) {
            return;
        }
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && decorView != null) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than "night", including the "day" default used when nothing is
        // stored, selects day mode. The mode is set before the layout is inflated.
        if ("night".equals(DailyChallengeStore.getString2(this, "uiMode", "day"))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_wsc_puzzle);
        // get selected year
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("selectedYear")) {
                selectedYear = intent.getStringExtra("selectedYear");
            }
        }

        // customize actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(String.format(getString(R.string.year_title), selectedYear));
        }

        // customize recyclerview
        binding.puzzleList.setHasFixedSize(true);
        // Two columns. The list uses the adapter directly, with no wrapper, so list positions are
        // row indexes into puzzleData.
        binding.puzzleList.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WscPuzzleAdapter(this);
        adapter.setListener(this);

        decorView = this.getWindow().getDecorView();
        // Sends every system bar visibility change to onSystemUiVisibilityChanged, which hides the
        // bars again when full screen is enabled.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            onSystemUiVisibilityChanged(visibility);
        });

        if (binding.rootLayout != null) {
            Drawable background = binding.rootLayout.getBackground();
            if (background != null) {
                // An alpha of 60 out of 255 draws the root background at about a quarter of full
                // opacity.
                background.setAlpha(60);
            }
        }

        AnalyticsLogger.logEvent("WSCPuzzle_Show");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // close this activity
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPuzzleClick(View v) {
        int position = binding.puzzleList.getChildAdapterPosition(v);
        // The adapter passes the whole item view, so its child adapter position is the puzzle row.
        // Column 0 of a row is the puzzle id.
        selectedPuzzleId = puzzleData[position][0];

        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("isWSCPlay", true);
        intent.putExtra("wscPuzzleId", puzzleData[position][0]);
        intent.putExtra("wscYear", selectedYear);
        logAndStartActivity(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPuzzles();
        // Records "wsc_puzzle" under "currentView" on every resume.
        DailyChallengeStore.saveString(this, "currentView", "wsc_puzzle");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning is another point where the bars may show, so the same immersive flags
        // are set again under the same remote-config check.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }

    /**
     * @return flags that hide the status and navigation bars in sticky immersive mode.
     */
    private int getSystemUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        return flags;
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
