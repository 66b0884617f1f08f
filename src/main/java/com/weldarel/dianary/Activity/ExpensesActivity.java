/*
 * Edits the costs tied to one event (a caceria, an observacion or an otro evento) and saves them
 * through GastosDbHelper when the user goes back. The event is picked by whichever intent id is
 * non-zero, checked in that order. onCreate reads the ids and builds the acquisition panel, which
 * has three mutually exclusive toggles for payment, permission and invitation, plus six "other
 * expenses" fields. It then calls loadGastos, which restores the stored mode by clicking the
 * matching toggle. onBackPressed runs validateFields and, only if it passes, saveGastos, which
 * rebuilds a Gastos from the toggles, the permission selection and the text fields.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import io.apptik.widget.multiselectspinner.BaseMultiSelectSpinner;
import io.apptik.widget.multiselectspinner.MultiSelectSpinner;

import java.util.ArrayList;
import java.util.Collections;

public class ExpensesActivity extends BaseActivity {

    private final String TAG = ExpensesActivity.class.getSimpleName();
    /**
     * Number of other-expense rows: the layout needs ids and hint strings suffixed 0 through 5,
     * saveGastos passes six values to Gastos, and loadGastos reads six entries from
     * getOtherExpenses.
     */
    private static final int NUMERO_EDIT_TEXTS_OTHER_EXPENSES = 6;

    private LinearLayout lyAcquisitionForm, lyOtherExpenses;
    //sección adquisición
    private ToggleButton paymentToggle,
            permissionToggle,
            invitationToggle;
    private EditText paymentEditText;
    private TextInputLayout paymentEditLayout;
    private MultiSelectSpinner permissionSpinner;
    private TextView invitationTextView, permissionsNoneTextView;

    //sección otros gastos
    private LinearLayout otherExpensesLinearLayouts[];
    private TextInputLayout[] otherExpensesTextInputLayouts;
    private EditText[] otherExpensesEditTexts;
    private AppCompatImageButton[] otherExpensesImageButtons;

    /**
     * Event ids from the intent, where zero means absent; when several are non-zero the first of
     * caceriaId, observacionId, otroEventoId wins in getGastos, saveGastos and the panel setup
     * alike.
     */
    private long caceriaId, observacionId, otroEventoId;
    private boolean futureEvent;

    /**
     * Ids of the caceria's permissions, sorted by Permission's natural order, at the same index as
     * the spinner entries; allocated only when caceriaId is non-zero, so every use sits behind
     * that check.
     */
    private long[] permissionIds;
    /**
     * Parallel to permissionIds; loadGastos marks restored entries, and the spinner listener
     * replaces the whole array on each selection change.
     */
    private boolean [] permissionsSelected; //compruebo los valores selecionados posteriormente
    //dialogs
    private CustomAlertDialog dialogFillPayment, dialogFillPermission;

    //DB interactions
    private GastosDbHelper gastosDB;
    private PermissionsDbHelper permissionsDB;

    /**
     * Queries with the type code and id of the first non-zero event id, e.g. caceriaId 0 and
     * observacionId 7 queries (4L, 7); stays null when all three ids are zero.
     */
    private Gastos getGastos(){
        Gastos gastos = null;
        if (caceriaId != 0)
            gastos = gastosDB.getGastos(ExpensesActivity.this, 1L, caceriaId);
        else if (observacionId != 0)
            gastos = gastosDB.getGastos(ExpensesActivity.this, 4L, observacionId);
        else if (otroEventoId != 0)
            gastos = gastosDB.getGastos(ExpensesActivity.this, 3L, otroEventoId);
        return gastos;
    }

    /**
     * Restores saved state onto widgets built by setAdquisitionPanelAndBehavior; performClick goes
     * through the toggle listeners installed there, so this runs last in onCreate. Only one
     * acquisition mode is restored: a positive cost wins over permissions, and permissions over
     * invitation.
     */
    private void loadGastos(){
        Gastos gastos = getGastos();
        if (gastos != null){
            long permissionsFromPersistence[] = gastos.getPermissionIds();
            //carga de permisos (primero dejo marcado el valor guardado en persistencia, y despues se debe comprobar si ha cambiado)
            if (gastos.getCoste() != null && gastos.getCoste() > 0){
                paymentToggle.performClick(); //activamos el pago, lo que debe hacer que los demás botones se desactiven y el formato de visibles esté correcto
                paymentEditText.setText(String.valueOf(gastos.getCoste())); //colocamos el valor del importe
            }else if (caceriaId != 0 && permissionsFromPersistence.length != 0){
                permissionToggle.performClick(); //activamos esa vista, se hace igual que con el botón
                //select spinners
                for (int i = 0; i < permissionIds.length; i++){
                    for (int j = 0; j < permissionsFromPersistence.length; j++){
                        if (permissionIds[i] == permissionsFromPersistence[j]){
                            permissionSpinner.selectItem(i, true);
                            // Kept in step with the spinner by hand so validateFields and
                            // saveGastos see the restored selection without relying on the spinner
                            // listener.
                            permissionsSelected[i] = true; //established as selected
                        }
                    }
                }
            }else if (gastos.getInvitacion() == 0){ //si no tiene nada, por defecto indico "_ invitaciones
                invitationToggle.performClick();
            }else{
                invitationToggle.performClick(); //para que se actualice el valor "0 invitaciones"
            }

            //carga de otros gastos
            String cuentasObtenidas[] = gastos.getOtherExpenses();
            // Requires getOtherExpenses to hold at least six entries; entry i fills the field with
            // the same index.
            for (int i = 0; i < NUMERO_EDIT_TEXTS_OTHER_EXPENSES; i++){
                otherExpensesEditTexts[i].setText(cuentasObtenidas[i]);
            }
        }
    }

    /**
     * Builds a Gastos from the current widgets and stores it; onBackPressed calls this only after
     * validateFields, so the payment text parses whenever payment is the active mode.
     */
    private void saveGastos(){
        Gastos gastos = null;
        //permissions
        Adapter permissionAdapter = permissionSpinner.getListAdapter();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();
        // Selected permissions become parallel name and id lists read at the same index, e.g.
        // selection {true, false, true} adds adapter items 0 and 2 and permissionIds[0] and
        // permissionIds[2].
        if (caceriaId != 0){
            for (int i = 0 ; i < permissionsSelected.length; i++){
                if (permissionsSelected[i]){
                    names.add((String) permissionAdapter.getItem(i)); //get permission name
                    ids.add(permissionIds[i]); //get ID
                }
            }
        }
        //other expenses
        String expenses[] = new String[NUMERO_EDIT_TEXTS_OTHER_EXPENSES];
        for (int i = 0 ; i < NUMERO_EDIT_TEXTS_OTHER_EXPENSES; i++){
            expenses[i] = otherExpensesEditTexts[i].getText().toString();
        }
        // For a caceria or otro evento the cost is kept only while payment is the active mode,
        // otherwise null; the invitation toggle is stored as 1 or 0.
        if (caceriaId != 0)
            gastos = new Gastos(1L, caceriaId,
                    paymentToggle.isChecked() ? Float.valueOf(paymentEditText.getText().toString()) : null,
                    names,
                    ids,
                    invitationToggle.isChecked() ? 1 : 0,
                    expenses[0], expenses[1], expenses[2], expenses[3], expenses[4], expenses[5]);
        else if (observacionId != 0) {
            // An observacion has no acquisition panel, so cost is null and invitation 0; names and
            // ids are empty because permissions are gathered only for a caceria.
            gastos = new Gastos(4L, observacionId,
                    null,
                    names,
                    ids,
                    0,
                    expenses[0], expenses[1], expenses[2], expenses[3], expenses[4], expenses[5]);
        }else if (otroEventoId != 0){
            gastos = new Gastos(3L, otroEventoId,
                    paymentToggle.isChecked() ? Float.valueOf(paymentEditText.getText().toString()) : null,
                    names,
                    ids,
                    invitationToggle.isChecked() ? 1 : 0,
                    expenses[0], expenses[1], expenses[2], expenses[3], expenses[4], expenses[5]);
        }
        // gastos is null only when every event id is zero, and then nothing is written.
        if (gastos != null){
            gastosDB.saveGastos(ExpensesActivity.this, gastos);
        }
    }

    @Override
    public void onBackPressed() {
        // On a failed check a dialog is already showing; nothing is saved and the screen stays
        // open.
        if (validateFields()){
            //SAVE VALUES
            saveGastos();
            //BACK
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses);
        //INTENT
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        futureEvent = getIntent().getBooleanExtra("FUTURE_EVENT", false);
        // Without any event id there is nothing to load or save, so the condition is reported to
        // Crashlytics and the activity is finished.
        if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0){ //OBTENIDO FALLO CRÍTICO, finaliza la actividad
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId, otroEventoId"));
            finish();
        }
        //CONTROLADOR Y DATOS DE USUARIO.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        //DB CONNECTION
        gastosDB = GastosDbHelper.getInstance(this);
        // The permissions helper is needed only for a caceria, and setAdquisitionPanelAndBehavior
        // reads it, so it must be assigned before that call.
        if (caceriaId != 0)
            permissionsDB = PermissionsDbHelper.getInstance(this);
        setActionBarTitle(getString(R.string.title_expenses));
        //INICIO DE COMPONENTES:
        //INICIO EL PRIMER DIALOG
        dialogFillPayment = new CustomAlertDialog(this, caceriaId != 0 ? getString(R.string.expenses_fill_payment_caceria_dialog_text) : getString(R.string.expenses_fill_payment_otro_evento_dialog_text), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
        //INICIO EL SEGUNDO DIALOG
        dialogFillPermission = new CustomAlertDialog(this, getString(R.string.expenses_fill_permission_dialog_text), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
        //OBTENER MONEDA
        String monedaAbreviatura = controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
        //OBTENER LAYOUTS y DEFINIR FUNCIONAMIENTO
        setAdquisitionPanelAndBehavior(monedaAbreviatura);
        //ESTABLECER PANEL SEGÚN ID
        if (observacionId != 0){
            //No hay panel de adquisición
            lyAcquisitionForm.setVisibility(View.GONE);
        }else{
            // Starts in invitation mode; setChecked does not run the click listener, so the
            // payment field is hidden by hand here and loadGastos may override the mode
            // afterwards.
            lyAcquisitionForm.setVisibility(View.VISIBLE);
            invitationToggle.setChecked(true); //no cuesta -> 0 invitaciones para otra cacería y se establece el campo editar a desaparecido
            paymentEditText.setVisibility(View.GONE); //ocult
            // An otro evento has no permissions, leaving only the payment and invitation toggles.
            if (otroEventoId != 0){
                //No hay permisos
                permissionToggle.setVisibility(View.GONE);
            }
        }
        //OTROS GASTOS
        lyOtherExpenses = findViewById(R.id.ly_other_expenses);
        if (!futureEvent){
            lyOtherExpenses.setVisibility(View.VISIBLE);
        }else
            lyOtherExpenses.setVisibility(View.VISIBLE);
        // Must run before loadGastos, which fills the EditTexts found here.
        setOtherExpensesPanelAndBehavior(monedaAbreviatura);
        //SET VOLVER ATRÁS
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });
        //CARGAR VALORES
        loadGastos();
    }

    /**
     * Blocks leaving the screen when payment is chosen with an amount that is not a number. For a caceria, it
     * also blocks when permission is chosen with nothing selected. With no permissions available,
     * the empty array also fails that check.
     */
    private boolean validateFields(){
        boolean mandarDatos = true;
        if (paymentToggle.isChecked()){
            //check text edit is filled
            boolean importeValido;
            // Any text Float.valueOf rejects counts as invalid, e.g. "" or "12,5" fail while
            // "12.5" passes.
            try {
                Float.valueOf(paymentEditText.getText().toString());
                importeValido = true;
            } catch (NumberFormatException e) {
                importeValido = false;
            }
            if (!importeValido){
                dialogFillPayment.show();
                return false;
            }
        }else if (caceriaId != 0){
            //compruebo que el array de permisos contenga algún valor verdadero
            if (permissionToggle.isChecked()){
                boolean continuar = false;
                for (boolean permissionBool : permissionsSelected){
                    if (permissionBool) continuar = true;
                }
                if (!continuar){
                    dialogFillPermission.show();
                    return false;
                }
            }
        }
        return mandarDatos;
    }

    /**
     * Finds each row by building resource names at run time, e.g. index 2 looks up ids
     * otherExpensesLinearLayout2, otherExpensesLayout2, otherExpensesEditText2 and string
     * hint_expense2; a name missing from resources gives identifier 0.
     */
    private void setOtherExpensesPanelAndBehavior(String monedaAbreviatura){
        String packageName = getPackageName();
        otherExpensesLinearLayouts = new LinearLayout[NUMERO_EDIT_TEXTS_OTHER_EXPENSES];
        otherExpensesTextInputLayouts = new TextInputLayout[NUMERO_EDIT_TEXTS_OTHER_EXPENSES];
        otherExpensesEditTexts = new EditText[NUMERO_EDIT_TEXTS_OTHER_EXPENSES];
        for (int i = 0; i < NUMERO_EDIT_TEXTS_OTHER_EXPENSES; i++){
            otherExpensesLinearLayouts[i] = this.findViewById(getResources().getIdentifier("otherExpensesLinearLayout" + i, "id", packageName));
            otherExpensesTextInputLayouts[i] = this.findViewById(getResources().getIdentifier("otherExpensesLayout" + i, "id", packageName));
            otherExpensesEditTexts[i] = this.findViewById(getResources().getIdentifier("otherExpensesEditText" + i, "id", packageName));
            // Sets each row's hint together with the currency abbreviation.
            UnidadesMedidaCustomUtil.setMoneda(otherExpensesTextInputLayouts[i], getString(getResources().getIdentifier("hint_expense" + i, "string", packageName)), monedaAbreviatura);
        }
    }

    /**
     * Binds the acquisition widgets and installs the three toggle listeners that both the user and
     * loadGastos drive.
     */
    private void setAdquisitionPanelAndBehavior(String monedaAbreviatura){
        lyAcquisitionForm = findViewById(R.id.ly_acquisition_form);
        paymentToggle = findViewById(R.id.payment_expenses_btn);
        permissionToggle = findViewById(R.id.permission_expenses_btn);
        invitationToggle = findViewById(R.id.invitation_expenses_btn);
        paymentEditText = this.findViewById(R.id.payment_expenses_edit);
        paymentEditLayout = this.findViewById(R.id.payment_expenses_layout);
        //permissions
        permissionSpinner = findViewById(R.id.permission_expenses_spinner);
        invitationTextView = findViewById(R.id.invitation_expenses_textView);
        permissionsNoneTextView = findViewById(R.id.no_permissions_textView);
        //permitir marcar todos los valores, y si todos están marcados, establecer el text como "todo"
        permissionSpinner.setTitle(getString(R.string.permission_expenses_title));
        permissionSpinner.setSpinnerItemLayout(R.layout.custom_multiselectspinner_textview);
        //moneda
        if (caceriaId != 0){ //cacería caso
            UnidadesMedidaCustomUtil.setMoneda(paymentEditLayout, getString(R.string.cost_caceria_hint), monedaAbreviatura);
        }else if (otroEventoId != 0){
            UnidadesMedidaCustomUtil.setMoneda(paymentEditLayout, getString(R.string.cost_otro_evento_hint), monedaAbreviatura);
        }
        //PERMISSIONS
        if (caceriaId != 0){
            // The list is sorted before ids are copied, so spinner position i, permissionIds[i]
            // and permissionsSelected[i] all describe the same permission.
            ArrayList<Permission> listaPermisos = permissionsDB.getPermissions(ExpensesActivity.this, 1L, caceriaId);
            ArrayList<String> permisosNombre = new ArrayList<>();
            int indice = 0;
            permissionIds = new long[listaPermisos.size()];
            permissionsSelected = new boolean[listaPermisos.size()];
            if (!listaPermisos.isEmpty()){
                //Ordenamos la lista de permisos alfabéticamente
                Collections.sort(listaPermisos);
                //añadimos los nombres en la posicion i a los dos arrays
                for (Permission mPermiso : listaPermisos){ //iterate the array of permissions
                    //se añanden los nombres por un lado y los ID por el otro
                    permisosNombre.add(mPermiso.getName());
                    permissionIds[indice] = mPermiso.getPermisoId();
                    indice++;
                }
            }
            //Cambio el adapter por otro personalizado y le paso los datos
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ExpensesActivity.this, R.layout.custom_multiselectspinner_item, permisosNombre);
            //comprueba si el array de permisos no es 0
            if (permissionIds.length > 0){
                permissionSpinner.setListAdapter(adapter)
                        .setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                // Swaps in the array the spinner reports, so validateFields and
                                // saveGastos read the latest selection.
                                permissionsSelected = selected;
                            }
                        }).setAllCheckedText(getResources().getString(R.string.all_selected_spinner))
                        .setAllUncheckedText(getResources().getString(R.string.none_selected_spinner))
                        .setSelectAll(false);
            }
        }
        //PAYMENT
        paymentToggle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // States are forced rather than toggled, so clicking the active button keeps it on
                // and exactly one of the three toggles stays checked.
                paymentToggle.setChecked(true);
                permissionToggle.setChecked(false);
                invitationToggle.setChecked(false);
                paymentEditText.setVisibility(View.VISIBLE);
                paymentEditLayout.setVisibility(View.VISIBLE);
                //ocultar
                permissionSpinner.setVisibility(View.GONE);
                // Both permission views are hidden because the permission toggle may have shown
                // either one.
                permissionsNoneTextView.setVisibility(View.GONE);
                invitationTextView.setVisibility(View.GONE);
            }
        });
        //PERMISSION
        permissionToggle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paymentToggle.setChecked(false);
                permissionToggle.setChecked(true);
                invitationToggle.setChecked(false);
                paymentEditText.setVisibility(View.GONE);
                paymentEditLayout.setVisibility(View.GONE);
                // Spinner or empty-state text appears only for a caceria; for an otro evento the
                // permission toggle is hidden, and an observacion hides the whole panel.
                if (caceriaId != 0){
                    if (permissionIds.length > 0){
                        permissionSpinner.setVisibility(View.VISIBLE);
                    }else{
                        permissionsNoneTextView.setVisibility(View.VISIBLE);
                    }
                }
                invitationTextView.setVisibility(View.GONE);
            }
        });
        //INVITATION
        invitationToggle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paymentToggle.setChecked(false);
                permissionToggle.setChecked(false);
                invitationToggle.setChecked(true);
                paymentEditText.setVisibility(View.GONE);
                paymentEditLayout.setVisibility(View.GONE);
                permissionSpinner.setVisibility(View.GONE);
                permissionsNoneTextView.setVisibility(View.GONE);
                // Switching to invitation hides every other input, so a leftover payment amount or
                // permission selection is not visible but is only ignored by saveGastos through
                // the toggle states.
                invitationTextView.setVisibility(View.VISIBLE);
            }
        });
    }
}
