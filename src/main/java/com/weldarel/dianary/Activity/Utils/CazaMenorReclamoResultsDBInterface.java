/*
 * Declares reads, counts, a save and a removal of CazaMenorReclamoResult records, each identified
 * by cazaMenorId, reclamoId, reclamoResultID, sucursalId and cazaMenorEspecieId. The overloads
 * narrow from one exact record, to a list for one result and sucursal, to every record for a
 * cazaMenorId and reclamoId, with matching counts. save returns a long and remove returns a
 * boolean.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;

import java.util.ArrayList;

public interface CazaMenorReclamoResultsDBInterface {
    CazaMenorReclamoResult getCazaMenorReclamoResult(@NonNull Context c, long cazaMenorId, long reclamoId, long reclamoResultID, long sucursalId, long cazaMenorEspecieId);

    ArrayList<CazaMenorReclamoResult> getCazaMenorReclamoResults(@NonNull Context c, long cazaMenorId, long reclamoId, long reclamoResultID, long sucursalId);

    ArrayList<CazaMenorReclamoResult> getCazaMenorReclamoResults(@NonNull Context c, long cazaMenorId, long reclamoId);

    int getNumberOfCazaMenorReclamoResults(Context c, long cazaMenorId, long reclamoId, long reclamoResultsId, long sucursalId);

    int getNumberOfCazaMenorReclamoResults(@NonNull Context c, long cazaMenorId, long reclamoId);

    long saveCazaMenorReclamoResult(Context c, CazaMenorReclamoResult cazaMenorReclamoResult);

    boolean removeCazaMenorReclamoResult(Context c, long cazaMenorId, long reclamoId, long reclamoResultId, long sucursalId, long cazaMenorEspecieId);
}
