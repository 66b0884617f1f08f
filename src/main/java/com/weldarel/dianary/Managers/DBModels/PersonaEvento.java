/*
 * Links one person, given by amigoId and rolId with a display name and role text, to an event
 * given by tipoEventoId and eventoId. It is built either complete or with only the event, with the
 * person filled in afterwards through setters. It then becomes one ContentValues row for the
 * personaevento table.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class PersonaEvento implements Serializable {
    private long tipoEventoId;
    private long eventoId;
    private long amigoId;
    private long rolId;
    private String nombre;
    private String rol;

    /**
     * The event ids come last in this parameter list, unlike the field order, so positional calls
     * must supply amigoId and rolId first.
     */
    public PersonaEvento(long amigoId, long rolId, String nombre, String rol, long tipoEventoId, long eventoId) {
        this.amigoId = amigoId;
        this.rolId = rolId;
        this.nombre = nombre;
        this.rol = rol;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * Sets only the event. amigoId and rolId stay 0 and nombre and rol stay null until their
     * setters run; converting before that writes 0 and NULL into those columns.
     */
    public PersonaEvento(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public long getAmigoId() {
        return amigoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRol() {
        return rol;
    }

    public long getRolId() {
        return rolId;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setAmigoId(long amigoId) {
        this.amigoId = amigoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRol(String rol) {
        this.rol = rol;
    }

    public void setRolId(long rolId) {
        this.rolId = rolId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Writes all six fields and leaves _ID unset, so SQLite assigns the row id on insert.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(PersonaEventoContract.LocationEntry.AMIGO_ID, amigoId);
        cv.put(PersonaEventoContract.LocationEntry.ROL_ID, rolId);
        cv.put(PersonaEventoContract.LocationEntry.NOMBRE, nombre);
        cv.put(PersonaEventoContract.LocationEntry.ROL, rol);
        cv.put(PersonaEventoContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        cv.put(PersonaEventoContract.LocationEntry.EVENTO_ID, eventoId);
        return cv;
    }

    @Override
    public String toString() {
        return "PersonaEvento{" +
                "amigoId=" + amigoId +
                ", rolId=" + rolId +
                ", nombre='" + nombre + '\'' +
                ", rol='" + rol + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                '}';
    }
}
