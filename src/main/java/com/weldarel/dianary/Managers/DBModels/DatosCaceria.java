/*
 * Holds one record of hunt data tied to an event, mutable through plain getters and setters, and
 * turns it into a ContentValues row for the datoscaceria table. Callers either build a bare record
 * from the event type and event ids and fill the rest through setters, or pass every value at once
 * to the long constructor. toContentValues maps each data field to the matching
 * DatosCaceriaContract column, so this class and that contract must gain or lose columns together.
 * The separator string is carried along but appears only in getSeparator and toString.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class DatosCaceria implements Serializable {
    /**
     * Fixed marker string; as a non-static, non-transient field it is part of each instance's
     * serialized form, yet toContentValues never writes it.
     */
    final private String separator = "-::::-";

    /**
     * Event type and event ids, the only values the two-argument constructor sets.
     */
    private long tipoEventoId;
    private long eventoId;
    private long estadoEventoId;
    /**
     * Start and end times as longs; toContentValues stores them under the columns horarioInicio
     * and horarioFin, whose names do not match these fields, and nothing here checks that horaFin
     * follows horaInicio.
     */
    private long horaInicio;
    private long horaFin;
    /**
     * Counts kept as int; a record made by the two-argument constructor holds zero in each until a
     * setter runs.
     */
    private int numeroCazadores;
    private int numeroArmadas;
    private int cazadoresEnMano;
    private int numeroRehalas;
    private float superficieCazada;
    private float distanciaRecorridaPie;
    private float distanciaRecorridaVehiculo;
    private long subespecieCinegeticaId;
    /**
     * organizador and grupoCazador are the only String fields; either may be null, which
     * toContentValues passes on as a null column value.
     */
    private String organizador;
    private long organicaId;
    private long grupoEmisorId;
    private long organismoOficialId;
    private String grupoCazador;
    private long grupoCazadorId;
    /**
     * Role flags, false unless set; ContentValues receives them as Boolean objects, which
     * Android's SQLite layer stores as 1 or 0.
     */
    private boolean asGestor;
    private boolean asCompanion;

    /**
     * Builds a bare record in which every field but the two ids stays at its Java default: 0 for
     * numbers, false for flags and null for strings. So new DatosCaceria(3, 17).toContentValues()
     * gives tipoEventoId 3, eventoId 17, numeroCazadores 0, asGestor false and organizador null.
     */
    public DatosCaceria(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * Sets every field at once, but the parameter order differs from the field order: horaInicio
     * and horaFin come after grupoCazadorId near the end. Callers must match it by position, since
     * swapping neighbouring long parameters compiles without error.
     */
    public DatosCaceria(long tipoEventoId, long eventoId, long estadoEventoId, int numeroCazadores,
                        int numeroArmadas, int cazadoresEnMano, int numeroRehalas,
                        float superficieCazada, float distanciaRecorridaPie, float distanciaRecorridaVehiculo,
                        long subespecieCinegeticaId, String organizador, long organicaId,
                        long grupoEmisorId, long organismoOficialId, String grupoCazador,
                        long grupoCazadorId, long horaInicio, long horaFin, boolean asGestor,
                        boolean asCompanion) {


        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.estadoEventoId = estadoEventoId;
        this.numeroCazadores = numeroCazadores;
        this.numeroArmadas = numeroArmadas;
        this.cazadoresEnMano = cazadoresEnMano;
        this.numeroRehalas = numeroRehalas;
        this.superficieCazada = superficieCazada;
        this.distanciaRecorridaPie = distanciaRecorridaPie;
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.organizador = organizador;
        this.organicaId = organicaId;
        this.grupoEmisorId = grupoEmisorId;
        this.organismoOficialId = organismoOficialId;
        this.grupoCazador = grupoCazador;
        this.grupoCazadorId = grupoCazadorId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
        this.asGestor = asGestor;
        this.asCompanion = asCompanion;
    }

    /**
     * The getters and setters below read and write fields directly with no checks, so negative
     * counts, an end time before the start, or a null string are kept as given.
     */
    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public float getDistanciaRecorridaPie() {
        return distanciaRecorridaPie;
    }

    public float getDistanciaRecorridaVehiculo() {
        return distanciaRecorridaVehiculo;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getGrupoCazador() {
        return grupoCazador;
    }

    public long getGrupoCazadorId() {
        return grupoCazadorId;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public long getHoraFin() {
        return horaFin;
    }

    public long getHoraInicio() {
        return horaInicio;
    }

    public int getNumeroArmadas() {
        return numeroArmadas;
    }

    public int getNumeroCazadores() {
        return numeroCazadores;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public String getOrganizador() {
        return organizador;
    }

    /**
     * Returns the fixed marker string, the same value for every instance.
     */
    public String getSeparator() {
        return separator;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public float getSuperficieCazada() {
        return superficieCazada;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isAsCompanion() {
        return asCompanion;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public void setCazadoresEnMano(int cazadoresEnMano) {
        this.cazadoresEnMano = cazadoresEnMano;
    }

    public void setDistanciaRecorridaPie(float distanciaRecorridaPie) {
        this.distanciaRecorridaPie = distanciaRecorridaPie;
    }

    public void setDistanciaRecorridaVehiculo(float distanciaRecorridaVehiculo) {
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setGrupoCazador(String grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoCazadorId(long grupoCazadorId) {
        this.grupoCazadorId = grupoCazadorId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setHoraFin(long horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(long horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setNumeroArmadas(int numeroArmadas) {
        this.numeroArmadas = numeroArmadas;
    }

    public void setNumeroCazadores(int numeroCazadores) {
        this.numeroCazadores = numeroCazadores;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSuperficieCazada(float superficieCazada) {
        this.superficieCazada = superficieCazada;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Builds a fresh ContentValues with one entry per data field, 21 in all, keyed by the
     * DatosCaceriaContract column names. No _ID entry is put, and the separator is left out. Each
     * call returns a new object, so later setter calls do not change values already returned.
     */
    public ContentValues toContentValues() {
        ContentValues datos = new ContentValues();
        datos.put(DatosCaceriaContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        datos.put(DatosCaceriaContract.LocationEntry.EVENTO_ID, eventoId);
        datos.put(DatosCaceriaContract.LocationEntry.ESTADO_EVENTO_ID, estadoEventoId);
        datos.put(DatosCaceriaContract.LocationEntry.HORA_INICIO, horaInicio);
        datos.put(DatosCaceriaContract.LocationEntry.HORA_FIN, horaFin);
        datos.put(DatosCaceriaContract.LocationEntry.NUMERO_CAZADORES, numeroCazadores);
        datos.put(DatosCaceriaContract.LocationEntry.NUMERO_ARMADAS, numeroArmadas);
        datos.put(DatosCaceriaContract.LocationEntry.CAZADORES_MANO, cazadoresEnMano);
        datos.put(DatosCaceriaContract.LocationEntry.NUMERO_REHALAS, numeroRehalas);
        datos.put(DatosCaceriaContract.LocationEntry.SUPERFICIE_CAZADA, superficieCazada);
        datos.put(DatosCaceriaContract.LocationEntry.DISTANCIA_RECORRIDA_PIE, distanciaRecorridaPie);
        datos.put(DatosCaceriaContract.LocationEntry.DISTANCIA_RECORRIDA_VEHICULO, distanciaRecorridaVehiculo);
        datos.put(DatosCaceriaContract.LocationEntry.SUBESPECIE_ID, subespecieCinegeticaId);
        datos.put(DatosCaceriaContract.LocationEntry.ORGANIZADOR, organizador);
        datos.put(DatosCaceriaContract.LocationEntry.ORGANICA_ID, organicaId);
        datos.put(DatosCaceriaContract.LocationEntry.GRUPO_EMISOR_ID, grupoEmisorId);
        datos.put(DatosCaceriaContract.LocationEntry.ORGANISMO_OFICIAL_ID, organismoOficialId);
        datos.put(DatosCaceriaContract.LocationEntry.GRUPO_CAZADOR, grupoCazador);
        datos.put(DatosCaceriaContract.LocationEntry.GRUPO_CAZADOR_ID, grupoCazadorId);
        datos.put(DatosCaceriaContract.LocationEntry.AS_GESTOR, asGestor);
        datos.put(DatosCaceriaContract.LocationEntry.AS_COMPANION, asCompanion);

        return datos;
    }

    /**
     * Lists the separator and every field for logging; string fields are wrapped in single quotes,
     * so a null organizador prints as organizador='null'.
     */
    @Override
    public String toString() {
        return "DatosCaceria{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", estadoEventoId=" + estadoEventoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", numeroCazadores=" + numeroCazadores +
                ", numeroArmadas=" + numeroArmadas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", numeroRehalas=" + numeroRehalas +
                ", superficieCazada=" + superficieCazada +
                ", distanciaRecorridaPie=" + distanciaRecorridaPie +
                ", distanciaRecorridaVehiculo=" + distanciaRecorridaVehiculo +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", organizador='" + organizador + '\'' +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }
}
