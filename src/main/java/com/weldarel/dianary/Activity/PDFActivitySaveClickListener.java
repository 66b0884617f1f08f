/*
 * Save-button listener for PDFActivity, kept as a separate class. When media or camera permissions
 * are missing, it asks for the set that matches the API level. It uses PDFActivity's request code,
 * so that activity's onRequestPermissionsResult completes the save. Otherwise it saves at once
 * through the static helper.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class PDFActivitySaveClickListener extends CustomSafeClickListener {
    public final PDFActivity activity;

    public PDFActivitySaveClickListener(PDFActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override
    public void performClick(View v) {
        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(activity)) {
            // From API 34 it asks for partial and full image access; at 33, for images and camera;
            // below that, for external storage read and camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                Manifest.permission.READ_MEDIA_IMAGES,
                        },
                        PDFActivity.getCodigoPermisos());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.CAMERA,
                        },
                        PDFActivity.getCodigoPermisos());
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                        },
                        PDFActivity.getCodigoPermisos());
            }
        } else {
            PDFActivity.saveFileFromActivity(activity);
        }
    }
}
