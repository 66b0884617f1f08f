/*
 * Maps one unit-of-measure record used as a currency. Through Listable, it shows a label in the
 * device language followed by its abbreviation.
 */
package com.weldarel.dianary.Managers.Modelo

import com.google.gson.annotations.SerializedName
import com.weldarel.dianary.Activity.Utils.Listable
import java.util.Locale

class Currency(
    @SerializedName("idUnidades_Medida")
    var idUnidades_Medida: Long,
    @SerializedName("idTipo_Unidades_Medida")
    var idTipo_Unidades_Medida: Long,
    @SerializedName("abreviatura")
    var abreviatura: String,
    @SerializedName("nombre_ES")
    var nombre_ES: String,
    @SerializedName("nombre_EN")
    var nombre_EN: String
) : Listable {

    override fun getLabel(): String {
        // With a non-Spanish locale, nombre_EN "Euro" and abreviatura "EUR" give "Euro (EUR)".
        return "${if (Locale.getDefault().language == "es") nombre_ES else nombre_EN} (${abreviatura})"
    }



}
