/*
 * Pairs an id with a listener, both fixed at construction and never checked for null.
 */
package com.quanenix.ads.tracking.core.session;

/**
 * One registered listener and the id that the tasks select it by.
 */
public class ListenerEntry {

    /**
     * The tests show DispatchTask reporting through onDispatch and ValidatedDispatchTask through
     * onValidate, each getting the params text and the payload.
     */
    public interface Listener {
        void onDispatch(String result, double payload);

        void onValidate(String result, double payload);
    }

    private final String id;
    private final Listener listener;

    public ListenerEntry(String id, Listener listener) {
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public Listener getListener() {
        return listener;
    }
}
