/*
 * Reports which app store to name to the user by asking OnBoardingManager whether this is the ONE
 * store build and otherwise naming Google Play; getInstance is a lazily built, unsynchronized
 * singleton with no state.
 */
package com.ralvarel.english.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.OnBoardingManager;

public class MarketManager {

    private static MarketManager mInstance;

    public static MarketManager getInstance(){
        if(mInstance == null){
            mInstance = new MarketManager();
        }
        return mInstance;
    }

    /**
     * Static, so callers need no instance from getInstance.
     */
    public static String getMarketDisplay(Context mContext){
        if(OnBoardingManager.getInstance(mContext).isOneStoreVersion()){
            return "ONEstore";
        }else {
            return "Google Play Store";
        }
    }
}
