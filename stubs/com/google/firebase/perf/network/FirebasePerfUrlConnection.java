// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), not served here:
// hands back the connection it is given (nothing is measured).
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
