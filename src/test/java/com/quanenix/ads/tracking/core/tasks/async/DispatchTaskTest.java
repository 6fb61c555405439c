/*
 * Runs the tracking tasks through AsyncTask under Robolectric and checks which listeners they
 * reach, and with what. Listeners go into the shared ListenerRegistry, which is never cleared.
 * Each test therefore uses its own ids, so entries from other tests do not show up in its results.
 */
package com.quanenix.ads.tracking.core.tasks.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.quanenix.ads.tracking.core.registry.ListenerRegistry;
import com.quanenix.ads.tracking.core.session.ListenerEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {

    /** Records each call as "method:result:payload". */
    static class Recorder implements ListenerEntry.Listener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDispatch(String result, double payload) {
            calls.add("dispatch:" + result + ":" + payload);
        }

        @Override
        public void onValidate(String result, double payload) {
            calls.add("validate:" + result + ":" + payload);
        }
    }

    /**
     * execute posts the task's completion back to the main looper, so the loop keeps idling the
     * looper, 5 ms apart, until the status becomes FINISHED.
     */
    private static void run(BaseTask task) throws InterruptedException {
        task.execute();
        while (task.getStatus() != AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void dispatchReachesOnlyListedIds() throws Exception {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        ListenerRegistry.getInstance().register("dispatch-a", a);
        ListenerRegistry.getInstance().register("dispatch-b", b);
        JSONObject params = new JSONObject().put("event", "click");

        // Only dispatch-a is listed, so b hears nothing even though it is registered.
        run(new DispatchTask(new TaskParams.TaskParamsBuilder(), new HashSet<>(Arrays.asList("dispatch-a")), params, 1.5));

        // The listener gets the params' JSON text as the result and 1.5 as the payload.
        assertEquals(Arrays.asList("dispatch:{\"event\":\"click\"}:1.5"), a.calls);
        assertEquals(0, b.calls.size());
    }

    @Test
    public void validatedDispatchReportsOnlyChangedParams() throws Exception {
        Recorder listener = new Recorder();
        ListenerRegistry.getInstance().register("validate", listener);
        TaskParams.TaskParamsBuilder builder = new TaskParams.TaskParamsBuilder();
        HashSet<String> ids = new HashSet<>(Arrays.asList("validate"));
        JSONObject first = new JSONObject().put("level", 1);

        // The builder starts empty, so Validator gets a null current state and rejects the params.
        // This first run is therefore reported.
        run(new ValidatedDispatchTask(builder, ids, first, 2.0));
        // Level 1 again matches the recorded state, and the expected calls show that nothing is
        // reported.
        run(new ValidatedDispatchTask(builder, ids, new JSONObject().put("level", 1), 2.0));
        // Level 2 differs from the recorded 1, so it is reported with payload 3.0 and recorded in
        // the builder.
        run(new ValidatedDispatchTask(builder, ids, new JSONObject().put("level", 2), 3.0));

        assertEquals(Arrays.asList("validate:{\"level\":1}:2.0", "validate:{\"level\":2}:3.0"), listener.calls);
        assertEquals(2, builder.current().getInt("level"));
    }
}
