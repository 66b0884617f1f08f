// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: ARCore can't be used.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }

    public UnavailableException(String message) {
        super(message);
    }
}
