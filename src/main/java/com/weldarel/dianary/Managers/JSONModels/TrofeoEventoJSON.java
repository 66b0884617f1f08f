/*
 * Carries one trophy record between JSON and Java through Gson, pairing ids and names with float
 * measurements, an int sexo code and a boolean flag. The two constructors fill only the
 * identifying fields. The peso, edadEstimada, distancia, lance, puntuacionMedicion and
 * nonTipycalMedicion fields are filled afterwards by setters or by Gson. Neither constructor takes
 * zero arguments, so Gson creates instances without running either one and writes the fields
 * directly.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrofeoEventoJSON implements Serializable {

    /**
     * Ids are primitive longs, so an id left unset by a constructor or absent from the JSON reads
     * as 0, which callers cannot tell apart from a real id of 0.
     */
    @SerializedName("trofeoId")
    private long trofeoId;

    @SerializedName("caceriaId")
    private long caceriaId;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    @SerializedName("subespecieCinegetica")
    private String subespecieCinegetica;

    /**
     * sexo is a plain int code with no range check, so whatever number the JSON or constructor
     * supplies is kept.
     */
    @SerializedName("sexo")
    private int sexo;

    @SerializedName("alias")
    private String alias;

    /**
     * Measurements are floats, so JSON numbers are narrowed to single precision. A value with many
     * decimal digits may come back slightly changed, and an absent key gives 0.0f.
     */
    @SerializedName("peso")
    private float peso;

    @SerializedName("edadEstimada")
    private float edadEstimada;

    @SerializedName("distancia")
    private float distancia;

    @SerializedName("lance")
    private String lance;

    @SerializedName("puntuacionMedicion")
    private float puntuacionMedicion;

    @SerializedName("tipoTrofeoMedicionId")
    private long tipoTrofeoMedicionId;

    /**
     * Defaults to false when the key is absent, and neither constructor sets it.
     */
    @SerializedName("nonTipycalMedicion")
    private boolean nonTipycalMedicion;

    @SerializedName("tipoTrofeoMedicion")
    private String tipoTrofeoMedicion;

    /**
     * Sets only caceriaId, subespecieCinegeticaId, subespecieCinegetica and sexo. trofeoId and
     * tipoTrofeoMedicionId stay 0, and alias and tipoTrofeoMedicion stay null until a setter fills
     * them, so toString right after shows trofeoId=0 and alias='null'.
     */
    public TrofeoEventoJSON(long caceriaId, long subespecieCinegeticaId, String subespecieCinegetica, int sexo) {
        this.caceriaId = caceriaId;
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.subespecieCinegetica = subespecieCinegetica;
        this.sexo = sexo;
    }

    /**
     * Adds trofeoId, the measurement type id and name, and alias to the first constructor's
     * fields. tipoTrofeoMedicion comes before alias in the argument list, so swapping the two
     * trailing String arguments still compiles but stores each value in the other field.
     */
    public TrofeoEventoJSON(long trofeoId, long caceriaId, long subespecieCinegeticaId, String subespecieCinegetica, int sexo, long tipoTrofeoMedicionId, String tipoTrofeoMedicion, String alias) {
        this.trofeoId = trofeoId;
        this.caceriaId = caceriaId;
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.subespecieCinegetica = subespecieCinegetica;
        this.sexo = sexo;
        this.tipoTrofeoMedicionId = tipoTrofeoMedicionId;
        this.tipoTrofeoMedicion = tipoTrofeoMedicion;
        this.alias = alias;
    }

    public long getTrofeoId() {
        return trofeoId;
    }

    public long getCaceriaId() {
        return caceriaId;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public String getSubespecieCinegetica() {
        return subespecieCinegetica;
    }

    public int getSexo() {
        return sexo;
    }

    public String getAlias() {
        return alias;
    }

    public float getPeso() {
        return peso;
    }

    public float getEdadEstimada() {
        return edadEstimada;
    }

    public float getDistancia() {
        return distancia;
    }

    public String getLance() {
        return lance;
    }

    public float getPuntuacionMedicion() {
        return puntuacionMedicion;
    }

    public long getTipoTrofeoMedicionId() {
        return tipoTrofeoMedicionId;
    }

    public boolean isNonTipycalMedicion() {
        return nonTipycalMedicion;
    }

    public String getTipoTrofeoMedicion() {
        return tipoTrofeoMedicion;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubespecieCinegetica(String subespecieCinegetica) {
        this.subespecieCinegetica = subespecieCinegetica;
    }

    public void setSexo(int sexo) {
        this.sexo = sexo;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setEdadEstimada(float edadEstimada) {
        this.edadEstimada = edadEstimada;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public void setLance(String lance) {
        this.lance = lance;
    }

    public void setPuntuacionMedicion(float puntuacionMedicion) {
        this.puntuacionMedicion = puntuacionMedicion;
    }

    public void setTipoTrofeoMedicionId(long tipoTrofeoMedicionId) {
        this.tipoTrofeoMedicionId = tipoTrofeoMedicionId;
    }

    public void setNonTipycalMedicion(boolean nonTipycalMedicion) {
        this.nonTipycalMedicion = nonTipycalMedicion;
    }

    public void setTipoTrofeoMedicion(String tipoTrofeoMedicion) {
        this.tipoTrofeoMedicion = tipoTrofeoMedicion;
    }

    @Override
    public String toString() {
        // Prints every field, quoting Strings so that null shows as 'null'. Floats use Java's
        // default formatting, so a peso of 12.5f appears as peso=12.5.
        return "TrofeoEventoJSON{" +
                "trofeoId=" + trofeoId +
                ", caceriaId=" + caceriaId +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", subespecieCinegetica='" + subespecieCinegetica + '\'' +
                ", sexo=" + sexo +
                ", alias='" + alias + '\'' +
                ", peso=" + peso +
                ", edadEstimada=" + edadEstimada +
                ", distancia=" + distancia +
                ", lance='" + lance + '\'' +
                ", puntuacionMedicion=" + puntuacionMedicion +
                ", tipoTrofeoMedicionId=" + tipoTrofeoMedicionId +
                ", nonTipycalMedicion=" + nonTipycalMedicion +
                ", tipoTrofeoMedicion='" + tipoTrofeoMedicion + '\'' +
                '}';
    }
}
