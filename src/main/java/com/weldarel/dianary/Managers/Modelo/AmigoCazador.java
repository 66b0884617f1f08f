/*
 * Holds one friend entry of a hunter as read from JSON: Gson fills each private field from the key
 * named in its @SerializedName annotation. The getters and setters only read and write those
 * fields, with no checks or conversions. Being Serializable, an instance can also be passed whole
 * through Java serialization. compareTo gives the sort order for lists of friends and puts
 * emergency contacts first. toString yields the full name, so any list that renders these objects
 * through toString shows that name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Natural order comes only from the three keys in compareTo; equals and hashCode keep Object's
 * identity behaviour, so two entries that compare as 0 are still distinct to equals-based
 * collections.
 */
public class AmigoCazador
          implements Serializable, Comparable<AmigoCazador>
{
  /**
   * Each annotation key equals its field name, so a field can be renamed without changing the JSON
   * key as long as the annotation string stays the same.
   */
  @SerializedName("amigoCazadorId")
  private long amigoCazadorId;
  @SerializedName("amigoId")
  private long amigoId;
  @SerializedName("apodo")
  private String apodo;
  @SerializedName("bloqueadoPorAmigo")
  private boolean bloqueadoPorAmigo;
  @SerializedName("bloqueadoPorCazador")
  private boolean bloqueadoPorCazador;
  /**
   * First sort key in compareTo; entries with true sort before those with false.
   */
  @SerializedName("contactoEmergencia")
  private boolean contactoEmergencia;
  @SerializedName("isMujer")
  private boolean isMujer;
  @SerializedName("nick")
  private String nick;
  @SerializedName("nombre")
  private String nombre;
  @SerializedName("nombreCompleto")
  private String nombreCompleto;
  /**
   * These counters are stored as received; nothing in this class recomputes them or keeps them in
   * step with any list.
   */
  @SerializedName("numeroCacerias")
  private int numeroCacerias;
  @SerializedName("numeroCompartirCazadores")
  private int numeroCompartirCazadores;
  @SerializedName("numeroMensajes")
  private int numeroMensajes;
  @SerializedName("numeroObservaciones")
  private int numeroObservaciones;
  @SerializedName("numeroOtrosEventos")
  private int numeroOtrosEventos;
  @SerializedName("portraitId")
  private long portraitId;
  @SerializedName("primerApellido")
  private String primerApellido;
  @SerializedName("rol")
  private String rol;
  @SerializedName("rolId")
  private long rolId;
  @SerializedName("segundoApellido")
  private String segundoApellido;
  /**
   * Separate from contactoEmergencia and not read by compareTo, so changing it never changes the
   * sort order.
   */
  @SerializedName("soyContactoEmergencia")
  private boolean soyContactoEmergencia;
  @SerializedName("mensajeDesdeAmigo")
  private boolean mensajeDesdeAmigo;
  @SerializedName("compartirDesdeAmigo")
  private boolean compartirDesdeAmigo;
  @SerializedName("lastPositionActivo")
  private boolean lastPositionActivo;
  
  
  /**
   * Compares in up to three steps and stops at the first one that differs: contactoEmergencia with
   * true first, then amigoCazadorId ascending, then nombreCompleto in String natural order.
   * Example: this has contactoEmergencia=true and id 9, while am has false and id 2;
   * Boolean.compare(false, true) is -1, so this sorts first despite its larger id.
   */
  public int compareTo(AmigoCazador am)
  {
    // The initial -1 is never returned, because every branch below assigns r.
    int r = -1;
    if (contactoEmergencia != am.isContactoEmergencia()) {
      // The arguments are swapped relative to the other keys, which makes true come before false
      // instead of after it.
      r = Boolean.compare(am.isContactoEmergencia(), contactoEmergencia);
    } else if (amigoCazadorId != am.getAmigoCazadorId()) {
      r = Long.compare(amigoCazadorId, am.getAmigoCazadorId());
    } else if ((nombreCompleto != null) && (am.getNombreCompleto() != null)) {
      r = nombreCompleto.compareTo(am.getNombreCompleto());
    } else {
      r = 0;

    }

    return r;
  }
  

  public long getAmigoCazadorId()
  {
    return this.amigoCazadorId;
  }
  

  public long getAmigoId()
  {
    return this.amigoId;
  }
  

  public String getApodo()
  {
    return this.apodo;
  }
  

  public String getNick()
  {
    return this.nick;
  }
  

  public String getNombre()
  {
    return this.nombre;
  }
  

  public String getNombreCompleto()
  {
    return this.nombreCompleto;
  }
  

  public int getNumeroCacerias()
  {
    return this.numeroCacerias;
  }
  

  public int getNumeroCompartirCazadores()
  {
    return this.numeroCompartirCazadores;
  }
  

  public int getNumeroMensajes()
  {
    return this.numeroMensajes;
  }
  

  public int getNumeroObservaciones()
  {
    return this.numeroObservaciones;
  }
  

  public int getNumeroOtrosEventos()
  {
    return this.numeroOtrosEventos;
  }
  

  public long getPortraitId()
  {
    return this.portraitId;
  }
  

  public String getPrimerApellido()
  {
    return this.primerApellido;
  }
  

  public String getRol()
  {
    return this.rol;
  }
  

  public long getRolId()
  {
    return this.rolId;
  }
  

  public String getSegundoApellido()
  {
    return this.segundoApellido;
  }
  

  public boolean isBloqueadoPorAmigo()
  {
    return this.bloqueadoPorAmigo;
  }
  

  public boolean isBloqueadoPorCazador()
  {
    return this.bloqueadoPorCazador;
  }
  

  public boolean isContactoEmergencia()
  {
    return this.contactoEmergencia;
  }
  

  public boolean isMujer()
  {
    return this.isMujer;
  }
  

  public boolean isSoyContactoEmergencia()
  {
    return this.soyContactoEmergencia;
  }

  /** Whether the friend lets this hunter send messages. */
  public boolean isMensajeDesdeAmigo()
  {
    return this.mensajeDesdeAmigo;
  }

  /** Whether the friend lets this hunter share with them. */
  public boolean isCompartirDesdeAmigo()
  {
    return this.compartirDesdeAmigo;
  }

  public boolean isLastPositionActivo()
  {
    return this.lastPositionActivo;
  }
  

  public void setAmigoCazadorId(long amigoCazadorId)
  {
    this.amigoCazadorId = amigoCazadorId;
  }
  

  /**
   * Stores its argument in amigoId, not amigoCazadorId, whatever the parameter is called.
   */
  public void setAmigoId(long amigoCazador)
  {
    this.amigoId = amigoCazador;
  }
  

  public void setApodo(String apodo)
  {
    this.apodo = apodo;
  }
  

  public void setBloqueadoPorAmigo(boolean bloqueadoPorAmigo)
  {
    this.bloqueadoPorAmigo = bloqueadoPorAmigo;
  }
  

  public void setBloqueadoPorCazador(boolean bloqueadoPorCazador)
  {
    this.bloqueadoPorCazador = bloqueadoPorCazador;
  }
  

  public void setContactoEmergencia(boolean contactoEmergencia)
  {
    this.contactoEmergencia = contactoEmergencia;
  }
  

  public void setMujer(boolean isMujer)
  {
    this.isMujer = isMujer;
  }
  

  public void setNick(String nick)
  {
    this.nick = nick;
  }
  

  public void setNombre(String nombre)
  {
    this.nombre = nombre;
  }
  

  public void setNombreCompleto(String nombreCompleto)
  {
    this.nombreCompleto = nombreCompleto;
  }
  

  public void setNumeroCacerias(int numeroCacerias)
  {
    this.numeroCacerias = numeroCacerias;
  }
  

  public void setNumeroCompartirCazadores(int numeroCompartirCazadores)
  {
    this.numeroCompartirCazadores = numeroCompartirCazadores;
  }
  

  public void setNumeroMensajes(int numeroMensajes)
  {
    this.numeroMensajes = numeroMensajes;
  }
  

  public void setNumeroObservaciones(int numeroObservaciones)
  {
    this.numeroObservaciones = numeroObservaciones;
  }
  

  public void setNumeroOtrosEventos(int numeroOtrosEventos)
  {
    this.numeroOtrosEventos = numeroOtrosEventos;
  }
  

  public void setPortraitId(long portraitId)
  {
    this.portraitId = portraitId;
  }
  

  public void setPrimerApellido(String primerApellido)
  {
    this.primerApellido = primerApellido;
  }
  

  public void setRol(String rol)
  {
    this.rol = rol;
  }
  

  public void setRolId(long rolId)
  {
    this.rolId = rolId;
  }
  

  public void setSegundoApellido(String segundoApellido)
  {
    this.segundoApellido = segundoApellido;
  }
  

  public void setSoyContactoEmergencia(boolean soyContactoEmergencia)
  {
    this.soyContactoEmergencia = soyContactoEmergencia;
  }
  
  /**
   * Returns the raw full name, which is null when the JSON had no nombreCompleto key and no setter
   * ran; there is no fallback to nombre or nick.
   */
  public String toString()
  {
    return nombreCompleto;
  }
}
