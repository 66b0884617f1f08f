/*
 * Backs the past-event photo gallery. It holds the event's multimedia ids, starting from the
 * downloaded JSON, and reads the matching FileMobile rows from the local helper. It sends
 * deletions to the API with a PhotoDeleteCallback, which shrinks the id list when a deletion
 * succeeds.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.FileMobile;

import java.util.List;

class PhotosRepositoryImpl implements PhotosRepository {
    public final FotosDownloadRunnable runnable;
    public final FileMobileDbHelper helper;
    /**
     * This field is not final because PhotoDeleteCallback replaces it with a shorter array after
     * each successful deletion.
     */
    public long[] multimediaIds;

    public PhotosRepositoryImpl(FotosDownloadRunnable runnable, FileMobileDbHelper helper) {
        this.runnable = runnable;
        this.helper = helper;
        multimediaIds = runnable.listener.json.getFotosEvento();
    }

    @Override
    public long[] getMultimediaIds() {
        return multimediaIds;
    }

    @Override
    public void deletePhotoFileMobile(final PhotoFileMobile photoFileMobile) {
        FileMobile fileMobile = photoFileMobile.getFileMobile();
        // Nothing is sent when the photo has no FileMobile, its multimediaId is 0, or there is no
        // helper.
        if (fileMobile != null && fileMobile.getMultimediaId() != 0 && helper != null) {
            // The request is made for the current hunter's cazadorId, and PhotoDeleteCallback
            // applies the local changes only after the server answers.
            runnable.listener.activity.controlador.getApiManager().deleteMultimedia(runnable.listener.activity, runnable.listener.activity.controlador.getDataManager().recuperarPerfilCazador(runnable.listener.activity).getCazadorId(), fileMobile.getMultimediaId(), new PhotoDeleteCallback(this, fileMobile));
        }
    }

    @Override
    public List<PhotoFileMobile> getAllPhotoFileMobiles() {
        // Without a helper this returns null rather than an empty list, so callers have to handle
        // null.
        if (helper != null) {
            return PhotoFileMobile.transformFileMobilesToPhotoMobiles(helper.getFileMobilesByMultimediaIds(runnable.listener.activity, multimediaIds, true));
        } else {
            return null;
        }
    }
}
