/*
 * Shows a form for adding a new stand record or editing an existing one, then sends the stand id
 * back to the calling screen. The intent extras choose the mode: a serialized PuestoOther means
 * edit, and its absence means add. The extras also carry the parent ids and the coordinates to
 * store. The hunt type picks which moment list fills the spinner. Saving data either rewrites the
 * existing stand's fields or inserts a new stand and sets an end time on open stands; both paths
 * finish with RESULT_OK and "puesto_id". In edit mode a second button writes only the passed
 * coordinates and finishes with RESULT_UPDATE_POS.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Calendar;
import java.util.List;

/**
 * Extends BaseActivity, whose inherited fields controlador, dataManager, activity and cazador are
 * filled in onCreate before any view setup.
 */
public class AddPuestoOtherActivity extends BaseActivity {
    private final String TAG = "AddPuestoOtherActivity";

    /**
     * Custom result code that tells the caller only the location changed, kept apart from
     * RESULT_OK, which signals a data save.
     */
    public static final int RESULT_UPDATE_POS = 998;
    private PuestoOtherDbHelper puestoOtherDB;

    /**
     * Intent extra key for the existing stand; when this extra is present, the screen runs in edit
     * mode.
     */
    public final static String PUESTO_OTHER = "PUESTO_OTHER";
    private PuestoOther puestoOther;

    /**
     * True only in edit mode; the location button handler checks it before writing coordinates.
     */
    private boolean positionUpdatable;
    private boolean isEdit;

    private Spinner momentSpinner;
    private EditText numberPuestoEdit;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private CheckBox elevationCheckbox;

    /**
     * Each id defaults to 0 when its extra is missing, and the code treats 0 as absent.
     */
    private long tipoEventoId;
    private long caceriaId;
    private long observacionId;
    private long tipoCaceriaId;
    private long tipoObservacionId;

    private boolean isPosicionActual;

    public final static String IS_POSICION_ACTUAL = "isPosicionActual";
    public final static String LATITUD = "latitud";
    public final static String LONGITUD = "longitud";
    public final static String ALTURA = "altura";

    /**
     * Coordinates from the intent, defaulting to 0. Saving a new stand stores them, and so does
     * the location button in edit mode.
     */
    private double latitud;
    private double longitud;
    private double altura;

