package com.future.library.ads.entity;

import java.util.List;

/**
 * One placement the screens ask for by placementType, with its ad units.
 */
public class AdPlacementEntity {
    public String placementType;
    public List<AdUnitEntity> adStack;
}
