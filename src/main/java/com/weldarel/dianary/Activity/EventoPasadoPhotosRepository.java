/*
 * Supplies and deletes the photos shown for one past event on EventoPasadoPhotosActivity, reading
 * the activity's state through its static accessors. Photos come from temporary files saved for
 * the event and from stored files whose multimedia ids come from the event detail. Deleting an
 * uploaded photo calls the server first and updates the local row, id list, limit flag and adapter
 * only on success. Deleting a temporary photo only removes its local row.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

class EventoPasadoPhotosRepository implements PhotosRepository {

	/**
	 * Starts as the event detail's photo ids and shrinks as uploaded photos are deleted;
	 * getMultimediaIds returns the current array.
	 */
	public long[] multimediaIds;
	public final EventoPasadoPhotosActivity activity;

	public EventoPasadoPhotosRepository(EventoPasadoPhotosActivity activity1){
		this.activity = activity1;
		this.multimediaIds = EventoPasadoPhotosActivity.getDetalleEventoPasado(activity).getFotosEvento();
	}

	@Override
	public List<PhotoFileMobile> getAllPhotoFileMobiles() {
		List<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
		if (EventoPasadoPhotosActivity.getFileMobileTempDB(activity) != null) {
			if (EventoPasadoPhotosActivity.getCaceriaId(activity) != 0) {
				photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(EventoPasadoPhotosActivity.getFileMobileTempDB(activity).getFilesMobileTempByEventId(activity, true, 1L, EventoPasadoPhotosActivity.getCaceriaId(activity)));
			} else if (EventoPasadoPhotosActivity.getObservacionId(activity) != 0) {
				photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(EventoPasadoPhotosActivity.getFileMobileTempDB(activity).getFilesMobileTempByEventId(activity, true, 4L, EventoPasadoPhotosActivity.getObservacionId(activity)));
			} else if (EventoPasadoPhotosActivity.getOtroEventoId(activity) != 0) {
				photoFileMobiles = PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(EventoPasadoPhotosActivity.getFileMobileTempDB(activity).getFilesMobileTempByEventId(activity, true, 3L, EventoPasadoPhotosActivity.getOtroEventoId(activity)));
			}

			//Eliminamos los marcadores.
			for (int i = photoFileMobiles.size() - 1; i >= 0; i--) {

				// Walks from the end so that a removal does not shift the next element to check;
				// with markerId values [0, 5, 0], index 2 is kept, index 1 removed and index 0
				// kept.
				if (photoFileMobiles.get(i).getFileMobileTemp().getMarkerId() != 0) {
					photoFileMobiles.remove(i);
				}
			}
		}

		if (EventoPasadoPhotosActivity.getFileMobileDB(activity) != null) {
			// Stored files are appended after temporary ones, so temporary photos come first in
			// the list.
			photoFileMobiles.addAll(PhotoFileMobile.transformFileMobilesToPhotoMobiles(EventoPasadoPhotosActivity.getFileMobileDB(activity).getFileMobilesByMultimediaIds(activity, multimediaIds, true)));
		}
		return photoFileMobiles;
	}

	@Override
	public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {

		FileMobile fileMobile = photoFileMobile.getFileMobile();
		FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();

		// Only a file with a nonzero multimedia id, and only when the stored-file helper exists,
		// goes to the server; anything else is treated as temporary.
		if (fileMobile != null && fileMobile.getMultimediaId() != 0 && EventoPasadoPhotosActivity.getFileMobileDB(activity) != null) {
			// Fotos ya subidas: se borran en el servidor
			if (!activity.controlador.isOnlineAndServerUp(activity)) {
				// Offline or server down: nothing is deleted and the photo stays.
				Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
			} else {
				ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
				progressDialog.show();

				APIManager apiManager = activity.controlador.getApiManager();
				apiManager.deleteMultimedia(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), fileMobile.getMultimediaId(), new RespuestaGenericaCallback() {
					@Override
					public void onRespuesta(MensajeGenericoRespuesta respuestaVoid) {
						//Quitamos foto
						if (multimediaIds.length > 0) {
							// removeElement returns a new array without the first match, or an
							// unchanged copy if the id is absent; for example, [7, 9] minus 9
							// gives [7].
							multimediaIds = ArrayUtils.removeElement(multimediaIds, fileMobile.getMultimediaId());
						}
						EventoPasadoPhotosActivity.getFileMobileDB(activity).removeFileMobileByMultimediaId(activity, fileMobile.getMultimediaId());
						// After a deletion the limit flag is cleared, so AddPhotoClickListener
						// lets the user add again.
						activity.dataManager.setMultimediaLimitReached(activity, false);
						EventoPasadoPhotosActivity.getAdapterEventPhotos(activity).updateData();

						// Dismiss when the task is completed
						if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onError(Exception e) {
						Toasty.error(activity, R.string.toast_error_eliminando_foto, Toast.LENGTH_LONG).show();

						// Dismiss when the task is completed
						if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
							progressDialog.dismiss();
						}
					}
				});
			}
		} else {
			// Removing a temporary file touches only the local table; no server call is made.
			if (EventoPasadoPhotosActivity.getFileMobileTempDB(activity) != null && fileMobileTemp != null) {
				EventoPasadoPhotosActivity.getFileMobileTempDB(activity).removeFileMobileTempById(activity, fileMobileTemp.getFileMobileTempId());
			}
		}
	}

	@Override
	public long[] getMultimediaIds() {
		return multimediaIds;
	}
}
