package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to a password change or reset, {"status": 0} on success; any other status is a failure.
 */
public class ForgotPasswordResponse implements Serializable {
    @SerializedName("status")
    private long status;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ForgotPasswordResponse{" +
                "status=" + status +
                '}';
    }
}
