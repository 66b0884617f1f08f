/*
 * Holds one notification as Gson reads it from or writes it to JSON: identifiers, Spanish and
 * English names, three dates, intensity and channel flags, and four groups of action descriptors
 * (aceptarSi, aceptarNo, postergar, eliminar), each with portlet, action, parameter, label, icon,
 * title and two popup flags. The only logic is compareTo. It puts notifications with aviso set
 * first, then recordatorio, then completarRegistro, and within tied flags orders by ascending
 * dueDate with missing dates last. Everything else is plain accessors and a toString dump, and no
 * method in the class reads the static constants.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets instances go through Java object streams, which also requires the nested
 * respuesta object to be serializable whenever it is non-null. Comparable supplies the ordering
 * that a natural-order sort of these objects uses.
 */
public class NotificacionJSON implements Serializable, Comparable<NotificacionJSON> {

	/**
	 * String constants sharing the CLASS_NAME_ prefix. No method here compares className against
	 * them, so className keeps whatever string the JSON supplies.
	 */
	public static final String CLASS_NAME_MANTENIMIENTOARMA="MantenimientoArma";
	public static final String CLASS_NAME_CUIDADOANIMAL="CuidadoAnimal";
	public static final String CLASS_NAME_OBSERVACION="Observacion";
	public static final String CLASS_NAME_ENTRENAMIENTO="Entrenamiento";
	public static final String CLASS_NAME_ACTIVIDADTROFEO="ActividadTrofeo";
	public static final String CLASS_NAME_CACERIA="Caceria";
	public static final String CLASS_NAME_OTROEVENTO="OtroEvento";
	/**
	 * Six lower-case keyword strings. Nothing here checks the color field, or any other field,
	 * against them.
	 */
	public static final String DEFAULT="default";
	public static final String INFO="info";
	public static final String SUCCESS="success";
	public static final String WARNING="warning";
	public static final String PRIMARY="primary";
	public static final String DANGER="danger";

	/**
	 * Day counts per intensity, shrinking as intensity rises: 30 for baja, 15 for media, 7 for
	 * alta and 1 for urgente, plus 30 for recordatorio. No method in this class uses them.
	 */
	public static final int NUMERO_DIAS_ACTIVACION_AVISO_INTENSIDAD_URGENTE=1;
	public static final int NUMERO_DIAS_ACTIVACION_AVISO_INTENSIDAD_ALTA=7;
	public static final int NUMERO_DIAS_ACTIVACION_AVISO_INTENSIDAD_MEDIA=15;
	public static final int NUMERO_DIAS_ACTIVACION_AVISO_INTENSIDAD_BAJA=30;
	public static final int NUMERO_DIAS_ACTIVACION_RECORDATORIO=30;

	/**
	 * Orders by a fixed priority: aviso, then recordatorio, then completarRegistro, then dueDate.
	 * Each later key is checked only when all earlier ones tie. The result is 0 for any two
	 * notifications that share the three flags and have either the same dueDate or none, so a
	 * TreeSet or TreeMap built on this ordering keeps only one of them even when their ids differ.
	 * A null argument throws NullPointerException at the first getter call.
	 */
	@Override
	public int compareTo(NotificacionJSON notificacionJSON) {
		if(aviso!=notificacionJSON.isAviso()){
			// The arguments are swapped so that true sorts first. With this.aviso true and the
			// other false, Boolean.compare(false, true) gives -1, which places this object before
			// the other.
			return Boolean.compare(notificacionJSON.isAviso(), aviso);
		}else if(recordatorio!=notificacionJSON.isRecordatorio()){
			// Same reversed comparison, reached only when both aviso values match, so a
			// recordatorio without aviso still sorts after any aviso.
			return Boolean.compare(notificacionJSON.isRecordatorio(), recordatorio);
		}else if(completarRegistro!=notificacionJSON.isCompletarRegistro()){
			// Third tier, again true-first, checked only when aviso and recordatorio both tie.
			return Boolean.compare(notificacionJSON.isCompletarRegistro(), completarRegistro);
		}else if(dueDate!=null&&notificacionJSON.getDueDate()!=null){
			return dueDate.compareTo(notificacionJSON.getDueDate());
		}else if(dueDate!=null||notificacionJSON.getDueDate()!=null){
			// A notification with a dueDate sorts before one without.
			return dueDate==null ? 1 : -1;
		}else{
			// Every flag ties and neither object has a dueDate, so they count as equal; a stable
			// sort such as Collections.sort keeps them in their input order.
			return 0;
		}
	}
	
