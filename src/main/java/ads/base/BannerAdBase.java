/*
 * Serves as the base for banner ads. loadAd delegates to loadView, and a subclass calls show once
 * its view is ready. show marks the banner shown, reports the load and attaches the view. The
 * container's tag records which ad holds it, and an ad of a different placementType is never put
 * in its place. isReady simply reports shown, and reset hides and empties the container.
 */
package ads.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Banner广告实现类均应继承这个基类
 *
 */
public abstract class BannerAdBase extends BaseAd{
    protected ViewGroup container;
    protected boolean shown;//是否已显示到窗口
    private final String logTag = "BannerAdBase";

    /**
     * 添加广告控件
     */
    public abstract void loadView(Context context, ViewGroup container);


    /**
     * 获取广告view，外部通过这个view添加view到window上
     *
     * @return 广告view
     */
    public abstract View getView();

    /**
     * 展示广告具体实现，默认为直接显示
     *
     * @param container
     */
    protected void show(ViewGroup container) {
        // shown is set first because attachToContainer returns early unless it is true.
        shown = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }

        attachToContainer(container);
    }

    /**
     * 可以在子类中覆写返回false，阻止添加到容器
     *
     * @return
     */
    protected boolean isAttachable() {
        return true;
    }

    public void setContainer(ViewGroup container){
        this.container = container;
    }

    /**
     * Always returns true, because the outcome arrives later through the listener.
     */
    public boolean loadAd(Context context, ViewGroup container) {
        this.loadView(context, container);
        return true;
    }

    private void attachToContainer(ViewGroup container) {
        if (container == null) {
            return;
        }

        // The container is recorded even when the attach is refused further on.
        setContainer(container);

        if (!shown) return;
        View adView = getView();
        if (adView == null) {
            return;
        }

        if (!isAttachable()) return;

        // The tag must be a BaseAd, or the cast throws ClassCastException. For example, a
        // container holding a "weatherDetail" ad keeps that ad when a banner of another
        // placementType tries to attach.
        if (container.getTag() != null) {
            BaseAd adShown = (BaseAd) container.getTag();
            if (!adShown.placementType.equals(placementType)) {
                return;
            }
        }

        // A View that already has a parent cannot be added elsewhere; addView would throw
        // IllegalStateException.
        removeFromParent();
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        // The tag marks this ad as the container's occupant for the placement check above.
        container.setTag(this);
    }

    @Override
    public void reset() {
        super.reset();
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
            container = null;
        }
        shown = false;
    }

    /**
     * 广告是否加载成功，根据展示状态来判断
     */
    @Override
    public boolean isReady() {
        return shown;
    }

    /**
     * 将广告从父布局上删除
     */
    protected void removeFromParent() {
        View view = getView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public ViewGroup getContainer() {
        return container;
    }
}
