/*
 * Models one exchange between an emisor and a receptor as parsed from JSON: ids, nicks and names
 * for both sides, the send time, two outcome flags and an isCazadorEmisor flag. It can also hold a
 * list of further IntercambioCazador entries in elementos, which has no @SerializedName, so Gson's
 * default naming uses the field name as its key. All state is plain fields with getters and
 * setters, and nothing checks that the flags agree.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IntercambioCazador implements Serializable {
    @SerializedName("intercambioId")
    private long intercambioId;
    @SerializedName("emisorId")
    private long emisorId;
    @SerializedName("emisorNick")
    private String emisorNick;
    @SerializedName("emisorNombre")
    private String emisorNombre;
    @SerializedName("receptorId")
    private long receptorId;
    @SerializedName("receptorNick")
    private String receptorNick;
    @SerializedName("receptorNombre")
    private String receptorNombre;
    @SerializedName("horaEnvio")
    private Date horaEnvio;
    @SerializedName("aceptada")
    private boolean aceptada;
    /**
     * aceptada and rechazada are independent flags, and each setter changes only its own. So both
     * can be true, or both false, at once.
     */
    @SerializedName("rechazada")
    private boolean rechazada;
    /**
     * The JSON key keeps the is prefix, while the accessor is isCazadorEmisor() and the setter is
     * setCazadorEmisor. Renaming the field therefore needs this annotation kept.
     */
    @SerializedName("isCazadorEmisor")
    private boolean isCazadorEmisor;
    /**
     * A nested list of the same type, so an exchange can hold child exchanges. It stays null until
     * setElementos is called or the JSON supplies it.
     */
    private List<IntercambioCazador> elementos;

    /**
     * Instance fields rather than static constants: each object gets its own copy from the
     * initializer, and any holder can reassign it.
     */
    public String CLASE_INTERCAMBIO_LINDE = "linde";
    public String CLASE_INTERCAMBIO_MARCADOR = "marcador";

    public List<IntercambioCazador> getElementos() {
        return elementos;
    }

    public long getEmisorId() {
        return emisorId;
    }

    public String getEmisorNick() {
        return emisorNick;
    }

    public String getEmisorNombre() {
        return emisorNombre;
    }

    public Date getHoraEnvio() {
        return horaEnvio;
    }

    public long getIntercambioId() {
        return intercambioId;
    }

    public long getReceptorId() {
        return receptorId;
    }

    public String getReceptorNick() {
        return receptorNick;
    }

    public String getReceptorNombre() {
        return receptorNombre;
    }

    public boolean isAceptada() {
        return aceptada;
    }

    public boolean isCazadorEmisor() {
        return isCazadorEmisor;
    }

    public boolean isRechazada() {
        return rechazada;
    }

    public void setAceptada(boolean aceptada) {
        this.aceptada = aceptada;
    }

    public void setCazadorEmisor(boolean cazadorEmisor) {
        isCazadorEmisor = cazadorEmisor;
    }

    public void setElementos(List<IntercambioCazador> elementos) {
        this.elementos = elementos;
    }

    public void setEmisorId(long emisorId) {
        this.emisorId = emisorId;
    }

    public void setEmisorNick(String emisorNick) {
        this.emisorNick = emisorNick;
    }

    public void setEmisorNombre(String emisorNombre) {
        this.emisorNombre = emisorNombre;
    }

    public void setHoraEnvio(Date horaEnvio) {
        this.horaEnvio = horaEnvio;
    }

    public void setIntercambioId(long intercambioId) {
        this.intercambioId = intercambioId;
    }

    public void setReceptorId(long receptorId) {
        this.receptorId = receptorId;
    }

    public void setReceptorNick(String receptorNick) {
        this.receptorNick = receptorNick;
    }

    public void setReceptorNombre(String receptorNombre) {
        this.receptorNombre = receptorNombre;
    }

    public void setRechazada(boolean rechazada) {
        this.rechazada = rechazada;
    }

    @Override
    public String toString() {
        // Includes elementos, whose List.toString calls toString on each child, so nested
        // exchanges print recursively inside elementos=[...].
        return "IntercambioCazador{" +
                "intercambioId=" + intercambioId +
                ", emisorId=" + emisorId +
                ", emisorNick='" + emisorNick + '\'' +
                ", emisorNombre='" + emisorNombre + '\'' +
                ", receptorId=" + receptorId +
                ", receptorNick='" + receptorNick + '\'' +
                ", receptorNombre='" + receptorNombre + '\'' +
                ", horaEnvio=" + horaEnvio +
                ", aceptada=" + aceptada +
                ", rechazada=" + rechazada +
                ", isCazadorEmisor=" + isCazadorEmisor +
                ", elementos=" + elementos +
                '}';
    }
}
