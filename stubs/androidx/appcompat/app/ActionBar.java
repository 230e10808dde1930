// Stand-in for androidx.appcompat.app.ActionBar (androidx appcompat library, not served by a reachable registry).
package androidx.appcompat.app;

/** The activity's action bar: the window's framework bar, or the Toolbar given to setSupportActionBar. */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    android.app.ActionBar framework() {
        return bar;
    }

    /** Shows the Up arrow; tapping it reaches the activity's onOptionsItemSelected as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
