/*
 * Holds one personal profile as Gson maps it to and from JSON: names, identity document, birth
 * date, nationality, phone and a postal address with place names beside their ids. Gson reads and
 * writes the fields directly by their @SerializedName keys, while the getters and setters serve
 * the rest of the program. toString prints every field for logging.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor and no serialVersionUID are declared. A new instance therefore has null strings
 * and date, zero ids and false gender, and changing the fields changes the serialization id Java
 * derives.
 */
public class CazadorJSON implements Serializable{

    /**
     * Unlike the other fields, this one and its key are upper case. Gson matches the key string
     * case-sensitively, so a JSON key spelled dni would be ignored and leave this field null.
     */
    @SerializedName("DNI")
    private String DNI;
    @SerializedName("calle")
    private String calle;
    /**
     * Kept as a String so a code with a leading zero, such as 01001, keeps all five characters; a
     * numeric type would turn it into 1001.
     */
    @SerializedName("codigoPostal")
    private String codigoPostal;
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    /**
     * Like every long id here, a missing or null key leaves 0, so 0 also means the JSON gave no
     * value.
     */
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;
    /**
     * Coordinates are stored as text, so whatever format the JSON sends is kept and written back
     * unchanged. Any arithmetic on them needs an explicit parse first.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    @SerializedName("extensionId")
    private long extensionId;
    /**
     * Parsed with the date format of the Gson instance in use. A missing key leaves null.
     */
    @SerializedName("fechaNacimientoDate")
    private java.util.Date fechaNacimientoDate;
    /**
     * A primitive boolean has no null state, so a missing or null key leaves false. False
     * therefore also covers a profile whose JSON never set this key.
     */
    @SerializedName("gender")
    private boolean gender;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("movil")
    private String movil;
    @SerializedName("nacionalidad")
    private String nacionalidad;
    @SerializedName("nacionalidadId")
    private long nacionalidadId;
    @SerializedName("nick")
    private String nick;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("pais")
    private String pais;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("primerApellido")
    private String primerApellido;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("provinciaId")
    private long provinciaId;
    @SerializedName("restoDireccion")
    private String restoDireccion;
    @SerializedName("segundoApellido")
    private String segundoApellido;

  /*.
   Getters
  */

    public String getCalle() {
        return calle;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public long getComunidadAutonomaId() {
        return comunidadAutonomaId;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public String getDNI() {
        return DNI;
    }

    public long getExtensionId() {
        return extensionId;
    }

    /**
     * Hands out the stored Date itself, so mutating the returned object changes this profile.
     */
    public java.util.Date getFechaNacimientoDate() {
        return fechaNacimientoDate;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getMovil() {
        return movil;
    }

    public String getNacionalidad() {
        return nacionalidad;
    }

    public long getNacionalidadId() {
        return nacionalidadId;
    }

    public String getNick() {
        return nick;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public String getProvincia() {
        return provincia;
    }

    public long getProvinciaId() {
        return provinciaId;
    }

    public String getRestoDireccion() {
        return restoDireccion;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    /**
     * Uses the is prefix that JavaBeans gives boolean getters. Gson ignores accessors and works on
     * the field.
     */
    public boolean isGender() {
        return gender;
    }

  /*.
      Setters
   */

    public void setCalle(String calle) {
        // Setters assign without checks. An empty string is kept and written out as empty, while
        // null is dropped from Gson output unless the Gson instance serializes nulls.
        this.calle = calle;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setComunidadAutonomaId(long comunidadAutonomaId) {
        this.comunidadAutonomaId = comunidadAutonomaId;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setDNI(String DNI) {
        this.DNI = DNI;
    }

    public void setExtensionId(long extensionId) {
        this.extensionId = extensionId;
    }

    /**
     * Keeps the caller's Date reference, not a copy, so later changes by the caller show up here.
     */
    public void setFechaNacimientoDate(java.util.Date fechaNacimientoDate) {
        this.fechaNacimientoDate = fechaNacimientoDate;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setMovil(String movil) {
        this.movil = movil;
    }

    public void setNacionalidad(String nacionalidad) {
        this.nacionalidad = nacionalidad;
    }

    public void setNacionalidadId(long nacionalidadId) {
        this.nacionalidadId = nacionalidadId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setProvinciaId(long provinciaId) {
        this.provinciaId = provinciaId;
    }

    public void setRestoDireccion(String restoDireccion) {
        this.restoDireccion = restoDireccion;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    /**
     * Prints all 24 fields, including DNI, phone number and address, in an order unlike the
     * declarations. Null strings appear as 'null' inside quotes, and the birth date goes through
     * Date.toString in the default time zone.
     */
    @Override
    public String toString() {
        return "CazadorJSON{" +
                "nick='" + nick + '\'' +
                ", nombre='" + nombre + '\'' +
                ", primerApellido='" + primerApellido + '\'' +
                ", segundoApellido='" + segundoApellido + '\'' +
                ", gender=" + gender +
                ", fechaNacimientoDate=" + fechaNacimientoDate +
                ", nacionalidadId=" + nacionalidadId +
                ", nacionalidad='" + nacionalidad + '\'' +
                ", DNI='" + DNI + '\'' +
                ", extensionId=" + extensionId +
                ", movil='" + movil + '\'' +
                ", paisId=" + paisId +
                ", pais='" + pais + '\'' +
                ", localidadId=" + localidadId +
                ", localidad='" + localidad + '\'' +
                ", calle='" + calle + '\'' +
                ", restoDireccion='" + restoDireccion + '\'' +
                ", codigoPostal='" + codigoPostal + '\'' +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", provinciaId=" + provinciaId +
                ", provincia='" + provincia + '\'' +
                ", comunidadAutonomaId=" + comunidadAutonomaId +
                ", comunidadAutonoma='" + comunidadAutonoma + '\'' +
                '}';
    }
}
