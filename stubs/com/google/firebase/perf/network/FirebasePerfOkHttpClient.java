// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), not served here:
// passes the call straight through (nothing is measured).
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
