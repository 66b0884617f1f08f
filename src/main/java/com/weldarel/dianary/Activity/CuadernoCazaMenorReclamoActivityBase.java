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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.CazaMenorReclamoResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.CazaMenorReclamoResultsValidation;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Iterator;
import java.util.List;

public abstract class CuadernoCazaMenorReclamoActivityBase extends BaseActivity{
    /**
     * Count of numeric inputs per page. Fragments look up views editText0..editText4 and their
     * layouts. In an editable form the last one (index 4) is never enabled, and index 3 is the
     * field whose Enter/Done key triggers a save. The hint array and each stored item array are
     * read up to this count.
     */
    public static final int NUMERO_EDIT_TEXTS = 5;
    private boolean markerIdGenerated = false;

    /**
     * Replaced wholesale by reload() through setAdapter. onBackPressed treats null as no pages yet
     * and simply closes with RESULT_CANCELED.
     */
    private CazaMenorReclamoResultsPagerAdapter adapter;
    private CustomViewPager customViewPager;
    /**
     * Calls onBackPressed when clicked. getCount relabels it with button_prev_text when there are
     * no pages and editing is disabled.
     */
    public Button buttonReturn;

    /**
     * Intent extra keys, reused by getItem as fragment argument keys; each flag defaults to false
     * when absent.
     */
    public  static final String FROM_RESULTS = "fromResults";
    public  static final String DISABLE_ADD = "disableAdd";
    public  static final String DISABLE_EDIT = "disableEdit";
    public  static final String DISABLE_REMOVE = "disableRemove";

    /**
     * Copied from the intent in onCreate and handed to every page by the adapter. disableAdd also
     * decides whether page 0 is a new-entry form or the first stored result.
     */
    public boolean disableAdd, disableRemove, disableEdit, fromResults;
    /**
     * Single add button from the activity layout, shared by all pages. Each fragment receives it
     * through setButton, and the page listener and reload() toggle its visibility.
     */
    public Button buttonAdd;

    /**
     * Hunt id. A value of 0 is treated as missing and closes the activity.
     */
    private long caceriaId;
    private long paisId;
    private long cotoId;
    private long manchaId;
    private long standId;
    private long puestoId;

    public static final String STANDID = "STANDID";
    public static final String PUESTOID = "PUESTOID";

    /**
     * Field hints from getPlaceholders(), passed to each page. When non-null it must hold at least
     * NUMERO_EDIT_TEXTS entries, because update() reads one per field.
     */
    private String[] placeholders;



    private final String TAG = CuadernoCazaMenorReclamoActivityBase.class.getSimpleName();

    /**
     * Linear scan returning the first animal whose getNombre() equals the text exactly (case
     * sensitive), or null when none matches.
     */
    private static Animal findAnimal(List<Animal> animales, String animalTxt) {
        for (Animal animal : animales) {
            if(animal.getNombre().equals(animalTxt)) {
                return animal;
            }
        }
        return null;
    }

    /**
     * Same scan matched on getAnimalId(). It is used to turn a stored result's animal id back into
     * a display name.
     */
    private static Animal findAnimal(List<Animal> animales, long id) {
        for (Animal animal : animales) {
            if(animal.getAnimalId() == id) {
                return animal;
            }
        }
        return null;
    }

    /**
     * Subclass hooks: the validator whose validate() codes index
     * caza_menor_reclamo_results_validation_errors, the store used for every read, save and
     * delete, and the hints for the five fields.
     */
    public abstract CazaMenorReclamoResultsValidation getRValidation();

    public abstract CazaMenorReclamoResultsDBInterface getDB();

    public abstract String[] getPlaceholders();

