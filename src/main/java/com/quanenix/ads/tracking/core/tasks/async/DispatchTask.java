/*
 * Background task whose work step turns the params JSON into its string form. On completion it
 * passes that string and the payload to onDispatch of each registered listener whose id is in the
 * task's id set, then calls the base class's deliverResult.
 */
package com.quanenix.ads.tracking.core.tasks.async;

import com.quanenix.ads.tracking.core.registry.ListenerRegistry;
import com.quanenix.ads.tracking.core.session.ListenerEntry;

import java.util.HashSet;

import org.json.JSONObject;

public class DispatchTask extends BaseTask {
    public DispatchTask(TaskParams.TaskParamsBuilder builder, HashSet<String> ids, JSONObject params, double payload) {
        super(builder, ids, params, payload);
    }

    private void dispatch(String result) {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // With no registry nothing is notified, but the base deliverResult still runs.
        if (registry != null) {
            for (ListenerEntry listenerEntry : registry.getEntries()) {
                if (ids.contains(listenerEntry.getId())) {
                    listenerEntry.getListener().onDispatch(result, payload);
                }
            }
        }
    }

    protected String buildOutput(Object... args) {
        return params.toString();
    }

    @Override
    protected void deliverResult(String result) {
        dispatch(result);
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
