/*
 * Holds the puzzle list and root layout of a list screen as public final fields, set once by a
 * subclass's constructor after ViewDataBinding is initialised; it keeps no binding state itself.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PuzzleListBaseBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView puzzleList;

    @NonNull
    public final ConstraintLayout rootLayout;


    protected PuzzleListBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                    RecyclerView puzzleList,
                                    ConstraintLayout rootLayout) {
        super(bindingComponent, rootView, localFieldCount);

        this.puzzleList = puzzleList;

        this.rootLayout = rootLayout;
    }
}
