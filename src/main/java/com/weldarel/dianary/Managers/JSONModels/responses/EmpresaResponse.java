/*
 * Maps a JSON response with status, an Empresa payload and five separate ids: organicaId,
 * armeriaId, taxidermistaId, veterinarioId and establecimientoId. Gson reads each id from its own
 * key and leaves it at 0 when that key is absent. The getters and setters pass fields through
 * unchanged, and toString prints every field.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Empresa;

import java.io.Serializable;

public class EmpresaResponse implements Serializable {

    /**
     * No field here has an initialiser, and the class relies on its implicit constructor. So Gson
     * leaves any value missing from the JSON at 0, or at null for the payload.
     */
    @SerializedName("organicaId")
    private long organicaId;

    @SerializedName("armeriaId")
    private long armeriaId;

    @SerializedName("taxidermistaId")
    private long taxidermistaId;

    @SerializedName("veterinarioId")
    private long veterinarioId;

    @SerializedName("establecimientoId")
    private long establecimientoId;

    @SerializedName("status")
    private long status;

    @SerializedName("empresa")
    private Empresa empresa;

    public long getArmeriaId() {
        return armeriaId;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getStatus() {
        return status;
    }

    public long getTaxidermistaId() {
        return taxidermistaId;
    }

    public long getVeterinarioId() {
        return veterinarioId;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTaxidermistaId(long taxidermistaId) {
        this.taxidermistaId = taxidermistaId;
    }

    public void setVeterinarioId(long veterinarioId) {
        this.veterinarioId = veterinarioId;
    }

    @Override
    public String toString() {
        // Prints the five ids first, then status and the payload, in field order. With nothing set
        // it gives "EmpresaResponse{organicaId=0, armeriaId=0, taxidermistaId=0, veterinarioId=0,
        // establecimientoId=0, status=0, empresa=null}".
        return "EmpresaResponse{" +
                "organicaId=" + organicaId +
                ", armeriaId=" + armeriaId +
                ", taxidermistaId=" + taxidermistaId +
                ", veterinarioId=" + veterinarioId +
                ", establecimientoId=" + establecimientoId +
                ", status=" + status +
                ", empresa=" + empresa +
                '}';
    }
}
