/*
 * Builds a one-button AlertDialog inside a DialogFragment. The kind passed to newInstance is
 * stored as an int argument under TIPO, while the host activity and context are kept in plain
 * fields. When both fields are null, onCreateDialog falls back to the fragment's own context.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldarel.dianary.R;

/**
 * Information dialog whose title and message depend on its kind (a DialogTipos value); its only
 * button closes it.
 */
public class ConfirmDynamicDialog extends DialogFragment {

    private static final String TIPO = "TIPO";

    private Context hostContext;
    private Activity hostActivity;

    public static ConfirmDynamicDialog newInstance(Activity activity, int tipo) {
        ConfirmDynamicDialog dialog = new ConfirmDynamicDialog();
        Bundle args = new Bundle();
        args.putInt(TIPO, tipo);
        dialog.setArguments(args);
        dialog.hostActivity = activity;
        return dialog;
    }

    /**
     * Replaces both host references; the context is used only when the activity is null.
     */
    public void setFragment(Context context, Activity activity) {
        this.hostContext = context;
        this.hostActivity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Priority is the activity, then the context, then requireContext().
        Context context = hostActivity != null ? hostActivity : hostContext != null ? hostContext : requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        // Only CAZADOR_CON_REGION sets a title and message. Any other kind yields a dialog with
        // only the accept button.
        if (requireArguments().getInt(TIPO) == DialogTipos.CAZADOR_CON_REGION) {
            builder.setTitle(R.string.dialog_cazador_con_region_titulo)
                    .setMessage(R.string.dialog_cazador_con_region_mensaje);
        }
        // A null listener leaves the button's default behaviour, which simply closes the dialog.
        builder.setPositiveButton(R.string.dialog_aceptar, null);
        return builder.create();
    }
}
