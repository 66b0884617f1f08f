/*
 * Holds a country's name and nationality in Spanish and English as Gson fills them, and lets
 * toString pick one of the four strings. returnNationality chooses nationality over country name,
 * and the default locale's language chooses between Spanish and English.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class CountryJava implements Serializable {
    @SerializedName("idPais")
    private long idPais;
    @SerializedName("pais_ES")
    private String pais_ES;
    @SerializedName("pais_EN")
    private String pais_EN;
    @SerializedName("nacionalidad_ES")
    private String nacionalidad_ES;
    @SerializedName("nacionalidad_EN")
    private String nacionalidad_EN;
    /**
     * Switches toString between nationality and country name; false, the default when the JSON
     * lacks the key, gives the country name.
     */
    @SerializedName("returnNationality")
    private boolean returnNationality;

    public long getIdPais() {
        return idPais;
    }

    public String getNacionalidad_EN() {
        return nacionalidad_EN;
    }

    public String getNacionalidad_ES() {
        return nacionalidad_ES;
    }

    public String getPais_EN() {
        return pais_EN;
    }

    public String getPais_ES() {
        return pais_ES;
    }

    public boolean isReturnNationality() {
        return returnNationality;
    }

    public void setIdPais(long idPais) {
        this.idPais = idPais;
    }

    public void setNacionalidad_EN(String nacionalidad_EN) {
        this.nacionalidad_EN = nacionalidad_EN;
    }

    public void setNacionalidad_ES(String nacionalidad_ES) {
        this.nacionalidad_ES = nacionalidad_ES;
    }

    public void setPais_EN(String pais_EN) {
        this.pais_EN = pais_EN;
    }

    public void setPais_ES(String pais_ES) {
        this.pais_ES = pais_ES;
    }

    public void setReturnNationality(boolean returnNationality) {
        this.returnNationality = returnNationality;
    }

    @Override
    public String toString() {
        // The locale is read on every call, so changing the default locale changes later results
        // without rebuilding the object. Only a language of exactly "es" gives Spanish: es_MX
        // yields "es", while fr or pt falls back to English. The chosen field is returned as is,
        // so toString can return null.
        if (returnNationality) {
            String languageToLoad = Locale.getDefault().getLanguage();
            if (languageToLoad.equals("es")) {
                return nacionalidad_ES;
            } else {
                return nacionalidad_EN;
            }
        } else {
            String languageToLoad = Locale.getDefault().getLanguage();
            if (languageToLoad.equals("es")) {
                return pais_ES;
            } else {
                return pais_EN;
            }
        }
    }
}
