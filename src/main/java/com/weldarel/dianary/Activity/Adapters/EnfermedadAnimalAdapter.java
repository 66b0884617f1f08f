/*
 * Lists an animal's diseases in the shared single-line row, with the disease name as the title,
 * and opens that disease's options dialog, along with its position, when a row is tapped.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.Dialogs.EnfermedadAnimalOpcionesDialog;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Diseases of an animal (active or not); a tap opens EnfermedadAnimalOpcionesDialog.
 */
public class EnfermedadAnimalAdapter extends SimpleItemAdapter<EnfermedadAnimal> {

    private final EnfermedadesAnimalesActivity activity;

    public EnfermedadAnimalAdapter(EnfermedadesAnimalesActivity activity, List<EnfermedadAnimal> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(EnfermedadAnimal item) {
        return item.getEnfermedad();
    }

    @Override
    protected String subtitulo(EnfermedadAnimal item) {
        // A getActiva() value of 1 picks the active text and any other value picks the not-active
        // one. The disease name, or "-" when it is blank, is passed as the format argument.
        return activity.getString(item.getActiva() == 1 ? R.string.DetalleanimalActivity_enfermedad_activa : R.string.DetalleanimalActivity_enfermedad_no_activa, TextoUtil.isTextoValido(item.getEnfermedad()) ? item.getEnfermedad() : "-");
    }

    @Override
    protected Runnable abrir(EnfermedadAnimal item, int position) {
        // The position is the one from bind time, handed on to the dialog.
        return () -> new EnfermedadAnimalOpcionesDialog(item, activity, position).show();
    }
}
