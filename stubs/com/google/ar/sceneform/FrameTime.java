// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: the time of a scene update.
package com.google.ar.sceneform;

public class FrameTime {
    private final long startNanos, deltaNanos;

    FrameTime(long startNanos, long deltaNanos) {
        this.startNanos = startNanos;
        this.deltaNanos = deltaNanos;
    }

    public float getStartSeconds() { return startNanos / 1.0E9f; }
    public float getDeltaSeconds() { return deltaNanos / 1.0E9f; }
}
