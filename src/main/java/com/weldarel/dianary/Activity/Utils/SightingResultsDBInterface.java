package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

import com.weldarel.dianary.Managers.Modelo.SightingResult;

import java.util.ArrayList;

/**
 * Local storage operations for SightingResult rows.
 */
public interface SightingResultsDBInterface {

    /**
     * Insert a SightingResult instance into the local database.
     *
     * @param context           The current context.
     * @param sightingResult  The instance.
     * @return The id of the saved row/instance.
     */
    public long saveSightingResult(final Context context, final SightingResult sightingResult);

    /**
     * Remove the specified SightingResult instance from the local datbase.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @param animalId  An animal identifier.
     * @param compName  The company name.
     * @param runnumber The run number.
     * @param startKey  The start key.
     * @param endKey    The end key.
     * @return true if everything is correct.
     */
    public boolean removeSightingResult(final Context context, final long cazadorId, final long eventoId, final long animalId,
                                             final long compName, final long runnumber, final long startKey, final long endKey,
                                             final long dientesKey);

    /**
     * Get the number of SightingResult instances in the local database for the specified evento and eventoType identifiers.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @return The number of SightingResult instances in the local database for the specified evento and eventoType
     * identifiers.
     */
    public int getNumberOfSightingResults(final Context context, final long cazadorId, final long eventoId);

    /**
     * Get the number of SightingResult instances in the local database for the specified selection parameters.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @param animalId  An animal identifier.
     * @param compName  The company name.
     * @param runnumber The run number.
     * @param startKey  The start key.
     * @return The number of SightingResult instances in the local database for the specified selection parameters.
     */
    public int getNumberOfSightingResults(final Context context, final long cazadorId, final long eventoId, final long animalId,
                                             final long compName, final long runnumber, final long startKey);

    /**
     * Get the SightingResult instances in the local database for the specified evento and eventoType identifiers.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @return The SightingResult instances in the local database for the specified evento and eventoType identifiers.
     */
    public ArrayList<SightingResult> getSightingResults(final Context context, final long cazadorId, final long eventoId);

    /**
     * Get the SightingResult instances in the local database for the specified selection parameters.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @param animalId  An animal identifier.
     * @param compName  The company name.
     * @param runnumber The run number.
     * @param startKey  The start key.
     * @return The SightingResult instances in the local database for the specified selection parameters.
     */
    public ArrayList<SightingResult> getSightingResults(final Context context, final long cazadorId, final long eventoId, final long animalId,
                                                    final long compName, final long runnumber, final long startKey);

    /**
     * Get the SightingResult instance in the local database for the specified selection parameters.
     *
     * @param context           The current context.
     * @param cazadorId The cazador identifier.
     * @param eventoId  The evento identifier.
     * @param animalId  An animal identifier.
     * @param compName  The company name.
     * @param runnumber The run number.
     * @param startKey  The start key.
     * @param endKey    The end key.
     * @return The SightingResult instance in the local database for the specified selection parameters.
     */
    public SightingResult getSightingResult(final Context context, final long cazadorId, final long eventoId, final long animalId,
                                             final long compName, final long runnumber, final long startKey, final long endKey, final long dientesKey);

}
