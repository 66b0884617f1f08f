/*
 * Gson maps the keys status, documento and documentoId onto these fields. The payload type is
 * Documentacion, and the accessors pass values through unchanged.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.io.Serializable;

public class DocumentationResponse implements Serializable {

    @SerializedName("status")
    private long status;

    @SerializedName("documento")
    private Documentacion documento;

    /**
     * Stays 0 when this key is missing from the JSON, which cannot be told apart from a sent 0.
     */
    @SerializedName("documentoId")
    private long documentoId;


    public Documentacion getDocumento() {
        return documento;
    }

    public long getDocumentoId() {
        return documentoId;
    }

    public long getStatus() {
        return status;
    }

    public void setDocumento(Documentacion documento) {
        this.documento = documento;
    }

    public void setDocumentoId(long documentoId) {
        this.documentoId = documentoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
