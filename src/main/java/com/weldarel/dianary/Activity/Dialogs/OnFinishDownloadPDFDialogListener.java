package com.weldarel.dianary.Activity.Dialogs;

import com.weldarel.dianary.Managers.Modelo.FileMobile;

/**
 * Told when DownloadPDFDialog ends: with the downloaded file, or null when there is none.
 */
public interface OnFinishDownloadPDFDialogListener {

    void onFinish(FileMobile file);
}
