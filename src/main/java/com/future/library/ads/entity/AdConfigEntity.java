package com.future.library.ads.entity;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The placements and the free-form uxConfig object, which ConfigController keeps as JSON text.
 */
public class AdConfigEntity {
    public List<AdPlacementEntity> placementArray;
    public JsonObject uxConfig;
}
