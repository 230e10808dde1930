/*
 * Holds typed references to the views of a game-win screen, including the nested binding of the
 * included win body, so that GameWinBinding can supply them once and callers can read them as
 * fields. It keeps no dirty state and no binding logic; GameWinBinding adds those and registers
 * winBody as a contained binding.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelin.numbermatch.ui.view.MyGridView;

public abstract class GameWinBaseBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView bgRays;

    /**
     * winBody is a binding, not a view. It owns the views of the included body layout, and
     * GameWinBinding forwards rebinding to it and counts its pending work as its own.
     */
    @NonNull
    public final WinBodyBaseBinding winBody;

    @NonNull
    public final LinearLayout bottomSection;

    @NonNull
    public final MyGridView completeBoard;

    @NonNull
    public final TextView completeTitle;

    @NonNull
    public final LinearLayout gameBoard;

    @NonNull
    public final LinearLayout homeButton;

    @NonNull
    public final AppCompatButton newGame;

    @NonNull
    public final RelativeLayout progressContainer;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatImageView scoreCup;

    @NonNull
    public final RelativeLayout scoreRecord;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final LottieAnimationView youWinAnim;


    /**
     * Views are passed by position. The parameters include two LottieAnimationViews, three
     * LinearLayouts, three RelativeLayouts and two TextViews, so swapping two of the same type
     * compiles but binds the wrong view.
     */
    protected GameWinBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                 LottieAnimationView bgRays,
                                 WinBodyBaseBinding winBody,
                                 LinearLayout bottomSection,
                                 MyGridView completeBoard,
                                 TextView completeTitle,
                                 LinearLayout gameBoard,
                                 LinearLayout homeButton,
                                 AppCompatButton newGame,
                                 RelativeLayout progressContainer,
                                 RelativeLayout rootLayout,
                                 AppCompatImageView scoreCup,
                                 RelativeLayout scoreRecord,
                                 TextView scoreText,
                                 LottieAnimationView youWinAnim) {
        // The base must be initialised before the final fields below are assigned. Each field is
        // set exactly once.
        super(bindingComponent, rootView, localFieldCount);

        this.bgRays = bgRays;

        this.winBody = winBody;

        this.bottomSection = bottomSection;

        this.completeBoard = completeBoard;

        this.completeTitle = completeTitle;

        this.gameBoard = gameBoard;

        this.homeButton = homeButton;

        this.newGame = newGame;

        this.progressContainer = progressContainer;

        this.rootLayout = rootLayout;

        this.scoreCup = scoreCup;

        this.scoreRecord = scoreRecord;

        this.scoreText = scoreText;

        this.youWinAnim = youWinAnim;
    }
}
