package com.inmobi.ads.a;

/**
 * Stand-in for the ad SDK's interstitial listener base class.
 */
public abstract class b_2 {

    /**
     * Called when the interstitial has loaded.
     */
    public void a(com.inmobi.ads.b_2 interstitial) {
    }
}
