/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    String userID;
    /**
     * Only stored in this stub; AdColony keeps the screen awake during ads.
     */
    boolean keepScreenOn;

    public AdColonyAppOptions setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }

    public String getUserID() {
        return userID;
    }
}
