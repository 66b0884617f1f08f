package com.weldarel.dianary.Managers.executors;

import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;

/**
 * Receives the row counts once per execute(). It is called on the background thread.
 */
public interface DBHelperNumberRowsExecutorInterface {
    /**
     * By default hands the counts (as far as they got) to the per-table form below;
     * listeners override whichever form they use.
     */
    public default void onDBHelperNumberRowsExecutorCompleted(boolean success, DBHelperNumberRows dbHelperNumberRows) {
        if (dbHelperNumberRows != null) {
            onDBHelperNumberRowsExecutorCompleted(dbHelperNumberRows.getnGastos(), dbHelperNumberRows.getnExperiencias(),
                    dbHelperNumberRows.getnMetereologia(), dbHelperNumberRows.getnArmas(), dbHelperNumberRows.getnEquipamientos(),
                    dbHelperNumberRows.getnAnimales(), dbHelperNumberRows.getnPersonal(), dbHelperNumberRows.getnCuadernoCazaMenorReclamo(),
                    dbHelperNumberRows.getnGlobal(), dbHelperNumberRows.getnMunicion(), dbHelperNumberRows.getnPhotos(),
                    dbHelperNumberRows.getnDatosCaceria(), dbHelperNumberRows.getnPersonas());
        }
    }

    /** Row counts per table: expenses, experiences, weather, weapons, equipment, animals, personal
     * results, small-game book, global results, ammunition, photos, hunt data, people. */
    public default void onDBHelperNumberRowsExecutorCompleted(int totalGastos, int totalExperiencias, int totalMeteorologia,
                                                              int totalArmas, int totalEquipamiento, int totalAnimales,
                                                              int totalPersonalResults, int totalCuadernoCazaMenor, int totalGlobalResults,
                                                              int totalMunicion, int totalFotos, int totalDatosCaceria, int totalConQuien) {
    }
}
