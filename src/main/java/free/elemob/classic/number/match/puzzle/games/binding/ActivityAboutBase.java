/*
 * Holds the views of the activity_about layout as public final fields, so callers reach them by
 * name instead of looking them up. The concrete binding resolves each view from the inflated root
 * and passes all nine through the constructor, which stores them once. This class adds no other
 * state beyond what ViewDataBinding keeps.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAboutBase extends ViewDataBinding {
  @NonNull
  public final TextView appNameView;

  @NonNull
  public final TextView appShortDescView;

  @NonNull
  public final LinearLayout appVersionLayout;

  @NonNull
  public final TextView companyNameView;

  @NonNull
  public final LinearLayout iconContributionLayout;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView privacyPolicyView;

  @NonNull
  public final TextView tosView;

  @NonNull
  public final TextView versionNumberView;

  /**
   * The subclass must pass arguments in exactly this order. Six share the TextView type, so
   * swapping two of them still compiles but wires the wrong view.
   */
  protected ActivityAboutBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appNameView, TextView appShortDescView, LinearLayout appVersionLayout,
      TextView companyNameView, LinearLayout iconContributionLayout, ImageView imageLogo,
      TextView privacyPolicyView, TextView tosView, TextView versionNumberView) {
    // ViewDataBinding receives the component, root and local field count before any view is
    // stored. ActivityAboutBinding passes 0 local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.appNameView = appNameView;
    this.appShortDescView = appShortDescView;
    this.appVersionLayout = appVersionLayout;
    this.companyNameView = companyNameView;
    this.iconContributionLayout = iconContributionLayout;
    this.imageLogo = imageLogo;
    this.privacyPolicyView = privacyPolicyView;
    this.tosView = tosView;
    this.versionNumberView = versionNumberView;
  }
}
