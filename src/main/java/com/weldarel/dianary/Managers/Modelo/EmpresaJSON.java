/*
 * Carries a record of the same shape as Empresa, in the form Gson reads from JSON, with each field
 * bound to the key of the same name through @SerializedName. Besides the fields Empresa also has,
 * it adds cazadorId, extensionMovilId and five boolean flags (armeria, establecimiento, organica,
 * taxidermista, veterinario), each beside an id field of the same stem. It does not override
 * equals or implement Comparable, so instances compare by identity and need an external Comparator
 * to be sorted. The only method beyond getters and setters is toString, which returns the name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmpresaJSON implements Serializable {
    /**
     * Unlike in Empresa, this flag drives no ordering here. When the JSON has no such key, Gson
     * leaves it false.
     */
    @SerializedName("addedByUser")
    private boolean addedByUser;
    /**
     * The flag is stored apart from armeriaId. Nothing here ties the flag to whether the id is
     * nonzero, so a true flag with a 0 id, or the reverse, is kept as parsed.
     */
    @SerializedName("armeria")
    private boolean armeria;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("calle")
    private String calle;
    /**
     * Found only in this class, not in Empresa. It stays 0 when the JSON omits the key.
     */
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("codigoPostal")
    private String codigoPostal;
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;
    @SerializedName("direccionCompleta")
    private String direccionCompleta;
    @SerializedName("email")
    private String email;
    /**
     * Kept apart from establecimientoId, just as armeria is from armeriaId.
     */
    @SerializedName("establecimiento")
    private boolean establecimiento;
    @SerializedName("establecimientoId")
    private long establecimientoId;
    /**
     * The extension text and extensionMovilId are separate fields, and setting one does not update
     * the other.
     */
    @SerializedName("extensionMovil")
    private String extensionMovil;
    @SerializedName("extensionMovilId")
    private long extensionMovilId;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("movil")
    private String movil;
    /**
     * Feeds toString alone, and may be null when the JSON has no name.
     */
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("oficial")
    private boolean oficial;
    /**
     * Kept apart from organicaId, with no check that the two agree.
     */
    @SerializedName("organica")
    private boolean organica;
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
     * Kept apart from taxidermistaId, with no check that the two agree.
     */
    @SerializedName("taxidermista")
    private boolean taxidermista;
    @SerializedName("taxidermistaId")
    private long taxidermistaId;
    @SerializedName("tipoEstablecimiento")
    private String tipoEstablecimiento;
    @SerializedName("tipoEstablecimientoId")
    private long tipoEstablecimientoId;
    @SerializedName("validada")
    private boolean validada;
    /**
     * Kept apart from veterinarioId, with no check that the two agree.
     */
    @SerializedName("veterinario")
    private boolean veterinario;
    @SerializedName("veterinarioId")
    private long veterinarioId;
    @SerializedName("web")
    private String web;

    public long getArmeriaId() {
        return armeriaId;
    }

    public String getCalle() {
        return calle;
    }

    public long getCazadorId() {
        return cazadorId;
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

    public long getExtensionMovilId() {
        return extensionMovilId;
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

    /**
     * Boolean fields use is-prefixed getters. Since every field is private, these and the
     * get-prefixed getters are the only read access.
     */
    public boolean isAddedByUser() {
        return addedByUser;
    }

    public boolean isArmeria() {
        return armeria;
    }

    public boolean isEstablecimiento() {
        return establecimiento;
    }

    public boolean isOficial() {
        return oficial;
    }

    public boolean isOrganica() {
        return organica;
    }

    public boolean isTaxidermista() {
        return taxidermista;
    }

    public boolean isValidada() {
        return validada;
    }

    public boolean isVeterinario() {
        return veterinario;
    }

    @Override
    public String toString() {
        // Returns nombre unchanged, so an entry without a name has a null string form.
        return nombre;
    }

    /**
     * Setters store values without any checks, so negative ids, null strings and any mix of flags
     * and ids are kept exactly as given.
     */
    public void setAddedByUser(boolean addedByUser) {
        this.addedByUser = addedByUser;
    }

    public void setArmeria(boolean armeria) {
        this.armeria = armeria;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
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

    public void setEstablecimiento(boolean establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setExtensionMovil(String extensionMovil) {
        this.extensionMovil = extensionMovil;
    }

    public void setExtensionMovilId(long extensionMovilId) {
        this.extensionMovilId = extensionMovilId;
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

    public void setOrganica(boolean organica) {
        this.organica = organica;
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

    public void setTaxidermista(boolean taxidermista) {
        this.taxidermista = taxidermista;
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

    /**
     * setVeterinario and setVeterinarioId are separate calls, so updating the flag leaves the id
     * untouched and the reverse.
     */
    public void setVeterinario(boolean veterinario) {
        this.veterinario = veterinario;
    }

    public void setVeterinarioId(long veterinarioId) {
        this.veterinarioId = veterinarioId;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
