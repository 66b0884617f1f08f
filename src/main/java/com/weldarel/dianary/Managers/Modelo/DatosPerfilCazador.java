/*
 * Holds one profile record that Gson reads from JSON. It covers identity and contact strings, an
 * address split into calle, restoDireccion and codigoPostal, and a name string plus a numeric id
 * for each of pais, nacionalidad, comunidadAutonoma, provincia and localidad. Combined strings
 * such as direccionCompleta and nombreCompleto are stored beside their parts, and nothing here
 * keeps them in step, so each setter changes only the one field it names. toString renders every
 * field, including DNI, email and phone data, as stored.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DatosPerfilCazador implements Serializable {

    /**
     * The field keeps the upper-case name DNI, but the JSON key comes from the annotation. The
     * Java name could change without affecting parsing.
     */
    @SerializedName("DNI")
    private String DNI;

    @SerializedName("calle")
    private String calle;

    @SerializedName("codigoPostal")
    private String codigoPostal;

    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;

    /**
     * Each *Id field is a primitive long paired with a name string. When both keys are missing,
     * the id reads as 0 while the matching string stays null, so code that tests only the id sees
     * 0 rather than a missing value.
     */
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;

    @SerializedName("direccionCompleta")
    private String direccionCompleta;

    @SerializedName("email")
    private String email;

    @SerializedName("extensionMovil")
    private String extensionMovil;

    /**
     * How the JSON text becomes a Date depends on the date settings of the Gson instance that
     * parses this class. With Gson's default date handling, an unparseable value fails the whole
     * parse instead of leaving just this field null.
     */
    @SerializedName("fechaNacimiento")
    private Date fechaNacimiento;

    /**
     * Primitive boolean, so an absent key reads as false, the same as an explicit false. The same
     * holds for hombre.
     */
    @SerializedName("hasPortrait")
    private boolean hasPortrait;

    @SerializedName("hombre")
    private boolean hombre;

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

    /**
     * nombreCompleto arrives as its own string, separate from nombre and the two apellido fields.
     * Setting those parts does not rebuild it.
     */
    @SerializedName("nombreCompleto")
    private String nombreCompleto;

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

    public String getDNI() {
        return DNI;
    }

    public String getDireccionCompleta() {
        return direccionCompleta;
    }

    public String getEmail() {
        return email;
    }

    public String getExtensionMovil() {
        return extensionMovil;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this profile.
     */
    public Date getFechaNacimiento() {
        return fechaNacimiento;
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

    public String getNombreCompleto() {
        return nombreCompleto;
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
     * Named with the JavaBeans is-prefix for the boolean field hasPortrait, so bean-based tools
     * expose it as the property hasPortrait.
     */
    public boolean isHasPortrait() {
        return hasPortrait;
    }

    public boolean isHombre() {
        return hombre;
    }

    public void setCalle(String calle) {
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

    public void setDNI(String DNI) {
        this.DNI = DNI;
    }

    public void setDireccionCompleta(String direccionCompleta) {
        this.direccionCompleta = direccionCompleta;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtensionMovil(String extensionMovil) {
        this.extensionMovil = extensionMovil;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show through here.
     */
    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setHasPortrait(boolean hasPortrait) {
        this.hasPortrait = hasPortrait;
    }

    public void setHombre(boolean hombre) {
        this.hombre = hombre;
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

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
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

    @Override
    public String toString() {
        // Prints all 26 fields in an order of its own rather than declaration order. Strings are
        // wrapped in single quotes, so a null nick prints as nick='null', while ids, booleans and
        // the Date are unquoted. For example, nick x and paisId 0 give nick='x' and paisId=0.
        return "DatosPerfilCazador{" +
                "hombre=" + hombre +
                ", nick='" + nick + '\'' +
                ", nombreCompleto='" + nombreCompleto + '\'' +
                ", nombre='" + nombre + '\'' +
                ", primerApellido='" + primerApellido + '\'' +
                ", segundoApellido='" + segundoApellido + '\'' +
                ", email='" + email + '\'' +
                ", extensionMovil='" + extensionMovil + '\'' +
                ", movil='" + movil + '\'' +
                ", DNI='" + DNI + '\'' +
                ", nacionalidadId=" + nacionalidadId +
                ", nacionalidad='" + nacionalidad + '\'' +
                ", paisId=" + paisId +
                ", pais='" + pais + '\'' +
                ", localidadId=" + localidadId +
                ", localidad='" + localidad + '\'' +
                ", provinciaId=" + provinciaId +
                ", provincia='" + provincia + '\'' +
                ", comunidadAutonomaId=" + comunidadAutonomaId +
                ", comunidadAutonoma='" + comunidadAutonoma + '\'' +
                ", calle='" + calle + '\'' +
                ", restoDireccion='" + restoDireccion + '\'' +
                ", codigoPostal='" + codigoPostal + '\'' +
                ", fechaNacimiento=" + fechaNacimiento +
                ", direccionCompleta='" + direccionCompleta + '\'' +
                ", hasPortrait=" + hasPortrait +
                '}';
    }
}
