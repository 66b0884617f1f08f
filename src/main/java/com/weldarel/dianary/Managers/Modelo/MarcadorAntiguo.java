/*
 * Holds one marker record: ids linking it to tipoMarcador, cazador, coto, caceria, observacion and
 * mancha, coordinates kept as text, altitude, two dates, state and sharing flags, per-entity read
 * and write flags, and arrays of file and multimedia ids. Gson reads and writes each field under
 * its @SerializedName key, and toContentValues writes the same keys as a ContentValues row,
 * turning dates into epoch milliseconds and arrays into text. The 32-argument constructor sets
 * every field, and clone depends on it. The two shorter constructors leave
 * fechaUltimaActualizacion null and every desactivado, sharable, read and write flag false.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Default Java serialization covers every field, because each is a primitive, String, Date or
 * long[].
 */
public class MarcadorAntiguo implements Serializable
{
    @SerializedName("altitud")
    private float altitud;
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("cazadorId")
    private long cazadorId;
    /**
     * Latitude and longitude are kept as Strings and passed on unparsed, so their format is
     * whatever the caller or the JSON supplied.
     */
    @SerializedName("coordenadasLatitud")
    private String coordenadasLatitud;
    @SerializedName("coordenadasLongitud")
    private String coordenadasLongitud;
    @SerializedName("cotoId")
    private long cotoId;
    /**
     * fecha may be null. getFecha then falls back to fechaUltimaActualizacion, but toContentValues
     * writes 0 for it.
     */
    @SerializedName("fecha")
    private Date fecha;
    /**
     * Only the full constructor or the setter assigns this. The shorter constructors leave it
     * null.
     */
    @SerializedName("fechaUltimaActualizacion")
    private Date fechaUltimaActualizacion;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("marcadorId")
    private long marcadorId;
    @SerializedName("observaciones")
    private String observaciones;
    @SerializedName("observacionId")
    private long observacionId;
    @SerializedName("tipoMarcadorId")
    private long tipoMarcadorId;
    @SerializedName("realimentado")
    private boolean realimentado;
    @SerializedName("favorita")
    private boolean favorita;
    @SerializedName("hasFotos")
    private boolean hasFotos;
    /**
     * The 17-argument constructor sets modified and deleted to false explicitly. The 19- and
     * 32-argument constructors take them from the caller.
     */
    @SerializedName("modified")
    private boolean modified;
    @SerializedName("deleted")
    private boolean deleted;

    /**
     * desactivado and the three sharable flags are set only by the full constructor or by setters.
     * Otherwise they keep the default false.
     */
    @SerializedName("desactivado")
    private boolean desactivado;
    @SerializedName("sharableFriend")
    private boolean sharableFriend;
    @SerializedName("sharableGroup")
    private boolean sharableGroup;
    @SerializedName("sharableCode")
    private boolean sharableCode;
    /**
     * The read and write pairs for coto, caceria, observacion and mancha follow the same rule: the
     * full constructor or setters set them, and they default to false.
     */
    @SerializedName("readCoto")
    private boolean readCoto;
    @SerializedName("writeCoto")
    private boolean writeCoto;
    @SerializedName("readCaceria")
    private boolean readCaceria;
    @SerializedName("writeCaceria")
    private boolean writeCaceria;
    @SerializedName("readObservacion")
    private boolean readObservacion;
    @SerializedName("writeObservacion")
    private boolean writeObservacion;
    @SerializedName("readMancha")
    private boolean readMancha;
    @SerializedName("writeMancha")
    private boolean writeMancha;


    //Ficheros
    @SerializedName("fileEntryId")
    private long []fileEntryId;

