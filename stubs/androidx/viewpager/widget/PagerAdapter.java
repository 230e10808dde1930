// Stand-in for androidx.viewpager.widget.PagerAdapter (androidx viewpager library, not served by a reachable registry).
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/** Supplies a ViewPager's pages: each page is an object whose view the adapter adds to the pager. */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
