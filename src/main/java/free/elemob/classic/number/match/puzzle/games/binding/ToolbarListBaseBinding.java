/*
 * Holds a list, a toolbar and a root layout as public final fields for list screens with a
 * toolbar; MonthListBinding fills them, and this base keeps no binding state.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBaseBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ConstraintLayout rootLayout;


    /**
     * The order is list, then toolbar, then root. A subclass maps its own layout's list id onto
     * recyclerView, as MonthListBinding does with monthList.
     */
    protected ToolbarListBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                     RecyclerView recyclerView,
                                     Toolbar toolbar,
                                     ConstraintLayout rootLayout) {
        super(bindingComponent, rootView, localFieldCount);

        this.recyclerView = recyclerView;

        this.toolbar = toolbar;

        this.rootLayout = rootLayout;
    }
}
