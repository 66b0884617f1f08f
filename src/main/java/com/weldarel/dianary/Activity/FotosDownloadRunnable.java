/*
 * Runs on the UI thread after the photo download ends. If the download failed, it shows an error
 * toast worded for the kind of event. In every case it then builds a PhotosRepositoryImpl over the
 * local FileMobile store, initialises the gallery with it and hides the progress bar.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class FotosDownloadRunnable implements Runnable {

    public final boolean completed;
    public final FotosDownloadListener listener;

    public FotosDownloadRunnable(FotosDownloadListener listener, boolean completed) {
        this.listener = listener;
        this.completed = completed;
    }

    @Override
    public void run() {
        // A failure still falls through to building the gallery, so any photos already stored
        // locally are shown. An event that is none of the three kinds gets no toast.
        if (!completed) {
            if (DetalleEventoPasadoActivity.isCaceria(listener.activity)) {
                Toasty.error(listener.activity, R.string.error_cant_fetch_photos_caceria, Toast.LENGTH_LONG).show();
            } else if (DetalleEventoPasadoActivity.isObservacion(listener.activity)) {
                Toasty.error(listener.activity, R.string.error_cant_fetch_photos_observacion, Toast.LENGTH_LONG).show();
            } else if (DetalleEventoPasadoActivity.isOtroEvento(listener.activity)) {
                Toasty.error(listener.activity, R.string.error_cant_fetch_photos_otro_evento, Toast.LENGTH_LONG).show();
            }
        }
        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(listener.activity);
        // The repository keeps this runnable so that later deletions can reach the activity and
        // the JSON through listener.
        PhotosRepositoryImpl photosRepository = new PhotosRepositoryImpl(this, fileMobileDbHelper);

        // The count is the length of the JSON id array (3 ids give 3), however many photos
        // actually downloaded.
        DetalleEventoPasadoActivity.initGalleryFrom(listener.activity, photosRepository, listener.json.getFotosEvento().length);

        listener.progressBar.setVisibility(View.GONE);
    }
}
