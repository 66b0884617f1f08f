/*
 * Shows hunt results for a set of drives, with one read-only field per participant, one per drive
 * and two totals. onCreateView reads the participant list, the drive count and the hunted species
 * from the host OjeoActivity and builds the fields. setData later fills them from a
 * participant-by-drive count matrix. The two field lists are the state shared between the two
 * methods, so setData works only after the view has been created.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ResultsOjeoFragment extends BaseFragment {
    public static String INDEX = "index";

    private LinearLayout competitorsLayout;
    private LinearLayout ojeosLayout;

    /**
     * Index i matches participant i in the list from OjeoActivity and row i of the matrix passed
     * to setData.
     */
    private ArrayList<EditText> competitorResults;
    private ArrayList<EditText> ojeoResults;
    private String huntedSubespecie;
    private EditText ETTotalOjeo;
    private EditText ETTotalHunter;
    private final String TAG = "ResultsOjeoFragment";
    private OjeoActivity parent;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_pantalla_ojeo_results, container, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
        perfil = dataManager.recuperarPerfilCazador(context);
        parent = (OjeoActivity) getActivity();
        // Lower-cased once here and appended after the count in both total fields by setData.
        huntedSubespecie = parent.getNameOfHuntedSpecie().toLowerCase();
        ETTotalOjeo = rootView.findViewById(R.id.edittext_total_ojeo);
        ETTotalHunter = rootView.findViewById(R.id.edittext_total_hunter);
        competitorsLayout = rootView.findViewById(R.id.lay_participantes);
        ojeosLayout = rootView.findViewById(R.id.lay_ojeos);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        competitorResults = new ArrayList<>();
        ojeoResults = new ArrayList<>();

        List<AmigoCazador> participants = parent.getAmigosCazador();
        int numberOfOjeos = parent.getNumberOfOjeos();
        // Each participant gets a disabled field wrapped in a hint layout labelled with the
        // participant's toString, and it is inserted at position i of the participants layout.
        for (int i = 0; i < participants.size(); i++) {
            EditText et = generateET();
            competitorResults.add(et);
            TextInputLayout til = generateETHint(et);
            til.setHint(participants.get(i).toString());
            addCompetitor(til, i);
        }
        for (int i = 0; i < numberOfOjeos; i++) {
            EditText et = generateET();
            ojeoResults.add(et);
            TextInputLayout til = generateETHint(et);
            // Drive labels count from 1, so drive index 0 shows as drive 1.
            til.setHint(getString(R.string.ojeo_drive, i+1));
            addOjeo(til, i);
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
    }

    private EditText generateET() {
        // Inflated with no parent so it can be added to the hint layout, and disabled so the
        // results are shown but cannot be edited.
        EditText ret = (EditText) LayoutInflater.from(parent).inflate(R.layout.layout_competitor_edittext, null);
        ret.setEnabled(false);
        return ret;
    }

    private TextInputLayout generateETHint(EditText et) {
        TextInputLayout layout = (TextInputLayout) LayoutInflater.from(parent)
                .inflate(R.layout.layout_competitor_hint, null);
        layout.addView(et);
        return layout;
    }

    private void addCompetitor(TextInputLayout til, int where) {
        competitorsLayout.addView(til, where);
    }

    private void addOjeo(TextInputLayout til, int where) {
        ojeosLayout.addView(til, where);
    }

    /**
     * results[i][j] holds the count for participant i in drive j, so it needs at least one row per
     * participant and one column per drive, or an index exception is thrown. Each participant
     * field gets its row sum and each drive field gets its column sum, both with a percentage of
     * totalitems.
     */
    public void setData(int totalitems, int[][] results) {
        // A zero or negative total shows a dash in both total fields instead of a count.
        if (totalitems > 0) {
            ETTotalOjeo.setText(totalitems + " " + huntedSubespecie);
            ETTotalHunter.setText(totalitems + " " + huntedSubespecie);
        }
        else {
            ETTotalOjeo.setText("-");
            ETTotalHunter.setText("-");
        }

        for (int i = 0; i < competitorResults.size(); i++) {
            int aux = 0;
            for (int j = 0; j < ojeoResults.size(); j++) {
                aux += results[i][j];
            }
            // The percentage is rounded after float division. With totalitems 8 and a row of 2 and
            // 1, aux is 3, and 3/8*100 = 37.5, which rounds to 38.
            competitorResults.get(i).setText(getString(R.string.ojeo_result_template, aux+"", Math.round((float) aux / totalitems * 100)));
        }

        for (int j = 0; j < ojeoResults.size(); j++) {
            int aux = 0;
            for (int i = 0; i < competitorResults.size(); i++) {
                aux += results[i][j];
            }
            // Same computation as above, but summed down a column, so each drive shows the total
            // taken across all participants.
            ojeoResults.get(j).setText(getString(R.string.ojeo_result_template, aux+ "", Math.round((float) aux / totalitems * 100)));
        }
    }

}
