/*
 * Gson fills status, a CuidadoAnimal and cuidadoAnimalId from the JSON keys status, cuidadoAnimal
 * and cuidadoAnimalId. The accessors only read and write these.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;

import java.io.Serializable;

/**
 * Because this class is Serializable, Java serialization can write an instance only if a non-null
 * cuidadoAnimal is Serializable too.
 */
public class CuidadoResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("cuidadoAnimal")
    private CuidadoAnimal cuidadoAnimal;

    @SerializedName("cuidadoAnimalId")
    private long cuidadoAnimalId;

    public CuidadoAnimal getCuidadoAnimal() {
        return cuidadoAnimal;
    }

    public long getCuidadoAnimalId() {
        return cuidadoAnimalId;
    }

    public long getStatus() {
        return status;
    }

    public void setCuidadoAnimal(CuidadoAnimal cuidadoAnimal) {
        this.cuidadoAnimal = cuidadoAnimal;
    }

    public void setCuidadoAnimalId(long cuidadoAnimalId) {
        this.cuidadoAnimalId = cuidadoAnimalId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
