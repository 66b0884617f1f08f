/*
 * Gson fills status, an EnfermedadAnimal and enfermedadId from their JSON keys, and the accessors
 * only pass those fields through.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.io.Serializable;

public class EnfermedadResponse implements Serializable {

    @SerializedName("status")
    private long status;

    /**
     * The payload type comes from the DBModels package, while the other responses here use Modelo
     * types. Java serialization of an instance needs it to be Serializable when it is non-null.
     */
    @SerializedName("enfermedadAnimal")
    private EnfermedadAnimal enfermedadAnimal;

    @SerializedName("enfermedadId")
    private long enfermedadId;


    public EnfermedadAnimal getEnfermedadAnimal() {
        return enfermedadAnimal;
    }

    public long getEnfermedadId() {
        return enfermedadId;
    }

    public long getStatus() {
        return status;
    }

    public void setEnfermedadAnimal(EnfermedadAnimal enfermedadAnimal) {
        this.enfermedadAnimal = enfermedadAnimal;
    }

    public void setEnfermedadId(long enfermedadId) {
        this.enfermedadId = enfermedadId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
