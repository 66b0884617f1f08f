/*
 * Orders Municion objects in one of two modes, chosen by the flags passed to the constructor, for
 * use with any sort that takes a Comparator.
 */
package com.weldarel.dianary.Managers.Modelo;

import java.util.Comparator;

public class MunicionComparator implements Comparator<Municion> {
    private boolean useDefaultComparator;
    private boolean useMunicionUsadaComparator;

    public MunicionComparator(boolean useDefaultComparator, boolean useMunicionUsadaComparator) {
        this.useDefaultComparator = useDefaultComparator;
        this.useMunicionUsadaComparator = useMunicionUsadaComparator;
    }

    /**
     * If both flags are true the default mode wins. If both are false every pair compares equal,
     * so a stable sort leaves the list in its original order.
     */
    @Override
    public int compare(Municion municion1, Municion municion2) {
        if (useDefaultComparator) {

            // Stock comes first, highest first, because the arguments are swapped: stocks 5 and 12
            // give Double.compare(12, 5) = 1, placing the 5 after. Ties then go by type and
            // subtype in ascending order; calibre is never compared in this mode.
            if (municion1.getStock() != municion2.getStock()) {
                return Double.compare(municion2.getStock(), municion1.getStock());
            } else if (municion1.getTipoMunicionId() != municion2.getTipoMunicionId()) {
                return Long.compare(municion1.getTipoMunicionId(), municion2.getTipoMunicionId());
            } else if (municion1.getSubtipoMunicionId() != municion2.getSubtipoMunicionId()) {
                return Long.compare(municion1.getSubtipoMunicionId(), municion2.getSubtipoMunicionId());
            } else {
                return 0;
            }
        } else if (useMunicionUsadaComparator) {
            // Type, calibre and subtype are compared in ascending order, with stock (highest
            // first) used only as the last tie-break.
            if (municion1.getTipoMunicionId() != municion2.getTipoMunicionId()) {
                return Long.compare(municion1.getTipoMunicionId(), municion2.getTipoMunicionId());
            } else if (municion1.getCalibreId() != municion2.getCalibreId()) {
                return Long.compare(municion1.getCalibreId(), municion2.getCalibreId());
            } else if (municion1.getSubtipoMunicionId() != municion2.getSubtipoMunicionId()) {
                return Long.compare(municion1.getSubtipoMunicionId(), municion2.getSubtipoMunicionId());
            } else if (municion1.getStock() != municion2.getStock()) {
                return Double.compare(municion2.getStock(), municion1.getStock());
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
