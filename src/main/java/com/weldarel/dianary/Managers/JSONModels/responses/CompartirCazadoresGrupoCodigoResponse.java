/*
 * Wraps a JSON response with an id, a status and a CompartirCazadoresGrupoCodigo payload, which
 * Gson maps through @SerializedName on each field. The accessors pass values straight through, and
 * toString prints all three for logging. Keys absent from the JSON leave the id and status at 0
 * and the payload null.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;

import java.io.Serializable;

public class CompartirCazadoresGrupoCodigoResponse implements Serializable {

    @SerializedName("compartirCazadoresGrupoCodigoId")
    private long compartirCazadoresGrupoCodigoId;

    @SerializedName("status")
    private long status;

    @SerializedName("compartirCazadoresGrupoCodigo")
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;

    /**
     * Gson uses this no-argument constructor to create instances and then sets fields from the
     * JSON. Code can also build an empty instance and fill it with setters.
     */
    public CompartirCazadoresGrupoCodigoResponse(){}

    public CompartirCazadoresGrupoCodigo getCompartirCazadoresGrupoCodigo() {
        return compartirCazadoresGrupoCodigo;
    }

    public long getCompartirCazadoresGrupoCodigoId() {
        return compartirCazadoresGrupoCodigoId;
    }

    public long getStatus() {
        return status;
    }

    public void setCompartirCazadoresGrupoCodigo(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {
        this.compartirCazadoresGrupoCodigo = compartirCazadoresGrupoCodigo;
    }

    public void setCompartirCazadoresGrupoCodigoId(long compartirCazadoresGrupoCodigoId) {
        this.compartirCazadoresGrupoCodigoId = compartirCazadoresGrupoCodigoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null payload prints as "null". Otherwise the payload's own toString fills the last
        // slot, so its format decides that part of the output.
        return "CompartirCazadoresGrupoCodigoResponse{" +
                "compartirCazadoresGrupoCodigoId=" + compartirCazadoresGrupoCodigoId +
                ", status=" + status +
                ", compartirCazadoresGrupoCodigo=" + compartirCazadoresGrupoCodigo +
                '}';
    }
}
