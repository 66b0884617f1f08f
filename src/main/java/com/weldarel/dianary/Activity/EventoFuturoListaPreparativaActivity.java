package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.R;

/**
 * Checklist of a planned event, from its options dialog ("LISTAPREPARATIVAID"): finds the event
 * that owns the list and opens the list as ChecklistActivity does.
 */
public class EventoFuturoListaPreparativaActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_lista_preparativa_title));
        long listaPreparativaId = getIntent().getLongExtra("LISTAPREPARATIVAID", 0);
        EventoFuturo evento = null;
        for (EventoFuturo e : EventoCustomUtil.recuperarEventosFuturosCache(this, dataManager)) {
            if (listaPreparativaId != 0 && e.getListaPreparativaId() == listaPreparativaId) {
                evento = e;
                break;
            }
        }
        ChecklistActivity.abrirLista(this, evento);
    }
}
