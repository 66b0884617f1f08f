/*
 * Links one friend entry to one hunter group and carries this link's own id. Gson builds the
 * nested AmigoCazador and GrupoCazador from the JSON objects under the amigoCazador and
 * grupoCazador keys. Both references are held exactly as given and stay null when those keys are
 * absent.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AmigoGrupoCazador
          implements Serializable
{
  @SerializedName("amigoCazador")
  private AmigoCazador amigoCazador;
  @SerializedName("amigoGrupoCazadorId")
  private long amigoGrupoCazadorId;
  @SerializedName("grupoCazador")
  private GrupoCazador grupoCazador;
  

  public AmigoCazador getAmigoCazador()
  {
    return this.amigoCazador;
  }
  

  public long getAmigoGrupoCazadorId()
  {
    return this.amigoGrupoCazadorId;
  }
  

  public GrupoCazador getGrupoCazador()
  {
    return this.grupoCazador;
  }
  

  public void setAmigoCazador(AmigoCazador amigoCazador)
  {
    this.amigoCazador = amigoCazador;
  }
  

  public void setAmigoGrupoCazadorId(long amigoGrupoCazadorId)
  {
    this.amigoGrupoCazadorId = amigoGrupoCazadorId;
  }
  

  public void setGrupoCazador(GrupoCazador grupoCazador)
  {
    this.grupoCazador = grupoCazador;
  }
  
  /**
   * The friend part prints through AmigoCazador.toString, so it shows only the full name or null,
   * never the friend's ids.
   */
  public String toString()
  {
    return "AmigoGrupoCazador{amigoGrupoCazadorId=" + amigoGrupoCazadorId + ", amigoCazador=" + amigoCazador + ", grupoCazador=" + grupoCazador + '}';
  }
}
