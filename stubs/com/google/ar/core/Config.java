// Stand-in for ARCore (com.google.ar:core; its natives load on Android devices only), not served here: a session's settings (kept).
package com.google.ar.core;

public class Config {
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    private UpdateMode updateMode = UpdateMode.BLOCKING;

    public Config(Session session) {
    }

    public Config setPlaneFindingMode(PlaneFindingMode mode) { planeFindingMode = mode; return this; }
    public PlaneFindingMode getPlaneFindingMode() { return planeFindingMode; }
    public Config setUpdateMode(UpdateMode mode) { updateMode = mode; return this; }
    public UpdateMode getUpdateMode() { return updateMode; }
}