    /**
     * This is the only constructor that assigns every field, and clone passes all of them through
     * here. A new field therefore needs a parameter here and an argument in clone. Note that
     * fileEntryId comes before multimediaId in this parameter list, which is the reverse of the
     * two shorter constructors.
     */
    public MarcadorAntiguo(long marcadorId, long tipoMarcadorId, long cazadorId, long cotoId,
                           long caceriaId, long observacionId, long manchaId,
                           String coordenadasLatitud, String coordenadasLongitud, float altitud,
                           Date fecha, Date fechaUltimaActualizacion,
                           boolean realimentado, boolean desactivado, boolean sharableFriend,
                           boolean sharableGroup, boolean sharableCode,
                           boolean favorita, String observaciones, boolean hasFotos,
                           long[] fileEntryId, long[] multimediaId, boolean modified, boolean deleted,
                           boolean readCoto, boolean writeCoto, boolean readCaceria,
                           boolean writeCaceria, boolean readObservacion, boolean writeObservacion,
                           boolean readMancha, boolean writeMancha)
    {
        super();
        this.marcadorId = marcadorId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.caceriaId = caceriaId;
        this.observacionId = observacionId;
        this.manchaId = manchaId;
        this.coordenadasLatitud = coordenadasLatitud;
        this.coordenadasLongitud = coordenadasLongitud;
        this.altitud = altitud;
        this.fecha = fecha;
        this.fechaUltimaActualizacion = fechaUltimaActualizacion;
        this.realimentado = realimentado;
        this.desactivado = desactivado;
        this.sharableFriend = sharableFriend;
        this.sharableGroup = sharableGroup;
        this.sharableCode = sharableCode;
        this.favorita = favorita;
        this.observaciones = observaciones;
        this.hasFotos = hasFotos;
        // Both arrays are stored by reference and not copied, so later changes the caller makes to
        // their contents show up in this object.
        this.fileEntryId = fileEntryId;
        this.multimediaId = multimediaId;
        this.modified = modified;
        this.deleted = deleted;
        this.readCoto= readCoto;
        this.writeCoto = writeCoto;
        this.readCaceria= readCaceria;
        this.writeCaceria = writeCaceria;
        this.readObservacion= readObservacion;
        this.writeObservacion = writeObservacion;
        this.readMancha= readMancha;
        this.writeMancha = writeMancha;
    }

    public float getAltitud()
    {
        return this.altitud;
    }

    public long getCaceriaId()
    {
        return this.caceriaId;
    }

    public long getCazadorId()
    {
        return this.cazadorId;
    }

    public String getCoordenadasLatitud()
    {
        return this.coordenadasLatitud;
    }

    public String getCoordenadasLongitud()
    {
        return this.coordenadasLongitud;
    }

    public long getCotoId()
    {
        return this.cotoId;
    }

    /**
     * Returns fecha if it is set, otherwise fechaUltimaActualizacion. If both are null it returns
     * null, which is always the case for an undated marker built by a shorter constructor.
     */
    public Date getFecha()
    {
        return fecha == null? fechaUltimaActualizacion: fecha;
    }
    public Date getFechaUltimaActualizacion() {  return fechaUltimaActualizacion; }

    /**
     * Returns the internal array itself, so writing into it changes this marker. setFileEntryId
     * also stores its argument by reference.
     */
    public long[] getFileEntryId() {
        return fileEntryId;
    }

    public long getManchaId()
    {
        return this.manchaId;
    }

    public long getMarcadorId()
    {
        return this.marcadorId;
    }

    public long getObservacionId()
    {
        return this.observacionId;
    }


    public String getObservaciones()
    {
        return this.observaciones;
    }

