/*
 * Lets the user record, for one hunt, which ammunition was used and how many hits, doubles and
 * triples were scored, then validates and stores those counts when leaving. onCreate reads the
 * hunt id from the intent, loads the stored used-ammo rows and stored counts, and joins the rows
 * with the hunter's cached ammunition details into listMunicionFiltrada, the list the adapter
 * shows. Adding goes through AddMunicionUsadaEventoActivity and comes back through
 * onActivityResult; deleting goes through deleteMunicion; both update the list, the adapter and
 * the total-shots label. Text watchers keep efectividadEvento in step with the three count fields,
 * and onBackPressed saves it only when validateData passes.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.AddedMunicionUsadaEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Both database helpers receive the same fixed first id, 1L, together with caceriaId on every
 * read, save and removal here, so the screen only ever works on rows under that pair.
 */
public class MunicionEfectividadEventoActivity extends BaseActivity {

    /**
     * Extra keys read from the result intent in onActivityResult: ammo id, shots and recovered
     * count; a missing id defaults to 0, which makes the result ignored.
     */
    public static final String ACTIVITY_ADD_MUNICION_ID = "addMunicionId";
    public static final String ACTIVITY_ADD_TIROS = "addTiros";
    public static final String ACTIVITY_ADD_RECUPERADOS = "addRecuperados";
    /**
     * Request code for launching the add screen; any other request code reaching onActivityResult
     * is passed to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;

    private final String TAG = MunicionEfectividadEventoActivity.class.getSimpleName();

    /**
     * Details shown by the adapter, each carrying the shots and recovered counts copied from its
     * stored row; every total and validation reads this list, so it must change in step with the
     * adapter notifications.
     */
    private ArrayList<DetalleMunicion> listMunicionFiltrada;
    /**
     * Replaced by a fresh recuperarMunicionCazador result each time a lookup needs it, rather than
     * kept from onCreate.
     */
    private List<Municion> listMunicionCacheada;
    /**
     * Stored rows for this hunt, read once in getListMunicionFiltrada; later adds and deletes
     * change listMunicionFiltrada and the database but not this list.
     */
    private ArrayList<MunicionUsadaEvento> municiones;

    private RecyclerView lvMuniciones;
    private AddedMunicionUsadaEventoAdapter adapter;
    private FloatingActionMenu actionMenu;
    private LinearLayout efectividadLY;
    private LinearLayout mensajeInfoNomunicionLY;

    private MunicionUsadaEventoDbHelper municionDb;
    private EfectividadEventoDbHelper efectividadDb;

