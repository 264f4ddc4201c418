/*
 * The Builder collects what a screen wants, and build creates the manager and starts it at once.
 * start finds or creates the FineADView, makes one AdSlot for each requested ad, makes sure the ad
 * configuration is present (fetching it first if needed), and then starts every slot. Each AdSlot
 * works through its placement's platform list one loader at a time and handles that loader's
 * callbacks on the main thread. Banner and CPI slots show as soon as they load; close and
 * interstitial slots wait as ready until showCloseAD or doAfterShowInterstitialAD shows them.
 */
package com.lantatix.finead.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.loader.AdcolonyLoader;
import com.lantatix.finead.loader.CriteoLoader;
import com.lantatix.finead.loader.FineADLoader;
import com.lantatix.finead.loader.FineCPILoader;
import com.lantatix.finead.loader.UnityADSLoader;
import com.lantatix.finead.view.FineADView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a screen's ads. For each placement asked for, the platforms the ad configuration lists are
 * tried in order until one fills it; a banner is then shown in the screen's FineADView and the
 * listener hears onADLoaded, or onADFailed when none fills it. With showAd(false) (e.g. the full
 * version) nothing is loaded and the ad view stays hidden.
 */
public class FineADManager {

    /**
     * The close slot always uses this placement; unlike the interstitial placement, it cannot be
     * changed.
     */
    public static final String PLACEMENT_CLOSE = "close";
    public static final String PLACEMENT_INTERSTITIAL = "interstitial";

    /** No FineADView to show the banner in. */
    public static final int ERROR_NO_VIEW = 102;

    public static class Builder {
        private Context context;
        private Activity activity;
        private View adParentView;
        private boolean showAd = true;
        private String bannerPlacement;
        private boolean isWideBanner;
        private FineADListener bannerListener;
        private boolean loadCloseAd;
        private boolean loadInterstitialAD;
        /**
         * Default placement, replaced by setInterstitialADPlacemenet.
         */
        private String interstitialPlacement = PLACEMENT_INTERSTITIAL;

        public Builder(Activity activity) {
            this.activity = activity;
            this.context = activity;
        }

        public Builder(Activity activity, View adParentView) {
            this.activity = activity;
            this.context = activity;
            this.adParentView = adParentView;
        }

        /**
         * Walks the wrapper contexts to find the hosting Activity; activity stays null for a view
         * whose context has no Activity behind it.
         */
        public Builder(View adParentView) {
            this.context = adParentView.getContext();
            this.adParentView = adParentView;
            Context c = context;
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) activity = (Activity) c;
        }

        public Builder(Fragment fragment) {
            this.activity = fragment.getActivity();
            this.context = activity != null ? activity : fragment.getContext();
            // The fragment's view is null before its view has been created; findAdView then
            // searches the Activity's content view instead.
            this.adParentView = fragment.getView();
        }

        public Builder showAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public Builder loadBannerAd(boolean isLoad, String placement, FineADListener listener) {
            // A later banner call overrides an earlier one because there is only one banner slot.
            // A call with isLoad false leaves the earlier choice in place; for example,
            // loadBannerAd(true, "main", l) followed by loadWideBannerAd(false, ...) keeps the
            // normal banner.
            if (isLoad) {
                bannerPlacement = placement;
                bannerListener = listener;
                isWideBanner = false;
            }
            return this;
        }

        public Builder loadWideBannerAd(boolean isLoad, String placement, FineADListener listener) {
            if (isLoad) {
                bannerPlacement = placement;
                bannerListener = listener;
                isWideBanner = true;
            }
            return this;
        }

        public Builder loadCloseAd(boolean isLoad) {
            loadCloseAd = isLoad;
            return this;
        }

        public Builder loadInterstitialAD(boolean isLoad) {
            loadInterstitialAD = isLoad;
            return this;
        }

        public Builder setInterstitialADPlacemenet(String placement) {
            interstitialPlacement = placement;
            return this;
        }

