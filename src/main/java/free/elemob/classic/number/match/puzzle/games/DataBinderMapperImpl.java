/*
 * Maps inflated layout resources to the binding classes that wire their views. A static table
 * turns each of thirteen layout resource ids into a local number from 1 to 13. getDataBinder looks
 * the id up, checks the root view's tag against that layout, and constructs the matching binding
 * class, which then resolves its own views from the root. collectDependencies gives the framework
 * one more mapper, from the library's base adapters, to consult alongside this one. The table is
 * filled once in the static initializer and only read afterwards.
 */
package free.elemob.classic.number.match.puzzle.games;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import free.elemob.classic.number.match.puzzle.games.binding.ActivityAboutBinding;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityDcCompleteBinding;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityGameViewBinding;
import free.elemob.classic.number.match.puzzle.games.binding.ActivityHowToPlayBinding;
import free.elemob.classic.number.match.puzzle.games.binding.MainScreenBinding;
import free.elemob.classic.number.match.puzzle.games.binding.MonthListBinding;
import free.elemob.classic.number.match.puzzle.games.binding.PurchaseBinding;
import free.elemob.classic.number.match.puzzle.games.binding.PuzzleListBinding;
import free.elemob.classic.number.match.puzzle.games.binding.GameWinBinding;
import free.elemob.classic.number.match.puzzle.games.binding.WinBodyBinding;
import free.elemob.classic.number.match.puzzle.games.binding.SolveCalendarBinding;
import free.elemob.classic.number.match.puzzle.games.binding.HomeScreenBinding;
import free.elemob.classic.number.match.puzzle.games.binding.StatsScreenBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are R.layout ids and values are the case labels used in getDataBinder; the capacity of
     * 13 matches the thirteen entries put below. A missing key reads as 0, which getDataBinder
     * treats as a layout it does not handle.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(13);

    static {
        // The number, not the name, ties a layout to its binding class, and several names differ:
        // activity_trophy_room (6) builds MonthListBinding, activity_wsc_entry (7) builds
        // PurchaseBinding and fragment_home (12) builds HomeScreenBinding.
        layoutIds.put(R.layout.activity_about, 1);
        layoutIds.put(R.layout.activity_dc_complete, 2);
        layoutIds.put(R.layout.activity_game_view, 3);
        layoutIds.put(R.layout.activity_how_to_play, 4);
        layoutIds.put(R.layout.activity_main, 5);
        layoutIds.put(R.layout.activity_trophy_room, 6);
        layoutIds.put(R.layout.activity_wsc_entry, 7);
        layoutIds.put(R.layout.activity_wsc_puzzle, 8);
        layoutIds.put(R.layout.activity_you_win, 9);
        layoutIds.put(R.layout.body_you_win, 10);
        layoutIds.put(R.layout.fragment_daily_challenge, 11);
        layoutIds.put(R.layout.fragment_home, 12);
        layoutIds.put(R.layout.fragment_statistics, 13);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds exactly one extra mapper, the library's base-adapters one, so the initial
        // capacity is 1.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // SparseIntArray.get returns 0 for an id it does not hold, so a layout absent from the
        // table skips the whole block and the method returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
          // The root's tag identifies which layout was inflated, so the binding cannot be checked
          // without it. An untagged view throws RuntimeException before any case runs.
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
            // Each case accepts only the exact tag string for its own layout. For example,
            // activity_about maps to 1, so the tag must equal "layout/activity_about_0". Any other
            // tag throws IllegalArgumentException carrying the received tag, rather than building
            // a binding against the wrong view tree.
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/activity_about_0".equals(tag)) {
                        return new ActivityAboutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_dc_complete_0".equals(tag)) {
                        return new ActivityDcCompleteBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_dc_complete is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_game_view_0".equals(tag)) {
                        return new ActivityGameViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_game_view is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/activity_how_to_play_0".equals(tag)) {
                        return new ActivityHowToPlayBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_how_to_play is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/activity_trophy_room_0".equals(tag)) {
                        return new MonthListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_trophy_room is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/activity_wsc_entry_0".equals(tag)) {
                        return new PurchaseBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_wsc_entry is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/activity_wsc_puzzle_0".equals(tag)) {
                        return new PuzzleListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_wsc_puzzle is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/activity_you_win_0".equals(tag)) {
                        return new GameWinBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_you_win is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/body_you_win_0".equals(tag)) {
                        return new WinBodyBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for body_you_win is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/fragment_daily_challenge_0".equals(tag)) {
                        return new SolveCalendarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_daily_challenge is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new HomeScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/fragment_statistics_0".equals(tag)) {
                        return new StatsScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_statistics is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from the table; every id in it either returns a binding or
        // throws.
        return null;
    }

    /**
     * Overload for a layout whose root is several views. It returns null for a null or empty
     * array, and throws when a known layout's first view has no tag. No case here builds a binding
     * from several roots, so every call that doesn't throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        if(layoutIds.get(layoutId) > 0) {
          if(views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
          }
        }
        return null;
    }
}
