/*
 * Callbacks a lock-screen host offers to content loaders. The loaders hold it after
 * setScreenContentsLoaderRequest and call it to unlock, finish the activity, load native and A/B
 * test banners, toggle top and bottom bars and change orientation.
 */
package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.annotation.IntDef;

import com.lantatix.finead.FineADListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ScreenContentsLoaderRequest
{


    /**
     * Source-retained IntDef, so only lint limits callers to VISIBLE or GONE; nothing checks
     * values at run time.
     */
    @Retention (RetentionPolicy.SOURCE)
    @IntDef ({View.VISIBLE, View.GONE})
    @interface Visibility {}

    @Retention (RetentionPolicy.SOURCE)
    @IntDef ({ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT})
    @interface ScreenOrientation {}

    void doUnlockForAD ();

    boolean doLoadNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener);

    boolean doLoadSubNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener);

    void doActivityFinish ();

    void doUnlockClick (Intent intent, boolean isFromLink);

    void setVisibleTopAndBottom (@Visibility int visibility);

    void doSetRightTopView (View v);

    void setTypeface(View v);

    void updateScreenOrientation (@ScreenOrientation int orientation);
    
    void doLoadABTestBanner ();
    boolean doLoadABTestNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener);
    
    void doShowBannerAD ();
    void doHideBannerAD ();
}
