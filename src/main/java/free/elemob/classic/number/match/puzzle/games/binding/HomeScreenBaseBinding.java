/*
 * Holds typed, final references to the nineteen views of the home screen layout, so callers can
 * reach them as fields instead of searching the view tree. A subclass finds the views once and
 * hands them to the protected constructor. That constructor passes the binding component, root and
 * observed-field count to ViewDataBinding, then stores each view. The @NonNull marks state that
 * callers may rely on every view being present.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class HomeScreenBaseBinding extends ViewDataBinding {
    /**
     * Filled from the id anchor, and kept as a plain View with no widget type.
     */
    @NonNull
    public final View anchorView;
    @NonNull
    public final LinearLayout appNameContainer;
    @NonNull
    public final TextView appNameText;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final RelativeLayout dailyCard;
    @NonNull
    public final TextView dailyDate;
    @NonNull
    public final AppCompatImageView dailyIcon;
    /**
     * Filled from the id dailyPlay, whose name differs from this field.
     */
    @NonNull
    public final Button dailyPlayButton;
    @NonNull
    public final TextView dailyText;
    @NonNull
    public final AppCompatImageView dayNightIcon;
    /**
     * The layout's root: HomeScreenBinding fills it from slot 0 of the mapped views, not from an
     * id.
     */
    @NonNull
    public final RelativeLayout rootContainer;
    /**
     * A plain View like anchorView, so only View methods are available without a cast.
     */
    @NonNull
    public final View maskView;
    @NonNull
    public final Button newGameButton;
    /**
     * A Lottie animation view, unlike the plain widgets around it.
     */
    @NonNull
    public final LottieAnimationView newGameGuide;
    @NonNull
    public final LinearLayout scoreContainer;
    @NonNull
    public final TextView scoreText;
    @NonNull
    public final AppCompatImageView settingIcon;
    @NonNull
    public final AppCompatImageView trophyIcon;
    /**
     * Views are passed by position. Four are AppCompatImageView, four are TextView and three are
     * Button, so two arguments of the same type can be swapped and still compile.
     */
    protected HomeScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View anchorView
        , LinearLayout appNameContainer
        , TextView appNameText
        , LinearLayout buttonContainer
        , Button continueButton
        , RelativeLayout dailyCard
        , TextView dailyDate
        , AppCompatImageView dailyIcon
        , Button dailyPlayButton
        , TextView dailyText
        , AppCompatImageView dayNightIcon
        , RelativeLayout rootContainer
        , View maskView
        , Button newGameButton
        , LottieAnimationView newGameGuide
        , LinearLayout scoreContainer
        , TextView scoreText
        , AppCompatImageView settingIcon
        , AppCompatImageView trophyIcon
    ) {
        // The superclass call has to come first; _localFieldCount is how many observable fields
        // the binding tracks, and HomeScreenBinding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument goes to the field of the same name, so a field's value depends only on
        // which position the caller filled.
        this.anchorView = anchorView;
        this.appNameContainer = appNameContainer;
        this.appNameText = appNameText;
        this.buttonContainer = buttonContainer;
        this.continueButton = continueButton;
        this.dailyCard = dailyCard;
        this.dailyDate = dailyDate;
        this.dailyIcon = dailyIcon;
        this.dailyPlayButton = dailyPlayButton;
        this.dailyText = dailyText;
        this.dayNightIcon = dayNightIcon;
        this.rootContainer = rootContainer;
        this.maskView = maskView;
        this.newGameButton = newGameButton;
        this.newGameGuide = newGameGuide;
        this.scoreContainer = scoreContainer;
        this.scoreText = scoreText;
        this.settingIcon = settingIcon;
        this.trophyIcon = trophyIcon;
    }
}
