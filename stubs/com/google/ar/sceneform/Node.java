// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a node of the scene graph, keeping its place, size, rotation and renderable (nothing is drawn).
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

/**
 * Keeps each node's parent, renderable, name, enabled flag and local transform as plain fields;
 * unlike Sceneform, which composes world rotation through every parent, getWorldRotation and
 * setWorldRotation here read and overwrite only the local rotation.
 */
public class Node extends NodeParent {
    private NodeParent parent;
    private Renderable renderable;
    private String name;
    private boolean enabled = true;
    private Vector3 localPosition = Vector3.zero(), localScale = Vector3.one();
    private Quaternion localRotation = Quaternion.identity();

    public Node() {
    }

    public void setParent(NodeParent newParent) {
        if (parent != null) parent.detach(this);
        parent = newParent;
        if (newParent != null) newParent.attach(this);
    }

    public final NodeParent getParent() { return parent; }
    public void setRenderable(Renderable renderable) { this.renderable = renderable; }
    public Renderable getRenderable() { return renderable; }
    public final void setName(String name) { this.name = name; }
    public final String getName() { return name; }
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    public final boolean isEnabled() { return enabled; }
    public void setLocalPosition(Vector3 position) { localPosition = new Vector3(position); }
    public final Vector3 getLocalPosition() { return new Vector3(localPosition); }
    public void setLocalScale(Vector3 scale) { localScale = new Vector3(scale); }
    public final Vector3 getLocalScale() { return new Vector3(localScale); }
    public void setLocalRotation(Quaternion rotation) { localRotation = rotation; }
    public final Quaternion getLocalRotation() { return localRotation; }

    /** Parents' rotations and scales are not applied here: positions add up along the chain. */
    public Vector3 getWorldPosition() {
        return parent instanceof Node ? Vector3.add(((Node) parent).getWorldPosition(), localPosition) : new Vector3(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        localPosition = parent instanceof Node ? Vector3.subtract(position, ((Node) parent).getWorldPosition()) : new Vector3(position);
    }

    public Quaternion getWorldRotation() { return localRotation; }
    public void setWorldRotation(Quaternion rotation) { localRotation = rotation; }
}
