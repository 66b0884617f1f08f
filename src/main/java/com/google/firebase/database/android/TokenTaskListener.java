/*
 * Bridges a Play services Task's success and failure callbacks to a token completion listener.
 * Each outcome is forwarded, together with that listener, to a static method on the App Check or
 * Auth token provider, chosen by the integer given at construction.
 */
package com.google.firebase.database.android;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;

public final class TokenTaskListener implements OnSuccessListener, OnFailureListener {
    /**
     * Selector read separately by each callback; the switch in each method decides which provider
     * receives that outcome.
     */
    public final int a;
    public final TokenProvider.GetTokenCompletionListener b;

    public TokenTaskListener(TokenProvider.GetTokenCompletionListener getTokenCompletionListener, int i) {
        this.a = i;
        this.b = getTokenCompletionListener;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Only value 1 sends failures to the App Check provider; every other value sends them to
        // the Auth provider.
        switch (this.a) {
            case 1:
                AndroidAppCheckTokenProvider.f(this.b, exc);
                return;
            default:
                AndroidAuthTokenProvider.e(this.b, exc);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Value 0 casts the result to AppCheckTokenResult, and any other value casts it to
        // GetTokenResult, so a result of the other type throws ClassCastException here.
        switch (this.a) {
            case 0:
                AndroidAppCheckTokenProvider.e(this.b, (AppCheckTokenResult) obj);
                return;
            default:
                AndroidAuthTokenProvider.b(this.b, (GetTokenResult) obj);
                return;
        }
    }
}
