/*
 * Binds a layout built around a MaterialCalendarView to the view fields of CalendarBaseBinding.
 * The public constructor collects the root and twelve views with ids into a thirteen-slot array.
 * The private constructor casts each slot and hands it to the base constructor, then tags the root
 * and schedules a first pass. With no variables or observed fields, the dirty flag is the only
 * state, and a pass only clears it.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * CalendarBaseBinding's constructor sets the order of the thirteen view arguments passed below.
 */
public class SolveCalendarBinding extends CalendarBaseBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its slot; 1 to 12 are taken and 0 is kept for the root, so 13 slots are
     * requested below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.upperPart, 1);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.titleContainer, 2);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.backIcon, 3);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.title, 4);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.trophySummary, 5);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.spark_button, 6);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.debugButtons, 7);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.solveMonth, 8);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.solveDay, 9);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.calendarView, 10);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dcPlay, 11);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.largeCoin, 12);
    }

    public SolveCalendarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 13 sizes the array to hold slot 12, largeCoin; an id added at slot 13 would need
        // this raised to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SolveCalendarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are picked by slot and passed in the order of the CalendarBaseBinding constructor,
        // not by slot number. bindings[0], the root, becomes rootLayout. The 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.telnelin.library.calendarview.MaterialCalendarView) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (com.varunest.sparkbutton.SparkButton) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        // rootLayout is the root here. Its layout tag is cleared before setRootTag stores this
        // binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings is true until executeBindings first runs.
        invalidateAll();
    }

    /**
     * Sets bit 0 in place of the all-ones start value and asks for a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports a pending pass while any dirty bit is set, read under the same lock that guards the
     * writes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist here, so every id and value is ignored and the result is always true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * With no observed fields, a change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound to data, so running a pass just resets the dirty flags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
