/*
 * Describes an Empresa record: contact and address text, location and type ids, and several other
 * ids, each mapped by Gson's @SerializedName to the JSON key of the same name. Apart from getters
 * and setters, its only logic is the natural ordering in compareTo. That ordering puts user-added
 * entries first, then sorts by name, then by five of the ids in turn, so lists of these can be
 * sorted without a Comparator. Its string form is the bare name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Empresa implements Serializable, Comparable<Empresa> {
    /**
     * First sort key in compareTo: true sorts ahead of false. When the JSON lacks this key, Gson
     * leaves it false.
     */
    @SerializedName("addedByUser")
    private boolean addedByUser;
    /**
     * Third id tie-breaker, reached only when both names are null and organicaId and
     * taxidermistaId are equal.
     */
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("calle")
    private String calle;
    @SerializedName("codigoPostal")
    private String codigoPostal;
    /**
     * The text and id for the same location level are separate fields, and no setter keeps a pair
     * in step, so changing one leaves the other as it was.
     */
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;
    @SerializedName("direccionCompleta")
    private String direccionCompleta;
    @SerializedName("email")
    private String email;
    /**
     * Last tie-breaker. Two unnamed entries that also match on all five compared ids return 0.
     */
    @SerializedName("establecimientoId")
    private long establecimientoId;
    @SerializedName("extensionMovil")
    private String extensionMovil;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("movil")
    private String movil;
    /**
     * Second sort key and the whole of toString. It may be null, and compareTo checks for that
     * before it calls String.compareTo.
     */
    @SerializedName("nombre")
    private String nombre;
    /**
     * oficial and validada play no part in compareTo, so they never change the order.
     */
    @SerializedName("oficial")
    private boolean oficial;
    /**
     * First id tie-breaker, reached only when both names are null.
     */
    @SerializedName("organicaId")
    private long organicaId;
    @SerializedName("pais")
    private String pais;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("personaContacto")
    private String personaContacto;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("provinciaId")
    private long provinciaId;
    @SerializedName("restoDireccion")
    private String restoDireccion;
    /**
     * Second id tie-breaker, after organicaId.
     */
    @SerializedName("taxidermistaId")
    private long taxidermistaId;
    @SerializedName("tipoEstablecimiento")
    private String tipoEstablecimiento;
    @SerializedName("tipoEstablecimientoId")
    private long tipoEstablecimientoId;
    @SerializedName("validada")
    private boolean validada;
    /**
     * Fourth id tie-breaker, after armeriaId.
     */
    @SerializedName("veterinarioId")
    private long veterinarioId;
    @SerializedName("web")
    private String web;

    /**
     * User-added entries sort before others. If both names are present, the result is plain name
     * order. A named entry sorts before an unnamed one. If both names are null, the result falls
     * back to comparing ids in a fixed sequence.
     */
    @Override
    public int compareTo(Empresa empresa) {

        // Boolean.compare puts false before true, so the arguments are swapped to put true first.
        // If this entry has true and the other false, Boolean.compare(false, true) is -1 and this
        // one sorts earlier. A null argument throws NullPointerException at this first call on it.
        if(addedByUser != empresa.isAddedByUser()){
            return Boolean.compare(empresa.isAddedByUser(), addedByUser);
        }

        // Names are compared only when both are non-null, which avoids a NullPointerException. A
        // name against a null name sorts by presence, named first; only two null names fall
        // through to the id comparisons.
        if(nombre != null && empresa.getNombre() != null) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
            // before "alfa" ('Z' is 90, 'a' is 97). An empty name sorts before any non-empty one.
            // Equal names give 0 straight away.
            return nombre.compareTo(empresa.getNombre());

        } else if(nombre != null || empresa.getNombre() != null) {
            // Example: if this name is null and the other is "Sol", the result is 1 and this entry
            // sorts after. With the roles reversed it is -1.
            return nombre == null ? 1 : -1;

        } else if(organicaId != empresa.getOrganicaId()){
            // Long.compare sorts in ascending order and avoids the overflow a subtraction of longs
            // could cause. organicaId 3 against 7 gives a negative result, so 3 comes first.
            return Long.compare(organicaId, empresa.getOrganicaId());

        } else if(taxidermistaId != empresa.getTaxidermistaId()){
            return Long.compare(taxidermistaId, empresa.getTaxidermistaId());

        } else if (armeriaId != empresa.getArmeriaId()){
            return Long.compare(armeriaId, empresa.getArmeriaId());

        } else if(veterinarioId != empresa.getVeterinarioId()){
            return Long.compare(veterinarioId, empresa.getVeterinarioId());

        } else if(establecimientoId != empresa.getEstablecimientoId()){
            return Long.compare(establecimientoId, empresa.getEstablecimientoId());

        } else
            return 0;
    }

    public long getArmeriaId() {
        return armeriaId;
    }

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

    public String getDireccionCompleta() {
        return direccionCompleta;
    }

    public String getEmail() {
        return email;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public String getExtensionMovil() {
        return extensionMovil;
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

    public String getNombre() {
        return nombre;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getPersonaContacto() {
        return personaContacto;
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

    public long getTaxidermistaId() {
        return taxidermistaId;
    }

    public String getTipoEstablecimiento() {
        return tipoEstablecimiento;
    }

    public long getTipoEstablecimientoId() {
        return tipoEstablecimientoId;
    }

    public long getVeterinarioId() {
        return veterinarioId;
    }

    public String getWeb() {
        return web;
    }

    public boolean isOficial() {
        return oficial;
    }

    public boolean isValidada() {
        return validada;
    }

    public boolean isAddedByUser() {
        return addedByUser;
    }

    /**
     * Setters store values as given, with no checks on ids, nulls or how the fields combine. A
     * change to addedByUser or to any of the compared ids moves the entry in later sorts.
     */
    public void setAddedByUser(boolean addedByUser) {
        this.addedByUser = addedByUser;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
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

    public void setDireccionCompleta(String direccionCompleta) {
        this.direccionCompleta = direccionCompleta;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setExtensionMovil(String extensionMovil) {
        this.extensionMovil = extensionMovil;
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

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setOficial(boolean oficial) {
        this.oficial = oficial;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPersonaContacto(String personaContacto) {
        this.personaContacto = personaContacto;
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

    public void setTaxidermistaId(long taxidermistaId) {
        this.taxidermistaId = taxidermistaId;
    }

    public void setTipoEstablecimiento(String tipoEstablecimiento) {
        this.tipoEstablecimiento = tipoEstablecimiento;
    }

    public void setTipoEstablecimientoId(long tipoEstablecimientoId) {
        this.tipoEstablecimientoId = tipoEstablecimientoId;
    }

    public void setValidada(boolean validada) {
        this.validada = validada;
    }

    public void setVeterinarioId(long veterinarioId) {
        this.veterinarioId = veterinarioId;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    @Override
    public String toString() {
        // Returns nombre as-is, so an entry with no name yields null rather than a placeholder
        // text.
        return nombre;
    }
}
