/*
 * Holds typed references to the views of a purchase screen so that PurchaseBinding can hand them
 * in once and callers can read them as public fields. It has no state or binding logic of its own.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PurchaseBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatCheckBox checkProd;

    @NonNull
    public final TextView guideText;

    @NonNull
    public final TextView price;

    @NonNull
    public final TextView productDesc;

    @NonNull
    public final RelativeLayout productList;

    /**
     * The layout id for this view is purchaseBtn, as mapped in PurchaseBinding, not a name
     * matching this field.
     */
    @NonNull
    public final Button purchaseButton;

    @NonNull
    public final RelativeLayout purchaseGuide;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView wscPuzzleList;


    /**
     * The parameters share types: three TextViews and three RelativeLayouts. A subclass that swaps
     * two of them still compiles but assigns the wrong view. localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected PurchaseBaseBinding(Object bindingComponent, View rootView, int localFieldCount,
                                  AppCompatCheckBox checkProd,
                                  TextView guideText,
                                  TextView price,
                                  TextView productDesc,
                                  RelativeLayout productList,
                                  Button purchaseButton,
                                  RelativeLayout purchaseGuide,
                                  RelativeLayout rootLayout,
                                  RecyclerView wscPuzzleList) {
        super(bindingComponent, rootView, localFieldCount);

        this.checkProd = checkProd;

        this.guideText = guideText;

        this.price = price;

        this.productDesc = productDesc;

        this.productList = productList;

        this.purchaseButton = purchaseButton;

        this.purchaseGuide = purchaseGuide;

        this.rootLayout = rootLayout;

        this.wscPuzzleList = wscPuzzleList;
    }
}
