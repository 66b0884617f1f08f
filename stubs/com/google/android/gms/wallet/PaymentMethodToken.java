// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), not served here, and billing:
// it answers unpaid. the token of a payment.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
