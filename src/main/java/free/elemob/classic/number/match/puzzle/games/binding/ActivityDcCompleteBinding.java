/*
 * Builds the activity_dc_complete binding from an inflated root whose tag the mapper has already
 * checked. mapBindings fills a twelve-slot array, with the root at 0 and the eleven ids below at 1
 * to 11. The private constructor casts each slot into the base's fields, clears the root's layout
 * tag, attaches this binding to the root and schedules a rebind. No expressions are bound, so the
 * dirty flag only records whether executeBindings still has to run.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelin.numbermatch.percentagechartview.PercentageChartView;

import free.elemob.classic.number.match.puzzle.games.R;

public class ActivityDcCompleteBinding extends ActivityDcCompleteBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These values are slots, not argument positions. For example, flag_3 is slot 2 but the sixth
    // view passed to the base, while flag_1 is slot 4 and the fourth view passed.
    sViewsWithIds.put(R.id.bgRays, 1);
    sViewsWithIds.put(R.id.flag_3, 2);
    sViewsWithIds.put(R.id.flag_2, 3);
    sViewsWithIds.put(R.id.flag_1, 4);
    sViewsWithIds.put(R.id.tvCongrats, 5);
    sViewsWithIds.put(R.id.btnLater, 6);
    sViewsWithIds.put(R.id.btnCollect, 7);
    sViewsWithIds.put(R.id.tvGreeting, 8);
    sViewsWithIds.put(R.id.viewPercent, 9);
    sViewsWithIds.put(R.id.youWinAnim, 10);
    sViewsWithIds.put(R.id.progressContainer, 11);
  }

  public ActivityDcCompleteBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Twelve is one more than the highest index used, so slot 11 (progressContainer) fits in the
    // array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityDcCompleteBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LottieAnimationView) bindings[1]
        , (Button) bindings[7]
        , (Button) bindings[6]
        , (AppCompatImageView) bindings[4]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[2]
        , (RelativeLayout) bindings[11]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (PercentageChartView) bindings[9]
        , (LottieAnimationView) bindings[10]
        );
    // rootLayout is slot 0, the root view itself. Its layout tag is cleared here before setRootTag
    // records this binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true from construction until executeBindings resets the flag to 0.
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
   * There are no view values to set. The method only clears the flag that invalidateAll raised.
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
