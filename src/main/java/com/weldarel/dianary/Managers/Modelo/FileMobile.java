/*
 * Carries one file record between the server's JSON, Java serialization and ContentValues. Gson
 * fills the fields by the key in each @SerializedName, one of three constructors builds it in
 * code, and toContentValues turns it into column values. The long ids default to 0 and the strings
 * to null whenever a constructor or the JSON leaves them out, so 0 and null are what callers see
 * for unset fields. The bytes field travels in JSON and in Java serialization but is left out of
 * both toContentValues and toString.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;

import java.io.Serializable;

public class FileMobile implements Serializable {
    /**
     * Every JSON key here matches its Java field name exactly. Only the ContentValues keys for
     * markerId, marcadorId and trofeoId differ, as shown in toContentValues.
     */
    @SerializedName("fileMobileId")
    private long fileMobileId;
    @SerializedName("multimediaId")
    private long multimediaId;
    @SerializedName("documentoId")
    private long documentoId;
    @SerializedName("portraitId")
    private long portraitId;
    @SerializedName("cuadernoCazaId")
    private long cuadernoCazaId;
    @SerializedName("cuadernoObservacionId")
    private long cuadernoObservacionId;
    @SerializedName("anuncioId")
    private long anuncioId;
    @SerializedName("extension")
    private String extension;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("size")
    private long size;
    @SerializedName("title")
    private String title;
    /**
     * Held as a String, not a byte array, so whatever arrives under bytes is kept as text.
     * toContentValues never writes it and toString never prints it.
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
     * Sets all nineteen fields in declaration order. With this many long parameters in a row,
     * swapping two arguments still compiles, so callers must match the order exactly.
     */
    public FileMobile(long fileMobileId, long multimediaId, long documentoId, long portraitId,
                      long cuadernoCazaId, long cuadernoObservacionId, long anuncioId,
                      String extension, String mimeType, long size, String title, String bytes,
                      String downloadURL, String fileEntryURL, String webDAVFileURL,
                      String androidFileURL, long markerId, long marcadorId, long trofeoId) {
        this.fileMobileId = fileMobileId;
        this.multimediaId = multimediaId;
        this.documentoId = documentoId;
        this.portraitId = portraitId;
        this.cuadernoCazaId = cuadernoCazaId;
        this.cuadernoObservacionId = cuadernoObservacionId;
        this.anuncioId = anuncioId;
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

    /**
     * Fills only anuncioId, extension, size, bytes and downloadURL. mimeType, title and the other
     * URLs stay null and every other id stays 0, so new FileMobile(5, ext, 2048, b, url) yields
     * fileMobileId 0 and mimeType null.
     */
    public FileMobile(long anuncioId, String extension, long size, String bytes, String downloadURL) {
        this.anuncioId = anuncioId;
        this.extension = extension;
        this.size = size;
        this.bytes = bytes;
        this.downloadURL = downloadURL;
    }

    /**
     * Copies eleven fields from a FileMobileTemp, including markerId, marcadorId and trofeoId. The
     * other seven ids stay 0 and androidFileURL stays null, so a caller that needs them must set
     * them afterwards.
     */
    public FileMobile(FileMobileTemp fileMobileTemp) {
        this.extension = fileMobileTemp.getExtension();
        this.mimeType = fileMobileTemp.getMimeType();
        this.size = fileMobileTemp.getSize();
        this.title = fileMobileTemp.getTitle();
        this.bytes = fileMobileTemp.getBytes();
        this.downloadURL = fileMobileTemp.getDownloadURL();
        this.fileEntryURL = fileMobileTemp.getFileEntryURL();
        this.webDAVFileURL = fileMobileTemp.getWebDAVFileURL();
        this.markerId = fileMobileTemp.getMarkerId();
        this.marcadorId = fileMobileTemp.getMarcadorId();
        this.trofeoId = fileMobileTemp.getTrofeoId();
    }

    public String getAndroidFileURL() {
        return androidFileURL;
    }

    public long getAnuncioId() {
        return anuncioId;
    }

    public String getBytes() {
        return bytes;
    }

    public long getCuadernoCazaId() {
        return cuadernoCazaId;
    }

    public long getCuadernoObservacionId() {
        return cuadernoObservacionId;
    }

    public long getDocumentoId() {
        return documentoId;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileEntryURL() {
        return fileEntryURL;
    }

    public long getFileMobileId() {
        return fileMobileId;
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

    public long getMultimediaId() {
        return multimediaId;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public long getSize() {
        return size;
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

    /**
     * Apart from this setter, only the full constructor assigns androidFileURL; the other two
     * constructors leave it null.
     */
    public void setAndroidFileURL(String androidFileURL) {
        this.androidFileURL = androidFileURL;
    }

    public void setAnuncioId(long anuncioId) {
        this.anuncioId = anuncioId;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setCuadernoCazaId(long cuadernoCazaId) {
        this.cuadernoCazaId = cuadernoCazaId;
    }

    public void setCuadernoObservacionId(long cuadernoObservacionId) {
        this.cuadernoObservacionId = cuadernoObservacionId;
    }

    public void setDocumentoId(long documentoId) {
        this.documentoId = documentoId;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileEntryURL(String fileEntryURL) {
        this.fileEntryURL = fileEntryURL;
    }

    public void setFileMobileId(long fileMobileId) {
        this.fileMobileId = fileMobileId;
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

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    public void setSize(long size) {
        this.size = size;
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
     * Builds one key per column: seventeen of the nineteen fields are put. fileMobileId and bytes
     * are left out, so a write made from these values does not set those two columns from this
     * object.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("multimediaId", multimediaId);
        values.put("documentoId", documentoId);
        values.put("portraitId", portraitId);
        values.put("cuadernoCazaId", cuadernoCazaId);
        values.put("cuadernoObservacionId", cuadernoObservacionId);
        values.put("anuncioId", anuncioId);
        // ContentValues.put accepts a null String and stores it as a null value, so unset text
        // fields become null columns rather than being skipped.
        values.put("extension", extension);
        values.put("mimeType", mimeType);
        values.put("size", size);
        values.put("title", title);
        values.put("downloadURL", downloadURL);
        values.put("fileEntryURL", fileEntryURL);
        values.put("webDAVFileURL", webDAVFileURL);
        values.put("androidFileURL", androidFileURL);
        // These three keys are snake_case while the JSON keys and the other columns are camelCase.
        // For example, markerId 7 is stored under marker_id, so renaming either side breaks the
        // mapping.
        values.put("marker_id", markerId);
        values.put("marcador_id", marcadorId);
        values.put("trofeo_id", trofeoId);

        return values;
    }

    @Override
    public String toString() {
        // Prints every field except bytes, so logging a record never dumps its content string.
        return "FileMobile{" +
                "fileMobileId=" + fileMobileId +
                ", multimediaId=" + multimediaId +
                ", documentoId=" + documentoId +
                ", portraitId=" + portraitId +
                ", cuadernoCazaId=" + cuadernoCazaId +
                ", cuadernoObservacionId=" + cuadernoObservacionId +
                ", anuncioId=" + anuncioId +
                ", extension='" + extension + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", size=" + size +
                ", title='" + title + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                ", fileEntryURL='" + fileEntryURL + '\'' +
                ", webDAVFileURL='" + webDAVFileURL + '\'' +
                ", androidFileURL='" + androidFileURL + '\'' +
                ", markerId=" + markerId +
                ", marcadorId=" + marcadorId +
                ", trofeoId=" + trofeoId +
                '}';
    }
}
