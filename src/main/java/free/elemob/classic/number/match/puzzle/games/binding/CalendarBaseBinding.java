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
 * Views of a calendar screen: back, help and close icons, a title, the calendar, a like button,
 * confirm, cancel and reset buttons, and the header, content and footer layouts. All fields are
 * public and final, and each is set once.
 */
public abstract class CalendarBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final MaterialCalendarView calendar;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final AppCompatImageView helpIcon;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final SparkButton likeButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final AppCompatImageView closeIcon;

    @NonNull
    public final LinearLayout rootLayout;


    /**
     * A subclass must pass the views in exactly this parameter order, because each argument is
     * stored in the field of the same position. localFieldCount goes to ViewDataBinding unchanged.
     */
    protected CalendarBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                  AppCompatImageView backIcon,
                                  MaterialCalendarView calendar,
                                  Button confirmButton,
                                  RelativeLayout headerLayout,
                                  RelativeLayout contentLayout,
                                  AppCompatImageView helpIcon,
                                  Button cancelButton,
                                  Button resetButton,
                                  SparkButton likeButton,
                                  TextView titleText,
                                  RelativeLayout footerLayout,
                                  AppCompatImageView closeIcon,
                                  LinearLayout rootLayout) {
        super(bindingComponent, rootView, localFieldCount);

        this.backIcon = backIcon;

        this.calendar = calendar;

        this.confirmButton = confirmButton;

        this.headerLayout = headerLayout;

        this.contentLayout = contentLayout;

        this.helpIcon = helpIcon;

        this.cancelButton = cancelButton;

        this.resetButton = resetButton;

        this.likeButton = likeButton;

        this.titleText = titleText;

        this.footerLayout = footerLayout;

        this.closeIcon = closeIcon;

        this.rootLayout = rootLayout;
    }
}
