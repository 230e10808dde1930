// Stand-in for com.google.android.material.navigation.NavigationBarView (Material Components, not served by a reachable registry).
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A bar with one clickable item view per item of the menu named by the layout's app:menu, in menu
 * order; each item view has its menu item's id. Tapping an enabled item, or setSelectedItemId,
 * notifies the listener (also for the item already selected) and selects the item when the listener
 * returns true. A disabled item ignores both.
 */
public abstract class NavigationBarView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnItemSelectedListener selectedListener;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {menuAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            menu.setGroupCheckable(item.getGroupId(), true, true);
            TextView view = new TextView(context);
            view.setId(item.getItemId());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setOnClickListener(v -> onItemTapped(item));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (menu.size() > 0) {
            menu.getItem(0).setChecked(true);
        }
        updateItemViews();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            onItemTapped(item);
        }
    }

    private void onItemTapped(MenuItem item) {
        if (!item.isEnabled()) {
            updateItemViews();
            return;
        }
        if (selectedListener == null || selectedListener.onNavigationItemSelected(item)) {
            item.setChecked(true);
        }
        updateItemViews();
    }

    /** The selected item is drawn opaque, the others faded, disabled ones more faded. */
    private void updateItemViews() {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View view = getChildAt(i);
            view.setSelected(item.isChecked());
            view.setEnabled(item.isEnabled());
            view.setAlpha(!item.isEnabled() ? 0.3f : item.isChecked() ? 1f : 0.6f);
        }
    }
}
