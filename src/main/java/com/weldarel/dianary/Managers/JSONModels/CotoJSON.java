/*
 * A JSON record, mapped by Gson, that carries the full set of a coto's attributes. It holds ids
 * for the coto, a cazador, its tipoCoto, userOwnerId, pais and localidad; text such as nombre,
 * matricula, propietario and titular; an area with a separate unit id; several boolean flags;
 * status and deletion fields; place names; two coordinate pairs as strings; and an array of
 * modalidades. An instance starts at default values from the empty constructor, is filled by
 * setters or by Gson, and is read through the getters. No method here derives one field from
 * another.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CotoJSON implements Serializable {
    /**
     * The id fields are long and default to 0, so a 0 cannot be told apart from an id that was
     * never filled in.
     */
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("cazadorId")
    private long cazadorId;
    /**
     * tipoCotoId and the tipoCoto string declared further down are separate fields, and setting
     * one does not update the other.
     */
    @SerializedName("tipoCotoId")
    private long tipoCotoId;
    @SerializedName("userOwnerId")
    private long userOwnerId;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("matricula")
    private String matricula;
    /**
     * propiedadPrivada and esPropietarioOArrendatario are independent booleans, just as
     * propietario and titular are independent strings. No combination of them is rejected.
     */
    @SerializedName("propiedadPrivada")
    private boolean propiedadPrivada;
    @SerializedName("esPropietarioOArrendatario")
    private boolean esPropietarioOArrendatario;
    @SerializedName("propietario")
    private String propietario;
    @SerializedName("titular")
    private String titular;
    /**
     * numeroHectareas is stored as a plain float with no conversion.
     * unidadesMedidaNumeroHectareasId is a separate field, and nothing here reads the two
     * together.
     */
    @SerializedName("numeroHectareas")
    private float numeroHectareas;
    /**
     * This pair and the latitud/longitud pair further down are two distinct coordinate pairs under
     * different JSON keys. Each is set and read on its own, and nothing copies one into the other.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    /**
     * cercado, validada, cazaMenor and cazaMayor are four independent flags, giving 16 possible
     * combinations. For example, cazaMenor and cazaMayor can both be true or both be false.
     */
    @SerializedName("cercado")
    private boolean cercado;
    @SerializedName("validada")
    private boolean validada;
    @SerializedName("cazaMenor")
    private boolean cazaMenor;
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    /**
     * The count and the validada flag are separate fields. Setting numeroValidaciones never
     * changes validada, so a count of 0 can sit next to validada true.
     */
    @SerializedName("numeroValidaciones")
    private int numeroValidaciones;
    @SerializedName("eliminadoPorOwner")
    private boolean eliminadoPorOwner;
    @SerializedName("unidadesMedidaNumeroHectareasId")
    private long unidadesMedidaNumeroHectareasId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("cotoEventoMobileId")
    private long cotoEventoMobileId;
    /**
     * tipoBorrado is an int while the other type and state ids are long, so it cannot hold values
     * above Integer.MAX_VALUE.
     */
    @SerializedName("tipoBorrado")
    private int tipoBorrado;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    @SerializedName("pais")
    private String pais;
    /**
     * These keys are latitud and longitud, distinct from coordenadasLatitud and
     * coordenadasLongitud above. JSON that carries only one of the pairs leaves the other pair
     * null.
     */
    @SerializedName("latitud")
    private String latitud;
    @SerializedName("longitud")
    private String longitud;
    @SerializedName("tipoCoto")
    private String tipoCoto;

    /**
     * The setter stores the caller's array and the getter returns that same reference, with no
     * copy in either direction. Changing an element through either side therefore changes this
     * object and what it serializes. By default, Gson leaves a null array out of its output.
     */
    @SerializedName("modalidadesArray")
    private String[] modalidadesArray;

    /**
     * Leaves every field at its Java default (0, 0.0f, false or null). When Gson builds instances
     * through this constructor, keys absent from the input keep those defaults.
     */
    public CotoJSON() {
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public long getCotoEventoMobileId() {
        return cotoEventoMobileId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getMatricula() {
        return matricula;
    }

    public String[] getModalidadesArray() {
        return modalidadesArray;
    }

    public String getNombre() {
        return nombre;
    }

    public float getNumeroHectareas() {
        return numeroHectareas;
    }

    public int getNumeroValidaciones() {
        return numeroValidaciones;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getPropietario() {
        return propietario;
    }

    public String getProvincia() {
        return provincia;
    }

    public int getTipoBorrado() {
        return tipoBorrado;
    }

    public String getTipoCoto() {
        return tipoCoto;
    }

    public long getTipoCotoId() {
        return tipoCotoId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public String getTitular() {
        return titular;
    }

    public long getUnidadesMedidaNumeroHectareasId() {
        return unidadesMedidaNumeroHectareasId;
    }

    public long getUserOwnerId() {
        return userOwnerId;
    }

    public boolean isCazaMayor() {
        return cazaMayor;
    }

    public boolean isCazaMenor() {
        return cazaMenor;
    }

    public boolean isCercado() {
        return cercado;
    }

    public boolean isEliminadoPorOwner() {
        return eliminadoPorOwner;
    }

    public boolean isEsPropietarioOArrendatario() {
        return esPropietarioOArrendatario;
    }

    public boolean isPropiedadPrivada() {
        return propiedadPrivada;
    }

    public boolean isValidada() {
        return validada;
    }

    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }

    public void setCazaMenor(boolean cazaMenor) {
        this.cazaMenor = cazaMenor;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCercado(boolean cercado) {
        this.cercado = cercado;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setCotoEventoMobileId(long cotoEventoMobileId) {
        this.cotoEventoMobileId = cotoEventoMobileId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setEliminadoPorOwner(boolean eliminadoPorOwner) {
        this.eliminadoPorOwner = eliminadoPorOwner;
    }

    public void setEsPropietarioOArrendatario(boolean esPropietarioOArrendatario) {
        this.esPropietarioOArrendatario = esPropietarioOArrendatario;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setModalidadesArray(String[] modalidadesArray) {
        this.modalidadesArray = modalidadesArray;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroHectareas(float numeroHectareas) {
        this.numeroHectareas = numeroHectareas;
    }

    public void setNumeroValidaciones(int numeroValidaciones) {
        this.numeroValidaciones = numeroValidaciones;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPropiedadPrivada(boolean propiedadPrivada) {
        this.propiedadPrivada = propiedadPrivada;
    }

    public void setPropietario(String propietario) {
        this.propietario = propietario;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setTipoBorrado(int tipoBorrado) {
        this.tipoBorrado = tipoBorrado;
    }

    public void setTipoCoto(String tipoCoto) {
        this.tipoCoto = tipoCoto;
    }

    public void setTipoCotoId(long tipoCotoId) {
        this.tipoCotoId = tipoCotoId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public void setUnidadesMedidaNumeroHectareasId(long unidadesMedidaNumeroHectareasId) {
        this.unidadesMedidaNumeroHectareasId = unidadesMedidaNumeroHectareasId;
    }

    public void setUserOwnerId(long userOwnerId) {
        this.userOwnerId = userOwnerId;
    }

    public void setValidada(boolean validada) {
        this.validada = validada;
    }

    @Override
    public String toString() {
        // Prints all 33 fields in declaration order and quotes the strings, so null shows as
        // 'null'. modalidadesArray goes through Arrays.toString, so two elements a and b print as
        // [a, b] and a null array prints as null.
        return "CotoJSON{" +
                "cotoId=" + cotoId +
                ", cazadorId=" + cazadorId +
                ", tipoCotoId=" + tipoCotoId +
                ", userOwnerId=" + userOwnerId +
                ", paisId=" + paisId +
                ", localidadId=" + localidadId +
                ", nombre='" + nombre + '\'' +
                ", matricula='" + matricula + '\'' +
                ", propiedadPrivada=" + propiedadPrivada +
                ", esPropietarioOArrendatario=" + esPropietarioOArrendatario +
                ", propietario='" + propietario + '\'' +
                ", titular='" + titular + '\'' +
                ", numeroHectareas=" + numeroHectareas +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", cercado=" + cercado +
                ", validada=" + validada +
                ", cazaMenor=" + cazaMenor +
                ", cazaMayor=" + cazaMayor +
                ", numeroValidaciones=" + numeroValidaciones +
                ", eliminadoPorOwner=" + eliminadoPorOwner +
                ", unidadesMedidaNumeroHectareasId=" + unidadesMedidaNumeroHectareasId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", cotoEventoMobileId=" + cotoEventoMobileId +
                ", tipoBorrado=" + tipoBorrado +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidadAutonoma='" + comunidadAutonoma + '\'' +
                ", pais='" + pais + '\'' +
                ", latitud='" + latitud + '\'' +
                ", longitud='" + longitud + '\'' +
                ", tipoCoto='" + tipoCoto + '\'' +
                ", modalidadesArray=" + Arrays.toString(modalidadesArray) +
                '}';
    }
}
