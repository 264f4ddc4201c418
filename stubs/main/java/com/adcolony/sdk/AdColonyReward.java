/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final int rewardAmount;
    private final String rewardName;
    private final boolean success;
    private final String zoneID;

    AdColonyReward(int rewardAmount, String rewardName, boolean success, String zoneID) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.success = success;
        this.zoneID = zoneID;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public boolean success() {
        return success;
    }

    public String getZoneID() {
        return zoneID;
    }
}
