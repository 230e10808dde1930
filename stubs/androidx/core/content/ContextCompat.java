// Stand-in for androidx.core.content.ContextCompat (androidx core library, not served by a reachable registry).
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    /** The colour resource as the context's theme and configuration resolve it. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
