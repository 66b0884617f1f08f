/*
 * Callback through which DBHelperNumberRowsAsyncTask delivers its success flag and the row counts.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DBHelperNumberRowsAsyncTaskInterface {
	void onDBHelperNumberRowsAsyncTaskCompleted(boolean success, DBHelperNumberRows dbHelperNumberRows);
}
