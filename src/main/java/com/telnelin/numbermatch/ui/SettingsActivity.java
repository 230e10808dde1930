/*
 * Shows the settings screen and the rate-us flow. The layout hosts GamePreferenceFragment, whose
 * switches log an analytics event on each change and keep the mistake-limit and mistake-auto-check
 * switches in step. Its rate-us entry calls showRateUs on the host activity. showRateUs uses a
 * remote config flag to pick a plain confirm dialog that opens the store, or a star dialog that
 * opens the store on five stars and otherwise shows a feedback form sent by email. The rating
 * field carries the chosen stars from that dialog into the email subject, and when remote config
 * asks for full screen the system bars are hidden again after each focus gain and whenever they
 * reappear.
 */
package com.telnelin.numbermatch.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.telnelin.numbermatch.policy.RemoteConfigUtils;
import com.telnelin.numbermatch.util.AnalyticsLogger;
import com.telnelin.numbermatch.util.DailyChallengeStore;
import com.telnelin.numbermatch.ui.dialog.LayoutDialog;
import com.safedk.android.utils.Logger;

import free.elemob.classic.number.match.puzzle.games.R;

public class SettingsActivity extends FadeInActivity {
    /**
     * Last value accepted by onRatingChanged, read by sendFeedbackEmail for the subject; stays 0
     * until a rating gets through.
     */
    private float rating;
    /**
     * Window decor view, set in onCreate; both full-screen handlers check it for null because they
     * can run before that.
     */
    private View decorView;

