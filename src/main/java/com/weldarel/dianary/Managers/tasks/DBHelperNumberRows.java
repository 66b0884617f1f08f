/*
 * Holds sixteen int counts as a plain object that Gson can read and write as JSON and that Java
 * serialization can pass, for example in an Intent or Bundle. Each field carries a @SerializedName
 * equal to its own name, so the JSON keys stay fixed even if a field is renamed. The class has no
 * logic beyond getters, setters and toString. With the public no-argument constructor, Gson builds
 * the object and leaves any key missing from the JSON at the int default of 0.
 */
package com.weldarel.dianary.Managers.tasks;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Deserializing {"nGastos":3} yields nGastos 3 and every other count 0, since no constructor or
 * setter sets other values.
 */
public class DBHelperNumberRows implements Serializable {

    /**
     * The annotation fixes the JSON key; changing it breaks reading JSON written under the old
     * key.
     */
    @SerializedName("nGastos")
    private int nGastos;

    @SerializedName("nExperiencias")
    private int nExperiencias;

    @SerializedName("nMetereologia")
    private int nMetereologia;

    @SerializedName("nArmas")
    private int nArmas;

    @SerializedName("nEquipamientos")
    private int nEquipamientos;

    @SerializedName("nAnimales")
    private int nAnimales;

    @SerializedName("nPersonal")
    private int nPersonal;

    @SerializedName("nCuadernoCazaMenorReclamo")
    private int nCuadernoCazaMenorReclamo;

    @SerializedName("nCuadernoObservacion")
    private int nCuadernoObservacion;

    /**
     * Stored like every other field; nothing here derives it from the other counts, so it holds
     * whatever was set or parsed.
     */
    @SerializedName("nGlobal")
    private int nGlobal;

    @SerializedName("nMunicion")
    private int nMunicion;

    @SerializedName("nPhotos")
    private int nPhotos;

    @SerializedName("nDatosCaceria")
    private int nDatosCaceria;

    @SerializedName("nDatosObservacion")
    private int nDatosObservacion;

    @SerializedName("nPersonas")
    private int nPersonas;

    @SerializedName("nDatosOtroEvento")
    private int nDatosOtroEvento;

    /**
     * Getters and setters copy values with no range checks, so negative counts are kept as given.
     */
    public int getnCuadernoCazaMenorReclamo() {
        return nCuadernoCazaMenorReclamo;
    }

    public int getnGastos() {
        return nGastos;
    }

    public int getnExperiencias() {
        return nExperiencias;
    }

    public int getnArmas() {
        return nArmas;
    }

    public int getnMetereologia() {
        return nMetereologia;
    }

    public int getnEquipamientos() {
        return nEquipamientos;
    }

    public int getnAnimales() {
        return nAnimales;
    }

    public int getnPersonal() {
        return nPersonal;
    }

    public int getnCuadernoObservacion() {
        return nCuadernoObservacion;
    }

    public int getnGlobal() {
        return nGlobal;
    }

    public int getnMunicion() {
        return nMunicion;
    }

    public int getnPhotos() {
        return nPhotos;
    }

    public int getnDatosCaceria() {
        return nDatosCaceria;
    }

    public int getnDatosObservacion() {
        return nDatosObservacion;
    }

    public int getnPersonas() {
        return nPersonas;
    }

    public int getnDatosOtroEvento() {
        return nDatosOtroEvento;
    }


    public void setnGastos(int nGastos) {
        this.nGastos = nGastos;
    }

    public void setnExperiencias(int nExperiencias) {
        this.nExperiencias = nExperiencias;
    }

    public void setnMetereologia(int nMetereologia) {
        this.nMetereologia = nMetereologia;
    }

    public void setnArmas(int nArmas) {
        this.nArmas = nArmas;
    }

    public void setnEquipamientos(int nEquipamientos) {
        this.nEquipamientos = nEquipamientos;
    }

    public void setnAnimales(int nAnimales) {
        this.nAnimales = nAnimales;
    }

    public void setnPersonal(int nPersonal) {
        this.nPersonal = nPersonal;
    }

    public void setnCuadernoObservacion(int nCuadernoObservacion) {
        this.nCuadernoObservacion = nCuadernoObservacion;
    }

    public void setnGlobal(int nGlobal) {
        this.nGlobal = nGlobal;
    }

    public void setnMunicion(int nMunicion) {
        this.nMunicion = nMunicion;
    }

    public void setnPhotos(int nPhotos) {
        this.nPhotos = nPhotos;
    }

    public void setnDatosCaceria(int nDatosCaceria) {
        this.nDatosCaceria = nDatosCaceria;
    }

    public void setnDatosObservacion(int nDatosObservacion) {
        this.nDatosObservacion = nDatosObservacion;
    }

    /**
     * Gson calls this no-argument constructor when present, which leaves all counts at 0 before
     * the parsed keys are filled in.
     */
    public DBHelperNumberRows() {
    }

    public void setnPersonas(int nPersonas) {
        this.nPersonas = nPersonas;
    }

    public void setnDatosOtroEvento(int nDatosOtroEvento) {
        this.nDatosOtroEvento = nDatosOtroEvento;
    }

    public void setnCuadernoCazaMenorReclamo(int nCuadernoCazaMenorReclamo) {
        this.nCuadernoCazaMenorReclamo = nCuadernoCazaMenorReclamo;
    }

    /**
     * Prints nCuadernoObservacion after nPersonas rather than in field order; anything that parses
     * this text must follow the order printed here.
     */
    @Override
    public String toString() {
        return "DBHelperNumberRows{" +
                "nGastos=" + nGastos +
                ", nExperiencias=" + nExperiencias +
                ", nMetereologia=" + nMetereologia +
                ", nArmas=" + nArmas +
                ", nEquipamientos=" + nEquipamientos +
                ", nAnimales=" + nAnimales +
                ", nPersonal=" + nPersonal +
                ", nCuadernoCazaMenorReclamo=" + nCuadernoCazaMenorReclamo +
                ", nGlobal=" + nGlobal +
                ", nMunicion=" + nMunicion +
                ", nPhotos=" + nPhotos +
                ", nDatosCaceria=" + nDatosCaceria +
                ", nPersonas=" + nPersonas +
                ", nCuadernoObservacion=" + nCuadernoObservacion +
                ", nDatosObservacion=" + nDatosObservacion +
                ", nDatosOtroEvento=" + nDatosOtroEvento +
                '}';
    }
}
