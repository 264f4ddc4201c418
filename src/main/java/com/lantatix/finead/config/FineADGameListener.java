/*
 * Receives the outcome of a game-list load. FineADGameClient reports success exactly when the list
 * is non-null.
 */
package com.lantatix.finead.config;

import com.lantatix.finead.data.FineADGame;

import java.util.ArrayList;

/**
 * Hears the mini-game list (null list when loading failed).
 */
public interface FineADGameListener {
    void onLoaded(boolean isSuccess, ArrayList<FineADGame> mGameList);
}
