/*
 * Exposes fifteen views of the activity_how_to_play layout as public final fields: animations,
 * buttons, a grid, text views and layouts. They are assigned once in the constructor in the order
 * the concrete binding passes them. ViewDataBinding receives the component, root and local field
 * count first, and the fields are never reassigned here.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ActivityHowToPlayBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout addButtonLayout;

  /**
   * Typed as a plain View, so it carries no widget-specific methods without a cast.
   */
  @NonNull
  public final View anchorView;

  @NonNull
  public final LottieAnimationView bgRaysAnimation;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView completeText;

  @NonNull
  public final LinearLayout completeContainer;

  /**
   * This binding sets no adapter on the grid; a GridView shows cells only once an adapter is
   * supplied.
   */
  @NonNull
  public final GridView guideBoardView;

  @NonNull
  public final RelativeLayout guideContainer;

  @NonNull
  public final LottieAnimationView guideDoneAnimation;

  @NonNull
  public final TextView guideMessageText;

  @NonNull
  public final TextView guideStepText;

  @NonNull
  public final TextView guideTitleText;

  /**
   * This is the inflated root, slot 0 in the binding's array. toolBar is also a RelativeLayout, so
   * the two cannot be told apart by type.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout toolBar;

  /**
   * There are fifteen parameters, including three RelativeLayouts and four TextViews. Keep this
   * order in step with the subclass call, since same-typed swaps compile.
   */
  protected ActivityHowToPlayBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addButtonLayout, View anchorView, LottieAnimationView bgRaysAnimation,
      Button continueButton, Button skipButton, TextView completeText,
      LinearLayout completeContainer, GridView guideBoardView, RelativeLayout guideContainer,
      LottieAnimationView guideDoneAnimation, TextView guideMessageText, TextView guideStepText,
      TextView guideTitleText, RelativeLayout rootLayout, RelativeLayout toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButtonLayout = addButtonLayout;
    this.anchorView = anchorView;
    this.bgRaysAnimation = bgRaysAnimation;
    this.continueButton = continueButton;
    this.skipButton = skipButton;
    this.completeText = completeText;
    this.completeContainer = completeContainer;
    this.guideBoardView = guideBoardView;
    this.guideContainer = guideContainer;
    this.guideDoneAnimation = guideDoneAnimation;
    this.guideMessageText = guideMessageText;
    this.guideStepText = guideStepText;
    this.guideTitleText = guideTitleText;
    this.rootLayout = rootLayout;
    this.toolBar = toolBar;
  }
}
