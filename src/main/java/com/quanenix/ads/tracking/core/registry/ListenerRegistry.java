/*
 * Keeps one shared, append-only list of listener entries that callers reach through getInstance.
 * register never checks for a repeated id or a null listener, and getEntries returns the live list
 * itself rather than a copy.
 */
package com.quanenix.ads.tracking.core.registry;

import com.quanenix.ads.tracking.core.session.ListenerEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The one registry of listeners that the tasks report to, in the order they registered.
 */
public class ListenerRegistry {
    private static final ListenerRegistry instance = new ListenerRegistry();

    private final List<ListenerEntry> entries = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public void register(String id, ListenerEntry.Listener listener) {
        entries.add(new ListenerEntry(id, listener));
    }

    public List<ListenerEntry> getEntries() {
        return entries;
    }
}
