// Stand-in for androidx.fragment.app.FragmentManager (androidx fragment library, not served by a reachable registry); wraps the activity's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
