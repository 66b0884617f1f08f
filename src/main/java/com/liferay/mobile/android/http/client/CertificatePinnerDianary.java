package com.liferay.mobile.android.http.client;

import okhttp3.CertificatePinner;

/**
 * The certificate pinning for the app's own HTTP clients (kept in this package with DnsCustom).
 */
public final class CertificatePinnerDianary {

    private CertificatePinnerDianary() {
    }

    /**
     * Pins nothing: the backend here is a local stand-in server (plain or self-signed, on
     * 127.0.0.1), whose certificate no published pin could match, so any pin would refuse every
     * call.
     */
    public static CertificatePinner getCertificatePinner() {
        return CertificatePinner.DEFAULT;
    }
}
