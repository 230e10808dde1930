// Stand-in for androidx.databinding.ViewDataBinding (data binding runtime): base of the generated binding classes.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View root;
    private boolean rebindPending;
    private boolean executing;
    private ViewDataBinding container;

    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Nothing here looks a binding up by its root view, so there is no link to keep. */
    protected void setRootTag(View view) {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Sets a layout variable; each binding says whether its layout took it. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Schedules the pending bindings on the main looper (the outermost binding runs them all). */
    protected void requestRebind() {
        if (container != null) {
            container.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        new Handler(Looper.getMainLooper()).post(rebind);
    }

    /** Runs the pending bindings now, from the outermost binding down. */
    public void executePendingBindings() {
        if (container == null) {
            runBindings();
        } else {
            container.executePendingBindings();
        }
    }

    private void runBindings() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /** Runs a contained (included) binding's pending bindings from its container's executeBindings. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.runBindings();
    }

    /** Marks an included layout's binding as contained by this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.container = this;
        }
    }

    /**
     * Fills an array of numBindings slots: slot 0 is the root, the views whose ids viewsWithIds
     * lists go to their slots, and a child whose tag is "layout/<name>_0" for an included layout
     * listed in includes gets that layout's own binding in its slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapChildren(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapChildren(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && includes != null && view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            if (tag.startsWith("layout/") && tag.endsWith("_0")) {
                String name = tag.substring("layout/".length(), tag.length() - 2);
                for (int i = 0; i < includes.layouts.length; i++) {
                    String[] layouts = includes.layouts[i];
                    if (layouts == null) {
                        continue;
                    }
                    for (int j = 0; j < layouts.length; j++) {
                        int index = includes.indexes[i][j];
                        if (name.equals(layouts[j]) && bindings[index] == null) {
                            bindings[index] = DataBindingUtil.bind(bindingComponent, view,
                                    includes.layoutIds[i][j]);
                            return;
                        }
                    }
                }
            }
        }
        int id = view.getId();
        if (!isRoot && id != View.NO_ID && viewsWithIds != null) {
            int index = viewsWithIds.get(id, -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapChildren(bindingComponent, group.getChildAt(i), bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** Which included layouts sit in which slots. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
