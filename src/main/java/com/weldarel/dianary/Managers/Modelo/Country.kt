/*
 * Maps one country record that carries Spanish and English names for both the country and its
 * nationality. toString picks one of the four names, based on returnNationality and the device
 * language.
 */
package com.weldarel.dianary.Managers.Modelo

import com.google.gson.annotations.SerializedName
import java.util.Locale

class Country (
    @SerializedName("idPais")
    var idPais: Long,
    @SerializedName("pais_ES")
    var pais_ES: String,
    @SerializedName("pais_EN")
    var pais_EN: String,
    @SerializedName("nacionalidad_ES")
    var nacionalidad_ES: String,
    @SerializedName("nacionalidad_EN")
    var nacionalidad_EN: String,
    @SerializedName("returnNationality")
    var returnNationality: Boolean = false

) {
    override fun toString(): String {
        if(returnNationality){
            // Only the language code "es" selects Spanish. For example, "fr" with
            // returnNationality true returns nacionalidad_EN.
            return if(Locale.getDefault().language == "es") nacionalidad_ES else nacionalidad_EN
        }else{
            return if(Locale.getDefault().language == "es") pais_ES else pais_EN
        }
    }
}
