package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi ad SDK's entry point (an ad service; see the README). It keeps the consent
 * object that init receives, and the stand-in ads load nothing until it has one.
 */
public final class InMobiSdk {
    private static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consentObject) {
        // The context and accountId are ignored, while the SDK initialises for that account.
        consent = consentObject;
    }

    /**
     * Null until init has run.
     */
    public static JSONObject getConsent() {
        return consent;
    }
}
