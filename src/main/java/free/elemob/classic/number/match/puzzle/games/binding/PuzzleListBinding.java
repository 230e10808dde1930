/*
 * Wires the puzzle list layout. mapBindings collects two slots, the root in slot 0 and the list in
 * slot 1, and the private constructor casts them into PuzzleListBaseBinding. With no variables,
 * the only state is a dirty flag guarded by this, set by invalidateAll() and cleared by
 * executeBindings().
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import free.elemob.classic.number.match.puzzle.games.R;

public class PuzzleListBinding extends PuzzleListBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.puzzleList, 1);
    }

    /**
     * All bits start set until the constructor's invalidateAll() sets the value to 1. Any nonzero
     * value counts as pending.
     */
    private long dirtyFlags = -1L;


    public PuzzleListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the one id listed in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIds));
    }

    private PuzzleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
                , (ConstraintLayout) bindings[0]
        );
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // Called after setRootTag() so the binding is fully attached before the first rebind is
        // requested.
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
            // Clearing the flag is the whole rebind; there is no expression to apply to the list
            // or root.
            dirtyFlags = 0;
        }
    }
}
