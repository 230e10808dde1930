/*
 * Wraps a private SharedPreferences file that holds two flags: a first-launch flag that reads true
 * until it is set, and a night-mode-disabled flag that reads false until it is set.
 */
package com.telnelin.numbermatch.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {
    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private int mode = Context.MODE_PRIVATE;

    public WelcomePrefs(Context context){
        prefs = context.getSharedPreferences("androidhive-welcome", mode);
        // One editor is kept for the object's lifetime. Each setter writes its key and commits it
        // synchronously.
        editor = prefs.edit();

    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public boolean isNightModeDisabled(){ return prefs.getBoolean("NightModeDisabled",false); }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }
    public void setNightModeDisabled(boolean disabled) {
        editor.putBoolean("NightModeDisabled", disabled);
        editor.commit();
    }
}
