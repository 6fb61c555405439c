package com.inmobi.a;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: the level is an android.util.Log priority.
 */
public final class fm {

    public static void a(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
