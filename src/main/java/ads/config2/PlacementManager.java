/*
 * Keeps one shared list of placements built from an AdConfigEntity and looks them up by type. init
 * clears the list in place and turns each configured ad unit into an ad through the AdManager's
 * factory. It then copies the unit's fields onto each ad and sorts every placement's ads.
 * getPlacement returns the first placement whose type matches.
 */
package ads.config2;

import android.text.TextUtils;

import ads.mediation.bidding.core.AdManager;
import ads.base.BaseAd;

import com.future.library.ads.entity.AdConfigEntity;
import com.future.library.ads.entity.AdPlacementEntity;
import com.future.library.ads.entity.AdUnitEntity;

import java.util.ArrayList;
import java.util.Collections;

public class PlacementManager {
    public ArrayList<Placement> placements = new ArrayList<>();
    private static PlacementManager instance;
    /**
     * Set true at the end of the first init that finishes and never cleared; an init that throws
     * partway leaves it unchanged.
     */
    private static boolean initialized;
    private PlacementManager()
    {

    }

    /**
     * Empties the existing list instead of replacing it, so any code holding a reference to the
     * placements list sees it empty.
     */
    private static void clearPlacements()
    {
        if(instance != null)
        {
            if(instance.placements.size() != 0) {
                instance.placements.clear();
            }
        }
    }

    public static PlacementManager getInstance()
    {
        if(instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    instance = new PlacementManager();
                }
            }
        }
        return instance;
    }

    public static void init(AdConfigEntity config)
    {
        clearPlacements();
        getInstance();
        for(AdPlacementEntity adPlacement : config.placementArray)
        {
            Placement placement = new Placement();
            placement.type = adPlacement.placementType;
            getInstance().placements.add(placement);
            for(AdUnitEntity adUnit: adPlacement.adStack) {
                BaseAd ad = AdManager.getInstance().adFactory.createAd(adUnit, adPlacement.placementType);
                // A unit the factory cannot build is skipped, so a placement may end up with no
                // ads.
                if(ad == null)
                {
                    continue;
                }
                // An empty id keeps whatever adUnitId the ad object already has.
                if(!TextUtils.isEmpty(adUnit.adUnitId))
                {
                    ad.adUnitId = adUnit.adUnitId;
                }
                ad.adPlatform = adUnit.adPlatform;
                ad.priority = adUnit.adPriority;
                ad.adExtra = adUnit.adUnitType;
                ad.placementType = adPlacement.placementType;
                placement.ads.add(ad);
            }
            Collections.sort(placement.ads, BaseAd::compareTo);
        }
        PlacementManager.initialized = true;
    }

    /**
     * placementType must be non-null, since equals is called on it. When types repeat, the earlier
     * placement wins, and no match gives null.
     */
    public Placement getPlacement(String placementType)
    {
        for(Placement placement: placements)
        {
            if(placementType.equals(placement.type))
            {
                return placement;
            }
        }
        return null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
