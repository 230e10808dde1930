/*
 * Wires the month list layout onto ToolbarListBaseBinding. mapBindings collects three slots from
 * the inflated tree, and the private constructor casts them to the list, the toolbar and the root.
 * After construction the binding only tracks whether an invalidateAll() is still waiting for a
 * rebind pass.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Binding for the month list layout. It declares no variables, so onFieldChange() never reports a change and
 * the dirty state is a single bit.
 */
public class MonthListBinding extends ToolbarListBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        // The list's id is monthList, but it reaches the base's recyclerView field through slot 2.
        viewIds.put(R.id.monthList, 2);
    }

    /**
     * All bits start set until the constructor's invalidateAll() narrows the value to 1.
     */
    private long dirtyFlags = -1L;


    public MonthListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIds));
    }

    private MonthListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as list, toolbar, root to match ToolbarListBaseBinding's parameter
        // order, the reverse of slot numbering.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (Toolbar) bindings[1]
                , (ConstraintLayout) bindings[0]
        );
        // Clears the root's tag before setRootTag() stores this binding on the root view.
        this.rootLayout.setTag(null);

        this.setRootTag(root);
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
            // Clearing to zero is all a rebind does here; no view is touched.
            dirtyFlags = 0;
        }
    }
}
