/*
 * Turns each CuidadoAnimal into a row with a vet or animal title and a subtitle of state and start
 * date, and opens CuidadoAnimalOpcionesDialog with the item and its position when tapped.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.CuidadoAnimalesActivity;
import com.weldarel.dianary.Activity.Dialogs.CuidadoAnimalOpcionesDialog;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import java.util.List;

/**
 * Care records of an animal (vet, state, date); a tap opens CuidadoAnimalOpcionesDialog.
 */
public class CuidadoAnimalAdapter extends SimpleItemAdapter<CuidadoAnimal> {

    private final CuidadoAnimalesActivity activity;

    public CuidadoAnimalAdapter(CuidadoAnimalesActivity activity, List<CuidadoAnimal> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(CuidadoAnimal item) {
        // The vet name is used when non-null, otherwise the animal.
        return item.getVeterinario() != null ? item.getVeterinario() : item.getAnimal();
    }

    @Override
    protected String subtitulo(CuidadoAnimal item) {
        // A null state becomes "", so the subtitle never contains "null".
        String estado = item.getEstado() != null ? item.getEstado() : "";
        // With a date the subtitle reads "state - date", formatted by GlobalCustomUtil using the
        // activity. Without a date it is only the state, possibly empty, which leaves a leading "
        // - " when the state is missing but the date exists.
        return item.getFechaDesde() != null ? estado + " - " + GlobalCustomUtil.getDateFormat(activity, item.getFechaDesde()) : estado;
    }

    @Override
    protected Runnable abrir(CuidadoAnimal item, int position) {
        // The position is captured at bind time and handed to the dialog.
        return () -> new CuidadoAnimalOpcionesDialog(item, activity, position).show();
    }
}
