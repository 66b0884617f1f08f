/*
 * Shows the hunting results stored for one caceria as a horizontally paged list, and lets the user
 * add new results and remove existing ones. Subclasses supply the field hints, the database access
 * object and the validation rules. The pager adapter loads the subespecies for the pais, keeps
 * only those of the chosen caza type, and builds one PlaceHolderFragment per stored result. Unless
 * adding is disabled, a blank editable entry page sits at index 0 ahead of the stored results.
 * Fragments save or delete through the shared HuntingResultsDBInterface and then call the
 * adapter's reload, which replaces the pager adapter and restores the page position. Pressing back
 * offers to save a pending species entry on page 0.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CustomViews.CustomViewPager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.HuntingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.HuntingResultsValidation;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.GlobalResult;
import com.weldarel.dianary.Managers.DBModels.PersonalResult;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for a kind of hunting result. onCreate calls getPlaceholders once, before the
 * adapter exists, and calls getDB once to build the adapter. getItem calls getRValidation again
 * for every page it creates, so each fragment can receive its own validator instance.
 */
public abstract class HuntingResultsActivityBase extends BaseActivity {

    // Constants
    public static final String IS_GLOBAL_RESULTS = "is_global_results";
    /**
     * Bundle keys that getItem uses to pass the screen flags into each PlaceHolderFragment. The
     * three DISABLE_* keys are also the intent extra names that onCreate reads.
     */
    public static final String CAZA_MENOR = "caza_menor";
    public static final String DISABLE_ADD = "disableAdd";
    public static final String DISABLE_EDIT = "disableEdit";
    public static final String DISABLE_REMOVE = "disableRemove";
    /**
     * Number of numeric fields on each page. update looks up views editText0 to editText4 and
     * their matching layouts, so the array from getPlaceholders must have at least this many
     * entries.
     */
    private static final int NUMERO_EDIT_TEXTS = 5;
    private final String TAG = "HuntingResultsActivityBase";

    // Properties
    public boolean isGlobalResults;
    /**
     * Read from the CAZAMENOR extra. It decides which subespecies the adapter keeps, and it is
     * passed to setSexVisible, where true hides the sex radio buttons.
     */
    public boolean cazaMenor;
    /**
     * When true there is no blank entry page, so page indexes map directly onto stored results,
     * and the add button stays hidden.
     */
    public boolean disableAdd;
    public boolean disableEdit;
    public boolean disableRemove;
    /**
     * Hints shared by every page. They are cached here because getItem hands the same array to
     * each fragment it creates.
     */
    private String[] placeholders;
    private HuntingResultsPagerAdapter adapter;
    /**
     * Both ids come from intent extras. A value of 0 means the extra was missing, and onCreate
     * treats that as fatal.
     */
    private long paisId;
    private long caceriaId;

    // Views
    private CustomViewPager customViewPager;
    public Button addResultButton;
    public Button returnButton;

    /**
     * This method MUST return an array of {@link #NUMERO_EDIT_TEXTS} (5) {@link String}s to set up
     * as the hints of each of the edittexts.
     *
     * Example: If the hints are going to be {@code hint1, hint2, hint3, hint4, hint5} then the array
     * would be {@code new String[] {"hint1", "hint2", "hint3", "hint4", "hint5"}}.
     *
     * @return {@link String}[]
     */
    public abstract String[] getPlaceholders();

    /**
     * This method MUST return a {@link HuntingResultsDBInterface} in order to manage
     * this particular {@link HuntingResult}s.
     *
     * @return {@link HuntingResultsDBInterface}
     */
    public abstract HuntingResultsDBInterface getDB();

