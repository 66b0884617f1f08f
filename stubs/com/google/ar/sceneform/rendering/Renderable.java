// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: something a node shows.
package com.google.ar.sceneform.rendering;

public abstract class Renderable {
}
