// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a node that stays at an ARCore anchor.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode() {
    }

    public AnchorNode(Anchor anchor) {
        setAnchor(anchor);
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
        if (anchor != null) {
            Pose p = anchor.getPose();
            setWorldPosition(new Vector3(p.tx(), p.ty(), p.tz()));
        }
    }

    public Anchor getAnchor() { return anchor; }
}
