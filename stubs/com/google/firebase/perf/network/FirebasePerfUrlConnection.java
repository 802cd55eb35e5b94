// Stand-in for Firebase Performance's connection wrapper: hands the connection back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    /**
     * Never wraps; Firebase Performance wraps HTTP connections.
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
