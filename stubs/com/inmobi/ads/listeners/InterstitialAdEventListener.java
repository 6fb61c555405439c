package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiInterstitial;

/**
 * Stand-in for the ad SDK's interstitial listener base class.
 */
public abstract class InterstitialAdEventListener {

    /**
     * Called when the interstitial has loaded.
     */
    public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
    }
}
