/*
 * Immutable record that FineADManager passes to FineADListener.onADLoaded once a banner or CPI
 * slot has loaded and shown its ad. The loader inside is the one whose load succeeded, and the
 * view is the slot's FineADView.
 */
package com.lantatix.finead.data;

import com.lantatix.finead.loader.FineADLoader;
import com.lantatix.finead.view.FineADView;

/**
 * A loaded ad: the placement, the loader (platform) that filled it and the view showing it.
 */
public class FineADData {
    private final String placement;
    private final FineADLoader loader;
    private final FineADView adView;

    public FineADData(String placement, FineADLoader loader, FineADView adView) {
        this.placement = placement;
        this.loader = loader;
        this.adView = adView;
    }

    public String getPlacement() {
        return placement;
    }

    public FineADLoader getLoader() {
        return loader;
    }

    public FineADView getAdView() {
        return adView;
    }
}
