// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: the camera can't be had.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() {
    }

    public CameraNotAvailableException(String message) {
        super(message);
    }
}
