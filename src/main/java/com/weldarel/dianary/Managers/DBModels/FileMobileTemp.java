/*
 * Holds one file attachment record that links to a coto, an event or a trofeo and turns it into
 * database rows. The @SerializedName keys repeat the field names, so JSON fields map one-to-one
 * onto these members. Three ContentValues builders share the same descriptive columns: extension,
 * MIME type, size, title and the four URL fields. They differ only in which link ids they keep and
 * which they force to 0. Callers pick the builder that matches the owner the row should point at.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileMobileTemp implements Serializable {

    /**
     * Not written by any of the three ContentValues builders, so inserting their output never sets
     * the FILE_MOBILE_TEMP_ID column from this value.
     */
    @SerializedName("fileMobileTempId")
    private long fileMobileTempId;

    @SerializedName("tipoEventoId")
    private long tipoEventoId;

    @SerializedName("eventoId")
    private long eventoId;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("extension")
    private String extension;

    @SerializedName("mimeType")
    private String mimeType;

    @SerializedName("size")
    private long size;

    @SerializedName("title")
    private String title;

    /**
     * Kept in memory and in JSON but put by none of the ContentValues builders, even though the
     * contract defines a BYTES column.
     */
    @SerializedName("bytes")
    private String bytes;

    @SerializedName("downloadURL")
    private String downloadURL;

    @SerializedName("fileEntryURL")
    private String fileEntryURL;

    @SerializedName("webDAVFileURL")
    private String webDAVFileURL;

    @SerializedName("androidFileURL")
    private String androidFileURL;

    @SerializedName("markerId")
    private long markerId;

    @SerializedName("marcadorId")
    private long marcadorId;

    @SerializedName("trofeoId")
    private long trofeoId;

    /**
     * Leaves every long at 0 and every String at null, so a row built from a fresh instance has
     * zero ids and null text columns.
     */
    public FileMobileTemp() {
    }

    /**
     * Many long and String parameters sit side by side in this signature, so swapped arguments
     * still compile. Keep call sites in this exact order.
     */
    public FileMobileTemp(long fileMobileTempId, long tipoEventoId, long eventoId, long cotoId, String extension, String mimeType, long size, String title, String bytes, String downloadURL, String fileEntryURL, String webDAVFileURL, String androidFileURL, long markerId, long marcadorId, long trofeoId) {
        this.fileMobileTempId = fileMobileTempId;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.extension = extension;
        this.mimeType = mimeType;
        this.size = size;
        this.title = title;
        this.bytes = bytes;
        this.downloadURL = downloadURL;
        this.fileEntryURL = fileEntryURL;
        this.webDAVFileURL = webDAVFileURL;
        this.androidFileURL = androidFileURL;
        this.markerId = markerId;
        this.marcadorId = marcadorId;
        this.trofeoId = trofeoId;
    }

    public String getAndroidFileURL() {
        return androidFileURL;
    }

    public String getBytes() {
        return bytes;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileEntryURL() {
        return fileEntryURL;
    }

    public long getFileMobileTempId() {
        return fileMobileTempId;
    }

    public long getMarcadorId() {
        return marcadorId;
    }

    public long getMarkerId() {
        return markerId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public String getTitle() {
        return title;
    }

    public long getTrofeoId() {
        return trofeoId;
    }

    public String getWebDAVFileURL() {
        return webDAVFileURL;
    }

    public void setAndroidFileURL(String androidFileURL) {
        this.androidFileURL = androidFileURL;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileEntryURL(String fileEntryURL) {
        this.fileEntryURL = fileEntryURL;
    }

    public void setFileMobileTempId(long fileMobileTempId) {
        this.fileMobileTempId = fileMobileTempId;
    }

    public void setMarcadorId(long marcadorId) {
        this.marcadorId = marcadorId;
    }

    public void setMarkerId(long markerId) {
        this.markerId = markerId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }

    public void setWebDAVFileURL(String webDAVFileURL) {
        this.webDAVFileURL = webDAVFileURL;
    }

    /**
     * Builds a row owned by a coto. TIPO_EVENTO_ID, EVENTO_ID and TROFEO_ID are forced to 0, and
     * cotoId, markerId and marcadorId are kept. For example, cotoId=7 and eventoId=3 give a row
     * with COTO_ID 7 and EVENTO_ID 0. A null String field is stored as SQL NULL.
     */
    public ContentValues toContentValuesByCotoId(){
        ContentValues values = new ContentValues();
        values.put(FileMobileTempContract.LocationEntry.TIPO_EVENTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.EVENTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.COTO_ID, cotoId);
        values.put(FileMobileTempContract.LocationEntry.EXTENSION, extension);
        values.put(FileMobileTempContract.LocationEntry.MIME_TYPE, mimeType);
        values.put(FileMobileTempContract.LocationEntry.SIZE, size);
        values.put(FileMobileTempContract.LocationEntry.TITLE, title);
        values.put(FileMobileTempContract.LocationEntry.DOWNLOAD_URL, downloadURL);
        values.put(FileMobileTempContract.LocationEntry.FILE_ENTRY_URL, fileEntryURL);
        values.put(FileMobileTempContract.LocationEntry.WEB_DAV_FILE_URL, webDAVFileURL);
        values.put(FileMobileTempContract.LocationEntry.ANDROID_FILE_URL, androidFileURL);
        values.put(FileMobileTempContract.LocationEntry.MARKER_ID, markerId);
        values.put(FileMobileTempContract.LocationEntry.TROFEO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.MARCADOR_ID, marcadorId);
        return values;
    }

    /**
     * Builds a row owned by an event. TIPO_EVENTO_ID and EVENTO_ID come from the fields, while
     * COTO_ID and TROFEO_ID are forced to 0. markerId and marcadorId are kept as in the coto
     * variant.
     */
    public ContentValues toContentValuesByEventId(){
        ContentValues values = new ContentValues();
        values.put(FileMobileTempContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(FileMobileTempContract.LocationEntry.EVENTO_ID, eventoId);
        values.put(FileMobileTempContract.LocationEntry.COTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.EXTENSION, extension);
        values.put(FileMobileTempContract.LocationEntry.MIME_TYPE, mimeType);
        values.put(FileMobileTempContract.LocationEntry.SIZE, size);
        values.put(FileMobileTempContract.LocationEntry.TITLE, title);
        values.put(FileMobileTempContract.LocationEntry.DOWNLOAD_URL, downloadURL);
        values.put(FileMobileTempContract.LocationEntry.FILE_ENTRY_URL, fileEntryURL);
        values.put(FileMobileTempContract.LocationEntry.WEB_DAV_FILE_URL, webDAVFileURL);
        values.put(FileMobileTempContract.LocationEntry.ANDROID_FILE_URL, androidFileURL);
        values.put(FileMobileTempContract.LocationEntry.MARKER_ID, markerId);
        values.put(FileMobileTempContract.LocationEntry.TROFEO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.MARCADOR_ID, marcadorId);
        return values;
    }

    /**
     * Builds a row owned by a trofeo. Unlike the other two builders, it also zeroes MARKER_ID and
     * MARCADOR_ID, so trofeoId is the only non-zero link column. For example, markerId=4 and
     * trofeoId=9 give MARKER_ID 0 and TROFEO_ID 9.
     */
    public ContentValues toContentValuesByTrofeoId(){
        ContentValues values = new ContentValues();
        values.put(FileMobileTempContract.LocationEntry.TIPO_EVENTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.EVENTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.COTO_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.EXTENSION, extension);
        values.put(FileMobileTempContract.LocationEntry.MIME_TYPE, mimeType);
        values.put(FileMobileTempContract.LocationEntry.SIZE, size);
        values.put(FileMobileTempContract.LocationEntry.TITLE, title);
        values.put(FileMobileTempContract.LocationEntry.DOWNLOAD_URL, downloadURL);
        values.put(FileMobileTempContract.LocationEntry.FILE_ENTRY_URL, fileEntryURL);
        values.put(FileMobileTempContract.LocationEntry.WEB_DAV_FILE_URL, webDAVFileURL);
        values.put(FileMobileTempContract.LocationEntry.ANDROID_FILE_URL, androidFileURL);
        values.put(FileMobileTempContract.LocationEntry.MARKER_ID, 0);
        values.put(FileMobileTempContract.LocationEntry.TROFEO_ID, trofeoId);
        values.put(FileMobileTempContract.LocationEntry.MARCADOR_ID, 0);
        return values;
    }

    /**
     * Appends every field, including bytes in full, so the output grows with the size of that
     * string.
     */
    @Override
    public String toString() {
        return new StringBuilder("FileMobileTemp{")
                .append("fileMobileTempId=").append(fileMobileTempId)
                .append(", tipoEventoId=").append(tipoEventoId)
                .append(", eventoId=").append(eventoId)
                .append(", cotoId=").append(cotoId)
                .append(", extension='").append(extension).append('\'')
                .append(", mimeType='").append(mimeType).append('\'')
                .append(", size=").append(size)
                .append(", title='").append(title).append('\'')
                .append(", downloadURL='").append(downloadURL).append('\'')
                .append(", fileEntryURL='").append(fileEntryURL).append('\'')
                .append(", webDAVFileURL='").append(webDAVFileURL).append('\'')
                .append(", androidFileURL='").append(androidFileURL).append('\'')
                .append(", markerId=").append(markerId)
                .append(", marcadorId=").append(marcadorId)
                .append(", trofeoId=").append(trofeoId)
                .append('}')
                .toString();
    }
}
