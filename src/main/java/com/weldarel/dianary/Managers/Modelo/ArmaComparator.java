/*
 * Sorts weapons by state, then type, then subtype, then name. Two flags, set once in the
 * constructor, switch the comparison on.
 */
package com.weldarel.dianary.Managers.Modelo;

import java.util.Comparator;

public class ArmaComparator
          implements Comparator<Arma>
{
  /**
   * Checked first in compare, so this flag wins when both are true; when both are false every pair
   * compares as 0, and a stable sort such as List.sort leaves the list unchanged.
   */
  private boolean useDefaultComparator;
  private boolean useArmaUsadaComparator;
  

  public int compare(Arma a1, Arma a2)
  {
    int r = 0;
    if (useDefaultComparator)
    {
      if (a1.getEstadoId() != a2.getEstadoId()) {//asc
        r = Long.compare(a1.getEstadoId(), a2.getEstadoId());
      } else if (a1.getTipoArmaId() != a2.getTipoArmaId()) {//desc
        // The arguments are swapped for descending order: tipoArmaId 2 against 1 gives
        // Long.compare(1, 2) = -1, so the higher type id comes first.
        r = Long.compare(a2.getTipoArmaId(), a1.getTipoArmaId());
      } else if (a1.getSubtipoArmaId() != a2.getSubtipoArmaId()) {//desc
        r = Long.compare(a2.getSubtipoArmaId(), a1.getSubtipoArmaId());
      } else if ((a1.getNombreArma() != null) && (a2.getNombreArma() != null)) {//asc
        r = a1.getNombreArma().compareTo(a2.getNombreArma());
      } else {
        r = 0;
      }
    }
    else if (useArmaUsadaComparator)
    {
      if (a1.getEstadoId() != a2.getEstadoId()) {//asc
        r = Long.compare(a1.getEstadoId(), a2.getEstadoId());
      } else if (a1.getTipoArmaId() != a2.getTipoArmaId()) {//desc
        r = Long.compare(a2.getTipoArmaId(), a1.getTipoArmaId());
      } else if (a1.getSubtipoArmaId() != a2.getSubtipoArmaId()) {//desc
        r = Long.compare(a2.getSubtipoArmaId(), a1.getSubtipoArmaId());
      } else if ((a1.getNombreArma() != null) && (a2.getNombreArma() != null)) {//asc
        r = a1.getNombreArma().compareTo(a2.getNombreArma());
      }
    }
    
    return r;
  }
  
  public ArmaComparator(boolean useDefaultComparator, boolean useArmaUsadaComparator)
  {
    this.useDefaultComparator = useDefaultComparator;
    this.useArmaUsadaComparator = useArmaUsadaComparator;
  }
}
