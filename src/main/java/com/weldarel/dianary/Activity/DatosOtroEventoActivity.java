/*
 * Loads or creates the record for this event, shows the group and participant count, and writes
 * both back in onBackPressed. The save button also calls onBackPressed, so both ways out save the
 * same way.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.R;

/**
 * General data of a planned (FUTURE_EVENT) or finished other event ("OTROEVENTOID"): group and
 * number of participants, kept in DatosOtroEventoDbHelper; saved when leaving or with the button.
 */
public class DatosOtroEventoActivity extends BaseActivity {

    private long otroEventoId;
    private DatosOtroEvento datosOtroEvento;
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    private EditText grupo, numParticipantes;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_datos_otro_evento_title));
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);

        datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(this);
        // Event type 3 is used for the lookup, the new record and the save.
        datosOtroEvento = datosOtroEventoDb.getDatosOtroEvento(this, 3L, otroEventoId);
        if (datosOtroEvento == null) {
            datosOtroEvento = new DatosOtroEvento(3L, otroEventoId);
        }
        grupo = SimpleForm.campo(this, 1, getString(R.string.ms_datos_grupo));
        numParticipantes = SimpleForm.campo(this, 2, getString(R.string.ms_datos_num_participantes), InputType.TYPE_CLASS_NUMBER);
        grupo.setText(datosOtroEvento.getGrupoCazador());
        // A count of zero or less is shown as an empty field.
        numParticipantes.setText(datosOtroEvento.getNumeroParticipantes() > 0 ? String.valueOf(datosOtroEvento.getNumeroParticipantes()) : "");
        SimpleForm.alGuardar(this, v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        datosOtroEvento.setTipoEventoId(3L);
        datosOtroEvento.setEventoId(otroEventoId);
        // A changed group name clears the stored group id to 0, so an old id is never kept with a
        // new name, while an unchanged name keeps its id. A null stored name always counts as
        // changed.
        if (!SimpleForm.texto(grupo).equals(datosOtroEvento.getGrupoCazador())) {
            datosOtroEvento.setGrupoCazador(SimpleForm.texto(grupo));
            datosOtroEvento.setGrupoCazadorId(0);
        }
        datosOtroEvento.setNumeroParticipantes((int) SimpleForm.numero(numParticipantes));
        // The record is saved before the screen closes.
        datosOtroEventoDb.saveDatosOtroEvento(this, datosOtroEvento);
        super.onBackPressed();
    }
}
