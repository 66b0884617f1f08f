/*
 * Holds a subscription request or reply as JSON through Gson: plan and product ids, period,
 * prices, a discount, a coupon flag and Stripe fields. The static populate method copies plan and
 * product data into an existing instance and works out the final price from the discount already
 * stored on it, so setDescuento has to run before populate for the discount to count. Fields such
 * as cazadorId, tipoPeriodo, stripeEmail and stripeToken are set only by callers through the
 * setters.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;
import com.weldarel.dianary.Managers.Modelo.ProductoDianary;

import java.io.Serializable;

public class SuscripcionJSON implements Serializable {


    @SerializedName("tipoPlanUsuarioId")
    private long tipoPlanUsuarioId;

    @SerializedName("tipoPlanUsuario")
    private String tipoPlanUsuario;

    @SerializedName("tipoPeriodoId")
    private long tipoPeriodoId;
    @SerializedName("tipoPlanProductoId")
    private long tipoPlanProductoId;

    @SerializedName("cuponEnUso")
    private boolean cuponEnUso;

    @SerializedName("cazadorId")
    private long cazadorId;

    /**
     * Amount subtracted from the plan price in populate, not a percentage; 0 means no discount is
     * applied.
     */
    @SerializedName("descuento")
    private float descuento;

    @SerializedName("tipoPeriodo")
    private String tipoPeriodo;

    /**
     * Both prices are floats, so a subtraction can carry float rounding.
     */
    @SerializedName("precioOriginal")
    private float precioOriginal;

    @SerializedName("precioFinal")
    private float precioFinal;

    @SerializedName("couponStripeId")
    private String couponStripeId;

    @SerializedName("planStripeId")
    private String planStripeId;

    @SerializedName("stripeEmail")
    private String stripeEmail;

    @SerializedName("stripeToken")
    private String stripeToken;


    /**
     * Fills suscripcionJSON in place and returns the same instance for chaining. When either
     * source is null, nothing changes. When both sources are present and suscripcionJSON is null,
     * the first setter throws NullPointerException. cuponEnUso and couponStripeId are not read
     * here; only descuento affects the price.
     */
    public static SuscripcionJSON populateSuscripcionFromPlanDianary(ProductoDianary productoDianary, PlanDianary planDianary, SuscripcionJSON suscripcionJSON) {

        if (productoDianary != null && planDianary != null) {
            suscripcionJSON.setTipoPlanProductoId(productoDianary.getTipoPlanProductoId());
            suscripcionJSON.setTipoPlanUsuario(planDianary.getNombre());
            suscripcionJSON.setTipoPlanUsuarioId(planDianary.getTipoPlanUsuarioId());

            // Original and final price both start at the plan importe, so precioFinal already has
            // a value before the discount branch runs.
            suscripcionJSON.setPrecioOriginal(planDianary.getImporte());
            suscripcionJSON.setPrecioFinal(planDianary.getImporte());

            // Exact float comparison with 0. For example, importe 9.99 with descuento 2 gives
            // precioFinal 7.99, within float rounding, while descuento 0 keeps 9.99.
            if (suscripcionJSON.getDescuento() == 0) {
                suscripcionJSON.setPrecioFinal(planDianary.getImporte());
            } else {
                suscripcionJSON.setPrecioFinal(planDianary.getImporte() - suscripcionJSON.getDescuento());
            }

            // The Stripe plan id comes from the plan and replaces any value set earlier.
            suscripcionJSON.setPlanStripeId(planDianary.getStripePlanId());
        }

        return suscripcionJSON;
    }


    public long getCazadorId() {
        return cazadorId;
    }

    public String getCouponStripeId() {
        return couponStripeId;
    }

    public float getDescuento() {
        return descuento;
    }

    public String getPlanStripeId() {
        return planStripeId;
    }

    public float getPrecioFinal() {
        return precioFinal;
    }

    public float getPrecioOriginal() {
        return precioOriginal;
    }

    public String getStripeEmail() {
        return stripeEmail;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public String getTipoPeriodo() {
        return tipoPeriodo;
    }

    public long getTipoPeriodoId() {
        return tipoPeriodoId;
    }

    public long getTipoPlanProductoId() {
        return tipoPlanProductoId;
    }

    public String getTipoPlanUsuario() {
        return tipoPlanUsuario;
    }

    public long getTipoPlanUsuarioId() {
        return tipoPlanUsuarioId;
    }

    public boolean isCuponEnUso() {
        return cuponEnUso;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCouponStripeId(String couponStripeId) {
        this.couponStripeId = couponStripeId;
    }

    public void setCuponEnUso(boolean cuponEnUso) {
        this.cuponEnUso = cuponEnUso;
    }

    public void setDescuento(float descuento) {
        this.descuento = descuento;
    }

    public void setPlanStripeId(String planStripeId) {
        this.planStripeId = planStripeId;
    }

    public void setPrecioFinal(float precioFinal) {
        this.precioFinal = precioFinal;
    }

    public void setPrecioOriginal(float precioOriginal) {
        this.precioOriginal = precioOriginal;
    }

    public void setStripeEmail(String stripeEmail) {
        this.stripeEmail = stripeEmail;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public void setTipoPeriodo(String tipoPeriodo) {
        this.tipoPeriodo = tipoPeriodo;
    }

    public void setTipoPeriodoId(long tipoPeriodoId) {
        this.tipoPeriodoId = tipoPeriodoId;
    }

    public void setTipoPlanProductoId(long tipoPlanProductoId) {
        this.tipoPlanProductoId = tipoPlanProductoId;
    }

    public void setTipoPlanUsuario(String tipoPlanUsuario) {
        this.tipoPlanUsuario = tipoPlanUsuario;
    }

    public void setTipoPlanUsuarioId(long tipoPlanUsuarioId) {
        this.tipoPlanUsuarioId = tipoPlanUsuarioId;
    }
}
