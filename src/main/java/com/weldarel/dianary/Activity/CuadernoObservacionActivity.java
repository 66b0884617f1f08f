/*
 * Activity for the sightings logbook. It supplies the database helper, the placeholders and a
 * validator to `CuadernoObservacionActivityBase`. The form works in one of two modes: piece counts
 * in `entities[0..7]` or bird counts in `entities[8..11]`, with `entities[12]` as the shared
 * total. A boolean flag chooses the mode for both summing and validating.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.SightingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.SightingResultsValidation;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.R;

/**
 * Everything except these hooks and the field setup comes from the base class.
 */
public class CuadernoObservacionActivity extends CuadernoObservacionActivityBase
{
    private final String TAG = "CuadernoObservacionActivity";

    @NonNull
    @Override
    public SightingResultsDBInterface getDB()
    {
        // The singleton is fetched with the application context, so no activity reference is held.
        return SightingResultsDbHelper.getInstance(getApplicationContext());
    }

    @NonNull
    @Override
    public String[] getPlaceholders()
    {
        return getResources().getStringArray(R.array.sightingResultsPlaceholders);
    }

    @NonNull
    @Override
    public SightingResultsValidation getRValidation()
    {
        // Each call builds a fresh validator; `entities` must have at least 13 fields.
        return new SightingResultsValidation()
        {
            @Override
            public void updateSum(EditText[] entities, AutoCompleteTextView autoEvents, boolean isPiezasColumn)
            {
                // Both modes write to `entities[12]`, so summing one mode overwrites the total
                // shown for the other.
                if (isPiezasColumn)
                {
                    final int piezasTM = SharedHelpers.parseIntOrZero(entities[0]);
                    final int piezas1Anio = SharedHelpers.parseIntOrZero(entities[1]);
                    final int piezas2Anio = SharedHelpers.parseIntOrZero(entities[2]);
                    final int piezas3Anio = SharedHelpers.parseIntOrZero(entities[3]);
                    final int piezasMas3Anio = SharedHelpers.parseIntOrZero(entities[4]);
                    final int piezasHembras = SharedHelpers.parseIntOrZero(entities[5]);
                    final int piezasMachos = SharedHelpers.parseIntOrZero(entities[6]);
                    final int piezasDesconocido = SharedHelpers.parseIntOrZero(entities[7]);

                    // For example, pieces read as 1, 0, 2, 0, 0, 1, 1 and 0 give a total of 5.
                    final int suma = piezasTM + piezas1Anio + piezas2Anio + piezas3Anio + piezasMas3Anio + piezasHembras + piezasMachos + piezasDesconocido;
                    entities[12].setText(String.valueOf(suma));
                }
                else
                {
                    // Bird mode ignores the piece fields and sums only `entities[8..11]`; for
                    // example, 2, 1, 0 and 0 give 3.
                    final int aviMacho = SharedHelpers.parseIntOrZero(entities[8]);
                    final int aviHembra = SharedHelpers.parseIntOrZero(entities[9]);
                    final int aviBandadaM = SharedHelpers.parseIntOrZero(entities[10]);
                    final int aviBandadaH = SharedHelpers.parseIntOrZero(entities[11]);

                    final int suma = aviMacho + aviHembra + aviBandadaM + aviBandadaH;
                    entities[12].setText(String.valueOf(suma));
                }
            }

            @Override
            public int validate(EditText[] entities, AutoCompleteTextView autoEvents, boolean isPiezas)
            {
                // Piece mode checks only `entities[0..7]`; unlike the claim form, the total in
                // `entities[12]` is not included.
                if (isPiezas)
                {
                    final boolean evento = !autoEvents.getText().toString().equals("");
                    boolean datosCorrectos = false;

                    String values[] = new String[8];

                    for (int i=0;i<values.length;i++)
                    {
                        values[i] = entities[i].getText().toString();
                    }

                    for (String v : values)
                    {
                        if (!v.equals("") && Numeros.parseIntOr0(v) > 0)
                        {
                            datosCorrectos = true;
                            break;
                        }
                    }

                    // As in bird mode, an empty event returns 1 before the data check, and valid
                    // data with an event returns 0.
                    if (!evento)
                    {
                        // no event selected
                        return 1;
                    }
                    else if (datosCorrectos)
                    {
                        return 0;
                    }

                    // no data entered
                    return 2;
                }
                else
                {
                    final boolean evento = !autoEvents.getText().toString().equals("");
                    boolean datosCorrectos = false;

                    String values[] = new String[4];

                    // The index shift `i - 8` maps `entities[8..11]` onto `values[0..3]`.
                    for (int i=8;i<12;i++)
                    {
                        values[i-8] = entities[i].getText().toString();
                    }

                    for (String v : values)
                    {
                        // As in pieza mode, a bird field passes only if it parses above 0.
                        if (!v.equals("") && Numeros.parseIntOr0(v) > 0)
                        {
                            datosCorrectos = true;
                        }
                    }

                    // Returns the same codes as piece mode, so the caller can handle both modes
                    // alike.
                    if (!evento)
                    {
                        // no event selected
                        return 1;
                    }
                    else if (datosCorrectos)
                    {
                        return 0;
                    }

                    // no data entered
                    return 2;
                }
            }
        };
    }


    /**
     * Final, and the inherited `controlador`, `dataManager`, `activity` and `perfilCazador` are
     * set only after the base `onCreate` has run.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
    }
}
