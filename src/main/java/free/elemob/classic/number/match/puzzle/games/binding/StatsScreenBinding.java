/*
 * Binds the stats layout by mapping its root and six views with ids into a seven-slot array. Each
 * slot is cast into StatsScreenBaseBinding's constructor order, then the root is tagged and a
 * first pass is scheduled. With no variables or observed fields, the one dirty bit is the only
 * state that changes.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class StatsScreenBinding extends StatsScreenBaseBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 6 hold the ids and slot 0 the root; the mapBindings call below is given 7 to
     * match.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.titleBar, 1);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.backIcon, 2);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.title, 3);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.resetStats, 4);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.tabs, 5);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.main_content, 6);
    }

    public StatsScreenBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count below 7 would leave slot 6, main_content, outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StatsScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // rootContainer takes slot 0, the root, and mainContent takes slot 6 although it is second
        // in the argument list.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Drops the layout tag on the root before setRootTag stores this binding there.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Leaves a pass pending until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is still due.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; the value is ignored and true is returned.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so nothing asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
