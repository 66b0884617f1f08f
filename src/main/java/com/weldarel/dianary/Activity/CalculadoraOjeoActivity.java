package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Drive-hunt calculator for a hunt ("CACERIAID"): shots, pieces taken and number of drives, filled
 * from the personal results stored so far; computes the effectiveness, shots per piece and pieces
 * per drive.
 */
public class CalculadoraOjeoActivity extends BaseActivity {

    private EditText disparos, abatidas, ojeos;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_calculadora_title));
        long caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        String[] etiquetas = getResources().getStringArray(R.array.personalResultsPlaceholders);
        int numero = InputType.TYPE_CLASS_NUMBER;
        disparos = SimpleForm.campo(this, 1, etiquetas[1], numero);
        abatidas = SimpleForm.campo(this, 2, etiquetas[4], numero);
        ojeos = SimpleForm.campo(this, 3, getString(R.string.ms_calculadora_ojeos), numero);

        int totalDisparos = 0, totalAbatidas = 0;
        ArrayList<HuntingResult> resultados = PersonalHuntingResultsDbHelper.getInstance(this).getHuntingResults(this, 1L, caceriaId);
        if (resultados != null) {
            for (HuntingResult r : resultados) {
                int[] v = r.getItems();
                if (v != null && v.length > 4) {
                    totalDisparos += v[1];
                    totalAbatidas += v[4];
                }
            }
        }
        disparos.setText(String.valueOf(totalDisparos));
        abatidas.setText(String.valueOf(totalAbatidas));
        ojeos.setText("1");
        SimpleForm.alGuardar(this, v -> calcular());
        calcular();
    }

    private void calcular() {
        float d = SimpleForm.numero(disparos), a = SimpleForm.numero(abatidas), o = SimpleForm.numero(ojeos);
        SimpleForm.info(this, getString(R.string.ms_calculadora_resultado,
                d > 0 ? Numeros.formatNumero(a * 100f / d, 1) : "-",
                a > 0 ? Numeros.formatNumero(d / a, 1) : "-",
                o > 0 ? Numeros.formatNumero(a / o, 1) : "-"));
    }
}
