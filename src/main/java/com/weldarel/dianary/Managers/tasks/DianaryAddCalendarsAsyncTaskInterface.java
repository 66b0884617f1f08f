package com.weldarel.dianary.Managers.tasks;

public interface DianaryAddCalendarsAsyncTaskInterface {
	/**
	 * success reports whether the calendar task completed.
	 */
	void onDianaryAddCalendarsAsyncTaskCompleted(boolean success);
}
