/*
 * Wires the main screen layout. mapBindings finds five slots, and the private constructor passes
 * the four id-listed views to ActivityMainBase while keeping the root CoordinatorLayout itself.
 * There are no variables or observed fields, so the single dirty bit only records whether a rebind
 * pass has run since the last invalidateAll().
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import free.elemob.classic.number.match.puzzle.games.R;

public class MainScreenBinding extends ActivityMainBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // The layout has no include tags, so mapBindings gets a null include table.
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.bottom_navigation, 1);
        viewIds.put(R.id.bottomMask, 2);
        viewIds.put(R.id.container, 3);
        viewIds.put(R.id.progressContainer, 4);
    }
    /**
     * The root is kept here rather than passed to ActivityMainBase, whose constructor takes only
     * the four listed views.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    /**
     * All bits are set, so hasPendingBindings() reports pending work until executeBindings() clears the flags.
     */
    private long dirtyFlags = -1L;


    public MainScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: slot 0 is the root CoordinatorLayout, and slots 1 to 4 follow viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    private MainScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base expects bottomMask first, then the navigation view, container and progress
        // container, which is not slot order, so each index must stay paired with its cast. Zero
        // local fields are passed because nothing is observed.
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (BottomNavigationView) bindings[1]
                , (FrameLayout) bindings[3]
                , (RelativeLayout) bindings[4]
        );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // Sets the single bit and schedules the first rebind pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this){
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this){
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this){
            // Only clears the flag. With no expressions to evaluate, a rebind pass changes no
            // view.
            dirtyFlags = 0;
        }
    }
}
