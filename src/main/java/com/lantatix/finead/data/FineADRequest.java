/*
 * Per-load request that FineADManager builds from a placement alone and hands to each loader
 * through setup. The placement is fixed at construction. The other values keep their defaults:
 * getExtraData returns null for every key, the large-banner wish is false and the style is null,
 * which FineADLoader.getFineADNativeStyle turns into a CPI style.
 */
package com.lantatix.finead.data;

import com.lantatix.finead.view.style.FineADNativeStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * What the caller asked for with an ad: the placement, and the extra values, large-banner wish and
 * native style the loaders read (none of them is set by the current callers, so loaders take their
 * defaults).
 */
public class FineADRequest {
    private final String placement;
    private final Map<String, String> extraData = new HashMap<>();
    private boolean largeSizeBanner;
    private FineADNativeStyle nativeStyle;

    public FineADRequest(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * null when the value was not given.
     */
    public String getExtraData(String key) {
        return extraData.get(key);
    }

    public boolean isLargeSizeBanner() {
        return largeSizeBanner;
    }

    public FineADNativeStyle getNativeStyle() {
        return nativeStyle;
    }
}
