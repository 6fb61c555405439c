package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for the ad SDK's interstitial: a() loads it once the SDK holds consent, and b() shows
 * a loaded one on the ad screen.
 */
public class b_2 {
    private final Context context;
    private final com.inmobi.ads.a.b_2 listener;
    private boolean loaded;

    public b_2(Context context, long placementId, com.inmobi.ads.a.b_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public void a() {
        if (InMobiSdk.getConsent() == null) {
            return;
        }
        loaded = true;
        listener.a(this);
    }

    public void b() {
        if (loaded) {
            context.startActivity(new Intent(context, InMobiAdActivity.class));
        }
    }
}
