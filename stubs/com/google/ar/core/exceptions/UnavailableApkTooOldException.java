// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: ARCore can't be used.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
    public UnavailableApkTooOldException() {
    }

    public UnavailableApkTooOldException(String message) {
        super(message);
    }
}
