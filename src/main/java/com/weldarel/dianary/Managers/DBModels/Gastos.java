/*
 * Models the expense record of one event, with a total cost, an invitation value, six free-text
 * expense strings and a list of permits. Permit names and ids are kept as single strings, each
 * item followed by the separator. The list constructor and setters serialize into that form, and
 * the getters parse it back on every call. toContentValues writes the serialized strings unchanged
 * into the gastos columns.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;

public class Gastos implements Serializable {

    /**
     * The deserializers split on the same literal rather than reading this field, so any change
     * here must be repeated in both of them.
     */
    private final String separator = "-::::-";
    private long tipoEventoId;
    private long eventoId;
    /**
     * Boxed, so it may be null; ContentValues then stores SQL NULL for COSTE.
     */
    private Float coste;
    /**
     * Both permit strings hold serialized text with a trailing separator after each item, or ""
     * for an empty list.
     */
    private String permisoNames;
    private String permisoIds;
    private int invitacion;
    private String transporte;
    private String alojamiento;
    private String comidas;
    private String personas;
    private String propinas;
    private String otrosGastos;

    /**
     * Takes permit data already in serialized form, such as strings read back from the gastos
     * table, and stores it without checking.
     */
    public Gastos(long tipoEventoId, long eventoId, Float coste,
                  String permisoNames, String permisoIds, int invitacion,
                  String transporte, String alojamiento, String comidas,
                  String personas, String propinas, String otrosGastos) {

        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.coste = coste;
        this.permisoNames = permisoNames;
        this.permisoIds = permisoIds;
        this.invitacion = invitacion;
        this.transporte = transporte;
        this.alojamiento = alojamiento;
        this.comidas = comidas;
        this.personas = personas;
        this.propinas = propinas;
        this.otrosGastos = otrosGastos;
    }

    /**
     * Serializes both lists through the same methods used by the setters. A null list throws
     * NullPointerException in the for-each loop.
     */
    public Gastos(long tipoEventoId, long eventoId, Float coste,
                  ArrayList<String> permisoNames, ArrayList<Long> permisoIds, int invitacion,
                  String transporte, String alojamiento, String comidas,
                  String personas, String propinas, String otrosGastos) {

        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.coste = coste;
        this.permisoNames = this.serializePermissionNames(permisoNames);
        this.permisoIds = this.serializePermissionIds(permisoIds);
        this.invitacion = invitacion;
        this.transporte = transporte;
        this.alojamiento = alojamiento;
        this.comidas = comidas;
        this.personas = personas;
        this.propinas = propinas;
        this.otrosGastos = otrosGastos;
    }

    /**
     * Uses split without a limit, which drops all trailing empty pieces, and parses each remaining
     * piece as a long. For example, "5-::::-9-::::-" gives ["5","9"], which gives [5, 9]. The
     * input "" splits to [""], so an empty array is returned. A null input throws
     * NullPointerException. An empty or non-numeric piece in the middle throws
     * NumberFormatException.
     */
    public long[] deserializePermissionIds(String data) {

        String[] resultButMalformed = data.split("-::::-");

        if (!resultButMalformed[0].equals("")) {
            long[] result = new long[resultButMalformed.length];
            int index = 0;
            for (String piece : resultButMalformed) {
                result[index] = Long.parseLong(piece);
                index++;
            }
            return result;
        } else {
            return new long[0];
        }
    }

    /**
     * Split with limit -1 keeps every empty piece, and then exactly one trailing empty piece, the
     * one the serializer's final separator leaves, is dropped. For example, "a-::::-b-::::-" gives
     * ["a","b",""], so count is 2 and the result is ["a","b"]. A list ["a",""] serializes to
     * "a-::::--::::-", which gives ["a","",""] and then ["a",""], so an empty last name survives.
     * The input "" gives count 0.
     */
    public String[] deserializePermissionNames(String data) {

        String[] resultButMalformed = data.split("-::::-", -1);
        int count = resultButMalformed.length;
        if (resultButMalformed[count - 1].equals("")) {
            count--;
        }

        if (count > 0) {
            String[] result = new String[count];
            for (int index = 0; index < count; index++) {
                result[index] = resultButMalformed[index];
            }
            return result;
        } else {
            return new String[0];
        }
    }

    public String getAlojamiento() {
        return alojamiento;
    }

    public String getComidas() {
        return comidas;
    }

    public Float getCoste() {
        return coste;
    }

    public long getEventoId() {
        return eventoId;
    }

    public int getInvitacion() {
        return invitacion;
    }

    /**
     * Returns a new array in a fixed order: transporte, alojamiento, comidas, personas, propinas,
     * otrosGastos. Callers that read by position depend on this order.
     */
    public String[] getOtherExpenses() {
        String[] others = {
                this.transporte,
                this.alojamiento,
                this.comidas,
                this.personas,
                this.propinas,
                this.otrosGastos
        };
        return others;
    }

    public String getOtrosGastos() {
        return otrosGastos;
    }

    /**
     * Parses the stored string again on every call, so a null permisoIds from the string
     * constructor throws here.
     */
    public long[] getPermissionIds() {
        return this.deserializePermissionIds(this.permisoIds);
    }

    public String[] getPermissionNames() {
        return this.deserializePermissionNames(this.permisoNames);
    }

    public String getPersonas() {
        return personas;
    }

    public String getPropinas() {
        return propinas;
    }

    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public String getTransporte() {
        return transporte;
    }

    /**
     * Appends the separator after every id, so [5, 9] becomes "5-::::-9-::::-" and an empty list
     * becomes "".
     */
    public String serializePermissionIds(ArrayList<Long> permisoIds) {
        String fullString = "";
        for (long permisoId : permisoIds) {
            fullString += permisoId + this.separator;
        }

        return fullString;
    }

    /**
     * Names are not escaped, so a name that contains the separator comes back as two names from
     * deserializePermissionNames.
     */
    public String serializePermissionNames(ArrayList<String> permisoNames) {
        String fullString = "";
        for (String permisoName : permisoNames) {
            fullString = fullString + permisoName + this.separator;
        }

        return fullString;
    }

    public void setAlojamiento(String alojamiento) {
        this.alojamiento = alojamiento;
    }

    public void setComidas(String comidas) {
        this.comidas = comidas;
    }

    public void setCoste(Float coste) {
        this.coste = coste;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setInvitacion(int invitacion) {
        this.invitacion = invitacion;
    }

    public void setOtrosGastos(String otrosGastos) {
        this.otrosGastos = otrosGastos;
    }

    /**
     * Takes a list, not a string, and replaces the stored value with its serialized form.
     */
    public void setPermissionIds(ArrayList<Long> permisoIds) {
        this.permisoIds = this.serializePermissionIds(permisoIds);
    }

    public void setPermissionNames(ArrayList<String> permisoNames) {
        this.permisoNames = this.serializePermissionNames(permisoNames);
    }

    public void setPersonas(String personas) {
        this.personas = personas;
    }

    public void setPropinas(String propinas) {
        this.propinas = propinas;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setTransporte(String transporte) {
        this.transporte = transporte;
    }

    /**
     * Writes no _ID, and the permit columns receive the serialized strings exactly as stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(GastosContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(GastosContract.LocationEntry.EVENTO_ID, eventoId);
        values.put(GastosContract.LocationEntry.COSTE, coste);
        values.put(GastosContract.LocationEntry.PERMISO, permisoNames);
        values.put(GastosContract.LocationEntry.PERMISO_ID, permisoIds);
        values.put(GastosContract.LocationEntry.INVITACION, invitacion);
        values.put(GastosContract.LocationEntry.TRANSPORTE, transporte);
        values.put(GastosContract.LocationEntry.ALOJAMIENTO, alojamiento);
        values.put(GastosContract.LocationEntry.COMIDAS, comidas);
        values.put(GastosContract.LocationEntry.PERSONAS, personas);
        values.put(GastosContract.LocationEntry.PROPINAS, propinas);
        values.put(GastosContract.LocationEntry.OTROSGASTOS, otrosGastos);
        return values;
    }

    /**
     * Also prints the separator, and prints the permit data in its serialized form.
     */
    @Override
    public String toString() {
        return new StringBuilder("Gastos{")
                .append("separator='").append(separator).append('\'')
                .append(", tipoEventoId=").append(tipoEventoId)
                .append(", eventoId=").append(eventoId)
                .append(", coste=").append(coste)
                .append(", permisoNames='").append(permisoNames).append('\'')
                .append(", permisoIds='").append(permisoIds).append('\'')
                .append(", invitacion=").append(invitacion)
                .append(", transporte='").append(transporte).append('\'')
                .append(", alojamiento='").append(alojamiento).append('\'')
                .append(", comidas='").append(comidas).append('\'')
                .append(", personas='").append(personas).append('\'')
                .append(", propinas='").append(propinas).append('\'')
                .append(", otrosGastos='").append(otrosGastos).append('\'')
                .append('}')
                .toString();
    }
}
