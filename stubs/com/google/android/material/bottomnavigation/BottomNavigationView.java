// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (Material Components, not served by a reachable registry).
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationView extends NavigationBarView {
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
