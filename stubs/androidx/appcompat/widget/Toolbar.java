// Stand-in for androidx.appcompat.widget.Toolbar (androidx appcompat library, not served by a reachable registry).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The framework Toolbar, so that AppCompatActivity.setSupportActionBar can make it the action bar. */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
