/*
 * Holds an image tied to an anuncio id, with a bytes string and a download URL, and maps it to a
 * ContentValues row for the imageMobile table.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class ImageMobile implements Serializable {

    private long anuncioId;
    private String bytes;
    private String downloadURL;

    public ImageMobile(long anuncioId, String bytes, String downloadURL) {
        this.anuncioId = anuncioId;
        this.bytes = bytes;
        this.downloadURL = downloadURL;
    }

    public long getAnuncioId() {
        return anuncioId;
    }

    public String getBytes() {
        return bytes;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setAnuncioId(long anuncioId) {
        this.anuncioId = anuncioId;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    /**
     * Puts only anuncioId, bytes and downloadURL, so IMAGE_MOBILE_ID is never set from here. Null
     * strings are stored as SQL NULL.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(ImageMobileContract.LocationEntry.ANUNCIO_ID, anuncioId);
        values.put(ImageMobileContract.LocationEntry.BYTES, bytes);
        values.put(ImageMobileContract.LocationEntry.DOWNLOAD_URL, downloadURL);
        return values;
    }

    /**
     * Prints bytes in full, so the output length follows the size of that string.
     */
    @Override
    public String toString() {
        return new StringBuilder("ImageMobile{")
                .append("anuncioId=").append(anuncioId)
                .append(", bytes='").append(bytes).append('\'')
                .append(", downloadURL='").append(downloadURL).append('\'')
                .append('}')
                .toString();
    }
}
