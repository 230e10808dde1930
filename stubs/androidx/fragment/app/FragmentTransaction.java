// Stand-in for androidx.fragment.app.FragmentTransaction (androidx fragment library, not served by a reachable registry); wraps an android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Removes the fragments in the container and adds this one; its view goes into the container. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Schedules the transaction on the main thread. */
    public int commit() {
        return transaction.commit();
    }
}