    public long getTipoMarcadorId()
    {
        return this.tipoMarcadorId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDesactivado() {
        return desactivado;
    }

    public boolean isFavorita()
    {
        return this.favorita;
    }

    public boolean isHasFotos() {
        return hasFotos;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isReadCaceria() {
        return readCaceria;
    }

    public boolean isReadCoto() {
        return readCoto;
    }

    public boolean isReadMancha() {
        return readMancha;
    }

    public boolean isReadObservacion() {
        return readObservacion;
    }

    public boolean isRealimentado()
    {
        return this.realimentado;
    }

    public boolean isSharableCode() {
        return sharableCode;
    }

    public boolean isSharableFriend() {
        return sharableFriend;
    }

    public boolean isSharableGroup() {
        return sharableGroup;
    }

    public boolean isWriteCaceria() {
        return writeCaceria;
    }

    public boolean isWriteCoto() {
        return writeCoto;
    }

    public boolean isWriteMancha() {
        return writeMancha;
    }

    public boolean isWriteObservacion() {
        return writeObservacion;
    }

    public void setAltitud(float altitud)
    {
        this.altitud = altitud;
    }

    public void setCaceriaId(long caceriaId)
    {
        this.caceriaId = caceriaId;
    }

    public void setCazadorId(long cazadorId)
    {
        this.cazadorId = cazadorId;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud)
    {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud)
    {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setCotoId(long cotoId)
    {
        this.cotoId = cotoId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDesactivado(boolean desactivado) {
        this.desactivado = desactivado;
    }

    public void setFavorita(boolean favorita)
    {
        this.favorita = favorita;
    }

    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public void setFechaUltimaActualizacion(Date fechaUltimaActualizacion) {
        this.fechaUltimaActualizacion = fechaUltimaActualizacion;
    }
    public void setFileEntryId(long[] fileEntryId) {
        this.fileEntryId = fileEntryId;
    }

    public void setHasFotos(boolean hasFotos) {
        this.hasFotos = hasFotos;
    }

    public void setManchaId(long manchaId)
    {
        this.manchaId = manchaId;
    }

    public void setMarcadorId(long marcadorId)
    {
        this.marcadorId = marcadorId;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setObservacionId(long observacionId)
    {
        this.observacionId = observacionId;
    }
    public void setObservaciones(String observaciones)
    {
        this.observaciones = observaciones;
    }

    public void setReadCaceria(boolean readCaceria) {
        this.readCaceria = readCaceria;
    }

    public void setReadCoto(boolean readCoto) {
        this.readCoto = readCoto;
    }

    public void setReadMancha(boolean readMancha) {
        this.readMancha = readMancha;
    }

    public void setReadObservacion(boolean readObservacion) {
        this.readObservacion = readObservacion;
    }

    public void setRealimentado(boolean realimentado)
    {
        this.realimentado = realimentado;
    }

    public void setSharableCode(boolean sharableCode) {
        this.sharableCode = sharableCode;
    }

    public void setSharableFriend(boolean sharableFriend) {
        this.sharableFriend = sharableFriend;
    }

    public void setSharableGroup(boolean sharableGroup) {
        this.sharableGroup = sharableGroup;
    }

    public void setTipoMarcadorId(long tipoMarcadorId)
    {
        this.tipoMarcadorId = tipoMarcadorId;
    }
    public void setWriteCaceria(boolean writeCaceria) {
        this.writeCaceria = writeCaceria;
    }

    public void setWriteCoto(boolean writeCoto) {
        this.writeCoto = writeCoto;
    }

    public void setWriteMancha(boolean writeMancha) {
        this.writeMancha = writeMancha;
    }

    public void setWriteObservacion(boolean writeObservacion) {
        this.writeObservacion = writeObservacion;
    }

    /**
     * Builds a row keyed exactly like the JSON names. Scalars go in unchanged, dates become long
     * milliseconds, and both arrays become their Arrays.toString text. Code that reads this row
     * back has to reverse those two conversions.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("marcadorId", this.marcadorId);
        values.put("tipoMarcadorId", this.tipoMarcadorId);
        values.put("cazadorId", this.cazadorId);
        values.put("cotoId", this.cotoId);
        values.put("caceriaId", this.caceriaId);
        values.put("observacionId", this.observacionId);
        values.put("manchaId", this.manchaId);
        values.put("coordenadasLatitud", this.coordenadasLatitud);
        values.put("coordenadasLongitud", this.coordenadasLongitud);
        values.put("altitud", this.altitud);
        // A null date is written as 0, so stored rows cannot tell a missing date from the epoch.
        // For example, fecha null and fechaUltimaActualizacion new Date(1000) give fecha 0 and
        // fechaUltimaActualizacion 1000.
        values.put("fecha", this.fecha != null?this.fecha.getTime():0);
        values.put("fechaUltimaActualizacion", this.fechaUltimaActualizacion != null?this.fechaUltimaActualizacion.getTime():0);
        values.put("realimentado", this.realimentado);
        values.put("desactivado", this.desactivado);
        values.put("sharableFriend", this.sharableFriend);
        values.put("sharableGroup", this.sharableGroup);
        values.put("sharableCode", this.sharableCode);
        values.put("favorita", this.favorita);
        values.put("observaciones", this.observaciones);
        values.put("hasFotos", this.hasFotos);
        // The arrays become text such as "[3, 7]" for {3, 7}, "[]" for an empty array and "null"
        // for a null reference. Any parser of these columns must handle all three forms.
        values.put("fileEntryId", Arrays.toString(this.fileEntryId));
        values.put("multimediaId", Arrays.toString(this.multimediaId));
        values.put("modified", this.modified);
        values.put("deleted", this.deleted);
        values.put("readCoto", this.readCoto);
        values.put("writeCoto", this.writeCoto);
        values.put("readCaceria", this.readCaceria);
        values.put("writeCaceria", this.writeCaceria);
        values.put("readObservacion", this.readObservacion);
        values.put("writeObservacion", this.writeObservacion);
        values.put("readMancha", this.readMancha);
        values.put("writeMancha", this.writeMancha);

        return values;
    }

    /**
     * Arrays are printed with Arrays.toString so their contents appear and not an identity hash.
     * Dates print through Date.toString, or as "null".
     */
    @Override
    public String toString()
    {
        return "MarcadorAntiguo{" +
               "marcadorId=" + marcadorId +
               ", tipoMarcadorId=" + tipoMarcadorId +
               ", cazadorId=" + cazadorId +
               ", cotoId=" + cotoId +
               ", caceriaId=" + caceriaId +
               ", observacionId=" + observacionId +
               ", manchaId=" + manchaId +
               ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
               ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
               ", altitud=" + altitud +
               ", fecha=" + fecha +
               ", fechaUltimaActualizacion=" + fechaUltimaActualizacion +
               ", realimentado=" + realimentado +
               ", desactivado=" + desactivado +
               ", sharableFriend=" + sharableFriend +
               ", sharableGroup=" + sharableGroup +
               ", favorita=" + favorita +
               ", observaciones='" + observaciones + '\'' +
               ", hasFotos=" + hasFotos +
               ", fileEntryId=" + Arrays.toString(fileEntryId) +
               ", multimediaId=" + Arrays.toString(multimediaId) +
               ", modified=" + modified +
               ", deleted=" + deleted +
               ", readCoto=" + readCoto +
               ", writeCoto=" + writeCoto +
               ", readCaceria=" + readCaceria +
               ", writeCaceria=" + writeCaceria +
               ", readObservacion=" + readObservacion +
               ", writeObservacion=" + writeObservacion +
               ", readMancha=" + readMancha +
               ", writeMancha=" + writeMancha +
               '}';
    }

    /**
     * Shorter constructor whose parameter order puts multimediaId before fileEntryId. It leaves
     * fechaUltimaActualizacion null and every desactivado, sharable, read and write flag false.
     */
    public MarcadorAntiguo(long marcadorId, long tipoMarcadorId, long cazadorId, long cotoId, long caceriaId, long observacionId, long manchaId, String coordenadasLatitud,
                           String coordenadasLongitud, float altitud, Date fecha, boolean realimentado,
                           boolean favorita, String observaciones, boolean hasFotos, long[] multimediaId, long[] fileEntryId)
    {
        super();
        this.marcadorId = marcadorId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.caceriaId = caceriaId;
        this.observacionId = observacionId;
        this.manchaId = manchaId;
        this.coordenadasLatitud = coordenadasLatitud;
        this.coordenadasLongitud = coordenadasLongitud;
        this.altitud = altitud;
        this.fecha = fecha;
        this.realimentado = realimentado;
        this.favorita = favorita;
        this.observaciones = observaciones;
        this.hasFotos = hasFotos;
        this.multimediaId = multimediaId;
        this.fileEntryId = fileEntryId;
        // A newly built marker starts unmodified and not deleted. The 19-argument overload is the
        // one that lets a caller supply these two flags.
        this.modified = false;
        this.deleted = false;
    }

    /**
     * Returns the stored array reference, not a copy, just like getFileEntryId.
     */
    public long[] getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(long[] multimediaId) {
        this.multimediaId = multimediaId;
    }

    /**
     * This field is declared after the methods but is handled like the others: Gson serializes it
     * under "multimediaId", and toContentValues and toString include it.
     */
    @SerializedName("multimediaId")
    private long[] multimediaId;

    /**
     * Builds the copy through the full constructor rather than Object.clone. The class is
     * not Cloneable, so super.clone() would throw. The copy keeps every field, including modified,
     * deleted, desactivado, the sharable, read and write flags, and fechaUltimaActualizacion.
     * Arrays and Dates are shared with the
     * original, so changing their contents affects both.
     */
    @Override
    public MarcadorAntiguo clone(){
        // The arguments must follow the full constructor's order exactly. Because fileEntryId and
        // multimediaId are both long[], swapping them would compile and silently exchange the two
        // arrays in the copy.
        return new MarcadorAntiguo(this.marcadorId,this. tipoMarcadorId,this.cazadorId,this.cotoId,this.caceriaId,this.observacionId,this.manchaId,this.coordenadasLatitud,
                this.coordenadasLongitud,this.altitud,this.fecha,this.fechaUltimaActualizacion,this.realimentado,this.desactivado,
                this.sharableFriend,this.sharableGroup,this.sharableCode,this.favorita,this.observaciones,this.hasFotos,
                this.fileEntryId,this.multimediaId, this.modified, this.deleted,this.readCoto,this.writeCoto,this.readCaceria,
                this.writeCaceria,this.readObservacion,this.writeObservacion,this.readMancha,this.writeMancha);
    }

    /**
     * Same as the 17-argument constructor, except that modified and deleted come from the caller.
     */
    public MarcadorAntiguo(long marcadorId, long tipoMarcadorId, long cazadorId, long cotoId, long caceriaId, long observacionId, long manchaId, String coordenadasLatitud,
                           String coordenadasLongitud, float altitud, Date fecha, boolean realimentado,
                           boolean favorita, String observaciones, boolean hasFotos, long[] multimediaId, long[] fileEntryId, boolean modified, boolean deleted)
    {
        super();
        this.marcadorId = marcadorId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.cazadorId = cazadorId;
        this.cotoId = cotoId;
        this.caceriaId = caceriaId;
        this.observacionId = observacionId;
        this.manchaId = manchaId;
        this.coordenadasLatitud = coordenadasLatitud;
        this.coordenadasLongitud = coordenadasLongitud;
        this.altitud = altitud;
        this.fecha = fecha;
        this.realimentado = realimentado;
        this.favorita = favorita;
        this.observaciones = observaciones;
        this.hasFotos = hasFotos;
        // The arrays are assigned by name here, so the reversed parameter order relative to the
        // full constructor has no effect once inside.
        this.multimediaId = multimediaId;
        this.fileEntryId = fileEntryId;
        this.modified = modified;
        this.deleted = deleted;
    }
}
