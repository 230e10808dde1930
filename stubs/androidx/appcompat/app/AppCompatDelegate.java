// Stand-in for androidx.appcompat.app.AppCompatDelegate (androidx appcompat library, not served by a reachable registry).
package androidx.appcompat.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app-wide night mode that AppCompatActivity applies to its resources and theme. It lasts as
 * long as the application (process) it was set in.
 */
public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    private static Application modeApplication;
    private static final Set<AppCompatActivity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Sets the night mode of every AppCompatActivity: the calling activity, when it has not set its
     * content yet, inflates with it; started activities whose mode changes are recreated; the others
     * take it when they start.
     */
    public static void setDefaultNightMode(int mode) {
        if (mode == currentMode()) {
            return;
        }
        defaultNightMode = mode;
        modeApplication = ActivityThread.currentApplication();
        for (AppCompatActivity activity : new ArrayList<>(activities)) {
            if (activity.getApplication() == modeApplication) {
                activity.onNightModeChanged();
            }
        }
    }

    private static int currentMode() {
        return modeApplication == ActivityThread.currentApplication() ? defaultNightMode : MODE_NIGHT_FOLLOW_SYSTEM;
    }

    /** The UI_MODE_NIGHT_* bits an activity whose own configuration is {@code base} should use. */
    static int nightBits(Configuration base) {
        switch (currentMode()) {
            case MODE_NIGHT_YES:
                return Configuration.UI_MODE_NIGHT_YES;
            case MODE_NIGHT_NO:
                return Configuration.UI_MODE_NIGHT_NO;
            default:
                return base.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
    }

    static void add(AppCompatActivity activity) {
        activities.removeIf(other -> other.getApplication() != activity.getApplication());
        activities.add(activity);
    }

    static void remove(AppCompatActivity activity) {
        activities.remove(activity);
    }
}
