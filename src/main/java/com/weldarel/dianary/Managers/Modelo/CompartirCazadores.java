/*
 * Holds one hunter-sharing record that Gson reads from and writes to JSON, and that `Serializable`
 * lets pass through Java serialization. Each field is bound by `@SerializedName` to a JSON key
 * spelled exactly like the field. Plain getters and setters store and return values with no
 * checks, so null names or odd coordinate strings stay as received. `compareTo` orders records:
 * accepted ones first, then non-rejected before rejected, then by coto name, mancha name and
 * `nombre`. Equality is left to `Object`, so two records are equal only if they are the same
 * instance.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class CompartirCazadores implements Serializable, Comparable<CompartirCazadores> {

    /** Parameter names of DataManager.efectuarAccion's hunter-sharing actions. */
    public static final String compartirCazadoresId_key = "compartirCazadoresId";
    public static final String otherCazadorId_key = "otherCazadorId";
    public static final String cotoId_key = "cotoId";
    public static final String marcadoresOld_key = "marcadoresOld";
    public static final String marcadoresNew_key = "marcadoresNew";
    public static final String posicion_key = "posicion";
    public static final String manchas_key = "manchas";

    /**
     * Gson finds each field through this annotation, so the Java name can change without touching
     * the JSON as long as the annotation string stays. A key missing from the JSON leaves the
     * default: 0, false or null.
     */
    @SerializedName("compartirCazadoresId")
    private long compartirCazadoresId;

    @SerializedName("ownerCazadorId")
    private long ownerCazadorId;

    @SerializedName("otherCazadorId")
    private long otherCazadorId;

    @SerializedName("esOwner")
    private boolean esOwner;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("nombreCoto")
    private String nombreCoto;

    @SerializedName("manchaId")
    private long manchaId;

    @SerializedName("nombreMancha")
    private String nombreMancha;

    /**
     * The class stores these four flags as received and attaches no behaviour to them; only their
     * key constants above refer to them.
     */
    @SerializedName("marcadoresOld")
    private boolean marcadoresOld;

    @SerializedName("marcadoresNew")
    private boolean marcadoresNew;

    @SerializedName("posicion")
    private boolean posicion;

    @SerializedName("manchas")
    private boolean manchas;

    /**
     * `aceptada` and `rechazada` are separate booleans with nothing keeping them exclusive.
     * Because `compareTo` tests `aceptada` first, a record with both set to true is ordered as
     * accepted.
     */
    @SerializedName("aceptada")
    private boolean aceptada;

    @SerializedName("rechazada")
    private boolean rechazada;

    @SerializedName("nick")
    private String nick;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("primerApellido")
    private String primerApellido;

    @SerializedName("segundoApellido")
    private String segundoApellido;

    /**
     * Coordinates stay Strings and are never parsed here, so an empty or malformed value is kept
     * as is and shows up unchanged in `toString`.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;

    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;

    /**
     * Gson turns this JSON value into a `Date` using the date format of whichever Gson instance
     * parses it; this class sets none.
     */
    @SerializedName("ultimaPosicionTime")
    private Date ultimaPosicionTime;

    @SerializedName("finishedEvento")
    private boolean finishedEvento;

    /**
     * The field keeps the "is" prefix, but Gson reads fields rather than accessors and takes the
     * key from the annotation, so the JSON key stays "isMujer".
     */
    @SerializedName("isMujer")
    private boolean isMujer;

    @SerializedName("portraitId")
    private long portraitId;

    /**
     * A negative result places this record before `item`. Only `aceptada`, `rechazada`,
     * `nombreCoto`, `nombreMancha` and `nombre` are read; ids, nick and surnames never affect the
     * order.
     */
    @Override
    public int compareTo(CompartirCazadores item) {
        // The arguments are swapped to put true first. If this record is accepted and `item` is
        // not, `compare(false, true)` gives -1, so this record sorts earlier.
        if(aceptada != item.isAceptada()) {
            return Boolean.compare(item.isAceptada(), aceptada);
        }

        // Here the arguments are in natural order, so false sorts before true: a rejected record
        // goes after a non-rejected one. This step is reached only when both records have the same
        // `aceptada`.
        if(rechazada != item.isRechazada()) {
            return Boolean.compare(rechazada, item.isRechazada());
        }

        // Only the first key where either side is non-null decides the order. A null name sorts
        // after a non-null one; when both are null the next key is used.
        if(nombreCoto != null || item.getNombreCoto() != null) {
            if(nombreCoto == null) return 1;
            if(item.getNombreCoto() == null) return -1;
            // `String.compareTo` compares UTF-16 code units and is case-sensitive. For example,
            // "Zorro" sorts before "abeto", and names starting with accented letters sort after
            // all unaccented ASCII ones.
            return nombreCoto.compareTo(item.getNombreCoto());
        }

        // Reached only when both coto names are null. For example, mancha names "A" and "B" give a
        // negative result from this step.
        if(nombreMancha != null || item.getNombreMancha() != null) {
            if(nombreMancha == null) return 1;
            if(item.getNombreMancha() == null) return -1;
            return nombreMancha.compareTo(item.getNombreMancha());
        }

        // Reached only when both coto names and both mancha names are null; `nombre` is the last
        // key checked.
        if(nombre != null || item.getNombre() != null) {
            if(nombre == null) return 1;
            if(item.getNombre() == null) return -1;
            return nombre.compareTo(item.getNombre());
        }

        // Items equal on all keys compare as 0, as do items whose names are null on both sides.
        // Sorted collections such as TreeSet would treat such items as duplicates even when their
        // ids differ.
        return 0;
    }

	public long getCompartirCazadoresId() {
        return compartirCazadoresId;
    }

    public long getOwnerCazadorId() {
        return ownerCazadorId;
    }

    public long getOtherCazadorId() {
        return otherCazadorId;
    }

    public boolean isEsOwner() {
        return esOwner;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public long getManchaId() {
        return manchaId;
    }

    public String getNombreMancha() {
        return nombreMancha;
    }

    public boolean isMarcadoresOld() {
        return marcadoresOld;
    }

    public boolean isMarcadoresNew() {
        return marcadoresNew;
    }

    public boolean isPosicion() {
        return posicion;
    }

    public boolean isManchas() {
        return manchas;
    }

    public boolean isAceptada() {
        return aceptada;
    }

    public boolean isRechazada() {
        return rechazada;
    }

    public String getNick() {
        return nick;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public Date getUltimaPosicionTime() {
        return ultimaPosicionTime;
    }

    public void setCompartirCazadoresId(long compartirCazadoresId) {
        this.compartirCazadoresId = compartirCazadoresId;
    }

    public void setOwnerCazadorId(long ownerCazadorId) {
        this.ownerCazadorId = ownerCazadorId;
    }

    public void setOtherCazadorId(long otherCazadorId) {
        this.otherCazadorId = otherCazadorId;
    }

    public void setEsOwner(boolean esOwner) {
        this.esOwner = esOwner;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setNombreMancha(String nombreMancha) {
        this.nombreMancha = nombreMancha;
    }

    public void setMarcadoresOld(boolean marcadoresOld) {
        this.marcadoresOld = marcadoresOld;
    }

    public void setMarcadoresNew(boolean marcadoresNew) {
        this.marcadoresNew = marcadoresNew;
    }

    public void setPosicion(boolean posicion) {
        this.posicion = posicion;
    }

    public void setManchas(boolean manchas) {
        this.manchas = manchas;
    }

    public boolean isFinishedEvento() {
        return finishedEvento;
    }

    public void setFinishedEvento(boolean finishedEvento) {
        this.finishedEvento = finishedEvento;
    }

    /**
     * Setters do not re-sort anything. Changing `aceptada`, `rechazada` or one of the three names
     * on an element already held in a sorted collection leaves it out of place until the
     * collection is rebuilt.
     */
    public void setAceptada(boolean aceptada) {
        this.aceptada = aceptada;
    }

    public void setRechazada(boolean rechazada) {
        this.rechazada = rechazada;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setUltimaPosicionTime(Date ultimaPosicionTime) {
        this.ultimaPosicionTime = ultimaPosicionTime;
    }

    /**
     * The accessors follow the bean pattern for a boolean property called "mujer"; they do not
     * change the JSON key set on the field.
     */
    public boolean isMujer() {
        return isMujer;
    }

    public void setMujer(boolean mujer) {
        isMujer = mujer;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    @Override
    public String toString() {
        // Every field is included. A null String prints inside the quotes as the text null, for
        // example `nick='null'`.
        return "CompartirCazadores{" +
                "compartirCazadoresId=" + compartirCazadoresId +
                ", ownerCazadorId=" + ownerCazadorId +
                ", otherCazadorId=" + otherCazadorId +
                ", esOwner=" + esOwner +
                ", cotoId=" + cotoId +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", manchaId=" + manchaId +
                ", nombreMancha='" + nombreMancha + '\'' +
                ", marcadoresOld=" + marcadoresOld +
                ", marcadoresNew=" + marcadoresNew +
                ", posicion=" + posicion +
                ", manchas=" + manchas +
                ", aceptada=" + aceptada +
                ", rechazada=" + rechazada +
                ", nick='" + nick + '\'' +
                ", nombre='" + nombre + '\'' +
                ", primerApellido='" + primerApellido + '\'' +
                ", segundoApellido='" + segundoApellido + '\'' +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", ultimaPosicionTime=" + ultimaPosicionTime +
                ", finishedEvento=" + finishedEvento +
                ", isMujer=" + isMujer +
                ", portraitId=" + portraitId +
                '}';
    }
}
