/*
 * Drives the settings screen under Robolectric after resolving it from the system's
 * app-preferences intent, so the manifest's filter is covered too. A preference is found by
 * searching the view tree for a title view with the given text and clicking its row, then idling
 * the main looper. The tests cover how the mistake-limit and auto-check switches depend on each
 * other, and the keep-screen-on switch reaching a newly started game. They also cover the rate-us
 * dialog with and without rate_us_filter, and remote config values that apply until the user
 * toggles a mistake switch. The static values map of the remote config class is cleared after each
 * test.
 */
package com.telnelin.numbermatch.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnelin.numbermatch.ui.GameActivity;
import com.telnelin.numbermatch.ui.SettingsActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened by the system's app-preferences intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        // setPackage limits resolution to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity gives null when nothing matches, and the field access then stops the
        // test.
        assertEquals(SettingsActivity.class.getName(), info.activityInfo.name);
        // The resolved name makes the intent explicit before it is handed to buildActivity.
        intent.setClassName(app, info.activityInfo.name);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row of the preference titled title. */
    private static View row(View view, String title) {
        // Matches only views with the framework title id whose text equals title exactly;
        // contentEquals compares the CharSequence as text, whatever spans it carries.
        if (view instanceof TextView && view.getId() == android.R.id.title
                && title.contentEquals(((TextView) view).getText())) {
            // The row is taken as the title's grandparent, which is the view click() performs the
            // click on.
            return (View) view.getParent().getParent();
        }
        // Searches depth-first in child order, so of two rows with the same title the first one
        // wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no row matched; click() then throws a NullPointerException.
        return null;
    }

    private static void click(Activity activity, int titleRes) {
        row(activity.getWindow().getDecorView(), activity.getString(titleRes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesAreStoredAndLinkedRateUsAndUpWork() {
        SettingsActivity activity = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Fetched once before the toggles, so its enabled state is read from the same view after
        // each one.
        View autoCheck = row(activity.getWindow().getDecorView(), activity.getString(R.string.pref_mistakes_auto_check_title));

        // Remote config keeps the limit off until the user toggles it.
        assertFalse(prefs.getBoolean("pref_mistakes_limit", true));
        click(activity, R.string.pref_mistakes_limit_title);
        // Limit on: auto-check forced on and locked.
        assertTrue(prefs.getBoolean("pref_mistakes_limit", false));
        assertTrue(prefs.getBoolean("pref_mistakes_auto_check", false));
        assertFalse(autoCheck.isEnabled());
        click(activity, R.string.pref_mistakes_limit_title);
        assertFalse(prefs.getBoolean("pref_mistakes_limit", true));
        assertFalse(prefs.getBoolean("pref_mistakes_auto_check", true));
        assertTrue(autoCheck.isEnabled());

        click(activity, R.string.pref_keep_screen_on_title);
        assertFalse(prefs.getBoolean("pref_keep_screen_on", true));
        // A fresh game reads the stored switch; masking its window flags with FLAG_KEEP_SCREEN_ON
        // gives 0 when the flag is not set.
        Intent game = new Intent(activity, GameActivity.class).putExtra("gameType", "Default_9x9");
        GameActivity gameActivity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        assertEquals(0, gameActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        click(activity, R.string.rate_us);
        // Without the filter the rate-us row shows an AlertDialog, which this shadow records.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheFilterAWholeStarRatingAsksForFeedback() {
        // Put before the screen opens, so the value is in place whenever the screen reads it.
        FirebaseRemoteConfig.values.put("rate_us_filter", "true");
        SettingsActivity activity = open();
        click(activity, R.string.rate_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two whole stars: the dialog opens the feedback field, hides Later and stores hasRateUs
        // at once.
        RatingTap.tapStar(dialog.findViewById(R.id.ratingBar), 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedbackBody).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnLater).getVisibility());
        assertTrue(DailyChallengeStore.getBoolean2(app, "hasRateUs", false));
    }

    /**
     * Runs after each test, so a filter value cannot carry into the next test.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.values.clear();
    }

    @Test
    public void remoteDefaultsApplyUntilTheUserTogglesAMistakeSwitch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Remote config leaves the mistake limit off: it applies over the stored value.
        prefs.edit().putBoolean("pref_mistakes_limit", true).apply();
        // The true written with apply just above is already in memory, so the false read after
        // opening shows remote config applying over it.
        SettingsActivity activity = open();
        assertFalse(prefs.getBoolean("pref_mistakes_limit", true));
        assertTrue(DailyChallengeStore.isControlledByConfig(app));

        click(activity, R.string.pref_mistakes_limit_title);
        assertTrue(prefs.getBoolean("pref_mistakes_limit", false));
        assertFalse(DailyChallengeStore.isControlledByConfig(app));
        // The user's choice now survives reopening the screen.
        open();
        // The second screen opened above is not kept; only the stored value is checked after it
        // starts.
        assertTrue(prefs.getBoolean("pref_mistakes_limit", false));
    }
}
