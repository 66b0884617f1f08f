/*
 * Holds one set of top statistics as Gson reads it from JSON. Each category pairs a display label
 * with a numeric id. Gson fills the fields by the keys named in the SerializedName annotations and
 * does not go through the setters. There is no validation, no derived field and no required call
 * order, so any getter may be read as soon as the object exists. Labels left out of the JSON stay
 * null and ids stay 0.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String or a primitive long, so default Java serialization covers all of the
 * object's state.
 */
public class TopEstadisticasCommand implements Serializable
{
    /**
     * Each SerializedName key repeats its field name exactly. The annotation, not the Java field
     * name, is what has to match the JSON, so a field can be renamed only if its annotation keeps
     * the old key.
     */
    @SerializedName("labelCotoMasVisitado")
    private String labelCotoMasVisitado;

    /**
     * The id is a primitive long, so a missing or null key yields 0 rather than null, and callers
     * cannot tell an absent id from an id of 0.
     */
    @SerializedName("cotoMasVisitadoId")
    private long cotoMasVisitadoId;

    /**
     * This label has no companion id field, unlike the coto, arma, municion, animal and caceria
     * entries, so callers get only its text.
     */
    @SerializedName("labelOrganizadorConElQueMasHaCazado")
    private String labelOrganizadorConElQueMasHaCazado;

    /**
     * The organica, grupo emisor and organismo oficial entries are the reverse case: they carry an
     * id but no label field, so this object offers no text for them.
     */
    @SerializedName("organicaMasUtilizadaId")
    private long organicaMasUtilizadaId;

    @SerializedName("grupoEmisorMasUtilizadoId")
    private long grupoEmisorMasUtilizadoId;

    @SerializedName("organismoOficialMasUtilizadoId")
    private long organismoOficialMasUtilizadoId;

    @SerializedName("labelArmaMasUtilizada")
    private String labelArmaMasUtilizada;

    @SerializedName("armaMasUtilizadaId")
    private long armaMasUtilizadaId;

    @SerializedName("labelMunicionMasUtilizada")
    private String labelMunicionMasUtilizada;

    @SerializedName("municionMasUtilizadaId")
    private long municionMasUtilizadaId;

    @SerializedName("labelAnimalMasUtilizado")
    private String labelAnimalMasUtilizado;

    @SerializedName("animalMasUtilizadoId")
    private long animalMasUtilizadoId;

    /**
     * The caceria entries form five label and id pairs, one per ranking: most expensive, cheapest,
     * most personal results, most global results and most shots. Each field is set on its own, so
     * nothing here guarantees that a label describes the id beside it.
     */
    @SerializedName("labelCaceriaMasCara")
    private String labelCaceriaMasCara;

    @SerializedName("caceriaMasCaraId")
    private long caceriaMasCaraId;

    @SerializedName("labelCaceriaMasBarata")
    private String labelCaceriaMasBarata;

    @SerializedName("caceriaMasBarataId")
    private long caceriaMasBarataId;

    /**
     * Personal and global result rankings are separate pairs and may name different cacerías.
     */
    @SerializedName("labelCaceriaConMasResultadosPersonales")
    private String labelCaceriaConMasResultadosPersonales;

    @SerializedName("caceriaConMasResultadosPersonalesId")
    private long caceriaConMasResultadosPersonalesId;

    @SerializedName("labelCaceriaConMasResultadosGlobales")
    private String labelCaceriaConMasResultadosGlobales;

    @SerializedName("caceriaConMasResultadosGlobalesId")
    private long caceriaConMasResultadosGlobalesId;

    @SerializedName("labelCaceriaConMasTiros")
    private String labelCaceriaConMasTiros;

    @SerializedName("caceriaConMasTirosId")
    private long caceriaConMasTirosId;

    /**
     * Getters return the stored values directly with no defaulting, so any label getter can return
     * null.
     */
    public String getLabelCotoMasVisitado()
    {
        return labelCotoMasVisitado;
    }

    public long getCotoMasVisitadoId()
    {
        return cotoMasVisitadoId;
    }

    public String getLabelOrganizadorConElQueMasHaCazado()
    {
        return labelOrganizadorConElQueMasHaCazado;
    }

    public long getOrganicaMasUtilizadaId()
    {
        return organicaMasUtilizadaId;
    }

