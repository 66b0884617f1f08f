/*
 * A DialogFragment explaining preparation checklists. Cancel only closes it, and create starts
 * CreateChecklistActivity with the event id. The id travels in the fragment's arguments bundle,
 * which Android restores when the fragment is recreated. The Context given through setFragment is
 * a plain field that is not restored.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldarel.dianary.Activity.CreateChecklistActivity;
import com.weldarel.dianary.R;

/**
 * Shown from the planned-event options when the event has no checklist yet: explains it and
 * offers to create one from the template (CreateChecklistActivity).
 */
public class ListaPreparativaInfoDialog extends DialogFragment {

    private static final String EVENTO_FUTURO_ID = "eventoFuturoId";
    /**
     * Optional context set through setFragment. It is null after the fragment is recreated, and
     * onCreateDialog then falls back to requireContext().
     */
    private Context context;

    public static ListaPreparativaInfoDialog newInstance(long eventoFuturoId) {
        ListaPreparativaInfoDialog dialog = new ListaPreparativaInfoDialog();
        Bundle args = new Bundle();
        args.putLong(EVENTO_FUTURO_ID, eventoFuturoId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setFragment(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context ctx = context != null ? context : requireContext();
        // requireArguments throws if the fragment was built without newInstance, so that factory
        // is the expected way to create it.
        final long eventoFuturoId = requireArguments().getLong(EVENTO_FUTURO_ID);
        return new AlertDialog.Builder(ctx)
                .setTitle(R.string.ms_lista_preparativa_title)
                .setMessage(R.string.ms_lista_preparativa_info)
                .setNegativeButton(R.string.dialog_cancelar, null)
                .setPositiveButton(R.string.ms_lista_preparativa_crear, (d, w) -> {
                    Intent intent = new Intent(ctx, CreateChecklistActivity.class);
                    // The id goes under the literal key "EVENTOFUTUROID". The receiving activity
                    // has to read that same key.
                    intent.putExtra("EVENTOFUTUROID", eventoFuturoId);
                    ctx.startActivity(intent);
                })
                .create();
    }
}
