/*
 * Wires the purchase layout onto PurchaseBaseBinding. The public constructor has mapBindings walk
 * the inflated tree into nine slots, and the private constructor casts each slot and passes it in
 * the base's parameter order. Slot 0 is the root, and slots 1 to 8 follow viewIds. Dirty state is
 * read and written only while synchronized on this.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import free.elemob.classic.number.match.puzzle.games.R;

/**
 * Binding for the purchase layout. It declares no variables, so onFieldChange() always returns false and the
 * dirty state has one bit.
 */
public class PurchaseBinding extends PurchaseBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // The layout has no include tags, so no include table is needed.
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.purchaseGuide, 1);
        viewIds.put(R.id.guideText, 2);
        // Slot 3 becomes the base's purchaseButton field.
        viewIds.put(R.id.purchaseBtn, 3);
        viewIds.put(R.id.productList, 4);
        viewIds.put(R.id.checkProd, 5);
        viewIds.put(R.id.price, 6);
        viewIds.put(R.id.productDesc, 7);
        viewIds.put(R.id.wscPuzzleList, 8);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll() call lowers it to 1.
     */
    private long dirtyFlags = -1L;


    public PurchaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 9 covers the highest index in viewIds, 8, plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIds));
    }

    private PurchaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base's parameter order, not slot order. For example, bindings[5],
        // the check box, goes first, and bindings[0], the root, goes eighth.
        super(bindingComponent, root, 0
                , (AppCompatCheckBox) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (RelativeLayout) bindings[4]
                , (Button) bindings[3]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[0]
                , (RecyclerView) bindings[8]
        );
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // The last step of construction, run after the root tag is set, so the first rebind is
        // scheduled only once the binding is complete.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this){
            return dirtyFlags != 0;
        }
    }

    /**
     * Sets the single flag that hasPendingBindings() checks, then continues through requestRebind().
     */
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
            // Only resets the flag. With no expressions, a rebind pass touches no view.
            dirtyFlags = 0;
        }
    }
}
