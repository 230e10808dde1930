/*
 * Activities that extend this class fade the view with id main_content in from transparent over
 * 250 ms after layout, with the window's own enter animation turned off.
 */
package com.telnelin.numbermatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Fades the main content in when the activity is created and resumed.
 */
public class FadeInActivity extends AppCompatActivity {
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        // Passing zero for both animations removes the default window transition, so the alpha
        // fade is the only effect seen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        View content = findViewById(R.id.main_content);
        if(content != null) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(250);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View content = findViewById(R.id.main_content);
        if(content != null) {
            // The alpha is not reset to 0 here, so a view that is already opaque stays as it is;
            // only a view left partly faded is brought back to full.
            content.animate().alpha(1F).setDuration(250);
        }

    }
}
