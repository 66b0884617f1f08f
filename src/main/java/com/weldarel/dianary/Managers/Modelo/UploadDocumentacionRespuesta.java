/*
 * Carries the server's answer to a document upload as read by Gson: an int response code plus
 * multimediaId and fileMobileTempId, both of which are 0 when their key is absent. An answer
 * without a response key leaves the code at 0, which matches none of the constants.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadDocumentacionRespuesta implements Serializable
{
    /**
     * Success is 500, so callers must test for equality with these constants rather than for
     * numeric ranges.
     */
    public static final int RES_OK = 500;
    public static final int RES_KO_ERROR_FILE = 400;
    public static final int RES_KO_MULTIMEDIA_LIMIT = 601;
    public static final int RES_KO_DOCUMENTO_LIMIT = 602;

    @SerializedName("response")
    private int response;

    @SerializedName("multimediaId")
    private long multimediaId;

    @SerializedName("fileMobileTempId")
    private long fileMobileTempId;

    public int getResponse()
    {
        return response;
    }

    public long getMultimediaId() {
        return multimediaId;
    }

    public long getFileMobileTempId() {
        return fileMobileTempId;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setFileMobileTempId(long fileMobileTempId) {
        this.fileMobileTempId = fileMobileTempId;
    }

    @Override
    public String toString() {
        return "UploadDocumentacionRespuesta{" + "response=" + response + ", multimediaId=" + multimediaId +
                ", fileMobileTempId=" + fileMobileTempId + '}';
    }
}
