// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a rotation.
package com.google.ar.sceneform.math;

/**
 * A rotation held as four public floats that start as the identity, built from an axis and angle
 * or from a look direction.
 */
public class Quaternion {
    public float x, y, z, w = 1;

    public Quaternion() {
    }

    /**
     * The values are stored as given, without the normalizing that Sceneform's four-value
     * constructor does, so a caller must pass a unit quaternion.
     */
    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public static Quaternion identity() { return new Quaternion(); }

    /** Rotation by angle degrees around axis. */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 n = axis.normalized();
        double h = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(h);
        return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(h));
    }

    /** Rotation that turns the -z axis to forward (with up kept up). */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        Vector3 f = forward.normalized().scaled(-1f);
        Vector3 u = up.normalized();
        Vector3 r = new Vector3(u.y * f.z - u.z * f.y, u.z * f.x - u.x * f.z, u.x * f.y - u.y * f.x).normalized();
        u = new Vector3(f.y * r.z - f.z * r.y, f.z * r.x - f.x * r.z, f.x * r.y - f.y * r.x);
        float trace = r.x + u.y + f.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0) * 2;
            return new Quaternion((u.z - f.y) / s, (f.x - r.z) / s, (r.y - u.x) / s, 0.25f * s);
        } else if (r.x > u.y && r.x > f.z) {
            float s = (float) Math.sqrt(1.0 + r.x - u.y - f.z) * 2;
            return new Quaternion(0.25f * s, (u.x + r.y) / s, (f.x + r.z) / s, (u.z - f.y) / s);
        } else if (u.y > f.z) {
            float s = (float) Math.sqrt(1.0 + u.y - r.x - f.z) * 2;
            return new Quaternion((u.x + r.y) / s, 0.25f * s, (f.y + u.z) / s, (f.x - r.z) / s);
        } else {
            float s = (float) Math.sqrt(1.0 + f.z - r.x - u.y) * 2;
            return new Quaternion((f.x + r.z) / s, (f.y + u.z) / s, 0.25f * s, (r.y - u.x) / s);
        }
    }
}
