/*
 * Carries a status and a LastPositionCazador model object, which Gson decodes from "status" and
 * "lastPositionCazador". Unlike most sibling replies, it has no top-level id field of its own.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.LastPositionCazador;

import java.io.Serializable;

public class LastPositionCazadorResponse implements Serializable {
    @SerializedName("status")
    private long status;
    @SerializedName("lastPositionCazador")
    private LastPositionCazador lastPositionCazador;

    public LastPositionCazador getLastPositionCazador() {
        return lastPositionCazador;
    }

    public long getStatus() {
        return status;
    }

    public void setLastPositionCazador(LastPositionCazador lastPositionCazador) {
        this.lastPositionCazador = lastPositionCazador;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The nested object prints through its own toString, or as "null" when the key was
        // missing, so a log line shows at once whether a position came back.
        return "LastPositionCazadorResponse{" +
                "status=" + status +
                ", lastPositionCazador=" + lastPositionCazador +
                '}';
    }
}
