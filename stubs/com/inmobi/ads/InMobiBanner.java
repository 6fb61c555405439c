package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for the ad SDK's banner view: a loaded banner is a plain placeholder with the word
 * "Ad", dark on light grey.
 */
public class InMobiBanner extends TextView {

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the banner. Before InMobiSdk.init there is no consent, so nothing loads.
     */
    public void load() {
        // The library's load requests an ad over the network, while this one only relabels the
        // view.
        if (InMobiSdk.getConsent() == null) {
            return;
        }
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
