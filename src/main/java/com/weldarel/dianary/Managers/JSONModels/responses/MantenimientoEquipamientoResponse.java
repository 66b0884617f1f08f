/*
 * Holds a reply with the same three-part shape as the weapon one: a numeric id, a status and a
 * nested MantenimientoEquipamiento model, each bound by Gson to its annotated key.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;

import java.io.Serializable;

public class MantenimientoEquipamientoResponse implements Serializable {
    /**
     * The id comes from its own top-level key, separate from anything inside the nested object,
     * and decodes as 0 when that key is missing.
     */
    @SerializedName("mantenimientoEquipamientoId")
    private long mantenimientoEquipamientoId;
    @SerializedName("status")
    private long status;
    @SerializedName("mantenimientoEquipamiento")
    private MantenimientoEquipamiento mantenimientoEquipamiento;

    public MantenimientoEquipamiento getMantenimientoEquipamiento() {
        return mantenimientoEquipamiento;
    }

    public long getMantenimientoEquipamientoId() {
        return mantenimientoEquipamientoId;
    }

    public long getStatus() {
        return status;
    }

    public void setMantenimientoEquipamiento(MantenimientoEquipamiento mantenimientoEquipamiento) {
        this.mantenimientoEquipamiento = mantenimientoEquipamiento;
    }

    public void setMantenimientoEquipamientoId(long mantenimientoEquipamientoId) {
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
    }

    /**
     * The setters only assign; they check nothing, so any long, including a negative one, is
     * accepted as a status.
     */
    public void setStatus(long status) {
        this.status = status;
    }
}
