/*
 * Loads the icon font from the app assets on first use and keeps it in a static table under one
 * fixed key, so every later call, from any context, returns the same Typeface.
 */
package com.belnoria.acousterrguitartuner.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class IconFontCache {
    private final static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getIconTypeface(Context context) {
        // Locking the table makes the check and the load a single step, so two threads cannot both
        // load the font.
        synchronized (fontCache) {
            if (!fontCache.containsKey("fa")) {
                Typeface t = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
                fontCache.put("fa", t);
            }
            return fontCache.get("fa");
        }
    }
}
