package com.future.library.ads.entity;

/**
 * adConfig.json as Gson reads it. version and appVersionNeeded are compared with org.json before
 * this is read.
 */
public class AdConfigFile {
    public int version;
    public String appVersionNeeded;
    public AdConfigEntity adConfig;
}
