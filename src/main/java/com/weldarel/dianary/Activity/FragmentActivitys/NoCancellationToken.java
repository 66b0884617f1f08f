/*
 * A CancellationToken that never signals cancellation, for use wherever a token must be passed.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

/** Token de cancelación que nunca se cancela. */
class NoCancellationToken extends CancellationToken {
    @Override
    public boolean isCancellationRequested() {
        // Any check of this token returns false.
        return false;
    }
    @NonNull
    @Override
    public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
        return null;
    }
}
