/*
 * Holds the fields every ad shares: unit id, platform, priority, placement type, loading flag and
 * event listener. compareTo sorts ads by descending priority, and reset clears the loading and
 * listener state.
 */
package ads.base;

import androidx.annotation.NonNull;

import com.app.ads.core.listener.AdEventListener;

/**
 * 广告实现类基类
 *
 */
public abstract class BaseAd implements Comparable<BaseAd>{
    public String adUnitId;
    public String adPlatform;
    public int priority;//越高越优先
    public String placementType;//广告位置类型
    protected boolean loading;//是否正在加载中
    protected AdEventListener listener;
    public String adExtra;

    /**
     * 广告是否已就绪
     *
     * @return 就绪返回true，否则返回false。
     */
    public abstract boolean isReady();

    @Override
    public int compareTo(@NonNull BaseAd o) {
        // Gives descending order. For example, with this at 5 and o at 2, 2 - 5 = -3, so this
        // sorts first. Priorities are assumed small enough that the difference fits in an int.
        return o.priority - this.priority;
    }

    public void reset() {
        loading = false;
        // Once cleared, callbacks that arrive after reset reach no listener.
        listener = null;
    }

    public void setListener(AdEventListener listener) {
        this.listener = null;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "adUnitId = " + adUnitId + ", adPlatform = " + adPlatform + ", adPriority = " + priority + ", adPriority = "
                + priority + ", placementType = " + placementType ;
    }
}
