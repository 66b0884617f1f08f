// Stand-in for Sceneform (com.google.ar.sceneform, a renderer; not served), over the ARCore stand-in: a view that, while resumed, updates its ARCore session and calls the scene's update listeners
// about 30 times a second on the main looper (nothing is drawn).
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.PlaneRenderer;

/**
 * Scene updates come from a self-reposting Handler on the main looper at a fixed FRAME_MS delay,
 * not from the display frame callbacks that Sceneform's view uses.
 */
public class ArSceneView extends FrameLayout {
    private static final long FRAME_MS = 33L;

    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Session session;
    private Frame frame;
    private long lastFrameNanos;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (session != null) {
                frame = session.update();
                long now = SystemClock.elapsedRealtimeNanos();
                scene.dispatchUpdate(new FrameTime(now, lastFrameNanos == 0 ? 0 : now - lastFrameNanos));
                lastFrameNanos = now;
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() { return scene; }
    public PlaneRenderer getPlaneRenderer() { return planeRenderer; }
    public void setupSession(Session session) { this.session = session; }
    public Session getSession() { return session; }
    public Frame getArFrame() { return frame; }

    public void resume() throws CameraNotAvailableException {
        if (session != null) session.resume();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (session != null) session.pause();
    }

    public void destroy() {
        pause();
        if (session != null) session.close();
    }
}
