/*
 * Carries a JSON response with status, an Animal and animalId. Gson fills these by key name, and
 * plain getters and setters read and write them.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.io.Serializable;

public class AnimalResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("animal")
    private Animal animal;

    /**
     * Stays 0 when the JSON has no "animalId" key, which looks the same as an explicit 0.
     */
    @SerializedName("animalId")
    private long animalId;


    public Animal getAnimal() {
        return animal;
    }

    public long getAnimalId() {
        return animalId;
    }

    public long getStatus() {
        return status;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

}
