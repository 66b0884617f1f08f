// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: a session on a stand-in device: each update() gives a tracking frame at the world origin.
package com.google.ar.core;

import android.content.Context;
import android.os.SystemClock;

public class Session {
    private Config config = new Config(this);
    private boolean paused = true;

    public Session(Context context) {
    }

    public Config getConfig() { return config; }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() { paused = false; }
    public void pause() { paused = true; }
    public void close() { paused = true; }

    public Frame update() {
        return new Frame(SystemClock.elapsedRealtimeNanos());
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
