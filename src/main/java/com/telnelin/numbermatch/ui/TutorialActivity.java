/*
 * Shows a three-slide onboarding pager only when the activity is started with ACTION_SHOW_ANYWAYS;
 * any other launch goes straight on to MainActivity. On the tutorial path it first shows a policy
 * dialog that cannot be cancelled if this is still the first launch or the stored terms flag is
 * false. Accepting saves the flag and posts a delayed message to the handler, which then leaves
 * the screen. The page change listener keeps the dot row and the button labels in step with the
 * pager, and Next moves forward one page at a time. Every exit goes through openMainActivity. When
 * remote config asks for full screen, immersive flags are reapplied on focus gain and whenever the
 * system bars reappear.
 */
package com.telnelin.numbermatch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.Locale;

public class TutorialActivity extends AppCompatActivity {

    private static final String TAG = TutorialActivity.class.getSimpleName();

    /**
     * onCreate compares the intent action with this string; a null intent or any other action
     * skips the tutorial.
     */
    public static final String ACTION_SHOW_ANYWAYS = TAG + ".ACTION_SHOW_ANYWAYS";

    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] slideLayouts;
    private Button skipButton, nextButton;

    private WelcomePrefs welcomePrefs;

    private View decorView;

    private final int MSG_NAVIGATE = 10;
    /**
     * Built at field initialisation on the main thread, so it uses that thread's looper;
     * onAcceptPolicy feeds it MSG_NAVIGATE with a one second delay, and that message ends in
     * openMainActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_NAVIGATE) {
                openMainActivity();
            }
        }
    };

    //  ViewPager.OnPageChangeListener
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // For three slides the last index is 2; there Next reads "okay" and Skip is hidden,
            // because Next on that page leaves the tutorial.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.okay));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Takes the first locale of the current configuration; if the lookup throws, the stack trace
     * is printed and null is returned.
     */
    Locale getLocale() {
        Locale locale = null;
        try {
            locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLocale();

        welcomePrefs = new WelcomePrefs(this);

        Intent intent = getIntent();
        if (intent != null && ACTION_SHOW_ANYWAYS.equals(intent.getAction())) {
            // Either condition is enough: a still-set first-launch flag, or an acceptance flag
            // that was never saved (read with default false), shows the dialog and also sets the
            // night-mode-disabled preference.
            if (welcomePrefs.isFirstTimeLaunch() || !DailyChallengeStore.getBoolean2(this, "isUserAcceptTerms", false)) {
                showPolicyDialog();
                welcomePrefs.setNightModeDisabled(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the content lay out behind the status bar; makeStatusBarTransparent below
                // then makes that bar see-through.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // Re-apply immersive mode when the system bars become visible again
            decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    onSystemUiVisibilityChanged(i);
                }
            });

            setContentView(R.layout.activity_tutorial);
            viewPager = findViewById(R.id.view_pager);
            dotsLayout = findViewById(R.id.layoutDots);
            skipButton = findViewById(R.id.btn_skip);
            nextButton = findViewById(R.id.btn_next);

            // layouts of all welcome sliders
            slideLayouts = new int[]{
                    R.layout.tutorial_slide1,
                    R.layout.tutorial_slide2,
                    R.layout.tutorial_slide3
            };

            // Must run after slideLayouts is assigned, because updateDots sizes the dot array from
            // it and draws into dotsLayout found above.
            updateDots(0);
            makeStatusBarTransparent();

            pagerAdapter = new SlidePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMainActivity();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with slides 0..2: on page 2, next is 3, which is not below 3, so
                    // MainActivity opens instead of paging.
                    int next = getPageIndex(1);
                    // check if we are in the last page then launch main activity on Get Started
                    if (next < slideLayouts.length) {
                        viewPager.setCurrentItem(next);
                    } else {
                        openMainActivity();
                    }
                }
            });
        } else {
            // Checking for first time launch - before calling setContentView()
            if (welcomePrefs.isFirstTimeLaunch()) {
                // Even without the tutorial, a first launch disables night mode before moving on.
                welcomePrefs.setNightModeDisabled(true);
            }

            openMainActivity();
        }
    }

    /**
     * Adds the offset to the pager's current item with no bounds check; callers compare the result
     * with slideLayouts.length.
     */
    private int getPageIndex(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // Acts only when remote config enables full screen and the flags have dropped back to
        // SYSTEM_UI_FLAG_VISIBLE; decorView is null on the non-tutorial path, so nothing happens
        // there.
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.SYSTEM_UI_FLAG_VISIBLE && decorView != null) {
            decorView.setSystemUiVisibility(getImmersiveFlags());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getImmersiveFlags());
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again without
     * clearing these flags.
     */
    private int getImmersiveFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Rebuilds the whole indicator on every call: old views are removed, one bullet TextView is
     * added per slide, and all take the inactive colour at index currentPage before the current
     * dot gets the active colour at the same index. Example: page 1 colours every dot
     * colorsInactive[1], then dot 1 colorsActive[1]. Both colour arrays therefore need at least
     * one entry per slide.
     */
    private void updateDots(int currentPage) {
        dots = new TextView[slideLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    private void makeStatusBarTransparent() {
        // setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // both exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void onAcceptPolicy(LayoutDialog dialog, View view) {
        // Acceptance is saved before navigating, so later tutorial launches skip the dialog unless
        // the first-launch flag is still set.
        DailyChallengeStore.saveBoolean(this, "isUserAcceptTerms", true);
        // Navigation waits 1000 ms through the handler while the dialog is dismissed at once.
        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 1000L);
        AnalyticsLogger.logEvent("PolicyPwin_Click");
        dialog.dismiss();
    }

    private void openMainActivity() {
        // The first-launch flag is cleared only once, and the "firstGame" flag is saved at the
        // same moment.
        if (welcomePrefs.isFirstTimeLaunch()) {
            welcomePrefs.setFirstTimeLaunch(false);
            DailyChallengeStore.saveBoolean(this, "firstGame", true);
        }

        final Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity in the task forward and removes the activities
        // above it; finish keeps the tutorial off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityLogged(this, intent);
        finish();
    }

    /**
     * Logs a debug line, then starts the activity; a null intent is logged but not started.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * View pager adapter
     */
    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SlidePagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    private void showPolicyDialog() {
        final LayoutDialog privacyDialog = new LayoutDialog(this, R.style.Theme_dialog, R.layout.view_privacy_dialog);
        if (privacyDialog.isShowing()) {
            return;
        }

        // Neither the back key nor a touch outside closes the dialog, so the accept button is what
        // moves the user on.
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);

        privacyDialog.show();
        AnalyticsLogger.logEvent("PolicyPwin_Show");

        final Button button = privacyDialog.findViewById(R.id.accept);
        // If the layout lacks these ids, the dialog shows without an accept handler or without
        // message text.
        if (button != null) {
            button.setOnClickListener(view -> onAcceptPolicy(privacyDialog, view));
        }
        final TextView message = privacyDialog.findViewById(R.id.message);
        if (message != null) {
            String privacyMsg = getString(R.string.privacy_message);
            message.setText(Html.fromHtml(privacyMsg));
            // The message is parsed as HTML, and LinkMovementMethod makes its links tappable.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
