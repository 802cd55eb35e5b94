// Stand-in for the transport runtime's event store.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore {
    /** Returns how many events were removed. */
    int cleanUp();
}
