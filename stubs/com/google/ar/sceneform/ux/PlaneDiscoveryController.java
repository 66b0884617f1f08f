// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: the "move your phone" hint (kept as a view that is shown or hidden).
package com.google.ar.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    private View instructionView;

    PlaneDiscoveryController(View instructionView) {
        this.instructionView = instructionView;
    }

    public void setInstructionView(View view) {
        if (instructionView != null) instructionView.setVisibility(View.GONE);
        instructionView = view;
    }

    public void show() {
        if (instructionView != null) instructionView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (instructionView != null) instructionView.setVisibility(View.GONE);
    }
}
