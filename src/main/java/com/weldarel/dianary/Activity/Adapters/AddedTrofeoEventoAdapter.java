/*
 * Maps each saved TrofeoEventoJSON to a row titled with its subspecies and subtitled with its
 * alias, and sends deletes to TrofeoEventoActivity by trophy id.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.TrofeoEventoActivity;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;

import java.util.List;

/**
 * Trophies already saved for the event; the delete button removes one through the screen.
 */
public class AddedTrofeoEventoAdapter extends SimpleItemAdapter<TrofeoEventoJSON> {

    private final TrofeoEventoActivity activity;

    public AddedTrofeoEventoAdapter(TrofeoEventoActivity activity, List<TrofeoEventoJSON> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(TrofeoEventoJSON item) {
        // The subspecies text is shown as stored; no fallback is applied when it is null.
        return item.getSubespecieCinegetica();
    }

    @Override
    protected String subtitulo(TrofeoEventoJSON item) {
        return item.getAlias();
    }

    @Override
    protected Runnable borrar(TrofeoEventoJSON item) {
        // The deletion is delegated to the screen with the trophy's id.
        return () -> activity.deleteTrofeo(item.getTrofeoId());
    }
}
