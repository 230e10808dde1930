/*
 * Exposes the twelve views of the activity_dc_complete layout as public final fields. These are
 * two Lottie animations, two buttons, three flag images, a percentage chart, two text views and
 * two layouts, all set once by the constructor. The concrete binding resolves them from the
 * inflated root and passes them in. The constructor's only other step hands the component, root
 * and local field count to ViewDataBinding.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelin.numbermatch.percentagechartview.PercentageChartView;

public abstract class ActivityDcCompleteBase extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView bgRaysAnimation;

  @NonNull
  public final Button collectButton;

  @NonNull
  public final Button laterButton;

  @NonNull
  public final AppCompatImageView flag1Image;

  @NonNull
  public final AppCompatImageView flag2Image;

  @NonNull
  public final AppCompatImageView flag3Image;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * This is the inflated root itself, taken from slot 0 of the binding's array.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView congratsText;

  @NonNull
  public final TextView greetingText;

  @NonNull
  public final PercentageChartView percentChartView;

  @NonNull
  public final LottieAnimationView youWinAnimation;

  /**
   * The subclass call must match this parameter order exactly. The three AppCompatImageView
   * parameters, and each pair of Buttons, RelativeLayouts, TextViews and LottieAnimationViews, can
   * be swapped without a compile error but would wire the wrong views.
   */
  protected ActivityDcCompleteBase(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView bgRaysAnimation, Button collectButton, Button laterButton,
      AppCompatImageView flag1Image, AppCompatImageView flag2Image, AppCompatImageView flag3Image,
      RelativeLayout progressContainer, RelativeLayout rootLayout, TextView congratsText,
      TextView greetingText, PercentageChartView percentChartView,
      LottieAnimationView youWinAnimation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgRaysAnimation = bgRaysAnimation;
    this.collectButton = collectButton;
    this.laterButton = laterButton;
    this.flag1Image = flag1Image;
    this.flag2Image = flag2Image;
    this.flag3Image = flag3Image;
    this.progressContainer = progressContainer;
    this.rootLayout = rootLayout;
    this.congratsText = congratsText;
    this.greetingText = greetingText;
    this.percentChartView = percentChartView;
    this.youWinAnimation = youWinAnimation;
  }
}
