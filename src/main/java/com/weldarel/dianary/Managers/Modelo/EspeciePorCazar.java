/*
 * Holds one subspecies entry (id, name and the cazaMayor, macho and hembra flags), mapped to JSON
 * by Gson and Serializable. The natural ordering groups entries by cazaMayor, then by name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EspeciePorCazar implements Serializable, Comparable<EspeciePorCazar> {

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("subespecieCinegeticaNombre")
    private String subespecieCinegeticaNombre;
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    @SerializedName("macho")
    private boolean macho;
    @SerializedName("hembra")
    private boolean hembra;

    /**
     * Every field is set here from the arguments without checks, so a null name or both sex flags
     * false are kept as given.
     */
    public EspeciePorCazar(long subespecieCinegeticaId, String subespecieCinegeticaNombre, boolean cazaMayor, boolean macho, boolean hembra) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.subespecieCinegeticaNombre = subespecieCinegeticaNombre;
        this.cazaMayor = cazaMayor;
        this.macho = macho;
        this.hembra = hembra;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }
    public String getSubespecieCinegeticaNombre() {
        return subespecieCinegeticaNombre;
    }
    public boolean isCazaMayor() {
        return cazaMayor;
    }
    public boolean isHembra() {
        return hembra;
    }
    public boolean isMacho() {
        return macho;
    }

    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }
    public void setHembra(boolean hembra) {
        this.hembra = hembra;
    }
    public void setMacho(boolean macho) {
        this.macho = macho;
    }
    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }
    public void setSubespecieCinegeticaNombre(String subespecieCinegeticaNombre) {
        this.subespecieCinegeticaNombre = subespecieCinegeticaNombre;
    }

    @Override
    public String toString() {
        // The numeric id is printed inside single quotes, like the String fields.
        return "EspeciePorCazar{" +
                "subespecieCinegeticaId='" + subespecieCinegeticaId + '\'' +
                ", subespecieCinegeticaNombre='" + subespecieCinegeticaNombre + '\'' +
                ", cazaMayor=" + cazaMayor +
                ", macho=" + macho +
                ", hembra=" + hembra +
                '}';
    }

    /**
     * Boolean.compare puts false before true, so entries with cazaMayor false come first; within a
     * group, names compare case-sensitively. If either name is null, the result is 0 and a stable
     * sort leaves the pair in its input order.
     */
    public int compareTo(EspeciePorCazar compareAnimalQuieroCazar) {
        if (cazaMayor != compareAnimalQuieroCazar.isCazaMayor()) {
            return Boolean.compare(this.cazaMayor, compareAnimalQuieroCazar.isCazaMayor());
        } else if (this.subespecieCinegeticaNombre != null && compareAnimalQuieroCazar.getSubespecieCinegeticaNombre() != null) {
            return this.subespecieCinegeticaNombre.compareTo(compareAnimalQuieroCazar.getSubespecieCinegeticaNombre());
        }

        return 0;
    }
}
