/*
 * Holds one cazadorId's app preferences as a plain, mutable, Serializable object. There are five
 * int settings, four of them vibration options and one a battery-saver accuracy level. There are
 * also six on/off flags, which cover sharing markers with friends, groups or by code, showing a
 * start message, showing previous markers and downloading offline maps. Nothing here stores or
 * validates values: they enter only through the constructors and setters and leave through the
 * getters or toString.
 */
package com.weldarel.dianary.Managers.DBModels;

import java.io.Serializable;

public class PreferenciasSettings implements Serializable {

    /**
     * cazadorId ties the settings to one owner and is the only field the short constructor sets.
     */
    private long cazadorId;
    /**
     * The vibration values and batterySaverAccuracy are ints with no range check here, so any int,
     * including a negative, is kept exactly as given.
     */
    private int vibracionOfflineMode;
    private int vibracionLowBattery;
    private int vibracionDuracionCaceria;
    private int vibracionDistanciaModoRastreo;
    private int batterySaverAccuracy;
    /**
     * The three sharing flags are independent of each other, and each is false unless set.
     */
    private boolean enabledCompartirMarcadoresAmigos;
    private boolean enabledCompartirMarcadoresGrupos;
    private boolean enabledCompartirMarcadoresCodigo;
    private boolean enabledShowMensajeCompartirInicio;
    private boolean enabledShowMarcadoresAnteriores;
    private boolean enabledDownloadOfflineMaps;


    /**
     * Leaves every int at 0 and every flag false, which are Java's defaults, so a caller that
     * wants other starting values must set them afterwards.
     */
    public PreferenciasSettings(long cazadorId){
        this.cazadorId = cazadorId;
    }

    /**
     * The arguments follow the field order above: cazadorId, then the five ints, then the six
     * booleans. Because neighbouring parameters share a type, swapping two adjacent ints or
     * booleans still compiles and silently mixes up the settings.
     */
    public PreferenciasSettings(long cazadorId, int vibracionOfflineMode, int vibracionLowBattery, int vibracionDuracionCaceria, int vibracionDistanciaModoRastreo, int batterySaverAccuracy,
                                boolean enabledCompartirMarcadoresAmigos,boolean enabledCompartirMarcadoresGrupos ,boolean enabledCompartirMarcadoresCodigo, boolean enabledShowMensajeCompartirInicio,
                                boolean enabledShowMarcadoresAnteriores, boolean enabledDownloadOfflineMaps) {
        this.cazadorId = cazadorId;
        this.vibracionOfflineMode = vibracionOfflineMode;
        this.vibracionLowBattery = vibracionLowBattery;
        this.vibracionDuracionCaceria = vibracionDuracionCaceria;
        this.vibracionDistanciaModoRastreo = vibracionDistanciaModoRastreo;
        this.batterySaverAccuracy = batterySaverAccuracy;
        this.enabledCompartirMarcadoresAmigos = enabledCompartirMarcadoresAmigos;
        this.enabledCompartirMarcadoresGrupos = enabledCompartirMarcadoresGrupos;
        this.enabledCompartirMarcadoresCodigo = enabledCompartirMarcadoresCodigo;
        this.enabledShowMensajeCompartirInicio = enabledShowMensajeCompartirInicio;
        this.enabledShowMarcadoresAnteriores = enabledShowMarcadoresAnteriores;
        this.enabledDownloadOfflineMaps = enabledDownloadOfflineMaps;

    }

