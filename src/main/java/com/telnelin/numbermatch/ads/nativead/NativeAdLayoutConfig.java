/*
 * Supplies the A/B-test settings for a native ad: accept reads the layout type, button style and
 * button color from a ConfigVisitor, and initLayouts registers two AdMob layouts under variants 0
 * and 1, with layout one as the fallback.
 */
package com.telnelin.numbermatch.ads.nativead;

import ads.config.AbTestUpdateBtnConfig;
import ads.config.ConfigVisitor;

import free.elemob.classic.number.match.puzzle.games.R;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLayoutConfig extends AbTestUpdateBtnConfig {

    @Override
    public void accept(ConfigVisitor visitor) {
        setLayoutType(visitor.getInt("callReceiveNativeLayout"));
        setButtonStyle(visitor.getInt("callReceiveNativeAnimationDuration"));
        setButtonColor(visitor.getString("callReceiveNativeButtonColor"));
    }

    @Override
    protected void initLayouts(Map<String, Map<Object, Integer>> abTestLayout, Map<String, Integer> defaultAdLayout) {
        Map<Object, Integer> admobLayouts = new HashMap<>();
        // The keys autobox to Integer, so a lookup with a Long or String variant will not match
        // them.
        admobLayouts.put(0, R.layout.view_admob_native_one);
        admobLayouts.put(1, R.layout.view_admob_native_two);
        abTestLayout.put("admob", admobLayouts);
        defaultAdLayout.put("admob", R.layout.view_admob_native_one);
    }
}
