/*
 * Describes a network connection as flags for the link type, four quality levels each for download
 * and upload, and measured kbps in both directions, all mapped to JSON keys by Gson.
 * getBeautyFormat turns these into a two-line Spanish label for display, while the other methods
 * only read or set single fields. Unlike the Current classes it is not Serializable and has no
 * ContentValues conversion. Nothing stops several type or level flags being true at once;
 * getBeautyFormat settles that by fixed precedence.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

public class CustomNetwork {

    @SerializedName("wifi")
    private boolean wifi;
    @SerializedName("cellular2G")
    private boolean cellular2G;
    @SerializedName("cellular3G")
    private boolean cellular3G;
    @SerializedName("cellular4G")
    private boolean cellular4G;
    @SerializedName("cellular5G")
    private boolean cellular5G;
    /**
     * Quality levels are independent booleans rather than one value per direction, so a direction
     * may have none set, in which case it does not affect the suffix.
     */
    @SerializedName("downloadBandwithPoor")
    private boolean downloadBandwithPoor;
    @SerializedName("downloadBandwithModerate")
    private boolean downloadBandwithModerate;
    @SerializedName("downloadBandwithGood")
    private boolean downloadBandwithGood;
    @SerializedName("downloadBandwithExcellent")
    private boolean downloadBandwithExcellent;
    @SerializedName("uploadBandwithPoor")
    private boolean uploadBandwithPoor;
    @SerializedName("uploadBandwithModerate")
    private boolean uploadBandwithModerate;
    @SerializedName("uploadBandwithGood")
    private boolean uploadBandwithGood;
    @SerializedName("uploadBandwithExcellent")
    private boolean uploadBandwithExcellent;
    /**
     * Rates are in kbps; getBeautyFormat divides them by 1000 to show Mbps.
     */
    @SerializedName("kbpsDownstream")
    private int kbpsDownstream;
    @SerializedName("kbpsUpstream")
    private int kbpsUpstream;

    /**
     * Builds the label in three steps: the link type picks the prefix, a quality word is appended,
     * then the rates line. Example: wifi, downloadBandwithGood and uploadBandwithPoor true,
     * kbpsUpstream 2500 and kbpsDownstream 15000 give "Conexión WIFI mala\n(2 up/15 down Mbps)".
     * With every flag false the label reads "NO hay conexión nula".
     */
    public String getBeautyFormat() {
        String connection;
        // wifi is tested first, so a true wifi flag hides any cellular flag, and among cellular
        // flags the lowest generation set wins.
        if (wifi) {
            connection = "Conexión WIFI";
        } else if (cellular2G) {
            connection = "Conexión 2G";
        } else if (cellular3G) {
            connection = "Conexión 3G";
        } else if (cellular4G) {
            connection = "Conexión 4G";
        } else if (cellular5G) {
            connection = "Conexión 5G";
        } else {
            // Reached only when no link flag is set; the quality word is still appended, so the
            // text can join no connection with a quality such as "buena".
            connection = "NO hay conexión";
        }
        // The worse of download and upload quality decides the label
        if (downloadBandwithPoor || uploadBandwithPoor) {
            connection += " mala";
        } else if (downloadBandwithModerate || uploadBandwithModerate) {
            connection += " moderada";
        } else if (downloadBandwithGood || uploadBandwithGood) {
            connection += " buena";
        } else if (downloadBandwithExcellent || uploadBandwithExcellent) {
            connection += " excelente";
        } else {
            connection += " nula";
        }
        // Integer division truncates, so 999 kbps shows as 0 Mbps and 2500 as 2; upload is listed
        // before download.
        connection += "\n(" + kbpsUpstream / 1000 + " up/" + kbpsDownstream / 1000 + " down Mbps)";
        return connection;
    }

    public int getKbpsDownstream() {
        return kbpsDownstream;
    }

    public int getKbpsUpstream() {
        return kbpsUpstream;
    }

    public boolean isCellular2G() {
        return cellular2G;
    }

    public boolean isCellular3G() {
        return cellular3G;
    }

    public boolean isCellular4G() {
        return cellular4G;
    }

    public boolean isCellular5G() {
        return cellular5G;
    }

    public boolean isDownloadBandwithExcellent() {
        return downloadBandwithExcellent;
    }

    public boolean isDownloadBandwithGood() {
        return downloadBandwithGood;
    }

    public boolean isDownloadBandwithModerate() {
        return downloadBandwithModerate;
    }

    public boolean isDownloadBandwithPoor() {
        return downloadBandwithPoor;
    }

    public boolean isUploadBandwithExcellent() {
        return uploadBandwithExcellent;
    }

    public boolean isUploadBandwithGood() {
        return uploadBandwithGood;
    }

    public boolean isUploadBandwithModerate() {
        return uploadBandwithModerate;
    }

    public boolean isUploadBandwithPoor() {
        return uploadBandwithPoor;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setCellular2G(boolean cellular2G) {
        this.cellular2G = cellular2G;
    }

    public void setCellular3G(boolean cellular3G) {
        this.cellular3G = cellular3G;
    }

    public void setCellular4G(boolean cellular4G) {
        this.cellular4G = cellular4G;
    }

    public void setCellular5G(boolean cellular5G) {
        this.cellular5G = cellular5G;
    }

    public void setDownloadBandwithExcellent(boolean downloadBandwithExcellent) {
        this.downloadBandwithExcellent = downloadBandwithExcellent;
    }

    public void setDownloadBandwithGood(boolean downloadBandwithGood) {
        this.downloadBandwithGood = downloadBandwithGood;
    }

    public void setDownloadBandwithModerate(boolean downloadBandwithModerate) {
        this.downloadBandwithModerate = downloadBandwithModerate;
    }

    public void setDownloadBandwithPoor(boolean downloadBandwithPoor) {
        this.downloadBandwithPoor = downloadBandwithPoor;
    }

    public void setKbpsDownstream(int kbpsDownstream) {
        this.kbpsDownstream = kbpsDownstream;
    }

    public void setKbpsUpstream(int kbpsUpstream) {
        this.kbpsUpstream = kbpsUpstream;
    }

    public void setUploadBandwithExcellent(boolean uploadBandwithExcellent) {
        this.uploadBandwithExcellent = uploadBandwithExcellent;
    }

    public void setUploadBandwithGood(boolean uploadBandwithGood) {
        this.uploadBandwithGood = uploadBandwithGood;
    }

    public void setUploadBandwithModerate(boolean uploadBandwithModerate) {
        this.uploadBandwithModerate = uploadBandwithModerate;
    }

    public void setUploadBandwithPoor(boolean uploadBandwithPoor) {
        this.uploadBandwithPoor = uploadBandwithPoor;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    /**
     * Lists every flag and both raw kbps values, showing what getBeautyFormat's precedence hides
     * when several flags are true.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CustomNetwork{");
        sb.append("wifi=").append(wifi);
        sb.append(", cellular2G=").append(cellular2G);
        sb.append(", cellular3G=").append(cellular3G);
        sb.append(", cellular4G=").append(cellular4G);
        sb.append(", cellular5G=").append(cellular5G);
        sb.append(", downloadBandwithPoor=").append(downloadBandwithPoor);
        sb.append(", downloadBandwithModerate=").append(downloadBandwithModerate);
        sb.append(", downloadBandwithGood=").append(downloadBandwithGood);
        sb.append(", downloadBandwithExcellent=").append(downloadBandwithExcellent);
        sb.append(", uploadBandwithPoor=").append(uploadBandwithPoor);
        sb.append(", uploadBandwithModerate=").append(uploadBandwithModerate);
        sb.append(", uploadBandwithGood=").append(uploadBandwithGood);
        sb.append(", uploadBandwithExcellent=").append(uploadBandwithExcellent);
        sb.append(", kbpsDownstream=").append(kbpsDownstream);
        sb.append(", kbpsUpstream=").append(kbpsUpstream);
        sb.append('}');
        return sb.toString();
    }
}
