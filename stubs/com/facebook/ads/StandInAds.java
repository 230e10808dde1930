// Stand-in for Meta Audience Network: the no-fill switch its ad stand-ins share (no such class in the SDK).
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class StandInAds {
    /** Placement ids that answer "no fill": a test's switch. */
    public static final Set<String> noFillPlacementIds = new HashSet<>();

    private StandInAds() {
    }
}
