/*
 * Builds the activity_about binding from an inflated root whose tag the mapper has already
 * checked. The public constructor collects views into a ten-slot array through mapBindings, which
 * uses sViewsWithIds to put each id at a fixed index. The private constructor then casts those
 * slots into the base's fields, clears the root's layout tag, attaches this binding to the root
 * and marks it dirty. The layout binds no expressions, so the dirty flag only records whether
 * executeBindings still has to run.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import free.elemob.classic.number.match.puzzle.games.R;

public class ActivityAboutBinding extends ActivityAboutBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each value is the array slot mapBindings fills for that id. Slot 0 is reserved for the root,
    // so nine ids need an array of 10.
    sViewsWithIds.put(R.id.imageLogo, 1);
    sViewsWithIds.put(R.id.appName, 2);
    sViewsWithIds.put(R.id.appShortDesc, 3);
    sViewsWithIds.put(R.id.appVersion, 4);
    sViewsWithIds.put(R.id.versionNumber, 5);
    sViewsWithIds.put(R.id.iconContribution, 6);
    sViewsWithIds.put(R.id.companyName, 7);
    sViewsWithIds.put(R.id.tos, 8);
    sViewsWithIds.put(R.id.privacyPolicy, 9);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityAboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityAboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not the id table. For example, appName is
    // slot 2 but passed first, and imageLogo is slot 1 but passed sixth.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[6]
        , (ImageView) bindings[1]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[5]
        );
    // The base declares no root field, so this class keeps slot 0, the inflated root, in its own
    // field.
    this.rootLayout = (RelativeLayout) bindings[0];
    // The layout tag was only needed for the mapper's check. setRootTag then records this binding
    // on the root so it can be found from the view later.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and schedules executeBindings, which resets it to 0.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true from construction until executeBindings has run and cleared the flag.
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

  /**
   * No observable fields are bound, so no change ever requires a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  

  /**
   * There are no view values to apply. The method only clears the flag, under the same lock that
   * invalidateAll uses to set it.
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
