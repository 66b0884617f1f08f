/*
 * Carries one record of text fields, numeric ids, storage counters, a Date, two flags and a list
 * of PreferenciasCazador as a plain mutable bean. Gson fills it from the JSON keys named in each
 * @SerializedName, and Java serialization can copy it whole. Gson writes the private fields
 * directly by reflection, so the setters serve only code that builds or edits the record
 * afterwards. A key missing from the JSON leaves its field at null, 0 or false. No method derives
 * one field from another: each getter returns exactly what was stored, and toString renders every
 * field in one string.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * With no serialVersionUID declared, Java computes one from the class structure, so adding,
 * removing or retyping a field makes older serialized copies unreadable. Serializing succeeds only
 * if every element of the list is itself serializable.
 */
public class PerfilCazadorAndPreferencias implements Serializable {
    
    /**
     * Kept as text with no format check. Gson matches JSON keys case-sensitively, so this field is
     * filled only from the exact key "DNI", which differs in case from every other key here.
     */
    @SerializedName("DNI")
    private String DNI;
    
    /**
     * Each place comes as a numeric id plus a display name, in separate fields that nothing here
     * keeps in step, so code that changes one of the pair must also set the other. An id whose key
     * is absent stays 0.
     */
    @SerializedName("nacionalidadId")
    private long nacionalidadId;
    
    @SerializedName("nacionalidad")
    private String nacionalidad;
    
    @SerializedName("paisId")
    private long paisId;
    
    @SerializedName("pais")
    private String pais;
    
    @SerializedName("localidadId")
    private long localidadId;
    
    @SerializedName("localidad")
    private String localidad;
    
    @SerializedName("provinciaId")
    private long provinciaId;
    
    @SerializedName("provincia")
    private String provincia;
    
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;
    
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    
    /**
     * The address parts are held as separate strings. Keeping codigoPostal as text preserves a
     * leading zero that a numeric type would drop, for example 01234 would become 1234.
     */
    @SerializedName("calle")
    private String  calle;
    
    @SerializedName("restoDireccion")
    private String  restoDireccion;
    
    @SerializedName("codigoPostal")
    private String  codigoPostal;
    
    /**
     * Whether the JSON value parses into this Date depends on the date format set on the Gson
     * instance that reads it, not on this class.
     */
    @SerializedName("fechaNacimiento")
    private Date fechaNacimiento;
    
    /**
     * Left false when the key is absent, so a missing value cannot be told apart from an explicit
     * false.
     */
    @SerializedName("hombre")
    private boolean hombre;
    
    @SerializedName("nick")
    private String nick;
    
    /**
     * Stored as received and not built from nombre, primerApellido and segundoApellido, so editing
     * those parts leaves this value unchanged.
     */
    @SerializedName("nombreCompleto")
    private String nombreCompleto;
    
    @SerializedName("nombre")
    private String nombre;
    
    @SerializedName("primerApellido")
    private String primerApellido;
    
    @SerializedName("segundoApellido")
    private String segundoApellido;
    
    @SerializedName("email")
    private String email;
    
    /**
     * The prefix and the number are stored apart, and nothing here joins them.
     */
    @SerializedName("extensionMovil")
    private String extensionMovil;
    
    @SerializedName("movil")
    private String movil;
    
    /**
     * Independent of calle, restoDireccion, codigoPostal and the place names. Editing those does
     * not update this field.
     */
    @SerializedName("direccionCompleta")
    private String direccionCompleta;
    
    /**
     * Usage and capacity are plain counters that are never compared here, so used may exceed
     * capacity. A ratio taken from them must handle a capacity of 0, which is what a missing key
     * leaves. For example, 512 used of 1024 gives 0.5.
     */
    @SerializedName("bytesUtilizadosAlbum")
    private long bytesUtilizadosAlbum;
    
    @SerializedName("capacidadUsuarioAlbum")
    private long capacidadUsuarioAlbum;
    
    @SerializedName("bytesUtilizadosDocumentos")
    private long bytesUtilizadosDocumentos;
    
    @SerializedName("capacidadUsuarioDocumentos")
    private long capacidadUsuarioDocumentos;
    
    @SerializedName("hasPortrait")
    private boolean hasPortrait;
    
    /**
     * Null when the key is absent. The getter hands out this same list and the setter stores the
     * caller's reference, so changes made through either are seen by this object.
     */
    @SerializedName("preferenciasCazador")
    private List<PreferenciasCazador> preferenciasCazador;
    
    public long getBytesUtilizadosAlbum() {
        return bytesUtilizadosAlbum;
    }
    
