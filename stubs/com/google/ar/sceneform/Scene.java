// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: the scene graph of an ArSceneView, with its camera and update listeners.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final Camera camera = new Camera();
    private final List<OnUpdateListener> listeners = new ArrayList<>();

    Scene() {
    }

    public Camera getCamera() { return camera; }
    public void addOnUpdateListener(OnUpdateListener l) { listeners.add(l); }
    public void removeOnUpdateListener(OnUpdateListener l) { listeners.remove(l); }

    void dispatchUpdate(FrameTime time) {
        for (OnUpdateListener l : new ArrayList<>(listeners)) l.onUpdate(time);
    }
}
