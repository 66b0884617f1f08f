/*
 * Callback that gets true after a clean or save ran and false when nothing was requested, called
 * on the UI thread.
 */
package com.weldarel.dianary.Managers.tasks;

public interface SaveMarcadoresOnDBAsyncTaskInterface {
    void onSaveMarcadoresOnDBAsyncTaskCompleted(boolean success);
}