    /**
     * Only the page-0 fragment can hold an unsaved entry. With adding enabled, the code asks
     * whether that form has a species picked; if so, a dialog offers to save before leaving, and
     * otherwise normal back handling runs. With adding disabled, or before the adapter exists, the
     * activity closes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(adapter != null && !disableAdd) {
            PlaceHolderFragment savableItem = adapter.getSavableItem();
            // hasValidSpecie only checks that a species name is held. Full validation is deferred
            // to the accept button.
            if(savableItem != null && savableItem.hasValidSpecie()) {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
                        getResources().getString(R.string.results_save_remember_text),
                        R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false,
                        getResources().getString(R.string.results_save_remember_ok),
                        getResources().getString(R.string.results_save_remember_cancel));

                final Activity activity = this;

                // Cancel discards the form: the activity closes with RESULT_CANCELED without
                // saving.
                alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        // Dismisses only while the dialog is shown and the activity is not
                        // finishing.
                        if(alertDialog != null) {
                            if (alertDialog.isShowing() && !activity.isFinishing()) {
                                alertDialog.dismiss();
                            }
                        }

                        activity.setResult(RESULT_CANCELED, new Intent());
                        activity.finish();
                    }
                });

                // Accept re-validates at click time, because the fields may have changed since
                // back was pressed.
                alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        PlaceHolderFragment aSavableItem = savableItem;
                        if(aSavableItem.isSavable()) {
                            // On success saveResult has already reloaded the pager, and the
                            // activity then closes with RESULT_OK.
                            if(PlaceHolderFragment.saveResultFor(savableItem)) {
                                if(alertDialog != null) {
                                    if (alertDialog.isShowing() && !activity.isFinishing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                                activity.setResult(RESULT_OK, new Intent());
                                activity.finish();
                            } else {
                                // Error
                                if(alertDialog != null) {
                                    if (alertDialog.isShowing() && !activity.isFinishing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // The validation code indexes the error string array; for example, a
                            // code of 2 shows its third entry. The pager then jumps to page 0 so
                            // the user sees the form with the problem.
                            int saveError = savableItem.getSaveError();

                            CustomAlertDialog customAlertDialog = new CustomAlertDialog(CuadernoCazaMenorReclamoActivityBase.this,
                                    CuadernoCazaMenorReclamoActivityBase.this.getResources()
                                            .getStringArray(R.array.caza_menor_reclamo_results_validation_errors)[saveError],
                                    R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);

                            customAlertDialog.show();
                            CustomViewPager customViewPager = CuadernoCazaMenorReclamoActivityBase.this.getCustomViewPager();
                            customViewPager.setCurrentItem(0);


                            if(alertDialog != null) {
                                if (alertDialog.isShowing() && !activity.isFinishing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        }
                    }
                });

                alertDialog.show();
            } else {
                // No species picked, so the form counts as empty and the default back behaviour
                // runs.
                super.onBackPressed();
            }
        } else {
            // Nothing can be pending when adding is disabled or no adapter exists.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuaderno_caza_menor_reclamo);

        // Missing ids default to 0. Stand and puesto ids of 0 make each page hide its post header.
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);
        cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0);
        manchaId = getIntent().getLongExtra(MapsActivity.MANCHA_ID, 0);
        standId = getIntent().getLongExtra(STANDID, 0);
        puestoId = getIntent().getLongExtra(PUESTOID, 0);
        disableAdd = getIntent().getBooleanExtra(DISABLE_ADD, false);
        disableEdit = getIntent().getBooleanExtra(DISABLE_EDIT, false);
        disableRemove = getIntent().getBooleanExtra(DISABLE_REMOVE, false);
        fromResults = getIntent().getBooleanExtra(FROM_RESULTS, false);

        // A hunt id of 0 is reported to Crashlytics and finish() is requested. finish() does not
        // return early, so the rest of setup still runs.
        if(caceriaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));
            finish();
        }

        // Base-class fields. controlador is read by the adapter constructor, so these must be set
        // before the adapter is built.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // Subclass hints are read once and shared by every page.
        placeholders = getPlaceholders();

        customViewPager = findViewById(R.id.pager_results);
        buttonAdd = findViewById(R.id.btn_add_new_result);
        buttonReturn = findViewById(R.id.btn_return);

        // Disabled clipping plus a 30 px margin, together with the adapter's 0.93 page width, let
        // the neighbouring page show at the edge.
        customViewPager.setClipToPadding(false);
        customViewPager.setPageMargin(30);

        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The add button belongs only to page 0, the new-entry form, and only when adding
                // is allowed; any other page hides it.
                if(i == 0) {
                    if(disableAdd) {
                        buttonAdd.setVisibility(View.GONE);
                    } else {
                        buttonAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    buttonAdd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The adapter loads the filtered animal list once. reload() builds a new adapter to
        // re-query the store.
        adapter = new CazaMenorReclamoResultsPagerAdapter(this.getSupportFragmentManager(), this.getDB());

        customViewPager.setAdapter(adapter);

        buttonReturn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * An place holder fragment containing a simple view.
     */
    public static class PlaceHolderFragment extends BaseFragment implements TextWatcher {

        /**
         * One page of the pager: either the editable new-entry form or a read-only stored result.
         * All state is injected by the adapter's getItem through setters before onCreateView calls
         * update(). rValidation serves both the running update after each edit (afterTextChanged)
         * and the save error code (getSaveError).
         */
        private CazaMenorReclamoResultsValidation rValidation;
        private CazaMenorReclamoResultsPagerAdapter adapter;
        private TextInputLayout[] editTextsLayouts;
        private EditText[] editTexts;
        private CazaMenorReclamoResultsDBInterface cazaMenorReclamoResultsDB;
        private LinearLayout lyRemoveItemButton, linearLayoutPuesto;
        private AutoCompleteTextView animalAutocomplete;
        private ArrayAdapter autoCompleteAdapter;
        private List<Animal> autoCompleteAdapterItems;
        private TextView textViewPuesto;
        private AppCompatImageButton borrarAnimal;
        private Button buttonAdd;

