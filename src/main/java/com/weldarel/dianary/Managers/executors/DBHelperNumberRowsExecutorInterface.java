package com.weldarel.dianary.Managers.executors;

import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;

/**
 * Receives the row counts once per execute(). It is called on the background thread.
 */
public interface DBHelperNumberRowsExecutorInterface {
    public void onDBHelperNumberRowsExecutorCompleted(boolean success, DBHelperNumberRows dbHelperNumberRows);
}
