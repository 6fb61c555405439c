/*
 * Decides whether new params bring nothing new, key by key. For example, {level:1} against a
 * current state of {level:1} is valid, but {level:2} is not.
 */
package com.quanenix.ads.tracking.core.util;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class Validator {

    /**
     * Params are valid when the current state already holds each of their keys with an equal
     * value. With no current state nothing is valid.
     */
    public static boolean isValid(JSONObject params, JSONObject current) {
        if (current == null) {
            return false;
        }
        // Empty params are valid against any non-null current state, because the loop then finds
        // no key to reject.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!Objects.equals(params.opt(key), current.opt(key))) {
                return false;
            }
        }
        return true;
    }
}
