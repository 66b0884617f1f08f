/*
 * Maps each DetalleMunicion to a row with a name and a shots-over-recovered count, and sends
 * deletes to MunicionEfectividadEventoActivity by ammunition id.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.MunicionEfectividadEventoActivity;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;

import java.util.List;

/**
 * Ammunition used in the event (shots / recovered); the delete button removes one through the screen.
 */
public class AddedMunicionUsadaEventoAdapter extends SimpleItemAdapter<DetalleMunicion> {

    private final MunicionEfectividadEventoActivity activity;

    public AddedMunicionUsadaEventoAdapter(MunicionEfectividadEventoActivity activity, List<DetalleMunicion> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(DetalleMunicion item) {
        // Falls back to the brand only when the name is null; an empty name is still shown as it
        // is.
        return item.getNombreMunicion() != null ? item.getNombreMunicion() : item.getMarca();
    }

    @Override
    protected String subtitulo(DetalleMunicion item) {
        // Integer concatenation: 12 shots with 3 recovered shows as "12 / 3".
        return item.getNumeroTiros() + " / " + item.getNumeroRecuperados();
    }

    @Override
    protected Runnable borrar(DetalleMunicion item) {
        // The deletion is done by the screen; this adapter only builds the action.
        return () -> activity.deleteMunicion(item.getMunicionId());
    }
}
