/*
 * Sorts memory entries newest year first, placing an unpurchased entry before a purchased one of
 * the same year; it never returns 0, so no two entries compare equal.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.JSONModels.Memoria;

import java.util.Comparator;

class MemoriasComparator implements Comparator<Memoria> {
    @Override
    public int compare(Memoria memoria1, Memoria memoria2) {

        return memoria1.getYear() == memoria2.getYear() && !memoria1.isAdquirida() && memoria2.isAdquirida() ? -1 : memoria1.getYear() > memoria2.getYear() ? -1 : 1;

    }
}
