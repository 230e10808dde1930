/*
 * Serves as the base for full-screen ads. load is the entry point: it skips when a load is running
 * or an ad is ready, and otherwise calls prepareLoad and then markLoading. Subclasses override
 * markLoading to start their SDK request and call super to set loading. When shown is set, they
 * replay the show once the ad arrives.
 */
package ads.base;

import android.content.Context;

/**
 * 所有插屏广告实现类都应该继承这个基类
 *
 */
public abstract class InterAdBase extends BaseAd {
    protected boolean shown;
    protected boolean pendingLoad;
    private final String logTag = "InterAdBase";
    protected Context context;

    /**
     * 展示广告的实现
     *
     * @param activity
     * @return 广告成功展示返回true，否则返回false
     */
    public abstract boolean showAd(Context activity);

    @Override
    public void reset() {
        super.reset();
        shown = false;
        pendingLoad = false;
        loading = false;
    }

    /**
     * 预处理广告加载，可根据按需决定是否要真正的加载广告
     */
    protected abstract void prepareLoad(Context context);

    /**
     * 未加载且未就绪时，预处理并开始加载广告
     *
     * @param activity
     */
    public void load(Context activity) {
        // For example, a second load() while the first request is in flight returns at once.
        if (loading || isReady()) return;

        prepareLoad(activity);

        markLoading();
    }

    /**
     * 设置状态为loading中
     */
    protected void markLoading() {
        this.loading = true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 回调广告展示事件
     */
    protected void notifyShown(){
        if (listener != null) {
            listener.onAdShown(this);
        }
    }
}
