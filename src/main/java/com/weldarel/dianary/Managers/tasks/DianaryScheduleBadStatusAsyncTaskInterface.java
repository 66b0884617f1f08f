/*
 * Callback that receives whether the bad-status check completed successfully.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianaryScheduleBadStatusAsyncTaskInterface {
	void onDianaryScheduleBadStatusAsyncTaskCompleted(boolean success);
}
