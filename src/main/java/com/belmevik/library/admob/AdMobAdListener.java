package com.belmevik.library.admob;

import java.util.ArrayList;

/**
 * Told whether an ad could be shown. On failure it gets the ad networks that were tried.
 */
public interface AdMobAdListener {

    void onAdSuccess();

    void onAdError(ArrayList<String> adNetworks);
}
