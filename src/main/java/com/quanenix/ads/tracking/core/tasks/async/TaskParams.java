/*
 * Keeps the last recorded params in one mutable builder that tasks share by reference. record
 * replaces the params rather than merging them, so later params are compared only against the
 * latest ones.
 */
package com.quanenix.ads.tracking.core.tasks.async;

import org.json.JSONObject;

/**
 * The params state that ValidatedDispatchTask checks new params against.
 */
public class TaskParams {

    /**
     * Holds the params recorded last. current() is null until something is recorded.
     */
    public static class TaskParamsBuilder {
        private JSONObject current;

        public JSONObject current() {
            return current;
        }

        public void record(JSONObject params) {
            this.current = params;
        }
    }
}