        public FineADManager build() {
            FineADManager manager = new FineADManager(this);
            // Loading begins inside build, so every option must be set before it is called.
            manager.start();
            return manager;
        }
    }

    private final Context context;
    private final Builder builder;
    /**
     * Moves loader callbacks from platform threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Slots are added in the order banner, close, interstitial, and loadSlots starts them in that
     * order.
     */
    private final List<AdSlot> slots = new ArrayList<>();
    private AdSlot bannerSlot;
    private AdSlot closeSlot;
    private AdSlot interstitialSlot;

    private FineADManager(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
    }

    private void start() {
        FineADView adView = findAdView();
        if (!builder.showAd) {
            // With ads off, a view found by the search is hidden, no slot is made and no listener
            // is ever called.
            if (adView != null) adView.setVisibility(View.GONE);
            return;
        }

        if (builder.bannerPlacement != null) {
            bannerSlot = new AdSlot(builder.bannerPlacement, FineADLoader.FORMAT_BANNER,
                    builder.isWideBanner ? FineADLoader.SIZE_WIDE : FineADLoader.SIZE_BANNER, adView, builder.bannerListener);
            slots.add(bannerSlot);
        }
        if (builder.loadCloseAd) {
            // The close slot always asks for SIZE_WIDE and has no view or listener, so its
            // failures are silent.
            closeSlot = new AdSlot(PLACEMENT_CLOSE, FineADLoader.FORMAT_CLOSE, FineADLoader.SIZE_WIDE, null, null);
            slots.add(closeSlot);
        }
        if (builder.loadInterstitialAD) {
            interstitialSlot = new AdSlot(builder.interstitialPlacement, FineADLoader.FORMAT_INTERSTITIAL, FineADLoader.SIZE_BANNER, null, null);
            slots.add(interstitialSlot);
        }
        // With no ad requested, the configuration is not fetched.
        if (slots.isEmpty()) return;

        if (FineADConfig.getInstance(context).hasConfig()) {
            loadSlots();
        } else {
            FineAD.updateConfig(context, new FineAD.OnConfigUpdateListener() {
                @Override
                public void onUpdated(boolean isSuccess) {
                    if (isSuccess) {
                        loadSlots();
                    } else {
                        // Only the banner slot has a listener, so only it reports ERROR_NO_CONFIG
                        // to the caller.
                        for (AdSlot slot : slots) slot.fail(FineADError.ERROR_NO_CONFIG, "no ad configuration");
                    }
                }
            });
        }
    }

    private void loadSlots() {
        for (AdSlot slot : slots) slot.start();
    }

    /**
     * Shows the interstitial when one is loaded and runs after once it closes (or fails to show);
     * runs after at once when none is loaded.
     */
    public void doAfterShowInterstitialAD(AppCompatActivity activity, Runnable after) {
        AdSlot slot = interstitialSlot;
        if (slot != null && slot.isReady && slot.loader != null) {
            // isReady is cleared before show, so a second call cannot show the same ad again.
            // afterClose is set before show, so a close or failure reported during show still
            // finds it.
            slot.isReady = false;
            slot.afterClose = after;
            slot.loader.show();
        } else if (after != null) {
            // When no interstitial was requested, none has loaded yet, or it was already shown,
            // after runs at once on the calling thread.
            after.run();
        }
    }

    /**
     * Shows the loaded close ad (the exit dialog with an ad); false when none is loaded.
     */
    public boolean showCloseAD() {
        AdSlot slot = closeSlot;
        if (slot == null || !slot.isReady || slot.loader == null) return false;
        // Cleared before show, so the same close ad cannot be shown twice.
        slot.isReady = false;
        slot.loader.show();
        return true;
    }

    private FineADView findAdView() {
        // Search order: the given parent view, otherwise the Activity's content view. The first
        // FineADView found depth-first is used. Failing that, a new FineADView is added to the
        // parent view when it is a ViewGroup, or, when there is no parent view, to the view with
        // the id "fl_adview_banner".
        View root = builder.adParentView;
        if (root == null && builder.activity != null) {
            root = builder.activity.findViewById(android.R.id.content);
        }
        if (root == null) return null;
        FineADView found = findAdView(root);
        if (found != null) return found;

        ViewGroup container = null;
        if (builder.adParentView instanceof ViewGroup) {
            container = (ViewGroup) builder.adParentView;
        } else if (builder.adParentView == null) {
            int id = ResourceLoader.createInstance(context).id.get("fl_adview_banner");
            // An id of 0 is treated as not found, so no container is looked up.
            View v = id == 0 ? null : root.findViewById(id);
            if (v instanceof ViewGroup) container = (ViewGroup) v;
        }
        if (container == null) return null;
        FineADView adView = new FineADView(context);
        // Full width and content height, added as the container's last child.
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    /**
     * Depth-first in child order: a FineADView nested inside an earlier child is found before a
     * later sibling.
     */
    private static FineADView findAdView(View view) {
        if (view instanceof FineADView) return (FineADView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FineADView found = findAdView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private FineADLoader createLoader(String platform, JsonObject setting) {
        // The Activity is preferred as the loader's context so getActivity and the dialogs can
        // find it. An unknown platform name returns null, and AdSlot.next skips that entry.
        Context loaderContext = builder.activity != null ? builder.activity : context;
        switch (platform) {
            case "adcolony":
                return new AdcolonyLoader(loaderContext, setting, platform);
            case "criteo":
                return new CriteoLoader(loaderContext, setting, platform);
            case "unityads":
                return new UnityADSLoader(loaderContext, setting, platform);
            case "fine_cpi":
                return new FineCPILoader(loaderContext, setting, platform);
            default:
                return null;
        }
    }

    /**
     * One placement being filled: the platforms are tried in order.
     */
    private class AdSlot implements FineADLoader.OnLoaderListener {
        final String placement;
        final int format;
        final int size;
        final FineADView adView;
        final FineADListener listener;
        /**
         * The placement's platform list from the configuration; a null or empty list leads
         * straight to failure.
         */
        JsonArray platforms;
        /**
         * Index of the next entry to try. It only grows, so a slot never retries an entry.
         */
        int index = 0;
        FineADLoader loader;
        /**
         * True while a loaded close or interstitial ad waits to be shown.
         */
        boolean isReady;
        /**
         * Set once the slot has succeeded or given up; because of it, fail reports at most once.
         */
        boolean isDone;
        /**
         * The action waiting for the interstitial to close; it is cleared before it runs, so it
         * runs once.
         */
        Runnable afterClose;
        /**
         * Reported when the list runs out. It holds the last platform error, or these defaults
         * when no loader ever reported one.
         */
        int lastErrorCode = FineADError.ERROR_NO_PLACEMENT;
        String lastErrorMessage = "no platform for placement";

        AdSlot(String placement, int format, int size, FineADView adView, FineADListener listener) {
            this.placement = placement;
            this.format = format;
            this.size = size;
            this.adView = adView;
            this.listener = listener;
        }

        void start() {
            // A banner needs a view to show in, so it fails before any platform is tried.
            if (format == FineADLoader.FORMAT_BANNER && adView == null) {
                fail(ERROR_NO_VIEW, "no FineADView");
                return;
            }
            platforms = FineADConfig.getInstance(context).getPlacementPlatforms(placement);
            next();
        }

        void next() {
            // Destroying the previous loader clears its listener, so its late callbacks are
            // ignored.
            if (loader != null) {
                loader.destroy();
                loader = null;
            }
            // For example, with the list [unknown, criteo], the unknown entry gives null and is
            // skipped, and criteo is loaded. If criteo then fails, onLoadResult calls next again,
            // the index is 2, and the slot fails with criteo's error.
            while (platforms != null && index < platforms.size()) {
                JsonElement item = platforms.get(index++);
                try {
                    JsonObject o = item.getAsJsonObject();
                    String platform = o.get("platform").getAsString();
                    // A missing "setting" gives an empty object, so getSettingValue returns "" for
                    // every key.
                    JsonObject setting = o.has("setting") ? o.getAsJsonObject("setting") : new JsonObject();
                    FineADLoader l = createLoader(platform, setting);
                    if (l == null) continue;
                    loader = l;
                    // Each loader gets a fresh request for the placement and this slot as its
                    // OnLoaderListener.
                    l.setup(format, size, new FineADRequest(placement), adView, listener, this);
                    // load may report its result before it returns and so re-enter onLoadResult;
                    // loader is already assigned, so that result is accepted.
                    l.load();
                    return;
                } catch (Exception e) {
                    // A malformed entry is logged, and the loop moves on to the next one.
                    Logger.printStackTrace(e);
                }
            }
            fail(lastErrorCode, lastErrorMessage);
        }

        void fail(int code, String message) {
            // With no listener (the close and interstitial slots), a failure only hides the view,
            // if there is one.
            if (isDone) return;
            isDone = true;
            if (adView != null) adView.setVisibility(View.GONE);
            if (listener != null) listener.onADFailed(new FineADError(code, message));
        }

        @Override
        public void onLoadResult(final FineADLoader from, final boolean isSuccess, final int errorCode, final String errorMessage) {
            // Platforms may answer on their own threads; the ad views are touched on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadResult(from, isSuccess, errorCode, errorMessage);
                    }
                });
                return;
            }
            // && binds tighter than ||, so a result is dropped when it comes from a replaced
            // loader, or when the slot is finished with nothing waiting on it (not ready and no
            // pending afterClose). For example, a failure from a close ad that was already shown
            // is dropped, while a failure during a pending interstitial show goes through.
            if (from != loader || isDone && !isReady && afterClose == null) return;
            if (!isSuccess) {
                if (afterClose != null) {
                    // The loaded interstitial could not be shown: go on with what waited for it.
                    Runnable after = afterClose;
                    afterClose = null;
                    after.run();
                    return;
                }
                // A load failure: the error is kept for the final report, and the next platform is
                // tried.
                isReady = false;
                lastErrorCode = errorCode;
                lastErrorMessage = errorMessage;
                next();
                return;
            }
            // Banner and CPI ads are shown at once; the other formats wait as ready for
            // showCloseAD or doAfterShowInterstitialAD.
            if (format == FineADLoader.FORMAT_BANNER || format == FineADLoader.FORMAT_CPI) {
                from.show();
                // show() may have reported a failure and moved on to the next platform.
                if (from != loader || isDone) return;
                isDone = true;
                if (listener != null) {
                    // Both onADLoaded overloads are called, first with the full data and then with
                    // the view alone.
                    listener.onADLoaded(new FineADData(placement, from, adView));
                    listener.onADLoaded(adView);
                }
            } else {
                isDone = true;
                isReady = true;
            }
        }

        @Override
        public void onADClick(FineADLoader from) {
            // Every slot forwards clicks, but only the banner slot has a listener to hear them.
            if (listener != null) listener.onADClicked(from);
        }

        @Override
        public void onADClosed(FineADLoader from) {
            // Only a waiting interstitial action reacts to a close; a close ad's own close is not
            // passed on.
            if (afterClose != null) {
                Runnable after = afterClose;
                afterClose = null;
                after.run();
            }
        }
    }
}
