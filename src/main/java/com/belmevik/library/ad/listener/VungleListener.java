/*
 * Four callbacks: ad loaded, close click, load error, and backfill with placement id.
 */
package com.belmevik.library.ad.listener;

import java.util.ArrayList;

public interface VungleListener {
    public void onAdLoaded();

    public void onAdCloseClick();

    public void onAdLoadError();

    public void loadBackFill(String placementId, ArrayList<String> chanceGiven);

}
