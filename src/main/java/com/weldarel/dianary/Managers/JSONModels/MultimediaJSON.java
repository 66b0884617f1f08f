/*
 * Describes one file for Gson: an id, its content as a String under the bytes key, a title,
 * extension, size and mimeType. size is a separate long that is not computed from bytes. No
 * toString is defined, so printing an instance gives Object's class-and-hash form.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class performs the functions of a model
 */

public class MultimediaJSON implements Serializable {

    @SerializedName("fileMobileId")
    private long fileMobileId;

    /**
     * The content is a JSON string, not an array, so the whole file sits in memory as one String,
     * and nothing here checks its length against size.
     */
    @SerializedName("bytes")
    private String bytes;

    @SerializedName("title")
    private String title;

    @SerializedName("extension")
    private String extension;

    /**
     * A missing key leaves size at 0, the same value as an empty file.
     */
    @SerializedName("size")
    private long size;

    @SerializedName("mimeType")
    private String mimeType;

    public String getBytes() {
        return bytes;
    }

    public String getExtension() {
        return extension;
    }

    public long getFileMobileId() {
        return fileMobileId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the String as passed; a null is left out of Gson's default output.
     */
    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileMobileId(long fileMobileId) {
        this.fileMobileId = fileMobileId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
