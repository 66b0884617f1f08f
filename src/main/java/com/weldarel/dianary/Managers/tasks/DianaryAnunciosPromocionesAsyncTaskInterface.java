/*
 * Receives the result of the ad refresh; lastSyncAnuncios holds the new sync time on success and
 * null otherwise.
 */
package com.weldarel.dianary.Managers.tasks;

import java.util.Date;

public interface DianaryAnunciosPromocionesAsyncTaskInterface {
	void onDianaryAnunciosPromocionesAsyncTaskCompleted(boolean success, Date lastSyncAnuncios);
}
