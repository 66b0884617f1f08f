// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: a rigid transform (translation + rotation quaternion), in metres.
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose(new float[]{0, 0, 0}, new float[]{0, 0, 0, 1});

    private final float tx, ty, tz, qx, qy, qz, qw;

    public Pose(float[] translation, float[] rotation) {
        tx = translation[0]; ty = translation[1]; tz = translation[2];
        qx = rotation[0]; qy = rotation[1]; qz = rotation[2]; qw = rotation[3];
    }

    public static Pose makeTranslation(float tx, float ty, float tz) {
        return new Pose(new float[]{tx, ty, tz}, new float[]{0, 0, 0, 1});
    }

    public float tx() { return tx; }
    public float ty() { return ty; }
    public float tz() { return tz; }
    public float qx() { return qx; }
    public float qy() { return qy; }
    public float qz() { return qz; }
    public float qw() { return qw; }

    /** The point rotated by this pose's rotation and moved by its translation. */
    public float[] transformPoint(float[] p) {
        // v' = v + 2w(q x v) + 2(q x (q x v))
        float cx = qy * p[2] - qz * p[1], cy = qz * p[0] - qx * p[2], cz = qx * p[1] - qy * p[0];
        float ccx = qy * cz - qz * cy, ccy = qz * cx - qx * cz, ccz = qx * cy - qy * cx;
        return new float[]{p[0] + 2 * (qw * cx + ccx) + tx, p[1] + 2 * (qw * cy + ccy) + ty, p[2] + 2 * (qw * cz + ccz) + tz};
    }

    /** This pose followed by [rhs] (rhs expressed in this pose's frame). */
    public Pose compose(Pose rhs) {
        float[] t = transformPoint(new float[]{rhs.tx, rhs.ty, rhs.tz});
        float[] q = {
                qw * rhs.qx + qx * rhs.qw + qy * rhs.qz - qz * rhs.qy,
                qw * rhs.qy - qx * rhs.qz + qy * rhs.qw + qz * rhs.qx,
                qw * rhs.qz + qx * rhs.qy - qy * rhs.qx + qz * rhs.qw,
                qw * rhs.qw - qx * rhs.qx - qy * rhs.qy - qz * rhs.qz};
        return new Pose(t, q);
    }

    public Pose extractTranslation() {
        return makeTranslation(tx, ty, tz);
    }

    @Override
    public String toString() {
        return "t:[x:" + tx + ", y:" + ty + ", z:" + tz + "], q:[x:" + qx + ", y:" + qy + ", z:" + qz + ", w:" + qw + "]";
    }
}
