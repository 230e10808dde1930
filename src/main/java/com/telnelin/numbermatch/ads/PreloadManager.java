package com.telnelin.numbermatch.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.base.BaseAd;
import ads.base.InterAdBase;
import ads.config2.Placement;
import ads.config2.PlacementManager;
import ads.mediation.bidding.core.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bids for a placement ahead of time: the placement's interstitial and rewarded ads priced above a
 * floor all load, and when each has answered the bid settles. It succeeds when an ad of the
 * placement is ready; maxBid is the highest price that took part. The result is kept as the
 * placement's record, so a later preload is answered from it until clearPreloadRecord.
 */
public class PreloadManager {
    private static PreloadManager instance;

    private final Map<String, Record> records = new HashMap<>();

    private static class Record {
        final String placement;
        final List<BaseAd> waitingFor = new ArrayList<>();
        final List<AdManager.BiddingListener> listeners = new ArrayList<>();
        boolean settled;
        boolean success;
        int maxBid;

        Record(String placement) {
            this.placement = placement;
        }
    }

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    /**
     * Starts a bid for placement among its ads priced above floorPrice (all of them for 0), or,
     * when the placement has a record, answers from it. listener (may be null) hears
     * onBiddingResult, always posted. A placement with no config has no bid.
     */
    public void preload(String placement, Context context, AdManager.BiddingListener listener, int floorPrice) {
        Record record = records.get(placement);
        if (record != null) {
            if (listener != null) {
                record.listeners.add(listener);
                if (record.settled) answer(record, listener);
            }
            return;
        }
        Placement found = placement == null ? null : PlacementManager.getInstance().getPlacement(placement);
        if (found == null) {
            return;
        }
        record = new Record(placement);
        records.put(placement, record);
        if (listener != null) {
            record.listeners.add(listener);
        }
        boolean anyBidder = false;
        for (BaseAd ad : new ArrayList<>(found.ads)) {
            if (!(ad instanceof InterAdBase) || (floorPrice > 0 && ad.priority <= floorPrice)) {
                continue;
            }
            if (!AdManager.prepare(ad, null)) {
                continue;
            }
            anyBidder = true;
            record.maxBid = Math.max(record.maxBid, ad.priority);
            if (!ad.isReady()) {
                record.waitingFor.add(ad);
                ((InterAdBase) ad).load(context);
            }
        }
        // With no ad that can bid and none ready there is nothing to report: a failure would only
        // bring the same empty bid back at once.
        if (record.waitingFor.isEmpty() && (anyBidder || anyReady(found))) {
            settle(record);
        }
    }

    private static boolean anyReady(Placement placement) {
        for (BaseAd ad : placement.ads) {
            if (ad instanceof InterAdBase && ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the placement's record, so that the next preload bids again. */
    public void clearPreloadRecord(String placement) {
        records.remove(placement);
    }

    /** An ad of a bid has loaded or failed (from AdManager, which listens to every ad). */
    public void onAdAnswered(BaseAd ad) {
        Record record = ad.placementType == null ? null : records.get(ad.placementType);
        if (record != null && !record.settled && record.waitingFor.remove(ad) && record.waitingFor.isEmpty()) {
            settle(record);
        }
    }

    /** The placement's listeners hear nothing more (their screen is gone); the bid goes on. */
    public void cancel(String placement) {
        Record record = records.get(placement);
        if (record != null) {
            record.listeners.clear();
        }
    }

    /** Drops every record: the ad stack starts anew. */
    public void reset() {
        records.clear();
    }

    private void settle(Record record) {
        record.settled = true;
        Placement found = PlacementManager.getInstance().getPlacement(record.placement);
        record.success = found != null && anyReady(found);
        if (!record.success) {
            record.maxBid = 0;
        }
        for (AdManager.BiddingListener listener : new ArrayList<>(record.listeners)) {
            answer(record, listener);
        }
    }

    private void answer(Record record, AdManager.BiddingListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (record.listeners.remove(listener)) {
                listener.onBiddingResult(record.placement, record.success, record.maxBid);
            }
        });
    }
}
