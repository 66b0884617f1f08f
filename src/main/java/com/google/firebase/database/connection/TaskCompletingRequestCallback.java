/*
 * Completes a Play services Task from a connection request's response by handing the held
 * TaskCompletionSource and the response map to PersistentConnectionImpl.b.
 */
package com.google.firebase.database.connection;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class TaskCompletingRequestCallback implements PersistentConnectionImpl.ConnectionRequestCallback {
    public final TaskCompletionSource a;

    public TaskCompletingRequestCallback(TaskCompletionSource taskCompletionSource) {
        this.a = taskCompletionSource;
    }

    @Override
    public final void onResponse(Map map) {
        PersistentConnectionImpl.b(this.a, map);
    }
}
