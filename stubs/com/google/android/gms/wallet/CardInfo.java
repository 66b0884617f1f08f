// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), not served here, and billing:
// it answers unpaid. card details (none here).
package com.google.android.gms.wallet;

public final class CardInfo {
    CardInfo() {
    }
}
