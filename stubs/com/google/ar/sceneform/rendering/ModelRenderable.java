// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a 3D model.
package com.google.ar.sceneform.rendering;

public class ModelRenderable extends Renderable {
}
