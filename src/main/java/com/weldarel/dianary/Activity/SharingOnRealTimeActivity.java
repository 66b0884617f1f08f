/*
 * Shows the state of real-time sharing between hunters. It covers which event kinds the current
 * share group covers, that group's name and join code, and a bottom panel with the own-position
 * and others'-positions switches, a count of recent positions for the hunting ground, and how long
 * ago positions were last received and sent. onCreate reads the launching intent and builds a
 * floating action menu. In full mode that menu can flip the hunter's own position sharing through
 * a server call or open AddSharingOnRealTimeActivity; with onlyGetPositions only the second action
 * exists. onResume reloads the profile and stored share settings every time the screen returns and
 * repaints every indicator, finishing with cargarInfoPanelInferior.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.PositionsDbHelper;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.EstadisticasCompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.Date;
import java.util.List;

public class SharingOnRealTimeActivity extends BaseActivity {

    private LinearLayout lyCompartido;
    private LinearLayout lyCompartidoPosicion;
    private LinearLayout lyCompartirPosicion;
    private LinearLayout lyCompartidoMarcadoresOld;
    private LinearLayout lyCompartidoMarcadoresNew;
    private LinearLayout lyCompartidoManchas;
    private ImageView imgCompartidoPosicion;
    private ImageView imgCompartidoMarcadoresOld;
    private ImageView imgCompartidoMarcadoresNew;
    private ImageView imgCompartidoManchas;
    private LinearLayout lyMensajeInfo;
    /**
     * Identifier taken from the launching intent; 0 is the default when the extra is missing and
     * is the value forwarded to the add screen in that case.
     */
    private long tipoEventoId;
    private long caceriaId;
    private long tipoCaceriaId;
    /**
     * Besides being forwarded, a non-zero value selects 5 instead of 3 as the default
     * draw-settings interface type in onCreate.
     */
    private long observacionId;
    /**
     * Hunting ground whose statistics and stored positions feed the bottom panel; with 0 no
     * positions are queried, so the recent count stays 0.
     */
    private long cotoId;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Read once in onCreate and decides which floating button layout is built and whether the
     * own-sending rows are hidden; it is also forwarded to the add screen.
     */
    private boolean onlyGetPositions;
    /**
     * Reloaded on every onResume, so changes saved by other screens show up when returning here.
     */
    private PerfilCazador perfilCazador;
    /**
     * Group id of the stored share configuration, or 0 when there is none; only a non-zero value
     * triggers the group name lookup in onResume.
     */
    private long sharingGroupId;
    /**
     * Join code of the stored share configuration, or null when there is none; a valid text here
     * hides the lyCompartidoManchas row.
     */
    private String sharingCode;

    /**
     * Si es true sólo sirve para visualizar la posición de los demás cazadores que están compartiendo su posición y
     * no se proporciona la opción para que el cazador actual pueda compartir su posición. Si es false, además de la opción
     * de ver la información de los demás cazadores, el cazador actual tiene la opción de compartir su posición.
     */
    public static String ONLY_GET_POSITIONS = "onlyGetPositions";

    private LinearLayout lyCompartirPosicionRecibido;
    private LinearLayout lyCompartirRecibidoEstado;
    private LinearLayout lyCompartirRecibidoLastUpdate;
    private LinearLayout lyCompartirEnviadoLastUpdate;
    private LinearLayout lyCompartirEnviadoEstado;
    private ImageView imgCompartirEnviadoEstado;
    private TextView txtCompartirPosicionRecibido;
    private ImageView imgCompartirRecibidoEstado;
    private TextView txtCompartirRecibidoLastUpdate;
    private TextView txtCompartirEnviadoLastUpdate;
    private TextView txtGrupoNombre;
    private TextView txtCodigoNombre;
    /**
     * Passed to getMapsDrawSettings to pick which saved map display settings decide the
     * "receiving" indicator, and forwarded unchanged to the add screen.
     */
    private int drawSettingsInterfaceType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_sharing_on_real_time);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        currentActivity = this;

        // Loaded here so the field is set before the add action can run; onResume loads it again
        // right after, which keeps it current.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        String titulo = getString(R.string.sharing_on_real_time_titulo_pantalla);
        setScreenTitle(titulo);

        lyMensajeInfo = findViewById(R.id.lay_cabecera_compartir_codigo_grupo);

        lyCompartido = findViewById(R.id.ly_compartir_grupo_codigo);
        lyCompartidoPosicion = findViewById(R.id.ly_sharing_on_real_time_compartir_grupo_codigo_posicion_estado);
        lyCompartidoMarcadoresOld = findViewById(R.id.ly_sharing_on_real_time_compartir_grupo_codigo_marcadores_old_estado);
        lyCompartidoMarcadoresNew = findViewById(R.id.ly_sharing_on_real_time_compartir_grupo_codigo_marcadores_new_estado);
        lyCompartidoManchas = findViewById(R.id.ly_sharing_on_real_time_compartir_grupo_codigo_manchas_estado);
        imgCompartidoPosicion = findViewById(R.id.img_sharing_on_real_time_compartir_grupo_codigo_posicion_estado);
        imgCompartidoMarcadoresOld = findViewById(R.id.img_sharing_on_real_time_compartir_grupo_codigo_marcadores_old_estado);
        imgCompartidoMarcadoresNew = findViewById(R.id.img_sharing_on_real_time_compartir_grupo_codigo_marcadores_new_estado);
        imgCompartidoManchas = findViewById(R.id.img_sharing_on_real_time_compartir_grupo_codigo_manchas_estado);

        lyCompartirPosicion = findViewById(R.id.ly_compartir_posicion);
        lyCompartirEnviadoEstado = findViewById(R.id.ly_real_time_compartir_posicion_enviado_estado);
        lyCompartirPosicionRecibido = findViewById(R.id.ly_real_time_compartir_posicion_recibido);

        lyCompartirRecibidoEstado = findViewById(R.id.ly_real_time_compartir_posicion_recibido_estado);
        lyCompartirRecibidoLastUpdate = findViewById(R.id.ly_real_time_compartir_posicion_recibido_last_update);
        lyCompartirEnviadoLastUpdate = findViewById(R.id.ly_real_time_compartir_posicion_enviado_last_update);

        imgCompartirEnviadoEstado = findViewById(R.id.img_real_time_compartir_posicion_enviado_estado);

        txtCompartirPosicionRecibido = findViewById(R.id.txt_real_time_compartir_posicion_recibido);
        imgCompartirRecibidoEstado = findViewById(R.id.img_real_time_compartir_posicion_recibido_estado);
        txtCompartirRecibidoLastUpdate = findViewById(R.id.txt_real_time_compartir_posicion_recibido_last_update);
        txtCompartirEnviadoLastUpdate = findViewById(R.id.txt_real_time_compartir_posicion_enviado_last_update);

        txtGrupoNombre = findViewById(R.id.txt_sharing_on_real_time_grupo_nombre);
        txtCodigoNombre = findViewById(R.id.txt_sharing_on_real_time_codigo_nombre);

        // Every id defaults to 0 when the caller did not supply it, and these values are only
        // stored and forwarded, never validated here.
        tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0);
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0);
        onlyGetPositions = getIntent().getBooleanExtra(ONLY_GET_POSITIONS, false);

        // cargamos el tipo de visualización que se está utilizando
        drawSettingsInterfaceType = getIntent().getIntExtra("drawSettingsInterfaceType", observacionId != 0 ?
                5 : 3);

        // In view-only mode the header and both rows about the hunter's own sending are hidden,
        // while the received-positions rows stay visible.
        if (onlyGetPositions) {
            lyMensajeInfo.setVisibility(View.GONE);
            // se oculta el panel donde se muestra la información de envío de la propia posición
            lyCompartirEnviadoEstado.setVisibility(View.GONE);
            lyCompartirEnviadoLastUpdate.setVisibility(View.GONE);
        }

        // The return button behaves exactly like the system back action.
        Button btn_home = (Button) findViewById(R.id.return_btn);
        btn_home.setOnClickListener(new CustomSafeClickListener() {
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Declared final so the anonymous click listeners below can close the menu before acting.
        final FloatingActionMenu menu;
        SubActionButton expandButton;
        SubActionButton sharePositionButton;
        ImageView expandIcon;
        ImageView sharePositionIcon;
        // Create an icon
        if (!onlyGetPositions) {
            // Full mode: a main floating button with a dots icon that opens a menu with two
            // sub-buttons, share position and add.
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(this.getResources().getDrawable(R.drawable.dots));
            final FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                    .setContentView(icon)
                    .build();

            // ordenamos los botones para las opciones de compartir posición y Añadir
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

            // The same size and padding are applied to both sub-buttons so they render identically
            // inside the menu.
            int size = getResources().getDimensionPixelSize(R.dimen.item_size_big);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);

            expandIcon = new ImageView(this);
            expandIcon.setPadding(padding, padding, padding, padding);
            expandIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expand));
            // The single itemBuilder is reused; setting a new content view before each build gives
            // each sub-button its own icon.
            expandButton = itemBuilder.setContentView(expandIcon).build();
            expandButton.setLayoutParams(params);

            sharePositionIcon = new ImageView(this);
            sharePositionIcon.setPadding(padding, padding, padding, padding);
            sharePositionIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.share_position_v));
            sharePositionButton = itemBuilder.setContentView(sharePositionIcon).build();
            sharePositionButton.setLayoutParams(params);

            // configuramos el menú para que aparezca en forma de cuarto de círculo alrededor del botón principal
            menu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(180)
                    .setEndAngle(270)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                    .addSubActionView(sharePositionButton)
                    .addSubActionView(expandButton)
                    .attachTo(actionButton)
                    .build();

            // Closes the menu first so it does not stay open over the next screen, then runs the
            // same add flow as the view-only button.
            expandButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (menu != null && menu.isOpen())
                        menu.close(true);

                    triggerAddButtonAction(SharingOnRealTimeActivity.this);
                }
            });

            // Flips the hunter's own position sharing after a connectivity check and a
            // confirmation dialog.
            sharePositionButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (menu != null && menu.isOpen())
                        menu.close(true);

                    // comprobamos la conectividad
                    if (!getControlador(SharingOnRealTimeActivity.this).isOnlineAndServerUp(SharingOnRealTimeActivity.this))
                        Toasty.noInternetConnection(SharingOnRealTimeActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    else {
                        // The profile is read again from the data manager so the toggle is based
                        // on the stored value; this local variable hides the activity field for
                        // the rest of the listener.
                        PerfilCazador perfilCazador = getActivityDataManager(SharingOnRealTimeActivity.this)
                                .recuperarPerfilCazador(SharingOnRealTimeActivity.this);
                        // The requested value is the negation of the stored one, e.g. a stored
                        // true yields false, and the dialog then shows the disable text.
                        final boolean nuevoValorCompartirPosicion = perfilCazador.isCompartirPosicion() ? false : true;
                        // The dialog message is chosen by the requested value, so the user
                        // confirms the actual change about to be made.
                        CustomAlertDialog alertDialog = new CustomAlertDialog(SharingOnRealTimeActivity.this,
                                SharingOnRealTimeActivity.this.getString(nuevoValorCompartirPosicion ?
                                R.string.txt_enable_share_position_text : R.string.txt_disable_share_position_text),
                                R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false,
                                getString(R.string.dialog_aceptar), getString(R.string.dialog_cancelar));

                        // On accept the dialog is closed, a blocking progress dialog is shown, and
                        // the server is asked to store the new sharing value for this hunter.
                        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                // Dismissal is skipped once the activity is finishing, since the
                                // window may already be going away.
                                if (alertDialog != null && alertDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing())
                                    alertDialog.dismiss();

                                final ProgressDialog progressDialog = CustomProgressDialog.show(SharingOnRealTimeActivity.this, "",
                                        SharingOnRealTimeActivity.this.getResources().getString(R.string.dialog_cargando_general), true);
                                progressDialog.show();
                                // The result arrives through the callback; local state is only
                                // changed on a successful reply, never on onError.
                                getControlador(SharingOnRealTimeActivity.this).changeSharePosition(SharingOnRealTimeActivity.this,
                                        perfilCazador.getCazadorId(), nuevoValorCompartirPosicion,
                                        new RespuestaGenericaCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                // The failure toast matches the attempted direction,
                                                // enable or disable, and the progress dialog is
                                                // closed afterwards.
                                                if (nuevoValorCompartirPosicion)
                                                    Toasty.error(SharingOnRealTimeActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                                else
                                                    Toasty.error(SharingOnRealTimeActivity.this, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();

                                                if (progressDialog != null && progressDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {
                                                // A status of 0 means the server accepted the
                                                // change; any other value is handled like an error
                                                // and leaves the stored profile untouched.
                                                int salida = mensajeRespuesta.getStatus();

                                                if (salida != 0) {
                                                    if (nuevoValorCompartirPosicion)
                                                        Toasty.error(SharingOnRealTimeActivity.this, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                                    else
                                                        Toasty.error(SharingOnRealTimeActivity.this, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();
                                                } else {
                                                    // se ha conseguido cambiar correctamente el valor
                                                    if (nuevoValorCompartirPosicion) {
                                                        Toasty.success(SharingOnRealTimeActivity.this, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG).show();
                                                        // The sent-state icon is updated right away through
                                                        // the accessor, guarded against a null view, so the
                                                        // screen reflects the change without waiting for
                                                        // onResume.
                                                        if (getImgCompartirEnviadoEstado(SharingOnRealTimeActivity.this) != null)
                                                            getImgCompartirEnviadoEstado(SharingOnRealTimeActivity.this).setImageResource(R.drawable.check_yes);
                                                    } else {
                                                        Toasty.success(SharingOnRealTimeActivity.this, R.string.txt_disable_share_position_ok, Toast.LENGTH_LONG).show();
                                                        if (getImgCompartirEnviadoEstado(SharingOnRealTimeActivity.this) != null)
                                                            getImgCompartirEnviadoEstado(SharingOnRealTimeActivity.this).setImageResource(R.drawable.check_no);
                                                    }
                                                    // Only after success is the local profile updated
                                                    // and persisted; the activity field is not touched
                                                    // here and picks up the new value on the next
                                                    // onResume.
                                                    perfilCazador.setCompartirPosicion(nuevoValorCompartirPosicion);

                                                    getControlador(SharingOnRealTimeActivity.this).persistirPerfilCazador(SharingOnRealTimeActivity.this, perfilCazador);

                                                    // y enviamos un mensaje local para notificar la actualización del perfil
                                                    Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                                    // Local broadcast so other components registered for
                                                    // the profile-update action can refresh; it stays
                                                    // inside this app process.
                                                    LocalBroadcastManager.getInstance(SharingOnRealTimeActivity.this).sendBroadcast(intent);
                                                }
                                                // The progress dialog is closed in both the success
                                                // and failure branches of the reply.
                                                if (progressDialog != null && progressDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        });
                        // Cancel only closes the dialog; nothing is sent and the profile is
                        // unchanged.
                        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (alertDialog != null && alertDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing())
                                    alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
        } else {
            // View-only mode: a single floating button with the expand icon that starts the add
            // flow directly, with no menu and no share toggle.
            ImageView itemIcon = new ImageView(this);
            itemIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expand));
            FloatingActionButton fab = new FloatingActionButton.Builder(this)
                    .setContentView(itemIcon)
                    .build();
            fab.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    addButtonAction();
                }
            });
        }
    }

    /**
     * Opens AddSharingOnRealTimeActivity after refreshing the hunter's groups from the server.
     * Offline, it only shows a toast and does not navigate. Online, both the error and success
     * replies close the progress dialog and start the same screen with the same extras, so a
     * failed fetch is recorded but does not block navigation.
     */
    private void addButtonAction() {
        // comprobamos la conectividad
        if (!controlador.isOnlineAndServerUp(this))
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        else {
            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "",
                    this.getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // Requests the group list for the current hunter; this depends on perfilCazador having
            // been loaded in onCreate or onResume.
            controlador.getListaGrupos(perfilCazador.getCazadorId(), false, this, new GruposCallback() {
                @Override
                public void onError(Exception e) {
                    if (progressDialog != null && progressDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // The exception is reported to Crashlytics before navigation continues.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Intent intent = new Intent(SharingOnRealTimeActivity.this, AddSharingOnRealTimeActivity.class);
                    intent.putExtra(MapsActivity.COTO_ID, cotoId);
                    intent.putExtra("CACERIAID", caceriaId);
                    intent.putExtra("TIPOCACERIAID", tipoCaceriaId);
                    intent.putExtra("OBSERVACIONID", observacionId);
                    intent.putExtra(ONLY_GET_POSITIONS, onlyGetPositions);
                    // The interface type is forwarded so the add screen works with the same draw
                    // settings as this one.
                    intent.putExtra("drawSettingsInterfaceType", drawSettingsInterfaceType);
                    // With REORDER_TO_FRONT an existing instance of the add screen in the task is
                    // brought forward instead of a second one being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    SharingOnRealTimeActivity.this.startActivity(intent);
                }

                @Override
                public void onGruposRecibidos(List<GrupoCazador> listaGrupos) {
                    if (progressDialog != null && progressDialog.isShowing() && !SharingOnRealTimeActivity.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // Same intent as the error path: ids, view-only flag and interface type are
                    // all forwarded unchanged.
                    Intent intent = new Intent(SharingOnRealTimeActivity.this, AddSharingOnRealTimeActivity.class);
                    intent.putExtra(MapsActivity.COTO_ID, cotoId);
                    intent.putExtra("CACERIAID", caceriaId);
                    intent.putExtra("TIPOCACERIAID", tipoCaceriaId);
                    intent.putExtra("OBSERVACIONID", observacionId);
                    intent.putExtra(ONLY_GET_POSITIONS, onlyGetPositions);
                    intent.putExtra("drawSettingsInterfaceType", drawSettingsInterfaceType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    SharingOnRealTimeActivity.this.startActivity(intent);
                }
            });
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Controller, data manager and profile are refreshed on every resume so the indicators
        // match whatever was saved while this screen was in the background.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // The stored current share configuration may be null when nothing is being shared; both
        // branches below handle that.
        CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(this);
        // Configuramos la info general para saber qué eventos se están compartiendo

        if (compartirCazadoresGrupoCodigo != null) {
            // Each shared event kind maps to a check_yes or check_no icon.
            if (compartirCazadoresGrupoCodigo.isPosicion())
                imgCompartidoPosicion.setImageResource(R.drawable.check_yes);
            else
                imgCompartidoPosicion.setImageResource(R.drawable.check_no);

            if (compartirCazadoresGrupoCodigo.isMarcadoresOld())
                imgCompartidoMarcadoresOld.setImageResource(R.drawable.check_yes);
            else
                imgCompartidoMarcadoresOld.setImageResource(R.drawable.check_no);

            if (compartirCazadoresGrupoCodigo.isMarcadoresNew())
                imgCompartidoMarcadoresNew.setImageResource(R.drawable.check_yes);
            else
                imgCompartidoMarcadoresNew.setImageResource(R.drawable.check_no);

            if (compartirCazadoresGrupoCodigo.isManchas())
                imgCompartidoManchas.setImageResource(R.drawable.check_yes);
            else
                imgCompartidoManchas.setImageResource(R.drawable.check_no);
        } else {
            // With no configuration, all four event kinds are shown as not shared.
            imgCompartidoPosicion.setImageResource(R.drawable.check_no);
            imgCompartidoMarcadoresOld.setImageResource(R.drawable.check_no);
            imgCompartidoMarcadoresNew.setImageResource(R.drawable.check_no);
            imgCompartidoManchas.setImageResource(R.drawable.check_no);
        }

        // cargamos el código obtenido para que los demás cazadores se puedan unir a este grupo
        if (compartirCazadoresGrupoCodigo != null) {
            sharingGroupId = compartirCazadoresGrupoCodigo.getGrupoId();
            sharingCode = compartirCazadoresGrupoCodigo.getCodigoShare();
        } else {
            // Clearing both values keeps the group lookup and the code text below from showing
            // data left over from an earlier resume.
            sharingGroupId = 0;
            sharingCode = null;
            lyCompartidoManchas.setVisibility(View.VISIBLE);
        }

        String grupoNombre = null;
        // obtenemos el nombre del grupo si fuera necesario, y en ese caso mostramos el código que deberíamos usar
        // para que otro cazador pueda compartir los eventos con este grupo
        if (sharingGroupId != 0) {
            // The name comes from the locally stored groups; the labeled break stops at the first
            // matching id, and if no match exists the name stays null and "-" is shown.
            List<GrupoCazador> grupos = dataManager.recuperarGruposCazador(this);
            if (grupos != null && !grupos.isEmpty()) {
                obtencionGrupoNombre:
                for (GrupoCazador grupo : grupos)
                    if (grupo.getGrupoId() == sharingGroupId) {
                        grupoNombre = grupo.getNombre();
                        break obtencionGrupoNombre;
                    }
            }
            // With a group the row is made visible, but the code check below can hide it again.
            lyCompartidoManchas.setVisibility(View.VISIBLE);
        }

        if (TextoUtil.isTextoValido(grupoNombre))
            txtGrupoNombre.setText(grupoNombre);
        else
            txtGrupoNombre.setText("-");

        // Final visibility of lyCompartidoManchas: GONE when the code is valid text, e.g. config
        // present with a code. It is VISIBLE when there is no config, or a group without a code.
        // With a config that has neither group nor code, the row keeps its previous visibility.
        if (TextoUtil.isTextoValido(sharingCode)) {
            txtCodigoNombre.setText(sharingCode);
            lyCompartidoManchas.setVisibility(View.GONE);
        } else
            txtCodigoNombre.setText("-");

        // Fills the bottom panel using the values just reloaded above.
        cargarInfoPanelInferior(controlador, dataManager, perfilCazador);
    }

    /**
     * Configura la información del panel de información inferior donde se muestran
     * datos relacionados con el último envío/última respuesta de la posición.
     */
    private void cargarInfoPanelInferior(Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador) {
        // se obtienen los ajustes de visualización en el mapa seleccionados para cargar los
        // iconos que están seleccionados, según el tipo de visualización seleccionado actualmente
        MapsDrawSettings mapsDrawSettings = dataManager.getMapsDrawSettings(this, perfilCazador.getCazadorId(),
                drawSettingsInterfaceType);
        // obtenemos la info de las estadísticas de última información recibida
        EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(this,
                this.cotoId);
        // True when the profile has own position sharing off; it selects check_no for the sent
        // state.
        boolean mensajeEnviando = !perfilCazador.isCompartirPosicion();
        // True when drawing other hunters' positions is disabled; it selects check_no for the
        // received state and forces the recent count to 0.
        boolean mensajeRecibiendo = !mapsDrawSettings.isDrawPositionOtherHunters();
        Date lastGetPositions = estadisticasCompartirCazadores != null ? estadisticasCompartirCazadores.getLastGetPositions() : null;
        Date lastSentPosition = estadisticasCompartirCazadores != null ? estadisticasCompartirCazadores.getLastSentPosition() : null;
        // One timestamp is taken so the 24-hour filter and both elapsed-time texts are measured
        // from the same instant.
        Date ahora = new Date();
        long ahoraTime = ahora.getTime();
        int entradasEfectivasHoy = 0;

        PositionsDbHelper pdh = PositionsDbHelper.getInstance(this);
        // obtenemos las posiciones del coto que están compartidas para contar las recientes
        List<Position> positions = pdh != null && cotoId != 0 ? pdh.getPositionsByCotoId(this, cotoId) : null;
        if (positions != null && !positions.isEmpty()) {
            // 24 hours in milliseconds: 24 × 3600 × 1000 = 86,400,000.
            long visibilityTimeMilli = 24 * 3600 * 1000;
            for (Position position : positions) {
                // no recogemos posiciones finalizadas, ni incompletas, ni con diferencia >= 24h
                if (position.getNick() != null && position.getTimestamp() != 0 && !position.isFinishedEvento() &&
                        (ahoraTime - position.getTimestamp()) < visibilityTimeMilli) {
                    entradasEfectivasHoy++;
                }
            }
        }

        // The count is still computed above, but it is overridden here so a hunter who does not
        // draw others' positions always sees 0.
        if (mensajeRecibiendo) {
            entradasEfectivasHoy = 0;
        }

        if (mensajeEnviando) {
            imgCompartirEnviadoEstado.setImageResource(R.drawable.check_no);
        } else {
            imgCompartirEnviadoEstado.setImageResource(R.drawable.check_yes);
        }

        // The number of qualifying recent positions, or 0 per the rules above.
        txtCompartirPosicionRecibido.setText(String.valueOf(entradasEfectivasHoy));

        if (mensajeRecibiendo) {
            imgCompartirRecibidoEstado.setImageResource(R.drawable.check_no);
        } else {
            imgCompartirRecibidoEstado.setImageResource(R.drawable.check_yes);
        }

        // "-" stays when no receive time is stored; otherwise the elapsed time from the last
        // received positions until now is formatted.
        String lastUpdate = "-";
        if (lastGetPositions != null) {
            lastUpdate = GlobalCustomUtil.getDuracion(this, lastGetPositions, ahora,
                    true, true, true, true);
        }
        txtCompartirRecibidoLastUpdate.setText(lastUpdate);

        // Reset to "-" so the sent row never reuses the received value when no send time is
        // stored.
        lastUpdate = "-";
        if (lastSentPosition != null) {
            lastUpdate = GlobalCustomUtil.getDuracion(this, lastSentPosition, ahora,
                    true, true, true, true);
        }
        txtCompartirEnviadoLastUpdate.setText(lastUpdate);
    }

    /**
     * Static entry point used by the menu's add button to run the add flow on the given activity
     * instance.
     */
    public static void triggerAddButtonAction(SharingOnRealTimeActivity obj) {
        obj.addButtonAction();
    }

    /**
     * Returns the controller cached on the instance, set in onCreate and refreshed in each
     * onResume.
     */
    public static Controlador getControlador(SharingOnRealTimeActivity obj) {
        return obj.controlador;
    }

    /**
     * Returns the data manager cached on the instance; the share toggle reads the stored profile
     * through it.
     */
    public static DataManager getActivityDataManager(SharingOnRealTimeActivity obj) {
        return obj.dataManager;
    }

    /**
     * Returns the sent-state icon so the share callback can update it; callers check for null
     * before use.
     */
    public static ImageView getImgCompartirEnviadoEstado(SharingOnRealTimeActivity obj) {
        return obj.imgCompartirEnviadoEstado;
    }

    /**
     * Read-only access to the hunting ground id taken from the launching intent in onCreate.
     */
    public static long getCotoId(SharingOnRealTimeActivity obj) {
        return obj.cotoId;
    }

    public static long getCaceriaId(SharingOnRealTimeActivity obj) {
        return obj.caceriaId;
    }

    public static long getTipoCaceriaId(SharingOnRealTimeActivity obj) {
        return obj.tipoCaceriaId;
    }

    public static long getObservacionId(SharingOnRealTimeActivity obj) {
        return obj.observacionId;
    }

    /**
     * Returns the view-only flag read from the intent in onCreate; it does not change after that.
     */
    public static boolean isOnlyGetPositions(SharingOnRealTimeActivity obj) {
        return obj.onlyGetPositions;
    }

    /**
     * Returns the interface type resolved in onCreate, either from the intent or the 5/3 default
     * based on observacionId.
     */
    public static int getDrawSettingsInterfaceType(SharingOnRealTimeActivity obj) {
        return obj.drawSettingsInterfaceType;
    }
}
