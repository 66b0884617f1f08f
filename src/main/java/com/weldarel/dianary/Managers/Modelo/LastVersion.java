/*
 * Holds a version-check reply parsed from JSON: a code and a message, plus two version
 * descriptions, currentVersion and lastVersionRequired. Each description comes as a float and an
 * int code, with its own cleanAndSync flag. The static fields supply three response numbers and
 * two update addresses for the same package id. The class itself makes no decision from any of
 * them.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastVersion implements Serializable {

    /**
     * Public static but not final, so these values can be reassigned at runtime and every reader
     * sees the change. As declared, RESPONSE_OK, RESPONSE_HAY_NUEVA_ACTUALIZACION and
     * RESPONSE_ES_OBLIGATORIO_ACTUALIZAR are 0, 1 and 2.
     */
    public static int RESPONSE_OK = 0;
    public static int RESPONSE_HAY_NUEVA_ACTUALIZACION = 1;
    public static int RESPONSE_ES_OBLIGATORIO_ACTUALIZAR = 2;
    /**
     * Both strings embed the same package id, one using the market scheme and one an https page,
     * so a change of package id must be made in both.
     */
    public static String UPDATE_MARKET_URL = "market://details?id=com.weldarel.dianary";
    public static String UPDATE_WEB_URL = "https://play.google.com/store/apps/details?id=com.weldarel.dianary";

    /**
     * A reply without a code key leaves this at 0, the same number as RESPONSE_OK.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Versions arrive twice, as a float and as an int code. A float cannot hold every decimal
     * exactly: 1.1f prints as 1.1 but is stored as about 1.10000002.
     */
    @SerializedName("currentVersion")
    private float currentVersion;
    @SerializedName("currentVersionCode")
    private int currentVersionCode;
    @SerializedName("cleanAndSyncOnUpgrade")
    private boolean cleanAndSyncOnUpgrade;
    @SerializedName("lastVersionRequired")
    private float lastVersionRequired;
    @SerializedName("lastVersionCodeRequired")
    private int lastVersionCodeRequired;
    @SerializedName("cleanAndSyncOnUpgradeLastVersionRequired")
    private boolean cleanAndSyncOnUpgradeLastVersionRequired;

    public int getCode() {
        return code;
    }

    public float getCurrentVersion() {
        return currentVersion;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public int getLastVersionCodeRequired() {
        return lastVersionCodeRequired;
    }

    public float getLastVersionRequired() {
        return lastVersionRequired;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCleanAndSyncOnUpgrade() {
        return cleanAndSyncOnUpgrade;
    }

    public boolean isCleanAndSyncOnUpgradeLastVersionRequired() {
        return cleanAndSyncOnUpgradeLastVersionRequired;
    }

    public void setCleanAndSyncOnUpgrade(boolean cleanAndSyncOnUpgrade) {
        this.cleanAndSyncOnUpgrade = cleanAndSyncOnUpgrade;
    }

    public void setCleanAndSyncOnUpgradeLastVersionRequired(boolean cleanAndSyncOnUpgradeLastVersionRequired) {
        this.cleanAndSyncOnUpgradeLastVersionRequired = cleanAndSyncOnUpgradeLastVersionRequired;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrentVersion(float currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public void setLastVersionCodeRequired(int lastVersionCodeRequired) {
        this.lastVersionCodeRequired = lastVersionCodeRequired;
    }

    public void setLastVersionRequired(float lastVersionRequired) {
        this.lastVersionRequired = lastVersionRequired;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LastVersion{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", currentVersion=" + currentVersion +
                ", currentVersionCode=" + currentVersionCode +
                ", cleanAndSyncOnUpgrade=" + cleanAndSyncOnUpgrade +
                ", lastVersionRequired=" + lastVersionRequired +
                ", lastVersionCodeRequired=" + lastVersionCodeRequired +
                ", cleanAndSyncOnUpgradeLastVersionRequired=" + cleanAndSyncOnUpgradeLastVersionRequired +
                '}';
    }
}
