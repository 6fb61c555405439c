/*
 * Works like the plain dispatch task, except that the work step first checks params against
 * builder.current() with Validator.isValid and yields null when the check passes. Otherwise it
 * records params on the builder and yields their string, which reaches the matching listeners
 * through onValidate.
 */
package com.quanenix.ads.tracking.core.tasks.async;

import android.text.TextUtils;

import com.quanenix.ads.tracking.core.registry.ListenerRegistry;
import com.quanenix.ads.tracking.core.session.ListenerEntry;
import com.quanenix.ads.tracking.core.util.Validator;

import java.util.HashSet;

import org.json.JSONObject;

public class ValidatedDispatchTask extends BaseTask {
    public ValidatedDispatchTask(TaskParams.TaskParamsBuilder builder, HashSet<String> ids, JSONObject params, double payload) {
        super(builder, ids, params, payload);
    }

    private void dispatch(String result) {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        if (registry != null) {
            for (ListenerEntry listenerEntry : registry.getEntries()) {
                if (ids.contains(listenerEntry.getId())) {
                    listenerEntry.getListener().onValidate(result, payload);
                }
            }
        }
    }

    protected String buildOutput(Object... args) {
        // A passing check returns null, so nothing is recorded and deliverResult skips dispatch.
        if (Validator.isValid(params, builder.current())) {
            return null;
        }
        builder.record(params);
        return params.toString();
    }

    @Override
    protected void deliverResult(String result) {
        // TextUtils.isEmpty is true for both null and an empty string, and the base deliverResult
        // runs either way.
        if (!TextUtils.isEmpty(result)) {
            dispatch(result);
        }
        super.deliverResult(result);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return buildOutput(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
