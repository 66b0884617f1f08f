/*
 * Handles taps on the add-photo button of EventoPasadoPhotosActivity. When the multimedia limit is
 * not reached, it asks for media permissions or, if they are already held, opens the document
 * provider dialog; otherwise it shows an error toast.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AddPhotoClickListener extends CustomSafeClickListener {
    public final EventoPasadoPhotosActivity activity;

    public AddPhotoClickListener(EventoPasadoPhotosActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void performClick(View v) {
        // The limit check comes first, so no permission prompt appears once the data manager
        // reports the limit reached.
        if (!activity.dataManager.getMultimediaLimitReached(activity)) {
            if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(activity)) {
                EventoPasadoPhotosActivity.requestMediaPermissions(activity);
            } else {
                new SelectDocumentProviderDialog(activity).show();
            }
        } else {
            Toasty.error(activity, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
        }
    }
}