    public long getGrupoEmisorMasUtilizadoId() {
        return grupoEmisorMasUtilizadoId;
    }

    public long getOrganismoOficialMasUtilizadoId() {
        return organismoOficialMasUtilizadoId;
    }

    public String getLabelArmaMasUtilizada()
    {
        return labelArmaMasUtilizada;
    }

    public long getArmaMasUtilizadaId()
    {
        return armaMasUtilizadaId;
    }

    public String getLabelMunicionMasUtilizada()
    {
        return labelMunicionMasUtilizada;
    }

    public long getMunicionMasUtilizadaId()
    {
        return municionMasUtilizadaId;
    }

    public String getLabelAnimalMasUtilizado()
    {
        return labelAnimalMasUtilizado;
    }

    public long getAnimalMasUtilizadoId()
    {
        return animalMasUtilizadoId;
    }

    public String getLabelCaceriaMasCara()
    {
        return labelCaceriaMasCara;
    }

    public long getCaceriaMasCaraId()
    {
        return caceriaMasCaraId;
    }

    public String getLabelCaceriaMasBarata()
    {
        return labelCaceriaMasBarata;
    }

    public long getCaceriaMasBarataId()
    {
        return caceriaMasBarataId;
    }

    public String getLabelCaceriaConMasResultadosPersonales()
    {
        return labelCaceriaConMasResultadosPersonales;
    }

    public long getCaceriaConMasResultadosPersonalesId()
    {
        return caceriaConMasResultadosPersonalesId;
    }

    public String getLabelCaceriaConMasResultadosGlobales()
    {
        return labelCaceriaConMasResultadosGlobales;
    }

    public long getCaceriaConMasResultadosGlobalesId()
    {
        return caceriaConMasResultadosGlobalesId;
    }

    public String getLabelCaceriaConMasTiros()
    {
        return labelCaceriaConMasTiros;
    }

    public long getCaceriaConMasTirosId()
    {
        return caceriaConMasTirosId;
    }

    /**
     * Setters only assign and check nothing, so a null label is stored as null. Gson writes the
     * fields directly by reflection, so logic added to a setter would not run on deserialized
     * objects.
     */
    public void setLabelCotoMasVisitado(String labelCotoMasVisitado) {
        this.labelCotoMasVisitado = labelCotoMasVisitado;
    }

    public void setCotoMasVisitadoId(long cotoMasVisitadoId) {
        this.cotoMasVisitadoId = cotoMasVisitadoId;
    }

    public void setLabelOrganizadorConElQueMasHaCazado(String labelOrganizadorConElQueMasHaCazado) {
        this.labelOrganizadorConElQueMasHaCazado = labelOrganizadorConElQueMasHaCazado;
    }

    public void setOrganicaMasUtilizadaId(long organicaMasUtilizadaId) {
        this.organicaMasUtilizadaId = organicaMasUtilizadaId;
    }

    public void setArmaMasUtilizadaId(long armaMasUtilizadaId) {
        this.armaMasUtilizadaId = armaMasUtilizadaId;
    }

    public void setGrupoEmisorMasUtilizadoId(long grupoEmisorMasUtilizadoId) {
        this.grupoEmisorMasUtilizadoId = grupoEmisorMasUtilizadoId;
    }

    public void setOrganismoOficialMasUtilizadoId(long organismoOficialMasUtilizadoId) {
        this.organismoOficialMasUtilizadoId = organismoOficialMasUtilizadoId;
    }

    public void setLabelArmaMasUtilizada(String labelArmaMasUtilizada) {
        this.labelArmaMasUtilizada = labelArmaMasUtilizada;
    }

    public void setLabelMunicionMasUtilizada(String labelMunicionMasUtilizada) {
        this.labelMunicionMasUtilizada = labelMunicionMasUtilizada;
    }

    public void setMunicionMasUtilizadaId(long municionMasUtilizadaId) {
        this.municionMasUtilizadaId = municionMasUtilizadaId;
    }

    public void setLabelAnimalMasUtilizado(String labelAnimalMasUtilizado) {
        this.labelAnimalMasUtilizado = labelAnimalMasUtilizado;
    }

    public void setAnimalMasUtilizadoId(long animalMasUtilizadoId) {
        this.animalMasUtilizadoId = animalMasUtilizadoId;
    }

