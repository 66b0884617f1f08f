/*
 * Holds where one event took place: ids and names for a coto, an establecimiento and a localidad,
 * plus a country id, tied to the event by tipoEventoId and eventoId. An instance is either built
 * in full or built with just the two event keys and filled in later through setters.
 * toContentValues then turns it into a row whose keys come from
 * LocalizacionEventoContract.LocationEntry. All data fields are public, so callers can read and
 * write them without the accessors. The class is Serializable, so a whole instance can be passed
 * as one object.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.weldarel.dianary.Managers.DBModels.LocalizacionEventoContract.LocationEntry;

import java.io.Serializable;

public class LocalizacionEvento implements Serializable {
    public long tipoEventoId;
    public long eventoId;
    public long cotoId ;
    public String nombreCoto;
    public long establecimientoId;
    public String nombreEstablecimiento;
    public long paisId;
    public long localidadId;
    public String localidad;

    /**
     * Fixed for every instance and readable through getSeparator; toString prints it first, but
     * toContentValues does not write it.
     */
    private final String separator="-::::-";

    public LocalizacionEvento(long tipoEventoId, long eventoId, long cotoId, String nombreCoto, long establecimientoId, String nombreEstablecimiento, long paisId, long localidadId, String localidad) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.nombreCoto = nombreCoto;
        this.establecimientoId = establecimientoId;
        this.nombreEstablecimiento = nombreEstablecimiento;
        this.paisId = paisId;
        this.localidadId = localidadId;
        this.localidad = localidad;
    }

    /**
     * Keys-only form: the other ids stay 0 and the three names stay null until set, and
     * toContentValues writes them as 0 and null if it is called before that.
     */
    public LocalizacionEvento(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * Puts all nine data fields under their matching column names, one entry each, and adds no _ID
     * entry. Example: new LocalizacionEvento(3, 17) yields tipoEventoId=3, eventoId=17, cotoId=0,
     * nombreCoto=null and so on for the rest.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(LocationEntry.EVENTO_ID, eventoId);
        values.put(LocationEntry.COTO_ID, cotoId);
        values.put(LocationEntry.NOMBRE_COTO, nombreCoto);
        values.put(LocationEntry.ESTABLECIMIENTO_ID, establecimientoId);
        values.put(LocationEntry.NOMBRE_ESTABLECIMIENTO, nombreEstablecimiento);
        values.put(LocationEntry.PAIS_ID, paisId);
        values.put(LocationEntry.LOCALIDAD_ID, localidadId);
        values.put(LocationEntry.LOCALIDAD, localidad);

        return values;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public String getNombreEstablecimiento() {
        return nombreEstablecimiento;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    public void setNombreEstablecimiento(String nombreEstablecimiento) {
        this.nombreEstablecimiento = nombreEstablecimiento;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Lists every field, separator included, with the string fields in single quotes; a null name
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "LocalizacionEvento{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", cotoId=" + cotoId +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", establecimientoId=" + establecimientoId +
                ", nombreEstablecimiento='" + nombreEstablecimiento + '\'' +
                ", paisId=" + paisId +
                ", localidadId=" + localidadId +
                ", localidad='" + localidad + '\'' +
                '}';
    }
}
