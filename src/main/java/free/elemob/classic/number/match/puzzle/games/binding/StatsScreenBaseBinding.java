/*
 * Holds final references to the seven views of a screen with a title bar, back icon, reset button,
 * TabLayout and ViewPager. A subclass finds the views and passes them to the protected
 * constructor. The constructor hands the binding component, root and observed-field count to
 * ViewDataBinding, then stores each view.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class StatsScreenBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView backIcon;
    /**
     * Filled from the id main_content.
     */
    @NonNull
    public final ViewPager mainContent;
    /**
     * Filled from the id resetStats, whose name differs from this field.
     */
    @NonNull
    public final Button resetStatsButton;
    /**
     * The root itself, taken from slot 0 rather than from an id.
     */
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout titleBar;
    protected StatsScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView backIcon
        , ViewPager mainContent
        , Button resetStatsButton
        , RelativeLayout rootContainer
        , TabLayout tabs
        , TextView title
        , LinearLayout titleBar
    ) {
        // Must run before the field stores; StatsScreenBinding passes 0 as the observed-field
        // count.
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.mainContent = mainContent;
        this.resetStatsButton = resetStatsButton;
        this.rootContainer = rootContainer;
        this.tabs = tabs;
        this.title = title;
        this.titleBar = titleBar;
    }
}
