/*
 * Holds the same marker fields as MarcadorJSON, under the same JSON keys for mancha, tipo,
 * coordinates, date, flags, altitud and observaciones. In place of marcadorIdGenerated it carries
 * two ids, markerId and marcadorId. Gson binds each @SerializedName key to its field, so a JSON
 * body that only has marcadorIdGenerated leaves both ids here at 0. Getters and setters pass
 * values through unchecked, and toString lists every field.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MarcadorMultimediaJSON implements Serializable
{
    /**
     * markerId and marcadorId are separate keys and separate fields. Nothing here keeps them
     * equal, so each must be set on its own.
     */
    @SerializedName("markerId")
    private long markerId;
    @SerializedName("marcadorId")
    private long marcadorId;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("tipoMarcadorId")
    private long tipoMarcadorId;
    /**
     * Latitude and longitude travel as Strings, so their format is whatever the JSON sends, and an
     * empty string or null is stored as is.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    /**
     * A missing or null key leaves this Date null, and getFechaUltimaActualizacion then returns
     * null.
     */
    @SerializedName("fechaUltimaActualizacion")
    private Date fechaUltimaActualizacion;
    @SerializedName("realimentado")
    private boolean realimentado;
    @SerializedName("desactivado")
    private boolean desactivado;
    /**
     * The sharing flags and favorito default to false when their keys are absent, so a JSON body
     * without them reads as not shared and not a favourite.
     */
    @SerializedName("sharableFriend")
    private boolean sharableFriend;
    @SerializedName("sharableGroup")
    private boolean sharableGroup;
    @SerializedName("sharableCode")
    private boolean sharableCode;
    @SerializedName("favorito")
    private boolean favorito;
    @SerializedName("altitud")
    private float altitud;
    @SerializedName("observaciones")
    private String observaciones;

    public long getMarkerId ()
    {
        return markerId;
    }

    public void setMarkerId ( long markerId )
    {
        this.markerId = markerId;
    }

    public long getMarcadorId ()
    {
        return marcadorId;
    }

    public void setMarcadorId ( long marcadorId )
    {
        this.marcadorId = marcadorId;
    }

    public long getManchaId ()
    {
        return manchaId;
    }

    public void setManchaId ( long manchaId )
    {
        this.manchaId = manchaId;
    }

    public long getTipoMarcadorId ()
    {
        return tipoMarcadorId;
    }

    public void setTipoMarcadorId ( long tipoMarcadorId )
    {
        this.tipoMarcadorId = tipoMarcadorId;
    }

    public String getCoordenadasLatitud ()
    {
        return coordenadasLatitud;
    }

    public void setCoordenadasLatitud ( String coordenadasLatitud )
    {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public String getCoordenadasLongitud ()
    {
        return coordenadasLongitud;
    }

    public void setCoordenadasLongitud ( String coordenadasLongitud )
    {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    /**
     * Returns the held Date reference, so changes the caller makes to it reach this object.
     */
    public Date getFechaUltimaActualizacion ()
    {
        return fechaUltimaActualizacion;
    }

    public void setFechaUltimaActualizacion ( Date fechaUltimaActualizacion )
    {
        this.fechaUltimaActualizacion = fechaUltimaActualizacion;
    }

    public boolean isRealimentado ()
    {
        return realimentado;
    }

    public void setRealimentado ( boolean realimentado )
    {
        this.realimentado = realimentado;
    }

    public boolean isDesactivado ()
    {
        return desactivado;
    }

    public void setDesactivado ( boolean desactivado )
    {
        this.desactivado = desactivado;
    }

    public boolean isSharableFriend ()
    {
        return sharableFriend;
    }

    public void setSharableFriend ( boolean sharableFriend )
    {
        this.sharableFriend = sharableFriend;
    }

    public boolean isSharableGroup ()
    {
        return sharableGroup;
    }

    public void setSharableGroup ( boolean sharableGroup )
    {
        this.sharableGroup = sharableGroup;
    }

    public boolean isSharableCode ()
    {
        return sharableCode;
    }

    public void setSharableCode ( boolean sharableCode )
    {
        this.sharableCode = sharableCode;
    }

    public boolean isFavorito ()
    {
        return favorito;
    }

    public void setFavorito ( boolean favorito )
    {
        this.favorito = favorito;
    }

    public float getAltitud ()
    {
        return altitud;
    }

    public void setAltitud ( float altitud )
    {
        this.altitud = altitud;
    }

    public String getObservaciones ()
    {
        return observaciones;
    }

    public void setObservaciones ( String observaciones )
    {
        this.observaciones = observaciones;
    }

    /**
     * Starts with markerId and marcadorId, so both ids appear first in log lines. Quoted fields
     * show 'null' when unset.
     */
    @Override
    public String toString ()
    {
        return "MarcadorMultimediaJSON{" +
               "markerId=" + markerId +
               ", marcadorId=" + marcadorId +
               ", manchaId=" + manchaId +
               ", tipoMarcadorId=" + tipoMarcadorId +
               ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
               ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
               ", fechaUltimaActualizacion=" + fechaUltimaActualizacion +
               ", realimentado=" + realimentado +
               ", desactivado=" + desactivado +
               ", sharableFriend=" + sharableFriend +
               ", sharableGroup=" + sharableGroup +
               ", sharableCode=" + sharableCode +
               ", favorito=" + favorito +
               ", altitud=" + altitud +
               ", observaciones='" + observaciones + '\'' +
               '}';
    }
}
