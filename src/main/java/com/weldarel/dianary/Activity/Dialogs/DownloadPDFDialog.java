package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Modelo.FileMobile;

/**
 * Waiting dialog that downloads one document (a coto's hunting plan) and then closes, handing the
 * file to the listener. With no document id, or when the download fails, the listener gets null.
 */
public class DownloadPDFDialog extends Dialog {

    private final int layoutId;
    private final Long documentoId;
    private OnFinishDownloadPDFDialogListener listener;
    private boolean finished = false;

    public DownloadPDFDialog(Context context, int layoutId, Long documentoId) {
        super(context);
        this.layoutId = layoutId;
        this.documentoId = documentoId;
        setCancelable(false);
    }

    public void setOnFinishDownloadProductoDialogListener(OnFinishDownloadPDFDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        if (documentoId == null) {
            finish(null);
            return;
        }
        Controlador controlador = Controlador.getInstance();
        controlador.downloadDocumentacion(getContext(), controlador.getDataManager().recuperarPerfilCazador(getContext()).getCazadorId(), documentoId, true, new FicheroDocumentacionCallback() {
            @Override
            public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                finish(fileMobile);
            }

            @Override
            public void onError(Exception e) {
                finish(null);
            }
        });
    }

    /**
     * Closes the dialog and tells the listener, once.
     */
    private void finish(FileMobile file) {
        if (finished) {
            return;
        }
        finished = true;
        if (isShowing()) {
            dismiss();
        } else {
            // From onCreate the dialog is not showing yet: dismissed once show() has made it so.
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        }
        if (listener != null) {
            listener.onFinish(file);
        }
    }
}
