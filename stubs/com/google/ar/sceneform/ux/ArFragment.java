// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a fragment holding an ArSceneView. The session is the caller's (setupSession); when its view
// resumes it asks for the camera and the subclass's additional permissions that are missing; subclasses may change the session configuration, as with the real one.
package com.google.ar.sceneform.ux;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

import java.util.ArrayList;
import java.util.List;

public class ArFragment extends Fragment {
    private ArSceneView arSceneView;
    private PlaneDiscoveryController planeDiscoveryController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        arSceneView = new ArSceneView(inflater.getContext());
        frame.addView(arSceneView);
        planeDiscoveryController = new PlaneDiscoveryController(null);
        return frame;
    }

    public ArSceneView getArSceneView() { return arSceneView; }
    public PlaneDiscoveryController getPlaneDiscoveryController() { return planeDiscoveryController; }

    public String[] getAdditionalPermissions() {
        return new String[0];
    }

    protected Config getSessionConfiguration(Session session) {
        return new Config(session);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> missing = new ArrayList<>();
        List<String> wanted = new ArrayList<>(List.of(getAdditionalPermissions()));
        wanted.add(0, Manifest.permission.CAMERA);
        for (String p : wanted) if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), 1010);
    }

    @Override
    public void onDestroy() {
        if (arSceneView != null) arSceneView.destroy();
        super.onDestroy();
    }
}
