/*
 * Stand-in for the Unity Ads SDK (not available here): only the members the app calls. Initialisation
 * succeeds for a non-empty game id, a load succeeds for a non-empty placement once initialised, and a
 * show plays (start, complete) an ad built from the request; anything else fails through the
 * listener, so both paths run. No ad network is contacted.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * Player metadata (the server id rewards go to), kept until the next commit.
 */
public class PlayerMetaData {
    private static String committedServerId;
    private String serverId;

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void commit() {
        // Only keeps the id in memory here, while Unity's commit passes it to the SDK.
        committedServerId = serverId;
    }
}
