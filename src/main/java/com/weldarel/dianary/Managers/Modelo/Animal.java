/*
 * Holds one animal record as read from JSON, with Gson mapping each field to the key in its
 * @SerializedName annotation. The getters and setters pass values through unchanged. compareTo
 * orders animals by state, then type, then name. The ESTADO_ANIMAL constants at the end name seven
 * numeric states and give Spanish and English labels for the first two. toString returns nombre,
 * so lists built from these objects show that field rather than nombreAnimal.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Animal
          implements Serializable, Comparable<Animal>
{
  @SerializedName("animalId")
  private long animalId;
  /**
   * Serialized with the rest of the record, so a flag set locally is also written out by Gson or
   * by Java serialization.
   */
  @SerializedName("checked")
  private boolean checked;
  /**
   * Full list of care entries, kept independently of numCuidadosAnimal; nothing here makes the
   * count equal the list size, and the list stays null when the JSON has no cuidados key.
   */
  @SerializedName("cuidados")
  private List<Cuidado> cuidados;
  @SerializedName("estado")
  private String estado;
  @SerializedName("estadoId")
  private long estadoId;
  @SerializedName("fringilido")
  private boolean fringilido;
  @SerializedName("galgo")
  private boolean galgo;
  @SerializedName("macho")
  private boolean macho;
  @SerializedName("nombre")
  private String nombre;
  @SerializedName("nombreAnimal")
  private String nombreAnimal;
  @SerializedName("nombreAnimalAddedAutomatically")
  private String nombreAnimalAddedAutomatically;
  @SerializedName("numCuidadosAnimal")
  private int numCuidadosAnimal;
  @SerializedName("numDocumentacionesAnimal")
  private int numDocumentacionesAnimal;
  @SerializedName("numEnfermedadesAnimal")
  private int numEnfermedadesAnimal;
  @SerializedName("perroCaza")
  private boolean perroCaza;
  @SerializedName("rapaz")
  private boolean rapaz;
  @SerializedName("reclamoPerdiz")
  private boolean reclamoPerdiz;
  @SerializedName("subespecie")
  private String subespecie;
  @SerializedName("tipoId")
  private long tipoId;
  
  /**
   * No-argument constructor that Gson can use to create the instance before filling fields; any
   * field missing from the JSON keeps its Java default of 0, false or null.
   */
  public Animal()
  {
    
  }
  
  /**
   * Orders by estadoId (ascending), tipoId (descending) and nombreAnimal (ascending).
   */
  public int compareTo(Animal a)
  {
    int r = 0;
    // Example: estadoId 1 against 2 gives Long.compare(1, 2) = -1, so an animal with
    // ESTADO_ANIMAL_EN_CASA sorts before one with ESTADO_ANIMAL_VETERINARIO whatever their types
    // or names.
    if (estadoId != a.getEstadoId()) {//ascending
      r = Long.compare(estadoId, a.getEstadoId());
    } else if (tipoId != a.getTipoId()) {//descending
      // The arguments are swapped for descending order: this.tipoId 3 against a.tipoId 1 gives
      // Long.compare(1, 3) = -1, so the higher type id comes first.
      r = Long.compare(a.getTipoId(), tipoId);
    } else if ((nombreAnimal != null) && (a.getNombreAnimal() != null)) {//asc
      r = nombreAnimal.compareTo(a.getNombreAnimal());
    } else {
      r = 0;

    }

    
    return r;
  }
  

  public long getAnimalId()
  {
    return this.animalId;
  }
  

  public List<Cuidado> getCuidados()
  {
    return this.cuidados;
  }
  

  public String getEstado()
  {
    return this.estado;
  }
  

  public long getEstadoId()
  {
    return this.estadoId;
  }
  

  public String getNombre()
  {
    return this.nombre;
  }
  

  public String getNombreAnimal()
  {
    return this.nombreAnimal;
  }
  

  public String getNombreAnimalAddedAutomatically()
  {
    return this.nombreAnimalAddedAutomatically;
  }
  

  public int getNumCuidadosAnimal()
  {
    return this.numCuidadosAnimal;
  }
  

  public int getNumDocumentacionesAnimal()
  {
    return this.numDocumentacionesAnimal;
  }
  

  public int getNumEnfermedadesAnimal()
  {
    return this.numEnfermedadesAnimal;
  }
  

  public String getSubespecie()
  {
    return this.subespecie;
  }
  

  public long getTipoId()
  {
    return this.tipoId;
  }
  

  public boolean isChecked()
  {
    return this.checked;
  }
  

  public boolean isFringilido()
  {
    return this.fringilido;
  }
  

  public boolean isGalgo()
  {
    return this.galgo;
  }
  

  public boolean isMacho()
  {
    return this.macho;
  }
  

  public boolean isPerroCaza()
  {
    return this.perroCaza;
  }
  

  public boolean isRapaz()
  {
    return this.rapaz;
  }
  

  public boolean isReclamoPerdiz()
  {
    return this.reclamoPerdiz;
  }
  

  public void setAnimalId(long animalId)
  {
    this.animalId = animalId;
  }
  

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }
  

  public void setCuidados(List<Cuidado> cuidados)
  {
    this.cuidados = cuidados;
  }
  

  public void setEstado(String estado)
  {
    this.estado = estado;
  }
  

  public void setEstadoId(long estadoId)
  {
    this.estadoId = estadoId;
  }
  

  public void setFringilido(boolean fringilido)
  {
    this.fringilido = fringilido;
  }
  

  public void setGalgo(boolean galgo)
  {
    this.galgo = galgo;
  }
  

  public void setMacho(boolean macho)
  {
    this.macho = macho;
  }
  

  public void setNombre(String nombre)
  {
    this.nombre = nombre;
  }
  

  public void setNombreAnimal(String nombreAnimal)
  {
    this.nombreAnimal = nombreAnimal;
  }
  

  public void setNombreAnimalAddedAutomatically(String nombreAnimalAddedAutomatically)
  {
    this.nombreAnimalAddedAutomatically = nombreAnimalAddedAutomatically;
  }
  

  public void setNumCuidadosAnimal(int numCuidadosAnimal)
  {
    this.numCuidadosAnimal = numCuidadosAnimal;
  }
  

  public void setNumDocumentacionesAnimal(int numDocumentacionesAnimal)
  {
    this.numDocumentacionesAnimal = numDocumentacionesAnimal;
  }
  

  public void setNumEnfermedadesAnimal(int numEnfermedadesAnimal)
  {
    this.numEnfermedadesAnimal = numEnfermedadesAnimal;
  }
  

  public void setPerroCaza(boolean perroCaza)
  {
    this.perroCaza = perroCaza;
  }
  

  public void setRapaz(boolean rapaz)
  {
    this.rapaz = rapaz;
  }
  

  public void setReclamoPerdiz(boolean reclamoPerdiz)
  {
    this.reclamoPerdiz = reclamoPerdiz;
  }
  

  public void setSubespecie(String subespecie)
  {
    this.subespecie = subespecie;
  }
  

  public void setTipoId(long tipoId)
  {
    this.tipoId = tipoId;
  }
  
  /**
   * Uses nombre, not nombreAnimal, and returns null when nombre is unset.
   */
  public String toString()
  {
    return nombre;
  }
  
  /**
   * The state ids are ints while estadoId is a long; == widens the int, so ESTADO_ANIMAL_FALLECIDO
   * matches an estadoId of 5, and under compareTo's ascending state order state 1 sorts first and
   * 7 last.
   */
  public static final int ESTADO_ANIMAL_EN_CASA = 1;
  public static final int ESTADO_ANIMAL_VETERINARIO = 2;
  public static final int ESTADO_ANIMAL_MUDANDO = 3;
  public static final int ESTADO_ANIMAL_ENFERMO = 4;
  public static final int ESTADO_ANIMAL_FALLECIDO = 5;
  public static final int ESTADO_ANIMAL_PERDIDO = 6;
  public static final int ESTADO_ANIMAL_VENDIDO = 7;
  /**
   * Labels are defined here only for states 1 and 2, each in Spanish (_ES) and English (_EN).
   */
  public static final String ESTADO_ANIMAL_EN_CASA_ES = "En casa";
  public static final String ESTADO_ANIMAL_EN_CASA_EN = "At home";
  public static final String ESTADO_ANIMAL_VETERINARIO_ES = "En el veterinario";
  public static final String ESTADO_ANIMAL_VETERINARIO_EN = "At the veterinary";
}
