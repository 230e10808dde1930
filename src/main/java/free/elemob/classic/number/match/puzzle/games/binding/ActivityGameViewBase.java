/*
 * Exposes six views of the activity_game_view layout as public final fields, assigned once in the
 * constructor in the order the concrete binding passes them. toolBar is typed as a plain View, so
 * a caller that needs its own type must cast it.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ActivityGameViewBase extends ViewDataBinding {
  @NonNull
  public final View toolBar;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LottieAnimationView newRecordAnimation;

  @NonNull
  public final TextView newScoreText;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * Two parameters are RelativeLayouts, the root and the progress container. Swapping them in the
   * subclass call would still compile.
   */
  protected ActivityGameViewBase(Object _bindingComponent, View _root, int _localFieldCount,
      View toolBar, LinearLayout adContainer, RelativeLayout rootLayout,
      LottieAnimationView newRecordAnimation, TextView newScoreText,
      RelativeLayout progressContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.adContainer = adContainer;
    this.rootLayout = rootLayout;
    this.newRecordAnimation = newRecordAnimation;
    this.newScoreText = newScoreText;
    this.progressContainer = progressContainer;
  }
}
