/*
 * Holds one JSON object that Gson maps onto eight fields, key by key through @SerializedName: five
 * lists, two nested objects and a numeric status. Nothing here validates or combines the parts.
 * Callers read each part through its getter after parsing, and the setters let code build or patch
 * an instance by hand. Writing it with Java serialization also walks every nested object and list
 * element, and each of those must be serializable at run time.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DatosBasicos implements Serializable {

    @SerializedName("cotos")
    private List<Coto> cotos;

    @SerializedName("emisoresOrganizadores")
    private List<MapEmisorOrganizador> emisoresOrganizadores;

    @SerializedName("eventosFuturos")
    private List<EventoFuturo> eventosFuturos;

    @SerializedName("marcadoresAntiguos")
    private Marcadores marcadoresAntiguos;

    @SerializedName("perfilCazador")
    private PerfilCazador perfilCazador;

    @SerializedName("permisos")
    private List<MapCaceriaPermisos> permisos;

    /**
     * A primitive long, so a missing key reads as 0 rather than null. An absent status and a zero
     * status look the same.
     */
    @SerializedName("status")
    private long status;

    @SerializedName("subespeciesCinegeticas")
    private List<MapSubespecieCinegetica> subespeciesCinegeticas;

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes elements
     * changes this instance.
     */
    public List<Coto> getCotos() {
        return cotos;
    }

    public List<MapEmisorOrganizador> getEmisoresOrganizadores() {
        return emisoresOrganizadores;
    }

    public List<EventoFuturo> getEventosFuturos() {
        return eventosFuturos;
    }

    public Marcadores getMarcadoresAntiguos() {
        return marcadoresAntiguos;
    }

    public PerfilCazador getPerfilCazador() {
        return perfilCazador;
    }

    public List<MapCaceriaPermisos> getPermisos() {
        return permisos;
    }

    public long getStatus() {
        return status;
    }

    public List<MapSubespecieCinegetica> getSubespeciesCinegeticas() {
        return subespeciesCinegeticas;
    }

    public void setCotos(List<Coto> cotos) {
        this.cotos = cotos;
    }

    public void setEmisoresOrganizadores(List<MapEmisorOrganizador> emisoresOrganizadores) {
        this.emisoresOrganizadores = emisoresOrganizadores;
    }

    public void setEventosFuturos(List<EventoFuturo> eventosFuturos) {
        this.eventosFuturos = eventosFuturos;
    }

    public void setMarcadoresAntiguos(Marcadores marcadoresAntiguos) {
        this.marcadoresAntiguos = marcadoresAntiguos;
    }

    public void setPerfilCazador(PerfilCazador perfilCazador) {
        this.perfilCazador = perfilCazador;
    }

    public void setPermisos(List<MapCaceriaPermisos> permisos) {
        this.permisos = permisos;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setSubespeciesCinegeticas(List<MapSubespecieCinegetica> subespeciesCinegeticas) {
        this.subespeciesCinegeticas = subespeciesCinegeticas;
    }

}
