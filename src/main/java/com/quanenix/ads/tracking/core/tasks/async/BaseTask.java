/*
 * Holds the inputs that every tracking task needs, all fixed at construction: a params builder,
 * the listener ids to report to, the params and a payload number. The builder and the id set are
 * kept by reference. Tasks that share one builder therefore see what earlier tasks recorded in it,
 * and ValidatedDispatchTask relies on that.
 */
package com.quanenix.ads.tracking.core.tasks.async;

import android.os.AsyncTask;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base for the tracking tasks. It keeps the builder, the listener ids, the params and the payload
 * that the subclasses read.
 */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
    protected final TaskParams.TaskParamsBuilder builder;
    protected final HashSet<String> ids;
    protected final JSONObject params;
    protected final double payload;

    public BaseTask(TaskParams.TaskParamsBuilder builder, HashSet<String> ids, JSONObject params, double payload) {
        this.builder = builder;
        this.ids = ids;
        this.params = params;
        this.payload = payload;
    }

    /**
     * The last step of every task. Subclasses report the result first, and nothing is read back
     * here.
     */
    protected void deliverResult(String result) {
    }
}
