/*
 * Cancellation token that never reports cancellation, so a task given this token is never
 * cancelled through it.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

class NeverCancelledToken extends CancellationToken {
    @Override
    public boolean isCancellationRequested() {
        return false;
    }

    @NonNull
    @Override
    public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
        // The listener is not kept, so it is never called.
        return null;
    }
}
