/*
 * Holds typed references to the views of the included win body: today, week, month and all-time
 * sections, each with a best-value text and an increase text, plus the root layout.
 * GameWinBaseBinding stores an instance of this type as winBody, and WinBodyBinding fills its
 * fields.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class WinBodyBaseBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout allTimeSection;

    @NonNull
    public final TextView allTimeBest;

    @NonNull
    public final AppCompatTextView increaseValueAllTime;

    @NonNull
    public final AppCompatTextView increaseValueMonth;

    @NonNull
    public final AppCompatTextView increaseValueToday;

    @NonNull
    public final AppCompatTextView increaseValueWeek;

    @NonNull
    public final TextView monthBest;

    @NonNull
    public final RelativeLayout monthSection;

    @NonNull
    public final TextView todayBest;

    @NonNull
    public final RelativeLayout todaySection;

    @NonNull
    public final TextView weekBest;

    @NonNull
    public final RelativeLayout weekSection;

    @NonNull
    public final LinearLayout rootLayout;


    /**
     * Parameters are ordered mostly alphabetically rather than by section, and there are four each
     * of RelativeLayout, TextView and AppCompatTextView. Swapping two of the same type compiles
     * but shows a value in the wrong section.
     */
    protected WinBodyBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                 RelativeLayout allTimeSection,
                                 TextView allTimeBest,
                                 AppCompatTextView increaseValueAllTime,
                                 AppCompatTextView increaseValueMonth,
                                 AppCompatTextView increaseValueToday,
                                 AppCompatTextView increaseValueWeek,
                                 TextView monthBest,
                                 RelativeLayout monthSection,
                                 TextView todayBest,
                                 RelativeLayout todaySection,
                                 TextView weekBest,
                                 RelativeLayout weekSection,
                                 LinearLayout rootLayout) {
        // The base must be initialised before the thirteen final fields are each assigned once.
        super(bindingComponent, rootView, localFieldCount);

        this.allTimeSection = allTimeSection;

        this.allTimeBest = allTimeBest;

        this.increaseValueAllTime = increaseValueAllTime;

        this.increaseValueMonth = increaseValueMonth;

        this.increaseValueToday = increaseValueToday;

        this.increaseValueWeek = increaseValueWeek;

        this.monthBest = monthBest;

        this.monthSection = monthSection;

        this.todayBest = todayBest;

        this.todaySection = todaySection;

        this.weekBest = weekBest;

        this.weekSection = weekSection;

        this.rootLayout = rootLayout;
    }
}