    public long getBytesUtilizadosDocumentos() {
        return bytesUtilizadosDocumentos;
    }
    
    public String getCalle() {
        return calle;
    }
    
    public long getCapacidadUsuarioAlbum() {
        return capacidadUsuarioAlbum;
    }
    
    public long getCapacidadUsuarioDocumentos() {
        return capacidadUsuarioDocumentos;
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
     * Returns the stored Date itself. Because java.util.Date is mutable, a caller that calls
     * setTime on it changes this record.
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
    
    public List<PreferenciasCazador> getPreferenciasCazador() {
        return preferenciasCazador;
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
     * Follows the JavaBeans rule of an "is" prefix on a boolean getter, which turns hasPortrait
     * into isHasPortrait.
     */
    public boolean isHasPortrait() {
        return hasPortrait;
    }
    
    public boolean isHombre() {
        return hombre;
    }
    
    /**
     * None of the setters validate their input: negative counters, null strings and empty strings
     * are all stored as given.
     */
    public void setBytesUtilizadosAlbum(long bytesUtilizadosAlbum) {
        this.bytesUtilizadosAlbum = bytesUtilizadosAlbum;
    }
    
    public void setBytesUtilizadosDocumentos(long bytesUtilizadosDocumentos) {
        this.bytesUtilizadosDocumentos = bytesUtilizadosDocumentos;
    }
    
    public void setCalle(String calle) {
        this.calle = calle;
    }
    
    public void setCapacidadUsuarioAlbum(long capacidadUsuarioAlbum) {
        this.capacidadUsuarioAlbum = capacidadUsuarioAlbum;
    }
    
    public void setCapacidadUsuarioDocumentos(long capacidadUsuarioDocumentos) {
        this.capacidadUsuarioDocumentos = capacidadUsuarioDocumentos;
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
    
    /**
     * Stores the reference it is given and does not copy it, so a null argument leaves no list
     * here.
     */
    public void setPreferenciasCazador(List<PreferenciasCazador> preferenciasCazador) {
        this.preferenciasCazador = preferenciasCazador;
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
        // Fields are written in their own order, starting with hombre rather than the declaration
        // order. Strings are quoted, numbers and flags are not, and a null string prints as
        // 'null'.
        final StringBuilder sb = new StringBuilder("PerfilCazadorAndPreferencias{");
        sb.append("hombre=").append(hombre);
        sb.append(", nick='").append(nick).append('\'');
        sb.append(", nombreCompleto='").append(nombreCompleto).append('\'');
        sb.append(", nombre='").append(nombre).append('\'');
        sb.append(", primerApellido='").append(primerApellido).append('\'');
        sb.append(", segundoApellido='").append(segundoApellido).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", extensionMovil='").append(extensionMovil).append('\'');
        sb.append(", movil='").append(movil).append('\'');
        sb.append(", DNI='").append(DNI).append('\'');
        sb.append(", nacionalidadId=").append(nacionalidadId);
        sb.append(", nacionalidad='").append(nacionalidad).append('\'');
        sb.append(", paisId=").append(paisId);
        sb.append(", pais='").append(pais).append('\'');
        sb.append(", localidadId=").append(localidadId);
        sb.append(", localidad='").append(localidad).append('\'');
        sb.append(", provinciaId=").append(provinciaId);
        sb.append(", provincia='").append(provincia).append('\'');
        sb.append(", comunidadAutonomaId=").append(comunidadAutonomaId);
        sb.append(", comunidadAutonoma='").append(comunidadAutonoma).append('\'');
        sb.append(", calle='").append(calle).append('\'');
        sb.append(", restoDireccion='").append(restoDireccion).append('\'');
        sb.append(", codigoPostal='").append(codigoPostal).append('\'');
        // Date.toString renders the instant in the JVM's default time zone, so the same record can
        // print differently on different machines.
        sb.append(", fechaNacimiento=").append(fechaNacimiento);
        sb.append(", direccionCompleta='").append(direccionCompleta).append('\'');
        sb.append(", bytesUtilizadosAlbum=").append(bytesUtilizadosAlbum);
        sb.append(", capacidadUsuarioAlbum=").append(capacidadUsuarioAlbum);
        sb.append(", bytesUtilizadosDocumentos=").append(bytesUtilizadosDocumentos);
        sb.append(", capacidadUsuarioDocumentos=").append(capacidadUsuarioDocumentos);
        sb.append(", hasPortrait=").append(hasPortrait);
        // A List prints as [a, b] using each element's own toString, and a null list prints as
        // null.
        sb.append(", preferenciasCazador=").append(preferenciasCazador);
        sb.append('}');
        return sb.toString();
  
    }
}
