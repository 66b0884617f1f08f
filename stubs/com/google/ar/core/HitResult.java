// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: where a tap meets the world.
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;

    HitResult(Pose hitPose) {
        this.hitPose = hitPose;
    }

    public Pose getHitPose() { return hitPose; }
}
