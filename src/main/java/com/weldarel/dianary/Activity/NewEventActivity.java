package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Pantalla para planificar o empezar un nuevo evento
 */

public class NewEventActivity extends BaseActivity {

    /**
     * Tag for this screen, kept as a constant so that every reference uses the same text.
     */
    private static final String TAG = "NewEventActivity";

    //Para saber si se va a planificar o comenzar un evento de inmediato
    public static final String PLANIFICAR_EVENTO = "planificarEvento";
    /**
     * These are the Intent extra keys the caller sets to pick a mode. If neither is true, both
     * kinds of option stay visible.
     */
    public static final String EMPEZAR_EVENTO = "empezarEvento";

    /*** Permisos para documentos ***/
    private final int CODIGO_PERMISOS = 3956;


    //Variables para identificar las opciones
    private final int PLANIFICAR_CACERIA = 1;
    /**
     * Option codes stored in opt. The checked-change listeners write the literal numbers 1 to 7,
     * so these values must stay in step with them. A value of 0 means nothing has been picked yet.
     */
    private final int PLANIFICAR_OBSERVACION = 2;
    private final int PLANIFICAR_OTRO_EVENTO = 3;
    private final int EMPEZAR_CACERIA = 4;
    private final int EMPEZAR_CACERIA_CON_CODIGO = 5;
    private final int EMPEZAR_OBSERVACION = 6;
    private final int EMPEZAR_OTRO_EVENTO = 7;

    //Información sobre las pestañas
    private ImageView btnInfoCaceria, btnInfoObservacion, btnInfoOtroEvento;

    //RadioButtons y la opción escogida
    private RadioGroup caceriaRG, observacionRG, otroEventoRG;
    private RadioButton caceriaEmpezarRB, caceriaEmpezarConCodigoRB, caceriaPlanificadaRB, observacionEmpezarRB, observacionPlanificadaRB, otroEventoEmpezarRB, otroEventoPlanificadoRB;
    /**
     * Holds the currently chosen option code. It starts at 0 and validateData rejects 0.
     */
    private int opt;

    //Info de tipos de evento
    private LinearLayout planificarCaceriaLy, planificarObservacionLy, planificarOtroEventoLy, comenzarCaceriaLy, comenzarCaceriaConCodigoLy, comenzarObservacionLy, comenzarOtroEventoLy;

    //El botón de nuevo evento
    private Button newEventBTN;

