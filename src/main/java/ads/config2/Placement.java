/*
 * Holds one placement's type and its ads, which PlacementManager fills and then sorts with
 * BaseAd.compareTo.
 */
package ads.config2;

import ads.base.BaseAd;

import java.util.ArrayList;

public class Placement {
    public String type;
    public ArrayList<BaseAd> ads = new ArrayList<>();
}
