/*
 * Shows a hunter the marker counts of one coto or mancha, passed in as intent extras, and lets
 * them change four marker settings at once through four radio groups. Each group writes a pair of
 * fields: a Set flag saying whether that setting was chosen, and a value flag. The ...SinCambios
 * button leaves both flags false. Pressing the button sends the hunter id, the coto and mancha ids
 * and all eight flags to controlador.manageAllMarcadores behind a progress dialog. Each callback
 * picks a mancha or coto toast by whether manchaId is non-zero, then closes the activity.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class GestionarMarcadoresActivity extends BaseActivity {

    private static final String TAG = GestionarMarcadoresActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate. Callers must put the ids as longs and the counts as
     * ints, because getLongExtra and getIntExtra fall back to 0 when a key holds another type.
     */
    public static final String COTO_ID = "coto_id";
    public static final String MANCHA_ID = "mancha_id";
    public static String COTO_NAME = "coto_name";
    public static String MANCHA_NAME = "mancha_name";
    public static String MARCADORES_TOTAL = "marcadores_total";
    public static String MARCADORES_FAVORITOS = "marcadores_favoritos";
    public static String MARCADORES_ACTIVOS = "marcadores_activos";
    public static String MARCADORES_COMPARTIDOS_AMIGOS = "marcadores_compartidos_amigos";
    public static String MARCADORES_COMPARTIDOS_GRUPOS = "marcadores_compartidos_grupos";
    public static String MARCADORES_COMPARTIDOS_CODIGO = "marcadores_compartidos_codigo";
    /**
     * These stay null when the extra is absent. onCreate uses cotoName first and falls back to
     * manchaName.
     */
    private String cotoName;
    private String manchaName;
    /**
     * Both ids default to 0 when the extra is missing. A manchaId of 0 makes every toast use the
     * coto wording.
     */
    private long cotoId;
    private long manchaId;
    /**
     * Counts shown in the statistics block. Any value of 0 or below is displayed as "-".
     */
    private int marcadoresTotal;
    private int marcadoresFavoritos;
    private int marcadoresActivos;
    private int marcadoresCompartidosAmigos;
    private int marcadoresCompartidosGrupos;
    private int marcadoresCompartidosCodigo;
    private long compartirCazadoresId;
    private TextView marcadoresEstadisticas;
    private TextView numeroTotalMarcadores;
    private TextView numeroFavoritos;
    private TextView numeroActivos;
    private TextView numeroCompartidosAmigos;
    private TextView numeroCompartidosGrupos;
    private TextView numeroCompartidosCodigo;
    private AppCompatImageButton borrarNick;
    private Button compartirMarcadoresBtn;
    private RadioGroup enableRadioGroup;
    private RadioGroup amigosRadioGroup;
    private RadioGroup gruposRadioGroup;
    private RadioGroup codigoRadioGroup;
    /**
     * Four pairs of flags, one per radio group, written only by the listeners in
     * initRadioButtonViews and read when the request is built. When xSet is false the group is on
     * its ...SinCambios button and the plain flag is false as well. The plain flag carries the
     * choice only when xSet is true.
     */
    private boolean enableSet = false;
    private boolean enable = false;
    private boolean amigosSet = false;
    private boolean amigos = false;
    private boolean gruposSet = false;
    private boolean grupos = false;
    private boolean codigoSet = false;
    private boolean codigo = false;
    /**
     * Section holding the groups option. onCreate hides it when hasPermissionVerde returns false.
     */
    private LinearLayout lyGrupos;

    private void initFields() {
        //Initialize fields
        //-----------------
        compartirMarcadoresBtn = findViewById(R.id.gestionar_marcadores_btn);
    }

    /**
     * Looks up the four radio groups and attaches to each a listener that maps the checked button
     * to its flag pair. It then selects each group's ...SinCambios button.
     */
    private void initRadioButtonViews() {
        enableRadioGroup = findViewById(R.id.radioGroupCompartirMarcadoresActivar);
        amigosRadioGroup = findViewById(R.id.radioGroupGestionarMarcadoresCompartirAmigos);
        gruposRadioGroup = findViewById(R.id.radioGroupGestionarMarcadoresCompartirGrupos);
        codigoRadioGroup = findViewById(R.id.radioGroupGestionarMarcadoresCompartirCodigo);

        // Three cases: ...SinCambios gives (false, false), radioButtonGestionarMarcadoresActivar
        // gives (true, true), and any other checked id gives (true, false).
        enableRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GestionarMarcadoresActivity activity = GestionarMarcadoresActivity.this;
                if (checkedId == R.id.radioButtonCompartirMarcadoresActivarSinCambios) {
                    setEnableSet(activity, false);
                    setEnable(activity, false);
                } else if (checkedId == R.id.radioButtonGestionarMarcadoresActivar) {
                    setEnableSet(activity, true);
                    setEnable(activity, true);
                } else {
                    setEnableSet(activity, true);
                    setEnable(activity, false);
                }

            }
        });
        // Same mapping for amigos. For example, checking
        // radioButtonGestionarMarcadoresCompartirAmigos sets amigosSet=true and amigos=true, and
        // both go into the request.
        amigosRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GestionarMarcadoresActivity activity = GestionarMarcadoresActivity.this;
                if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirAmigosSinCambios) {
                    setAmigosSet(activity, false);
                    setAmigos(activity, false);
                } else if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirAmigos) {
                    setAmigosSet(activity, true);
                    setAmigos(activity, true);
                } else {
                    setAmigosSet(activity, true);
                    setAmigos(activity, false);
                }

            }
        });
        // Same three-way mapping, writing gruposSet and grupos.
        gruposRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GestionarMarcadoresActivity activity = GestionarMarcadoresActivity.this;
                if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirGruposSinCambios) {
                    setGruposSet(activity, false);
                    setGrupos(activity, false);
                } else if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirGrupos) {
                    setGruposSet(activity, true);
                    setGrupos(activity, true);
                } else {
                    setGruposSet(activity, true);
                    setGrupos(activity, false);
                }

            }
        });
        // Same three-way mapping, writing codigoSet and codigo.
        codigoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GestionarMarcadoresActivity activity = GestionarMarcadoresActivity.this;
                if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirCodigoSinCambios) {
                    setCodigoSet(activity, false);
                    setCodigo(activity, false);
                } else if (checkedId == R.id.radioButtonGestionarMarcadoresCompartirCodigo) {
                    setCodigoSet(activity, true);
                    setCodigo(activity, true);
                } else {
                    setCodigoSet(activity, true);
                    setCodigo(activity, false);
                }

            }
        });

        //Initial data when loading
        enableRadioGroup.check(R.id.radioButtonCompartirMarcadoresActivarSinCambios);
        // These check calls come after the listeners are attached, so each call runs its listener
        // and leaves that group's flags at (false, false), the same as the field defaults.
        amigosRadioGroup.check(R.id.radioButtonGestionarMarcadoresCompartirAmigosSinCambios);
        gruposRadioGroup.check(R.id.radioButtonGestionarMarcadoresCompartirGruposSinCambios);
        codigoRadioGroup.check(R.id.radioButtonGestionarMarcadoresCompartirCodigoSinCambios);
    }

    /**
     * Called from onCreate after the counts are shown. It wires the radio groups first and then
     * the send button, whose handler reads the flags only at click time.
     */
    private void initViews() {
        //Initialize views
        //-----------------
        initFields();

        initRadioButtonViews();

        //Initialize and set buttons listener
        //-----------------
        compartirMarcadoresBtn = findViewById(R.id.gestionar_marcadores_btn);
        // The handler reads the current flag values when clicked, so the request reflects whatever
        // the radio groups show at that moment.
        compartirMarcadoresBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                final GestionarMarcadoresActivity activity = GestionarMarcadoresActivity.this;
                //Hide keyboard
                GlobalCustomUtil.hideKeyboard(activity);

                // isValidData delegates to validateData, which returns true, so every click goes
                // on to the request.
                if (isValidData(activity)) {
                    //Show custom dialog
                    //----------------
                    final ProgressDialog dialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // Argument order matters: hunter, coto and mancha ids first, then the four
                    // (Set, value) pairs in the order enable, amigos, grupos, codigo. For example,
                    // enable left on ...SinCambios and amigos set to share gives false, false,
                    // true, true, followed by the grupos and codigo pairs.
                    controlador.manageAllMarcadores(activity, perfilCazador.getCazadorId(),
                            getCotoId(activity), getManchaId(activity),
                            getEnableSet(activity), getEnable(activity),
                            getAmigosSet(activity), getAmigos(activity),
                            getGruposSet(activity), getGrupos(activity),
                            getCodigoSet(activity), getCodigo(activity),
                            new RespuestaGenericaCallback() {
                                // On failure the exception is recorded in Crashlytics. The error
                                // toast is then chosen by manchaId, with non-zero giving the
                                // mancha message and 0 the coto message, and the activity closes.
                                @Override
                                public void onError(Exception e) {
                                    //Register exception on crashlytics
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    //Dismiss dialog
                                    //-----------------------------
                                    if ((dialog != null) && dialog.isShowing() && !activity.isFinishing()) {
                                        // Dismisses only while the dialog is showing and the
                                        // activity is not finishing, so a late callback does not
                                        // touch a window that is closing.
                                        dialog.dismiss();
                                    }
                                    if (getManchaId(activity) != 0) {
                                        Toasty.error(activity, R.string.error_mancha_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasty.error(activity, R.string.error_coto_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                    }

                                    activity.finish();
                                }

                                // A response counts as success only when its status is 0. Any
                                // other status shows the same error toast as onError but records
                                // no exception.
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    //Dismiss dialog
                                    //-----------------------------
                                    if ((dialog != null) && dialog.isShowing() && !activity.isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    if (respuesta.getStatus() == 0) {
                                        if (getManchaId(activity) != 0) {
                                            Toasty.success(activity, R.string.ok_mancha_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toasty.success(activity, R.string.ok_coto_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        if (getManchaId(activity) != 0) {
                                            Toasty.error(activity, R.string.error_mancha_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toasty.error(activity, R.string.error_coto_gestionar_marcadores_toast, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    // Finishing in both branches returns the user to the previous
                                    // screen whatever the outcome.
                                    activity.finish();
                                }
                            });

                }

            }
        });
    }

    /**
     * Has no conditions: every radio combination is accepted, including all four groups left on
     * ...SinCambios.
     */
    private boolean validateData() {
        return true;
    }

    /**
     * Reads ids, names and counts from the intent, fills the statistics view, then wires the
     * controls. perfilCazador is loaded here because the send handler and the permission check
     * both read it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gestionar_marcadores);
        this.setTitleText(this.getString(R.string.GestionarMarcadoresActivity_add_title));
        this.cotoId = this.getIntent().getLongExtra("coto_id", 0);
        this.manchaId = getIntent().getLongExtra(MANCHA_ID, 0);
        this.cotoName = this.getIntent().getStringExtra(COTO_NAME);
        this.manchaName = getIntent().getStringExtra(MANCHA_NAME);

        this.marcadoresTotal = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_TOTAL, 0);
        this.marcadoresFavoritos = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_FAVORITOS, 0);
        this.marcadoresActivos = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_ACTIVOS, 0);
        this.marcadoresCompartidosAmigos = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_AMIGOS, 0);
        this.marcadoresCompartidosGrupos = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_GRUPOS, 0);
        this.marcadoresCompartidosCodigo = this.getIntent().getIntExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_CODIGO, 0);

        // controlador, dataManager, activity and perfilCazador are not declared in this class, so
        // these assignments fill fields of the superclass.
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.activity = this;

        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        this.marcadoresEstadisticas = this.findViewById(R.id.txt_gestionar_marcadores_estadisticas);
        this.numeroTotalMarcadores = this.findViewById(R.id.txt_gestionar_marcadores_numero_total);
        this.numeroFavoritos = this.findViewById(R.id.txt_gestionar_marcadores_numero_favoritos);
        this.numeroActivos = this.findViewById(R.id.txt_gestionar_marcadores_numero_activos);
        this.numeroCompartidosAmigos = this.findViewById(R.id.txt_gestionar_marcadores_numero_compartidos_amigos);
        this.numeroCompartidosGrupos = this.findViewById(R.id.txt_gestionar_marcadores_numero_compartidos_grupos);
        this.numeroCompartidosCodigo = this.findViewById(R.id.txt_gestionar_marcadores_numero_compartidos_codigo);

        // The coto name wins when both names are present. If neither is present, the statistics
        // label and the subtitle are left unchanged.
        if (this.cotoName != null) {
            this.marcadoresEstadisticas.setText(getString(R.string.txt_gestionar_marcadores_estadisticas, cotoName));
            this.setSubtitleText(this.cotoName);
        } else if (this.manchaName != null) {
            this.marcadoresEstadisticas.setText(getString(R.string.txt_gestionar_marcadores_estadisticas, manchaName));
            this.setSubtitleText(this.manchaName);
        }

        // For example, a total of 12 shows "12", while 0 (also the value of a missing extra) or a
        // negative count shows "-". The same rule applies to the five counts below.
        if (this.marcadoresTotal > 0) {
            this.numeroTotalMarcadores.setText(String.valueOf(this.marcadoresTotal));
        } else {
            this.numeroTotalMarcadores.setText("-");
        }

        if ((this.marcadoresFavoritos > 0)) {
            this.numeroFavoritos.setText(String.valueOf(this.marcadoresFavoritos));
        } else {
            this.numeroFavoritos.setText("-");
        }

        if (this.marcadoresActivos > 0) {
            this.numeroActivos.setText(String.valueOf(this.marcadoresActivos));
        } else {
            this.numeroActivos.setText("-");
        }

        if (this.marcadoresCompartidosAmigos > 0) {
            this.numeroCompartidosAmigos.setText(String.valueOf(this.marcadoresCompartidosAmigos));
        } else {
            this.numeroCompartidosAmigos.setText("-");
        }

        if (this.marcadoresCompartidosGrupos > 0) {
            this.numeroCompartidosGrupos.setText(String.valueOf(this.marcadoresCompartidosGrupos));
        } else {
            this.numeroCompartidosGrupos.setText("-");
        }

        if (this.marcadoresCompartidosCodigo > 0) {
            this.numeroCompartidosCodigo.setText(String.valueOf(this.marcadoresCompartidosCodigo));
        } else {
            this.numeroCompartidosCodigo.setText("-");
        }

        // initViews looks up the radio groups and the button in the layout, so it has to run after
        // setContentView.
        this.initViews();

        lyGrupos = this.findViewById(R.id.lyCompartirMarcadoresCompartirGrupos);

        // Sin permiso VERDE se oculta la sección de compartir con grupos
        if (!SuscripcionMobileCustomUtil.hasPermissionVerde(this, perfilCazador, false)) {
            // The null check covers findViewById returning null when the current layout has no
            // view with that id.
            if (lyGrupos != null) {
                lyGrupos.setVisibility(View.GONE);
            }
        }

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * These static accessors take the activity explicitly. The anonymous listeners and callbacks
     * above call them with GestionarMarcadoresActivity.this.
     */
    public static long getCotoId(GestionarMarcadoresActivity x) {
        return x.cotoId;
    }

    public static long getManchaId(GestionarMarcadoresActivity x) {
        return x.manchaId;
    }

    public static boolean isValidData(GestionarMarcadoresActivity x) {
        return x.validateData();
    }

    /**
     * Getter and setter pairs for the flag fields. Within this class the setters are called only
     * from the radio listeners.
     */
    public static boolean getEnableSet(GestionarMarcadoresActivity x) {
        return x.enableSet;
    }

    public static void setEnableSet(GestionarMarcadoresActivity x, boolean enableSet) {
        x.enableSet = enableSet;
    }

    public static boolean getEnable(GestionarMarcadoresActivity x) {
        return x.enable;
    }

    public static void setEnable(GestionarMarcadoresActivity x, boolean enable) {
        x.enable = enable;
    }

    public static boolean getAmigosSet(GestionarMarcadoresActivity x) {
        return x.amigosSet;
    }

    public static void setAmigosSet(GestionarMarcadoresActivity x, boolean amigosSet) {
        x.amigosSet = amigosSet;
    }

    public static boolean getAmigos(GestionarMarcadoresActivity x) {
        return x.amigos;
    }

    public static void setAmigos(GestionarMarcadoresActivity x, boolean amigos) {
        x.amigos = amigos;
    }

    public static boolean getGruposSet(GestionarMarcadoresActivity x) {
        return x.gruposSet;
    }

    public static void setGruposSet(GestionarMarcadoresActivity x, boolean gruposSet) {
        x.gruposSet = gruposSet;
    }

    public static boolean getGrupos(GestionarMarcadoresActivity x) {
        return x.grupos;
    }

    public static void setGrupos(GestionarMarcadoresActivity x, boolean grupos) {
        x.grupos = grupos;
    }

    public static boolean getCodigoSet(GestionarMarcadoresActivity x) {
        return x.codigoSet;
    }

    public static void setCodigoSet(GestionarMarcadoresActivity x, boolean codigoSet) {
        x.codigoSet = codigoSet;
    }

    public static boolean getCodigo(GestionarMarcadoresActivity x) {
        return x.codigo;
    }

    public static void setCodigo(GestionarMarcadoresActivity x, boolean codigo) {
        x.codigo = codigo;
    }

}