    /**
     * Moment type ids in the same order as the spinner entries, so a spinner position indexes
     * straight into this array.
     */
    private int[] momentoTypeIds;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_puesto_other);

        Intent intent = getIntent();
        this.puestoOther = (PuestoOther) intent.getSerializableExtra(PUESTO_OTHER);
        // These extras are read by literal key, unlike the ones that use the public constants
        // above.
        this.tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0);
        this.caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        this.observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        this.tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
        this.tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        this.isPosicionActual = getIntent().getBooleanExtra(IS_POSICION_ACTUAL, false);

        this.latitud = getIntent().getDoubleExtra(LATITUD, 0);
        this.longitud = getIntent().getDoubleExtra(LONGITUD, 0);
        this.altura = getIntent().getDoubleExtra(ALTURA, 0);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        cazador = dataManager.recuperarPerfilCazador(this);

        if (isPosicionActual) {
            setToolbarSubtitle(getString(R.string.posicion_actual_txt));
        }

        numberPuestoEdit = (EditText) findViewById(R.id.number_puesto_input);
        nameEdit = (EditText) findViewById(R.id.name_input);
        descriptionEdit = (EditText) findViewById(R.id.description_input);
        momentSpinner = (Spinner) findViewById(R.id.moment_spinner);
        elevationCheckbox = (CheckBox) findViewById(R.id.elevacion_checkbox);

        Button saveDataButton = (Button) findViewById(R.id.update_data_btn);
        Button saveLocationButton = (Button) findViewById(R.id.update_position_btn);

        // A non-null stand switches on edit mode and relabels the save button and title.
        if (this.puestoOther != null) {
            isEdit = true;

            saveDataButton.setText(R.string.edit_puesto_btn_txt);

            setToolbarTitle(getString(R.string.activity_edit_puesto_title));
        } else {
            setToolbarTitle(getString(R.string.activity_add_puesto_title));
        }

        // The save methods check this helper for null and skip the database write if it is
        // missing.
        puestoOtherDB = PuestoOtherDbHelper.getInstance(this);

        // The spinner ids and names come from paired resources, so position i in the names array
        // must match momentoTypeIds[i]. Any other hunt type with no observation leaves
        // momentoTypeIds null; the edit preselection checks for that, the save handler does not.
        if (this.tipoCaceriaId == 2 || this.observacionId != 0) {
            this.momentoTypeIds = getResources().getIntArray(R.array.stand_general_moment_types_ids);
            momentSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.stand_general_moment_types_names, android.R.layout.simple_spinner_dropdown_item));
        } else if (this.tipoCaceriaId == 4) {
            this.momentoTypeIds = getResources().getIntArray(R.array.stand_espera_moment_types_ids);
            momentSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.stand_espera_moment_types_names, android.R.layout.simple_spinner_dropdown_item));
        } else if (this.tipoCaceriaId == 7) {
            this.momentoTypeIds = getResources().getIntArray(R.array.stand_caza_menor_reclamo_moment_types_ids);
            momentSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.stand_caza_menor_reclamo_moment_types_names, android.R.layout.simple_spinner_dropdown_item));
        }

        if (this.isEdit) {
            this.positionUpdatable = true;

            // A number of 0 or less leaves the field empty, so an unnumbered stand shows a blank
            // input.
            if (this.puestoOther.getPuestoNumber() > 0) {
                numberPuestoEdit.setText(String.valueOf(this.puestoOther.getPuestoNumber()));
            }

            nameEdit.setText(this.puestoOther.getName());
            descriptionEdit.setText(this.puestoOther.getDescription());


            // Finds the spinner position whose id equals the stored moment type, for example
            // stored type 5 at index 2 selects item 2. If nothing matches, the spinner keeps its
            // current selection.
            for (int i = 0; momentoTypeIds != null && i< momentoTypeIds.length; i ++) {
                if (momentoTypeIds[i] == this.puestoOther.getMomentType()) {
                    momentSpinner.setSelection(i);
                    break;
                }
            }
            elevationCheckbox.setChecked(this.puestoOther.isElevated());
        } else {
            // In add mode the location button is hidden, and positionUpdatable stays false so its
            // handler would only show the warning dialog.
            saveLocationButton.setVisibility(View.GONE);
            this.positionUpdatable = false;
        }


        saveDataButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                String numberPuestoText = numberPuestoEdit.getText().toString();

                // The only validation is that the number field is not empty; name and description
                // may be blank.
                if (numberPuestoText.equals("")) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity, getResources().getString(R.string.activity_add_puesto_error_fill), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
                    customAlertDialog.show();
                } else {
                    // The spinner position is turned into a stored moment id through
                    // momentoTypeIds. For example, position 1 saves momentoTypeIds[1].
                    int momentSelected = momentSpinner.getSelectedItemPosition();
                    long idPuesto;
                    if (isEdit) {
                        saveEditDataPuesto(puestoOther, Long.parseLong(numberPuestoText), momentoTypeIds[momentSelected], nameEdit.getText().toString(), elevationCheckbox.isChecked(), descriptionEdit.getText().toString());

                        // In edit mode the returned id is the existing stand's own id, because no
                        // new row is created.
                        idPuesto = puestoOther.getStandId();
                    } else {
                        // A non-zero caceriaId wins over observacionId. For example, caceriaId 0
                        // and observacionId 12 give a parent id of 12.
                        long parentId = caceriaId != 0 ? caceriaId : observacionId;
                        // tipoEventoId goes into the parameter named observacionId, and the parent
                        // id goes into the one named caceriaId.
                        idPuesto = saveNewPuesto(tipoEventoId, parentId, latitud, longitud, altura, Long.parseLong(numberPuestoText), momentoTypeIds[momentSelected], nameEdit.getText().toString(), elevationCheckbox.isChecked(), descriptionEdit.getText().toString());
                    }

                    Intent resultIntent = new Intent();
                    // The caller reads the stand id from the "puesto_id" extra.
                    resultIntent.putExtra("puesto_id", idPuesto);
                    setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            }
        });

        saveLocationButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (positionUpdatable) {
                    Intent resultIntent = new Intent();
                    if (puestoOther != null) {
                        // saveEditLocationPuesto returns false only when the helper or stand is
                        // null, and then the caller gets RESULT_CANCELED.
                        if (saveEditLocationPuesto(puestoOther, latitud, longitud, altura)) {
                            resultIntent.putExtra("puesto_id", puestoOther.getStandId());
                            setResult(RESULT_UPDATE_POS, resultIntent);
                        } else {
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                        }
                    } else {
                        setResult(Activity.RESULT_CANCELED, resultIntent);
                    }

                    activity.finish();
                } else {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity, getResources().getString(R.string.activity_add_puesto_error_update), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
                    customAlertDialog.show();
                }
            }
        });
    }

    /**
     * Changes the given stand in place, then writes it by its stand id. Returns true once the
     * update is issued, or false if the helper or stand is null.
     */
    private boolean saveEditDataPuesto(PuestoOther puestoOther, long number, long momentType, String name, boolean elevation, String description) {
        boolean isUpdated = false;

        if (puestoOtherDB != null && puestoOther != null) {
            puestoOther.setPuestoNumber(number);
            puestoOther.setMomentType(momentType);
            puestoOther.setName(name);
            puestoOther.setElevated(elevation);
            puestoOther.setDescription(description);

            puestoOtherDB.updatePuesto(this, puestoOther, puestoOther.getStandId());

            isUpdated = true;
        }

        return isUpdated;
    }

    /**
     * Same write path as saveEditDataPuesto, but only latitude, longitude and altitude change on
     * the stand object.
     */
    private boolean saveEditLocationPuesto(PuestoOther puestoOther, double latitud, double longitud, double altura) {
        boolean isUpdated = false;

        if (puestoOtherDB != null && puestoOther != null) {
            puestoOther.setLatitude(latitud);
            puestoOther.setLongitude(longitud);
            puestoOther.setAltitude(altura);

            puestoOtherDB.updatePuesto(this, puestoOther, puestoOther.getStandId());

            isUpdated = true;
        }

        return isUpdated;
    }


    /**
     * Builds a new stand that starts now and has an end time of 0, saves it, and returns the id
     * from savePuesto. It returns 0 if the helper is null.
     */
    private long saveNewPuesto(long observacionId, long caceriaId, double latitud, double longitud, double altura, long numberPuesto, long momentType, String name, boolean elevation, String description) {
        long puestoSavedId = 0;
        // The start time is taken in the app's configured time zone from GlobalCustomUtil. The
        // same value becomes the end time written to open stands below.
        long horaInicio = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis();

        // The 0 after the start time is the end time; an end time of 0 is what marks a stand as
        // still open in the loop below.
        PuestoOther puestoOther = new PuestoOther(observacionId, caceriaId, horaInicio, 0, latitud, longitud, altura, numberPuesto, momentType, name, elevation, description);

        if (this.puestoOtherDB != null) {

            puestoSavedId = puestoOtherDB.savePuesto(this, puestoOther);

            // Close every stand that is still open with the start time of the new one
            List<PuestoOther> puestoOtherList = puestoOtherDB.getListPuestos(this, observacionId, caceriaId);
            // The list is read by the same two ids used for the insert. A null or empty list skips
            // the loop.
            if (puestoOtherList != null && !puestoOtherList.isEmpty()) {
                for (PuestoOther puestoOtherCompare : puestoOtherList) {
                    if (puestoOtherCompare.getHoraFin() == 0) {
                        puestoOtherDB.updateHoraFin(this, observacionId, caceriaId, puestoOtherCompare.getStandId(), horaInicio);
                    }
                }
            }
        }

        return puestoSavedId;
    }

    /**
     * Each time the screen stops being visible, it sets RESULT_CANCELED and finishes. Leaving the
     * app or opening another screen over this one therefore ends the form.
     */
    @Override
    public final void onStop() {
        super.onStop();

        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        activity.finish();
    }
}
