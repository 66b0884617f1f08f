/*
 * Holds the onboarding form data as nullable, mutable properties and turns it into a JSON string.
 * Each property's @SerializedName key matches its Kotlin name, so the JSON keys equal the property
 * names. Every field defaults to null, so an instance can be created empty and filled in step by
 * step before toJson is called. toJson passes the object to the shared serializer from APIManager.
 */
package com.weldarel.dianary.Managers.JSONModels

import com.google.gson.annotations.SerializedName
import com.weldarel.dianary.Managers.APIManager
import java.util.Date

/**
 * This is a plain class, not a data class, so equality is by identity and toString is written by
 * hand below.
 */
class OnBoardingJSON(@SerializedName("paisId")
                     var paisId: Long?=null,
                     @SerializedName("pais")
                     var pais: String?=null,

                     @SerializedName("nombre")
                     var nombre: String?=null,
                     @SerializedName("primerApellido")
                     var primerApellido: String?=null,
                     @SerializedName("segundoApellido")
                     var segundoApellido: String?=null,
                     @SerializedName("gender")
                     var gender: Boolean?=null,
                     @SerializedName("fechaNacimientoDate")
                     var fechaNacimientoDate: Date?=null,
                     @SerializedName("localidadId")
                     var localidadId: Long?=null,
                     @SerializedName("localidad")
                     var localidad: String?=null,
                     @SerializedName("nacionalidadId")
                     var nacionalidadId: Long?=null,
                     @SerializedName("extensionId")
                     var extensionId: Long?=null,
                     @SerializedName("movil")
                     var movil: String?=null,
                     @SerializedName("provinciaId")
                     var provinciaId: Long?=null,
                     @SerializedName("comunidadAutonomaId")
                     var comunidadAutonomaId: Long?=null,
                     @SerializedName("password")
                     var password: String?=null,
                     @SerializedName("email")
                     var email: String?=null,
                     @SerializedName("timeZoneId")
                     var timeZoneId: String?=null,
                     @SerializedName("monedaId")
                     var monedaId: Long?=null)  {
    // Lists every property in constructor order, for logging and debugging.
    override fun toString(): String {
        return "OnBoardingJSON(paisId=$paisId, pais=$pais, nombre=$nombre, primerApellido=$primerApellido, segundoApellido=$segundoApellido, gender=$gender, fechaNacimientoDate=$fechaNacimientoDate, localidadId=$localidadId, localidad=$localidad, nacionalidadId=$nacionalidadId, extensionId=$extensionId, movil=$movil, provinciaId=$provinciaId, comunidadAutonomaId=$comunidadAutonomaId, password=$password, email=$email, timeZoneId=$timeZoneId, monedaId=$monedaId)"
    }
    fun toJson(): String {
    // Passing OnBoardingJSON::class.java tells the serializer which type to walk, so the output
    // follows this class's fields and their @SerializedName keys.
    return APIManager.getJSONRequest().toJson(this, OnBoardingJSON::class.java)
}


}
