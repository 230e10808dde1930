// Stand-in for androidx.databinding.DataBindingUtil (data binding runtime): inflates a layout and builds its binding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final MergedDataBinderMapper MAPPER = new MergedDataBinderMapper();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return bindAddedViews(activity.findViewById(android.R.id.content), 0, layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        if (parent != null && attachToParent) {
            int before = parent.getChildCount();
            inflater.inflate(layoutId, parent, true);
            return bindAddedViews(parent, before, layoutId);
        }
        return bind(null, inflater.inflate(layoutId, parent, false), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        return (T) MAPPER.getDataBinder(bindingComponent, root, layoutId);
    }

    /** The binding of the views the layout added to parent, from index first on. */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindAddedViews(ViewGroup parent, int first, int layoutId) {
        int added = parent.getChildCount() - first;
        if (added == 1) {
            return bind(null, parent.getChildAt(first), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(first + i);
        }
        return (T) MAPPER.getDataBinder(null, roots, layoutId);
    }
}
