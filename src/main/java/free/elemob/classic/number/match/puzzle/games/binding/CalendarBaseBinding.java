/*
 * Holds typed references to the views of a calendar screen so that a concrete subclass can hand
 * them in once, after ViewDataBinding is set up, and callers can read them directly instead of
 * looking them up. It declares no variables, dirty state or binding logic; those belong to the
 * subclass and the ViewDataBinding base.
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

import com.telnelin.library.calendarview.MaterialCalendarView;
import com.varunest.sparkbutton.SparkButton;

/**
 * Views of a calendar screen: back, trophy and large coin icons, a title, the calendar, a trophy
 * button, play and two debug solve buttons, and the root, upper, title and debug layouts. All
 * fields are public and final, and each is set once.
 */
public abstract class CalendarBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final MaterialCalendarView calendar;

    @NonNull
    public final Button playButton;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout debugButtons;

    @NonNull
    public final AppCompatImageView largeCoin;

    @NonNull
    public final Button solveDayButton;

    @NonNull
    public final Button solveMonthButton;

    @NonNull
    public final SparkButton monthTrophyButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout titleContainer;

    @NonNull
    public final AppCompatImageView trophyIcon;

    @NonNull
    public final LinearLayout upperPart;


    /**
     * Subclasses pass views by position, so the argument order must match this parameter list.
     * Several parameters share a type: three AppCompatImageViews, three Buttons and three
     * RelativeLayouts. Swapping two of the same type still compiles but wires the wrong view to a
     * field. localFieldCount goes unchanged to ViewDataBinding, which uses it to size its table of
     * observed local fields.
     */
    protected CalendarBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                  AppCompatImageView backIcon,
                                  MaterialCalendarView calendar,
                                  Button playButton,
                                  RelativeLayout rootLayout,
                                  RelativeLayout debugButtons,
                                  AppCompatImageView largeCoin,
                                  Button solveDayButton,
                                  Button solveMonthButton,
                                  SparkButton monthTrophyButton,
                                  TextView titleText,
                                  RelativeLayout titleContainer,
                                  AppCompatImageView trophyIcon,
                                  LinearLayout upperPart) {
        // The base class must be initialised first. Every field is final, so each one must be
        // assigned exactly once in this constructor, after this call.
        super(bindingComponent, rootView, localFieldCount);

        this.backIcon = backIcon;

        this.calendar = calendar;

        this.playButton = playButton;

        this.rootLayout = rootLayout;

        this.debugButtons = debugButtons;

        this.largeCoin = largeCoin;

        this.solveDayButton = solveDayButton;

        this.solveMonthButton = solveMonthButton;

        this.monthTrophyButton = monthTrophyButton;

        this.titleText = titleText;

        this.titleContainer = titleContainer;

        this.trophyIcon = trophyIcon;

        this.upperPart = upperPart;
    }
}
