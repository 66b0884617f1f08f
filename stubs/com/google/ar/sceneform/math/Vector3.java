// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a 3D vector.
package com.google.ar.sceneform.math;

/**
 * A plain three-float vector whose helpers return new vectors and leave their inputs unchanged.
 */
public class Vector3 {
    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    public static Vector3 zero() { return new Vector3(); }
    public static Vector3 one() { return new Vector3(1, 1, 1); }
    public static Vector3 up() { return new Vector3(0, 1, 0); }
    public static Vector3 add(Vector3 a, Vector3 b) { return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z); }
    public static Vector3 subtract(Vector3 a, Vector3 b) { return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z); }
    public Vector3 scaled(float a) { return new Vector3(x * a, y * a, z * a); }
    public float length() { return (float) Math.sqrt(x * x + y * y + z * z); }

    public Vector3 normalized() {
        float l = length();
        return l == 0 ? zero() : scaled(1f / l);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
