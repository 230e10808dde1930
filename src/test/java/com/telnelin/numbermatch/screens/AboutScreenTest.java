/*
 * Opens the about screen under Robolectric with an explicit intent. It then checks the version
 * text, that each of the two legal-text views carries exactly one link span, and that choosing the
 * up item finishes the activity.
 */
package com.telnelin.numbermatch.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.telnelin.numbermatch.ui.AboutActivity;

import free.elemob.classic.number.match.puzzle.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen, started as the settings sheet starts it. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsVersionAndLinksAndUpCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Runs what the activity posted to the main looper while starting, so the views hold their
        // final text before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.1.7", ((TextView) activity.findViewById(R.id.versionNumber)).getText().toString());
        for (int id : new int[]{R.id.tos, R.id.privacyPolicy}) {
            CharSequence text = ((TextView) activity.findViewById(id)).getText();
            // The cast needs the text to be Spanned, so plain text stops the test with a
            // ClassCastException; zero or two links fail the count.
            assertEquals(1, ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length);
        }
        // android.R.id.home is the item the action bar's up arrow sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
