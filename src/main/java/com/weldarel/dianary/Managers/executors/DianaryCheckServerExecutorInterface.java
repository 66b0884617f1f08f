/*
 * Callback that receives a single success flag when a server check finishes.
 */
package com.weldarel.dianary.Managers.executors;

public interface DianaryCheckServerExecutorInterface {
    public void onDianaryCheckServerExecutorCompleted(boolean success);
}
