// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView): one item a row, top to bottom.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