    /**
     * This method MUST return a {@link HuntingResultsValidation}, taking care of the {@link HuntingResult}s
     * validation, before saving them.
     *
     * @return {@link HuntingResultsValidation}
     */
    public abstract HuntingResultsValidation getRValidation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunting_results);

        // Get the data passed
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);
        cazaMenor = getIntent().getBooleanExtra("CAZAMENOR", false);
        disableAdd = getIntent().getBooleanExtra(DISABLE_ADD, false);
        disableEdit = getIntent().getBooleanExtra(DISABLE_EDIT, false);
        disableRemove = getIntent().getBooleanExtra(DISABLE_REMOVE, false);
        // finish() only schedules the activity to close, so the rest of onCreate still runs with
        // the zero ids. The exception is thrown and caught at once just so Crashlytics records it.
        if (paisId == 0 || caceriaId == 0) {
            try {
                throw new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, paisId");
            } catch (CustomDianaryException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            finish();
        }

        // Setup the app related functions
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // Must run before the adapter is created, because getItem passes this array into every
        // fragment.
        placeholders = getPlaceholders();

        // Bind views with objects
        customViewPager = findViewById(R.id.pager_results);
        addResultButton = findViewById(R.id.btn_add_new_result);
        returnButton = findViewById(R.id.btn_return);

        // Tweak the viewpager
        customViewPager.setClipToPadding(false);
        customViewPager.setPageMargin(10);
        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The add button saves the entry on page 0, so it is shown only on that page and
                // only when adding is allowed. Every other page hides it.
                if (position == 0) {
                    if (disableAdd) {
                        addResultButton.setVisibility(View.GONE);
                    } else {
                        addResultButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    addResultButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Set the adapter
        adapter = new HuntingResultsPagerAdapter(getSupportFragmentManager(), getDB());
        customViewPager.setAdapter(adapter);

        // Routes the on-screen return button through onBackPressed, so it also gets the
        // save-before-leaving prompt.
        returnButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        final CustomAlertDialog alertDialog;

        // With no adapter, or with adding disabled, nothing can be pending. The activity sets
        // RESULT_CANCELED and finishes without asking.
        if (adapter == null || disableAdd) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }else {
            // The fragment created for position 0. This is null if that page has never been
            // created.
            final PlaceHolderFragment savableItem = adapter.getSavableItem();
            if (savableItem != null) {
                // hasValidSpecie is true only while especie is non-null. On the blank page,
                // especie becomes non-null only when the user picks an item from the dropdown,
                // because any typing clears it.
                if (savableItem.hasValidSpecie()) {
                    // If we have specie in the first result fragment, show a dialog asking whether to save it before leaving
                    alertDialog = new CustomAlertDialog(this, getResources().getString(R.string.results_save_remember_text), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, getResources().getString(R.string.results_save_remember_ok), getResources().getString(R.string.results_save_remember_cancel));
                    // Cancel leaves without saving. The isShowing and isFinishing checks keep
                    // dismiss from running on a dialog whose window is already gone.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (alertDialog != null && alertDialog.isShowing() && !HuntingResultsActivityBase.this.isFinishing()) {
                                alertDialog.dismiss();
                            }
                            HuntingResultsActivityBase.this.finish();
                        }
                    });
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            // Accept validates first. A save that succeeds closes the screen. A
                            // save that returns false, for example after a constraint error, only
                            // closes the prompt, so the user stays on the page.
                            if (savableItem.isSavable()) {
                                if (PlaceHolderFragment.saveResultOf(savableItem)) {
                                    if (alertDialog != null && alertDialog.isShowing() && !HuntingResultsActivityBase.this.isFinishing()) {
                                        alertDialog.dismiss();
                                    }
                                    HuntingResultsActivityBase.this.finish();
                                } else {
                                    if (alertDialog != null && alertDialog.isShowing() && !HuntingResultsActivityBase.this.isFinishing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            } else {
                                // The validation code is used as an index into
                                // hunting_results_validation_errors. Code 0 means valid, so this
                                // branch only sees non-zero codes.
                                int error = savableItem.getSaveError();
                                CustomAlertDialog errorDialog = new CustomAlertDialog(HuntingResultsActivityBase.this, getResources().getStringArray(R.array.hunting_results_validation_errors)[error], R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
                                errorDialog.show();
                                // Moves back to the entry page so the invalid input the error
                                // describes is on screen.
                                customViewPager.setCurrentItem(0);
                                if (alertDialog != null && alertDialog.isShowing() && !HuntingResultsActivityBase.this.isFinishing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    // No species has been picked, so there is nothing worth saving and the default
                    // back handling runs.
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Maps pager positions to PlaceHolderFragments. It reads the result list from resultsDB each
     * time a page is created and keeps the latest fragment for each position.
     */
    public class HuntingResultsPagerAdapter extends FragmentStatePagerAdapter {

        private HuntingResultsDBInterface resultsDB;
        private List<SubespecieCinegetica> subespecies;
        /**
         * Indexed by pager position. getSavableItem reads position 0 from it.
         */
        private SparseArray<PlaceHolderFragment> loadedFragments;

        public HuntingResultsPagerAdapter(FragmentManager fm, HuntingResultsDBInterface DB) {
            super(fm);
            this.resultsDB = DB;
            // Loads the subespecies for the current pais. A null map becomes an empty list, in
            // which case the dropdown offers nothing and every findSubespecie lookup returns null.
            MapSubespecieCinegetica msc = controlador.getDataManager().recuperarSubespeciesCinegeticas(getApplicationContext(), paisId);
            if (msc != null) {
                this.subespecies = msc.getSubespecies();
            } else {
                this.subespecies = new ArrayList<>();
            }
            // Keeps only the non-caza-mayor subespecies for caza menor, and only the caza-mayor
            // ones otherwise. Walking from the end means each removal shifts only indexes that
            // have already been checked.
            if (cazaMenor) {
                for (int i = subespecies.size() - 1; i >= 0; i--) {
                    if (subespecies.get(i).isCazaMayor()) {
                        subespecies.remove(i);
                    }
                }
            } else {
                for (int i = subespecies.size() - 1; i >= 0; i--) {
                    if (!subespecies.get(i).isCazaMayor()) {
                        subespecies.remove(i);
                    }
                }
            }
            loadedFragments = new SparseArray<>();
        }

        @Override
        public int getCount() {
            int resultados = 0;
            if (disableAdd) {
                resultados = resultsDB.getNumberOfHuntingResults(HuntingResultsActivityBase.this.getApplicationContext(), 1, caceriaId);
            } else {
                resultados = resultsDB.getNumberOfHuntingResults(HuntingResultsActivityBase.this.getApplicationContext(), 1, caceriaId) + 1;
            }

            // The count can only be 0 when disableAdd is set and nothing is stored. This block
            // also updates the buttons for that empty case whenever the pager asks for the count.
            if (resultados == 0) {
                if (disableAdd) {
                    addResultButton.setVisibility(View.GONE);
                }
                if (disableEdit) {
                    returnButton.setText(getResources().getString(R.string.button_prev_text));
                }
            }
            return resultados;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are shown.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_GLOBAL_RESULTS, isGlobalResults);
            bundle.putBoolean(CAZA_MENOR, cazaMenor);
            bundle.putBoolean(DISABLE_ADD, disableAdd);
            bundle.putBoolean(DISABLE_EDIT, disableEdit);
            bundle.putBoolean(DISABLE_REMOVE, disableRemove);

            PlaceHolderFragment fragment = new PlaceHolderFragment();
            fragment.setArguments(bundle);

            // Without the entry page, position n shows stored result n. The position < 0 branch is
            // the only one in this mode that sets up a blank editable page.
            if (disableAdd) {
                if (position < 0) {
                    fragment.setData(placeholders, null, null, -1);
                    fragment.setEditable(true);
                } else {
                    // The full result list is queried again for every page created. If no
                    // subespecie matches the result's id, setData is never called, so the fragment
                    // has no hints and is not editable.
                    List<HuntingResult> huntingResults = resultsDB.getHuntingResults(getApplicationContext(), 1, caceriaId);
                    if (huntingResults != null && !huntingResults.isEmpty()) {
                        HuntingResult huntingResult = huntingResults.get(position);
                        if (huntingResult != null) {
                            SubespecieCinegetica subespecie = findSubespecie(subespecies, huntingResult.getSubespecieCinegeticaId());
                            if (subespecie != null) {
                                fragment.setData(placeholders, subespecie.getNombre(), huntingResult.getItems(), huntingResult.getSexo());
                                fragment.setEditable(false);
                            }
                        } else {
                            Log.d(TAG, "huntingResult es null");
                        }
                    } else {
                        Log.d(TAG, "huntingResults es null o empty");
                    }
                }
            } else {
                // With the entry page at index 0, position n shows stored result n - 1. For
                // example, position 2 shows huntingResults.get(1).
                if (position > 0) {
                    List<HuntingResult> huntingResults = resultsDB.getHuntingResults(getApplicationContext(), 1, caceriaId);
                    if (huntingResults != null && !huntingResults.isEmpty()) {
                        HuntingResult huntingResult = huntingResults.get(position - 1);
                        if (huntingResult != null) {
                            SubespecieCinegetica subespecie = findSubespecie(subespecies, huntingResult.getSubespecieCinegeticaId());
                            if (subespecie != null) {
                                fragment.setData(placeholders, subespecie.getNombre(), huntingResult.getItems(), huntingResult.getSexo());
                                fragment.setEditable(false);
                            }
                        } else {
                            Log.d(TAG, "huntingResult es null");
                        }
                    } else {
                        Log.d(TAG, "huntingResults es null o empty");
                    }
                } else {
                    // The entry page: no species, no numbers, macho -1 so update checks the first
                    // radio button, and editable.
                    fragment.setData(placeholders, null, null, -1);
                    fragment.setEditable(true);
                }
            }

            // Every page gets the same DB, adapter, add button and filtered subespecies list, plus
            // its own validator from getRValidation.
            fragment.setCaceriaId(caceriaId);
            fragment.setHuntingResultsDB(resultsDB);
            fragment.setAdapter(this);
            fragment.setDisableAdd(disableAdd);
            fragment.setDisableEdit(disableEdit);
            fragment.setDisableRemove(disableRemove);
            fragment.setButton(addResultButton);
            fragment.setRValidation(getRValidation());
            fragment.setAutoCompleteItems(subespecies);
            // Passing cazaMenor here means caza menor pages hide the sex radio buttons.
            fragment.setSexVisible(cazaMenor);

            // Replaces any fragment recorded earlier for this position, so getSavableItem returns
            // the most recently created page 0.
            if (loadedFragments.get(position) != null) {
                loadedFragments.remove(position);
            }

            loadedFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public float getPageWidth(int position) {
            return .93f;
        }

        /**
         * Returns null when position 0 has not been created yet.
         */
        public PlaceHolderFragment getSavableItem() {
            return loadedFragments.get(0, null);
        }

        /**
         * Rebuilds the pager after a save or a delete. Returning to the current page reloads its
         * data from the database.
         */
        public void reload() {
            int viewpagerIndex = customViewPager.getCurrentItem();

            // The new adapter replaces the activity's adapter field, and all pages are recreated.
            // Fragment references obtained from the old adapter, such as a previous getSavableItem
            // result, no longer belong to the pager.
            adapter = new HuntingResultsPagerAdapter(getSupportFragmentManager(), resultsDB);
            customViewPager.setAdapter(adapter);
            // Tries to keep the same index. If the list shrank, it tries one page earlier, and
            // otherwise it falls back to page 0. For example, deleting from index 3 of 4 pages
            // leaves 3 pages, so 3 fails, 2 passes, and the pager moves to page 2.
            if (adapter.getCount() > viewpagerIndex) {
                customViewPager.setCurrentItem(viewpagerIndex);
                if (disableAdd) {
                    addResultButton.setVisibility(View.GONE);
                } else {
                    if (viewpagerIndex == 0) {
                        addResultButton.setVisibility(View.VISIBLE);
                    } else {
                        addResultButton.setVisibility(View.GONE);
                    }
                }
            } else if (adapter.getCount() > viewpagerIndex - 1) {
                customViewPager.setCurrentItem(viewpagerIndex - 1);
                if (disableAdd) {
                    addResultButton.setVisibility(View.GONE);
                } else {
                    if ((viewpagerIndex - 1) == 0) {
                        addResultButton.setVisibility(View.VISIBLE);
                    } else {
                        addResultButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Page 0 is the fallback, so the add button is shown whenever adding is allowed.
                customViewPager.setCurrentItem(0);
                if (disableAdd) {
                    addResultButton.setVisibility(View.GONE);
                } else {
                    addResultButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One page of the pager. It shows a species field, the numeric fields and a sex choice, and it
     * either edits a new entry or shows a stored one with a remove action. It also serves as the
     * TextWatcher for its own numeric fields.
     */
    public static class PlaceHolderFragment extends BaseFragment implements TextWatcher {

        public static final int defaultValue = 0;

        private HuntingResultsPagerAdapter adapter;

        private String[] placeholders;
        private String especie;
        private int[] numbersData;
        /**
         * Comes from setData. -1 means no sex is set, and it is also the sexo passed to
         * removeItem. A stored value of 1 checks radioButton0 and 0 checks radioButton1, which
         * matches the 1/0 that saveResult writes.
         */
        private int macho;
        /**
         * True only for the blank entry page. It controls whether the fields, the dropdown and the
         * add button are wired up for input.
         */
        private boolean editable;
        private boolean cazaMenor;
        private boolean disableAdd;
        private boolean disableEdit;
        private boolean disableRemove;
        private boolean isGlobalResults;
        /**
         * When true, update makes both radio buttons INVISIBLE. They keep their space in the
         * layout but cannot be seen.
         */
        private boolean sexInvisible;
        private HuntingResultsDBInterface huntingResultsDB;
        private List<SubespecieCinegetica> autoCompleteAdapterItems;
        private ArrayAdapter autoCompleteAdapter;
        private HuntingResultsValidation rValidation;
        private long caceriaId;
        /**
         * The activity's single add button, shared by all pages. Each fragment whose update takes
         * the editable branch sets its click listener, so the most recently set-up editable page
         * is the one that gets saved.
         */
        private Button buttonAdd;
        public View rootView;

        private EditText editTexts[];
        private TextInputLayout editTextsLayouts[];
        private AutoCompleteTextView especieAutocomplete;
        private AppCompatImageButton borrarEspecie;
        private RadioButton radioButtons[];

        private LinearLayout lyRemoveItemButton;

        public PlaceHolderFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_hunting_result, container, false);
            controlador = Controlador.getInstance();
            dataManager = controlador.getDataManager();
            context = requireContext();
            activity = requireActivity();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
            update();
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

        /**
         * Binds the page's views and applies the hints, data, enabled states and listeners from
         * the current fields. It is called once per created view.
         */
        public void update() {
            editTexts = new EditText[NUMERO_EDIT_TEXTS];
            editTextsLayouts = new TextInputLayout[NUMERO_EDIT_TEXTS];
            radioButtons = new RadioButton[2];

            especieAutocomplete = rootView.findViewById(R.id.autoCompleteTextView);
            borrarEspecie = rootView.findViewById(R.id.clearBtn);

            for (int i = 0; i < NUMERO_EDIT_TEXTS; i++) {
                // Views are found by composed resource names, so the layout must define editText0
                // to editText4 and editText0Layout to editText4Layout in the given package.
                editTexts[i] = (EditText) rootView.findViewById(getResources().getIdentifier("editText" + i, "id", "com.weldarel.dianary"));
                editTextsLayouts[i] = (TextInputLayout) rootView.findViewById(getResources().getIdentifier("editText" + i + "Layout", "id", "com.weldarel.dianary"));
                // Indexes 0 to 4 are read here, so both placeholders and numbersData must have at
                // least NUMERO_EDIT_TEXTS entries.
                if (placeholders != null) {
                    editTextsLayouts[i].setHint(placeholders[i]);
                }
                if (numbersData != null) {
                    editTexts[i].setText(String.valueOf(numbersData[i]));
                }
                // Fields accept input only on an editable page with editing allowed. Field 4 is
                // always disabled and never gets the watcher, so only edits to fields 0 to 3 reach
                // afterTextChanged.
                if (disableEdit) {
                    editTexts[i].setEnabled(false);
                } else {
                    if (editable) {
                        if (i != 4) {
                            editTexts[i].addTextChangedListener(this);
                        } else {
                            editTexts[i].setEnabled(false);
                        }
                    } else {
                        editTexts[i].setEnabled(false);
                    }
                }

                // For global caza menor results, fields 0 to 3 are hidden and only the disabled
                // field 4 stays visible. In every other case they are made visible again.
                if (isGlobalResults && cazaMenor) {
                    if (i < 4) {
                        editTexts[i].setVisibility(View.GONE);
                        editTextsLayouts[i].setVisibility(View.GONE);
                    } else {
                        editTexts[i].setEnabled(false);
                    }
                } else {
                    if (i < 4) {
                        editTexts[i].setVisibility(View.VISIBLE);
                        editTextsLayouts[i].setVisibility(View.VISIBLE);
                    } else {
                        editTexts[i].setEnabled(false);
                    }
                }
            }

            // Looks up radioButton0 and radioButton1 and sets their initial checked state. This
            // happens before the exclusion listeners below are attached, so the initial state does
            // not trigger them.
            for (int i = 0; i <= 1; i++) {
                radioButtons[i] = (RadioButton) rootView.findViewById(getResources().getIdentifier("radioButton" + i, "id", "com.weldarel.dianary"));
                if (disableEdit) {
                    radioButtons[i].setEnabled(false);
                } else {
                    if (!editable) {
                        radioButtons[i].setEnabled(false);
                    }
                }
                // Checks the button whose index differs from macho. For example, macho 0 checks
                // radioButton1 and macho 1 checks radioButton0.
                if (macho != -1 && i != macho) {
                    radioButtons[i].setChecked(true);
                }
            }
            // With no stored sex, the first button is the default.
            if (macho == -1) {
                radioButtons[0].setChecked(true);
            }

            // Each listener sets the other button to the opposite state. CompoundButton only
            // notifies on an actual change, so the pair settles after one round instead of
            // looping.
            radioButtons[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    radioButtons[1].setChecked(!isChecked);
                }
            });
            radioButtons[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    radioButtons[0].setChecked(!isChecked);
                }
            });

            // The stored species name is written before the text watcher below is attached, so
            // showing a stored species does not clear especie.
            if (especie != null) {
                especieAutocomplete.setText(especie);
            }

            // When editing is disabled, the species field is locked and the remove control is
            // shown unless removing is also disabled.
            if (disableEdit) {
                if (disableAdd) {
                    buttonAdd.setVisibility(View.GONE);
                }
                lyRemoveItemButton = rootView.findViewById(R.id.remove_item_results_layout);
                if (lyRemoveItemButton != null) {
                    if (disableRemove) {
                        lyRemoveItemButton.setVisibility(View.GONE);
                    } else {
                        lyRemoveItemButton.setVisibility(View.VISIBLE);
                        lyRemoveItemButton.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                removeItem();
                            }
                        });
                    }
                }

                especieAutocomplete.setEnabled(false);
            } else {
                // Only the entry page wires the add button, the keyboard action, the dropdown and
                // the clear button.
                if (editable) {
                    if (disableAdd) {
                        buttonAdd.setVisibility(View.GONE);
                    } else {
                        buttonAdd.setVisibility(View.VISIBLE);
                        // Clicking add validates and then either saves or shows the error for this
                        // page.
                        buttonAdd.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                tryToSaveOrShowError();
                            }
                        });
                    }

                    if (!disableEdit) {
                        // Pressing Enter or the Done action on field 3 also attempts a save.
                        // Returning false lets the default editor action still run.
                        editTexts[3].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                                    tryToSaveOrShowError();
                                }
                                return false;
                            }
                        });

                        // The dropdown lists the adapter's filtered subespecies and shows each one
                        // as its toString text.
                        autoCompleteAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, autoCompleteAdapterItems);
                        especieAutocomplete.setAdapter(autoCompleteAdapter);
                        especieAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                                // A pick from the dropdown sets especie and locks the field in
                                // grey until the clear button is pressed. This is the only place
                                // on the entry page that sets especie.
                                especie = autoCompleteAdapter.getItem(position).toString();
                                borrarEspecie.setVisibility(View.VISIBLE);
                                especieAutocomplete.setEnabled(false);
                                especieAutocomplete.setTextColor(Color.parseColor("#808080"));
                                especieAutocomplete.clearFocus();
                            }
                        });
                        especieAutocomplete.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Any text change clears especie, including the replacement text
                                // the dropdown inserts before onItemClick runs. That makes a fresh
                                // pick the only way to mark a species as chosen.
                                especie = null;
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        // Suggestions appear after the first typed character.
                        especieAutocomplete.setThreshold(1);

                        // When the field is validated, text that does not exactly match a
                        // subespecie name (case-sensitive) is replaced by an empty string.
                        especieAutocomplete.setValidator(new AutoCompleteTextView.Validator() {
                            @Override
                            public boolean isValid(CharSequence text) {
                                for (SubespecieCinegetica item : autoCompleteAdapterItems) {
                                    if (item.getNombre().equals(text.toString())) {
                                        return true;
                                    }
                                }
                                return false;
                            }

                            @Override
                            public CharSequence fixText(CharSequence invalidText) {
                                return "";
                            }
                        });

                        // Clears the pick, unlocks and focuses the field, and opens the keyboard
                        // so the user can choose again.
                        borrarEspecie.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                especieAutocomplete.setText("");
                                especie = null;
                                borrarEspecie.setVisibility(View.GONE);
                                especieAutocomplete.setEnabled(true);
                                especieAutocomplete.setTextColor(Color.parseColor("#000000"));
                                especieAutocomplete.requestFocus();
                                GlobalCustomUtil.showKeyboard(getActivity());

                            }
                        });
                    }
                } else {
                    // A stored-result page: it is read-only and offers removal unless removing is
                    // disabled.
                    if (disableAdd) {
                        buttonAdd.setVisibility(View.GONE);
                    }
                    lyRemoveItemButton = rootView.findViewById(R.id.remove_item_results_layout);
                    if (lyRemoveItemButton != null) {
                        if (disableRemove) {
                            lyRemoveItemButton.setVisibility(View.GONE);
                        } else {
                            lyRemoveItemButton.setVisibility(View.VISIBLE);
                            lyRemoveItemButton.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    removeItem();
                                }
                            });
                        }
                    }

                    especieAutocomplete.setEnabled(false);
                }
            }


            // Applied last so it holds for every editable and disabled combination above.
            if (sexInvisible) {
                radioButtons[0].setVisibility(View.INVISIBLE);
                radioButtons[1].setVisibility(View.INVISIBLE);
            } else {
                radioButtons[0].setVisibility(View.VISIBLE);
                radioButtons[1].setVisibility(View.VISIBLE);
            }
        }

        /**
         * Deletes the result this page shows, identified by caceria, the subespecie found from the
         * field text, and macho as sexo. An unknown name gives subespecieId 0.
         */
        private void removeItem() {
            final int sexo = macho;
            final long caceria = caceriaId;
            SubespecieCinegetica subespecie = findSubespecie(autoCompleteAdapterItems, especieAutocomplete.getText().toString());
            final long subespecieId;
            if (subespecie != null) {
                subespecieId = subespecie.getSubespecieId();
            } else {
                subespecieId = 0;
            }
            // For caza menor or global results the row is deleted at once and the pager rebuilt.
            if (cazaMenor || isGlobalResults) {
                huntingResultsDB.removeHuntingResult(getContext(), 1, caceria, subespecieId, sexo);
                adapter.reload();
            } else {
                // Otherwise the stored result is fetched first. If no matching result is found,
                // nothing is removed.
                HuntingResult huntingResult = huntingResultsDB.getHuntingResult(getContext(), 1, caceria, subespecieId, sexo);
                if (huntingResult != null) {
                    // When the item at index 5 is positive, a confirmation dialog must be accepted
                    // first. Accepting also calls
                    // removeTrofeosMobileByHuntIdAndSubespecieCinegeticaIdAndSexo before deleting
                    // the result.
                    if (huntingResult.getItems()[5] > 0) {
                        final CustomAlertDialog alertDialog = new CustomAlertDialog(getContext(), getContext().getString(R.string.confirmation_delete_trofeos_on_delete_resultado), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getContext().getString(R.string.dialog_borrar), getContext().getString(R.string.dialog_cancelar));
                        alertDialog.show();
                        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View view) {
                                if (alertDialog != null && alertDialog.isShowing() && !getActivity().isFinishing()) {
                                    alertDialog.dismiss();
                                }
                                // Runs before removeHuntingResult with the same caceria,
                                // subespecie and sexo values.
                                controlador.getDataManager().removeTrofeosMobileByHuntIdAndSubespecieCinegeticaIdAndSexo(getContext(), caceria, subespecieId, sexo);
                                huntingResultsDB.removeHuntingResult(getContext(), 1, caceria, subespecieId, sexo);
                                adapter.reload();
                            }
                        });
                        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View view) {
                                if (alertDialog != null && alertDialog.isShowing() && !getActivity().isFinishing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        huntingResultsDB.removeHuntingResult(getContext(), 1, caceria, subespecieId, sexo);
                        adapter.reload();
                    }
                }
            }
        }

        /**
         * Validation runs first. A non-zero code selects the message from
         * hunting_results_validation_errors.
         */
        private void tryToSaveOrShowError() {
            if (isSavable()) {
                saveResult();
            } else {
                int error = getSaveError();
                CustomAlertDialog alertDialog = new CustomAlertDialog(getContext(), getResources().getStringArray(R.array.hunting_results_validation_errors)[error], R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, false);
                alertDialog.show();
            }
        }

        /**
         * Builds a result from the page and stores it. It returns true only when a row was saved,
         * and then rebuilds the pager.
         */
        private boolean saveResult() {
            boolean toReturn = false;

            try {
                SubespecieCinegetica subespecie = findSubespecie(autoCompleteAdapterItems, especieAutocomplete.getText().toString());

                if (subespecie != null) {
                    // The model type is chosen by the DB object's exact runtime class. Any other
                    // implementation, including subclasses of these helpers, saves nothing and
                    // returns false.
                    if (huntingResultsDB.getClass() == GlobalHuntingResultsDbHelper.class) {
                        // Sexo is 1 when the first radio button is checked and 0 otherwise. The
                        // five field texts are converted with Numeros.parseIntOr0.
                        GlobalResult result = new GlobalResult(subespecie.getSubespecieId(),
                                radioButtons[0].isChecked() ? 1 : 0,
                                Numeros.parseIntOr0(editTexts[0].getText().toString()),
                                Numeros.parseIntOr0(editTexts[1].getText().toString()),
                                Numeros.parseIntOr0(editTexts[2].getText().toString()),
                                Numeros.parseIntOr0(editTexts[3].getText().toString()),
                                Numeros.parseIntOr0(editTexts[4].getText().toString()),
                                1, caceriaId);
                        huntingResultsDB.saveHuntingResult(getContext(), result);
                        toReturn = true;
                    } else if (huntingResultsDB.getClass() == PersonalHuntingResultsDbHelper.class) {
                        PersonalResult result = new PersonalResult(subespecie.getSubespecieId(),
                                radioButtons[0].isChecked() ? 1 : 0,
                                Numeros.parseIntOr0(editTexts[0].getText().toString()),
                                Numeros.parseIntOr0(editTexts[1].getText().toString()),
                                Numeros.parseIntOr0(editTexts[2].getText().toString()),
                                Numeros.parseIntOr0(editTexts[3].getText().toString()),
                                Numeros.parseIntOr0(editTexts[4].getText().toString()),
                                0, 1, caceriaId);
                        huntingResultsDB.saveHuntingResult(getContext(), result);
                        toReturn = true;
                    }
                }
            } catch (SQLiteConstraintException e) {
                CustomAlertDialog alertDialog = new CustomAlertDialog(getContext(), getResources().getString(R.string.add_hunting_result_sql_exception_message), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, false);
                alertDialog.show();
            }

            // Reloading rebuilds every page, so this fragment is replaced right after a successful
            // save.
            if (toReturn) {
                adapter.reload();
            }
            return toReturn;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            rValidation.updateSum(editTexts, especieAutocomplete);
        }

        // All the setters

        public void setHuntingResultsDB(HuntingResultsDBInterface DB) {
            this.huntingResultsDB = DB;
        }

        public void setCaceriaId(long caceriaId) {
            this.caceriaId = caceriaId;
        }

        /**
         * The array arguments are stored as given, not copied. specie null and macho -1 describe
         * an empty entry.
         */
        public void setData(String[] placeholders, String specie, int[] data, int macho) {
            this.placeholders = placeholders;
            this.especie = specie;
            this.numbersData = data;
            this.macho = macho;
        }

        public void setEditable(boolean isEditable) {
            this.editable = isEditable;
        }

        public void setAdapter(HuntingResultsPagerAdapter adapter) {
            this.adapter = adapter;
        }

        public void setAutoCompleteItems(List<SubespecieCinegetica> items) {
            this.autoCompleteAdapterItems = items;
        }

        public void setDisableAdd(boolean disableAdd) {
            this.disableAdd = disableAdd;
        }

        public void setDisableEdit(boolean disableEdit) {
            this.disableEdit = disableEdit;
        }

        public void setDisableRemove(boolean disableRemove) {
            this.disableRemove = disableRemove;
        }

        public void setButton(Button button) {
            this.buttonAdd = button;
        }

        @Override
        public void setArguments(@Nullable Bundle args) {
            isGlobalResults = args.containsKey(IS_GLOBAL_RESULTS) && args.getBoolean(IS_GLOBAL_RESULTS);
            cazaMenor = args.containsKey(CAZA_MENOR) && args.getBoolean(CAZA_MENOR);
            disableAdd = args.containsKey(DISABLE_ADD) && args.getBoolean(DISABLE_ADD);
            disableEdit = args.containsKey(DISABLE_EDIT) && args.getBoolean(DISABLE_EDIT);
            disableRemove = args.containsKey(DISABLE_REMOVE) && args.getBoolean(DISABLE_REMOVE);

            super.setArguments(args);
        }

        public void setRValidation(HuntingResultsValidation rValidation) {
            this.rValidation = rValidation;
        }

        /**
         * True only when validate returns 0.
         */
        public boolean isSavable() {
            if (rValidation.validate(editTexts, especieAutocomplete) == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs validate again and returns its code, which indexes
         * hunting_results_validation_errors.
         */
        public int getSaveError() {
            return rValidation.validate(editTexts, especieAutocomplete);
        }

        /**
         * Reflects only whether a species was picked or set through setData. It does not check the
         * field's current text.
         */
        public boolean hasValidSpecie() {
            return (this.especie != null);
        }

        /**
         * The parameter is stored as sexInvisible, so passing true hides the radio buttons.
         */
        public void setSexVisible(boolean sexInvisible) {
            this.sexInvisible = sexInvisible;
        }

        /**
         * Static accessors that let other code read this fragment's private state and call its
         * private actions.
         */
        public static HuntingResultsDBInterface getHuntingResultsDB(PlaceHolderFragment placeholderF) {
            return placeholderF.huntingResultsDB;
        }

        public static List getAutoCompleteAdapterItems(PlaceHolderFragment placeholderF) {
            return placeholderF.autoCompleteAdapterItems;
        }

        public static ArrayAdapter getAutoCompleteAdapter(PlaceHolderFragment placeholderF) {
            return placeholderF.autoCompleteAdapter;
        }

        public static HuntingResultsPagerAdapter getFragmentAdapter(PlaceHolderFragment placeholderF) {
            return placeholderF.adapter;
        }

        /**
         * Used by the activity's back prompt. It saves without validating, so callers check
         * isSavable first, as onBackPressed does.
         */
        public static boolean saveResultOf(PlaceHolderFragment placeholderF) {
            return placeholderF.saveResult();
        }

        public static void tryToSaveOf(PlaceHolderFragment placeholderF) {
            placeholderF.tryToSaveOrShowError();
        }

        public static void removeItemOf(PlaceHolderFragment placeholderF) {
            placeholderF.removeItem();
        }

        public static void setEspecie(PlaceHolderFragment placeholderF, String especie) {
            placeholderF.especie = especie;
        }

        public static AutoCompleteTextView getEspecieAutocomplete(PlaceHolderFragment placeholderF) {
            return placeholderF.especieAutocomplete;
        }

        public static AppCompatImageButton getBorrarEspecie(PlaceHolderFragment placeholderF) {
            return placeholderF.borrarEspecie;
        }

        public static RadioButton[] getRadioButtons(PlaceHolderFragment placeholderF) {
            return placeholderF.radioButtons;
        }
    }

    /**
     * Static accessors for the activity's private ids, hints, pager and adapter.
     */
    public static long getPaisId(HuntingResultsActivityBase hrab) {
        return hrab.paisId;
    }

    public static long getCaceriaId(HuntingResultsActivityBase hrab) {
        return hrab.caceriaId;
    }

    public static String[] getPlaceholderLabels(HuntingResultsActivityBase hrab) {
        return hrab.placeholders;
    }

    /**
     * Returns the first subespecie whose name equals data exactly, or null when none match or the
     * list is empty.
     */
    public static SubespecieCinegetica findSubespecie(List<SubespecieCinegetica> subespecies, String data) {
        for (SubespecieCinegetica subespecie : subespecies) {
            if (subespecie.getNombre().equals(data)) {
                return subespecie;
            }
        }
        return null;
    }

    /**
     * Returns the first subespecie with the given id, or null when there is none.
     */
    public static SubespecieCinegetica findSubespecie(List<SubespecieCinegetica> subespecies, long subespecieId) {
        for (SubespecieCinegetica subespecie : subespecies) {
            if (subespecie.getSubespecieId() == subespecieId) {
                return subespecie;
            }
        }
        return null;
    }

    public static CustomViewPager getCustomViewPager(HuntingResultsActivityBase hrab) {
        return hrab.customViewPager;
    }

    public static HuntingResultsPagerAdapter getAdapter(HuntingResultsActivityBase hrab) {
        return hrab.adapter;
    }

    /**
     * Sets only the field. The view pager keeps whatever adapter it already has.
     */
    public static void setPagerAdapter(HuntingResultsActivityBase hrab, HuntingResultsPagerAdapter adapter) {
        hrab.adapter = adapter;
    }
}
