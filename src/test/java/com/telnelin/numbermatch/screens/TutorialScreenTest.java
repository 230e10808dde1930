/*
 * Tests the launcher activity under Robolectric, resolving intents through the package manager
 * first so the manifest's filters are covered. A plain launch forwards straight to MainActivity
 * without a dialog and sets firstGame only on the first launch. The show-anyways action runs the
 * slides and the policy dialog; accepting stores isUserAcceptTerms and then starts MainActivity
 * after a delay. A recreated activity must show a new dialog that still works. DailyChallengeStore
 * values persist between launches within one test, which two tests rely on.
 */
package com.telnelin.numbermatch.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnelin.numbermatch.ui.MainActivity;
import com.telnelin.numbermatch.ui.TutorialActivity;
import com.telnelin.numbermatch.util.DailyChallengeStore;

import free.elemob.classic.number.match.puzzle.games.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher activity: forwarding to MainActivity, and its slides and policy dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TutorialActivity launch(Intent intent) {
        // Resolving first checks that the intent's filter lands on TutorialActivity; setClassName
        // then makes the intent explicit for buildActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(TutorialActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(app, info.activityInfo.name);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void assertStartedMain(TutorialActivity activity) {
        // Takes the next started intent off the shadow's queue; if none was started, the null
        // stops the test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherForwardsToMainAndOnlyTheFirstLaunchMarksTheFirstGame() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TutorialActivity first = launch(launcher);
        assertStartedMain(first);
        // Null: the plain launch showed no dialog in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(DailyChallengeStore.getBoolean2(app, "firstGame", false));

        // The game clears the flag once its guide has shown; a later launch leaves it cleared.
        DailyChallengeStore.saveBoolean(app, "firstGame", false);
        // The second launch must leave the flag as cleared just above, so only a first launch sets
        // it.
        assertStartedMain(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertFalse(DailyChallengeStore.getBoolean2(app, "firstGame", false));
    }

    @Test
    public void showAnywaysRunsSlidesAndPolicyAcceptGoesToMain() {
        TutorialActivity activity = launch(new Intent(TutorialActivity.ACTION_SHOW_ANYWAYS).setPackage(app.getPackageName()));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        TextView message = policy.findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("Privacy Policy"));

        Button next = activity.findViewById(R.id.btn_next);
        View skip = activity.findViewById(R.id.btn_skip);
        // One Next moves to the second slide, index 1, so dot 1 takes the active color and dot 0
        // the inactive one, both read from entry 1 of the color arrays.
        next.performClick();
        idle();
        ViewGroup dots = activity.findViewById(R.id.layoutDots);
        assertEquals(3, dots.getChildCount());
        assertEquals(activity.getResources().getIntArray(R.array.array_dot_active)[1],
                ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        assertEquals(activity.getResources().getIntArray(R.array.array_dot_inactive)[1],
                ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        // The second Next reaches the last slide: the button reads okay and Skip is hidden.
        next.performClick();
        idle();
        assertEquals(activity.getString(R.string.okay), next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());

        // Accepting closes the dialog and stores the flag.
        policy.findViewById(R.id.accept).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertTrue(DailyChallengeStore.getBoolean2(app, "isUserAcceptTerms", false));
        // MainActivity starts only after a delay, so one second of simulated time is let pass; a
        // plain idle runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStartedMain(activity);
    }

    @Test
    public void skipGoesToMain() {
        // With terms accepted beforehand, neither the launcher launch nor the show-anyways launch
        // that follows shows the policy dialog.
        DailyChallengeStore.saveBoolean(app, "isUserAcceptTerms", true);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TutorialActivity activity = launch(new Intent(TutorialActivity.ACTION_SHOW_ANYWAYS).setPackage(app.getPackageName()));
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_skip).performClick();
        idle();
        assertStartedMain(activity);
    }

    @Test
    public void recreatedTutorialShowsItsOwnWorkingPolicyDialog() {
        Intent intent = new Intent(TutorialActivity.ACTION_SHOW_ANYWAYS).setPackage(app.getPackageName());
        // setClass makes the intent explicit without resolving it, unlike launch.
        intent.setClass(app, TutorialActivity.class);
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class, intent).setup();
        idle();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        // recreate destroys this instance and builds a new one from the same intent;
        // controller.get() then gives the new instance.
        controller.recreate();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The new instance must show a dialog of its own, not leave the first one in place.
        assertNotSame(firstDialog, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.accept).performClick();
        // No plain idle between the click and idleFor: one second covers both the click's work and
        // the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(DailyChallengeStore.getBoolean2(app, "isUserAcceptTerms", false));
        assertStartedMain(controller.get());
    }
}
