/*
 * Represents one marker record with coordinates as exchanged in JSON, with Gson binding each
 * @SerializedName key to the field under it. A marker is tied to a mancha and a tipoMarcador, and
 * is placed by latitude and longitude strings plus a float altitud. It is dated by
 * fechaUltimaActualizacion and carries seven booleans: realimentado, desactivado, three sharable
 * options and favorito. Accessors set and return fields without validation, and toString prints
 * them all.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MarcadorJSON implements Serializable
{
    /**
     * When this key is absent from the JSON, the long stays 0, the same value a real id of 0 would
     * have.
     */
    @SerializedName("marcadorIdGenerated")
    private long marcadorIdGenerated;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("tipoMarcadorId")
    private long tipoMarcadorId;
    /**
     * Coordinates are kept as Strings exactly as received. Nothing here parses them or checks
     * their range, so a value such as 40.4168 must be parsed by whoever uses it.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    @SerializedName("fechaUltimaActualizacion")
    private Date fechaUltimaActualizacion;
    @SerializedName("realimentado")
    private boolean realimentado;
    @SerializedName("desactivado")
    private boolean desactivado;
    /**
     * The three sharable flags are independent booleans, so any combination, including all true or
     * all false, can be stored.
     */
    @SerializedName("sharableFriend")
    private boolean sharableFriend;
    @SerializedName("sharableGroup")
    private boolean sharableGroup;
    @SerializedName("sharableCode")
    private boolean sharableCode;
    @SerializedName("favorito")
    private boolean favorito;
    /**
     * altitud defaults to 0 when the key is missing, which reads the same as an altitude of
     * exactly 0.
     */
    @SerializedName("altitud")
    private float altitud;
    @SerializedName("observaciones")
    private String observaciones;

    public long getMarcadorIdGenerated ()
    {
        return marcadorIdGenerated;
    }

    public void setMarcadorIdGenerated ( long marcadorIdGenerated )
    {
        this.marcadorIdGenerated = marcadorIdGenerated;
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
     * Returns the stored Date object, not a copy, so changing it alters this marker.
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
     * Prints the coordinates and observaciones inside quotes and every other field unquoted. A
     * null String shows as 'null' inside the quotes.
     */
    @Override
    public String toString ()
    {
        return "MarcadorJSON{" +
               "marcadorIdGenerated=" + marcadorIdGenerated +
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
