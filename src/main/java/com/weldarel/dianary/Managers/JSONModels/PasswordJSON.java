/*
 * Carries a user id, a cazadorId, an email and three password strings between Java objects and
 * JSON. Gson binds each field to the key in its SerializedName annotation, so the wire names stay
 * fixed even if a Java field is renamed. The getters and setters store and return values exactly
 * as given, with no checks.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PasswordJSON implements Serializable {
    @SerializedName("userId")
    private long userId;
    /**
     * Both ids are primitive longs, so a key missing from the incoming JSON leaves 0, which reads
     * the same as an id of 0.
     */
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("email")
    private String email;
    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;
    /**
     * newPasswordTwo is stored apart from newPassword, and nothing here compares them, so any
     * match check must happen wherever this object is used.
     */
    @SerializedName("newPasswordTwo")
    private String newPasswordTwo;

    public long getUserId() {
        return userId;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public String getEmail() {
        return email;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getNewPasswordTwo() {
        return newPasswordTwo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNewPasswordTwo(String newPasswordTwo) {
        this.newPasswordTwo = newPasswordTwo;
    }

    @Override
    public String toString() {
        // Strings are concatenated directly, so a null one shows as the text null inside the
        // quotes.
        return "PasswordJSON{" +
                "userId=" + userId +
                ", cazadorId=" + cazadorId +
                ", email='" + email + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", newPassword='" + newPassword + '\'' +
                '}';
    }
}
