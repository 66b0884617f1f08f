/*
 * Describes one event as a flat set of Gson-mapped fields (ids, dates, place names with
 * coordinates as strings, state, cost and used permits), plus static helpers that turn a JSON
 * string into an instance and back. Identity is narrower than the data: equals and hashCode look
 * only at tipoEventoActividadId and eventoActividadId, so two instances with the same pair are
 * interchangeable in sets and maps even when every other field differs. EventoFuturoComparator
 * orders these instances by desde, then hasta, then estadoEventoId.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EventoFuturo implements Serializable {

	@SerializedName("tipoEventoActividadId")
	private long tipoEventoActividadId;
	@SerializedName("eventoActividadId")
	private long eventoActividadId;
	@SerializedName("subtipoEventoId")
	private long subtipoEventoId;
	@SerializedName("tipoEventoActividad")
	private String tipoEventoActividad;
	@SerializedName("desde")
	private Date desde;
	@SerializedName("hasta")
	private Date hasta;
	@SerializedName("listaPreparativaId")
	private long listaPreparativaId;
	@SerializedName("cazadorId")
	private long cazadorId;
	@SerializedName("listaPreparativaCompletada")
	private boolean listaPreparativaCompletada;
	@SerializedName("lugar")
	private String lugar;
	/**
	 * Coordinates are kept as strings, not numbers, so they round-trip exactly as received;
	 * callers must parse them and handle null or non-numeric text.
	 */
	@SerializedName("lugarLatitud")
	private String lugarLatitud;
	@SerializedName("lugarLongitud")
	private String lugarLongitud;
	@SerializedName("reunion")
	private String reunion;
	@SerializedName("reunionLatitud")
	private String reunionLatitud;
	@SerializedName("reunionLongitud")
	private String reunionLongitud;
	@SerializedName("localidad")
	private String localidad;
	@SerializedName("localidadLatitud")
	private String localidadLatitud;
	@SerializedName("localidadLongitud")
	private String localidadLongitud;
	@SerializedName("estadoRegistro")
	private String estadoRegistro;
	@SerializedName("subtipoEvento")
	private String subtipoEvento;
	@SerializedName("organicaId")
	private long organicaId;
	@SerializedName("grupoEmisorId")
	private long grupoEmisorId;
	@SerializedName("organismoOficialId")
	private long organismoOficialId;
	@SerializedName("cotoId")
	private long cotoId;
	@SerializedName("establecimientoId")
	private long establecimientoId;
	@SerializedName("manchaId")
	private long manchaId;
	@SerializedName("paisId")
	private long paisId;
	/**
	 * Stored as float, so amounts carry float rounding, and sums of many of them can drift by
	 * small fractions.
	 */
	@SerializedName("importe")
	private float importe;
	/**
	 * Null when the JSON has no permisosUsados key; the setter and getter share the list itself,
	 * so edits made through either are visible to both.
	 */
	@SerializedName("permisosUsados")
	private List<Long> permisosUsados;
	@SerializedName("localidadId")
	private long localidadId;
	@SerializedName("completarDatos")
	private boolean completarDatos;
	@SerializedName("deleted")
	private boolean deleted;
	@SerializedName("estadoEvento")
	private String estadoEvento;
	@SerializedName("estadoEventoId")
	private long estadoEventoId;
	@SerializedName("huntFast")
	private boolean huntFast;
	@SerializedName("enCurso")
	private boolean enCurso;
	@SerializedName("dirty")
	private boolean dirty;
	@SerializedName("sicId")
	private int sicId;

	/**
	 * Builds a fresh Gson per call and fills fields by key: keys missing from the JSON leave
	 * fields at 0, false or null, unknown keys are ignored, malformed JSON makes Gson throw, and a
	 * null or empty input yields null.
	 */
	public static EventoFuturo deserializeFromJson(String json) {
		Gson gson = new Gson();
		EventoFuturo eventoFuturo = gson.fromJson(json, EventoFuturo.class);
		return eventoFuturo;
	}

	/**
	 * With a default Gson, null fields such as unset dates are left out of the output, and dates
	 * use Gson's default Date handling because no format is configured here.
	 */
	public static String serializeToJson(EventoFuturo eventoFuturo) {
		Gson gson = new Gson();
		return gson.toJson(eventoFuturo);
	}


	/**
	 * Accepts this class and any subclass. hashCode uses the same two ids, so equal events
	 * land in the same bucket of a HashSet or HashMap.
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument is unequal; without this check o.getClass() below would throw.
		if (o == null) {
			return false;
		}
		if (!EventoFuturo.class.isAssignableFrom(o.getClass())) {
			return false;
		}
		final EventoFuturo comparable = (EventoFuturo) o;

		// Only the two ids decide equality: an updated copy of an event equals the stale one, so
		// HashSet.add of the new copy returns false and the old instance stays.
		return (comparable.getTipoEventoActividadId() == this.getTipoEventoActividadId()
				&& comparable.getEventoActividadId() == this.getEventoActividadId());
	}

	@Override
	public int hashCode() {
		// Folds each id as Long.hashCode does and combines them as 31 * first + second; for tipo 1
		// and evento 2 that is 31 * 1 + 2 = 33. Folding keeps the high bits in play: tipo
		// 4294967296 gives (4294967296 ^ 1) cast to int = 1, where a plain cast would give 0.
		long tipo = this.getTipoEventoActividadId();
		long evento = this.getEventoActividadId();
		int result = (int) (tipo ^ (tipo >>> 32));
		return 31 * result + (int) (evento ^ (evento >>> 32));
	}

	public long getCazadorId() {
		return cazadorId;
	}

	public long getCotoId() {
		return cotoId;
	}

	/**
	 * Returns the stored Date itself, not a copy; mutating it shifts this event's place under
	 * EventoFuturoComparator.
	 */
	public Date getDesde() {
		return desde;
	}

	public long getEstablecimientoId() {
		return establecimientoId;
	}

	public String getEstadoEvento() {
		return estadoEvento;
	}

	public long getEstadoEventoId() {
		return estadoEventoId;
	}

	public String getEstadoRegistro() {
		return estadoRegistro;
	}

	public long getEventoActividadId() {
		return eventoActividadId;
	}

	public long getGrupoEmisorId() {
		return grupoEmisorId;
	}

	public Date getHasta() {
		return hasta;
	}

	public float getImporte() {
		return importe;
	}

	public long getListaPreparativaId() {
		return listaPreparativaId;
	}


	public String getLocalidad() {
		return localidad;
	}

	public long getLocalidadId() {
		return localidadId;
	}

	public String getLocalidadLatitud() {
		return localidadLatitud;
	}

	public String getLocalidadLongitud() {
		return localidadLongitud;
	}

	public String getLugar() {
		return lugar;
	}

	public String getLugarLatitud() {
		return lugarLatitud;
	}

	public String getLugarLongitud() {
		return lugarLongitud;
	}

	public long getManchaId() {
		return manchaId;
	}

	public long getOrganicaId() {
		return organicaId;
	}

	public long getOrganismoOficialId() {
		return organismoOficialId;
	}

	public long getPaisId() {
		return paisId;
	}

	public List<Long> getPermisosUsados() {
		return permisosUsados;
	}

	public String getReunion() {
		return reunion;
	}

	public String getReunionLatitud() {
		return reunionLatitud;
	}

	public String getReunionLongitud() {
		return reunionLongitud;
	}

	public String getSubtipoEvento() {
		return subtipoEvento;
	}

	public long getSubtipoEventoId() {
		return subtipoEventoId;
	}

	public String getTipoEventoActividad() {
		return tipoEventoActividad;
	}

	public long getTipoEventoActividadId() {
		return tipoEventoActividadId;
	}

	public boolean isCompletarDatos() {
		return completarDatos;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/** The event's id (its eventoActividadId). */
	public long getId() {
		return eventoActividadId;
	}

	/**
	 * Same value as getId; both read eventoActividadId, one of the two fields equals and hashCode
	 * use.
	 */
	public long getEventoFuturoId() {
		return eventoActividadId;
	}

	public boolean isHuntFast() {
		return huntFast;
	}

	public void setEnCurso(boolean enCurso) {
		this.enCurso = enCurso;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setSicId(int sicId) {
		this.sicId = sicId;
	}

	public boolean isListaPreparativaCompletada() {
		return listaPreparativaCompletada;
	}

	public void setCazadorId(long cazadorId) {
		this.cazadorId = cazadorId;
	}

	public void setCompletarDatos(boolean completarDatos) {
		this.completarDatos = completarDatos;
	}

	public void setCotoId(long cotoId) {
		this.cotoId = cotoId;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDesde(Date desde) {
		this.desde = desde;
	}

	public void setEstablecimientoId(long establecimientoId) {
		this.establecimientoId = establecimientoId;
	}

	public void setEstadoEvento(String estadoEvento) {
		this.estadoEvento = estadoEvento;
	}

	public void setEstadoEventoId(long estadoEventoId) {
		this.estadoEventoId = estadoEventoId;
	}

	public void setEstadoRegistro(String estadoRegistro) {
		this.estadoRegistro = estadoRegistro;
	}

	/**
	 * Changing this id, or tipoEventoActividadId, while the instance is in a HashSet or is a
	 * HashMap key changes its hash, so later lookups and removals of that instance miss it.
	 */
	public void setEventoActividadId(long eventoActividadId) {
		this.eventoActividadId = eventoActividadId;
	}

	public void setGrupoEmisorId(long grupoEmisorId) {
		this.grupoEmisorId = grupoEmisorId;
	}

	public void setHasta(Date hasta) {
		this.hasta = hasta;
	}

	public void setImporte(float importe) {
		this.importe = importe;
	}

	public void setListaPreparativaCompletada(boolean listaPreparativaCompletada) {
		this.listaPreparativaCompletada = listaPreparativaCompletada;
	}

	public void setListaPreparativaId(long listaPreparativaId) {
		this.listaPreparativaId = listaPreparativaId;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public void setLocalidadId(long localidadId) {
		this.localidadId = localidadId;
	}

	public void setLocalidadLatitud(String localidadLatitud) {
		this.localidadLatitud = localidadLatitud;
	}

	public void setLocalidadLongitud(String localidadLongitud) {
		this.localidadLongitud = localidadLongitud;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}

	public void setLugarLatitud(String lugarLatitud) {
		this.lugarLatitud = lugarLatitud;
	}

	public void setLugarLongitud(String lugarLongitud) {
		this.lugarLongitud = lugarLongitud;
	}

	public void setManchaId(long manchaId) {
		this.manchaId = manchaId;
	}

	public void setOrganicaId(long organicaId) {
		this.organicaId = organicaId;
	}

	public void setOrganismoOficialId(long organismoOficialId) {
		this.organismoOficialId = organismoOficialId;
	}

	public void setPaisId(long paisId) {
		this.paisId = paisId;
	}

	public void setPermisosUsados(List<Long> permisosUsados) {
		this.permisosUsados = permisosUsados;
	}

	public void setReunion(String reunion) {
		this.reunion = reunion;
	}

	public void setReunionLatitud(String reunionLatitud) {
		this.reunionLatitud = reunionLatitud;
	}

	public void setReunionLongitud(String reunionLongitud) {
		this.reunionLongitud = reunionLongitud;
	}

	public void setSubtipoEvento(String subtipoEvento) {
		this.subtipoEvento = subtipoEvento;
	}

	public void setSubtipoEventoId(long subtipoEventoId) {
		this.subtipoEventoId = subtipoEventoId;
	}

	public void setTipoEventoActividad(String tipoEventoActividad) {
		this.tipoEventoActividad = tipoEventoActividad;
	}

	public void setTipoEventoActividadId(long tipoEventoActividadId) {
		this.tipoEventoActividadId = tipoEventoActividadId;
	}

	/**
	 * Prints the fields from tipoEventoActividadId through deleted; huntFast, enCurso, dirty and
	 * sicId do not appear in this text.
	 */
	@Override
	public String toString() {
		return "EventoFuturo{" +
				"tipoEventoActividadId=" + tipoEventoActividadId +
				", eventoActividadId=" + eventoActividadId +
				", subtipoEventoId=" + subtipoEventoId +
				", tipoEventoActividad='" + tipoEventoActividad + '\'' +
				", desde=" + desde +
				", hasta=" + hasta +
				", listaPreparativaId=" + listaPreparativaId +
				", cazadorId=" + cazadorId +
				", listaPreparativaCompletada=" + listaPreparativaCompletada +
				", lugar='" + lugar + '\'' +
				", lugarLatitud='" + lugarLatitud + '\'' +
				", lugarLongitud='" + lugarLongitud + '\'' +
				", reunion='" + reunion + '\'' +
				", reunionLatitud='" + reunionLatitud + '\'' +
				", reunionLongitud='" + reunionLongitud + '\'' +
				", localidad='" + localidad + '\'' +
				", localidadLatitud='" + localidadLatitud + '\'' +
				", localidadLongitud='" + localidadLongitud + '\'' +
				", estadoRegistro='" + estadoRegistro + '\'' +
				", estadoEvento='" + estadoEvento + '\'' +
				", estadoEventoId=" + estadoEventoId +
				", subtipoEvento='" + subtipoEvento + '\'' +
				", organicaId=" + organicaId +
				", grupoEmisorId=" + grupoEmisorId +
				", organismoOficialId=" + organismoOficialId +
				", cotoId=" + cotoId +
				", establecimientoId=" + establecimientoId +
				", manchaId=" + manchaId +
				", paisId=" + paisId +
				", importe=" + importe +
				", permisosUsados=" + permisosUsados +
				", localidadId=" + localidadId +
				", completarDatos=" + completarDatos +
				", deleted=" + deleted +
				'}';
	}
}
