/*
 * Holds a paisId and a list of SubespecieCinegetica entries that Gson fills from the keys paisId
 * and subespecies. No constructor is declared, so the fields stay 0 and null until Gson or the
 * setters assign them.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapSubespecieCinegetica implements Serializable {
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("subespecies")
    private List<SubespecieCinegetica> subespecies;

    public long getPaisId() {
        return paisId;
    }

    public List<SubespecieCinegetica> getSubespecies() {
        return subespecies;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setSubespecies(List<SubespecieCinegetica> subespecies) {
        this.subespecies = subespecies;
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which calls each element's toString, or prints
        // null if the list was never set.
        return "SubespecieCinegeticaMap{" +
                "paisId=" + paisId +
                ", subespecies=" + subespecies +
                '}';
    }
}