    /**
     * The listener gets the current system UI flags. View.VISIBLE is 0, meaning no hiding flag is
     * set and the bars are showing, so when remote config asks for full screen the hiding flags
     * are applied again.
     */
    private void onSystemUiVisibilityChange(int visibility) {
        if (RemoteConfigUtils.isAllFullScreen() && visibility == View.VISIBLE) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(getSystemUiFlags());
            }
        }
    }

    /**
     * Positive button of the plain dialog. hasRateUs is stored before leaving, so it is set even
     * if opening the store then fails.
     */
    private void onRateDialogConfirm(DialogInterface dialog, int id) {
        dialog.dismiss();
        DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
        openStorePage();
    }

    /**
     * A user drag can report a fractional value. That value is rounded up and written back, which
     * fires this listener again with fromUser false, and only that second pass acts. For example,
     * a drag to 3.5 becomes 4.0, and 4.0 then shows the feedback form. A whole star would fire
     * nothing again, so it acts at once. Either way hasRateUs is stored as true.
     */
    private void onRatingChanged(Button btnLater,
                                 LinearLayout btnContainer,
                                 EditText feedbackBody,
                                 LayoutDialog rateDialog,
                                 RatingBar ratingBar,
                                 float newRate,
                                 boolean fromUser) {
        if (fromUser && newRate != Math.ceil(newRate)) {
            ratingBar.setRating((float) Math.ceil(newRate));
            return;
        }
        // Only whole values reach this point, either a whole-star drag or the rounded second pass.
        rating = newRate;
        DailyChallengeStore.saveBoolean(this, "hasRateUs", true);
        // Anything under five stars swaps the Later button for the cancel/submit row and focuses
        // the feedback box; five stars go straight to the store and close the dialog.
        if (newRate < 5) {
            btnLater.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            feedbackBody.setVisibility(View.VISIBLE);
            feedbackBody.requestFocus();
        } else {
            openStorePage();
            rateDialog.dismiss();
        }
    }

    /**
     * Sends whatever the box holds. The watcher in showFeedbackDialog disables submit whenever an
     * edit leaves the box empty.
     */
    private void onFeedbackSubmit(EditText feedbackBody, LayoutDialog rateDialog, View v) {
        String content = feedbackBody.getText().toString();
        sendFeedbackEmail(content);
        rateDialog.dismiss();
    }

    /**
     * Opens this app's store page through the market scheme. If no app handles that scheme,
     * startActivity throws ActivityNotFoundException and the same page is opened as a web URL
     * instead.
     */
    private void openStorePage() {
        final String appPackageName = getPackageName();
        final Uri uri = Uri.parse("market://details?id=" + appPackageName);

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store page in its own task, kept out of the history
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        try {
            logAndStartActivity(this, goToMarket);
        } catch (ActivityNotFoundException e) {
            logAndStartActivity(this, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Hands the feedback to an email app. ACTION_SENDTO with a bare mailto: URI limits handlers to
     * email clients, and recipient, subject and body go in as extras. The subject embeds the
     * rating as a float, so three stars give "Rating: 3.0, ...". With no email app a toast says
     * so, and any other failure is only printed.
     */
    private void sendFeedbackEmail(String body) {
        String subject = "Rating: " + rating + ", Version: 1.1.7";
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:"));
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@puzzle-feedback.example"});
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        intentEmail.putExtra(Intent.EXTRA_TEXT, body);
        try {
            logAndStartActivity(this, intentEmail);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SettingsActivity.this, getString(R.string.no_email_client),Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the Up arrow. Pressing it is handled by
     * GamePreferenceFragment.onOptionsItemSelected, which finishes the activity.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * The dialog cannot be closed by back or an outside touch, so one of the two buttons must be
     * chosen. No thanks only closes it and leaves hasRateUs as it was.
     */
    private void showRateDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.rate_us).setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.okay, (dialog, id) -> onRateDialogConfirm(dialog, id))
                .setNegativeButton(R.string.no_thanks_mark, (dialog, id) -> dialog.dismiss()).setCancelable(false).create().show();
    }

    /**
     * Star dialog with an inline feedback form, non-cancelable like the plain one. Its views are
     * looked up on the dialog after show(). Later and Cancel only close it, and every rating
     * change goes through onRatingChanged, which chooses between the store and the form.
     */
    private void showFeedbackDialog() {
        final LayoutDialog rateDialog = new LayoutDialog(this,
                R.style.Theme_dialog,
                R.layout.dialog_rate_us_filter);
        rateDialog.setCancelable(false);
        rateDialog.show();
        final Button btnLater = rateDialog.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(v -> {
            rateDialog.dismiss();
        });
        final LinearLayout btnContainer = rateDialog.findViewById(R.id.btnContainer);
        Button btnCancel = rateDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            rateDialog.dismiss();
        });
        final Button btnSubmit = rateDialog.findViewById(R.id.btnSubmit);
        final EditText feedbackBody = rateDialog.findViewById(R.id.feedbackBody);
        RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener((bar, newRate, fromUser) -> {
            onRatingChanged(btnLater, btnContainer, feedbackBody, rateDialog, bar, newRate, fromUser);
        });
        btnSubmit.setOnClickListener(v -> {
            onFeedbackSubmit(feedbackBody, rateDialog, v);
        });
        // Submit is enabled only while the box has text. Typing and then deleting everything
        // disables it again.
        feedbackBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }
        });
    }

    /**
     * Called from the fragment's rate-us preference. RemoteConfigUtils.isRateUsFilter selects the
     * star dialog; otherwise the plain confirm dialog is shown.
     */
    public void showRateUs() {
        if (RemoteConfigUtils.isRateUsFilter()) {
            showFeedbackDialog();
        } else {
            showRateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is decided before the layout is inflated. Any stored value other than
        // "night", including the default "day", forces day mode.
        String uiMode = DailyChallengeStore.getString2(this, "uiMode", "day");
        if ("night".equals(uiMode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setupActionBar();
        setContentView(R.layout.activity_settings);
        // Turns off the window transition. The content instead fades from transparent to opaque
        // over 250 ms.
        overridePendingTransition(0, 0);
        View contentView = findViewById(R.id.main_content);
        if (contentView != null) {
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setDuration(250);
        }

        // Kept for the full-screen handlers. The listener re-hides the bars after the system shows
        // them.
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            onSystemUiVisibilityChange(visibility);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the current view. TrophyRoomActivity reads this key as the source
        // for its show event.
        DailyChallengeStore.saveString(this, "currentView", "settings");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the bars whenever the window regains focus, for example after the rate dialog
        // closes, provided remote config asks for full screen.
        if (hasFocus && decorView != null && RemoteConfigUtils.isAllFullScreen()) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }

    /**
     * Immersive sticky full screen hides the status and navigation bars and lays content out
     * beneath them. A swipe then shows the bars only briefly.
     */
    private int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Writes a fixed debug log line, then starts the intent; a null intent is ignored after
     * logging. ActivityNotFoundException from startActivity reaches the caller, and openStorePage
     * and sendFeedbackEmail both depend on it.
     */
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * This fragment shows general preferences only.
     */
    public static class GamePreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Kept as fields so the limit listener can check and lock the auto-check switch.
         */
        private SwitchPreference mistakesAutoCheckPref;
        private SwitchPreference mistakesLimitPref;

        /**
         * Returns true to mark the click as handled. The dialog opens only when the fragment is
         * attached to a SettingsActivity.
         */
        private boolean onRateUsClicked(Preference preference) {
            FragmentActivity context = (FragmentActivity) getActivity();
            if (context != null && context instanceof SettingsActivity) {
                ((SettingsActivity) context).showRateUs();
            }
            return true;
        }

        /**
         * Keeps the rule that a mistake limit implies auto-check. Turning the limit on checks and
         * locks auto-check; turning it off unchecks and unlocks it. Both paths first store
         * pref_control_by_config as false, and returning true lets the new value be persisted.
         */
        private boolean onMistakesLimitChanged(Preference preference, Object newValue) {
            if (newValue instanceof Boolean) {
                DailyChallengeStore.saveBoolean(getContext(), "pref_control_by_config", false);
                if ((Boolean)newValue) {
                    AnalyticsLogger.logEvent("MistakeLimit_Enable");
                    mistakesAutoCheckPref.setChecked(true);
                    mistakesAutoCheckPref.setEnabled(false);
                } else {
                    AnalyticsLogger.logEvent("MistakeLimit_Disable");
                    mistakesAutoCheckPref.setChecked(false);
                    mistakesAutoCheckPref.setEnabled(true);
                }
            }
            return true;
        }

        /**
         * Any change to auto-check made through this listener also stores pref_control_by_config
         * as false, and the new value is accepted as it is.
         */
        private boolean onMistakesAutoCheckChanged(Preference preference, Object newValue) {
            DailyChallengeStore.saveBoolean(getContext(), "pref_control_by_config", false);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The Up arrow closes the settings activity. setHasOptionsMenu(true) in
            // onCreatePreferences lets this fragment receive the call.
            if (id == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_settings_general, rootKey);

            setHasOptionsMenu(true);
            mistakesAutoCheckPref = findPreference("pref_mistakes_auto_check");
            mistakesAutoCheckPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("MistakeCheck_Enable");
                    } else {
                        AnalyticsLogger.logEvent("MistakeCheck_Disable");
                    }
                }
                return true;
            });
            mistakesLimitPref = findPreference("pref_mistakes_limit");
            if (mistakesLimitPref != null && mistakesAutoCheckPref != null) {
                // Applies the lock rule to the saved state when the screen opens, since the change
                // listener runs only on later changes.
                if (mistakesLimitPref.isChecked()){
                    mistakesAutoCheckPref.setEnabled(false);
                }
                mistakesLimitPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    return onMistakesLimitChanged(preference, newValue);
                });
                mistakesAutoCheckPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    return onMistakesAutoCheckChanged(preference, newValue);
                });
                // While isControlledByConfig holds, remote config sets both switches together.
                // With the limit enabled remotely, the limit is on and auto-check is on and
                // locked. setChecked does not call the change listeners, so these writes leave
                // pref_control_by_config alone and log nothing.
                if (DailyChallengeStore.isControlledByConfig(getContext())) {
                    if (!RemoteConfigUtils.isMistakeLimitEnabled()) {
                        mistakesLimitPref.setChecked(false);
                        mistakesAutoCheckPref.setChecked(false);
                        mistakesAutoCheckPref.setEnabled(true);
                    } else {
                        mistakesLimitPref.setChecked(true);
                        mistakesAutoCheckPref.setChecked(true);
                        mistakesAutoCheckPref.setEnabled(false);
                    }
                }
            }

            // This switch and each one below log an Enable or Disable event for the new value and
            // return true so it is saved. A value that is not a Boolean logs nothing.
            SwitchPreference notesRemoval = findPreference("pref_automatic_note_deletion");
            notesRemoval.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("NoteDeletion_Enable");
                    } else {
                        AnalyticsLogger.logEvent("NoteDeletion_Disable");
                    }
                }
                return true;
            });
            SwitchPreference keepScreenOnPref = findPreference("pref_keep_screen_on");
            keepScreenOnPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("KeepScreenOn_Enable");
                    } else {
                        AnalyticsLogger.logEvent("KeepScreenOn_Disable");
                    }
                }
                return true;
            });
            SwitchPreference numberFirstInputPref = findPreference("pref_number_first_input");
            numberFirstInputPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("NumberFirstInput_Enable");
                    } else {
                        AnalyticsLogger.logEvent("NumberFirstInput_Disable");
                    }
                }
                return true;
            });
            SwitchPreference vibrateMistakePref = findPreference("pref_mistake_vibrate");
            vibrateMistakePref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("Vibrate_Enable");
                    } else {
                        AnalyticsLogger.logEvent("Vibrate_Disable");
                    }
                }
                return true;
            });
            SwitchPreference highlightConnectedPref = findPreference("pref_highlight_connected");
            highlightConnectedPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("HighlightConnected_Enable");
                    } else {
                        AnalyticsLogger.logEvent("HighlightConnected_Disable");
                    }
                }
                return true;
            });
            SwitchPreference highlightValsPref = findPreference("pref_highlight_vals");
            highlightValsPref.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        AnalyticsLogger.logEvent("HighlightSameNumber_Enable");
                    } else {
                        AnalyticsLogger.logEvent("HighlightSameNumber_Disable");
                    }
                }
                return true;
            });
            // Rate us is a clickable entry, not a switch, and is wired only if the XML defines it.
            PreferenceScreen rateUsPref = findPreference("pref_rate_us");
            if (rateUsPref != null) {
                rateUsPref.setOnPreferenceClickListener((preference) -> {
                    return onRateUsClicked(preference);
                });
            }
        }
    }
}