    public void setLabelCaceriaMasCara(String labelCaceriaMasCara) {
        this.labelCaceriaMasCara = labelCaceriaMasCara;
    }

    public void setCaceriaMasCaraId(long caceriaMasCaraId) {
        this.caceriaMasCaraId = caceriaMasCaraId;
    }

    public void setLabelCaceriaMasBarata(String labelCaceriaMasBarata) {
        this.labelCaceriaMasBarata = labelCaceriaMasBarata;
    }

    public void setCaceriaMasBarataId(long caceriaMasBarataId) {
        this.caceriaMasBarataId = caceriaMasBarataId;
    }

    public void setLabelCaceriaConMasResultadosPersonales(String labelCaceriaConMasResultadosPersonales) {
        this.labelCaceriaConMasResultadosPersonales = labelCaceriaConMasResultadosPersonales;
    }

    public void setCaceriaConMasResultadosPersonalesId(long caceriaConMasResultadosPersonalesId) {
        this.caceriaConMasResultadosPersonalesId = caceriaConMasResultadosPersonalesId;
    }

    public void setLabelCaceriaConMasResultadosGlobales(String labelCaceriaConMasResultadosGlobales) {
        this.labelCaceriaConMasResultadosGlobales = labelCaceriaConMasResultadosGlobales;
    }

    public void setCaceriaConMasResultadosGlobalesId(long caceriaConMasResultadosGlobalesId) {
        this.caceriaConMasResultadosGlobalesId = caceriaConMasResultadosGlobalesId;
    }

    public void setLabelCaceriaConMasTiros(String labelCaceriaConMasTiros) {
        this.labelCaceriaConMasTiros = labelCaceriaConMasTiros;
    }

    public void setCaceriaConMasTirosId(long caceriaConMasTirosId) {
        this.caceriaConMasTirosId = caceriaConMasTirosId;
    }

    @Override
    public String toString()
    {
        // Each label is wrapped in single quotes and each id is left bare, so a missing label
        // prints as 'null' and a missing id as 0. For example, label "Norte" with id 7 prints
        // labelCotoMasVisitado='Norte', cotoMasVisitadoId=7.
        return "TopEstadisticasCommand{" + "labelCotoMasVisitado='" + labelCotoMasVisitado + '\'' +
                ", cotoMasVisitadoId=" + cotoMasVisitadoId + ", labelOrganizadorConElQueMasHaCazado=" +
                "'" + labelOrganizadorConElQueMasHaCazado + '\'' + ", organicaMasUtilizadaId=" + organicaMasUtilizadaId +
                ", grupoEmisorMasUtilizadoId=" + grupoEmisorMasUtilizadoId +
                ", organismoOficialMasUtilizadoId=" + organismoOficialMasUtilizadoId +
                ", labelArmaMasUtilizada='" + labelArmaMasUtilizada + '\'' + ", armaMasUtilizadaId=" +
                armaMasUtilizadaId + ", labelMunicionMasUtilizada='" + labelMunicionMasUtilizada + '\'' +
                ", municionMasUtilizadaId=" + municionMasUtilizadaId + ", labelAnimalMasUtilizado='" +
                labelAnimalMasUtilizado + '\'' + ", animalMasUtilizadoId=" + animalMasUtilizadoId +
                ", labelCaceriaMasCara='" + labelCaceriaMasCara + '\'' + ", caceriaMasCaraId=" +
                caceriaMasCaraId + ", labelCaceriaMasBarata='" + labelCaceriaMasBarata + '\'' +
                ", caceriaMasBarataId=" + caceriaMasBarataId + ", labelCaceriaConMasResultadosPersonales=" +
                "'" + labelCaceriaConMasResultadosPersonales + '\'' + ", caceriaConMasResultadosPersonalesId=" +
                caceriaConMasResultadosPersonalesId + ", labelCaceriaConMasResultadosGlobales='" +
                labelCaceriaConMasResultadosGlobales + '\'' + ", caceriaConMasResultadosGlobalesId=" +
                caceriaConMasResultadosGlobalesId + ", labelCaceriaConMasTiros='" + labelCaceriaConMasTiros +
                '\'' + ", caceriaConMasTirosId=" + caceriaConMasTirosId + '}';
    }
}