    /**
     * The getters and setters only read and write fields, so changing an instance does not save it
     * anywhere.
     */
    public int getBatterySaverAccuracy() {
        return batterySaverAccuracy;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public int getVibracionDistanciaModoRastreo() {
        return vibracionDistanciaModoRastreo;
    }

    public int getVibracionDuracionCaceria() {
        return vibracionDuracionCaceria;
    }

    public int getVibracionLowBattery() {
        return vibracionLowBattery;
    }

    public int getVibracionOfflineMode() {
        return vibracionOfflineMode;
    }

    public boolean isEnabledCompartirMarcadoresAmigos() {
        return enabledCompartirMarcadoresAmigos;
    }

    public boolean isEnabledCompartirMarcadoresCodigo() {
        return enabledCompartirMarcadoresCodigo;
    }

    public boolean isEnabledCompartirMarcadoresGrupos() {
        return enabledCompartirMarcadoresGrupos;
    }

    public boolean isEnabledDownloadOfflineMaps() {
        return enabledDownloadOfflineMaps;
    }

    public boolean isEnabledShowMarcadoresAnteriores() {
        return enabledShowMarcadoresAnteriores;
    }

    public boolean isEnabledShowMensajeCompartirInicio() {
        return enabledShowMensajeCompartirInicio;
    }

    public void setBatterySaverAccuracy(int batterySaverAccuracy) {
        this.batterySaverAccuracy = batterySaverAccuracy;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setEnabledCompartirMarcadoresAmigos(boolean enabledCompartirMarcadoresAmigos) {
        this.enabledCompartirMarcadoresAmigos = enabledCompartirMarcadoresAmigos;
    }

    public void setEnabledCompartirMarcadoresCodigo(boolean enabledCompartirMarcadoresCodigo) {
        this.enabledCompartirMarcadoresCodigo = enabledCompartirMarcadoresCodigo;
    }

    public void setEnabledCompartirMarcadoresGrupos(boolean enabledCompartirMarcadoresGrupos) {
        this.enabledCompartirMarcadoresGrupos = enabledCompartirMarcadoresGrupos;
    }

    public void setEnabledDownloadOfflineMaps(boolean enabledDownloadOfflineMaps) {
        this.enabledDownloadOfflineMaps = enabledDownloadOfflineMaps;
    }

    public void setEnabledShowMarcadoresAnteriores(boolean enabledShowMarcadoresAnteriores) {
        this.enabledShowMarcadoresAnteriores = enabledShowMarcadoresAnteriores;
    }

    public void setEnabledShowMensajeCompartirInicio(boolean enabledShowMensajeCompartirInicio) {
        this.enabledShowMensajeCompartirInicio = enabledShowMensajeCompartirInicio;
    }

    public void setVibracionDistanciaModoRastreo(int vibracionDistanciaModoRastreo) {
        this.vibracionDistanciaModoRastreo = vibracionDistanciaModoRastreo;
    }

    public void setVibracionDuracionCaceria(int vibracionDuracionCaceria) {
        this.vibracionDuracionCaceria = vibracionDuracionCaceria;
    }

    public void setVibracionLowBattery(int vibracionLowBattery) {
        this.vibracionLowBattery = vibracionLowBattery;
    }

    public void setVibracionOfflineMode(int vibracionOfflineMode) {
        this.vibracionOfflineMode = vibracionOfflineMode;
    }

    /**
     * Prints all 12 fields in declaration order.
     */
    @Override
    public String toString() {
        return "PreferenciasSettings{" +
                "cazadorId=" + cazadorId +
                ", vibracionOfflineMode=" + vibracionOfflineMode +
                ", vibracionLowBattery=" + vibracionLowBattery +
                ", vibracionDuracionCaceria=" + vibracionDuracionCaceria +
                ", vibracionDistanciaModoRastreo=" + vibracionDistanciaModoRastreo +
                ", batterySaverAccuracy=" + batterySaverAccuracy +
                ", enabledCompartirMarcadoresAmigos=" + enabledCompartirMarcadoresAmigos +
                ", enabledCompartirMarcadoresGrupos=" + enabledCompartirMarcadoresGrupos +
                ", enabledCompartirMarcadoresCodigo=" + enabledCompartirMarcadoresCodigo +
                ", enabledShowMensajeCompartirInicio=" + enabledShowMensajeCompartirInicio +
                ", enabledShowMarcadoresAnteriores=" + enabledShowMarcadoresAnteriores +
                ", enabledDownloadOfflineMaps=" + enabledDownloadOfflineMaps +
                '}';
    }
}