        /**
         * editable picks between the new-entry form and the read-only view of a stored result. The
         * disable flags arrive first through setArguments and again through setters.
         */
        private boolean disableAdd, disableRemove, disableEdit, fromResults, editable, nuevo;

        /**
         * Ids that key saves and deletes. Stand and puesto come from setData, so a stored page
         * uses the result's own ids rather than the activity's.
         */
        private long caceriaId, cotoId, manchaId, standId, puestoId;
        private Animal animal;
        /**
         * Name of the chosen species. It is set by setData for stored results or by a list pick,
         * and cleared by any typing in the autocomplete; hasValidSpecie relies on it.
         */
        private String animalTxt;
        /**
         * Values of the five fields for a stored result, from CazaMenorReclamoResult.getItems(),
         * so the array needs at least five entries. It is null on the new-entry form, which leaves
         * the fields as the layout defines them.
         */
        private int[] numbersData;

        public View rootView;

        public PlaceHolderFragment() {
        }

        private String[] placeholders;

        /**
         * Binds the injected state to rootView, so it needs rootView set and all setters applied.
         * Field text is filled before listeners are attached, so restoring stored values neither
         * fires afterTextChanged nor clears animalTxt.
         */
        public void update() {
            // Recoger el text view de manera general para habilitar y deshabilitar editar según sea el caso
            editTexts = new EditText[NUMERO_EDIT_TEXTS];
            editTextsLayouts = new TextInputLayout[NUMERO_EDIT_TEXTS];
            linearLayoutPuesto = rootView.findViewById(R.id.linearLayoutPuesto);
            textViewPuesto = rootView.findViewById(R.id.textViewPuesto);
            animalAutocomplete = rootView.findViewById(R.id.autoCompleteTextView);

            borrarAnimal = rootView.findViewById(R.id.clearBtn);

            for(int i = 0; i < NUMERO_EDIT_TEXTS; i++) {
                // Views are found by composed ids editText0..4 and editText0Layout..4Layout in the
                // app package, so the layout must define all of them.
                editTexts[i] = rootView.findViewById(getResources().getIdentifier("editText" + i, "id", "com.weldarel.dianary"));
                editTextsLayouts[i] = rootView.findViewById(getResources().getIdentifier("editText" + i + "Layout", "id", "com.weldarel.dianary"));

                if(placeholders != null) {
                    editTextsLayouts[i].setHint(placeholders[i]);
                }

                if(numbersData != null) {
                    editTexts[i].setText(String.valueOf(numbersData[i]));
                }

                // Enabling rules: disableEdit locks every field. An editable form keeps index 4
                // locked and watches the other four through this fragment's afterTextChanged. A
                // stored result is read-only.
                if(disableEdit) {
                    editTexts[i].setEnabled(false);
                } else {
                    if(editable) {
                        if(i == (NUMERO_EDIT_TEXTS - 1)) {
                            editTexts[i].setEnabled(false);
                        } else {
                            editTexts[i].addTextChangedListener(this);
                        }
                    } else {
                        editTexts[i].setEnabled(false);
                    }
                }


                if(i < NUMERO_EDIT_TEXTS) {
                    editTexts[i].setVisibility(View.VISIBLE);
                    editTextsLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    editTexts[i].setEnabled(false);
                }
            }

            // The post header appears only when a stand or puesto id is set and the store returns
            // that post. For example, standId 0 and puestoId 0 skip the lookup and hide the
            // header.
            if(puestoId != 0 || standId != 0) {
                PuestoOtherDbHelper puestoOtherDbHelper = PuestoOtherDbHelper.getInstance(getContext());
                if(puestoOtherDbHelper != null) {
                    PuestoOther puesto1 = puestoOtherDbHelper.getPuesto(getContext(), 1, caceriaId, standId, puestoId);

                    if(puesto1 != null) {
                        textViewPuesto.setText(puesto1.getPuestoNumber() + " " + puesto1.getName());
                        linearLayoutPuesto.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutPuesto.setVisibility(View.GONE);
                    }
                } else {
                    linearLayoutPuesto.setVisibility(View.GONE);
                }
            } else {
                linearLayoutPuesto.setVisibility(View.GONE);
            }

            // Restored before the autocomplete watcher below is attached, since that watcher
            // resets animalTxt to null on any text change.
            if(animalTxt != null) {
                animalAutocomplete.setText(animalTxt);
            }

            // The new-entry form wires the shared add button to save this page. Only page 0 can be
            // editable, and only when adding is allowed, because every other page is set
            // non-editable or left at the default false.
            if(editable) {
                if (disableAdd) {
                    // Esconder el botón Add
                    buttonAdd.setVisibility(View.GONE);
                } else {
                    buttonAdd.setVisibility(View.VISIBLE);
                    buttonAdd.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            tryToSaveOrShowErrorFor(PlaceHolderFragment.this);
                        }
                    });
                }