    /**
     * Live counts typed by the user: the watchers write into it, validateData checks it and
     * saveEfectividad copies it.
     */
    private EfectividadEvento efectividadEvento;
    private Button backBtn;
    private TextView numeroTirosTotales;
    /**
     * Hunt id from the "CACERIAID" extra, 0 when the extra is absent.
     */
    private long caceriaId;
    private EditText aciertosEditText;
    private EditText dobletesEditText;
    private EditText tripletesEditText;

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_municion_efectividad_evento);

        caceriaId = getIntent().getLongExtra("CACERIAID", 0);

        // A missing id is reported to Crashlytics as a non-fatal exception and the screen is asked
        // to close.
        if (caceriaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));
            finish();
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        efectividadDb = EfectividadEventoDbHelper.getInstance(this);
        municionDb = MunicionUsadaEventoDbHelper.getInstance(this);
        // Called with an ammo id of 0 before getListMunicionFiltrada reads the table, so whatever
        // this removal affects is already applied to the rows loaded below.
        if (municionDb != null) {
            municionDb.removeMunicionUsadaEvento(this, 1L, caceriaId, 0);
        }

        backBtn = findViewById(R.id.return_results_btn);
        if (backBtn != null) {
            // Routed through onBackPressed so the on-screen button follows the same
            // validate-then-save path as the system back action.
            backBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    MunicionEfectividadEventoActivity.this.onBackPressed();
                }
            });
        }
        // Must exist before initEditTextViews, because the watchers added there write into it as
        // soon as any field's text changes.
        if (efectividadEvento == null) {
            efectividadEvento = new EfectividadEvento(1L, caceriaId);
        }

        // Watchers are attached before loadEfectividad fills the fields, so each setText there
        // also pushes the stored value into efectividadEvento; swapping these two calls would
        // leave efectividadEvento without the stored counts while the fields show them.
        initEditTextViews();

        loadEfectividad();

        // Must run before setTirostotales and before the adapter is built, since both read
        // listMunicionFiltrada.
        getListMunicionFiltrada();

        setTirostotales(false);

        lvMuniciones = findViewById(R.id.lvMunicionesUsadas);
        lvMuniciones.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new AddedMunicionUsadaEventoAdapter(this, listMunicionFiltrada);
        lvMuniciones.setAdapter(adapter);

        // Chosen from municiones, the raw stored rows, rather than from the joined list: with no
        // rows the empty-state scroll view and info layout are shown and the list and counts
        // layouts hidden, otherwise the reverse.
        if (municiones != null && !municiones.isEmpty()) {
            ((ScrollView) findViewById(R.id.lvNoMunicionesUSadas)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.lvMunicionesUSadas)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.efectividad_evento_info_layout)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.efectividad_evento_layout)).setVisibility(View.VISIBLE);
        } else {
            ((ScrollView) findViewById(R.id.lvNoMunicionesUSadas)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.lvMunicionesUSadas)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.efectividad_evento_info_layout)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.efectividad_evento_layout)).setVisibility(View.GONE);
        }

        floatingButtonMenu(caceriaId);
    }

    /**
     * Returns all stored used-ammo rows under 1L and this hunt.
     */
    private ArrayList<MunicionUsadaEvento> getMunicionUsadaEvento() {
        return municionDb.getMunicionUsadaEvento(this, 1L, caceriaId);
    }

    /**
     * For each cached Municion, each detail that has a stored row with the same ammo id gets that
     * row's shots and recovered counts and is appended; details without a row, and rows without a
     * cached detail, are left out, and the list follows cache order. Example: cached details with
     * ids 5 and 8 and a single row for id 8 with 12 shots and 3 recovered give a one-item list
     * holding detail 8 with those counts. The counts are set on the detail objects the data
     * manager returned.
     */
    private void getListMunicionFiltrada() {
        municiones = getMunicionUsadaEvento();
        listMunicionCacheada = controlador.getDataManager().recuperarMunicionCazador(this);

        listMunicionFiltrada = new ArrayList<>();

        if (listMunicionCacheada != null && !listMunicionCacheada.isEmpty()) {
            for (Municion municion : listMunicionCacheada) {
                List<DetalleMunicion> detalle = municion.getDetalle();
                if (detalle != null && !detalle.isEmpty()) {
                    for (DetalleMunicion det : detalle) {
                        MunicionUsadaEvento municionUsada = checkMunicionIdInDB(det.getMunicionId());
                        if (municionUsada != null) {
                            det.setNumeroTiros(municionUsada.getTiros());
                            det.setNumeroRecuperados(municionUsada.getRecuperados());
                            listMunicionFiltrada.add(det);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search over municiones returning the first row with a matching ammo id, or null when
     * none matches or the list is null or empty.
     */
    private MunicionUsadaEvento checkMunicionIdInDB(long municionId) {
        if (municiones != null && !municiones.isEmpty()) {
            for (MunicionUsadaEvento municionDb : municiones) {
                if (municionDb.getMunicionId() == municionId) {
                    return municionDb;
                }
            }
        }
        return null;
    }

    /**
     * Recomputes the total from listMunicionFiltrada on each call, so it must follow every list
     * change; with requestFocus true the hits field takes focus.
     */
    private void setTirostotales(boolean requestFocus) {
        numeroTirosTotales = this.findViewById(R.id.txt_municion_detalle_nivel_2_cantidad);
        int tiros = getTirosTotales();
        if (tiros != 0) {
            numeroTirosTotales.setText(String.valueOf(tiros));
        } else {
            numeroTirosTotales.setText(String.valueOf(0));
        }
        if (requestFocus) {
            aciertosEditText.requestFocus();
        }

    }

    /**
     * Builds a fresh entity from the live counts instead of passing efectividadEvento itself.
     */
    private void saveEfectividad() {
        EfectividadEvento efectividad = new EfectividadEvento(1L,
                caceriaId,
                efectividadEvento.getNumeroAciertos(),
                efectividadEvento.getNumeroDobletes(),
                efectividadEvento.getNumeroTripletes());
        efectividadDb.saveEfectividadEvento(this, efectividad);
    }

    /**
     * Runs two independent checks and returns true only when both pass. First, hits may not exceed
     * the total from getTirosTotales, and when they do not, hits must be at least twice the
     * doubles plus three times the triples. Second, tipo 3 shots must equal tipo 4 shots,
     * otherwise a long error toast is shown.
     */
    private boolean validateData() {
        boolean dataValid = true;
        boolean dataAciertosValid = true;

        aciertosEditText = this.findViewById(R.id.efectividad_evento_tiros_totalesEditText);
        dobletesEditText = this.findViewById(R.id.efectividad_evento_dobletesEditText);
        tripletesEditText = this.findViewById(R.id.efectividad_evento_tripletesEditText);

        int numeroTirosTotal = getTirosTotales();
        int numeroTirosFlechas = getTirosFlechas();
        int numeroTirosPuntasFlechas = getTirosPuntasFlechas();

        // Example: 10 total shots with 12 hits fails here, marking the hits field and showing the
        // first error text.
        int puntuacion = efectividadEvento.getNumeroAciertos();
        if (numeroTirosTotal < puntuacion) {
            ValidationUtil.setStyleEditTextError(aciertosEditText);
            ValidationUtil.setStyleEditTextSuccessful(dobletesEditText);
            ValidationUtil.setStyleEditTextSuccessful(tripletesEditText);
            findViewById(R.id.holder_efectividad_TextError).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.holder_efectividad_TextError)).setText(R.string.activity_efectividad_evento_error_tiros_acertados);
            dataAciertosValid = false;
        } else {
            // Example: 5 hits with 2 doubles and 1 triple gives 2*2 + 1*3 = 7, more than 5, so
            // doubles and triples are marked; 6 hits with 1 double and 1 triple gives 5 and
            // passes.
            int aciertos = efectividadEvento.getNumeroAciertos();
            int aciertosDobletes = efectividadEvento.getNumeroDobletes() * 2;
            int aciertosTripletes = efectividadEvento.getNumeroTripletes() * 3;

            int total =  aciertosDobletes + aciertosTripletes;
            if (aciertos < total) { // Si el numero de aciertos por dobles y triples supera el numero de aciertos
                ValidationUtil.setStyleEditTextSuccessful(aciertosEditText);
                ValidationUtil.setStyleEditTextError(dobletesEditText);
                ValidationUtil.setStyleEditTextError(tripletesEditText);
                findViewById(R.id.holder_efectividad_TextError).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.holder_efectividad_TextError)).setText(R.string.activity_efectividad_evento_error_tiros);
                dataAciertosValid = false;
            }
        }

        // Example: a tipo 3 entry with 4 shots and a tipo 4 entry with 4 shots pass, 4 against 3
        // fails. This check runs even when a hit check already failed, so both messages can appear
        // together.
        if (numeroTirosFlechas != numeroTirosPuntasFlechas) {
            Toast errorDataFlechas = Toasty.error(this, R.string.activity_efectividad_evento_error_flechas_puntas, Toast.LENGTH_LONG);
            errorDataFlechas.show();
            dataValid = false;
        } else {
            // Equivalent to dataAciertosValid.
            dataValid = dataAciertosValid && true;
        }

        return dataValid;
    }

    private EfectividadEvento getEfectividadEvento() {
        return efectividadDb.getEfectividadEvento(this, 1L, caceriaId);
    }

    /**
     * A stored count of 0 is shown as an empty field, and the watchers turn an empty field back
     * into 0, so the value round-trips; when nothing is stored the fields keep their layout
     * contents.
     */
    private void loadEfectividad() {
        aciertosEditText = this.findViewById(R.id.efectividad_evento_tiros_totalesEditText);
        dobletesEditText = this.findViewById(R.id.efectividad_evento_dobletesEditText);
        tripletesEditText = this.findViewById(R.id.efectividad_evento_tripletesEditText);

        EfectividadEvento efectividad = getEfectividadEvento();

        if (efectividad != null) {
            int aciertos = efectividad.getNumeroAciertos();
            if (aciertos != 0) {
                aciertosEditText.setText(String.valueOf(aciertos));
            } else {
                aciertosEditText.setText("");
            }
            int dobletes = efectividad.getNumeroDobletes();
            if (dobletes != 0) {
                dobletesEditText.setText(String.valueOf(dobletes));
            } else {
                dobletesEditText.setText("");
            }
            int tripletes = efectividad.getNumeroTripletes();
            if (tripletes != 0) {
                tripletesEditText.setText(String.valueOf(tripletes));
            } else {
                tripletesEditText.setText("");
            }
        }
    }

    /**
     * Attaches the menu to addButton with a 180 to 270 degree arc and the menu_radius_near radius.
     * A click starts AddMunicionUsadaEventoActivity for a result with the hunt id;
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity in the task
     * forward instead of creating a new one.
     */
    private void floatingButtonMenu(final long caceriaId) {
        // Set up the floating menu button
        ImageView fabIconAdd = new ImageView(this);
        fabIconAdd.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        View addButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconAdd)
                .build();
        SubActionButton.Builder floatingActionButtonBuilder = new SubActionButton.Builder(this);
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(addButton)
                .build();

        addButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent addMunicionIntent = new Intent(MunicionEfectividadEventoActivity.this, AddMunicionUsadaEventoActivity.class);
                addMunicionIntent.putExtra("CACERIAID", caceriaId);
                addMunicionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MunicionEfectividadEventoActivity.this.startActivityForResult(addMunicionIntent, ACTIVITY_ADD);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_ADD:
                // Only a RESULT_OK with a non-zero ammo id that is found in the cached ammunition
                // changes anything: the detail gets the returned counts, is appended, the adapter
                // is told about the new last position and the total is refreshed with focus on
                // hits. Missing count extras default to 0.
                if (resultCode == RESULT_OK) {
                    long municionId = intent.getLongExtra(ACTIVITY_ADD_MUNICION_ID, 0);
                    int tiros = intent.getIntExtra(ACTIVITY_ADD_TIROS, 0);
                    int recuperados = intent.getIntExtra(ACTIVITY_ADD_RECUPERADOS, 0);
                    if (municionId != 0) {
                        DetalleMunicion municion = getMunicionSinFiltrarByEntityId(municionId);
                        if (municion != null) {
                            municion.setNumeroTiros(tiros);
                            municion.setNumeroRecuperados(recuperados);
                            listMunicionFiltrada.add(municion);
                            if (listMunicionFiltrada.size() > 0) {
                                ((ScrollView) findViewById(R.id.lvNoMunicionesUSadas)).setVisibility(View.GONE);
                                ((LinearLayout)findViewById(R.id.lvMunicionesUSadas)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.efectividad_evento_info_layout)).setVisibility(View.GONE);
                                ((LinearLayout)findViewById(R.id.efectividad_evento_layout)).setVisibility(View.VISIBLE);
                            }
                            // Must follow the add so that size() - 1 is the index of the appended
                            // item.
                            adapter.notifyItemInserted(listMunicionFiltrada.size() - 1);
                            setTirostotales(true);
                        }
                    }
                }
                break;
            default:
                DocumentPickHelper.onResult(requestCode, resultCode, intent, this);
                break;
        }
    }

    /**
     * Reloads the cache, then scans every Municion; break leaves only the inner loop, so when
     * several Municion hold a detail with this id the one in the last Municion is returned.
     * Returns null when none matches.
     */
    private DetalleMunicion getMunicionSinFiltrarByEntityId(long municionId) {
        DetalleMunicion detalleMunicion = null;
        listMunicionCacheada = controlador.getDataManager().recuperarMunicionCazador(this);

        if (listMunicionCacheada != null && !listMunicionCacheada.isEmpty()) {
            for (Municion municion : listMunicionCacheada) {
                // Like getListMunicionFiltrada, this loop skips entries whose getDetalle is null.
                if (municion.getDetalle() == null) {
                    continue;
                }
                for (DetalleMunicion det : municion.getDetalle()) {
                    if (det.getMunicionId() == municionId) {
                        detalleMunicion = det;
                        break;
                    }
                }
            }
        }
        return detalleMunicion;
    }

    /**
     * Index of the first listed detail with this ammo id, or -1 when absent or when the list is
     * null or empty.
     */
    private int getPositionByEntityId(long municionId) {
        if (listMunicionFiltrada != null && !listMunicionFiltrada.isEmpty()) {
            for (int i = 0; i < listMunicionFiltrada.size(); i++) {
                if (listMunicionFiltrada.get(i).getMunicionId() == municionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing when the id is not listed. Otherwise the stored row is removed first, then the
     * list item, then the adapter is notified at the same index and the total is recalculated with
     * focus on hits.
     */
    public void deleteMunicion(long municionId) {
        int positionDelete = getPositionByEntityId(municionId);

        if (positionDelete > -1) {
            municionDb.removeMunicionUsadaEvento(this, 1L, caceriaId, municionId);
            // Removing before notifyItemRemoved keeps the list and the adapter in step at
            // positionDelete.
            listMunicionFiltrada.remove(positionDelete);
            adapter.notifyItemRemoved(positionDelete);
            setTirostotales(true);

            // When the last item is gone the list layout is hidden and the info layout shown; the
            // counts layout stays visible only if hits, doubles or triples is non-zero, so entered
            // counts remain editable.
            if (listMunicionFiltrada != null && listMunicionFiltrada.size() == 0) {
                ((LinearLayout)findViewById(R.id.lvMunicionesUSadas)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.efectividad_evento_info_layout)).setVisibility(View.VISIBLE);
                if (efectividadEvento.getNumeroAciertos() == 0
                        && efectividadEvento.getNumeroDobletes() == 0
                        && efectividadEvento.getNumeroTripletes() == 0) {
                    ((LinearLayout)findViewById(R.id.efectividad_evento_layout)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout)findViewById(R.id.efectividad_evento_layout)).setVisibility(View.VISIBLE);
                }
                // Animates the empty-state scroll view over 3000 ms, with no listener.
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn((ScrollView) findViewById(R.id.lvNoMunicionesUSadas), 0f, 0, 1f)
                        .setDuration(3000)
                        .setListener(null);
            }
        }
    }

    /**
     * Sums shots over every listed detail whose tipo id is not 4. Example: tipo 1 with 6 shots,
     * tipo 3 with 4 and tipo 4 with 4 gives 10, leaving the tipo 4 shots out.
     */
    private int getTirosTotales() {
        int numeroTirosTotales = 0;

        if (listMunicionFiltrada != null && !listMunicionFiltrada.isEmpty()) {
            for (DetalleMunicion detalleMunicion : listMunicionFiltrada) {
                if (detalleMunicion.getTipoMunicionId() != 4L) {
                    numeroTirosTotales += detalleMunicion.getNumeroTiros();
                }
            }
        }

        return numeroTirosTotales;
    }

    /**
     * Sum of shots for tipo 3 details only, compared against getTirosPuntasFlechas in
     * validateData.
     */
    private int getTirosFlechas() {
        int numeroTirosFlechas = 0;
        if (listMunicionFiltrada != null && !listMunicionFiltrada.isEmpty()) {
            for (DetalleMunicion detalleMunicion : listMunicionFiltrada) {
                if (detalleMunicion.getTipoMunicionId() == 3L) {
                    numeroTirosFlechas += detalleMunicion.getNumeroTiros();
                }
            }
        }
        return numeroTirosFlechas;
    }

    /**
     * Sum of shots for tipo 4 details only, the same shots getTirosTotales leaves out.
     */
    private int getTirosPuntasFlechas() {
        int numeroTirosPuntasFlechas = 0;
        if (listMunicionFiltrada != null && !listMunicionFiltrada.isEmpty()) {
            for (DetalleMunicion detalleMunicion : listMunicionFiltrada) {
                if (detalleMunicion.getTipoMunicionId() == 4L) {
                    numeroTirosPuntasFlechas += detalleMunicion.getNumeroTiros();
                }
            }
        }
        return numeroTirosPuntasFlechas;
    }

    /**
     * Each of the three watchers acts only in afterTextChanged, copying its field into
     * efectividadEvento on every edit.
     */
    private void initEditTextViews() {
        aciertosEditText = this.findViewById(R.id.efectividad_evento_tiros_totalesEditText);
        dobletesEditText = this.findViewById(R.id.efectividad_evento_dobletesEditText);
        tripletesEditText = this.findViewById(R.id.efectividad_evento_tripletesEditText);

        aciertosEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Integer.valueOf parses the text as a decimal int; text outside int range, such
                // as 3000000000, makes it throw NumberFormatException. Empty text stores 0; the
                // doubles and triples watchers follow the same rule.
                if (aciertosEditText.getText().toString() != null && !aciertosEditText.getText().toString().isEmpty()) {
                    efectividadEvento.setNumeroAciertos(Integer.valueOf(aciertosEditText.getText().toString()));
                } else {
                    efectividadEvento.setNumeroAciertos(0);
                }
            }
        });

        dobletesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dobletesEditText.getText().toString() != null && !dobletesEditText.getText().toString().isEmpty()) {
                    efectividadEvento.setNumeroDobletes(Integer.valueOf(dobletesEditText.getText().toString()));
                } else {
                    efectividadEvento.setNumeroDobletes(0);
                }
            }
        });

        tripletesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tripletesEditText.getText().toString() != null && !tripletesEditText.getText().toString().isEmpty()) {
                    efectividadEvento.setNumeroTripletes(Integer.valueOf(tripletesEditText.getText().toString()));
                } else {
                    efectividadEvento.setNumeroTripletes(0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while validateData fails, so the user stays with the error marks
        // shown; counts are saved only after a passing check, before the activity finishes.
        boolean valid = validateData();
        if (valid) {
            saveEfectividad();
            super.onBackPressed();
        }
    }

}
