package app.util;

import android.view.View;

/**
 * Finds a view under root by id; null when root is null or holds no such view.
 */
public class ViewFinder {
    public static View find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
