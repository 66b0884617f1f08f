/*
 * Describes one invitation exchanged in JSON through Gson. It holds the ids of the sending and
 * receiving users, their names and emails, two Date fields, a message, another long id and three
 * boolean flags. InvitacionesUsuarioJSON holds a list of these objects under its invitaciones key,
 * so one response can carry many of them.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class InvitacionJSON implements Serializable
{
    /**
     * The ids are primitive longs and read as 0 when their key is absent.
     */
    @SerializedName("invitacionesAltaSistemaId")
    private long invitacionesAltaSistemaId;

    @SerializedName("usuarioEmisorId")
    private long usuarioEmisorId;

    @SerializedName("usuarioReceptorId")
    private long usuarioReceptorId;

    /**
     * Sender and receiver names and emails are separate strings, and any of them is null when the
     * JSON omits it.
     */
    @SerializedName("nombreEmisor")
    private String nombreEmisor;

    @SerializedName("emailEmisor")
    private String emailEmisor;

    @SerializedName("nombreReceptor")
    private String nombreReceptor;

    @SerializedName("emailReceptor")
    private String emailReceptor;

    /**
     * Both Date fields hold mutable java.util.Date objects, and are null when their key is absent.
     */
    @SerializedName("fechaEnvio")
    private Date fechaEnvio;

    @SerializedName("fechaUltimoRecordatorio")
    private Date fechaUltimoRecordatorio;

    @SerializedName("ticketIdLFR")
    private long ticketIdLFR;

    @SerializedName("mensaje")
    private String mensaje;

    /**
     * The three booleans default to false when their keys are missing, so an omitted flag reads
     * the same as an explicit false.
     */
    @SerializedName("registroRealizado")
    private boolean registroRealizado;

    @SerializedName("invitacionAceptada")
    private boolean invitacionAceptada;

    @SerializedName("tipoEnviarRecordatorio")
    private boolean tipoEnviarRecordatorio;

    public String getEmailEmisor() {
        return emailEmisor;
    }

    public String getEmailReceptor() {
        return emailReceptor;
    }

    public Date getFechaEnvio() {
        // Returns the stored Date instance, so modifying the returned object changes this record.
        return fechaEnvio;
    }

    public Date getFechaUltimoRecordatorio() {
        return fechaUltimoRecordatorio;
    }

    public long getInvitacionesAltaSistemaId() {
        return invitacionesAltaSistemaId;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getNombreEmisor() {
        return nombreEmisor;
    }

    public String getNombreReceptor() {
        return nombreReceptor;
    }

    public long getTicketIdLFR() {
        return ticketIdLFR;
    }

    public long getUsuarioEmisorId() {
        return usuarioEmisorId;
    }

    public long getUsuarioReceptorId() {
        return usuarioReceptorId;
    }

    public boolean isInvitacionAceptada() {
        return invitacionAceptada;
    }

    public boolean isRegistroRealizado() {
        return registroRealizado;
    }

    public boolean isTipoEnviarRecordatorio() {
        return tipoEnviarRecordatorio;
    }

    public void setEmailEmisor(String emailEmisor) {
        this.emailEmisor = emailEmisor;
    }

    public void setEmailReceptor(String emailReceptor) {
        this.emailReceptor = emailReceptor;
    }

    public void setFechaEnvio(Date fechaEnvio) {
        // Stores the given Date reference, so later changes the caller makes to that object show
        // up in this record.
        this.fechaEnvio = fechaEnvio;
    }

    public void setFechaUltimoRecordatorio(Date fechaUltimoRecordatorio) {
        this.fechaUltimoRecordatorio = fechaUltimoRecordatorio;
    }

    public void setInvitacionAceptada(boolean invitacionAceptada) {
        this.invitacionAceptada = invitacionAceptada;
    }

    public void setInvitacionesAltaSistemaId(long invitacionesAltaSistemaId) {
        this.invitacionesAltaSistemaId = invitacionesAltaSistemaId;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setNombreEmisor(String nombreEmisor) {
        this.nombreEmisor = nombreEmisor;
    }

    public void setNombreReceptor(String nombreReceptor) {
        this.nombreReceptor = nombreReceptor;
    }

    public void setRegistroRealizado(boolean registroRealizado) {
        this.registroRealizado = registroRealizado;
    }

    public void setTicketIdLFR(long ticketIdLFR) {
        this.ticketIdLFR = ticketIdLFR;
    }

    public void setTipoEnviarRecordatorio(boolean tipoEnviarRecordatorio) {
        this.tipoEnviarRecordatorio = tipoEnviarRecordatorio;
    }

    public void setUsuarioEmisorId(long usuarioEmisorId) {
        this.usuarioEmisorId = usuarioEmisorId;
    }

    public void setUsuarioReceptorId(long usuarioReceptorId) {
        this.usuarioReceptorId = usuarioReceptorId;
    }

    @Override
    public String toString()
    {
        // The Date fields print through Date.toString, which renders them in the JVM's default
        // time zone.
        return "InvitacionJSON{" +
                "invitacionesAltaSistemaId=" + invitacionesAltaSistemaId +
                ", usuarioEmisorId=" + usuarioEmisorId +
                ", usuarioReceptorId=" + usuarioReceptorId +
                ", nombreEmisor='" + nombreEmisor + '\'' +
                ", emailEmisor='" + emailEmisor + '\'' +
                ", nombreReceptor='" + nombreReceptor + '\'' +
                ", emailReceptor='" + emailReceptor + '\'' +
                ", fechaEnvio=" + fechaEnvio +
                ", fechaUltimoRecordatorio=" + fechaUltimoRecordatorio +
                ", ticketIdLFR=" + ticketIdLFR +
                ", mensaje='" + mensaje + '\'' +
                ", registroRealizado=" + registroRealizado +
                ", invitacionAceptada=" +
                invitacionAceptada +
                '}';
    }
}