	public String getAceptarNoAction() {
		return aceptarNoAction;
	}
	public String getAceptarNoIcon() {
		return aceptarNoIcon;
	}
	public String getAceptarNoLabel() {
		return aceptarNoLabel;
	}
	public String getAceptarNoParameter() {
		return aceptarNoParameter;
	}
	public String getAceptarNoPortlet() {
		return aceptarNoPortlet;
	}
	public String getAceptarNoTitle() {
		return aceptarNoTitle;
	}
	public String getAceptarSiAction() {
		return aceptarSiAction;
	}
	public String getAceptarSiIcon() {
		return aceptarSiIcon;
	}
	public String getAceptarSiLabel() {
		return aceptarSiLabel;
	}
	public String getAceptarSiParameter() {
		return aceptarSiParameter;
	}
	public String getAceptarSiPortlet() {
		return aceptarSiPortlet;
	}
	public String getAceptarSiTitle() {
		return aceptarSiTitle;
	}
	public int getActionRequired() {
		return actionRequired;
	}
	public long getCalendarBookingIdLFR() {
		return calendarBookingIdLFR;
	}
	public long getCazadorId() {
		return cazadorId;
	}
	public String getClassName() {
		return className;
	}
	public String getColor() {
		return color;
	}
	/**
	 * Returns the stored Date instance itself, so mutating it through this reference moves this
	 * notification within the compareTo ordering.
	 */
	public Date getDueDate() {
		return dueDate;
	}
	public String getEliminarAction() {
		return eliminarAction;
	}
	public String getEliminarIcon() {
		return eliminarIcon;
	}
	public String getEliminarLabel() {
		return eliminarLabel;
	}
	public String getEliminarParameter() {
		return eliminarParameter;
	}
	public String getEliminarPortlet() {
		return eliminarPortlet;
	}
	public String getEliminarTitle() {
		return eliminarTitle;
	}
	public long getEntidadId() {
		return entidadId;
	}
	public String getIcono() {
		return icono;
	}
	public String getNombreEn() {
		return nombreEn;
	}
	public String getNombreEs() {
		return nombreEs;
	}
	/**
	 * compareTo never consults the identifiers, so two notifications with different ids can still
	 * compare as 0.
	 */
	public long getNotificacionId() {
		return notificacionId;
	}

	public String getPostergarAction() {
		return postergarAction;
	}
	public String getPostergarIcon() {
		return postergarIcon;
	}
	public String getPostergarLabel() {
		return postergarLabel;
	}
	public String getPostergarParameter() {
		return postergarParameter;
	}
	public String getPostergarPortlet() {
		return postergarPortlet;
	}
	public String getPostergarTitle() {
		return postergarTitle;
	}
	public Date getProximaNotificacion() {
		return proximaNotificacion;
	}
	public RespuestaNotificacionMobileJSON getRespuestaNotificacionMobileJSON(){
		return respuesta;
	}
	public long getTipoNotificacionId() {
		return tipoNotificacionId;
	}
	public Date getUltimaNotificacion() {
		return ultimaNotificacion;
	}
	public boolean isAceptarNoPopupOtherPortlet() {
		return aceptarNoPopupOtherPortlet;
	}
	public boolean isAceptarNoPopupThisPortlet() {
		return aceptarNoPopupThisPortlet;
	}
	public boolean isAceptarSiPopupOtherPortlet() {
		return aceptarSiPopupOtherPortlet;
	}
	public boolean isAceptarSiPopupThisPortlet() {
		return aceptarSiPopupThisPortlet;
	}
	public boolean isActiva() {
		return activa;
	}
	/**
	 * compareTo reads the other object's first three sort keys through isAviso, isRecordatorio and
	 * isCompletarRegistro.
	 */
	public boolean isAviso() {
		return aviso;
	}
	public boolean isCompletarRegistro() {
		return completarRegistro;
	}
	public boolean isDiario() {
		return diario;
	}
	public boolean isEliminarPopupOtherPortlet() {
		return eliminarPopupOtherPortlet;
	}
	public boolean isEliminarPopupThisPortlet() {
		return eliminarPopupThisPortlet;
	}	
	public boolean isEmail() {
		return email;
	}
	public boolean isEstadisticas() {
		return estadisticas;
	}
	public boolean isGestion() {
		return gestion;
	}

