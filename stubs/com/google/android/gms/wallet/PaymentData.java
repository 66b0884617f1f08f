// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), not served here, and billing:
// it answers unpaid. getFromIntent gives null (no payment was made) unless a test has set a payment through the
// explicit test hook setTestPaymentData; nothing else can make it answer otherwise.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private static PaymentData testPaymentData;

    private final PaymentMethodToken paymentMethodToken;
    private final CardInfo cardInfo = new CardInfo();
    private final UserAddress shippingAddress = new UserAddress();

    private PaymentData(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    /** Test hook only: the payment getFromIntent hands back (rawToken as Google Pay gives it), or null to clear. */
    public static synchronized void setTestPaymentData(String rawToken) {
        testPaymentData = rawToken == null ? null : new PaymentData(new PaymentMethodToken(rawToken));
    }

    public static synchronized PaymentData getFromIntent(Intent data) {
        return data == null ? null : testPaymentData;
    }

    public PaymentMethodToken getPaymentMethodToken() { return paymentMethodToken; }
    public CardInfo getCardInfo() { return cardInfo; }
    public UserAddress getShippingAddress() { return shippingAddress; }
}
