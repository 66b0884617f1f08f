/*
 * Describes one permission tied to an event type and an event, carrying an id and a display name.
 * It sorts by name through compareTo and converts to ContentValues for the permission table.
 * toString returns the bare name, so an ArrayAdapter holding these objects shows the names.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Permission implements Serializable, Comparable<Permission> {
    private long tipoEventoId;
    private long eventoId;
    private long permisoId;
    private String name;

    /**
     * Orders by name when both names are set, a named permission before an unnamed one, and two
     * unnamed ones by permisoId with the higher id first.
     */
    @Override
    public int compareTo(Permission o) {
        // Example: a Permission named "B" compared with an unnamed one returns -1. Two unnamed
        // ones with permisoId 3 and 7 compare as Long.compare(7, 3) = 1, so id 7 sorts first.
        if (name == null || o.getName() == null) {
            if (name != null || o.getName() != null) {
                return name != null ? -1 : 1;
            }
            if(permisoId ==o.getPermisoId()){
                return 0;
            }
            return Long.compare(o.getPermisoId(), permisoId);
        }
        // String.compareTo compares UTF-16 code units, so case matters: "Zeta" sorts before
        // "alpha" because uppercase letters have lower codes.
        return name.compareTo(o.getName());
    }

    public Permission(long tipoEventoId, long eventoId, long permisoId, String name) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.permisoId = permisoId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getPermisoId() {
        return permisoId;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(PermissionContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        cv.put(PermissionContract.LocationEntry.EVENTO_ID, eventoId);
        // The field is permisoId, but its column is named "permissionId" by the contract.
        cv.put(PermissionContract.LocationEntry.PERMISSION_ID, permisoId);
        cv.put(PermissionContract.LocationEntry.NAME, name);

        return cv;
    }

    @Override
    public String toString() {
        // Returns null when the permission has no name.
        return name;
    }
}
