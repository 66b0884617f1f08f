/*
 * A Gson-mapped, Serializable holder for a draw: the user's email, admin, validity and delivery
 * flags, a promo code and its active and valid flags, a prize string, and both a count and a list
 * of available PremioEddc entries. It has no logic of its own. Each value is either filled by Gson
 * from the annotated JSON keys or set through its setter.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Sorteo implements Serializable {

    @SerializedName("isAdminSorteo")
    private boolean isAdminSorteo;

    @SerializedName("email")
    private String email;

    @SerializedName("premio")
    private String premio;

    /**
     * Stored independently of premiosDisponibles; nothing here keeps this count equal to the
     * list's size, and it defaults to 0.
     */
    @SerializedName("numPremiosDisponibles")
    private int numPremiosDisponibles;

    @SerializedName("premioYaEntregado")
    private boolean premioYaEntregado;

    @SerializedName("promoCode")
    private String promoCode;

    @SerializedName("userValid")
    private boolean userValid;

    @SerializedName("promoActive")
    private boolean promoActive;

    /**
     * The setter stores and the getter returns the same list reference, so changes a caller makes
     * to the returned list are visible in this object. It stays null when the JSON lacks the key
     * and no setter has run.
     */
    @SerializedName("premiosDisponibles")
    private List<PremioEddc> premiosDisponibles;

    @SerializedName("promoCodeValid")
    private boolean promoCodeValid;

    /**
     * All flags start false, the count at 0, and the strings and the list at null.
     */
    public Sorteo() {
    }

    public String getEmail() {
        return email;
    }

    public int getNumPremiosDisponibles() {
        return numPremiosDisponibles;
    }

    public String getPremio() {
        return premio;
    }

    public List<PremioEddc> getPremiosDisponibles() {
        return premiosDisponibles;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public boolean isAdminSorteo() {
        return isAdminSorteo;
    }

    public boolean isPremioYaEntregado() {
        return premioYaEntregado;
    }

    public boolean isPromoActive() {
        return promoActive;
    }

    public boolean isPromoCodeValid() {
        return promoCodeValid;
    }

    public boolean isUserValid() {
        return userValid;
    }

    /**
     * Writes the isAdminSorteo field even though the setter name drops the "is" prefix; the JSON
     * key is unaffected.
     */
    public void setAdminSorteo(boolean adminSorteo) {
        isAdminSorteo = adminSorteo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNumPremiosDisponibles(int numPremiosDisponibles) {
        this.numPremiosDisponibles = numPremiosDisponibles;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public void setPremioYaEntregado(boolean premioYaEntregado) {
        this.premioYaEntregado = premioYaEntregado;
    }

    public void setPremiosDisponibles(List<PremioEddc> premiosDisponibles) {
        this.premiosDisponibles = premiosDisponibles;
    }

    public void setPromoActive(boolean promoActive) {
        this.promoActive = promoActive;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeValid(boolean promoCodeValid) {
        this.promoCodeValid = promoCodeValid;
    }

    public void setUserValid(boolean userValid) {
        this.userValid = userValid;
    }
}
