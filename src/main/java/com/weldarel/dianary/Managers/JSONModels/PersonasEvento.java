/*
 * Maps four JSON keys onto fields through Gson's SerializedName: a role text, a role id, an
 * amigoId and a nombre. It offers plain getters and setters and no checks.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonasEvento implements Serializable {
    @SerializedName("rol")
    private String rol;
    /**
     * rolId and the rol text are set independently, so nothing keeps them consistent; the long
     * defaults to 0 when its key is absent.
     */
    @SerializedName("rolId")
    private long rolId;
    @SerializedName("amigoId")
    private long amigoId;
    @SerializedName("nombre")
    private String nombre;

    public PersonasEvento() {
    }

    public long getAmigoId() {
        return amigoId;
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

    public void setAmigoId(long amigoId) {
        this.amigoId = amigoId;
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

    @Override
    public String toString() {
        // Prints amigoId, nombre, rolId and rol in that order, which differs from the order the
        // fields are declared in.
        return "PersonasEvento{" +
                "amigoId=" + amigoId +
                ", nombre='" + nombre + '\'' +
                ", rolId=" + rolId +
                ", rol='" + rol + '\'' +
                '}';
    }
}
