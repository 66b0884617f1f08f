// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), not served here, and billing:
// it answers unpaid. an address (none here).
package com.google.android.gms.wallet;

public final class UserAddress {
    UserAddress() {
    }
}
