/*
 * Wraps a reply holding a Permiso model object, its separate numeric id and a status, which Gson
 * binds to "permisoId", "status" and "permiso".
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.io.Serializable;

/**
 * There is no toString, so printing shows only the class name and hash; a missing key leaves the
 * id at 0 and the object at null.
 */
public class PermisoResponse implements Serializable {
    @SerializedName("permisoId")
    private long permisoId;
    @SerializedName("status")
    private long status;
    @SerializedName("permiso")
    private Permiso permiso;

    public Permiso getPermiso() {
        return permiso;
    }

    public long getPermisoId() {
        return permisoId;
    }

    public long getStatus() {
        return status;
    }

    public void setPermiso(Permiso permiso) {
        this.permiso = permiso;
    }

    public void setPermisoId(long permisoId) {
        this.permisoId = permisoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
