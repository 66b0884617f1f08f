/*
 * Global-results variant of the hunting results screen. It marks itself as global before the base
 * onCreate runs, supplies the global results database helper and placeholder texts, and picks a
 * validator by cazaMenor. The non-cazaMenor validator sums four input fields into a fifth and
 * needs a species plus at least one positive count. The cazaMenor validator only needs a species
 * and a non-empty last field.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.weldarel.dianary.Activity.Utils.HuntingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.HuntingResultsValidation;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.R;

public class GlobalHuntingResultsActivity extends HuntingResultsActivityBase {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        isGlobalResults = true;
        super.onCreate(savedInstanceState);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);
    }

    @Override
    public HuntingResultsDBInterface getDB() {
        // Passes the application context, not the activity, to the helper's getInstance.
        return
                GlobalHuntingResultsDbHelper.getInstance(getApplicationContext());
    }

    @Override
    public String[] getPlaceholders() {
        return getResources().getStringArray(R.array.globalResultsPlaceholders);
    }

    @Override
    public HuntingResultsValidation getRValidation() {
        // cazaMenor is read on each call, so the returned validator matches its value at that
        // moment.
        if (!cazaMenor)
            return new HuntingResultsValidation() {
                @Override
                public void updateSum(EditText[] rHuntingMary, AutoCompleteTextView specieInput) {
                    // Reads every field except the last. Index 4 receives the total, so the code
                    // expects five fields with the four counts at indices 0 to 3.
                    String rData[] = new String[rHuntingMary.length - 1];
                    for (int i = 0; i < rHuntingMary.length - 1; i++) {
                        rData[i] = rHuntingMary[i].getText().toString();
                    }
                    for (int i = 0; i < rData.length; i++) {
                        // As soon as one count is positive, the total of fields 0 to 3 is written
                        // into field 4. For "2", "", "1", "0" the total is 3, because empty text
                        // counts as 0 through parseIntOr0.
                        if (!rData[i].equals("") && Numeros.parseIntOr0(rData[i]) > 0) {
                            rHuntingMary[4].setText(String.valueOf(
                                    Numeros.parseIntOr0(rData[0]) +
                                    Numeros.parseIntOr0(rData[1]) +
                                    Numeros.parseIntOr0(rData[2]) +
                                    Numeros.parseIntOr0(rData[3])
                            )); // totalResults
                            return;
                        }
                    }
                    // Reached only when no count is above zero, so the total field is cleared
                    // instead of showing 0.
                    rHuntingMary[4].setText("");
                }

                @Override
                public int validate(EditText[] rHuntingMary, AutoCompleteTextView specieInput) {
                    boolean areEmpty = true;
                    boolean areZero = true;
                    String rData[] = new String[rHuntingMary.length - 1];
                    for (int i = 0; i < rHuntingMary.length - 1; i++) {
                        rData[i] = rHuntingMary[i].getText().toString();
                    }

                    for (int i = 0; i < rData.length; i++) {
                        if (!rData[i].equals("") && Numeros.parseIntOr0(rData[i]) > 0) {
                            areZero = false;
                            break;
                        }
                    }

                    // The species is checked before the counts, so an empty species returns 1 even
                    // when all counts are zero.
                    if (specieInput.getText().toString().equals("")) {
                        areEmpty = true;
                    } else {
                        areEmpty = false;
                    }

                    // 0: valid, 1: specie missing, 2: no results above zero
                    if (areEmpty)
                        return 1;
                    else if (areZero)
                        return 2;
                    else
                        return 0;

                }
            };
        else
            return new HuntingResultsValidation() {
                @Override
                public void updateSum(EditText[] rHuntingMary, AutoCompleteTextView specieInput) {
                    // No total is computed in this mode.
                    return;
                }

                @Override
                public int validate(EditText[] rHuntingMary, AutoCompleteTextView specieInput) {
                    // Only the last field and the species text are checked. Any non-empty text
                    // passes, including "0".
                    String result = rHuntingMary[rHuntingMary.length - 1].getText().toString();
                    String specie = specieInput.getText().toString();

                    // 0: valid, 2: result or specie missing
                    if (result.equals("") || specie.equals("")) {
                        return 2;
                    } else return 0;
                }
            };
    }
}
