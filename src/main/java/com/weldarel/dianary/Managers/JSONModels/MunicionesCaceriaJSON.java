/*
 * Maps a MunicionUsadaEvento onto three JSON fields (municionId, numeroTiros, numeroRecuperados)
 * for Gson, through a static factory that copies the values across into a new instance.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;

import java.io.Serializable;

public class MunicionesCaceriaJSON implements Serializable {
    @SerializedName("municionId")
    private long municionId;

    @SerializedName("numeroTiros")
    private int numeroTiros;

    @SerializedName("numeroRecuperados")
    private int numeroRecuperados;

    /**
     * Copies the event's municionId, tiros and recuperados into a fresh instance. Nothing is
     * validated, so a recuperados count above the tiros count passes through unchanged, and a null
     * event throws NullPointerException on the first getter call.
     */
    public static MunicionesCaceriaJSON createMunicionesCaceriaJSONFromMunicionUsadaEvento( MunicionUsadaEvento municionUsadaEvento){
        MunicionesCaceriaJSON municionesCaceriaJSON = new MunicionesCaceriaJSON();

        municionesCaceriaJSON.setMunicionId (municionUsadaEvento.getMunicionId ( ) );
        municionesCaceriaJSON.setNumeroTiros (municionUsadaEvento.getTiros () );
        municionesCaceriaJSON.setNumeroRecuperados (municionUsadaEvento.getRecuperados () );

        return municionesCaceriaJSON;

    }

    public long getMunicionId() {
        return municionId;
    }

    public int getNumeroRecuperados() {
        return numeroRecuperados;
    }

    public int getNumeroTiros() {
        return numeroTiros;
    }

    public void setMunicionId(long municionId) {
        this.municionId = municionId;
    }

    public void setNumeroRecuperados(int numeroRecuperados) {
        this.numeroRecuperados = numeroRecuperados;
    }

    public void setNumeroTiros(int numeroTiros) {
        this.numeroTiros = numeroTiros;
    }

    @Override
    public String toString() {
        // Prints the three fields in order, for example MunicionesCaceriaJSON{municionId=7,
        // numeroTiros=12, numeroRecuperados=3}.
        return "MunicionesCaceriaJSON{" +
                "municionId=" + municionId +
                ", numeroTiros=" + numeroTiros +
                ", numeroRecuperados=" + numeroRecuperados +
                '}';
    }
}
