/*
 * Holds the server's reply to an event upload, filled by Gson from the JSON keys named in each
 * @SerializedName and read back through plain getters. Callers compare status against the three
 * constants below and read the per-section flags. Serializable lets an instance be written with
 * standard Java serialization.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadEventResponse implements Serializable {

    /**
     * Values for status. Nothing here checks the range, so any other int the server sends is
     * stored unchanged. If the JSON has no "status" key, Gson leaves the int at 0, which reads the
     * same as RES_OK.
     */
    public static final int RES_OK = 0;
    public static final int RES_KO = 1;
    public static final int RES_MALFORMED = 2;

    // Respuesta del servidor al subir los eventos.
    // status      - estado de la respuesta (OK, KO, Error de formato del request)
    // eventoId    - el identificador del evento que se subió
    // add*        - indica si se pudieron agregar todos los dato de cada sección (en el caso que la sección esté en el data del evento)
    @SerializedName("status") private int status;
    /**
     * eventoId stays 0 when the key is missing, so 0 cannot be told apart from a real id of 0.
     */
    @SerializedName("eventoId") private long eventoId;
    /**
     * Each add flag stays false when its key is absent, so false does not separate a section that
     * failed from one the server never reported.
     */
    @SerializedName("addRecorrido") private boolean addRecorrido;
    @SerializedName("addMarcadores") private boolean addMarcadores;
    @SerializedName("addResultados") private boolean addResultados;
    @SerializedName("addCaceria") private boolean addCaceria;
    @SerializedName("addDatos") private boolean addDatos;
    @SerializedName("addPuesto") private boolean addPuesto;
    @SerializedName("addLocalizacion") private boolean addLocalizacion;

    public long getEventoId() { return eventoId; }

    public int getStatus() { return status; }

    public boolean isAddCaceria() { return addCaceria; }

    public boolean isAddDatos() { return addDatos; }

    public boolean isAddLocalizacion() { return addLocalizacion; }

    public boolean isAddMarcadores() { return addMarcadores; }

    public boolean isAddPuesto() { return addPuesto; }

    public boolean isAddRecorrido() { return addRecorrido; }

    public boolean isAddResultados() { return addResultados; }

    public void setAddCaceria(boolean addCaceria) { this.addCaceria = addCaceria; }

    public void setAddDatos(boolean addDatos) { this.addDatos = addDatos; }

    public void setAddLocalizacion(boolean addLocalizacion) { this.addLocalizacion = addLocalizacion; }

    public void setAddMarcadores(boolean addMarcadores) { this.addMarcadores = addMarcadores; }

    public void setAddPuesto(boolean addPuesto) { this.addPuesto = addPuesto; }

    public void setAddRecorrido(boolean addRecorrido) { this.addRecorrido = addRecorrido; }

    public void setAddResultados(boolean addResultados) { this.addResultados = addResultados; }

    public void setEventoId(long eventoId) { this.eventoId = eventoId; }

    /**
     * Accepts any int without checking it against the three constants.
     */
    public void setStatus(int status) { this.status = status; }

    /**
     * Wraps eventoId and every flag in single quotes even though they are not strings, e.g.
     * status=0, eventoId='15', addRecorrido='true'.
     */
    @Override
    public String toString() {
        return "UploadEventResponse{" + "status=" + status +
                ", eventoId='" + eventoId + '\'' +
                ", addRecorrido='" + addRecorrido + '\'' +
                ", addMarcadores='" + addMarcadores + '\'' +
                ", addResultados='" + addResultados + '\'' +
                ", addCaceria='" + addCaceria + '\'' +
                ", addDatos='" + addDatos + '\'' +
                ", addPuesto='" + addPuesto + '\'' +
                ", addLocalizacion='" + addLocalizacion +
                '\'' + '}';
    }
}
