/*
 * Turns a flat message list into per-chat summaries. getConversacionesFromMensajes keys each
 * message with conversacionIdOf, collects the messages in first-seen order, and sorts each bucket
 * by send date. It then hands each bucket to fromMensajes, which builds the instance from the
 * newest message and the bucket's totals. getConversacionFromMensajes runs the same path for a
 * single chat. Each instance holds the sorted bucket list itself. After construction, only the
 * block flags, unread count, last date, last text and message list can change.
 */
package com.weldarel.dianary.Managers.Modelo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat with one friend or one group, built from its messages. Ids share one number space: a
 * friend chat has the friend's id, a group chat the negated group id. Message lists are
 * newest-first, so the first message of a conversation is its last one.
 */
public class Conversacion implements Serializable {

    /**
     * Key produced by conversacionIdOf: a positive friend id or a negated group id.
     */
    private long conversacionId;
    private long emisorId;
    private long grupoId;
    private String emisorNick;
    private String emisorNombre;
    private boolean emisorIsMujer;
    private long receptorId;
    private String receptorNick;
    private String receptorNombre;
    private boolean receptorIsMujer;
    private String grupoNombre;
    private boolean sociedadCaza;
    private boolean asociacion;
    private boolean cazadorEmisor;
    private long emisorPortraitId;
    private long receptorPortraitId;
    /**
     * Received, unread messages at build time; setNumeroMensajesNoLeidos can replace it later.
     */
    private int numeroMensajesNoLeidos;
    private boolean emisorBloquea;
    private boolean receptorBloquea;
    /**
     * Highest mensajeEnvioTempId across all the conversation's messages, not only the newest; it
     * is 0 when none is positive.
     */
    private long lastMensajeEnvioTempId;
    private Date lastMensajeEnvio;
    private String lastMensajeText;
    private ArrayList<Mensaje> mensajes;

    public Conversacion(long conversacionId, long emisorId, long grupoId, String emisorNick, String emisorNombre, boolean emisorIsMujer,
                        long receptorId, String receptorNick, String receptorNombre, boolean receptorIsMujer, String grupoNombre,
                        boolean sociedadCaza, boolean asociacion, boolean cazadorEmisor, long emisorPortraitId, long receptorPortraitId,
                        int numeroMensajesNoLeidos, boolean emisorBloquea, boolean receptorBloquea, long lastMensajeEnvioTempId) {
        this.conversacionId = conversacionId;
        this.emisorId = emisorId;
        this.grupoId = grupoId;
        this.emisorNick = emisorNick;
        this.emisorNombre = emisorNombre;
        this.emisorIsMujer = emisorIsMujer;
        this.receptorId = receptorId;
        this.receptorNick = receptorNick;
        this.receptorNombre = receptorNombre;
        this.receptorIsMujer = receptorIsMujer;
        this.grupoNombre = grupoNombre;
        this.sociedadCaza = sociedadCaza;
        this.asociacion = asociacion;
        this.cazadorEmisor = cazadorEmisor;
        this.emisorPortraitId = emisorPortraitId;
        this.receptorPortraitId = receptorPortraitId;
        this.numeroMensajesNoLeidos = numeroMensajesNoLeidos;
        this.emisorBloquea = emisorBloquea;
        this.receptorBloquea = receptorBloquea;
        this.lastMensajeEnvioTempId = lastMensajeEnvioTempId;
    }

    /** Friend id (the other party) for a one-to-one message, negated group id for a group one. */
    private static long conversacionIdOf(Mensaje mensaje) {
        // Group messages win over the sender and receiver fields. For example, grupoId 7 gives -7,
        // whoever sent it.
        if (mensaje.getGrupoId() != 0) {
            return -mensaje.getGrupoId();
        }
        // For a message the user sent (cazadorEmisor true) the other party is the receptor,
        // otherwise the sender. So receptorId 42 on an own message gives 42, and emisorId 15 on a
        // received one gives 15.
        return mensaje.isCazadorEmisor() ? mensaje.getReceptorId() : mensaje.getEmisorId();
    }

    /** Takes the names and flags from the newest message, counts received unread ones. */
    private static Conversacion fromMensajes(long conversacionId, ArrayList<Mensaje> mensajes) {
        // Index 0 is the newest after the caller's sort; every bucket holds at least one message,
        // so this never fails on an empty list.
        Mensaje last = mensajes.get(0);
        int noLeidos = 0;
        long maxTempId = 0;
        for (Mensaje m : mensajes) {
            // Only received messages count. With two received messages, one of them unread, plus
            // one unread message the user sent, noLeidos ends at 1.
            if (!m.isCazadorEmisor() && !m.isLeido()) {
                noLeidos++;
            }
            maxTempId = Math.max(maxTempId, m.getMensajeEnvioTempId());
        }
        // Emisor and receptor come from the newest message, so who is emisor depends on who sent
        // last; cazadorEmisor records which side that was.
        Conversacion c = new Conversacion(conversacionId, last.getEmisorId(), last.getGrupoId(), last.getEmisorNick(), last.getEmisorNombre(),
                last.isEmisorIsMujer(), last.getReceptorId(), last.getReceptorNick(), last.getReceptorNombre(), last.isReceptorIsMujer(),
                last.getGrupoNombre(), last.isSociedadCaza(), last.isAsociacion(), last.isCazadorEmisor(), last.getEmisorPortraitId(),
                last.getReceptorPortraitId(), noLeidos, last.isEmisorBloquea(), last.isReceptorBloquea(), maxTempId);
        c.setLastMensajeEnvio(last.getFechaEnvio());
        c.setLastMensajeText(last.getMensajeText());
        // Stores the sorted bucket itself, not a copy.
        c.setMensajes(mensajes);
        return c;
    }

