// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment library, not served by a reachable registry).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
