package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for the ad SDK's interstitial: load() loads it once the SDK holds consent, and show()
 * shows a loaded one on the ad screen.
 */
public class InMobiInterstitial {
    private final Context context;
    private final InterstitialAdEventListener listener;
    private boolean loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        // placementId is ignored here, while the SDK uses it to choose which ad to request.
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        if (InMobiSdk.getConsent() == null) {
            return;
        }
        loaded = true;
        listener.onAdLoadSucceeded(this);
    }

    public void show() {
        if (loaded) {
            context.startActivity(new Intent(context, InMobiAdActivity.class));
        }
    }
}
