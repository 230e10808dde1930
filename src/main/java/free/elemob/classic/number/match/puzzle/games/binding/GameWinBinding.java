/*
 * Builds the win-screen binding in two steps. The public constructor walks the inflated tree once
 * through mapBindings, using the static tables to fill fourteen slots. The private constructor
 * then casts each slot and hands it to GameWinBaseBinding. Slot 0 is the root, slot 1 is the
 * binding of the included body, and slots 2 to 13 are the views listed by id. Dirty state is a bit
 * mask guarded by synchronizing on this: invalidateAll sets it and also invalidates the body,
 * executeBindings clears it and passes the rebind on to the body, and hasPendingBindings is true
 * while either side is dirty.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelin.numbermatch.ui.view.MyGridView;

import free.elemob.classic.number.match.puzzle.games.R;

public class GameWinBinding extends GameWinBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // The table has fourteen slots. The call below records that the view in slot 0 holds one
        // include, named by its layout, whose binding goes into slot 1 and is inflated from
        // R.layout.body_you_win.
        includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(0
                , new String[]{"body_you_win"}
                , new int[]{1}
                , new int[]{R.layout.body_you_win});
        // Maps each view id to its slot. Slots 0 and 1 are not listed here because they come from
        // the root and the include table.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.bgRays, 2);
        viewIds.put(R.id.gameBoard, 3);
        viewIds.put(R.id.completeBoard, 4);
        viewIds.put(R.id.completeTitle, 5);
        viewIds.put(R.id.scoreRecord, 6);
        viewIds.put(R.id.scoreText, 7);
        viewIds.put(R.id.scoreCup, 8);
        viewIds.put(R.id.bottomSection, 9);
        viewIds.put(R.id.newGame, 10);
        viewIds.put(R.id.homeButton, 11);
        viewIds.put(R.id.youWinAnim, 12);
        viewIds.put(R.id.progressContainer, 13);
    }

    /**
     * Bit 0x1 marks a change reported by winBody and bit 0x2 a full invalidation; zero means
     * nothing is pending. All bits start set until the constructor's invalidateAll() replaces them
     * with 0x2.
     */
    private long dirtyFlags = -1L;


    public GameWinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor indexes the returned array directly and casts each entry. A
        // layout whose view at a listed id has a different type therefore fails with
        // ClassCastException during construction.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewIds));
    }

    private GameWinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: field 0 is winBody, and onFieldChange() dispatches on it.
        super(bindingComponent, root, 1
                , (LottieAnimationView) bindings[2]
                , (WinBodyBaseBinding) bindings[1]
                , (LinearLayout) bindings[9]
                , (MyGridView) bindings[4]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[11]
                , (AppCompatButton) bindings[10]
                , (RelativeLayout) bindings[13]
                , (RelativeLayout) bindings[0]
                , (AppCompatImageView) bindings[8]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[7]
                , (LottieAnimationView) bindings[12]
        );
        // Relies on mapBindings having placed the included binding in slot 1. Registering it as
        // contained makes the body rebind as part of this binding rather than on its own.
        this.setContainedBinding(this.winBody);
        // Clears the root layout's tag, which mapBindings used to find it, before setRootTag()
        // records this binding on root.
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // Runs last, once winBody is set and registered, because invalidateAll() also calls
        // winBody.invalidateAll().
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags under the lock, then asks the body outside it. A freshly
        // invalidated body therefore keeps this binding pending even when dirtyFlags is 0.
        synchronized(this){
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.winBody.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this){
            // Assigns rather than ORs, so any pending 0x1 body change is folded into this full
            // invalidation.
            dirtyFlags = 0x2L;
        }
        // The nested body is reset too, so hasPendingBindings() stays true until the body's own flags are cleared.
        this.winBody.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field. Any other id falls through to false, meaning no
                // rebind.
                return onBodyChanged((WinBodyBaseBinding) variable, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks this binding dirty, by OR-ing in 0x1 so that a pending 0x2 is kept.
     * Returning true makes the base schedule a rebind; any other field id is ignored and returns
     * false.
     */
    private boolean onBodyChanged(WinBodyBaseBinding body, int fieldId) {
        switch (fieldId){
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this){
            // The flags are cleared before the body is rebound. A change that arrives while the
            // body binds then sets a fresh bit instead of being lost.
            dirtyFlags = 0;
        }
        // This binding has no expressions of its own. Its only work is to run the body's pending
        // bindings, which also clears the body's flags.
        executeBindingsOn(this.winBody);
    }
}
