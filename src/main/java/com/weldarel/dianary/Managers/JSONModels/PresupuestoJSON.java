/*
 * Carries a presupuesto between Java and JSON: its id, a cazadorId, a date range, three float
 * amounts, a presupuestoConsumido text and a nested list of PartidasPresupuestoJSON items. Each
 * value is bound to its key through Gson's SerializedName annotation. The amounts are stored as
 * given; nothing here derives one from the others, so whoever fills the object must keep them
 * consistent. toString writes the scalar fields itself, then passes the list to
 * GeneralHelper.appendListAndChar to finish the text.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;
import com.weldarel.dianary.Managers.GeneralHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PresupuestoJSON implements Serializable {

    @SerializedName("presupuestoId")
    private long presupuestoId;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    /**
     * The three amounts are independent floats. For example, with an importe total of 100 and a
     * gastado of 40, disponible holds whatever the JSON or setter put there, not 60, unless 60 was
     * supplied.
     */
    @SerializedName("presupuestoDisponible")
    private float presupuestoDisponible;
    @SerializedName("presupuestoGastado")
    private float presupuestoGastado;
    @SerializedName("presupuestoImporteTotal")
    private float presupuestoImporteTotal;
    /**
     * presupuestoConsumido is kept as text, so it passes through unparsed, exactly as received.
     */
    @SerializedName("presupuestoConsumido")
    private String presupuestoConsumido;
    /**
     * Gson uses this field's generic type to build PartidasPresupuestoJSON elements from a JSON
     * array; the list stays null when the key is absent.
     */
    @SerializedName("partidasPresupuestoJSON")
    private List<PartidasPresupuestoJSON> partidasPresupuestoJSON;

    public PresupuestoJSON() {
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * object.
     */
    public List<PartidasPresupuestoJSON> getPartidasPresupuestoJSON() {
        return partidasPresupuestoJSON;
    }

    public String getPresupuestoConsumido() {
        return presupuestoConsumido;
    }

    public float getPresupuestoDisponible() {
        return presupuestoDisponible;
    }

    public float getPresupuestoGastado() {
        return presupuestoGastado;
    }

    public long getPresupuestoId() {
        return presupuestoId;
    }

    public float getPresupuestoImporteTotal() {
        return presupuestoImporteTotal;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setPartidasPresupuestoJSON(List<PartidasPresupuestoJSON> partidasPresupuestoJSON) {
        this.partidasPresupuestoJSON = partidasPresupuestoJSON;
    }

    public void setPresupuestoConsumido(String presupuestoConsumido) {
        this.presupuestoConsumido = presupuestoConsumido;
    }

    public void setPresupuestoDisponible(float presupuestoDisponible) {
        this.presupuestoDisponible = presupuestoDisponible;
    }

    public void setPresupuestoGastado(float presupuestoGastado) {
        this.presupuestoGastado = presupuestoGastado;
    }

    public void setPresupuestoId(long presupuestoId) {
        this.presupuestoId = presupuestoId;
    }

    public void setPresupuestoImporteTotal(float presupuestoImporteTotal) {
        this.presupuestoImporteTotal = presupuestoImporteTotal;
    }

    @Override
    public String toString() {
        // Uses a StringBuilder because the helper called at the end appends the list to the same
        // builder.
        StringBuilder ret = new StringBuilder();
        ret.append("PresupuestoJSON{");
        ret.append("presupuestoId=").append(presupuestoId);
        ret.append(", fechaDesde=").append(fechaDesde);
        ret.append(", fechaHasta=").append(fechaHasta);
        ret.append(", presupuestoDisponible=").append(presupuestoDisponible);
        ret.append(", presupuestoGastado=").append(presupuestoGastado);
        ret.append(", presupuestoImporteTotal=").append(presupuestoImporteTotal);
        ret.append(", presupuestoConsumido='").append(presupuestoConsumido).append('\'');
        ret.append(", partidasPresupuestoJSON=");
        // GeneralHelper.appendListAndChar receives the builder, the list and the closing brace,
        // and its return value becomes this method's result, so that helper decides how the items
        // and a null list are rendered.
        return GeneralHelper.appendListAndChar(ret, partidasPresupuestoJSON, '}');
    }
}