	/**
	 * The four intensity flags are separate booleans. Nothing here keeps only one of them true, so
	 * a notification can report several intensities at once.
	 */
	public boolean isIntensidadAlta() {
		return intensidadAlta;
	}
	public boolean isIntensidadBaja() {
		return intensidadBaja;
	}
	public boolean isIntensidadMedia() {
		return intensidadMedia;
	}
	public boolean isIntensidadUrgente() {
		return intensidadUrgente;
	}
	/**
	 * web, movil, email and push are independent flags, and any combination is allowed.
	 */
	public boolean isMovil() {
		return movil;
	}
	public boolean isPlanificacion() {
		return planificacion;
	}
	public boolean isPostergarPopupOtherPortlet() {
		return postergarPopupOtherPortlet;
	}
	public boolean isPostergarPopupThisPortlet() {
		return postergarPopupThisPortlet;
	}
	public boolean isPush() {
		return push;
	}
	public boolean isRecordatorio() {
		return recordatorio;
	}
	public boolean isShowDueDate() {
		return showDueDate;
	}
	public boolean isSocial() {
		return social;
	}
	public boolean isWeb() {
		return web;
	}
	public void setAceptarNoAction(String aceptarNoAction) {
		this.aceptarNoAction = aceptarNoAction;
	}
	public void setAceptarNoIcon(String aceptarNoIcon) {
		this.aceptarNoIcon = aceptarNoIcon;
	}
	public void setAceptarNoLabel(String aceptarNoLabel) {
		this.aceptarNoLabel = aceptarNoLabel;
	}
	public void setAceptarNoParameter(String aceptarNoParameter) {
		this.aceptarNoParameter = aceptarNoParameter;
	}
	public void setAceptarNoPopupOtherPortlet(boolean aceptarNoPopupOtherPortlet) {
		this.aceptarNoPopupOtherPortlet = aceptarNoPopupOtherPortlet;
	}
	public void setAceptarNoPopupThisPortlet(boolean aceptarNoPopupThisPortlet) {
		this.aceptarNoPopupThisPortlet = aceptarNoPopupThisPortlet;
	}
	public void setAceptarNoPortlet(String aceptarNoPortlet) {
		this.aceptarNoPortlet = aceptarNoPortlet;
	}
	public void setAceptarNoTitle(String aceptarNoTitle) {
		this.aceptarNoTitle = aceptarNoTitle;
	}
	public void setAceptarSiAction(String aceptarSiAction) {
		this.aceptarSiAction = aceptarSiAction;
	}
	public void setAceptarSiIcon(String aceptarSiIcon) {
		this.aceptarSiIcon = aceptarSiIcon;
	}
	public void setAceptarSiLabel(String aceptarSiLabel) {
		this.aceptarSiLabel = aceptarSiLabel;
	}
	public void setAceptarSiParameter(String aceptarSiParameter) {
		this.aceptarSiParameter = aceptarSiParameter;
	}
	public void setAceptarSiPopupOtherPortlet(boolean aceptarSiPopupOtherPortlet) {
		this.aceptarSiPopupOtherPortlet = aceptarSiPopupOtherPortlet;
	}
	public void setAceptarSiPopupThisPortlet(boolean aceptarSiPopupThisPortlet) {
		this.aceptarSiPopupThisPortlet = aceptarSiPopupThisPortlet;
	}
	public void setAceptarSiPortlet(String aceptarSiPortlet) {
		this.aceptarSiPortlet = aceptarSiPortlet;
	}
	public void setAceptarSiTitle(String aceptarSiTitle) {
		this.aceptarSiTitle = aceptarSiTitle;
	}
	public void setActionRequired(int actionRequired) {
		this.actionRequired = actionRequired;
	}
	public void setActiva(boolean activa) {
		this.activa = activa;
	}
	/**
	 * Changing aviso, recordatorio, completarRegistro or dueDate after the object is in a sorted
	 * collection leaves that collection out of order. Remove the object, update it, then reinsert
	 * it.
	 */
	public void setAviso(boolean aviso) {
		this.aviso = aviso;
	}
	public void setCalendarBookingIdLFR(long calendarBookingIdLFR) {
		this.calendarBookingIdLFR = calendarBookingIdLFR;
	}
	public void setCazadorId(long cazadorId) {
		this.cazadorId = cazadorId;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setCompletarRegistro(boolean completarRegistro) {
		this.completarRegistro = completarRegistro;
	}
	public void setDiario(boolean diario) {
		this.diario = diario;
	}
	/**
	 * Stores the caller's Date reference as is, so later changes to that Date object also move
	 * this notification within the ordering. Null is accepted and sorts after any dated
	 * notification in the same flag tier.
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
	public void setEliminarAction(String eliminarAction) {
		this.eliminarAction = eliminarAction;
	}
	public void setEliminarIcon(String eliminarIcon) {
		this.eliminarIcon = eliminarIcon;
	}
	public void setEliminarLabel(String eliminarLabel) {
		this.eliminarLabel = eliminarLabel;
	}
	public void setEliminarParameter(String eliminarParameter) {
		this.eliminarParameter = eliminarParameter;
	}
	public void setEliminarPopupOtherPortlet(boolean eliminarPopupOtherPortlet) {
		this.eliminarPopupOtherPortlet = eliminarPopupOtherPortlet;
	}
	public void setEliminarPopupThisPortlet(boolean eliminarPopupThisPortlet) {
		this.eliminarPopupThisPortlet = eliminarPopupThisPortlet;
	}
	public void setEliminarPortlet(String eliminarPortlet) {
		this.eliminarPortlet = eliminarPortlet;
	}
	public void setEliminarTitle(String eliminarTitle) {
		this.eliminarTitle = eliminarTitle;
	}
	public void setEmail(boolean email) {
		this.email = email;
	}
	public void setEntidadId(long entidadId) {
		this.entidadId = entidadId;
	}
	public void setEstadisticas(boolean estadisticas) {
		this.estadisticas = estadisticas;
	}
	public void setGestion(boolean gestion) {
		this.gestion = gestion;
	}
	public void setIcono(String icono) {
		this.icono = icono;
	}	
	public void setIntensidadAlta(boolean intensidadAlta) {
		this.intensidadAlta = intensidadAlta;
	}
	public void setIntensidadBaja(boolean intensidadBaja) {
		this.intensidadBaja = intensidadBaja;
	}
	public void setIntensidadMedia(boolean intensidadMedia) {
		this.intensidadMedia = intensidadMedia;
	}
	public void setIntensidadUrgente(boolean intensidadUrgente) {
		this.intensidadUrgente = intensidadUrgente;
	}
	public void setMovil(boolean movil) {
		this.movil = movil;
	}
	public void setNombreEn(String nombreEn) {
		this.nombreEn = nombreEn;
	}
	public void setNombreEs(String nombreEs) {
		this.nombreEs = nombreEs;
	}
	
	public void setNotificacionId(long notificacionId) {
		this.notificacionId = notificacionId;
	}

	public void setPlanificacion(boolean planificacion) {
		this.planificacion = planificacion;
	}
	public void setPostergarAction(String postergarAction) {
		this.postergarAction = postergarAction;
	}
	public void setPostergarIcon(String postergarIcon) {
		this.postergarIcon = postergarIcon;
	}
	public void setPostergarLabel(String postergarLabel) {
		this.postergarLabel = postergarLabel;
	}
	public void setPostergarParameter(String postergarParameter) {
		this.postergarParameter = postergarParameter;
	}
	public void setPostergarPopupOtherPortlet(boolean postergarPopupOtherPortlet) {
		this.postergarPopupOtherPortlet = postergarPopupOtherPortlet;
	}
	public void setPostergarPopupThisPortlet(boolean postergarPopupThisPortlet) {
		this.postergarPopupThisPortlet = postergarPopupThisPortlet;
	}
	public void setPostergarPortlet(String postergarPortlet) {
		this.postergarPortlet = postergarPortlet;
	}
	public void setPostergarTitle(String postergarTitle) {
		this.postergarTitle = postergarTitle;
	}
	public void setProximaNotificacion(Date proximaNotificacion) {
		this.proximaNotificacion = proximaNotificacion;
	}
	public void setPush(boolean push) {
		this.push = push;
	}
	public void setRecordatorio(boolean recordatorio) {
		this.recordatorio = recordatorio;
	}
	/**
	 * Mirrors the getter: it writes the field serialized under the key respuesta.
	 */
	public void setRespuestaNotificacionMobileJSON(RespuestaNotificacionMobileJSON respuesta){
		this.respuesta=respuesta;
	}
	public void setShowDueDate(boolean showDueDate) {
		this.showDueDate = showDueDate;
	}
	
	public void setSocial(boolean social) {
		this.social = social;
	}
	public void setTipoNotificacionId(long tipoNotificacionId) {
		this.tipoNotificacionId = tipoNotificacionId;
	}
	public void setUltimaNotificacion(Date ultimaNotificacion) {
		this.ultimaNotificacion = ultimaNotificacion;
	}
	public void setWeb(boolean web) {
		this.web = web;
	}
	
	/**
	 * Lists every instance field except respuesta. Null strings and dates print as null, and dates
	 * use Date.toString in the default time zone. A new field appears here only if it is added to
	 * this concatenation by hand.
	 */
	@Override
	public String toString() {
		return "NotificacionJSON [notificacionId=" + notificacionId + ", tipoNotificacionId=" + tipoNotificacionId
				+ ", cazadorId=" + cazadorId + ", entidadId=" + entidadId + ", calendarBookingIdLFR=" + calendarBookingIdLFR + ", nombreEs=" + nombreEs
				+ ", nombreEn=" + nombreEn + ", dueDate=" + dueDate + ", ultimaNotificacion="
				+ ultimaNotificacion + ", proximaNotificacion=" + proximaNotificacion + ", intensidadBaja="
				+ intensidadBaja + ", intensidadMedia=" + intensidadMedia + ", intensidadAlta=" + intensidadAlta
				+ ", intensidadUrgente=" + intensidadUrgente + ", activa=" + activa + ", aviso=" + aviso
				+ ", recordatorio=" + recordatorio + ", completarRegistro=" + completarRegistro + ", className="
				+ className + ", actionRequired=" + actionRequired + ", planificacion=" + planificacion + ", gestion="
				+ gestion + ", diario=" + diario + ", estadisticas=" + estadisticas + ", social=" + social
				+ ", showDueDate=" + showDueDate + ", color=" + color + ", icono=" + icono + ", web=" + web
				+ ", movil=" + movil + ", email=" + email + ", push=" + push + ", aceptarSiPortlet=" + aceptarSiPortlet
				+ ", aceptarSiAction=" + aceptarSiAction + ", aceptarSiParameter=" + aceptarSiParameter
				+ ", aceptarSiLabel=" + aceptarSiLabel + ", aceptarSiIcon=" + aceptarSiIcon + ", aceptarSiTitle="
				+ aceptarSiTitle + ", aceptarSiPopupThisPortlet=" + aceptarSiPopupThisPortlet
				+ ", aceptarSiPopupOtherPortlet=" + aceptarSiPopupOtherPortlet + ", aceptarNoPortlet=" + aceptarNoPortlet
				+ ", aceptarNoAction=" + aceptarNoAction + ", aceptarNoParameter=" + aceptarNoParameter
				+ ", aceptarNoLabel=" + aceptarNoLabel + ", aceptarNoIcon=" + aceptarNoIcon + ", aceptarNoTitle="
				+ aceptarNoTitle + ", aceptarNoPopupThisPortlet=" + aceptarNoPopupThisPortlet
				+ ", aceptarNoPopupOtherPortlet=" + aceptarNoPopupOtherPortlet + ", postergarPortlet="
				+ postergarPortlet + ", postergarAction=" + postergarAction + ", postergarParameter="
				+ postergarParameter + ", postergarLabel=" + postergarLabel + ", postergarIcon=" + postergarIcon
				+ ", postergarTitle=" + postergarTitle + ", postergarPopupThisPortlet=" + postergarPopupThisPortlet
				+ ", postergarPopupOtherPortlet=" + postergarPopupOtherPortlet + ", eliminarPortlet=" + eliminarPortlet
				+ ", eliminarAction=" + eliminarAction + ", eliminarParameter=" + eliminarParameter + ", eliminarLabel="
				+ eliminarLabel + ", eliminarIcon=" + eliminarIcon + ", eliminarTitle=" + eliminarTitle
				+ ", eliminarPopupThisPortlet=" + eliminarPopupThisPortlet + ", eliminarPopupOtherPortlet="
				+ eliminarPopupOtherPortlet + "]";
	}
	@SerializedName("notificacionId")
	private long notificacionId;
	@SerializedName("tipoNotificacionId")
	private long tipoNotificacionId;
	@SerializedName("cazadorId")
	private long cazadorId;
	@SerializedName("entidadId")
	private long entidadId;
	@SerializedName("nombreEs")
	private String nombreEs;
	@SerializedName("nombreEn")
	private String nombreEn;
	/**
	 * Null when the key is absent, and compareTo then places the notification after all dated ones
	 * in the same flag tier. The parsing and output format follow the date settings of the Gson
	 * instance in use.
	 */
	@SerializedName("dueDate")
	private Date dueDate;
	@SerializedName("ultimaNotificacion")
	private Date ultimaNotificacion;
	@SerializedName("proximaNotificacion")
	private Date proximaNotificacion;
	@SerializedName("intensidadBaja")
	private boolean intensidadBaja;
	@SerializedName("intensidadMedia")
	private boolean intensidadMedia;
	@SerializedName("intensidadAlta")
	private boolean intensidadAlta;
	@SerializedName("intensidadUrgente")
	private boolean intensidadUrgente;
	@SerializedName("activa")
	private boolean activa;
	/**
	 * These three flags form the first three sort keys of compareTo, in this order of priority.
	 */
	@SerializedName("aviso")
	private boolean aviso;
	@SerializedName("recordatorio")
	private boolean recordatorio;
	@SerializedName("completarRegistro")
	private boolean completarRegistro;
	@SerializedName("calendarBookingIdLFR")	
	private long calendarBookingIdLFR;
	@SerializedName("className")
	private String className;
	/**
	 * Kept as a plain int, and no method here interprets its value.
	 */
	@SerializedName("actionRequired")
	private int actionRequired;
	@SerializedName("planificacion")
	private boolean planificacion;
	@SerializedName("gestion")
	private boolean gestion;
	@SerializedName("diario")
	private boolean diario;
	@SerializedName("estadisticas")
	private boolean estadisticas;
	@SerializedName("social")
	private boolean social;
	@SerializedName("showDueDate")
	private boolean showDueDate;
	@SerializedName("color")
	private String color;
	@SerializedName("icono")
	private String icono;
	@SerializedName("web")
	private boolean web;
	@SerializedName("movil")
	private boolean movil;
	@SerializedName("email")
	private boolean email;
	@SerializedName("push")
	private boolean push;
	/**
	 * First of four action groups with the same layout: portlet, action, parameter, label, icon,
	 * title, and popup flags for this portlet and another portlet. The aceptarNo, postergar and
	 * eliminar groups follow. Adding a field to one group means adding matching accessors and a
	 * toString entry.
	 */
	@SerializedName("aceptarSiPortlet")
	private String aceptarSiPortlet;
	@SerializedName("aceptarSiAction")
	private String aceptarSiAction;
	@SerializedName("aceptarSiParameter")
	private String aceptarSiParameter;
	@SerializedName("aceptarSiLabel")
	private String aceptarSiLabel;
	@SerializedName("aceptarSiIcon")
	private String aceptarSiIcon;
	@SerializedName("aceptarSiTitle")
	private String aceptarSiTitle;
	/**
	 * The two popup flags are independent booleans, so both may be true or both false, and no
	 * method here settles which one applies.
	 */
	@SerializedName("aceptarSiPopupThisPortlet")
	private boolean aceptarSiPopupThisPortlet;
	@SerializedName("aceptarSiPopupOtherPortlet")
	private boolean aceptarSiPopupOtherPortlet;
	@SerializedName("aceptarNoPortlet")
	private String aceptarNoPortlet;
	@SerializedName("aceptarNoAction")
	private String aceptarNoAction;
	@SerializedName("aceptarNoParameter")
	private String aceptarNoParameter;
	@SerializedName("aceptarNoLabel")
	private String aceptarNoLabel;
	@SerializedName("aceptarNoIcon")
	private String aceptarNoIcon;
	@SerializedName("aceptarNoTitle")
	private String aceptarNoTitle;
	@SerializedName("aceptarNoPopupThisPortlet")
	private boolean aceptarNoPopupThisPortlet;
	@SerializedName("aceptarNoPopupOtherPortlet")
	private boolean aceptarNoPopupOtherPortlet;
	@SerializedName("postergarPortlet")
	private String postergarPortlet;
	@SerializedName("postergarAction")
	private String postergarAction;
	@SerializedName("postergarParameter")
	private String postergarParameter;
	@SerializedName("postergarLabel")
	private String postergarLabel;
	@SerializedName("postergarIcon")
	private String postergarIcon;
	@SerializedName("postergarTitle")
	private String postergarTitle;
	@SerializedName("postergarPopupThisPortlet")
	private boolean postergarPopupThisPortlet;
	@SerializedName("postergarPopupOtherPortlet")
	private boolean postergarPopupOtherPortlet;
	@SerializedName("eliminarPortlet")
	private String eliminarPortlet;
	@SerializedName("eliminarAction")
	private String eliminarAction;
	@SerializedName("eliminarParameter")
	private String eliminarParameter;
	@SerializedName("eliminarLabel")
	private String eliminarLabel;
	@SerializedName("eliminarIcon")
	private String eliminarIcon;
	@SerializedName("eliminarTitle")
	private String eliminarTitle;
	@SerializedName("eliminarPopupThisPortlet")
	private boolean eliminarPopupThisPortlet;
	@SerializedName("eliminarPopupOtherPortlet")
	private boolean eliminarPopupOtherPortlet;
	/**
	 * Gson deserializes this nested object into its own type, and it is null when the key is
	 * absent. It is left out of toString. Java serialization of this class fails with
	 * NotSerializableException if respuesta is set and its type is not Serializable.
	 */
	@SerializedName("respuesta")
	private RespuestaNotificacionMobileJSON respuesta;
}
