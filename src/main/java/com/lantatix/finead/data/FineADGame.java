/*
 * Data record for one game entry, filled by Gson from the "games" array of the game-list answer,
 * so its field names must match the JSON keys exactly. It is Serializable, so it can travel in an
 * Intent or a Bundle.
 */
package com.lantatix.finead.data;

import java.io.Serializable;

/**
 * One mini game of the game list (from the game server).
 */
public class FineADGame implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String wideImage;
    /** The page that plays the game. */
    public String url;
    public String type;
    public boolean isNew;
    /** Played inside the host app (through the custom game listener) rather than the launcher. */
    public boolean isInappGame;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getWideImage() {
        return wideImage;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isInappGame() {
        return isInappGame;
    }
}