                if(!disableEdit) {
                    // Index 3 is the last enabled field, so Enter or Done there attempts a save.
                    editTexts[NUMERO_EDIT_TEXTS - 2].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            // Enter or Done on the last editable field attempts a save. Returning false
                            // lets the default editor action continue.
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                    || (actionId == EditorInfo.IME_ACTION_DONE)) {

                                tryToSaveOrShowErrorFor(PlaceHolderFragment.this);
                            }
                            return false;
                        }
                    });

                    // Suggestions come from the adapter's filtered animal list; the same list
                    // object is handed to every page.
                    autoCompleteAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, autoCompleteAdapterItems);
                    animalAutocomplete.setAdapter(autoCompleteAdapter);
                    animalAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dropdown replaces the text before this listener runs, so the
                            // watcher's reset happens first and the animalTxt set here survives.
                            // The lookup compares against getNombre(), so the field is locked
                            // (gray, disabled, clear button shown) only when the picked item's
                            // toString() is an exact animal name.
                            Animal animalItem = (Animal)PlaceHolderFragment.this.autoCompleteAdapter.getItem(position);

                            animalTxt = animalItem.toString();

                            List<Animal> animales = PlaceHolderFragment.this.autoCompleteAdapterItems;

                            Animal foundAnimal = findAnimalByName(PlaceHolderFragment.this.animalTxt, animales);

                            if(foundAnimal != null) {
                                PlaceHolderFragment.this.borrarAnimal.setVisibility(View.VISIBLE);
                                PlaceHolderFragment.this.animalAutocomplete.setEnabled(false);
                                PlaceHolderFragment.this.animalAutocomplete.setTextColor(Color.parseColor("#808080"));
                                PlaceHolderFragment.this.animalAutocomplete.clearFocus();

                            } else {
                                PlaceHolderFragment.this.borrarAnimal.setVisibility(View.GONE);
                            }
                        }
                    });
                    animalAutocomplete.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Any edit, including the clear button's setText(""), forgets the
                            // picked species, so free-typed text never counts as chosen.
                            PlaceHolderFragment.this.animalTxt = null;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Suggestions start after one typed character.
                    animalAutocomplete.setThreshold(1);
                    // Accepts only an exact animal name. Because fixText returns an empty string,
                    // unmatched text is wiped whenever the view validates, for example when it
                    // loses focus.
                    animalAutocomplete.setValidator(new AutoCompleteTextView.Validator() {
                        @Override
                        public boolean isValid(CharSequence text) {
                            List<Animal> items = PlaceHolderFragment.this.autoCompleteAdapterItems;
                            boolean valid = false;

                            for(Animal animal : items) {
                                if(animal.getNombre().equals(text.toString())) {
                                    valid = true;
                                    break;
                                }
                            }

                            return valid;
                        }

                        @Override
                        public CharSequence fixText(CharSequence text) {
                            return "";
                        }
                    });

                    // Undoes a pick: empties the field, drops animal, unlocks the field and turns
                    // the text black again, then refocuses it and opens the keyboard.
                    borrarAnimal.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            PlaceHolderFragment.this.animalAutocomplete.setText("");
                            PlaceHolderFragment.this.animal = null;
                            PlaceHolderFragment.this.borrarAnimal.setVisibility(View.GONE);
                            PlaceHolderFragment.this.animalAutocomplete.setEnabled(true);
                            PlaceHolderFragment.this.animalAutocomplete.setTextColor(Color.parseColor("#000000"));

                            // Devolver el foco y abrir el teclado
                            PlaceHolderFragment.this.animalAutocomplete.requestFocus();
                            GlobalCustomUtil.showKeyboard(PlaceHolderFragment.this.getActivity());
                        }
                    });
                }
            } else {
                // Stored-result pages hide add when adding is disabled, offer delete unless
                // disableRemove is set, and lock the species field.
                if (disableAdd) {
                    // Esconder el botón Add
                    buttonAdd.setVisibility(View.GONE);
                }

                lyRemoveItemButton = rootView.findViewById(R.id.remove_item_results_layout);

                // Botón para remover el item

                if(lyRemoveItemButton != null) {
                    if(disableRemove) {
                        lyRemoveItemButton.setVisibility(View.GONE);
                    } else {
                        lyRemoveItemButton.setVisibility(View.VISIBLE);
                        lyRemoveItemButton.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View view) {
                                removeItemFor(PlaceHolderFragment.this);
                            }
                        });
                    }
                }

                animalAutocomplete.setEnabled(false);
            }
        }

        @Override
        public void setArguments(@Nullable Bundle args) {
            disableAdd = args.containsKey(DISABLE_ADD) && args.getBoolean(DISABLE_ADD);
            disableEdit = args.containsKey(DISABLE_EDIT) && args.getBoolean(DISABLE_EDIT);
            disableRemove = args.containsKey(DISABLE_REMOVE) && args.getBoolean(DISABLE_REMOVE);
            fromResults = args.containsKey(FROM_RESULTS) && args.getBoolean(FROM_RESULTS);

            super.setArguments(args);
        }

        public void setAdapter(CazaMenorReclamoResultsPagerAdapter cazaMenorReclamoResultsPagerAdapter) {
            this.adapter = cazaMenorReclamoResultsPagerAdapter;
        }

        public void setCotoId(long cotoId) {
            this.cotoId = cotoId;
        }

        public  void setNuevo(boolean nuevo) {
            this.nuevo = nuevo;
        }

        public void setAnimal(Animal animal) {
            this.animal = animal;
        }


        public void setStandId(long standId) {
            this.standId = standId;
        }

        public void setPuestoId(long puestoId) {
            this.puestoId = puestoId;
        }

        /**
         * Used by getItem to load a page. It sets the hints, the species name and values (both
         * null for the new-entry form), and the stand and puesto that key saves and deletes.
         */
        public void setData(String[] hints, String animalTxt, int[] numbers, long standId, long puestoId) {
            this.placeholders = hints;
            this.animalTxt = animalTxt;
            this.numbersData = numbers;
            this.standId = standId;
            this.puestoId = puestoId;
        }

        public void setCazaMenorReclamoResultsDB(CazaMenorReclamoResultsDBInterface cazaMenorReclamoResultsDB) {
            this.cazaMenorReclamoResultsDB = cazaMenorReclamoResultsDB;
        }

        /**
         * Animal list shared with the adapter, used for suggestions, the validator and name
         * lookups.
         */
        public void setAutoCompleteItems(List<Animal> items) {
            this.autoCompleteAdapterItems = items;
        }

        public void setCaceriaId(long caceriaId) {
            this.caceriaId = caceriaId;
        }

        public void setManchaId(long manchaId) {
            this.manchaId = manchaId;
        }

        public void setRValidation(CazaMenorReclamoResultsValidation rValidation) {
            this.rValidation = rValidation;
        }

        /**
         * The activity's add button, not a view of this fragment.
         */
        public void setButton(Button button) {
            this.buttonAdd = button;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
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

        public void setFromResults(boolean fromResults) {
            this.fromResults = fromResults;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_caza_menor_reclamo_result, container, false);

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
            // Refreshes the base-class references on each resume.
            super.onResume();
            controlador = Controlador.getInstance();
            dataManager = controlador.getDataManager();
            context = requireContext();
            activity = requireActivity();
        }

        /**
         * Deletes the stored result for the species named in the field, keyed by hunt, stand,
         * puesto and animal id, then reloads the pager. Nothing happens when the name matches no
         * animal or removal is disabled.
         */
        private void removeItem() {
            List<Animal> animales = autoCompleteAdapterItems;
            Animal animal = findAnimalByName(this.animalAutocomplete.getText().toString(), animales);

            if(animal != null) {
                long cazaId = this.caceriaId;
                long animalId = animal.getAnimalId();
                long idStand = standId;
                long idPuesto = puestoId;

                if(!disableRemove) {
                    cazaMenorReclamoResultsDB.removeCazaMenorReclamoResult(this.getContext(), 1L, cazaId, idStand, idPuesto, animalId);
                    adapter.reload();
                }
            }
        }

        /**
         * Builds a result from the species in the field and the five numeric fields, each parsed
         * with Numeros.parseIntOr0, and stores it under this page's hunt, stand and puesto. It
         * returns true only when an animal matched and the store threw no constraint error; a
         * constraint error shows a dialog instead. Validation is not run here, and both callers
         * check isSavable first.
         */
        private boolean saveResult() {
            boolean seGuardoCorrectamente=false;
            try {
                List<Animal> animales = autoCompleteAdapterItems;
                Animal animal = findAnimalByName(this.animalAutocomplete.getText().toString(), animales);

                if(animal != null) {
                    long cazaId = this.caceriaId;
                    long animalId = animal.getAnimalId();
                    long idStand = standId;
                    long idPuesto = puestoId;

                    this.cazaMenorReclamoResultsDB.saveCazaMenorReclamoResult(this.getContext(), new CazaMenorReclamoResult(
                            animalId,
                            Numeros.parseIntOr0(editTexts[0].getText().toString()),
                            Numeros.parseIntOr0(editTexts[1].getText().toString()),
                            Numeros.parseIntOr0(editTexts[2].getText().toString()),
                            Numeros.parseIntOr0(editTexts[3].getText().toString()),
                            Numeros.parseIntOr0(editTexts[4].getText().toString()),
                            1L, cazaId, idStand, idPuesto));

                    seGuardoCorrectamente = true;
                }
            } catch (SQLiteConstraintException sqLiteConstraintException) {
                new CustomAlertDialog(this.getContext(), this.getResources().getString(R.string.add_caza_menor_reclamo_result_sql_exception_message),
                        R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, false).show();
            }

            // Reloading replaces the adapter, so the new result appears as a read-only page and
            // page 0 is rebuilt as an empty form.
            if(seGuardoCorrectamente) {
                adapter.reload();
            }

            return seGuardoCorrectamente;
        }

        /**
         * Saves when validation returns 0. Otherwise it shows the message at that code's index in
         * the validation error array.
         */
        private void tryToSaveOrShowError() {
            if(isSavable()) {
                saveResult();
            } else {
                // Mostrar error
                int error = getSaveError();

                new CustomAlertDialog(this.getContext(),
                        this.getResources().getStringArray(R.array.caza_menor_reclamo_results_validation_errors)[error],
                        R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, false).show();
            }
        }

        /**
         * Delegates to rValidation.validate over the five fields and the species field. 0 means
         * valid, and any other value indexes caza_menor_reclamo_results_validation_errors.
         */
        public int getSaveError() {
            CazaMenorReclamoResultsValidation rValidation = this.rValidation;
            EditText[] theseEditTexts = this.editTexts;
            AutoCompleteTextView theseAutoCompleteTextView = this.animalAutocomplete;

            return rValidation.validate(theseEditTexts, theseAutoCompleteTextView);
        }

        public boolean isSavable() {
            int error = getSaveError();
            return (error == 0);
        }

        /**
         * Static entry points that let the outer activity and anonymous listeners reach the
         * private instance methods.
         */
        public static boolean saveResultFor(PlaceHolderFragment placeHolderFragment) {
            return placeHolderFragment.saveResult();
        }

        public static void tryToSaveOrShowErrorFor(PlaceHolderFragment placeHolderFragment) {
            placeHolderFragment.tryToSaveOrShowError();
        }

        public static void removeItemFor(PlaceHolderFragment placeHolderFragment) {
            placeHolderFragment.removeItem();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        /**
         * Runs after each edit of fields 0–3 on the editable form, passing all fields and the
         * species field to rValidation.updateSum.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Here update the status
            CazaMenorReclamoResultsValidation theseRValidation = rValidation;
            EditText[] theseEditTexts = editTexts;
            AutoCompleteTextView theseAutoCompleteTextview = animalAutocomplete;

            theseRValidation.updateSum(theseEditTexts, theseAutoCompleteTextview);
        }

        /**
         * True only while animalTxt holds a picked or restored name; typing in the species field
         * clears it.
         */
        public boolean hasValidSpecie() {
            return this.animalTxt != null;
        }
    }

    /**
     * Creates one page per stored result, plus a leading new-entry page when adding is allowed.
     * Results come from the subclass store, either across the whole hunt (fromResults) or for the
     * current stand and puesto. The adapter keeps the animal list filtered to isReclamoPerdiz
     * entries and records created fragments by position so the activity can find page 0.
     */
    public class CazaMenorReclamoResultsPagerAdapter extends FragmentStatePagerAdapter {
        private CazaMenorReclamoResultsDBInterface resultsDB;
        /**
         * Latest fragment created for each position; getSavableItem reads position 0.
         */
        private SparseArray<PlaceHolderFragment> loadedFragments;

        private List<Animal> animales;

        /**
         * Loads the hunter's animals and drops each non-null one that is not isReclamoPerdiz, so
         * only those species can be picked or matched by id; null entries are kept.
         */
        public CazaMenorReclamoResultsPagerAdapter(FragmentManager fm, CazaMenorReclamoResultsDBInterface db) {
            super(fm);
            resultsDB = db;

            DataManager dataManager = controlador.getDataManager();
            this.animales = dataManager.recuperarAnimalCazador(getApplicationContext());

            if(animales != null && !animales.isEmpty()) {
                // Removal goes through the iterator so the list can shrink during the loop.
                Iterator<Animal> animalIterator = this.animales.iterator();
                Animal animalItem;
                while(animalIterator.hasNext()) {
                    animalItem = animalIterator.next();

                    if(animalItem != null && !animalItem.isReclamoPerdiz()) {
                        animalIterator.remove();
                    }
                }
            }

            loadedFragments = new SparseArray<PlaceHolderFragment>();
        }

        /**
         * Builds a page, passing flags both as arguments and through setters. With adding allowed,
         * position 0 is the new-entry form and position p shows stored result p-1; for example,
         * with 3 results there are 4 pages and page 2 shows index 1. With adding disabled, page p
         * shows result p. If a result's animal is not in the filtered list, the page gets no data
         * and stays non-editable.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putBoolean(DISABLE_ADD, disableAdd);
            args.putBoolean(DISABLE_EDIT, disableEdit);
            args.putBoolean(DISABLE_REMOVE, disableRemove);
            args.putBoolean(FROM_RESULTS, fromResults);

            PlaceHolderFragment placeHolderFragment = new PlaceHolderFragment();
            placeHolderFragment.setArguments(args);

            if(disableAdd) {
                if(position >= 0) {
                    List<CazaMenorReclamoResult> cazaMenorReclamoResults;

                    // fromResults lists every result of the hunt; otherwise only those for the
                    // current stand and puesto are listed, matching the scope of getCount.
                    if(fromResults) {
                        cazaMenorReclamoResults = resultsDB.getCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId());
                    } else {
                        cazaMenorReclamoResults = resultsDB.getCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId(), getStandId(), getPuestoId());
                    }

                    if(cazaMenorReclamoResults != null && !cazaMenorReclamoResults.isEmpty()) {
                        CazaMenorReclamoResult cazaMenorReclamoResult = cazaMenorReclamoResults.get(position);

                        if(cazaMenorReclamoResult != null) {
                            Animal animal = findAnimalById(animales, cazaMenorReclamoResult.getAnimalId());

                            if(animal != null) {
                                placeHolderFragment.setData(getPlaceholderTexts(), animal.getNombre(),
                                        cazaMenorReclamoResult.getItems(), cazaMenorReclamoResult.getStandId(), cazaMenorReclamoResult.getPuestoId());
                                placeHolderFragment.setEditable(false);
                                placeHolderFragment.setNuevo(false);
                            }
                        } else {
                            Log.d(TAG, "cazaMenorReclamoResult es null");
                        }
                    } else {
                        Log.d(TAG, "cazaMenorReclamoResults es null o empty");
                    }
                } else {
                    placeHolderFragment.setData(getPlaceholderTexts(), null, null, getStandId(), getPuestoId());
                    placeHolderFragment.setEditable(true);
                    placeHolderFragment.setNuevo(true);
                }
            } else {
                if(position > 0) {
                    List<CazaMenorReclamoResult> cazaMenorReclamoResults;

                    if(fromResults) {
                        cazaMenorReclamoResults = resultsDB.getCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId());
                    } else {
                        cazaMenorReclamoResults = resultsDB.getCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId(), getStandId(), getPuestoId());
                    }

                    if(cazaMenorReclamoResults != null && !cazaMenorReclamoResults.isEmpty()) {
                        // Shifted by one because page 0 is the new-entry form.
                        CazaMenorReclamoResult cazaMenorReclamoResult = cazaMenorReclamoResults.get(position - 1);

                        if(cazaMenorReclamoResult != null) {
                            Log.d(TAG, cazaMenorReclamoResult.toString());
                            Animal animal = findAnimalById(animales, cazaMenorReclamoResult.getAnimalId());

                            if(animal != null) {
                                placeHolderFragment.setData(getPlaceholderTexts(), animal.getNombre(),
                                        cazaMenorReclamoResult.getItems(), cazaMenorReclamoResult.getStandId(), cazaMenorReclamoResult.getPuestoId());
                                placeHolderFragment.setEditable(false);
                                placeHolderFragment.setNuevo(false);
                            }
                        } else {
                            Log.d(TAG, "cazaMenorReclamoResult es null");
                        }
                    } else {
                        Log.d(TAG, "cazaMenorReclamoResults es null o empty");
                    }
                } else {
                    placeHolderFragment.setData(getPlaceholderTexts(), null, null, getStandId(), getPuestoId());
                    placeHolderFragment.setEditable(true);
                    placeHolderFragment.setNuevo(true);
                }
            }

            // Shared settings applied to every page regardless of position.
            placeHolderFragment.setCaceriaId(getCaceriaId());
            placeHolderFragment.setCotoId(getCotoId());
            placeHolderFragment.setManchaId(getManchaId());
            placeHolderFragment.setCazaMenorReclamoResultsDB(resultsDB);
            placeHolderFragment.setAdapter(this);
            placeHolderFragment.setDisableAdd(disableAdd);
            placeHolderFragment.setDisableEdit(disableEdit);
            placeHolderFragment.setDisableRemove(disableRemove);
            placeHolderFragment.setFromResults(fromResults);
            placeHolderFragment.setButton(buttonAdd);
            placeHolderFragment.setRValidation(getRValidation());
            placeHolderFragment.setAutoCompleteItems(animales);

            // Replaces any earlier fragment recorded at this position.
            loadedFragments.remove(position);
            loadedFragments.put(position, placeHolderFragment);
            return placeHolderFragment;
        }

        /**
         * Counts stored results in the same scope getItem uses, plus one for the new-entry page
         * when adding is allowed. So 0 is only possible with adding disabled; for example, 2
         * results give 3 pages when adding is allowed and 2 when not.
         */
        @Override
        public int getCount() {
            // show total pages.
            int count = 0;
            if(fromResults) {
                if(disableAdd) {
                    count = resultsDB.getNumberOfCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId());
                } else {
                    count = resultsDB.getNumberOfCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId())
                            + 1;
                }
            } else {
                if(disableAdd) {
                    count = resultsDB.getNumberOfCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId(), getStandId(), getPuestoId());
                } else {
                    count = resultsDB.getNumberOfCazaMenorReclamoResults(getApplicationContext(), 1L, getCaceriaId(), getStandId(), getPuestoId())
                            + 1;
                }
            }

            // With no pages, the add button is hidden when adding is disabled. If editing is also
            // disabled, the return button gets the previous-step label.
            if(count == 0) {
                // Esconder el botón
                if(disableAdd) {
                    buttonAdd.setVisibility(View.GONE);
                }

                if(disableEdit) {
                    // Cambiar el texto del botón
                    buttonReturn.setText(CuadernoCazaMenorReclamoActivityBase.this.getResources().getString(R.string.button_prev_text));
                }
            }

            return count;
        }

        @Override
        public float getPageWidth(int position)
        {
            // Each page takes 93% of the pager width, leaving the next page partly visible.
            return 0.93f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * Page 0 is the new-entry form only when adding is allowed, and onBackPressed checks
         * disableAdd before using it. Returns null when page 0 has not been created.
         */
        public PlaceHolderFragment getSavableItem() {
            PlaceHolderFragment item = loadedFragments.get(0, null);
            return item;
        }

        /**
         * Rebuilds the adapter so counts and pages reflect the store, then keeps the user near
         * their page: the same index if it still exists, else one before, else page 0. Example: at
         * index 3 with 4 pages, deleting a result leaves 3 pages, so 3 > 3 fails, 3 > 2 holds, and
         * index 2 is shown. The add button shows only when adding is allowed and the chosen page
         * is 0.
         */
        public void reload() {
            CuadernoCazaMenorReclamoActivityBase activity = CuadernoCazaMenorReclamoActivityBase.this;

            int currentItem = activity.getCustomViewPager().getCurrentItem();

            activity.setAdapter(activity.new CazaMenorReclamoResultsPagerAdapter(
                    activity.getSupportFragmentManager(), resultsDB
            ));
            activity.getCustomViewPager().setAdapter(activity.getAdapter());

            if(activity.getAdapter().getCount() > currentItem) {
                activity.getCustomViewPager().setCurrentItem(currentItem);

                // Determinar si mostrar o no el botón AÑADIR
                if(disableAdd) {
                    buttonAdd.setVisibility(View.GONE);
                } else {
                    if(currentItem == 0) {
                        buttonAdd.setVisibility(View.VISIBLE);
                    } else {
                        buttonAdd.setVisibility(View.GONE);
                    }
                }
            } else {
                if(activity.getAdapter().getCount() > currentItem - 1) {
                    activity.getCustomViewPager().setCurrentItem(currentItem - 1);

                    // Determinar si mostrar o no el botón AÑADIR
                    if(disableAdd) {
                        buttonAdd.setVisibility(View.GONE);
                    } else {
                        if(currentItem - 1 == 0) {
                            buttonAdd.setVisibility(View.VISIBLE);
                        } else {
                            buttonAdd.setVisibility(View.GONE);
                        }
                    }
                } else {
                    activity.getCustomViewPager().setCurrentItem(0);

                    // Mostrar el botón AÑADIR
                    if(disableAdd) {
                        buttonAdd.setVisibility(View.GONE);
                    } else {
                        buttonAdd.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private static Animal findAnimalById(List<Animal> animals, long animalId) {
        return findAnimal(animals, animalId);
    }

    private static Animal findAnimalByName(String name, List<Animal> animals) {
        return findAnimal(animals, name);
    }

    private String[] getPlaceholderTexts() {
        return placeholders;
    }

    private long getCaceriaId() {
        return caceriaId;
    }

    private long getCotoId() {
        return cotoId;
    }

    private long getManchaId() {
        return manchaId;
    }

    private long getPuestoId() {
        return puestoId;
    }

    private long getStandId() {
        return standId;
    }

    private CustomViewPager getCustomViewPager() {
        return customViewPager;
    }

    /**
     * Final, so subclasses cannot change it. The activity finishes whenever it stops, for example
     * when another activity covers it or the app goes to the background, so this screen is never
     * resumed later.
     */
    @Override
    public final void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Used by reload() to install the freshly built adapter, which onBackPressed and later reloads
     * then read.
     */
    public void setAdapter(CazaMenorReclamoResultsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public CazaMenorReclamoResultsPagerAdapter getAdapter() {
        return adapter;
    }
}
