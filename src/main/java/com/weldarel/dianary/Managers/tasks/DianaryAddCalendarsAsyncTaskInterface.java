package com.weldarel.dianary.Managers.tasks;

public interface DianaryAddCalendarsAsyncTaskInterface {
	/**
	 * success reports whether the calendar task completed: true goes to
	 * onDianaryAddCalendarsAsyncTaskCompleted(String), false (no credentials, nothing created) to
	 * onDianaryAddCalendarsAsyncTaskWentWrongGoodAsCompleted(String).
	 */
	default void onDianaryAddCalendarsAsyncTaskCompleted(boolean success) {
		if (success) {
			onDianaryAddCalendarsAsyncTaskCompleted("");
		} else {
			onDianaryAddCalendarsAsyncTaskWentWrongGoodAsCompleted("");
		}
	}

	void onDianaryAddCalendarsAsyncTaskCompleted(String message);

	void onDianaryAddCalendarsAsyncTaskCompletedWithError(String message);

	void onDianaryAddCalendarsAsyncTaskWentWrongGoodAsCompleted(String message);
}
