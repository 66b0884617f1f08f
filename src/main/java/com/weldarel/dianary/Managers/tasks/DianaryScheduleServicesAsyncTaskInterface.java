/*
 * Callback that receives whether all scheduled sync steps succeeded.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianaryScheduleServicesAsyncTaskInterface {
	void onDianaryScheduleServicesAsyncTaskCompleted(boolean success);
}
