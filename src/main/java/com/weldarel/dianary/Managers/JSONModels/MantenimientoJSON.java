/*
 * Carries one maintenance record between JSON and Java. Gson binds each key given in
 * @SerializedName to the field under it, so a Java field can be renamed freely, but changing an
 * annotation string changes the JSON key that is read and written. The record holds paired arma
 * and equipamiento ids and names, the cazador, multimedia and armeria references, two planned
 * dates each with its own all-day flag, a calendar booking id, a realizado flag, a coste,
 * free-text observaciones and a nested list of TareaMantenimientoJSON. Accessors read and write
 * the fields without checks, and toString renders them all for logs.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MantenimientoJSON implements Serializable
{
    /**
     * Both mantenimientoArmaId and mantenimientoEquipamientoId are plain longs. A key absent from
     * the JSON leaves its field at 0 rather than null, so a missing id cannot be told apart from
     * an id of 0.
     */
    @SerializedName("mantenimientoArmaId")
    private long mantenimientoArmaId;
    @SerializedName("mantenimientoEquipamientoId")
    private long mantenimientoEquipamientoId;
    @SerializedName("armaId")
    private long armaId;
    @SerializedName("arma")
    private String arma;
    @SerializedName("equipamientoId")
    private long equipamientoId;
    @SerializedName("equipamiento")
    private String equipamiento;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("multimediaId")
    private long multimediaId;
    /**
     * Gson turns this key into a java.util.Date using the date format of the Gson instance that
     * parses it. A missing or JSON null value leaves the field null, so getFechaPrevistaRecogida
     * can return null.
     */
    @SerializedName("fechaPrevistaRecogida")
    private Date fechaPrevistaRecogida;
    /**
     * This flag is stored apart from fechaPrevistaRecogida, and nothing here clears or checks the
     * time part of that date when the flag is true.
     */
    @SerializedName("allDayRecogida")
    private boolean allDayRecogida;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("fechaPrevistaDeposito")
    private Date fechaPrevistaDeposito;
    @SerializedName("allDayDeposito")
    private boolean allDayDeposito;
    @SerializedName("calendarBookingDepositoIdLFR")
    private long calendarBookingDepositoIdLFR;
    @SerializedName("realizado")
    private boolean realizado;
    /**
     * coste is a float and keeps about seven significant digits, so 1234567.89 comes back as
     * 1234567.9.
     */
    @SerializedName("coste")
    private float coste;
    @SerializedName("observaciones")
    private String observaciones;
    /**
     * This field is left null, not empty, when the JSON has no tareasMantenimientoJSON key, so
     * code that iterates getTareasMantenimientoJSON must check for null first.
     */
    @SerializedName("tareasMantenimientoJSON")
    private List<TareaMantenimientoJSON> tareasMantenimientoJSON;

    public long getMantenimientoArmaId ()
    {
        return mantenimientoArmaId;
    }

    public void setMantenimientoArmaId ( long mantenimientoArmaId )
    {
        this.mantenimientoArmaId = mantenimientoArmaId;
    }

    public long getMantenimientoEquipamientoId ()
    {
        return mantenimientoEquipamientoId;
    }

    public void setMantenimientoEquipamientoId ( long mantenimientoEquipamientoId )
    {
        this.mantenimientoEquipamientoId = mantenimientoEquipamientoId;
    }

    public long getArmaId ()
    {
        return armaId;
    }

    public void setArmaId ( long armaId )
    {
        this.armaId = armaId;
    }

    public String getArma ()
    {
        return arma;
    }

    public void setArma ( String arma )
    {
        this.arma = arma;
    }

    public long getEquipamientoId ()
    {
        return equipamientoId;
    }

    public void setEquipamientoId ( long equipamientoId )
    {
        this.equipamientoId = equipamientoId;
    }

    public String getEquipamiento ()
    {
        return equipamiento;
    }

    public void setEquipamiento ( String equipamiento )
    {
        this.equipamiento = equipamiento;
    }

    public long getCazadorId ()
    {
        return cazadorId;
    }

    public void setCazadorId ( long cazadorId )
    {
        this.cazadorId = cazadorId;
    }

    public long getMultimediaId ()
    {
        return multimediaId;
    }

    public void setMultimediaId ( long multimediaId )
    {
        this.multimediaId = multimediaId;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it through setTime also
     * changes this record.
     */
    public Date getFechaPrevistaRecogida ()
    {
        return fechaPrevistaRecogida;
    }

    public void setFechaPrevistaRecogida ( Date fechaPrevistaRecogida )
    {
        this.fechaPrevistaRecogida = fechaPrevistaRecogida;
    }

    public boolean isAllDayRecogida ()
    {
        return allDayRecogida;
    }

    public void setAllDayRecogida ( boolean allDayRecogida )
    {
        this.allDayRecogida = allDayRecogida;
    }

    public long getArmeriaId ()
    {
        return armeriaId;
    }

    public void setArmeriaId ( long armeriaId )
    {
        this.armeriaId = armeriaId;
    }

    public String getArmeria ()
    {
        return armeria;
    }

    public void setArmeria ( String armeria )
    {
        this.armeria = armeria;
    }

    public Date getFechaPrevistaDeposito ()
    {
        return fechaPrevistaDeposito;
    }

    public void setFechaPrevistaDeposito ( Date fechaPrevistaDeposito )
    {
        this.fechaPrevistaDeposito = fechaPrevistaDeposito;
    }

    public boolean isAllDayDeposito ()
    {
        return allDayDeposito;
    }

    public void setAllDayDeposito ( boolean allDayDeposito )
    {
        this.allDayDeposito = allDayDeposito;
    }

    public long getCalendarBookingDepositoIdLFR()
    {
        return calendarBookingDepositoIdLFR;
    }

    public void setCalendarBookingDepositoIdLFR( long calendarBookingDepositoIdLFR )
    {
        this.calendarBookingDepositoIdLFR = calendarBookingDepositoIdLFR;
    }

    public boolean isRealizado ()
    {
        return realizado;
    }

    public void setRealizado ( boolean realizado )
    {
        this.realizado = realizado;
    }

    public float getCoste ()
    {
        return coste;
    }

    public void setCoste ( float coste )
    {
        this.coste = coste;
    }

    public String getObservaciones ()
    {
        return observaciones;
    }

    public void setObservaciones ( String observaciones )
    {
        this.observaciones = observaciones;
    }

    /**
     * Returns the live list held by this object, so adding or removing items through it changes
     * what toString prints and what is serialized next.
     */
    public List<TareaMantenimientoJSON> getTareasMantenimientoJSON ()
    {
        return tareasMantenimientoJSON;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setTareasMantenimientoJSON ( List<TareaMantenimientoJSON> tareasMantenimientoJSON )
    {
        this.tareasMantenimientoJSON = tareasMantenimientoJSON;
    }

    /**
     * Joins every field in declaration order. Null Strings print as null, Dates use Date.toString
     * in the default time zone, and the task list is rendered by the list's own toString, which
     * calls toString on each element.
     */
    @Override
    public String toString ()
    {
        return "MantenimientoJSON{" +
               "mantenimientoArmaId=" + mantenimientoArmaId +
               ", mantenimientoEquipamientoId=" + mantenimientoEquipamientoId +
               ", armaId=" + armaId +
               ", arma='" + arma + '\'' +
               ", equipamientoId=" + equipamientoId +
               ", equipamiento='" + equipamiento + '\'' +
               ", cazadorId=" + cazadorId +
               ", multimediaId=" + multimediaId +
               ", fechaPrevistaRecogida=" + fechaPrevistaRecogida +
               ", allDayRecogida=" + allDayRecogida +
               ", armeriaId=" + armeriaId +
               ", armeria='" + armeria + '\'' +
               ", fechaPrevistaDeposito=" + fechaPrevistaDeposito +
               ", allDayDeposito=" + allDayDeposito +
               ", calendarBookingDepositoIdLFR=" + calendarBookingDepositoIdLFR +
               ", realizado=" + realizado +
               ", coste=" + coste +
               ", observaciones='" + observaciones + '\'' +
               ", tareasMantenimientoJSON=" + tareasMantenimientoJSON +
               '}';
    }
}
