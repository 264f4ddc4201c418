/*
 * Base class for one ad platform. Subclasses override the load and show hooks for the formats they
 * support, and every hook left as it is reports ERROR_NOT_SUPPORTED. load and show choose the hook
 * from mADFormat, so setup must be called first. Results travel back only through the notify
 * methods, which log and forward to the OnLoaderListener. destroy clears that listener, so
 * platform callbacks arriving later reach no one. The helpers read the platform setting JSON, find
 * the hosting Activity, build the native template and show the exit dialog.
 */
package com.lantatix.finead.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.view.FineADNativeBinder;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finead.view.style.FineADCPIStyle;
import com.lantatix.finead.view.style.FineADNativeStyle;

/**
 * One ad platform's loader. FineADManager sets it up for a format (banner, close, interstitial, CPI,
 * reward), calls load(); the platform answers with notifyResultSuccess / notifyResultFailed, and
 * the manager then calls show(). A format the platform does not support fails with
 * ERROR_NOT_SUPPORTED.
 */
public abstract class FineADLoader {

    public static final int FORMAT_BANNER = 0;
    public static final int FORMAT_CLOSE = 1;
    public static final int FORMAT_INTERSTITIAL = 2;
    public static final int FORMAT_CPI = 3;
    public static final int FORMAT_REWARD = 4;

    /** mADSize: 320x50 banner. */
    public static final int SIZE_BANNER = 0;
    /** mADSize: 300x250 (wide) banner. */
    public static final int SIZE_WIDE = 1;

    public static final int ERROR_NOT_SUPPORTED = 11;

    /**
     * Hears a loader's results and events (FineADManager).
     */
    public interface OnLoaderListener {
        void onLoadResult(FineADLoader loader, boolean isSuccess, int errorCode, String errorMessage);

        void onADClick(FineADLoader loader);

        void onADClosed(FineADLoader loader);
    }

    /**
     * May be an Activity or another context; getActivity unwraps it to find an Activity.
     */
    public Context mContext;
    /**
     * Platform settings taken from the placement configuration; getSettingValue treats null as
     * empty.
     */
    public JsonObject settingElement;
    public int mADFormat = FORMAT_BANNER;
    public int mADSize = SIZE_BANNER;
    /** 0 banner, else native. */
    public int mADType = 0;
    public FineADView fineADView;
    /**
     * Looks up resources by name: the native template layout, its view ids and the exit dialog
     * texts.
     */
    public ResourceLoader NR;
    public String externalIP;
    public boolean isStopLoading = false;
    public FineADRequest fineADRequest;

    /**
     * The configuration key this loader was created for, for example "criteo";
     * getPlatformCodeOrigin returns it unchanged.
     */
    private final String platformCode;
    private FineADListener fineADListener;
    /**
     * Cleared by destroy, after which every notify method only logs.
     */
    private OnLoaderListener loaderListener;

    public FineADLoader(Context context, JsonObject settingElement, String platformCode) {
        this.mContext = context;
        this.settingElement = settingElement;
        this.platformCode = platformCode;
        this.NR = ResourceLoader.createInstance(context);
        // A non-null default with an empty placement, so getFineADPlacement and the other request
        // getters work before setup.
        this.fineADRequest = new FineADRequest("");
    }

    /**
     * Called by FineADManager before load().
     */
    public void setup(int format, int size, FineADRequest request, FineADView adView, FineADListener listener, OnLoaderListener loaderListener) {
        this.mADFormat = format;
        this.mADSize = size;
        // request, adView and the listeners are stored as given; the request getters below guard
        // against a null request.
        this.fineADRequest = request;
        this.fineADView = adView;
        this.fineADListener = listener;
        this.loaderListener = loaderListener;
    }

    public void load() {
        log("load format " + mADFormat + " size " + mADSize);
        // For example, format 0 with size 1 calls loadWide, and format 0 with any other size calls
        // loadBanner. An unknown format fails right away, and that failure reaches the listener
        // before load returns.
        switch (mADFormat) {
            case FORMAT_BANNER:
                if (mADSize == SIZE_WIDE) loadWide();
                else loadBanner();
                break;
            case FORMAT_CLOSE:
                loadClose();
                break;
            case FORMAT_INTERSTITIAL:
                loadInterstitial();
                break;
            case FORMAT_CPI:
                loadCPI();
                break;
            case FORMAT_REWARD:
                loadReward();
                break;
            default:
                notifyResultFailed(ERROR_NOT_SUPPORTED);
        }
    }

    public void show() {
        // A banner of either size uses showBanner. An unknown format does nothing here, whereas
        // load reports a failure for it.
        switch (mADFormat) {
            case FORMAT_BANNER:
                showBanner();
                break;
            case FORMAT_CLOSE:
                showClose();
                break;
            case FORMAT_INTERSTITIAL:
                showInterstitial();
                break;
            case FORMAT_CPI:
                showCPI();
                break;
            case FORMAT_REWARD:
                showReward();
                break;
        }
    }

