package com.weldarel.dianary.Activity.Fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.AmigoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.InputOjeoDataActivity;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class OjeoParticipantesDataFragment extends BaseFragment {

    /*
        This competitorsLayout contains layouts for the competitors and their hints. This way the hint doesn't dispapear when the user writes a name.
     */
    private LinearLayout competitorsLayout;
    /**
     * The TAG for this Fragment
     */
    private final String TAG = "OjeoParticipantesDataFragment";

    //Number of competitor fields currently shown
    private int competitors = 0;

    //Index of the der competitor field
    private int numberOfSorteo = 0;

    //This is the List of all the competitor fields added to the layout
    private ArrayList<DelayAutoCompleteTextView> ETCompetitors = new ArrayList<>();

    private ArrayList<TextInputLayout> ETCompetitorsHints = new ArrayList<>();

    //This list caches all AmigoCazador locally stored
    private List<AmigoCazador> listAmigosCacheados;

    //Reference to the parent activity
    private InputOjeoDataActivity parent;

    private void addCompetitor(TextInputLayout competitorHint){
        competitorsLayout.addView(competitorHint);
    }

    private DelayAutoCompleteTextView generateETCompetitor(){
        // Inflated with a null root because the view is later placed inside a TextInputLayout, not
        // directly in the fragment layout.
        DelayAutoCompleteTextView newCompetitor = (DelayAutoCompleteTextView)LayoutInflater.from(parent).inflate(R.layout.layout_competitor_delayautocomplete, null);

        ProgressBar loading = (ProgressBar)LayoutInflater.from(parent).inflate(R.layout.layout_competitor_loading_indicator, null);
        AmigoAutoCompleteAdapter adapter = new AmigoAutoCompleteAdapter(this.getContext(), true, true);
        newCompetitor.setAdapter(adapter);
        newCompetitor.setLoadingIndicator(loading);
        // A threshold of 1 makes suggestions start after the first typed character.
        newCompetitor.setThreshold(1);
        newCompetitor.setValidator(adapter.getValidator());

        return newCompetitor;
    }

    private TextInputLayout generateETCompetitorHint(EditText competitor){
        TextInputLayout competitorHint = (TextInputLayout)LayoutInflater.from(parent).inflate(R.layout.layout_competitor_hint, null);
        competitorHint.addView(competitor);
        return competitorHint;
    }

    private void removeCompetitor(TextInputLayout competitorHint){
        competitorsLayout.removeView(competitorHint);
    }

    /**
     * Hints are renumbered from 1 after every change so numbering stays continuous after fields
     * are added or removed.
     */
    private void updatePlaceholders(){
        for (int i=0; i < ETCompetitorsHints.size(); i++) {
            TextInputLayout competitorHint = ETCompetitorsHints.get(i);
            competitorHint.setHint(parent.getResources().getString(R.string.edittext_participante_placeholder, i + 1));
        }
    }

    /**
     * Returns false as soon as any field holds empty text; whitespace-only text still counts as
     * filled, and no fields at all counts as valid.
     */
    public boolean allValid() {
        // Without competitor fields there is nothing to validate
        if(ETCompetitors == null || ETCompetitors.isEmpty()){
            return true;
        }

        // Validate each competitor
        for(DelayAutoCompleteTextView competitor : ETCompetitors){
            if(competitor.getText().toString().equals("")){
                return false;
            }
        }

        return true;
    }

    public ArrayList<AmigoCazador> getAmigosCazador(){
        ArrayList<AmigoCazador> amigoCazadores = new ArrayList<>();

        if(ETCompetitors == null || ETCompetitors.isEmpty()) {
            return amigoCazadores;
        }

        for(DelayAutoCompleteTextView competitor : ETCompetitors){

            // A typed name counts as an existing friend only on an exact, case-sensitive match
            // with getNombreCompleto; the first match in the cached list wins.
            boolean exist = false;
            // Checks if AmigoCazador exists in local database
            if(listAmigosCacheados != null && !listAmigosCacheados.isEmpty()){
                for(AmigoCazador current: listAmigosCacheados) {
                    if(current.getNombreCompleto().equals(competitor.getText().toString())){
                        amigoCazadores.add(current);
                        exist = true;
                        break;
                    }
                }
            }
            //If data in the competitor EditText is not a pre-existing AmigoCazador
            if(!exist){
                AmigoCazador newAmigoCazador = new AmigoCazador();
                // Names with no cached match become new AmigoCazador entries with id 0; the
                // returned list keeps the same order as the fields.
                newAmigoCazador.setAmigoId(0);
                newAmigoCazador.setNombreCompleto(competitor.getText().toString());
                amigoCazadores.add(newAmigoCazador);
            }
        }

        return amigoCazadores;
    }

    /*
     * This function returns the view of the fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ojeo_participantes_data, container, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        listAmigosCacheados = dataManager.recuperarAmigosCazador(context);
        competitorsLayout = view.findViewById(R.id.lay_participantes);
        // parent is used by every helper that inflates fields, so setData must only be called
        // after onCreateView has run.
        parent = ((InputOjeoDataActivity) getActivity());

        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
    }

    //Creates or updates the competitor fields
    public void setData(int numberCompetitors, int numberSorteo, boolean noDer,boolean isEditing){
        //First time this function is called all competitors have to be added to the layout
        if(competitors == 0){
            competitors = numberCompetitors;
            if(!noDer) {
                // numberSorteo is 1-based and numberOfSorteo is a 0-based index, e.g. a
                // numberSorteo of 3 selects the third field at index 2; with noDer the stored
                // index keeps its previous value.
                numberOfSorteo = numberSorteo - 1;
            }
            for(int competitor = 0; competitor < competitors; competitor++){
                //Generating the EditText for the competitor
                ETCompetitors.add(generateETCompetitor());
                //Generating the TextInputLayout (hint component for EditText) so it has persistent hint
                ETCompetitorsHints.add(generateETCompetitorHint(ETCompetitors.get(competitor)));
                addCompetitor(ETCompetitorsHints.get(competitor));
            }

            if(!noDer && !isEditing) {
                ETCompetitors.get(numberOfSorteo).setEnabled(false);
                //Disabling autocompletition in der EditText
                ETCompetitors.get(numberOfSorteo).setAdapter(null);
                //setting der name on its editText

                PerfilCazador cazador = Controlador.getInstance().getDataManager().recuperarPerfilCazador(parent);
                // The name is built from the first name plus middle and last names only when
                // TextoUtil accepts them, so a missing middle name gives "First Last" without a
                // double space.
                String fullName = cazador.getFirstName();
                if (TextoUtil.isTextoValido(cazador.getMiddleName())) {
                    fullName += " " + cazador.getMiddleName();
                }
                if (TextoUtil.isTextoValido(cazador.getLastName())) {
                    fullName += " " + cazador.getLastName();
                }
                ETCompetitors.get(numberOfSorteo).setText(fullName);
            }

            //The last competitor field triggers the event
            ETCompetitors.get(ETCompetitors.size() - 1).setImeOptions(EditorInfo.IME_ACTION_SEND);
            ETCompetitors.get(ETCompetitors.size() - 1).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {

                        //Start the event in the parent activity
                        parent.startEvent();
                    }
                    // The editor action is always reported as handled, so other actions on the
                    // last field are consumed as well.
                    return true;
                }
            });

        }

        else{
            //Added to number of competitors:
            if(numberCompetitors > competitors){
                // The old last field loses its SEND action before new fields are appended, so only
                // the field that ends up last triggers the event; its listener is removed and the
                // keyboard now offers NEXT.
                ETCompetitors.get(ETCompetitors.size() - 1).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                ETCompetitors.get(ETCompetitors.size() - 1).setOnEditorActionListener(null);
                for(int i = competitors; i < numberCompetitors; i++){
                    //Generating the EditText for the competitor

                    ETCompetitors.add(generateETCompetitor());
                    //Generating the TextInputLayout (hint component for EditText) so it has persistent hint
                    ETCompetitorsHints.add(generateETCompetitorHint(ETCompetitors.get(i)));
                    addCompetitor(ETCompetitorsHints.get(i));
                }
            }
            //Fewer competitors
            else if(numberCompetitors < competitors){
                // Removal runs from the highest index down so that each remove(i) does not shift
                // the positions of fields still to be removed.
                for(int i = competitors-1; i >= numberCompetitors; i--){

                    //Removing competitor hint from layout and both instances of EditText and their hint
                    removeCompetitor(ETCompetitorsHints.get(i));
                    ETCompetitorsHints.remove(i);
                    ETCompetitors.remove(i);
                }
            }

            //Introducing possible changes in DER position (index in the arrays)
            if(numberOfSorteo <= ETCompetitors.size() - 1 && !ETCompetitors.get(numberOfSorteo).isEnabled()) {
                ETCompetitors.get(numberOfSorteo).setText("");
                ETCompetitors.get(numberOfSorteo).setEnabled(true);
                AmigoAutoCompleteAdapter restoredAdapter = new AmigoAutoCompleteAdapter(this.getContext(), true, true);
                ETCompetitors.get(numberOfSorteo).setAdapter(restoredAdapter);
                ETCompetitors.get(numberOfSorteo).setValidator(restoredAdapter.getValidator());
            }

            // numberSorteo is still 1-based here, so numberSorteo equal to the field count is the
            // last valid field; numberOfSorteo is only updated after this block because the
            // clearing step above needs the old index.
            if(!noDer && !isEditing && numberSorteo <= ETCompetitors.size()) {
                ETCompetitors.get(numberSorteo-1).setEnabled(false);
                //Disabling autocompletition in der EditText
                ETCompetitors.get(numberSorteo-1).setAdapter(null);
                //setting der name on its editText
                PerfilCazador cazador = Controlador.getInstance().getDataManager().recuperarPerfilCazador(parent);
                String fullName = cazador.getFirstName();
                if (TextoUtil.isTextoValido(cazador.getMiddleName())) {
                    fullName += " " + cazador.getMiddleName();
                }
                if (TextoUtil.isTextoValido(cazador.getLastName())) {
                    fullName += " " + cazador.getLastName();
                }
                ETCompetitors.get(numberSorteo-1).setText(fullName);
            }
            ETCompetitors.get(ETCompetitors.size() - 1).setImeOptions(EditorInfo.IME_ACTION_SEND);
            ETCompetitors.get(ETCompetitors.size() - 1).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {

                        //Start the event in the parent activity
                        parent.startEvent();
                    }
                    return true;
                }
            });

            //Setting the new number of competitors
            competitors = numberCompetitors;
            if(!noDer) {
                numberOfSorteo = numberSorteo - 1;
            }
        }

        updatePlaceholders();
    }


}
