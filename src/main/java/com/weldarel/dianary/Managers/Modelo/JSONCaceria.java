/*
 * A plain JSON carrier for one evento: an eventoId, five other long ids and a desde Date, each
 * with a getter and a setter and no checks between them. No constructor is declared, so every id
 * starts at 0 and desde at null until set.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class JSONCaceria implements Serializable {
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("organicaId")
    private long organicaId;
    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;
    @SerializedName("organismoOficialId")
    private long organismoOficialId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;
    /**
     * Gson reads and writes this Date in whatever date format its instance is configured with;
     * nothing here fixes a format.
     */
    @SerializedName("desde")
    private Date desde;

    public long getCotoId() {
        return cotoId;
    }

    /**
     * Returns the stored Date itself. Date is mutable, so changing it through this reference
     * changes this object too.
     */
    public Date getDesde() {
        return desde;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public long getTipoCaceriaId() {
        return tipoCaceriaId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDesde(Date desde) {
        this.desde = desde;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    public void setTipoCaceriaId(long tipoCaceriaId) {
        this.tipoCaceriaId = tipoCaceriaId;
    }

    @Override
    public String toString() {
        // The printed label is CaceriaJSON rather than the class name, so log searches must use
        // that spelling.
        return "CaceriaJSON{" +
                "eventoId=" + eventoId +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", cotoId=" + cotoId +
                ", tipoCaceriaId=" + tipoCaceriaId +
                ", desde=" + desde +
                '}';
    }
}
