/*
 * Activity for the small-game claim logbook. It supplies the database helper, the placeholder
 * strings and the rules for summing and validating the entry form to
 * `CuadernoCazaMenorReclamoActivityBase`. The validator writes the total of the first four number
 * fields into a fifth field and reports whether an event and at least one positive amount were
 * given.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.CazaMenorReclamoResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.CazaMenorReclamoResultsValidation;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.R;

/**
 * All screen behavior not overridden here comes from the base class.
 */
public class CuadernoCazaMenorReclamoActivity extends CuadernoCazaMenorReclamoActivityBase
{
    private final String TAG = "CuadernoCazaMenorReclamoActivity";

    @NonNull
    @Override
    public CazaMenorReclamoResultsDBInterface getDB()
    {
        // Uses the application context, so the helper does not hold a reference to this activity.
        return CazaMenorReclamoResultsDbHelper.getInstance(getApplicationContext());
    }

    @NonNull
    @Override
    public String[] getPlaceholders()
    {
        return getResources().getStringArray(R.array.cazaMenorReclamoResultsPlaceholders);
    }

    @NonNull
    @Override
    public CazaMenorReclamoResultsValidation getRValidation()
    {
        // A new validator object is created on every call.
        return new CazaMenorReclamoResultsValidation()
        {
            @Override
            public void updateSum(EditText[] entities, AutoCompleteTextView autoEvents)
            {
                // Reads `entities[0..3]` as the four amounts; the array must hold at least five
                // fields. For example, amounts 2, 0, 0 and 1 put 3 in `entities[4]`.
                final int reclamo0 = SharedHelpers.parseIntOrZero(entities[0]);
                final int reclamo1 = SharedHelpers.parseIntOrZero(entities[1]);
                final int reclamo2 = SharedHelpers.parseIntOrZero(entities[2]);
                final int reclamo3 = SharedHelpers.parseIntOrZero(entities[3]);
                final int suma = reclamo0 + reclamo1 + reclamo2 + reclamo3;
                entities[4].setText(String.valueOf(suma));
            }

            @Override
            public int validate(EditText[] entities, AutoCompleteTextView autoEvents)
            {
                // An event counts as given only when the text is non-empty.
                final boolean evento = !autoEvents.getText().toString().equals("");
                boolean datosCorrectos = false;

                String values[] = new String[5];

                // Includes `entities[4]`, the total field, so a positive total alone also
                // satisfies the amount check.
                for (int i=0;i<values.length;i++)
                {
                    values[i] = entities[i].getText().toString();
                }

                for (String v : values)
                {
                    // A field counts only if `Numeros.parseIntOr0` returns above 0; the loop stops
                    // at the first such field.
                    if (!v.equals("") && Numeros.parseIntOr0(v) > 0)
                    {
                        datosCorrectos = true;
                        break;
                    }
                }

                // The missing-event result (1) takes priority over the missing-amount result (2),
                // even when amounts are valid.
                if (!evento)
                {
                    // no event selected
                    return 1;
                }
                else if (datosCorrectos)
                {
                    return 0;
                }

                // no positive amount entered
                return 2;
            }
        };
    }


    /**
     * Final, so subclasses cannot override it; the inherited fields are assigned only after
     * `super.onCreate` returns, so code inside that call cannot rely on them.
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
