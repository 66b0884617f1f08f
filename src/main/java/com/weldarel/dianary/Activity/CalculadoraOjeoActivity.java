package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

/**
 * Drive-hunt calculator for a hunt ("CACERIAID"): shots, pieces taken and number of drives, filled
 * from the ojeo's personal results stored so far; computes the effectiveness, shots per piece
 * and pieces per drive.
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
        // An ojeo keeps its personal results per drive (total shots, shots at game, hit, taken),
        // not in the results table.
        int[][] resultados = Controlador.getInstance().getDataManager().recuperarOjeoPersonalResults(this, caceriaId);
        if (resultados != null) {
            for (int[] v : resultados) {
                totalDisparos += v[0];
                totalAbatidas += v[3];
            }
        }
        disparos.setText(String.valueOf(totalDisparos));
        abatidas.setText(String.valueOf(totalAbatidas));
        ojeos.setText(String.valueOf(resultados != null ? resultados.length : 1));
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
