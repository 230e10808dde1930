/*
 * Binds the home screen layout by walking its view tree once and filling the typed view fields of
 * HomeScreenBaseBinding. The public constructor maps every listed id into a nineteen-slot array
 * with the root at slot 0. The private constructor then casts each slot to its widget type and
 * passes it in the base constructor's order. It then tags the root with this binding and schedules
 * a first pass. The layout has no variables or observed fields, so a pass only clears the single
 * dirty bit.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeScreenBinding extends HomeScreenBaseBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 1 to 18 are used and 0 is left
     * for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.settingIcon, 1);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.trophyIcon, 2);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dayNightIcon, 3);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.anchor, 4);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.appNameContainer, 5);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.appNameText, 6);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.scoreContainer, 7);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.scoreText, 8);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dailyCard, 9);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dailyIcon, 10);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dailyText, 11);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dailyDate, 12);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.dailyPlay, 13);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.maskView, 14);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.buttonContainer, 15);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.continueButton, 16);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.newGameButton, 17);
        (sViewsWithIds).put(free.elemob.classic.number.match.puzzle.games.R.id.newGameGuide, 18);
    }

    public HomeScreenBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 must stay one more than the largest slot in sViewsWithIds, or slot 18,
        // newGameGuide, would fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private HomeScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 4 (anchor)
        // goes first, slot 0 becomes rootContainer, and settingIcon and trophyIcon take slots 1
        // and 2 as registered above.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[14]
            , (android.widget.Button) bindings[17]
            , (com.airbnb.lottie.LottieAnimationView) bindings[18]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        // Drops the layout's own tag from the root before setRootTag records this binding there.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Starts with a pending pass, so hasPendingBindings reports true until executeBindings has
        // run once.
        invalidateAll();
    }

    /**
     * Replaces the all-ones start value with bit 0, the one flag this layout uses, then queues a
     * pass through requestRebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; the read takes the same lock as the writes in invalidateAll
     * and executeBindings.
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
     * The layout declares no variables; every id and value is ignored and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * No observable fields are tracked, so a change never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No view takes data from an expression, so a pass only clears the dirty flags under the lock.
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
