/*
 * Lists the subspecies that have personal results stored on the device for one hunt or one
 * observation, and lets the user add or remove them. onCreate reads the event ids, country id and
 * CAZAMENOR flag from the Intent and deletes stored entries whose subspecies id is 0, for both sex
 * values. It then keeps each cached subspecies of the country that has a stored result of either
 * sex. The floating button opens AddPersonaEventoActivity with the event id, onActivityResult
 * appends the subspecies it returns, and deleteResultadoPersonal removes both sexes from the
 * database and drops the row. Every branch checks caceriaId before observacionId, so the hunt wins
 * when both are set.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.AddedResultadoPersonalEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class ResultadosPersonalesEventoActivity extends BaseActivity {

    /**
     * Full subspecies list of the country from the data manager;
     * getSubespeciesSinFiltrarByEntityId fetches it again and overwrites this field.
     */
    private List<SubespecieCinegetica> listSubespeciesCacheadas;
    /**
     * Rows shown by the adapter. An index here is the adapter position, so each add or remove is
     * followed by the matching notifyItem call.
     */
    private ArrayList<SubespecieCinegetica> listSubespeciesFiltradas;
    private AddedResultadoPersonalEventoAdapter adapter;
    /**
     * Stored results of the event. It is loaded only in getListSubespeciesFiltradas, so later adds
     * and deletes do not change it.
     */
    private ArrayList<HuntingResult> resultados;

    private FloatingActionMenu actionMenu;

    private RecyclerView lvResultados;

    private PersonalHuntingResultsDbHelper personalHuntingResultsDB;

    private boolean cazaMenor;

    /**
     * An id of 0 means the screen is not showing that kind of event.
     */
    private long caceriaId;
    private long observacionId;
    private long paisId;

    private final String TAG = ResultadosPersonalesEventoActivity.class.getSimpleName();

    /**
     * Request code used to launch the add screen; onActivityResult matches on it.
     */
    public static final int ACTIVITY_ADD = 1;

    /**
     * The three keys below name the extras the add screen returns: subspecies id, sex (0 or 1) and
     * display name.
     */
    public static final String ACTIVITY_ADD_SUBESPECIE_CINEGETICA_ID = "addSubespecieCinegeticaId";
    public static final String ACTIVITY_ADD_MACHO = "addMacho";
    public static final String ACTIVITY_ADD_NOMBRE = "addNombre";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados_personales_evento);
        // Missing extras default to 0, which the rest of the class reads as no hunt or no
        // observation.
        this.caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        this.observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        this.cazaMenor = getIntent().getBooleanExtra("CAZAMENOR", false);
        this.paisId = getIntent().getLongExtra("PAISID", 0);

        // Both ids absent is reported to Crashlytics before the activity is finished.
        if (this.caceriaId == 0 && this.observacionId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId y observacionId"));
            finish();
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // The same database helper serves every load and delete in this class.
        personalHuntingResultsDB = PersonalHuntingResultsDbHelper.getInstance(this);

        // Tipo de evento: 1 = cacería, 4 = observación
        if (this.caceriaId != 0){
            // Removes entries with subspecies id 0 for sex 0 and sex 1, so no such entry reaches
            // the list built below.
            personalHuntingResultsDB.removeHuntingResult(this, 1L,this.caceriaId, 0, 0);
            personalHuntingResultsDB.removeHuntingResult(this, 1L,this.caceriaId, 0, 1);
            ((TextView)findViewById(R.id.no_data_resultados_personales_evento_texto_no_data_title)).setText(R.string.no_data_resultados_personales_caceria_texto_no_data);
        }
        else if (this.observacionId != 0) {
            personalHuntingResultsDB.removeHuntingResult(this, 4L,this.observacionId, 0, 0);
            personalHuntingResultsDB.removeHuntingResult(this, 4L,this.observacionId, 0, 1);
            ((TextView)findViewById(R.id.no_data_resultados_personales_evento_texto_no_data_title)).setText(R.string.no_data_resultados_personales_observacion_texto_no_data);
        }

        // CustomSafeClickListener delivers the click through performClick; the button simply goes
        // back.
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter is created, because it fills both listSubespeciesFiltradas
        // and resultados, and the empty check below reads resultados.
        getListSubespeciesFiltradas();

        lvResultados = findViewById(R.id.lvResultadosPersonalesEvento);

        lvResultados.setLayoutManager(new CustomLinearLayoutManager(this));

        adapter = new AddedResultadoPersonalEventoAdapter(this, listSubespeciesFiltradas);
        lvResultados.setAdapter(adapter);

        // Control de con o sin resultados para mostrar una lista u otra
        if (resultados != null && !resultados.isEmpty()) {
            ((ScrollView) findViewById(R.id.lvResultadosPersonalesNo)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.lvResultadosPersonalesSi)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.resultados_personales_evento_info_layout)).setVisibility(View.GONE);
        } else {
            ((ScrollView) findViewById(R.id.lvResultadosPersonalesNo)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.lvResultadosPersonalesSi)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.resultados_personales_evento_info_layout)).setVisibility(View.VISIBLE);
        }

        // The ids are passed on so the add screen receives the same event this screen shows.
        floatingButtonMenu(caceriaId, observacionId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the floating button whose tap opens the add screen.
     */
    private void floatingButtonMenu(long caceriaId, long observacionId) {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        FloatingActionButton plusButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);

        // Menu attached to the button, opening between 180 and 270 degrees
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(plusButton)
                .build();

        plusButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Only one id is put on the Intent, the hunt id taking precedence; with neither
                // set, the add screen gets no event id.
                Intent addPersonalResult = new Intent(ResultadosPersonalesEventoActivity.this, AddPersonaEventoActivity.class);
                if (caceriaId != 0) {
                    addPersonalResult.putExtra("CACERIAID", caceriaId);
                } else if (observacionId != 0){
                    addPersonalResult.putExtra("OBSERVACIONID", observacionId);
                }

                // REORDER_TO_FRONT brings an already running add screen forward instead of
                // stacking a second one; its answer arrives in onActivityResult under
                // ACTIVITY_ADD.
                addPersonalResult.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(addPersonalResult, ACTIVITY_ADD);
            }
        });
    }

    /**
     * Keeps the country's subspecies in cached order when a stored result exists for either sex.
     * Example: cached A, B, C with results for B sex 1 and C sex 0 gives B, C.
     */
    private void getListSubespeciesFiltradas(){
        resultados = getResultadosPersonalesEvento();

        listSubespeciesCacheadas = controlador.getDataManager().recuperarSubespeciesCinegeticas(this,this.paisId).getSubespecies();

        listSubespeciesFiltradas = new ArrayList<>();

        if(listSubespeciesCacheadas != null && !listSubespeciesCacheadas.isEmpty()){
            for (SubespecieCinegetica subespecie: listSubespeciesCacheadas){
                // Sex 0 is checked first; the else-if adds a subspecies once even when results
                // exist for both sexes.
                if(checkHuntingResultIdInDB(subespecie.getSubespecieId(), 0) != null){
                    listSubespeciesFiltradas.add(subespecie);
                } else if(checkHuntingResultIdInDB(subespecie.getSubespecieId(), 1) != null) {
                    listSubespeciesFiltradas.add(subespecie);
                }
            }
        }

    }

    /**
     * Linear scan returning the first result matching both subspecies id and sex, or null when
     * none matches or no results are loaded.
     */
    private HuntingResult checkHuntingResultIdInDB(long subespecieCinegeticaId, int sexo){
        if(resultados != null && !resultados.isEmpty()){
            for (HuntingResult result : resultados) {
                if(result.getSubespecieCinegeticaId() == subespecieCinegeticaId && result.getSexo() == sexo) return result;
            }
        }

        return null;
    }

    /**
     * Looks the id up in the full country list, not in the shown rows, so a subspecies just added
     * elsewhere can be found; returns null when the country has no such id.
     */
    private SubespecieCinegetica getSubespeciesSinFiltrarByEntityId(long subespecieCinegeticaId){
        listSubespeciesCacheadas = controlador.getDataManager().recuperarSubespeciesCinegeticas(this,this.paisId).getSubespecies();
        if(listSubespeciesCacheadas != null && !listSubespeciesCacheadas.isEmpty()){
            for (SubespecieCinegetica subespecie: listSubespeciesCacheadas){
                if(subespecie.getSubespecieId() == subespecieCinegeticaId) return subespecie;
            }
        }

        return null;
    }

    /**
     * Returns the index of the first listed row with this subspecies id, or -1; one row stands for
     * both sexes, so sexo takes no part in the match.
     */
    private int getPositionByEntityId(long subespecieCinegeticaId, int sexo){
        if(listSubespeciesFiltradas != null && !listSubespeciesFiltradas.isEmpty()){
            for (int x = 0; x < listSubespeciesFiltradas.size(); x++) {
                if(listSubespeciesFiltradas.get(x).getSubespecieId() == subespecieCinegeticaId) return x;
            }
        }

        return -1;
    }

    /**
     * Starts from an empty list, so with neither id set the caller gets an empty list rather than
     * a database result.
     */
    private ArrayList<HuntingResult> getResultadosPersonalesEvento() {
        ArrayList<HuntingResult> resultados = new ArrayList<>();

        if(caceriaId != 0) {
            // Event type 1 for a hunt and 4 for an observation, the same values used by every
            // remove call in this class.
            resultados = personalHuntingResultsDB.getHuntingResults(this, 1L, caceriaId);
        } else if(observacionId != 0) {
            resultados = personalHuntingResultsDB.getHuntingResults(this, 4L, observacionId);
        }

        return resultados;
    }

    /**
     * Removes the stored results for this subspecies, for either sex, and its row; nothing happens
     * when the subspecies is not listed.
     */
    public void deleteResultadoPersonal(long subespecieId, int sexo) {

        // A value of -1 means the subspecies is not listed, and nothing is deleted.
        int position = getPositionByEntityId(subespecieId, sexo);

        if(position > -1) {
            if(caceriaId != 0) {
                personalHuntingResultsDB.removeHuntingResult(this, 1L,caceriaId, subespecieId, sexo);
                // 1 - sexo is the other sex: sexo 0 removes entries for 0 and 1, sexo 1 removes 1
                // and 0. This holds only for sex values 0 and 1.
                personalHuntingResultsDB.removeHuntingResult(this, 1L,caceriaId, subespecieId, 1 - sexo);
            } else if(observacionId != 0) {
                personalHuntingResultsDB.removeHuntingResult(this, 4L,observacionId, subespecieId, sexo);
                personalHuntingResultsDB.removeHuntingResult(this, 4L,observacionId, subespecieId, 1 - sexo);
            }

            // Removing from the list and notifying with the same index keeps the adapter positions
            // in step.
            listSubespeciesFiltradas.remove(position);
            adapter.notifyItemRemoved(position);

            // When the last row goes, the list layout is hidden and the empty view fades in below.
            if (listSubespeciesFiltradas.size() == 0) {
                ((LinearLayout) findViewById(R.id.lvResultadosPersonalesSi)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.resultados_personales_evento_info_layout)).setVisibility(View.VISIBLE);

                // Mostrar con fundido la vista sin resultados
                ScrollView sinResultados = (ScrollView) findViewById(R.id.lvResultadosPersonalesNo);
                // The view starts transparent and reaches full opacity over 3000 ms;
                // setListener(null) keeps no listener from an earlier animation.
                sinResultados.setAlpha(0f);
                sinResultados.setVisibility(View.VISIBLE);
                sinResultados.animate().alpha(1f)
                        .setDuration(3000)
                        .setListener(null);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The super call runs before the request code is examined.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if(resultCode == RESULT_OK){
                    // Missing extras default to 0, so an absent id finds no subspecies unless one
                    // has id 0, and the sex defaults to 0.
                    long subespecieCinegeticaId = data.getLongExtra(ACTIVITY_ADD_SUBESPECIE_CINEGETICA_ID, 0);
                    int sexo = data.getIntExtra(ACTIVITY_ADD_MACHO, 0);
                    String nombreSubespecie = data.getStringExtra(ACTIVITY_ADD_NOMBRE);
                    // The lookup uses the full country list because a newly added subspecies is
                    // not yet among the shown rows.
                    SubespecieCinegetica subespecieCinegetica = getSubespeciesSinFiltrarByEntityId(subespecieCinegeticaId);

                    if(subespecieCinegetica != null && getPositionByEntityId(subespecieCinegeticaId, sexo) == -1) {

                        // The display name sent back by the add screen replaces the subspecies'
                        // name before the row is shown.
                        subespecieCinegetica.setNombre(nombreSubespecie);

                        // The row is appended only when the subspecies is not already listed.
                        listSubespeciesFiltradas.add(subespecieCinegetica);

                        // After the add the list has at least one row, so the list layout replaces
                        // the empty view.
                        if (listSubespeciesFiltradas.size() > 0) {
                            ((ScrollView) findViewById(R.id.lvResultadosPersonalesNo)).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.lvResultadosPersonalesSi)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.resultados_personales_evento_info_layout)).setVisibility(View.GONE);
                        }

                        // The new row sits at the last index, which is size - 1.
                        adapter.notifyItemInserted(listSubespeciesFiltradas.size() - 1);
                    }
                }
                break;
            default:
                // Any other request code is passed to DocumentPickHelper.onResult.
                DocumentPickHelper.onResult(requestCode, resultCode, data,this);
                break;
        }
    }


}
