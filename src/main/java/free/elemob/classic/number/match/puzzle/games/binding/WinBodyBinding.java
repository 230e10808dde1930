/*
 * Wires the win body layout. mapBindings finds thirteen slots, the root in slot 0 and three per
 * section in slots 1 to 12, and the private constructor casts them into WinBodyBaseBinding. When
 * included in the win screen, GameWinBinding invalidates it together with itself and rebinds it
 * from its own executeBindings(), so this binding's flag feeds the parent's pending state.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import free.elemob.classic.number.match.puzzle.games.R;

public class WinBodyBinding extends WinBodyBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.todaySection, 1);
        viewIds.put(R.id.todayBest, 2);
        viewIds.put(R.id.increaseValueToday, 3);
        viewIds.put(R.id.weekSection, 4);
        viewIds.put(R.id.weekBest, 5);
        viewIds.put(R.id.increaseValueWeek, 6);
        viewIds.put(R.id.monthSection, 7);
        viewIds.put(R.id.monthBest, 8);
        viewIds.put(R.id.increaseValueMonth, 9);
        // This id is AllTimeSection with a capital A, unlike the others; it fills the
        // allTimeSection field through slot 10.
        viewIds.put(R.id.AllTimeSection, 10);
        viewIds.put(R.id.allTimeBest, 11);
        viewIds.put(R.id.increaseValueAllTime, 12);
    }

    /**
     * All bits start set until the constructor's invalidateAll() sets the value to 1.
     */
    private long dirtyFlags = -1L;


    public WinBodyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: 0 for the root, then the section, best and increase views in three
        // consecutive slots each, with today starting at 1, week at 4, month at 7 and all time at
        // 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
    }

    private WinBodyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base's parameter order. For example, slot 10, the all-time section,
        // is passed first, and slot 0, the root LinearLayout, is passed last.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[10]
                , (TextView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[6]
                , (TextView) bindings[8]
                , (RelativeLayout) bindings[7]
                , (TextView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[5]
                , (RelativeLayout) bindings[4]
                , (LinearLayout) bindings[0]
        );
        // Clears the root's tag before setRootTag() records this binding on the root view.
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
            // GameWinBinding.hasPendingBindings() reads this state through winBody.hasPendingBindings(), so the parent stays dirty
            // until executeBindings() here clears it.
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
        // Nothing is observed, so no field change ever requests a rebind from here.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this){
            // Reached directly or through executeBindingsOn() from GameWinBinding. Clearing the
            // flag is what lets the parent's hasPendingBindings() return false.
            dirtyFlags = 0;
        }
    }
}
