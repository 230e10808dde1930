// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx appcompat library, not served by a reachable registry).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
