/*
 * Builds the activity_game_view binding from an inflated root. mapBindings fills a six-slot array
 * by id, and the private constructor casts the slots into the base's fields. It then clears the
 * root's layout tag, attaches this binding to the root and marks it dirty, so executeBindings runs
 * once. Nothing is bound to data, so the flag only reflects whether a rebind is pending.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import free.elemob.classic.number.match.puzzle.games.R;

public class ActivityGameViewBinding extends ActivityGameViewBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // custToolBar goes in slot 1 and is passed on as the base's plain View toolBar. Slot 0 stays
    // reserved for the root.
    sViewsWithIds.put(R.id.custToolBar, 1);
    sViewsWithIds.put(R.id.gameAdContent, 2);
    sViewsWithIds.put(R.id.progressContainer, 3);
    sViewsWithIds.put(R.id.newScore, 4);
    sViewsWithIds.put(R.id.newRecordAnim, 5);
  }

  public ActivityGameViewBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots hold the root plus the five ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityGameViewBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the base's parameter order. For example, the root (slot 0) is the third
    // argument and progressContainer (slot 3) is the last.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[0]
        , (LottieAnimationView) bindings[5]
        , (TextView) bindings[4]
        , (RelativeLayout) bindings[3]
        );
    // rootLayout is the root view itself. Clearing its tag frees it for setRootTag to record this
    // binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables, so every id is accepted and ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  

  /**
   * Resets the flag set by invalidateAll, after which hasPendingBindings reports false.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = -1L;
}
