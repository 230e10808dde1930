/*
 * Builds the activity_how_to_play binding from an inflated root whose tag the mapper has already
 * checked. mapBindings fills a fifteen-slot array using the id table below. The private
 * constructor casts each slot into the base's fields, clears the root's layout tag, attaches this
 * binding to the root and schedules a rebind. No expressions are bound, so the dirty flag only
 * records whether executeBindings still has to run.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import free.elemob.classic.number.match.puzzle.games.R;

public class ActivityHowToPlayBinding extends ActivityHowToPlayBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Fourteen ids fill slots 1 to 14, and slot 0 is the root, which gives the array size of 15
    // below.
    sViewsWithIds.put(R.id.toolBar, 1);
    sViewsWithIds.put(R.id.btnSkip, 2);
    sViewsWithIds.put(R.id.anchor, 3);
    sViewsWithIds.put(R.id.guideContainer, 4);
    sViewsWithIds.put(R.id.guideTitle, 5);
    sViewsWithIds.put(R.id.guideMessage, 6);
    sViewsWithIds.put(R.id.guideStep, 7);
    sViewsWithIds.put(R.id.guideBoard, 8);
    sViewsWithIds.put(R.id.addButton, 9);
    sViewsWithIds.put(R.id.completeContainer, 10);
    sViewsWithIds.put(R.id.complete, 11);
    sViewsWithIds.put(R.id.btnContinue, 12);
    sViewsWithIds.put(R.id.bgRays, 13);
    sViewsWithIds.put(R.id.guideDoneAnim, 14);
  }

  public ActivityHowToPlayBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Fifteen is one more than the highest slot (guideDoneAnim at 14); a smaller count would leave
    // that slot outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityHowToPlayBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base's parameter order, not the slot numbers. For example, addButton
    // (slot 9) comes first, btnSkip (slot 2) is fifth, and the root (0) and toolBar (1) come last.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[9]
        , (View) bindings[3]
        , (LottieAnimationView) bindings[13]
        , (Button) bindings[12]
        , (Button) bindings[2]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[10]
        , (GridView) bindings[8]
        , (RelativeLayout) bindings[4]
        , (LottieAnimationView) bindings[14]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        );
    // rootLayout is slot 0, the root view itself. Its layout tag is dropped before setRootTag
    // records this binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true from construction until executeBindings has cleared the flag.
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
   * There is nothing to apply to views. The method only resets the flag, under the same lock
   * invalidateAll uses.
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
