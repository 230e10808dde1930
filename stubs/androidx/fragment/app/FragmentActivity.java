// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment library, not served by a reachable registry).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    /** The activity's fragment manager; it runs the fragments' lifecycle with the activity's. */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
