/*
 * Builds and runs the screen for one drive (ojeo). It shows one collected-count field per stand
 * (puesto) and four personal-result fields, and, when the hunter acts as manager, one pantalla
 * field per stand. onCreateView reads the arguments, builds the per-stand fields from the parent
 * OjeoActivity and wires their listeners. setData needs onCreateView to have run, because it
 * writes into the views and lists created there. settingData starts true, so edits change nothing
 * until setSettingData(false) is called. After that, each edit refreshes the totals and pushes
 * this drive's collected and personal values back to the activity.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class PantallaOjeoFragment extends BaseFragment {

    private final String TAG = "PantallaOjeoFragment";
    /**
     * Bundle keys read in onCreateView: drive index, pantalla index, manager flag and per-stand
     * pantalla array.
     */
    public static String INDEX = "index";
    public static String INDEX_PANTALLA = "indexPantalla";
    public static String CAZADOR_AS_GESTOR = "cazadorAsGestor";
    public static String INDEXES_PANTALLAS = "indexesPantallas";

    private LinearLayout competitorsLayout;
    private LinearLayout personalResultsLayout;
    private LinearLayout tomeloLayout;
    private LinearLayout puestosTomeloLayout;
    private OjeoActivity parent;
    /**
     * Index i of competitorsResults belongs to stand i and to amigosCazador.get(i). puestosTomelo
     * is only built when cazadorAsGestor is true and stays null otherwise.
     */
    private ArrayList<EditText> competitorsResults, puestosTomelo;
    private EditText ETTotalCollected, ETOverallTotalCollected;
    private EditText ETTotalShots, ETShotsToAnimal, ETAnimalsHitten, ETAnimalsHunted;
    /**
     * Set by setData. It picks this hunter's own collected field in competitorsResults, which
     * isValidETAnimalsHunted compares against.
     */
    private int indexCazador;
    private int indexOjeo;
    private int indexPantalla;
    private TextView pantallaNumber;
    /**
     * While true, the TextWatchers added by setETListeners do nothing, so the setText calls in
     * setData are not pushed to the activity.
     */
    private boolean settingData;
    /**
     * Total collected in other drives, given by setData. It is added to this drive's sum to fill
     * ETOverallTotalCollected.
     */
    private int overallTotalCollected;
    private boolean cazadorAsGestor;
    /**
     * One pantalla number per stand, indexed like competitorsResults. It needs at least
     * getNumberOfPuestos entries when cazadorAsGestor is true.
     */
    private int[] indexesPantallas;

    public PantallaOjeoFragment() {
        settingData = true;
    }

    private void addCompetitor(TextInputLayout competitor, int index) {
        competitorsLayout.addView(competitor, index);
    }

    private void addPantallaTomelo(TextInputLayout pantallaTomelo, int index) {
        puestosTomeloLayout.addView(pantallaTomelo, index);
    }

    /**
     * Inflated with a null root, so the field is unattached until generateETCompetitorHint places
     * it in its TextInputLayout.
     */
    private EditText generateETCompetitor() {
        LayoutInflater inflater = LayoutInflater.from(parent);
        return (EditText) inflater.inflate(R.layout.layout_competitor_edittext, null);
    }

    private TextInputLayout generateETCompetitorHint(EditText editText) {
        LayoutInflater inflater = LayoutInflater.from(parent);
        TextInputLayout competitor = (TextInputLayout) inflater.inflate(R.layout.layout_competitor_hint, null);
        competitor.addView(editText);
        return competitor;
    }

    private EditText generateETPuestoTomelo() {
        LayoutInflater inflater = LayoutInflater.from(parent);
        return (EditText) inflater.inflate(R.layout.layout_puesto_tomelo_edittext, null);
    }

    private TextInputLayout generateETPuestoTomeloHint(EditText editText) {
        LayoutInflater inflater = LayoutInflater.from(parent);
        TextInputLayout pantallaTomelo = (TextInputLayout) inflater.inflate(R.layout.layout_puesto_tomelo_hint, null);
        pantallaTomelo.addView(editText);
        return pantallaTomelo;
    }

    /**
     * For each stand i, creates a field hinted with that stand's friend and prefilled with
     * indexesPantallas[i] plus the shift. For example, pantalla 3 with shift -1 shows 2. Both
     * lists must cover getNumberOfPuestos entries.
     */
    private ArrayList<EditText> generateTomelo(List<AmigoCazador> amigosPuesto, int desplazamientoPantalla) {
        ArrayList<EditText> result = new ArrayList<>();

        for (int i = 0; i < parent.getNumberOfPuestos(); i++) {
            EditText editText = generateETPuestoTomelo();
            TextInputLayout pantallaTomelo = generateETPuestoTomeloHint(editText);
            pantallaTomelo.setHint(getString(R.string.ojeo_tomelo_stand, amigosPuesto.get(i).toString()));
            editText.setText(String.valueOf(indexesPantallas[i] + desplazamientoPantalla));
            addPantallaTomelo(pantallaTomelo, i);
            result.add(editText);
        }

        return result;
    }

    /**
     * When all four personal fields read 0, the hunter is treated as not having filled the
     * section, and every isValid* check passes.
     */
    private boolean isAnyPersonalResultModified() {
        return SharedHelpers.parseIntOrZero(ETAnimalsHunted) != 0 || SharedHelpers.parseIntOrZero(ETAnimalsHitten) != 0 || SharedHelpers.parseIntOrZero(ETShotsToAnimal) != 0
                || SharedHelpers.parseIntOrZero(ETTotalShots) != 0;
    }

    /**
     * Animals hit may not be below animals hunted. For example, hunted 3 and hit 2 shows the
     * warning and returns false.
     */
    private boolean isValidETAnimalsHitten() {
        int animalsHitten = SharedHelpers.parseIntOrZero(ETAnimalsHitten);
        if (isAnyPersonalResultModified() && animalsHitten < SharedHelpers.parseIntOrZero(ETAnimalsHunted)) {
            Toasty.warning(parent, R.string.error_personal_ojeo_animals_hitten, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Animals hunted may not be below this hunter's own collected count at indexCazador, so
     * setData must have set indexCazador first.
     */
    private boolean isValidETAnimalsHunted() {
        int animalsHunted = SharedHelpers.parseIntOrZero(ETAnimalsHunted);
        if (isAnyPersonalResultModified() && animalsHunted < SharedHelpers.parseIntOrZero(competitorsResults.get(indexCazador))) {
            Toasty.warning(parent, R.string.error_personal_ojeo_hunted_animals, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shots at animals may not be below animals hit.
     */
    private boolean isValidETShotsToAnimal() {
        int shotsToAnimal = SharedHelpers.parseIntOrZero(ETShotsToAnimal);
        if (isAnyPersonalResultModified() && shotsToAnimal < SharedHelpers.parseIntOrZero(ETAnimalsHitten)) {
            Toasty.warning(parent, R.string.error_personal_ojeo_shots_to_animal, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Total shots may not be below shots at animals.
     */
    private boolean isValidETTotalShots() {
        int totalShots = SharedHelpers.parseIntOrZero(ETTotalShots);
        if (isAnyPersonalResultModified() && totalShots < SharedHelpers.parseIntOrZero(ETShotsToAnimal)) {
            Toasty.warning(parent, R.string.error_personal_ojeo_total_shots, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Rewrites the existing tomelo fields in place instead of building new views, so only the
     * shown numbers change when the shift changes.
     */
    private void regenerateTomelo(int desplazamientoPantalla) {
        if(!puestosTomelo.isEmpty()) {
            for (int i = 0; i < parent.getNumberOfPuestos(); i++) {
                EditText editText = puestosTomelo.get(i);
                editText.setText(String.valueOf(indexesPantallas[i] + desplazamientoPantalla));
            }
        }
    }

    /**
     * Both listeners go on every personal and collected field. The focus listener normalises
     * zeros, and the watcher recomputes the totals.
     */
    private void setETListeners(EditText editText) {
        editText.setOnFocusChangeListener(new EditTextFocusListener(editText));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With settingData true, the totals are not recomputed either. setData therefore
                // leaves the totals as they were until the next user edit.
                if (!isSettingData()) {
                    notifyCollectedValuesChanged();
                }
            }
        });
    }

    /**
     * The && chain stops at the first failing rule, so at most one warning toast shows. The rules
     * are checked in the order hit, hunted, shots at animals, total shots.
     */
    public boolean checkValidData() {
        return isValidETAnimalsHitten() && isValidETAnimalsHunted() && isValidETShotsToAnimal() && isValidETTotalShots();
    }

    /**
     * Reads back the displayed sum, so it reflects the last run of notifyCollectedValuesChanged.
     */
    public int getTotalCollected() {
        return SharedHelpers.parseIntOrZero(ETTotalCollected);
    }

    public boolean isSettingData() {
        return settingData;
    }

    /**
     * Sums every collected field into ETTotalCollected and adds overallTotalCollected for the
     * overall field. For example, fields 2, 0 and 5 give 7, and with an overall of 10 the overall
     * field shows 17.
     */
    public void notifyCollectedValuesChanged() {

        int newTotalCollected = 0;
        for (EditText editText : competitorsResults) {
            newTotalCollected += Numeros.parseIntOr0(editText.getText().toString());
        }
        // The two total fields get no watcher from setETListeners, so writing them does not
        // re-enter this method.
        ETTotalCollected.setText(Numeros.intToString(newTotalCollected));
        ETOverallTotalCollected.setText(
                Numeros.intToString(overallTotalCollected + newTotalCollected));

        // settingData is only true here when the method is called from outside the watcher. In
        // that case the totals refresh but nothing is sent to the activity.
        if(!isSettingData()){
            int[] collectedValuesByOjeo = new int[competitorsResults.size()];

            // Slots 0 to 3 hold total shots, shots at animals, animals hit and animals hunted, the
            // same order setData reads from ojeoPersonalResults.
            int[] personalResultsByOjeo = new int[4];

            for(int i = 0; i < competitorsResults.size(); i++){
                collectedValuesByOjeo[i] = SharedHelpers.parseIntOrZero(competitorsResults.get(i));
            }

            personalResultsByOjeo[0] = SharedHelpers.parseIntOrZero(ETTotalShots);
            personalResultsByOjeo[1] = SharedHelpers.parseIntOrZero(ETShotsToAnimal);
            personalResultsByOjeo[2] = SharedHelpers.parseIntOrZero(ETAnimalsHitten);
            personalResultsByOjeo[3] = SharedHelpers.parseIntOrZero(ETAnimalsHunted);

            parent.setOjeoResultsByOjeo(indexOjeo,collectedValuesByOjeo);
            parent.setOjeoPersonalResultsByOjeo(indexOjeo,personalResultsByOjeo);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView txtCounterTitle;
        LayoutInflater inf = inflater;
        View rootView = inf.inflate(R.layout.layout_pantalla_ojeo, container, false);

        //Inicializo la información
        indexOjeo = getArguments().getInt(INDEX);//Counter del ojeo
        indexPantalla = getArguments().getInt(INDEX_PANTALLA);
        cazadorAsGestor = getArguments().getBoolean(CAZADOR_AS_GESTOR, false);
        indexesPantallas = getArguments().getIntArray(INDEXES_PANTALLAS);//Pantalla de cada puesto
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
        perfilCazador = dataManager.recuperarPerfilCazador(context);//Datos de este cazador
        // The host must be an OjeoActivity. parent also serves as the inflation context for every
        // generate* helper, so it is set before any of them runs.
        parent = (OjeoActivity) getActivity();

        //Set the texts based on the hunted specie
        String animalGroup = parent.getNameOfHuntedSpecie().toLowerCase();

        //Counter title
        txtCounterTitle = rootView.findViewById(R.id.txt_counter_title);
        // Shown 1-based: indexOjeo 0 appears as drive 1.
        txtCounterTitle.setText(getString(R.string.ojeo_drive, indexOjeo + 1));

        //Pantalla actual
        pantallaNumber = rootView.findViewById(R.id.txt_pantalla_number);
        // In manager mode the single pantalla label is hidden, because the per-stand tomelo fields
        // show each stand's pantalla instead.
        if (!cazadorAsGestor) {
            pantallaNumber.setText(getString(R.string.ojeo_pantalla, indexPantalla));
        } else {
            pantallaNumber.setVisibility(View.GONE);
        }

        //Obtengo referencias de los componentes visuales
        competitorsLayout = rootView.findViewById(R.id.lay_participantes);
        personalResultsLayout = rootView.findViewById(R.id.ly_ojeo_personal_results);
        tomeloLayout = rootView.findViewById(R.id.ly_ojeo_tomelo);
        puestosTomeloLayout = rootView.findViewById(R.id.lay_puestos_tomelo);
        ETTotalCollected = rootView.findViewById(R.id.edittext_collected);
        ETOverallTotalCollected = rootView.findViewById(R.id.edittext_overall_collected);
        ETTotalShots = rootView.findViewById(R.id.edittext_caza_menor_reclamo_total_shots);
        ETShotsToAnimal = rootView.findViewById(R.id.edittext_caza_menor_reclamo_shots_to_animal);
        ETAnimalsHitten = rootView.findViewById(R.id.edittext_animals_hitten);
        ETAnimalsHunted = rootView.findViewById(R.id.edittext_animals_hunted);

        List<AmigoCazador> amigosCazador = parent.getAmigosCazador();

        // The manager sees the per-stand pantalla list instead of personal results. The personal
        // fields are still wired below and still filled by setData.
        if (cazadorAsGestor) {
            personalResultsLayout.setVisibility(View.GONE);
            tomeloLayout.setVisibility(View.VISIBLE);
            // Built with shift 0 here. setData later applies the real shift through
            // regenerateTomelo.
            puestosTomelo = generateTomelo(amigosCazador, 0);
        } else {
            personalResultsLayout.setVisibility(View.VISIBLE);
            tomeloLayout.setVisibility(View.GONE);
        }

        setETListeners(ETTotalShots);
        setETListeners(ETShotsToAnimal);
        setETListeners(ETAnimalsHitten);
        setETListeners(ETAnimalsHunted);

        // Returning true consumes IME_ACTION_NEXT, so focus stays on the field while a rule fails.
        ETTotalShots.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    return !isValidETTotalShots();
                }
                return false;
            }

        });

        // Each listener checks the rules from its own field up to total shots, because changing a
        // lower value can break a higher one.
        ETShotsToAnimal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    return !(isValidETShotsToAnimal() &&
                            isValidETTotalShots());
                }
                return false;
            }

        });

        ETAnimalsHitten.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    return !(isValidETAnimalsHitten() &&
                            isValidETShotsToAnimal() &&
                            isValidETTotalShots());
                }
                return false;
            }

        });

        // Hunted is the lowest link, so all four rules apply. For example, raising hunted to 5
        // while hit is 4 fails the hit rule.
        ETAnimalsHunted.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    return !(isValidETAnimalsHunted() &&
                            isValidETAnimalsHitten() &&
                            isValidETShotsToAnimal() &&
                            isValidETTotalShots());
                }
                return false;
            }

        });

        TextInputLayout shotsToAnimalHint = rootView.findViewById(R.id.hint_shots_to_animal);
        shotsToAnimalHint.setHint(getString(R.string.ojeo_results_shots_animal, animalGroup));

        TextInputLayout hitstToAnimalHint = rootView.findViewById(R.id.hint_animals_hitten);
        hitstToAnimalHint.setHint(getString(R.string.ojeo_results_hits_animal, animalGroup));

        TextInputLayout animalsShot = rootView.findViewById(R.id.hint_animals_hunted);
        animalsShot.setHint(getString(R.string.ojeo_results_hunted_animals, animalGroup));

        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Stand fields are built after the tomelo list. The hint pairs the friend's name with the
        // 1-based stand number, i+1.
        competitorsResults = new ArrayList<>();
        for (int i = 0; i < parent.getNumberOfPuestos(); i++) {
            EditText editText = generateETCompetitor();
            competitorsResults.add(editText);
            TextInputLayout hintET = generateETCompetitorHint(editText);
            hintET.setHint(getString(R.string.ojeo_hint_collected_name, amigosCazador.get(i).toString(), String.valueOf(i+1)));
            addCompetitor(hintET, i);
        }

        // Listeners are attached after all fields exist, so notifyCollectedValuesChanged can
        // always iterate the full list.
        for(EditText et : competitorsResults) {
            setETListeners(et);
        }

        ((EditText) SharedHelpers.fromEnd(competitorsResults, 1))
                .setNextFocusForwardId(R.id.edittext_caza_menor_reclamo_total_shots);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the base fragment's shared references on every resume.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
    }

    /**
     * ojeoCollected needs at least as many entries as there are stands, and ojeoPersonalResults
     * needs at least 4 entries in the order used by notifyCollectedValuesChanged. Each setText
     * fires the field's watcher, which has no effect while settingData is true.
     */
    public void setData(int overallTotalCollected, int[] ojeoCollected, int[] ojeoPersonalResults,
                        int indexCazador, int desplazamientoPantalla) {
        this.indexCazador
                = indexCazador;
        this.overallTotalCollected
                = overallTotalCollected;

        for (int i = 0; i < competitorsResults.size(); i++) {
            competitorsResults.get(i)
                    .setText(Numeros.intToString(ojeoCollected[i]));
        }

        ETTotalShots.setText(Numeros.intToString(ojeoPersonalResults[0]));
        ETShotsToAnimal.setText(Numeros.intToString(ojeoPersonalResults[1]));
        ETAnimalsHitten.setText(Numeros.intToString(ojeoPersonalResults[2]));
        ETAnimalsHunted.setText(Numeros.intToString(ojeoPersonalResults[3]));

        if (cazadorAsGestor) {
            regenerateTomelo(desplazamientoPantalla);
        } else {
            // With shift 0 only the base pantalla is shown. Otherwise the shifted value, the base,
            // the sign and the magnitude are passed. For example, pantalla 4 with shift -2 gives
            // 2, 4, "-", 2.
            if(desplazamientoPantalla == 0) {
                pantallaNumber.setText(getString(R.string.ojeo_pantalla,
                        indexPantalla));
            } else {
                // The sign is passed as its own argument, so the magnitude is always given as
                // non-negative.
                boolean isNeg = desplazamientoPantalla < 0;
                pantallaNumber.setText(getString(R.string.ojeo_pantalla_title_with_desplazamiento,
                        indexPantalla + desplazamientoPantalla, indexPantalla,
                        isNeg ? "-" : "+", isNeg ? Math.abs(desplazamientoPantalla) : desplazamientoPantalla));
            }
        }

    }

    public void setSettingData(boolean settingData) {
        this.settingData = settingData;
    }
}
