// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), not served here, and billing:
// it answers unpaid. getFromIntent gives null (no payment was made); nothing can make it answer otherwise.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private final PaymentMethodToken paymentMethodToken;
    private final CardInfo cardInfo = new CardInfo();
    private final UserAddress shippingAddress = new UserAddress();

    private PaymentData(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() { return paymentMethodToken; }
    public CardInfo getCardInfo() { return cardInfo; }
    public UserAddress getShippingAddress() { return shippingAddress; }
}
