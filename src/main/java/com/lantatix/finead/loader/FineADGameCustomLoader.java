/*
 * Plain holder whose public fields the host app fills in directly. Nothing here checks them, so
 * the placement and the listener may be null, and gameTypes starts as an empty list rather than
 * null.
 */
package com.lantatix.finead.loader;

import com.lantatix.finead.data.FineADGame;

import java.util.ArrayList;

/**
 * What the host app sets for the mini-game list: the game types to list, the interstitial shown
 * before an in-app game, and who starts in-app games.
 */
public class FineADGameCustomLoader {

    /**
     * Starts an in-app game in the host app.
     */
    public interface FineADGameCustomListener {
        void onStartGame(FineADGame game);
    }

    public String mInterstitialADPlacement;
    public FineADGameCustomListener fineADGameCustomListener;
    public ArrayList<String> gameTypes = new ArrayList<>();
}
