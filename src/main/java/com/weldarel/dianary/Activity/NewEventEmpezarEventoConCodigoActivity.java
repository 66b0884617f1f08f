/*
 * Lets a user join a shared hunt with a code, typed in or passed in the intent, then walks them
 * through permission and settings prompts before opening the hunt screen. onCreate builds the
 * screen, checks for an event already in progress and offers to turn on the profile's sharing
 * flags. The start button calls validateData, which sends the code to the server and, on a usable
 * reply, keeps it in compartirCazadoresGrupoCodigo. A chain of steps then runs in a fixed order:
 * activity-recognition permission, battery optimisation prompt, location explanation dialog,
 * foreground then background location permissions, a GPS and network provider check, and finally
 * tryStartHunt and startHunt, which build an EventoFuturo, persist it and launch the next
 * activity. Each step resumes the chain either directly or from onRequestPermissionsResult or
 * onActivityResult, keyed by the request-code constants.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Calendar;

/**
 * Extends BaseActivity, from which it inherits the controlador and activity fields assigned in
 * onCreate and the initToolbar call.
 */
public class NewEventEmpezarEventoConCodigoActivity extends BaseActivity {

    private static String TAG = NewEventEmpezarEventoConCodigoActivity.class.getSimpleName();



    /**
     * Shared progress dialog: shown in onCreate, by checkGPSNetwork and by the in-progress-event
     * dialog, and dismissed by whichever step ends the wait or by onStop. Each new show replaces
     * the reference.
     */
    private ProgressDialog loadingDialog;

    /**
     * Intent extra keys read in onCreate: TIPO_EVENTO_ID must be nonzero or the activity finishes,
     * and CODIGO_SHARE, when present, pre-fills and locks the code field.
     */
    public static final String TIPO_EVENTO_ID = "TIPOEVENTOID";
    public static final String CODIGO_SHARE = "CODIGOSHARE";
    /**
     * Copied into every EventoFuturo this screen creates; the value 3 makes the location
     * permission step skip the background-location request.
     */
    private long tipoEventoId;
    /**
     * Null when the user types the code. When set, back navigation opens the home activity instead
     * of only finishing.
     */
    private String codigoShare;
    private PerfilCazador perfilCazador;




    //BROADCAST MANAGER
    public LocalBroadcastManager localBroadcastManager;

    // VARIABLES
    private DataManager dataManager;
    private FusedLocationProviderClient mFusedLocationClient;

    // TOOLBAR
    private TextView txtTitulo;

    private EditText txtCodigo;

    /**
     * Current code text, updated by the text watcher on every edit or copied from codigoShare.
     * validateData sends this value, not the field's text read at click time.
     */
    private String codigo;
    /**
     * Server reply for the accepted code. It is non-null only after validateData gets status 0
     * with nonzero coto and hunt-type ids, and is reset to null on every failure path.
     * tryStartHunt reads it to build the event.
     */
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;

    //BUTTONS
    private Button startEventoBtn;
    private Button cancelarBtn;

    /**
     * Request codes told apart in onRequestPermissionsResult, so each must stay distinct from the
     * others and from IGNORE_BATTERY_OPTIMIZATION_REQUEST.
     */
    private final int CODIGO_FOREGROUND_LOCATION = 111;
    private final int CODIGO_BACKGROUND_LOCATION =  112;
    private final int CODIGO_RECONOCIMIENTO_ACTIVIDAD = 777;

