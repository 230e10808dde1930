package app.ads.admob.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.base.BannerAdBase;

/**
 * A native ad laid out from getLayoutId(), whose call-to-action button subclasses bind in
 * bindViews. It shows in its container as a banner does.
 */
public abstract class ButtonAdBase extends BannerAdBase {
    private View adView;

    protected abstract int getLayoutId();

    /** Whether the ad reloads itself while on screen. */
    protected boolean isAutoRefreshEnabled() {
        return true;
    }

    /** Binds the ad's views once the layout is inflated. */
    protected void bindViews(Context context, View v) {
    }

    @Override
    public void loadView(Context context, ViewGroup container) {
        adView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        bindViews(context, adView);
        show(container);
    }

    @Override
    public View getView() {
        return adView;
    }
}
