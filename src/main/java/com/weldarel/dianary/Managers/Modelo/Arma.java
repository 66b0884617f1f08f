/*
 * Holds one weapon record as read from JSON, with Gson mapping each field to the key in its
 * @SerializedName annotation. The getters and setters pass values through unchanged. The class has
 * no natural order; lists are sorted with ArmaComparator, which reads estadoId, tipoArmaId,
 * subtipoArmaId and nombreArma. The constants at the end define six long type ids, the same Java
 * type as tipoArmaId, and eight int state ids, with Spanish and English labels for the first two
 * states. toString puts every field into one string.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Arma
          implements Serializable
{
  @SerializedName("armaId")
  private long armaId;
  @SerializedName("calibre")
  private String calibre;
  /**
   * Serialized with the rest of the record, so a flag set locally is also written out by Gson or
   * by Java serialization.
   */
  @SerializedName("checked")
  private boolean checked;
  @SerializedName("estado")
  private String estado;
  /**
   * First sort key in ArmaComparator; lower ids sort first.
   */
  @SerializedName("estadoId")
  private long estadoId;
  @SerializedName("fabricante")
  private String fabricante;
  /**
   * garantia and guiaArma are held as raw long values with no conversion, and toString prints them
   * as plain numbers.
   */
  @SerializedName("garantia")
  private long garantia;
  @SerializedName("guiaArma")
  private long guiaArma;
  @SerializedName("modelo")
  private String modelo;
  @SerializedName("nombreArma")
  private String nombreArma;
  @SerializedName("nombreArmaAddedAutomatically")
  private String nombreArmaAddedAutomatically;
  @SerializedName("numEquipamientosArma")
  private int numEquipamientosArma;
  @SerializedName("numMantenimientosArma")
  private int numMantenimientosArma;
  @SerializedName("subtipo")
  private String subtipo;
  /**
   * ArmaComparator compares subtipoArmaId and tipoArmaId in descending order, while the string
   * fields tipo and subtipo play no part in sorting.
   */
  @SerializedName("subtipoArmaId")
  private long subtipoArmaId;
  @SerializedName("tipo")
  private String tipo;
  @SerializedName("tipoArmaId")
  private long tipoArmaId;
  
  /**
   * No-argument constructor that Gson can use before filling fields; any field missing from the
   * JSON keeps its Java default of 0, false or null.
   */
  public Arma()
  {
    
  }
  

  public long getArmaId()
  {
    return this.armaId;
  }
  

  public String getCalibre()
  {
    return this.calibre;
  }
  

  public String getEstado()
  {
    return this.estado;
  }
  

  public long getEstadoId()
  {
    return this.estadoId;
  }
  

  public String getFabricante()
  {
    return this.fabricante;
  }
  

  public long getGarantia()
  {
    return this.garantia;
  }
  

  public long getGuiaArma()
  {
    return this.guiaArma;
  }
  

  public String getModelo()
  {
    return this.modelo;
  }
  

  public String getNombreArma()
  {
    return this.nombreArma;
  }
  

  public String getNombreArmaAddedAutomatically()
  {
    return this.nombreArmaAddedAutomatically;
  }
  

  public int getNumEquipamientosArma()
  {
    return this.numEquipamientosArma;
  }
  

  public int getNumMantenimientosArma()
  {
    return this.numMantenimientosArma;
  }
  

  public String getSubtipo()
  {
    return this.subtipo;
  }
  

  public long getSubtipoArmaId()
  {
    return this.subtipoArmaId;
  }
  

  public String getTipo()
  {
    return this.tipo;
  }
  

  public long getTipoArmaId()
  {
    return this.tipoArmaId;
  }
  

  public boolean isChecked()
  {
    return this.checked;
  }
  

  public void setArmaId(long armaId)
  {
    this.armaId = armaId;
  }
  

  public void setCalibre(String calibre)
  {
    this.calibre = calibre;
  }
  

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }
  

  public void setEstado(String estado)
  {
    this.estado = estado;
  }
  

  public void setEstadoId(long estadoId)
  {
    this.estadoId = estadoId;
  }
  

  public void setFabricante(String fabricante)
  {
    this.fabricante = fabricante;
  }
  

  public void setGarantia(long garantia)
  {
    this.garantia = garantia;
  }
  

  public void setGuiaArma(long guiaArma)
  {
    this.guiaArma = guiaArma;
  }
  

  public void setModelo(String modelo)
  {
    this.modelo = modelo;
  }
  

  public void setNombreArma(String nombreArma)
  {
    this.nombreArma = nombreArma;
  }
  

  public void setNombreArmaAddedAutomatically(String nombreArmaAddedAutomatically)
  {
    this.nombreArmaAddedAutomatically = nombreArmaAddedAutomatically;
  }
  

  public void setNumEquipamientosArma(int numEquipamientosArma)
  {
    this.numEquipamientosArma = numEquipamientosArma;
  }
  

  public void setNumMantenimientosArma(int numMantenimientosArma)
  {
    this.numMantenimientosArma = numMantenimientosArma;
  }
  

  public void setSubtipo(String subtipo)
  {
    this.subtipo = subtipo;
  }
  

  public void setSubtipoArmaId(long subtipoArmaId)
  {
    this.subtipoArmaId = subtipoArmaId;
  }
  

  public void setTipo(String tipo)
  {
    this.tipo = tipo;
  }
  

  public void setTipoArmaId(long tipoArmaId)
  {
    this.tipoArmaId = tipoArmaId;
  }
  
  public String toString()
  {
    // Prints every field, including nombreArmaAddedAutomatically and checked; a null string shows
    // up as the text null inside the quotes, for example modelo='null'.
    return "Arma{modelo='" + modelo + '\'' + ", fabricante='" + fabricante + '\'' + ", calibre='" + calibre + '\'' + ", tipo='" + tipo + '\'' + ", subtipo='" + subtipo + '\'' + ", estado='" + estado + '\'' + ", tipoArmaId=" + tipoArmaId + ", subtipoArmaId=" + subtipoArmaId + ", guiaArma=" + guiaArma + ", garantia=" + garantia + ", armaId=" + armaId + ", estadoId=" + estadoId + ", numMantenimientosArma=" + numMantenimientosArma + ", numEquipamientosArma=" + numEquipamientosArma + ", nombreArma='" + nombreArma + '\'' + ", nombreArmaAddedAutomatically='" + nombreArmaAddedAutomatically + '\'' + ", checked=" + checked + '}';
  }
  
  /**
   * Declared long to match tipoArmaId, so == against getTipoArmaId needs no conversion. Under
   * ArmaComparator's descending type order, a pistol (6) sorts before a rifle (1) when their
   * states are equal.
   */
  public static final long TIPO_ARMA_RIFLE = 1L;
  public static final long TIPO_ARMA_ESCOPETA = 2L;
  public static final long TIPO_ARMA_CARABINA = 3L;
  public static final long TIPO_ARMA_ARCO = 4L;
  public static final long TIPO_ARMA_BALLESTA = 5L;
  public static final long TIPO_ARMA_PISTOLA = 6L;
  /**
   * These are ints while getEstadoId returns a long, so == widens them. Under ArmaComparator's
   * ascending state order, ESTADO_ARMA_DISPONIBLE (1) sorts first and ESTADO_ARMA_PERDIDO (8)
   * last.
   */
  public static final int ESTADO_ARMA_DISPONIBLE = 1;
  public static final int ESTADO_ARMA_MANTENIMIENTO = 2;
  public static final int ESTADO_ARMA_EN_USO = 3;
  public static final int ESTADO_ARMA_PRESTADO = 4;
  public static final int ESTADO_ARMA_VENDIDO = 5;
  public static final int ESTADO_ARMA_REGALADO = 6;
  public static final int ESTADO_ARMA_DESTRUIDO = 7;
  public static final int ESTADO_ARMA_PERDIDO = 8;
  /**
   * Labels are defined here only for states 1 and 2, each in Spanish (_ES) and English (_EN).
   */
  public static final String ESTADO_ARMA_DISPONIBLE_ES = "Disponible";
  public static final String ESTADO_ARMA_DISPONIBLE_EN = "Available";
  public static final String ESTADO_ARMA_MANTENIMIENTO_ES = "En mantenimiento";
  public static final String ESTADO_ARMA_MANTENIMIENTO_EN = "At maintenance";
}
