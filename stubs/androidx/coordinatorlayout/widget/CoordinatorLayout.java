// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (androidx coordinatorlayout, not served by a reachable registry).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stacks its children as a FrameLayout does. */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
