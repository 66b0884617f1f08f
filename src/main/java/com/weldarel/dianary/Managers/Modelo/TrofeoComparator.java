/*
 * Orders trophies by one of two schemes chosen at construction. With the first flag set, it ranks
 * exactly like Trofeo.compareTo: type id and measurement both descending, then newest capture
 * date. Otherwise, with the second flag set, it orders by capture date alone. If the first flag is
 * set the second is ignored, and with neither set every pair compares as 0, so a stable sort such
 * as Collections.sort leaves the list unchanged.
 */
package com.weldarel.dianary.Managers.Modelo;

import java.util.Comparator;

public class TrofeoComparator implements Comparator<Trofeo>
{
    private boolean useMedalleroComparator;
    private boolean useHuntingDateComparator;

    @Override
    public int compare(Trofeo o1, Trofeo o2)
    {
        if (useMedalleroComparator)
        {
            if (o1.getTipoTrofeoId() != o2.getTipoTrofeoId())
                return Long.compare(o2.getTipoTrofeoId(), o1.getTipoTrofeoId());
            else if (o1.getUltimaMedicion() != o2.getUltimaMedicion())
                return Float.compare(o2.getUltimaMedicion(), o1.getUltimaMedicion());
            else if (o1.getFechaCazado() != null && o2.getFechaCazado() != null)
                return o2.getFechaCazado().compareTo(o1.getFechaCazado());
            else if (o1.getFechaCazado() != null || o2.getFechaCazado() != null)
                return o1.getFechaCazado() == null ? 1 : -1;
        }
        else if (useHuntingDateComparator)
        {
            // Newest date first. An undated trophy sorts after a dated one; two undated trophies
            // are treated as equal and stay where they were.
            if (o1.getFechaCazado() != null && o2.getFechaCazado() != null)
                return o2.getFechaCazado().compareTo(o1.getFechaCazado());
            if (o1.getFechaCazado() != null || o2.getFechaCazado() != null)
                return o1.getFechaCazado() == null ? 1 : -1;
        }

        // This is also reached when the chosen scheme finds a full tie.
        return 0;
    }

    public TrofeoComparator(boolean useMedalleroComparator, boolean useHuntingDateComparator)
    {
        this.useMedalleroComparator = useMedalleroComparator;
        this.useHuntingDateComparator = useHuntingDateComparator;
    }
}
