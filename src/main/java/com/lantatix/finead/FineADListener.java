/*
 * Callbacks a FineADManager caller receives: two load notifications, one carrying the full ad data
 * and one carrying just the view, plus one for failure and one for a click. SimpleFineADListener
 * implements all four with empty bodies, so a subclass overrides only the calls it needs.
 */
package com.lantatix.finead;

import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.loader.FineADLoader;
import com.lantatix.finead.view.FineADView;

/**
 * What a caller of FineADManager hears about its ad.
 */
public interface FineADListener {

    /** The ad was loaded and shown; data names the placement, the platform loader and the view. */
    void onADLoaded(FineADData fineADData);

    /** The ad was loaded and shown in this view. */
    void onADLoaded(FineADView adView);

    /** No platform could fill the placement. */
    void onADFailed(FineADError fineADError);

    /** The user clicked the ad of this loader. */
    void onADClicked(FineADLoader fineADLoader);

    /**
     * A listener that does nothing, to override only the calls wanted.
     */
    class SimpleFineADListener implements FineADListener {
        @Override
        public void onADLoaded(FineADData fineADData) {
        }

        @Override
        public void onADLoaded(FineADView adView) {
        }

        @Override
        public void onADFailed(FineADError fineADError) {
        }

        @Override
        public void onADClicked(FineADLoader fineADLoader) {
        }
    }
}
