/*
 * Carries amigoId, rolId and nombre to and from JSON. The static factory builds an instance from a
 * PersonaEvento model by copying those three values one at a time.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;

import java.io.Serializable;

public class PersonasEventoJSON implements Serializable {
    @SerializedName("amigoId")
    private long amigoId;
    @SerializedName("rolId")
    private long rolId;
    @SerializedName("nombre")
    private String nombre;

    public PersonasEventoJSON() {
    }

    /**
     * Copies amigoId, rolId and nombre into a fresh instance and returns it. A null argument
     * throws NullPointerException at the first getter call. No role text is carried, since this
     * class has no field for it.
     */
    public static PersonasEventoJSON createPersonasEventoJSONFromPersonaEvento(PersonaEvento personaEvento) {
        PersonasEventoJSON ret = new PersonasEventoJSON();
        ret.setAmigoId(personaEvento.getAmigoId());
        ret.setRolId(personaEvento.getRolId());
        ret.setNombre(personaEvento.getNombre());
        return ret;

    }

    public long getAmigoId() {
        return amigoId;
    }

    public String getNombre() {
        return nombre;
    }

    public long getRolId() {
        return rolId;
    }

    public void setAmigoId(long amigoId) {
        this.amigoId = amigoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRolId(long rolId) {
        this.rolId = rolId;
    }

    @Override
    public String toString() {
        // Uses a bracketed format, unlike the braces used by the neighbouring models.
        return "PersonasEventoJSON [amigoId=" + amigoId + ", rolId=" + rolId + ", nombre=" + nombre + "]";
    }
}