    //Para saber si se va a planificar o empezar un evento de inmediato
    private boolean planificarEvento, empezarEvento;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results not handled here go to DocumentPickHelper, which receives the request code and
        // decides what applies to it.
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout has to be inflated before initViews looks up any view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);

        //Recuperamos los datos del intent
        this.planificarEvento = getIntent().getBooleanExtra(PLANIFICAR_EVENTO, false);
        // A missing extra reads as false, so a plain launch with no extras falls through to the
        // general title and shows every option.
        this.empezarEvento = getIntent().getBooleanExtra(EMPEZAR_EVENTO, false);

        //Hacemos recuperación de datos realmente necesarios
        this.controlador = Controlador.getInstance();
        // Any later code that reads controlador, dataManager, activity or perfilCazador depends on
        // these assignments running first.
        this.dataManager = controlador.getDataManager();
        this.activity = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(activity);

        //Dependiendo del caso, pondremos un título diferente.
        if (planificarEvento)
            //Va a planificar un nuevo evento
            this.setToolbarTitle(getString(R.string.nuevo_evento_titulo_planificar));
        else if (empezarEvento)
            //Va a empezar un nuevo evento
            this.setToolbarTitle(getString(R.string.nuevo_evento_titulo_empezar));
        else
            //Eventos generales de planificar y comenzar alternativos
            this.setToolbarTitle(getString(R.string.nuevo_evento_titulo));

        // This must run before the setChecked calls below. Checking a radio button fires the group
        // listeners, and those use newEventBTN and the info layouts, so the views must already be
        // found.
        initViews();

        //Dependiendo de los valores de planificar o empezar evento, seleccionaremos una opción u otra
        if (planificarEvento){
            //Queremos planificar un evento, por lo que se eliminarán todos los botones que comiencen un evento y se selecciona por defecto la planificación de caza
            caceriaEmpezarRB.setVisibility(View.GONE);
            // Hidden buttons are GONE rather than just disabled, so in planning mode they take up
            // no space and cannot be chosen.
            caceriaEmpezarConCodigoRB.setVisibility(View.GONE);
            observacionEmpezarRB.setVisibility(View.GONE);
            otroEventoEmpezarRB.setVisibility(View.GONE);

            // Checking this button fires CaceriaCheckedChangeListener, which sets opt to 1 and
            // replaces the main button's click listener.
            this.caceriaPlanificadaRB.setChecked(true);

        }
        else if (empezarEvento){
            //Queremos empezar un evento, por lo que se eliminarán todos los botones que planifiquen un evento y se selecciona por defecto el empezar un evento
            caceriaPlanificadaRB.setVisibility(View.GONE);
            observacionPlanificadaRB.setVisibility(View.GONE);
            // In start mode the planning buttons are removed. The "with code" hunt button stays,
            // because it is a start option.
            otroEventoPlanificadoRB.setVisibility(View.GONE);

            // Checking this fires the hunt listener, which sets opt to 4 and installs
            // CaceriaEmpezarClickListener.
            this.caceriaEmpezarRB.setChecked(true);
        }
        else {

            //Empezar cacería
            this.caceriaEmpezarRB.setChecked(true);
        }

        //El controlador no es nulo y ya está grabando /a la espera de resultados /pintando
        if (controlador != null && controlador.isRecordingOrWaitingResultsOrDrawing()) {
            //A la espera de resultados o grabando, luego selecciona la opción de planificar un evento.
            caceriaEmpezarRB.setEnabled(false);
            // Runs after the mode setup. While recording, waiting for results or drawing, the
            // start buttons are disabled in every mode, and the selection moves to planning.
            caceriaEmpezarConCodigoRB.setEnabled(false);
            observacionEmpezarRB.setEnabled(false);
            otroEventoEmpezarRB.setEnabled(false);

            // Moving the check here replaces the start selection made above, so opt becomes 1 and
            // the planning click listener is installed.
            this.caceriaPlanificadaRB.setChecked(true);

        }


    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only CODIGO_PERMISOS is handled. Any other request code is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){

            // The document-provider dialog opens only when every requested permission was granted.
            // If even one was denied, only a warning is shown.
            case CODIGO_PERMISOS:

                //Si tiene todos los permisos
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults))
                      //Mostramos un dialog para seleccionar el proveedor de los documentos.
                      new SelectDocumentProviderDialog(this).show();
                 else
                    //Si no tiene todos los permisos, pues ponemos un mensaje
                    Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }

    /**
     * Método para inicializar los elementos del formulario
     */
    private void initFormVision() {

        //El botón principal
        this.newEventBTN = findViewById(R.id.add_nuevo_evento_btn);

        //Los layouts que muestran las características de cada opción.
        this.planificarCaceriaLy = findViewById(R.id.lyInfoPlanificarCaceria);
        // Only the hunt and observation info layouts are looked up here. The show methods touch
        // only these four, so no info panel is shown for other-event options.
        this.comenzarCaceriaLy = findViewById(R.id.lyInfoComenzarCaceria);

        this.planificarObservacionLy = findViewById(R.id.lyInfoPlanificarObservacion);
        this.comenzarObservacionLy = findViewById(R.id.lyInfoComenzarObservacion);

    }

    /**
     * Método para inicializar los botones de cada opción,
     */
    private void initRadioButtonViews(){

        //Grupos de botones
        this.caceriaRG = findViewById(R.id.radioGroupNuevaCaceria);
        // Each event type has its own RadioGroup, so Android does not uncheck buttons across
        // groups. The listeners clear the other groups by hand to keep a single choice across the
        // whole screen.
        this.observacionRG = findViewById(R.id.radioGroupNuevaObservacion);
        this.otroEventoRG = findViewById(R.id.radioGroupNuevoOtroEvento);

        //Botones de cada tipo de evento
        this.caceriaPlanificadaRB = findViewById(R.id.radioButtonPlanificarCaceria);
        this.caceriaEmpezarRB = findViewById(R.id.radioButtonEmpezarCaceria);
        this.caceriaEmpezarConCodigoRB = findViewById(R.id.radioButtonEmpezarCaceriaConCodigo);

        this.observacionPlanificadaRB = findViewById(R.id.radioButtonPlanificarObservacion);
        this.observacionEmpezarRB = findViewById(R.id.radioButtonEmpezarObservacion);

        this.otroEventoPlanificadoRB = findViewById(R.id.radioButtonPlanificarOtroEvento);
        this.otroEventoEmpezarRB = findViewById(R.id.radioButtonEmpezarOtroEvento);

        // Each listener receives this activity and reaches its private fields through the static
        // accessors below.
        this.caceriaRG.setOnCheckedChangeListener(new CaceriaCheckedChangeListener(this));
        this.observacionRG.setOnCheckedChangeListener(new ObservacionCheckedChangeListener(this));
        this.otroEventoRG.setOnCheckedChangeListener(new OtroEventoCheckedChangeListener(this));

    }

    /**
     * Método para inicializar los posibles textviews
     */
    private void initViews() {

        //Botones informativos
        this.initRadioButtonViews();

        // The info icons only show a long toast and leave opt unchanged.
        btnInfoCaceria = findViewById(R.id.btn_info_nueva_caceria);
        btnInfoObservacion = findViewById(R.id.btn_info_nueva_observacion);
        btnInfoOtroEvento = findViewById(R.id.btn_info_nuevo_otro_evento);

        btnInfoCaceria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(NewEventActivity.this, R.string.nueva_caceria_info, Toast.LENGTH_LONG).show();
            }
        });

        btnInfoObservacion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(NewEventActivity.this, R.string.nueva_observacion_info, Toast.LENGTH_LONG).show();
            }
        });

        btnInfoOtroEvento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Toasty.info(NewEventActivity.this, R.string.nuevo_otro_evento_info, Toast.LENGTH_LONG).show();
            }
        });

        //Botón de iniciar un nuevo evento
        Button nuevoTipoEventoBTN = findViewById(R.id.add_nuevo_evento_btn);
        // This first listener applies only until a radio button is checked. Each checked-change
        // listener then replaces it with a listener for the chosen option, and onCreate always
        // checks one button.
        nuevoTipoEventoBTN.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                //Si los datos son válidos
                if (isDataValid(NewEventActivity.this)) {

                    //Mostramos el diálogo de carga
                    final Dialog dialog = CustomProgressDialog.show(NewEventActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    //Si se escogió la opción de crear un nuevo evento
                    if (opt == PLANIFICAR_CACERIA){
                        //Nuevo evento
                        Intent i = new Intent(NewEventActivity.this, NewEventPlanificarEventoActivity.class);
                        // The "TIPOEVENTOID" value depends on the event type, not on the mode.
                        // Hunt is 1, observation is 4 and other event is 3, and the same values
                        // are used by the matching click listeners.
                        i.putExtra("TIPOEVENTOID", 1L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                        //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                             dialog.dismiss();

                    } else if (opt == PLANIFICAR_OBSERVACION){
                        //Nuevo evento
                        Intent i = new Intent(NewEventActivity.this, NewEventPlanificarEventoActivity.class);
                        i.putExtra("TIPOEVENTOID", 4L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                        //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                    } else if (opt == PLANIFICAR_OTRO_EVENTO){
                        //Nuevo evento
                        Intent i = new Intent(NewEventActivity.this, NewEventPlanificarEventoActivity.class);
                        i.putExtra("TIPOEVENTOID", 3L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                        //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                    } else if (opt == EMPEZAR_CACERIA){
                        //Comenzar una cacería directamente
                        Intent i = new Intent(NewEventActivity.this, NewEventEmpezarEventoActivity.class);
                        i.putExtra("TIPOEVENTOID", 1L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                        //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                    } else if (opt == EMPEZAR_OBSERVACION){
                        //Comenzar una observación directamente
                        Intent i = new Intent(NewEventActivity.this, NewEventEmpezarEventoActivity.class);
                        i.putExtra("TIPOEVENTOID", 4L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                        //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                     } else if (opt == EMPEZAR_OTRO_EVENTO) {
                        //Comenzar un evento que no sea sorteo u observación directamente
                        Intent i = new Intent(NewEventActivity.this, NewEventEmpezarEventoActivity.class);
                        i.putExtra("TIPOEVENTOID", 3L);
                        //Traer la actividad al frente si ya existe
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(i);

                       //Disimulamos el diálogo
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                     } else {

                        // If no option code matches, the dialog is still closed so it does not
                        // stay on screen.
                        if (dialog.isShowing() && !isFinishing())
                            dialog.dismiss();

                      }

                }

            }
        });

        initFormVision();

    }

    /**
     * Método para comprobar que los datos del formulario son válidos
     * @return true si son válidos, false en otro caso.
     */
    private boolean validateData() {

        //Comprobamos que el usuario haya seleccionado una opción

        if (opt == 0) {

            // Blocks the action while opt is still 0, which means no radio button has been chosen.
            Toasty.warning(NewEventActivity.this, R.string.error_seleccionar_opcion_generico, Toast.LENGTH_SHORT).show();
            return false;
         }

        return true;
    }

    /**
     * Muestra la información de empezar cacería
     */
    private void showComenzarCaceria() {
        // Every show method sets all four info layouts on each call. Exactly one of them is
        // VISIBLE, or none for the other-event options, so switching options never leaves an older
        // panel showing.
        newEventBTN.setText(R.string.nueva_caceria_empezar_btn);
        newEventBTN.setVisibility(View.VISIBLE);

        // Alpha is reset to 0 before the visibility change, and the same reset happens for every
        // layout in every show method.
        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.VISIBLE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    /**
     * Muestra la información de empezar observación
     */
    private void showComenzarObservacion() {
        // The observation start and planning views follow the same pattern as the hunt ones, with
        // only the button text and the visible layout changed.
        newEventBTN.setText(R.string.nueva_observacion_empezar_btn);
        newEventBTN.setVisibility(View.VISIBLE);

        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.VISIBLE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    /**
     * Muestra la información de empezar otro evento
     */
    private void showComenzarOtroEvento() {
        // No info layout exists for other events, so all four are set to GONE and only the button
        // text changes.
        newEventBTN.setText(R.string.holder_nuevo_otro_evento_comenzar_evento);
        newEventBTN.setVisibility(View.VISIBLE);

        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    /**
     * Muestra la información de planificar cacería
     */
    private void showPlanificarCaceria() {
        newEventBTN.setText(R.string.nueva_caceria_planificada_btn);
        newEventBTN.setVisibility(View.VISIBLE);

        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.VISIBLE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    /**
     * Muestra la información de planificar observación
     */
    private void showPlanificarObservacion() {
        newEventBTN.setText(R.string.nueva_observacion_planificada_btn);
        newEventBTN.setVisibility(View.VISIBLE);

        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.VISIBLE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    /**
     * Muestra la información de planificar otro evento
     */
    private void showPlanificarOtroEvento() {
        newEventBTN.setText(R.string.nuevo_otro_evento_planificado_btn);
        newEventBTN.setVisibility(View.VISIBLE);

        planificarCaceriaLy.setAlpha(0.0f);
        planificarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarCaceriaLy, 1.0f, 2000L, null);

        planificarObservacionLy.setAlpha(0.0f);
        planificarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(planificarObservacionLy, 1.0f, 2000L, null);

        comenzarCaceriaLy.setAlpha(0.0f);
        comenzarCaceriaLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarCaceriaLy, 1.0f, 3000L, null);

        comenzarObservacionLy.setAlpha(0.0f);
        comenzarObservacionLy.setVisibility(View.GONE);
        com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeTo(comenzarObservacionLy, 1.0f, 3000L, null);
    }

    //Accesos para los listeners de las opciones

    public static boolean isDataValid(NewEventActivity activity) {
        // These static accessors let the package-level listener classes read and change the
        // private state of this activity.
        return activity.validateData();
    }

    public static int getOpt(NewEventActivity activity) {
        return activity.opt;
    }

    public static void setOpt(NewEventActivity activity, int opt) {
        // This does no range check. Callers pass the literal option codes 1 to 7.
        activity.opt = opt;
    }

    public static Button getNewEventBTN(NewEventActivity activity) {
        return activity.newEventBTN;
    }

    public static RadioGroup getCaceriaRG(NewEventActivity activity) {
        return activity.caceriaRG;
    }

    public static RadioButton getCaceriaPlanificadaRB(NewEventActivity activity) {
        return activity.caceriaPlanificadaRB;
    }

    public static RadioButton getCaceriaEmpezarRB(NewEventActivity activity) {
        return activity.caceriaEmpezarRB;
    }

    public static RadioButton getCaceriaEmpezarConCodigoRB(NewEventActivity activity) {
        return activity.caceriaEmpezarConCodigoRB;
    }

    public static RadioGroup getObservacionRG(NewEventActivity activity) {
        return activity.observacionRG;
    }

    public static RadioButton getObservacionPlanificadaRB(NewEventActivity activity) {
        return activity.observacionPlanificadaRB;
    }

    public static RadioButton getObservacionEmpezarRB(NewEventActivity activity) {
        return activity.observacionEmpezarRB;
    }

    public static RadioGroup getOtroEventoRG(NewEventActivity activity) {
        return activity.otroEventoRG;
    }

    public static RadioButton getOtroEventoPlanificadoRB(NewEventActivity activity) {
        return activity.otroEventoPlanificadoRB;
    }

    public static RadioButton getOtroEventoEmpezarRB(NewEventActivity activity) {
        return activity.otroEventoEmpezarRB;
    }

    public static void triggerShowPlanificarCaceria(NewEventActivity activity) {
        activity.showPlanificarCaceria();
    }

    public static void triggerShowComenzarCaceria(NewEventActivity activity) {
        activity.showComenzarCaceria();
    }

    public static void triggerShowPlanificarObservacion(NewEventActivity activity) {
        activity.showPlanificarObservacion();
    }

    public static void triggerShowComenzarObservacion(NewEventActivity activity) {
        activity.showComenzarObservacion();
    }

    public static void triggerShowPlanificarOtroEvento(NewEventActivity activity) {
        activity.showPlanificarOtroEvento();
    }

    public static void triggerShowComenzarOtroEvento(NewEventActivity activity) {
        activity.showComenzarOtroEvento();
    }

}
