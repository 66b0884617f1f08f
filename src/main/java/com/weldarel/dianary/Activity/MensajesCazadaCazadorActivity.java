package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Messages with the friend with the hunter id in "piramyd_intent_param_cazador_amigo_id": when the
 * friend accepts messages ("dialog-amigo-puede-enviar-mensajes") it opens the conversations screen
 * on the chat with that friend (which then opens the chat itself), else it says so.
 */
public class MensajesCazadaCazadorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_mensajes_title));
        long amigoCazadorId = getIntent().getLongExtra("piramyd_intent_param_cazador_amigo_id", 0);
        if (!getIntent().getBooleanExtra("dialog-amigo-puede-enviar-mensajes", false) || amigoCazadorId == 0) {
            ((TextView) findViewById(R.id.txt_form_info)).setText(R.string.AmigosOpcionesDialog_errorMensajes);
            return;
        }
        AmigoCazador amigo = null;
        List<AmigoCazador> amigos = dataManager.recuperarAmigosCazador(this);
        if (amigos != null) {
            for (AmigoCazador a : amigos) {
                if (a.getAmigoCazadorId() == amigoCazadorId) amigo = a;
            }
        }
        Intent intent = new Intent(this, ConversacionesActivity.class);
        intent.putExtra(MensajesActivity.MENSAJE_RECEPTOR_ID, amigoCazadorId);
        intent.putExtra(MensajesActivity.MENSAJE_AMIGO_CAZADOR, amigo);
        startActivity(intent);
        finish();
    }
}
