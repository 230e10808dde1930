/*
 * Shows the about screen. It applies the stored day or night mode, inflates the layout, makes the
 * terms and privacy texts respond to link taps, fills in the version label and adds an up button
 * that closes the screen. When remote config asks for full screen, immersive flags are applied
 * each time the window gains focus and each time the system bars become visible again, so the bars
 * hide after each reveal. On resume it records this screen as the current view in the shared
 * store.
 */
package com.telnelin.numbermatch.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityAboutBase;

public class AboutActivity extends FadeInActivity {

    ActivityAboutBase binding;
    private View decorView;

    /**
     * Combines the layout flags, which keep content laid out as if the bars were hidden, with the
     * hide flags. The sticky immersive flag lets a swipe show the bars only briefly.
     */
    private int getFullscreenUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Called by the decor view listener. A visibility of zero means the bars came back, so the
     * full-screen flags are applied again.
     */
    private void handleSystemUiVisibility(int visibility) {
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.SYSTEM_UI_FLAG_VISIBLE && decorView != null) {
            decorView.setSystemUiVisibility(getFullscreenUiFlags());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored mode defaults to day, so any value but night, including a missing one,
        // selects light mode. It is set before the layout is inflated.
        if ("night".equals(DailyChallengeStore.getString2(this, "uiMode", "day"))) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        // Without a link movement method, links in these texts would show but would not respond to
        // taps.
        binding.tosView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.versionNumberView.setText("1.1.7");

        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> handleSystemUiVisibility(visibility));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The home id is the up arrow enabled in onCreate. It just finishes, returning to whatever
        // started this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores about under the currentView key each time this screen comes to the front.
        DailyChallengeStore.saveString(this, "currentView", "about");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs or on return from another app, when the bars may be
        // showing again.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getFullscreenUiFlags());
        }
    }
}