    /**
     * Stops the loader: late answers are dropped and the platform's objects released.
     */
    public void destroy() {
        // Set before onDestroy, so code run during release already sees the stop.
        isStopLoading = true;
        // Cleared before onDestroy, so failures reported while releasing never reach the manager.
        loaderListener = null;
        try {
            // Exceptions from a platform's release are logged and swallowed, so destroy always
            // completes.
            onDestroy();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public void loadBanner() {
        // Every default load hook reports failure at once, so FineADManager moves straight on to
        // the next platform in the list.
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void loadWide() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void loadClose() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void loadInterstitial() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void loadCPI() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void loadReward() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    /**
     * Makes the ad view visible; loaders put their ad into fineADView.
     */
    public void showBanner() {
        // Only the visibility changes here; a null fineADView is skipped.
        if (fineADView != null) fineADView.setVisibility(View.VISIBLE);
    }

    public void showClose() {
        // The default show hooks report failure. For an interstitial shown through
        // doAfterShowInterstitialAD, FineADManager then runs the waiting action.
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void showInterstitial() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void showCPI() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void showReward() {
        notifyResultFailed(ERROR_NOT_SUPPORTED);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Override point for releasing platform objects; destroy calls it and catches what it throws.
     */
    public void onDestroy() {
    }

    /**
     * The platform setting (e.g. "zone_id"); "" when absent.
     */
    public String getSettingValue(String key) {
        // Returns "" for a null settings object, a missing key or a JSON null, so callers test for
        // empty rather than null. getAsString throws when the value is a nested object.
        if (settingElement == null) return "";
        JsonElement e = settingElement.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.getAsString();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The Activity the loader runs in, or null.
     */
    public Activity getActivity() {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity is found. An application context ends the walk, and the method returns null.
        Context c = mContext;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public String getPlatformCodeOrigin() {
        return platformCode;
    }

    public String getFineADPlacement() {
        // "" when no request is set.
        return fineADRequest == null ? "" : fineADRequest.getPlacement();
    }

    public FineADListener getFineADListener() {
        return fineADListener;
    }

    public boolean isLargeSizeBanner() {
        // false when no request is set.
        return fineADRequest != null && fineADRequest.isLargeSizeBanner();
    }

    public void setExternalIP(String externalIP) {
        this.externalIP = externalIP;
    }

    /**
     * The requested style, or the default CPI style.
     */
    public FineADNativeStyle getFineADNativeStyle() {
        // A new CPI style is created on every call when the request has none.
        if (fineADRequest != null && fineADRequest.getNativeStyle() != null) return fineADRequest.getNativeStyle();
        return new FineADCPIStyle();
    }

    public FineADNativeBinder getFineADNativeBinder() {
        // Binds the "finead_view_native_item" layout to its icon and name view ids.
        // getNativeADTemplateLayout inflates the layout taken from this binder, so the two always
        // match.
        return new FineADNativeBinder(NR.layout.get("finead_view_native_item"), NR.id.get("iv_ad_icon"), NR.id.get("tv_ad_name"));
    }

    /**
     * A new view of the native template layout (see getFineADNativeBinder).
     */
    public View getNativeADTemplateLayout() {
        // Inflated with a null parent, so the layout params in the XML root are not applied until
        // the view is added to a parent.
        return android.view.LayoutInflater.from(mContext).inflate(getFineADNativeBinder().getLayoutRcsID(), null);
    }

    /**
     * The user the reward is granted to: the device's advertising id.
     */
    public String getUserIdForReward() {
        return FineADConfig.getInstance(mContext).getGoogleADID();
    }

    /**
     * The exit dialog with the ad: "종료" finishes the activity, "취소" stays.
     */
    public void showCloseDialog(View adView) {
        final Activity activity = getActivity();
        // With no live Activity no dialog can be shown, and a failure with code 3 is reported
        // instead.
        if (activity == null || activity.isFinishing()) {
            notifyResultFailed(3);
            return;
        }
        // A view can have only one parent, so the ad view is detached from its current one first;
        // otherwise adding it to the dialog throws.
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        new AlertDialog.Builder(activity)
                .setView(adView)
                .setMessage(NR.getString("finead_close_message"))
                .setPositiveButton(NR.getString("finead_close_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons report the close, and only the positive one also finishes
                        // the activity.
                        notifyAdClosed();
                        activity.finish();
                    }
                })
                .setNegativeButton(NR.getString("finead_close_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyAdClosed();
                    }
                })
                .show();
    }

    public void log(String msg) {
        // Tagged "FineAD" and prefixed with the subclass name, for example "CriteoLoader : load
        // format 0 size 0".
        Log.d("FineAD", getClass().getSimpleName() + " : " + msg);
    }

    public void notifyResultSuccess() {
        log("notifyResultSuccess");
        // Success always carries code 0 and no message.
        if (loaderListener != null) loaderListener.onLoadResult(this, true, 0, null);
    }

    public void notifyResultFailed(int code) {
        notifyResultFailed(code, null);
    }

    public void notifyResultFailed(int code, String message) {
        // The message is appended only when it is non-empty; for example, code 11 with no message
        // logs "notifyResultFailed 11".
        log("notifyResultFailed " + code + (TextUtils.isEmpty(message) ? "" : " " + message));
        if (loaderListener != null) loaderListener.onLoadResult(this, false, code, message);
    }

    public void notifyADClick() {
        log("notifyADClick");
        if (loaderListener != null) loaderListener.onADClick(this);
    }

    public void notifyAdClosed() {
        log("notifyAdClosed");
        if (loaderListener != null) loaderListener.onADClosed(this);
    }

    public void notifyAdOpened() {
        // Opened, shown and reward events are only logged; no listener hears them.
        log("notifyAdOpened");
    }

    public void notifyADShow() {
        log("notifyADShow");
    }

    public void notifyUserEarnedReward(String rewardJson) {
        log("notifyUserEarnedReward " + rewardJson);
    }
}
