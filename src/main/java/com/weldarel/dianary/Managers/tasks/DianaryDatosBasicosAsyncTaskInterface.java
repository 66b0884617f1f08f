/*
 * Callback that receives a success flag and a Date when a basic-data task finishes.
 */
package com.weldarel.dianary.Managers.tasks;

import java.util.Date;

public interface DianaryDatosBasicosAsyncTaskInterface {
    void onDianaryDatosBasicosAsyncTaskCompleted(boolean success, Date ahora);
}