    /**
     * Groups messages into conversations, in the order their messages come, each conversation's
     * messages put newest first (the store and the server give them oldest first). A non-zero
     * receptorId or grupoId keeps only that friend's or group's conversation.
     */
    public static ArrayList<Conversacion> getConversacionesFromMensajes(List<Mensaje> mensajes, long receptorId, long grupoId) {
        ArrayList<Conversacion> result = new ArrayList<>();
        // Null input gives an empty list, so getConversacionFromMensajes then returns null.
        if (mensajes == null) {
            return result;
        }
        // A group filter wins over a friend filter. receptorId 42 with grupoId 0 gives 42; grupoId
        // 7 gives -7 whatever receptorId is; both 0 gives 0, which keeps everything.
        long wanted = grupoId != 0 ? -grupoId : receptorId;
        // LinkedHashMap keeps the result in the order each conversation's first message appears in
        // the input.
        Map<Long, ArrayList<Mensaje>> grupos = new LinkedHashMap<>();
        for (Mensaje mensaje : mensajes) {
            long id = conversacionIdOf(mensaje);
            if (wanted == 0 || id == wanted) {
                ArrayList<Mensaje> lista = grupos.get(id);
                if (lista == null) {
                    lista = new ArrayList<>();
                    grupos.put(id, lista);
                }
                lista.add(mensaje);
            }
        }
        for (Map.Entry<Long, ArrayList<Mensaje>> entry : grupos.entrySet()) {
            // Sorts in place by date, newest first. A null fechaEnvio sorts ahead of all dates, so
            // such a message is treated as the newest; equal dates keep their input order.
            entry.getValue().sort(Comparator.comparing(Mensaje::getFechaEnvio, Comparator.nullsFirst(Comparator.reverseOrder())));
            result.add(fromMensajes(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /** The conversation with that friend (grupoId 0) or group; null when no message belongs to it. */
    public static Conversacion getConversacionFromMensajes(List<Mensaje> mensajes, long receptorId, long grupoId) {
        // Both ids 0 would mean "no filter" below, so this returns null instead of an arbitrary
        // first conversation.
        if (receptorId == 0 && grupoId == 0) {
            return null;
        }
        ArrayList<Conversacion> list = getConversacionesFromMensajes(mensajes, receptorId, grupoId);
        // With a non-zero filter only one key can match, so the list holds zero or one entry.
        return list.isEmpty() ? null : list.get(0);
    }

    public long getConversacionId() {
        return conversacionId;
    }

    public long getEmisorId() {
        return emisorId;
    }

    public String getEmisorNick() {
        return emisorNick;
    }

    public String getEmisorNombre() {
        return emisorNombre;
    }

    public long getEmisorPortraitId() {
        return emisorPortraitId;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    public long getLastMensajeEnvioTempId() {
        return lastMensajeEnvioTempId;
    }

    public ArrayList<Mensaje> getMensajes() {
        return mensajes;
    }

    public int getNumeroMensajesNoLeidos() {
        return numeroMensajesNoLeidos;
    }

    public long getReceptorId() {
        return receptorId;
    }

    public String getReceptorNick() {
        return receptorNick;
    }

    public String getReceptorNombre() {
        return receptorNombre;
    }

    public long getReceptorPortraitId() {
        return receptorPortraitId;
    }

    public boolean isCazadorEmisor() {
        return cazadorEmisor;
    }

    public boolean isEmisorBloquea() {
        return emisorBloquea;
    }

    public boolean isReceptorBloquea() {
        return receptorBloquea;
    }

    public void setEmisorBloquea(boolean emisorBloquea) {
        this.emisorBloquea = emisorBloquea;
    }

    public void setReceptorBloquea(boolean receptorBloquea) {
        this.receptorBloquea = receptorBloquea;
    }

    public void setLastMensajeEnvio(Date lastMensajeEnvio) {
        this.lastMensajeEnvio = lastMensajeEnvio;
    }

    public void setLastMensajeText(String lastMensajeText) {
        this.lastMensajeText = lastMensajeText;
    }

    public void setMensajes(ArrayList<Mensaje> mensajes) {
        this.mensajes = mensajes;
    }

    public void setNumeroMensajesNoLeidos(int numeroMensajesNoLeidos) {
        this.numeroMensajesNoLeidos = numeroMensajesNoLeidos;
    }

    @Override
    public String toString() {
        // Prints the message count rather than the messages; a null list prints 0.
        return "Conversacion{conversacionId=" + conversacionId + ", grupoId=" + grupoId + ", emisorId=" + emisorId
                + ", receptorId=" + receptorId + ", numeroMensajesNoLeidos=" + numeroMensajesNoLeidos
                + ", lastMensajeEnvio=" + lastMensajeEnvio + ", lastMensajeText=" + lastMensajeText
                + ", mensajes=" + (mensajes == null ? 0 : mensajes.size()) + '}';
    }
}
