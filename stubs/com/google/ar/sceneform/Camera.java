// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: the scene's camera node (clip planes kept).
package com.google.ar.sceneform;

public class Camera extends Node {
    private float nearClipPlane = 0.01f, farClipPlane = 30f;

    Camera() {
    }

    public void setNearClipPlane(float near) { nearClipPlane = near; }
    public float getNearClipPlane() { return nearClipPlane; }
    public void setFarClipPlane(float far) { farClipPlane = far; }
    public float getFarClipPlane() { return farClipPlane; }
}
