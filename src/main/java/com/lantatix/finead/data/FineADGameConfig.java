/*
 * Serializable holder of the user id for the game screens; userID stays null until setUserID is
 * called.
 */
package com.lantatix.finead.data;

import java.io.Serializable;

/**
 * Settings of the mini-game list and launcher: the user the games are played for.
 */
public class FineADGameConfig implements Serializable {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
