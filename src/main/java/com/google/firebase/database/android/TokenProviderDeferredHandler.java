/*
 * Adapts a Deferred handler to one of two token providers, chosen by the integer fixed at
 * construction. When the deferred Provider becomes available, handle passes it, together with the
 * stored executor and token-change listener, to a static hook on the selected provider.
 */
package com.google.firebase.database.android;

import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

public final class TokenProviderDeferredHandler implements Deferred.DeferredHandler {
    /**
     * Selector: 0 routes to AndroidAppCheckTokenProvider.b, and any other value routes to
     * AndroidAuthTokenProvider.f.
     */
    public final int a;
    public final ExecutorService b;
    public final TokenProvider.TokenChangeListener c;

    public TokenProviderDeferredHandler(ExecutorService executorService, TokenProvider.TokenChangeListener tokenChangeListener, int i) {
        this.a = i;
        this.b = executorService;
        this.c = tokenChangeListener;
    }

    @Override
    public final void handle(Provider provider) {
        switch (this.a) {
            case 0:
                AndroidAppCheckTokenProvider.b(this.b, this.c, provider);
                return;
            default:
                AndroidAuthTokenProvider.f(this.b, this.c, provider);
                return;
        }
    }
}
