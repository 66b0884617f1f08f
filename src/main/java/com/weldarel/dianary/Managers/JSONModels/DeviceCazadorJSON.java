/*
 * Describes the running Android device for one user as a Gson-mapped bean.
 * populateDeviceCazadorJSON gathers the parts: getDeviceName builds a readable model string from
 * Build.MANUFACTURER and Build.MODEL through capitalize, the OS release and SDK level come from
 * Build.VERSION, and the token comes from FirebaseTokenManager for the given cazadorId. These
 * values go into the all-fields constructor with android fixed to true and iOS to false. The
 * remaining members are plain accessors and a toString over every field.
 */
package com.weldarel.dianary.Managers.JSONModels;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.FirebaseTokenManager;

import java.io.Serializable;

public class DeviceCazadorJSON implements Serializable {

    @SerializedName("android")
    private boolean android;
    @SerializedName("iOS")
    private boolean iOS;
    @SerializedName("model")
    private String model;
    @SerializedName("osVersionRelease")
    private String osVersionRelease;
    @SerializedName("osVersionSDK")
    private int osVersionSDK;
    @SerializedName("dianaryVersionName")
    private String dianaryVersionName;
    @SerializedName("dianaryVersionCode")
    private int dianaryVersionCode;
    @SerializedName("token")
    private String token;
    @SerializedName("debug")
    private boolean debug;


    /**
     * Argument order follows the field order, and neighbouring parameters share types (two leading
     * booleans, two ints, several strings), so swapped arguments still compile.
     */
    public DeviceCazadorJSON(boolean android, boolean iOS, String model, String osVersionRelease, int osVersionSDK, String dianaryVersionName, int dianaryVersionCode, String token, boolean debug) {
        this.android = android;
        this.iOS = iOS;
        this.model = model;
        this.osVersionRelease = osVersionRelease;
        this.osVersionSDK = osVersionSDK;
        this.dianaryVersionName = dianaryVersionName;
        this.dianaryVersionCode = dianaryVersionCode;
        this.token = token;
        this.debug = debug;
    }

    /**
     * Upper-cases only the first char and leaves the rest alone: "maker" gives "Maker", "Maker"
     * comes back as the same instance, and null or "" gives "". A first char with no upper-case
     * form, such as a digit, is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-insensitive prefix test keeps the maker from appearing twice: manufacturer
        // "maker" with model "maker x1" yields "Maker x1", while model "X1" yields "Maker X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Metodo que rellena el Dispositivo de la lista de Cazadores de un cazador.
     * @param context			Context de la aplicacion
     * @param cazadorId			Id del Cazador
     * @return					Device Cazador rellenado
     */
    public static DeviceCazadorJSON populateDeviceCazadorJSON (Context context, long cazadorId) {
        String deviceStringNames = getDeviceName();

        // RELEASE is the user-visible OS version string, and SDK_INT is the numeric API level of
        // the same install.
        String osVersionRelease = Build.VERSION.RELEASE;
        int osVersionSDKINT = Build.VERSION.SDK_INT;

        // Passes cazadorId and a false flag straight to FirebaseTokenManager; whatever comes back,
        // null included, is stored as the token unchanged.
        String token = FirebaseTokenManager.checkTokenDBByUserId(context, cazadorId, false);

        // The version name and code are literals written into this call rather than read from the
        // installed package, and debug is always false on this path.
        DeviceCazadorJSON deviceCazadorJson = new DeviceCazadorJSON(true, false, deviceStringNames, osVersionRelease, osVersionSDKINT, "12.74", 190, token, false);

        return deviceCazadorJson;
    }

    public boolean isAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    public boolean isiOS() {
        return iOS;
    }

    public void setiOS(boolean iOS) {
        this.iOS = iOS;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersionRelease() {
        return osVersionRelease;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public int getOsVersionSDK() {
        return osVersionSDK;
    }

    public void setOsVersionSDK(int osVersionSDK) {
        this.osVersionSDK = osVersionSDK;
    }

    public String getDianaryVersionName() {
        return dianaryVersionName;
    }

    public void setDianaryVersionName(String dianaryVersionName) {
        this.dianaryVersionName = dianaryVersionName;
    }

    public int getDianaryVersionCode() {
        return dianaryVersionCode;
    }

    public void setDianaryVersionCode(int dianaryVersionCode) {
        this.dianaryVersionCode = dianaryVersionCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        return "DeviceCazadorJSON{" +
                "android=" + android +
                ", iOS=" + iOS +
                ", model='" + model + '\'' +
                ", osVersionRelease='" + osVersionRelease + '\'' +
                ", osVersionSDK=" + osVersionSDK +
                ", dianaryVersionName='" + dianaryVersionName + '\'' +
                ", dianaryVersionCode=" + dianaryVersionCode +
                ", token='" + token + '\'' +
                ", debug=" + debug +
                '}';
    }
}
