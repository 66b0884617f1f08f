/*
 * Supplies the personal variant of the hunting-results form to HuntingResultsActivityBase: the
 * personal results database, its field placeholders, and a validator. The validator fills in a
 * computed total and rejects inconsistent counts with numbered codes. The base class drives the
 * screen and calls these hooks.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.weldarel.dianary.Activity.Utils.HuntingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.HuntingResultsValidation;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.R;

public class PersonalHuntingResultsActivity extends HuntingResultsActivityBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds the personal value while the base
        // class's onCreate runs.
        isGlobalResults = false;
        super.onCreate(savedInstanceState);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
    }

    @Override
    public HuntingResultsDBInterface getDB() {
        return PersonalHuntingResultsDbHelper.getInstance(getApplicationContext());
    }

    @Override
    public String[] getPlaceholders() {
        return getResources().getStringArray(R.array.personalResultsPlaceholders);
    }

    @Override
    public HuntingResultsValidation getRValidation() {
        return new HuntingResultsValidation() {
            @Override
            public void updateSum(EditText[] fields, AutoCompleteTextView cazaSelector) {
                int batidas = Numeros.parseIntOr0(fields[2].getText().toString());
                int realceles = Numeros.parseIntOr0(fields[3].getText().toString());
                int abatidas = batidas + realceles;

                fields[4].setText(String.valueOf(abatidas));
            }

            // Returns 0 when valid. It returns 1 when no hunt is selected, which is checked first,
            // and 3 when field 0 is empty or zero. It returns 4 when field 0 is below field 1, and
            // 5 when field 1 is below fields 2 plus 3. Example: 10, 8, 3, 4 gives 0, while 10, 6,
            // 3, 4 gives 5.
            @Override
            public int validate(EditText[] fields, AutoCompleteTextView cazaSelector) {

                boolean isSelectedHunting = !cazaSelector.getText().toString().equals("");

                String[] fieldsString = new String[fields.length];
                boolean counterNotDefault = true;

                for (int i = 0; i < fields.length; i++) {
                    fieldsString[i] = fields[i].getText().toString();
                }

                if (fieldsString[0].equals("") || Numeros.parseIntOr0(fieldsString[0]) == 0) {
                    counterNotDefault = false;
                }

                if (!isSelectedHunting) return 1;

                if (counterNotDefault) {
                    int[] fieldValues = new int[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        fieldValues[i] = Numeros.parseIntOr0(fieldsString[i]);
                    }

                    //primer campo(contador) sea mayor que segundo (disparos)
                    if (fieldValues[0] >= fieldValues[1]) {
                        //disparos sean mayor que abatidas (batidas+realeces)
                        if (fieldValues[1] >= fieldValues[2] + fieldValues[3]) {
                            return 0;
                        } else {
                            return 5;
                        }
                    } else {
                        return 4;
                    }
                } else {
                    return 3;
                }
            }
        };
    }

}
