/*
 * Handles the server reply to deleting one event photo. On success it drops the photo's
 * multimediaId from the repository's id list, removes its local FileMobile row, clears the
 * multimedia-limit flag and refreshes the photos adapter. On error it only shows a toast, so the
 * local state stays unchanged.
 */
package com.weldarel.dianary.Activity;

import android.widget.Toast;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import org.apache.commons.lang3.ArrayUtils;

class PhotoDeleteCallback implements RespuestaGenericaCallback {

    public final PhotosRepositoryImpl repository;
    public final FileMobile fileMobile;

    public PhotoDeleteCallback(PhotosRepositoryImpl repository, FileMobile fileMobile) {
        this.repository = repository;
        this.fileMobile = fileMobile;
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(repository.runnable.listener.activity, R.string.toast_error_eliminando_foto, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        if (repository.multimediaIds.length > 0) {
            // removeElement returns a new array without the first occurrence of the id; for
            // example, [4,7,9] without 7 gives [4,9]. Later getAllPhotoFileMobiles calls use the
            // shorter array.
            repository.multimediaIds = ArrayUtils.removeElement(repository.multimediaIds, fileMobile.getMultimediaId());
        }
        repository.helper.removeFileMobileByMultimediaId(repository.runnable.listener.activity, fileMobile.getMultimediaId());
        // The limit-reached flag is set to false after every successful deletion.
        repository.runnable.listener.activity.dataManager.setMultimediaLimitReached(repository.runnable.listener.activity, false);
        // The adapter refresh comes last, after the id list and the local rows already reflect the
        // deletion.
        DetalleEventoPasadoActivity.getPhotosAdapter(repository.runnable.listener.activity).updateData();
    }
}
