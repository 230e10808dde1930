package ads.mediation.bidding.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads.base.BannerAdBase;
import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.config2.AdFactory;
import ads.config2.Placement;
import ads.config2.PlacementManager;
import ads.mediation.bidding.core.listener.AdEventListener;
import app.ads.applovin.ApplovinInterstitialAd;
import app.ads.applovin.ApplovinRewardedAd;

import com.app.ads.core.listener.AdShowListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.telnelin.numbermatch.ads.PreloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad stack's one manager. Its config half holds the app context and the factory that
 * PlacementManager builds the ads with; its bidding half hands a screen the best ad of a placement
 * and passes that ad's events on to the screen's listener.
 */
public class AdManager {

    /** How a bid started by PreloadManager.preload ends: maxBid is the highest price that bid. */
    public interface BiddingListener {
        void onBiddingResult(String placement, boolean success, int maxBid);
    }

    private static AdManager instance;
    private static Context context;
    public AdFactory adFactory;

    /** The screen listener each placement's ads report to: the one of the latest loadBidding. */
    private static final Map<String, AdEventListener> screenListeners = new HashMap<>();
    /** The loads loadBidding waits for, one per placement. */
    private static final Map<String, Request> requests = new HashMap<>();
    /** Each ad object's one listener, which tells PreloadManager, the request and the screen. */
    private static final Map<BaseAd, Relay> relays = new IdentityHashMap<>();
    /** The last screen seen, for the networks that load only with an Activity (AppLovin). */
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);

    protected AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** Called once at start-up, before ConfigController reads the config; drops any earlier bids. */
    public static void init(Context appContext, AdFactory factory) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        getInstance().adFactory = factory;
        screenListeners.clear();
        requests.clear();
        relays.clear();
        lastActivity = new WeakReference<>(null);
        PreloadManager.getInstance().reset();
    }

    /**
     * Gives listener the placement's ad: with useReadyAd the best one already loaded, else the
     * ads are loaded by price until one loads (a banner loads into container). The ad's later
     * events (shown, clicked, reward, closed) go to listener too; onFailed when none loads.
     * showOnLoad shows a loaded interstitial or rewarded ad in the container's activity at once.
     */
    public static void loadBidding(Context context, String placement, ViewGroup container,
                                   AdEventListener listener, boolean useReadyAd, boolean showOnLoad) {
        final AdEventListener screen = listener != null ? listener : new AdEventListener();
        Activity activity = activityOf(container);
        if (activity != null) {
            lastActivity = new WeakReference<>(activity);
        }
        screen.onStarted();
        screenListeners.put(placement, screen);
        requests.remove(placement);
        Placement found = placement == null ? null : PlacementManager.getInstance().getPlacement(placement);
        if (found == null || found.ads.isEmpty()) {
            post(() -> {
                if (screenListeners.get(placement) == screen) screen.onFailed(null);
            });
            return;
        }
        Request request = new Request(placement, screen, context, container, new ArrayList<>(found.ads), showOnLoad);
        requests.put(placement, request);
        if (useReadyAd) {
            for (BaseAd ad : found.ads) {
                if (ad instanceof InterAdBase && ad.isReady()) {
                    attach(ad, activity);
                    request.current = ad;
                    post(() -> request.loaded(ad));
                    return;
                }
            }
        }
        request.next();
    }

    /** The placement's screen hears nothing more: its bids and loads go on for the next screen. */
    public static void cancelBidding(String placement) {
        screenListeners.remove(placement);
        requests.remove(placement);
        PreloadManager.getInstance().cancel(placement);
    }

    /**
     * Readies an ad to load: sets its one listener and, for AppLovin, the activity it loads in.
     * Returns false when it cannot load (an AppLovin ad with no screen open).
     */
    public static boolean prepare(BaseAd ad, Activity activity) {
        if (activity == null) {
            Activity last = lastActivity.get();
            if (last != null && !last.isFinishing() && !last.isDestroyed()) activity = last;
        }
        attach(ad, activity);
        return activity != null || !(ad instanceof ApplovinInterstitialAd || ad instanceof ApplovinRewardedAd);
    }

    private static void attach(BaseAd ad, Activity activity) {
        Relay relay = relays.get(ad);
        if (relay == null) {
            relay = new Relay(ad);
            relays.put(ad, relay);
        }
        ad.setListener(relay);
        if (activity != null) {
            if (ad instanceof ApplovinInterstitialAd) ((ApplovinInterstitialAd) ad).setActivity(activity);
            if (ad instanceof ApplovinRewardedAd) ((ApplovinRewardedAd) ad).setActivity(activity);
        }
    }

    private static Activity activityOf(View view) {
        Context c = view == null ? null : view.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One loadBidding: the placement's ads, tried in price order. */
    private static class Request {
        final String placement;
        final AdEventListener screen;
        final Context context;
        final ViewGroup container;
        final List<BaseAd> ads;
        final boolean showOnLoad;
        int index;
        BaseAd current;

        Request(String placement, AdEventListener screen, Context context, ViewGroup container,
                List<BaseAd> ads, boolean showOnLoad) {
            this.placement = placement;
            this.screen = screen;
            this.context = context;
            this.container = container;
            this.ads = ads;
            this.showOnLoad = showOnLoad;
        }

        void next() {
            Activity activity = activityOf(container);
            while (index < ads.size()) {
                BaseAd ad = ads.get(index++);
                if (!prepare(ad, activity)) continue;
                current = ad;
                if (ad instanceof BannerAdBase) {
                    ((BannerAdBase) ad).loadAd(container != null ? container.getContext() : context, container);
                    return;
                }
                if (ad instanceof InterAdBase) {
                    if (ad.isReady()) {
                        post(() -> loaded(ad));
                    } else {
                        ((InterAdBase) ad).load(context);
                    }
                    return;
                }
            }
            final BaseAd last = current;
            requests.remove(placement);
            post(() -> {
                if (screenListeners.get(placement) == screen) screen.onFailed(last);
            });
        }

        void loaded(BaseAd ad) {
            if (requests.get(placement) != this || current != ad) return;
            requests.remove(placement);
            screen.onLoaded(ad);
            Activity activity = activityOf(container);
            if (showOnLoad && activity != null && ad instanceof InterAdBase) {
                ((InterAdBase) ad).showAd(activity);
            }
        }

        void failed(BaseAd ad) {
            if (requests.get(placement) == this && current == ad) next();
        }
    }

    /** Passes one ad's events on: load answers to PreloadManager and the request, the rest to the screen. */
    private static class Relay implements AdShowListener {
        final BaseAd ad;

        Relay(BaseAd ad) {
            this.ad = ad;
        }

        private AdEventListener screen() {
            return ad.placementType == null ? null : screenListeners.get(ad.placementType);
        }

        @Override
        public void onAdLoaded(BaseAd loaded) {
            PreloadManager.getInstance().onAdAnswered(ad);
            Request request = requests.get(ad.placementType);
            if (request != null) request.loaded(ad);
        }

        @Override
        public void onAdFailed(BaseAd failed) {
            PreloadManager.getInstance().onAdAnswered(ad);
            Request request = requests.get(ad.placementType);
            if (request != null) request.failed(ad);
        }

        @Override
        public void onAdShown(BaseAd shown) {
            AdEventListener screen = screen();
            if (screen != null) screen.onShown(ad);
        }

        @Override
        public void onAdClicked(BaseAd clicked) {
            AdEventListener screen = screen();
            if (screen != null) screen.onClicked(ad);
        }

        @Override
        public void onAdClosed(BaseAd closed) {
            AdEventListener screen = screen();
            if (screen != null) screen.onClosed(ad);
        }

        /** Comes right after onAdShown from the rewarded ads: already told. */
        @Override
        public void onAdShowing() {
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            AdEventListener screen = screen();
            if (screen != null) screen.onRewarded(rewardItem);
        }
    }
}
