/*
 * Callback that reports whether a server check found the server up.
 */
package com.weldarel.dianary.Managers.tasks;

public interface DianaryCheckServerAsyncTaskInterface {
	void onDianaryCheckServerAsyncTaskCompleted(final boolean serverUp);
}