    /**
     * Request code for the battery-optimisation settings screen. onActivityResult continues the
     * chain on it whatever the result code is.
     */
    private final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Whether or not the user granted the exemption, the flow moves on to the location
        // explanation dialog, so starting the hunt never depends on it.
        if(requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST ){
            showLocationExplanationDialogAndRequestPermissions(this,this);
        }
    }




    @Override
    public void onBackPressed() {
        // With a shared code, the home activity is opened before the default back handling runs;
        // without one the screen only closes.
        if(this.codigoShare == null) {
            this.finish();
        }else{
            GlobalCustomUtil.goToHomeActivity(this, this.controlador);
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event_empezar_evento_con_codigo);

        // Defaults to 0 when the extra is absent, which the next check treats as invalid.
        tipoEventoId = getIntent().getLongExtra(TIPO_EVENTO_ID,0);
        codigoShare = getIntent().getStringExtra(CODIGO_SHARE);

        // finish() does not return from onCreate, so the setup below still runs before the
        // activity closes.
        if(tipoEventoId==0){
            finish();
        }
        // controlador and dataManager must be set before the profile lookup and before the two
        // checks at the end of onCreate, which use both.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        //BROADCAST UPDATES OFFLINE/ONLINE Y SERVIDOR ON/OFF
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.weldarel.dianary.OFFLINE_FALSE");
        actionFilter.addAction("com.weldarel.dianary.OFFLINE_TRUE");
        actionFilter.addAction("com.weldarel.dianary.SERVER_UP_TRUE");
        actionFilter.addAction("com.weldarel.dianary.SERVER_UP_FALSE");
        // Keeps the controller's offline and server-up flags current while this screen is open,
        // since validateData, tryStartHunt and the sharing check all read isOnlineAndServerUp.
        // onDestroy unregisters it.
        localBroadcastManager.registerReceiver(updateReceiver, actionFilter);

        loadingDialog = CustomProgressDialog.show(this, "",getResources().getString( R.string.dialog_cargando_general), true);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        //TOOLBAR
        initToolbar(getString(R.string.NewEventEmpezarEventoConCodigoActivity_title_caceria));

        //TOOLBAR
        txtTitulo = (TextView) findViewById(R.id.txt_new_event_title);
        txtTitulo.setText(getString(R.string.new_caceria_btn_text));


        // Runs before startEventoBtn is looked up below. The watcher touches that button, so the
        // field must not receive text before then.
        initEditTextViews();


        //BOTON CANCELAR
        cancelarBtn = (Button) findViewById(R.id.cancelar_btn);
        // Cancel reuses onBackPressed so it follows the same shared-code rule.
        cancelarBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });



        //BOTON EMPEZAR EVENTO
        startEventoBtn = (Button) findViewById(R.id.start_evento_btn);
        // Disabled until the text watcher sees a valid code, or enabled directly below when a
        // shared code is supplied.
        startEventoBtn.setEnabled(false);
        startEventoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Every server and permission step starts from this click. validateData shows its
                // own toast on each failure.
                validateData();
            }
        });
        startEventoBtn.setText(getString(R.string.start_caceria_btn_text));

        // setText fires the watcher from initEditTextViews, which copies the text into codigo and
        // enables the button only if TextoUtil accepts it. The assignments below then enable the
        // button and set codigo regardless of that result.
        if(codigoShare != null){
            if(txtCodigo != null){
                txtCodigo.setText(codigoShare);
                txtCodigo.setEnabled(false);
            }
            if(startEventoBtn != null){
                startEventoBtn.setEnabled(true);
            }

            this.codigo = this.codigoShare;
        }else{
            if(txtCodigo != null){
                txtCodigo.requestFocus();
            }
        }


        if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
            loadingDialog.dismiss();
        }

        // Both checks may open dialogs over the screen. The in-progress check closes this activity
        // on either of its buttons.
        checkCurrentEventsOnRecordingOrWaiting(this);
        checkCompartirPosicionEnableAndPublicProfile(perfilCazador);
    }

    /**
     * Offers to turn on the public profile and then position sharing, but only when online with
     * the server up and the profile loaded. If the profile is not shared, the first dialog enables
     * it through changePublicProfile and, on status 0, chains to the position-sharing dialog when
     * that flag is also off. If only position sharing is off, that dialog is shown directly. Each
     * success sets the local flag, persists the profile and broadcasts PERFIL_CAZADOR_UPDATE
     * locally; each failure only shows an error toast.
     */
    private void checkCompartirPosicionEnableAndPublicProfile(final PerfilCazador perfilCazador){
        //SE CHEQUEO SI EL CAZADOR ESTA COMPATIENDO SU POSICION
        if(controlador.isOnlineAndServerUp(this) && perfilCazador != null && (!perfilCazador.isUserShare() || !perfilCazador.isCompartirPosicion())){

            if(!perfilCazador.isUserShare()) {

                final CustomAlertDialog b = new CustomAlertDialog(this, this.getString(R.string.perfil_enable_dialog), R.drawable.share_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, this.getString(R.string.dialog_aceptar), this.getString(R.string.dialog_cancelar));
                b.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (b != null && b.isShowing() && !isFinishing()) {
                            b.dismiss();
                        }
                        // Progress dialog for this server call, dismissed in both onRespuesta and
                        // onError.
                        final ProgressDialog dialog1 = CustomProgressDialog.show(NewEventEmpezarEventoConCodigoActivity.this, "", getResources().getString( R.string.dialog_cargando_general), true);
                        dialog1.show();
                        // The profile is non-null here because the outer condition required it.
                        controlador.changePublicProfile(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador.getCazadorId(), true, new RespuestaGenericaCallback() {
                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int status = respuesta.getStatus();
                                // Only status 0 counts as success. The local flag changes only
                                // after the server confirms it.
                                if (status == 0) {
                                    perfilCazador.setUserShare(true);
                                    controlador.persistirPerfilCazador(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador);

                                    Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                    LocalBroadcastManager.getInstance(NewEventEmpezarEventoConCodigoActivity.this).sendBroadcast(intent);

                                    Toasty.success(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_profile_ok, Toast.LENGTH_LONG).show();

                                    // The second offer is chained only after the profile change
                                    // succeeded. It reuses the same profile object, so the next
                                    // persist also carries the updated userShare flag.
                                    if(!perfilCazador.isCompartirPosicion()) {
                                        //AHORA SE ACTIVA LA OPCION DE COMPARTIR POSICION
                                        final CustomAlertDialog alertDialog = new CustomAlertDialog(NewEventEmpezarEventoConCodigoActivity.this, getString(R.string.perfil_share_position_enable_dialog), R.drawable.share_position_enviada_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, getString(R.string.dialog_aceptar), getString(R.string.dialog_cancelar));
                                        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                                            @Override
                                            public void performClick(View v) {
                                                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                                                    alertDialog.dismiss();
                                                }

                                                final ProgressDialog dialog1 = CustomProgressDialog.show(NewEventEmpezarEventoConCodigoActivity.this, "", getResources().getString( R.string.dialog_cargando_general), true);
                                                dialog1.show();
                                                controlador.changeSharePosition(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador.getCazadorId(), true, new RespuestaGenericaCallback() {
                                                    @Override
                                                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                                        int status = respuesta.getStatus();
                                                        if (status == 0) {
                                                            perfilCazador.setCompartirPosicion(true);
                                                            controlador.persistirPerfilCazador(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador);

                                                            Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                                            LocalBroadcastManager.getInstance(NewEventEmpezarEventoConCodigoActivity.this).sendBroadcast(intent);

                                                            Toasty.success(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                                        }

                                                        if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                                            dialog1.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                                        if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                                            dialog1.dismiss();
                                                        }
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                    }
                                                });
                                            }
                                        });
                                        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                                            @Override
                                            public void performClick(View v) {
                                                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } else {
                                    Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG).show();
                                }

                                // Runs after the second dialog may already be showing. The nested
                                // call has its own dialog1, so the two spinners are dismissed
                                // independently.
                                if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                    dialog1.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG).show();
                                if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                    dialog1.dismiss();
                                }
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });


                    }
                });

                b.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (b != null && b.isShowing() && !isFinishing()) {
                            b.dismiss();
                        }
                    }
                });

                b.show();

            }else if(!perfilCazador.isCompartirPosicion()) {

                // Same position-sharing flow as the nested one above, reached when the profile is
                // already public.
                final CustomAlertDialog b = new CustomAlertDialog(this, getString(R.string.perfil_share_position_enable_dialog), R.drawable.share_position_enviada_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, getString(R.string.dialog_aceptar), getString(R.string.dialog_cancelar));

                b.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (b != null && b.isShowing() && !isFinishing()) {
                            b.dismiss();
                        }

                        final ProgressDialog dialog1 = CustomProgressDialog.show(NewEventEmpezarEventoConCodigoActivity.this, "", getResources().getString( R.string.dialog_cargando_general), true);
                        dialog1.show();
                        controlador.changeSharePosition(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador.getCazadorId(), true, new RespuestaGenericaCallback() {
                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int status = respuesta.getStatus();
                                if (status == 0) {
                                    perfilCazador.setCompartirPosicion(true);
                                    controlador.persistirPerfilCazador(NewEventEmpezarEventoConCodigoActivity.this, perfilCazador);

                                    Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                    LocalBroadcastManager.getInstance(NewEventEmpezarEventoConCodigoActivity.this).sendBroadcast(intent);

                                    Toasty.success(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                }

                                if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                    dialog1.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                if (dialog1 != null && dialog1.isShowing() && !isFinishing()) {
                                    dialog1.dismiss();
                                }
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                });

                b.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (b != null && b.isShowing() && !isFinishing()) {
                            b.dismiss();
                        }
                    }
                });

                b.show();
            }
        }
    }

    /**
     * Every change copies the field's text into codigo and re-evaluates it, so the start button is
     * enabled only while TextoUtil.isTextoValido accepts the current text.
     */
    private void initEditTextViews(){
        txtCodigo = (EditText) findViewById(R.id.holder_codigo);
        txtCodigo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                codigo = txtCodigo.getText().toString();
                if(TextoUtil.isTextoValido(codigo)){
                    startEventoBtn.setEnabled(true);
                }else{
                    startEventoBtn.setEnabled(false);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
    }

    /**
     * Sends codigo to the server to join a shared hunt. Validity is checked again here because
     * codigo may hold a shared code that was set without the watcher's result deciding the button.
     * Offline, only a toast is shown. On status 0 with a reply carrying nonzero coto and hunt-type
     * ids, the reply is stored and persisted, the field is locked and the permission chain starts.
     * Any other outcome clears the stored reply and re-enables the field for another try.
     */
    private void validateData(){
        if(TextoUtil.isTextoValido(this.codigo)){

            if(controlador.isOnlineAndServerUp(this)){
                final ProgressDialog dialog1 = CustomProgressDialog.show(this, "", this.getString( R.string.dialog_cargando_general), true);
                dialog1.show();
                this.controlador.getApiManager().joinSharingCodeCaceria(this, perfilCazador.getCazadorId(), 0, codigo, false, new CompartirCazadoresGrupoCodigoJSONCallback() {
                    @Override
                    public void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigoResponse response) {
                        if(response.getStatus() == 0){
                            compartirCazadoresGrupoCodigo = response.getCompartirCazadoresGrupoCodigo();
                            // Both ids must be nonzero because tryStartHunt uses the hunt type to
                            // choose the next activity and uses the coto id for the boundary and
                            // the event.
                            if(compartirCazadoresGrupoCodigo != null && compartirCazadoresGrupoCodigo.getCotoId() != 0 && compartirCazadoresGrupoCodigo.getTipoCaceriaId() != 0){
                                dataManager.persistirCurrentCompartirCazadoresGrupoCodigo(NewEventEmpezarEventoConCodigoActivity.this,compartirCazadoresGrupoCodigo);

                                // Locked once the server accepted the code; the failure branches
                                // here and in tryStartHunt unlock it.
                                txtCodigo.setEnabled(false);


                                //SE PERMITE ATIVAR EL RECONOCIMIENTO DE ACTIVIDADES
                                requestActivityRecognizationPermission(NewEventEmpezarEventoConCodigoActivity.this,NewEventEmpezarEventoConCodigoActivity.this,controlador.getDataManager());

                            }else{
                                compartirCazadoresGrupoCodigo = null;
                                txtCodigo.setSelected(true);
                                txtCodigo.setEnabled(true);
                                Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.error_codigo_cannot_start,Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            compartirCazadoresGrupoCodigo = null;
                            txtCodigo.setSelected(true);
                            txtCodigo.setEnabled(true);
                            Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.error_codigo,Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed after either branch, so the spinner never outlives the reply.
                        if(dialog1 != null && dialog1.isShowing() && !isFinishing()){
                            dialog1.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(dialog1 != null && dialog1.isShowing() && !isFinishing()){
                            dialog1.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // A failed call resets the state the same way as a rejected code, but
                        // shows a generic message.
                        compartirCazadoresGrupoCodigo = null;
                        txtCodigo.setSelected(true);
                        txtCodigo.setEnabled(true);
                        Toasty.error(NewEventEmpezarEventoConCodigoActivity.this, R.string.error_seleccionar_opcion_generico,Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // Offline, nothing is sent and the code field is left as it is.
                Toasty.noInternetConnection(this, R.string.toast_offline,Toast.LENGTH_SHORT).show();
            }

        }
        else{
            Toasty.warning(this, R.string.invalid_codigo,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and launches the hunt from the stored reply. Hunt type 6 goes to
     * InputOjeoDataActivity. Every other type goes to MapsActivity with start flags, and type 7
     * sends ON_HUNTING_CAZA_MENOR_RECLAMO in place of ON_HUNTING. Before launching, it stores the
     * coto boundary when the reply has one and persists a new EventoFuturo, except for type 6,
     * whose event travels in the intent. When online, it also fires a pre-start server call whose
     * result is ignored. Without a usable reply it resets the field and dismisses the loading
     * dialog instead.
     */
    private void tryStartHunt(){
        if(compartirCazadoresGrupoCodigo != null && compartirCazadoresGrupoCodigo.getTipoCaceriaId() != 0) {


            int tipoCaceriaId = (int) compartirCazadoresGrupoCodigo.getTipoCaceriaId();
            Intent intent = null;
            if(tipoCaceriaId == 6) {

                intent = new Intent(this, InputOjeoDataActivity.class);

            }else{

                intent = new Intent(this, MapsActivity.class);

                if (tipoCaceriaId == 7) {
                    intent.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
                } else {
                    intent.putExtra("ON_HUNTING", true);
                }
                intent.putExtra("STARTEVENT", true);
                intent.putExtra("FIRSTSTART", true);
            }

            if (compartirCazadoresGrupoCodigo.getCotoLinde() != null) {
                MapPointsDbHelper instance = MapPointsDbHelper.getInstance(this);
                if (instance != null) {

                    // Removing the old boundary points for this coto is skipped while a
                    // SavePointsOnDBExecutor is running. The new boundary is saved in both cases.
                    if (!SavePointsOnDBExecutor.RUNNING) {
                        instance.removeMapPointsByCotoId(this, compartirCazadoresGrupoCodigo.getCotoId(), 0, 0, 0, true, false, false);
                    }

                    MapPoints mapPoints = new MapPoints(compartirCazadoresGrupoCodigo.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, compartirCazadoresGrupoCodigo.getCotoLinde());
                    SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, this, null, null, mapPoints, new SavePointsOnDBExecutorInterface() {
                        @Override
                        public void onSavePointsOnDBExecutorCompleted(boolean responseOk) {
                            //QUEDA VACIO PORQUE LA PERSISTENCIA SE HACE ANTES DE CONTINUAR EL FLUJO
                        }
                    });
                    // Saved even while another SavePointsOnDBExecutor is running, as the hunt's
                    // map reads this boundary.
                    savePointsOnDBExecutor.execute();
                }
            }

            // Created once and reused for the pre-start call and for startHunt, so both see the
            // same mobile-generated event id.
            EventoFuturo eventoFuturo = createEventoFuturo(compartirCazadoresGrupoCodigo);
            // For other types it is persisted here with false, and startHunt persists it again
            // with true because cotoEventoJSON arrives there as null.
            if (tipoCaceriaId != 6) {
                controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, false);
            }

            // Offline, the pre-start call is skipped entirely and the hunt still starts.
            if (controlador.isOnlineAndServerUp(this)) {
                EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, this, eventoFuturo, new EventoPreStartExecutorInterface() {
                    @Override
                    public void onEventoPreStartExecutorInterfaceCompleted(boolean responseOk) {
                        //RESPUESTA VACIA, SI EL LLAMADO HA SALIDO BIEN TANTO PARA COORDENADAS O LINDE QUEDARA REGISTRADO EL ID REMOTO SI SALE MAL ES UN LLAMADO OPCIONAL
                    }
                });
                // This call is skipped while another EventoPreStartExecutor is running.
                if (!EventoPreStartExecutor.RUNNING) {
                    eventoPreStartExecutor.execute();
                }
            }


            // Passing null here makes startHunt take its no-new-coto branches.
            startHunt(intent,tipoCaceriaId,eventoFuturo,null);
        }else{
            // No usable reply: undo the field lock from validateData and drop the progress dialog
            // that checkGPSNetwork showed.
            compartirCazadoresGrupoCodigo = null;
            txtCodigo.setSelected(true);
            txtCodigo.setEnabled(true);

            if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                loadingDialog.dismiss();
            }
            Toasty.error(this, R.string.error_codigo_event_cannot_start, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Finishes the intent prepared by tryStartHunt, opens it and closes this screen. For type 6,
     * the event travels as an extra, along with a new coto when one is given. For other types, the
     * event is persisted, together with the coto when one is given, and MapsActivity receives the
     * event, hunt type, country, coto and mancha ids as extras.
     */
    private void startHunt(Intent intent,int tipoCaceriaId,EventoFuturo eventoFuturo, CotoEventoJSON cotoEventoJSON){


        if(tipoCaceriaId == 6) {
            intent.putExtra(InputOjeoDataActivity.EVENTO_FUTURO, eventoFuturo);
            if(cotoEventoJSON != null) {
                intent.putExtra(InputOjeoDataActivity.NUEVO_COTO,cotoEventoJSON);
            }

        }else{
            if(cotoEventoJSON != null){

                controlador.getDataManager().persistirCotoMobile(this,cotoEventoJSON);
                controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, false);

            }else {
                 controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, true);
            }


            intent.putExtra("CACERIAID",eventoFuturo.getEventoActividadId());
            intent.putExtra("TIPOCACERIAID",eventoFuturo.getSubtipoEventoId());
            intent.putExtra("PAISID",eventoFuturo.getPaisId());
            intent.putExtra(MapsActivity.COTO_ID,eventoFuturo.getCotoId());
            intent.putExtra(MapsActivity.MANCHA_ID,eventoFuturo.getManchaId());
        }

        // REORDER_TO_FRONT brings an existing instance of the target activity in this task to the
        // front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Closing here removes the code-entry screen from the back stack, so leaving the hunt
        // screen does not return to it.
        finish();
    }










    /**
     * Last gate before tryStartHunt. With neither location provider on, it only warns. With both
     * on, it starts the hunt. With exactly one on, it explains the limited mode and offers the
     * location settings screen, while cancelling starts the hunt anyway. On the both-on path, the
     * loading dialog shown first is left for tryStartHunt or onStop to dismiss.
     */
    private void checkGPSNetwork() {

        loadingDialog = CustomProgressDialog.show(this, "",getResources().getString( R.string.dialog_cargando_general), true);

        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // An exception leaves any flag not yet read at false, which steers the flow toward the
        // warning or the single-provider branch.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if(!gps_enabled && !network_enabled) {
            // The chain stops here; nothing calls back into it, so the user has to press start
            // again.
            Toasty.warning(this,R.string.toast_activa_GPS_caceria,Toast.LENGTH_SHORT).show();
            if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                loadingDialog.dismiss();
            }
        } else {
            if(gps_enabled && network_enabled){

                tryStartHunt();

            }else{

                if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }

                // GPS on by itself selects the GPS-only text, and network on by itself selects the
                // power-saving text.
                final CustomAlertDialog b = new CustomAlertDialog(this,getString(R.string.localizacion_title), gps_enabled?getString(R.string.localizacion_text_solo_gps):network_enabled?getString(R.string.localizacion_text_ahorro_energia):getString(R.string.localizacion_text_generico), R.drawable.location_warning_w,CustomAlertDialog.CABECERA_COLOR_WARNING,true, true,false,getString(R.string.localizacion_boton_ok), getString(R.string.localizacion_boton_cancel));
                b.show();

                //ALERTA AL USUARIO SI NO TIENE GPS ACTIVADO PARA PROCEDER A ACTIVARLO


                b.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // The accept path only opens the settings screen and does not call
                        // tryStartHunt.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        if(b != null && b.isShowing() && !isFinishing()){
                            b.dismiss();
                        }
                    }
                });

                b.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if(b != null && b.isShowing() && !isFinishing()){
                            b.dismiss();
                        }
                        // Cancelling accepts the single-provider mode and goes on with the hunt.
                        tryStartHunt();
                    }
                });



            }


        }
    }

    /**
     * Builds a new event starting now in the app's time zone. It takes its id from
     * generateEventoFuturoMobileId, copies the coto id, name, coordinates and country from the
     * reply, uses the hunt type as its subtype, and is marked in progress from the start.
     */
    private EventoFuturo createEventoFuturo(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo){
        EventoFuturo eventoFuturo = new EventoFuturo();

        Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        eventoFuturo.setDesde(calendar.getTime());
        eventoFuturo.setTipoEventoActividadId(this.tipoEventoId);

        eventoFuturo.setTipoEventoActividad(getResources().getString(R.string.cell_evento_futuro_caceria));
        eventoFuturo.setEventoActividadId(this.controlador.getDataManager().generateEventoFuturoMobileId(this));
        eventoFuturo.setCotoId(compartirCazadoresGrupoCodigo.getCotoId());
        eventoFuturo.setLugar(compartirCazadoresGrupoCodigo.getNombreCoto());
        eventoFuturo.setLugarLatitud(compartirCazadoresGrupoCodigo.getCotoLatitude());
        eventoFuturo.setLugarLongitud(compartirCazadoresGrupoCodigo.getCotoLongitude());
        eventoFuturo.setPaisId(compartirCazadoresGrupoCodigo.getCotoPaisId());

        //CUANDO NACE EL EVENTO FUTURO TENDRA EL ESTADO EN CURSO
        eventoFuturo.setEstadoEventoId(6);
        eventoFuturo.setEstadoEvento(getResources().getString(R.string.evento_en_curso));

        eventoFuturo.setSubtipoEventoId(compartirCazadoresGrupoCodigo.getTipoCaceriaId());
        eventoFuturo.setSubtipoEvento(compartirCazadoresGrupoCodigo.getTipoCaceria());

        return eventoFuturo;
    }

    /**
     * Requests at most one permission group per call and relies on onRequestPermissionsResult to
     * call back in: fine and coarse first, then background location on Android 10+ unless
     * onBackground is true. Only when every needed grant exists does it go on to checkGPSNetwork.
     * For example, on Android 10 with foreground granted, background missing and onBackground
     * false, the background request is made; once the answer is granted, the next pass reaches the
     * GPS check.
     */
    private void checkAndRequestLocationPermissions(Activity activity,Context context, boolean onBackground) {

        boolean requesForeground = false;
        int permisoFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permisoCoarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(permisoFine != PackageManager.PERMISSION_GRANTED || permisoCoarse != PackageManager.PERMISSION_GRANTED){
            requesForeground = true;
        }

        boolean requestBackground = false;
        // ACCESS_BACKGROUND_LOCATION is a runtime permission only from API 29 (Q), so older
        // versions never request it.
        if(!onBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int bgpermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (bgpermission != PackageManager.PERMISSION_GRANTED) {
                requestBackground = true;
            }
        }



        if(requesForeground == true){

            // Background location is asked for only in a later pass, after foreground access is
            // granted, never in the same request.
            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION },
                    CODIGO_FOREGROUND_LOCATION);

        }else if(requestBackground == true) {

            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION },
                    CODIGO_BACKGROUND_LOCATION);

        }else{
            checkGPSNetwork();
        }

    }

    /**
     * Routes each answer back into the chain. A granted location answer re-runs
     * checkAndRequestLocationPermissions, so the next missing permission or the GPS check follows.
     * A denied one shows a settings or explanation dialog from PermisosAplicacionActivity. The
     * activity-recognition answer continues to the battery step whether it was granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CODIGO_FOREGROUND_LOCATION: {
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {

                    boolean onBackground = false;
                    // A tipoEventoId of 3 sets onBackground, which makes the next pass skip the
                    // background request.
                    if(tipoEventoId == 3L){
                        onBackground = true;
                    }

                    checkAndRequestLocationPermissions(this,this,onBackground);

                } else {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //NO SE PREGUNTA MAS POR EL PERMISO (SE DENEGO DEFINITIVAMENTE O ES LA PRIMERA VEZ
                        PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(this,this,R.drawable.location_warning_w,R.string.activity_permisos_aplicacion_go_settings_localizacion,R.string.toast_activa_GPS_caceria,false);
                    }else{
                        //SI SE PUEDE PREGUNTAR AL USUARIO POR LA CONCESION DEL PERMISO POR LO QUE SE PROCEDE A EXPLICARCELO

                        PermisosAplicacionActivity.showPermissionExplanationDialog(this,this,R.drawable.location_warning_w,R.string.activity_permisos_aplicacion_explanation_localizacion,false);
                    }

                }
                break;
            }
            case CODIGO_BACKGROUND_LOCATION :{
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {

                    boolean onBackground = false;
                    if(tipoEventoId == 3L){
                        onBackground = true;
                    }

                    checkAndRequestLocationPermissions(this,this,onBackground);

                } else {

                    // Below Q, checkAndRequestLocationPermissions never sends this request code.
                    // If it does arrive denied, the chain re-checks, and since background is not
                    // tested there on those versions, this leads on to the GPS check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            //NO SE PREGUNTA MAS POR EL PERMISO (SE DENEGO DEFINITIVAMENTE O ES LA PRIMERA VEZ
                            PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(this,this,R.drawable.location_warning_w,R.string.activity_permisos_aplicacion_go_settings_localizacion,R.string.toast_activa_GPS_caceria,false);
                        }else{
                            //SI SE PUEDE PREGUNTAR AL USUARIO POR LA CONCESION DEL PERMISO POR LO QUE SE PROCEDE A EXPLICARCELO

                            PermisosAplicacionActivity.showPermissionExplanationDialog(this,this,R.drawable.location_warning_w,R.string.activity_permisos_aplicacion_explanation_localizacion,false);
                        }
                    }else{
                        boolean onBackground = false;
                        if(tipoEventoId == 3L){
                            onBackground = true;
                        }

                        checkAndRequestLocationPermissions(this,this,onBackground);
                    }
                }
                break;
            }
            case CODIGO_RECONOCIMIENTO_ACTIVIDAD: {
                requestChangeBatteryOptimizations(this,this, this.controlador.getDataManager());
                break;
            }
        }
    }



    /**
     * Asks for ACTIVITY_RECOGNITION on Android 10+, where it is a runtime permission. When it is
     * already granted, or on older versions, the flow goes straight to the battery step; otherwise
     * onRequestPermissionsResult continues it.
     */
    private void requestActivityRecognizationPermission(Activity activity, Context context, DataManager dataManager){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, CODIGO_RECONOCIMIENTO_ACTIVIDAD);
            } else {
                requestChangeBatteryOptimizations(activity,context, dataManager);
            }
        }else{
            requestChangeBatteryOptimizations(activity,context, dataManager);
        }
    }

    /**
     * The dialog appears only when PermisosAplicacionActivity reports battery optimisation as
     * enabled. For the two manufacturers matched by name below, accept opens
     * GuideBatterySaverActivity; for all others it opens the system ignore-optimisation request,
     * whose return lands in onActivityResult. Cancel, a missing settings screen, or optimisation
     * already off all go straight to the location explanation dialog.
     */
    private void requestChangeBatteryOptimizations(Activity activity,Context context, DataManager dataManager) {
        if(PermisosAplicacionActivity.isBatteryOptimizacionEnabled(context,dataManager)) {


            String manufacturer = android.os.Build.MANUFACTURER;
            boolean esXiaomiHuawei = false;
            // Calling equalsIgnoreCase on the literal copes with a null MANUFACTURER and with any
            // letter case.
            if (("xiaomi".equalsIgnoreCase(manufacturer)) || ("huawei".equalsIgnoreCase(manufacturer))) {
                esXiaomiHuawei = true;
            }

            // Copied to a final local so the anonymous listener can capture it.
            final boolean captureEsXiaomiHuawei = esXiaomiHuawei;
            final CustomAlertDialog b = new CustomAlertDialog(context, context.getString(esXiaomiHuawei ? R.string.add_permission_battery_guide_title: R.string.add_permission_battery_title), context.getString(esXiaomiHuawei ?  R.string.add_permission_battery_guide_text: R.string.add_permission_battery_text), R.drawable.battery_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, false, context.getString(esXiaomiHuawei ? R.string.add_permission_battery_guide_boton_ok: R.string.add_permission_battery_boton_ok), context.getString(R.string.revoke_permission_boton_cancel));
            b.show();

            b.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !isFinishing()) {
                        b.dismiss();
                    }

                    if(captureEsXiaomiHuawei) {
                        Intent intent = new Intent(context, GuideBatterySaverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }else {
                        try {
                            String packageName = context.getPackageName();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            // The package: URI names this app as the one the system should exempt.
                            intent.setData(Uri.parse("package:" + packageName));
                            startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            showLocationExplanationDialogAndRequestPermissions(NewEventEmpezarEventoConCodigoActivity.this, NewEventEmpezarEventoConCodigoActivity.this);
                        }
                    }
                }
            });

            b.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (b != null && b.isShowing() && !isFinishing()) {
                        b.dismiss();
                    }
                    showLocationExplanationDialogAndRequestPermissions(activity,context);
                }
            });


        }else{
            showLocationExplanationDialogAndRequestPermissions(activity,context);
        }

    }

    /**
     * Explains why location is needed for the hunt. Only the accept listener is set, and it starts
     * the permission checks with onBackground true when tipoEventoId is 3.
     */
    private void showLocationExplanationDialogAndRequestPermissions(Activity activity,Context context){

        String mensaje = context.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_caceria);

        final CustomAlertDialog b = new CustomAlertDialog(context,mensaje, R.drawable.location_warning_w,CustomAlertDialog.CABECERA_COLOR_WARNING,true, false, false,context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
        b.show();

        b.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(b != null && b.isShowing() && !isFinishing()){
                    b.dismiss();
                }
                boolean onBackground = false;
                if(tipoEventoId == 3L){
                    onBackground = true;
                }
                checkAndRequestLocationPermissions(activity,context,onBackground);
            }
        });
    }

    /**
     * If the controller reports an event already started, a non-cancelable dialog forces a choice.
     * Accept ends the recording or waiting-results event through
     * EventoCustomUtil.finishEventoEnCursoBadStatus, and cancel leaves it alone. Both buttons
     * close this screen, so a new hunt is never started from here over a running one.
     */
    private void checkCurrentEventsOnRecordingOrWaiting(final Context context){

        if(this.controlador.isEventoEmpezado()){
            final CustomAlertDialog b = new CustomAlertDialog(context,context.getString(R.string.current_event_detected_title), context.getString(R.string.current_event_detected_text), R.drawable.exclamation_w,CustomAlertDialog.CABECERA_COLOR_WARNING,true, true, false, context.getString(R.string.current_event_detected_boton_ok), context.getString(R.string.current_event_detected_boton_cancel));
            // Back presses and outside touches can't dismiss it, so one of the two buttons must be
            // pressed.
            b.setCancelable(false);
            b.setCanceledOnTouchOutside(false);
            b.show();

            b.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if(b != null && b.isShowing() && !isFinishing()){
                        b.dismiss();
                    }
                    loadingDialog = CustomProgressDialog.show(NewEventEmpezarEventoConCodigoActivity.this, "",getResources().getString( R.string.dialog_cargando_general), true);


                    CurrentEvent currentEvent = null;
                    // Recording is checked before waiting-results. If neither holds, nothing is
                    // finished and the screen still closes.
                    if(controlador.isRecording()) {
                        currentEvent = controlador.getCurrentEventRecording();
                    }else if(controlador.isWaitingResults()) {
                        currentEvent = controlador.getCurrentEventWaitingResults();
                    }

                    if(currentEvent != null) {
                        EventoCustomUtil.finishEventoEnCursoBadStatus(context,controlador,dataManager,null,currentEvent);
                    }

                    if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                        loadingDialog.dismiss();
                    }

                    finish();
                }
            });

            b.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if(b != null && b.isShowing() && !isFinishing()){
                        b.dismiss();
                    }
                    finish();
                }
            });



        }
    }





    /**
     * Dismisses the loading dialog when the screen leaves view, for example after startHunt opens
     * the next activity, so it does not stay attached to a stopped activity.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver stops updating the controller
        // once this screen is gone.
        if(localBroadcastManager != null) {
            //SE DESREGISTRA LA ESCUCHA DE LOS CAMBIOS OFFLINE/ONLINE Y SERVIDOR ON/OFF
            localBroadcastManager.unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Copies the four broadcast actions registered in onCreate into the controller's offline and
     * server-up state; any other action is ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_TRUE")) {
                controlador.setModoOffline(true);
            }else if(intent.getAction().equals("com.weldarel.dianary.OFFLINE_FALSE")){
                controlador.setModoOffline(false);
            }else if(intent.getAction().equals("com.weldarel.dianary.SERVER_UP_TRUE")){
                controlador.setServerUp(true);
            }else if(intent.getAction().equals("com.weldarel.dianary.SERVER_UP_FALSE")){
                controlador.setServerUp(false);
            }
        }
    };

}
