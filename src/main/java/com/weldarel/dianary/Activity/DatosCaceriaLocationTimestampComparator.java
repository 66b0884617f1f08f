/*
 * Orders locations by ascending timestamp, returning -1, 0 or 1 from direct comparisons rather
 * than by subtracting the long values; e.g. timestamps 100 and 250 give -1.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.DBModels.Location;

import java.util.Comparator;

class DatosCaceriaLocationTimestampComparator implements Comparator<Location> {

    public DatosCaceriaLocationTimestampComparator() {
    }

    public int compare(Location location1, Location location2) {
        long l;
        long l1;
        l = location1.getTimestamp();
        l1 = location2.getTimestamp();
        return l >= l1 ? ((l <= l1) ? 0 : 1) : -1;
    }
}
