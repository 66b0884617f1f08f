package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.R;

/**
 * New checklist for an upcoming event without one ("EVENTOFUTUROID"): the template of the event's
 * type and subtype opened in ListaPreparativaActivity, where it is saved as the event's list.
 */
public class CreateChecklistActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_lista_preparativa_title));
        ChecklistActivity.abrirLista(this, ChecklistActivity.buscarEvento(this, getIntent().getLongExtra("EVENTOFUTUROID", 0)));
    }
}
