// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (androidx constraintlayout, not served by a reachable registry).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Lays its children out one under the other, as a vertical LinearLayout. */
public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
