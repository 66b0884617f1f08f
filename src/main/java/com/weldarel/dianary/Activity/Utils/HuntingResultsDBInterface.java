/*
 * Contract for storing hunting results locally. Each row is identified by event type, event id,
 * subspecies id and sex, and the list and count methods cover all rows of one event.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

import com.weldarel.dianary.Managers.Modelo.HuntingResult;

import java.util.ArrayList;

/**
 * Local storage operations for HuntingResult rows of one event.
 */
public interface HuntingResultsDBInterface {

    /**
     * Inserts or replaces the result; returns the row id.
     */
    public long saveHuntingResult(final Context context, final HuntingResult huntingResult);

    /**
     * Takes the four values that identify a single row. Removing and fetching use the same key.
     */
    public boolean removeHuntingResult(final Context context, final long tipoEventoId, final long eventoId, final long subespecieCinegeticaId, final int sexo);

    public HuntingResult getHuntingResult(final Context context, final long tipoEventoId, final long eventoId, final long subespecieCinegeticaId, final int sexo);

    public ArrayList<HuntingResult> getHuntingResults(final Context context, final long tipoEventoId, final long eventoId);

    public int getNumberOfHuntingResults(final Context context, final long tipoEventoId, final long eventoId);
}
