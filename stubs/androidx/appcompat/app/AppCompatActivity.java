// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx appcompat library, not served by a reachable registry).
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * An activity with a support action bar and the app-wide night mode of AppCompatDelegate: when that
 * mode differs from the activity's own configuration, its resources and theme are those of the
 * chosen mode (values-night or values).
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;
    private int themeResId;
    private Context nightContext;
    private Resources.Theme nightTheme;
    private int boundNight = -1;
    private boolean started;

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.framework() != bar) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    /**
     * Passes the Toolbar to the framework's setActionBar. The androidx class instead has its
     * delegate install its own toolbar action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        int night = currentNight();
        if (boundNight == -1) {
            boundNight = night;
        } else if (boundNight != night) {
            recreate();
        }
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppCompatDelegate.remove(this);
        super.onDestroy();
    }

    /** A started activity shown in another mode is recreated; a stopped one is on its next start. */
    void onNightModeChanged() {
        if (started && boundNight != -1 && boundNight != currentNight()) {
            recreate();
        }
    }

    private int currentNight() {
        return getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public void setTheme(int resid) {
        themeResId = resid;
        nightTheme = null;
        super.setTheme(resid);
    }

    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        Configuration config = base.getConfiguration();
        int night = AppCompatDelegate.nightBits(config);
        if (night == (config.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            return base;
        }
        // Builds the configuration context again whenever the app-wide night bits differ from the
        // ones it was created with, and drops the cached theme so getTheme rebuilds it on the new
        // resources.
        if (nightContext == null
                || (nightContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            Configuration override = new Configuration();
            override.uiMode = night;
            nightContext = createConfigurationContext(override);
            nightTheme = null;
        }
        return nightContext.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        Resources resources = getResources();
        if (resources == super.getResources()) {
            return super.getTheme();
        }
        if (nightTheme == null) {
            nightTheme = resources.newTheme();
            nightTheme.applyStyle(themeResId != 0 ? themeResId : getApplicationInfo().theme, true);
        }
        return nightTheme;
    }
}
