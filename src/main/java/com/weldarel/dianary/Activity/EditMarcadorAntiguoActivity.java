/*
 * Edits one existing map marker passed in through Intent extras, then returns the edited values to
 * the caller with RESULT_OK, or a removal request with result code 9. onCreate reads the marker's
 * description, flags, type id and the ids of its cacería, observación, coto and mancha. It fills
 * the type, subtype and mancha spinners from resource arrays and cached manchas. Photos come from
 * an inline PhotosRepository that merges stored FileMobile rows for the marker's multimediaIds
 * with temporary FileMobileTemp rows, keyed by whichever of caceriaId, observacionId or cotoId is
 * non-zero, checked in that order. Picked files arrive through DocumentPickHelper in
 * onDocumentResult, which saves a temp row and refreshes the grid; deletions go through the API
 * for stored files and straight to the temp table otherwise.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements DocumentResults so DocumentPickHelper can hand picked files back. Only the
 * single-argument onDocumentResult does work here; the overloads that also take a Documentacion,
 * Coto, Arma or profile object are left empty.
 */
public class EditMarcadorAntiguoActivity extends BaseActivity implements DocumentResults {

    /**
     * Extra keys shared by input and output: onCreate reads DESCRIPTION, the flags,
     * TIPO_MARCADOR_ID, TIMESTAMP, MARCADOR_ID and MANCHA_ID from the incoming Intent, and the
     * save button writes the same keys into the result Intent. MARCADOR_ANTIGUO is only read, and
     * MULTIMEDIA_IDS is only written.
     */
    public static final String MARCADOR_ANTIGUO = "marcadorAntiguo";
    public static final String MARCADOR_ID = "marcadorId";
    public static final String TIPO_MARCADOR_ID = "tipoMarcadorId";
    public static final String TIMESTAMP = "timestamp";
    public static final String DESCRIPTION = "description";
    public static final String DESACTIVADO = "desactivado";
    public static final String SHARABLE_FRIEND = "sharableFriend";
    public static final String SHARABLE_GROUP = "sharableGroup";
    public static final String SHARABLE_CODE = "sharableCode";
    public static final String FAVORITO = "favorito";
    public static final String MULTIMEDIA_IDS = "multimediaId";
    public static final int RESULT_REMOVE = 9991;
    public static final String MANCHA_ID = "manchaId";
    private final String TAG = "EditMarcadorAntiguoActivity";
    /**
     * Required input: onCreate dereferences it at once to get its multimedia ids, so the caller
     * must always supply this serializable extra.
     */
    private MarcadorAntiguo marcadorAntiguo;
    /**
     * Type id of the marker being edited. It is read as a long extra and narrowed to int, with a
     * default of 1 when the extra is absent.
     */
    private int tipoMarcadorId;
    private long marcadorId;
    private long timestamp;
    private EditText descriptionEditText;
    private CheckBox desactivadoCB;
    private CheckBox sharableFriendCB;
    private CheckBox sharableGroupCB;
    private CheckBox sharableCodeCB;
    private CheckBox favoritoCB;
    private Spinner tipoMarcadorSpinner;
    private Spinner subtipoMarcadorSpinner;
    private Spinner manchaSpinner;
    /**
     * Server-side ids of the photos already stored for this marker. The array is replaced, not
     * changed in place, when a stored photo is deleted, and its current value is returned under
     * MULTIMEDIA_IDS on save.
     */
    private long[] multimediaIds;

    /**
     * Loaded from marker_types_disabled_ids. onCreate checks it to decide restrictedMarkerType;
     * configureMarkerSpinner reloads the same array itself rather than reading this field.
     */
    private int[] markerTypesDisabled;
    /**
     * Type id for each entry of marker_types_names. The code treats markerTypesIds,
     * marcadoresSubipos and marcadoresTiposySubtipos as parallel: index i in each describes the
     * same subtype.
     */
    private int[] markerTypesIds;

    /**
     * Adapter for the subtype spinner, created once in configureMarkerSpinner and bound to
     * marcadoresSubtipoFilterByTipo. Later calls clear and refill that list and then call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Removal confirmation dialog. It is kept as a field so returnRemoveMarker and the cancel
     * button can dismiss it.
     */
    private CustomAlertDialog dialog;

    private RecyclerView lvPhotos;
    private Button addPhotoButton;

    private PhotosAdapter photosAdapter;
    private PhotosRepository photosRepository;
    /**
     * Together with caceriaId, observacionId and cotoId, this selects where temporary photos are
     * stored and looked up. The same priority applies everywhere: cacería first, then observación,
     * then coto.
     */
    private long tipoEventoId;
    private long caceriaId;
    private long observacionId;
    private long cotoId;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;

    /**
     * Manchas for cotoId. Entry k of this list appears at position k + 1 in manchaSpinner, because
     * position 0 holds a header text.
     */
    private List<Mancha> listManchasCacheadas;
    private long manchaId;
    /**
     * Tracked next to manchaId by the mancha spinner listener, which clears both when the header
     * entry is chosen.
     */
    private String nombreMancha;
    private boolean manchaOwner;
    /**
     * The write flags choose which category and subtype filters apply. Observación is checked
     * first, then mancha, then coto; writeCaceria only matters in configureMarkerSpinner.
     */
    private boolean writeCoto;
    private boolean writeMancha;
    private boolean writeObservacion;
    private boolean writeCaceria;

    private boolean isCazaMayor;
    /**
     * True when the current type appears in marker_types_disabled_ids, or is type 7 on an
     * observación. In that case both type spinners are locked, no category or subtype filtering is
     * done, and the type listener only recolours text.
     */
    private boolean restrictedMarkerType;

    /**
     * Subtype names shown in the subtype spinner for the currently selected category, rebuilt by
     * configureMarkerSpinner.
     */
    private List<String> marcadoresSubtipoFilterByTipo;
    private List<String> marcadoresSubipos;
    /**
     * Category name for each subtype, parallel to marcadoresSubipos. marcadoresTipos is the list
     * of distinct categories shown in the type spinner, with a header entry inserted at position
     * 0.
     */
    private List<String> marcadoresTiposySubtipos;
    private List<String> marcadoresTipos;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to DocumentPickHelper, which calls back into one of the
        // onDocumentResult overloads below.
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        // The cacería and observación branches differ only in which id becomes the event id, and
        // both save by event id. The coto branch zeroes the event fields and saves by coto id.
        // Every branch stamps marcadorId with markerId 0, which is the pair getAllPhotoFileMobiles
        // queries with. If all three ids are zero, nothing is saved, but the UI below still
        // updates.
        if (caceriaId != 0) {
            fileMobileTemp.setTipoEventoId(tipoEventoId);
            fileMobileTemp.setEventoId(caceriaId);
            fileMobileTemp.setMarkerId(0L);
            fileMobileTemp.setCotoId(0L);
            fileMobileTemp.setTrofeoId(0L);
            fileMobileTemp.setMarcadorId(marcadorId);
            fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
        } else if (observacionId != 0) {
            fileMobileTemp.setTipoEventoId(tipoEventoId);
            fileMobileTemp.setEventoId(observacionId);
            fileMobileTemp.setMarkerId(0L);
            fileMobileTemp.setCotoId(0L);
            fileMobileTemp.setTrofeoId(0L);
            fileMobileTemp.setMarcadorId(marcadorId);
            fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
        } else if (cotoId != 0) {
            fileMobileTemp.setTipoEventoId(0L);
            fileMobileTemp.setEventoId(0L);
            fileMobileTemp.setMarkerId(0L);
            fileMobileTemp.setCotoId(cotoId);
            fileMobileTemp.setTrofeoId(0L);
            fileMobileTemp.setMarcadorId(marcadorId);
            fileMobileTempDB.saveFileMobileTempByCotoId(this, fileMobileTemp);
        }

        // The grid is hidden while empty, so it must be shown again once the first photo arrives.
        if (lvPhotos.getVisibility() == View.GONE) {
            lvPhotos.setVisibility(View.VISIBLE);
        }

        // The count is taken after the save, so the new file is included, and it spans both stored
        // and temporary photos. For example, 2 stored photos plus 1 new temporary one gives 3 and
        // disables the button; deletions re-enable it.
        if (photosRepository.getAllPhotoFileMobiles().size() >= 3) {
            addPhotoButton.setEnabled(false);
        }

        // photosAdapter exists only when one of the three context ids is non-zero, which is the
        // same case in which the save above ran.
        photosAdapter.updateData();

    }


    /**
     * Only plain picks are expected on this screen, so the overloads that carry an extra model
     * object do nothing.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }




    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Missing extras fall back to false, 0 or null. TIPO_MARCADOR_ID, the context ids and
        // MANCHA_ID must be put as longs, because getLongExtra returns the default when the stored
        // value has another type.
        String description = getIntent().getStringExtra(DESCRIPTION);
        boolean desactivado = getIntent().getBooleanExtra(DESACTIVADO, false);
        boolean sharableFriend = getIntent().getBooleanExtra(SHARABLE_FRIEND, false);
        boolean sharableGroup = getIntent().getBooleanExtra(SHARABLE_GROUP, false);
        boolean sharableCode = getIntent().getBooleanExtra(SHARABLE_CODE, false);
        boolean favorito = getIntent().getBooleanExtra(FAVORITO, false);
        marcadorAntiguo = (MarcadorAntiguo) getIntent().getSerializableExtra(MARCADOR_ANTIGUO);
        marcadorId = getIntent().getLongExtra(MARCADOR_ID, 0);
        tipoMarcadorId = (int) getIntent().getLongExtra(TIPO_MARCADOR_ID, 1);
        timestamp = getIntent().getLongExtra(TIMESTAMP, 0);
        // These context keys are literal strings, unlike the constants above, so the caller must
        // use exactly the same spelling.
        tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0L);
        caceriaId = getIntent().getLongExtra("CACERIAID", 0L);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0L);
        cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0L);
        manchaId = getIntent().getLongExtra(MANCHA_ID, 0L);
        nombreMancha = getIntent().getStringExtra(MapsActivity.MANCHA_NAME);
        manchaOwner = getIntent().getBooleanExtra(MapsActivity.MANCHA_OWNER, false);
        isCazaMayor = getIntent().getBooleanExtra("isCazaMayor", false);
        writeCoto = getIntent().getBooleanExtra("writeCoto", false);
        writeCaceria = getIntent().getBooleanExtra("writeCaceria", false);
        writeObservacion = getIntent().getBooleanExtra("writeObservacion", false);
        writeMancha = getIntent().getBooleanExtra("writeMancha", false);

        // controlador, dataManager, currentActivity and perfilCazador are inherited fields that
        // this activity fills before using them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // The manchas are loaded before the layout is inflated; the list may be null or empty, and
        // the mancha spinner handles both.
        listManchasCacheadas = dataManager.recuperarManchasCazador(this, cotoId);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_edit_marker);

        // Copied from the incoming marker; this line fails if the MARCADOR_ANTIGUO extra was
        // missing.
        multimediaIds = marcadorAntiguo.getMultimediaId();
        tipoMarcadorSpinner = findViewById(R.id.markers_spinner_category);
        subtipoMarcadorSpinner = findViewById(R.id.markers_spinner);
        manchaSpinner = findViewById(R.id.manchas_spinner);


        Button btnEditar = findViewById(R.id.edit_marker_btn);
        Button btnEliminar = findViewById(R.id.remove_marker_btn);
        descriptionEditText = findViewById(R.id.markers_description);
        desactivadoCB = findViewById(R.id.checkbox_desactivado);
        sharableFriendCB = findViewById(R.id.checkbox_sharable_friend);
        sharableGroupCB = findViewById(R.id.checkbox_sharable_group);
        sharableCodeCB = findViewById(R.id.checkbox_sharable_code);
        favoritoCB = findViewById(R.id.checkbox_favorito);
        lvPhotos = findViewById(R.id.lvPhotos);
        addPhotoButton = findViewById(R.id.add_photo_btn);

        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);

        markerTypesIds = getResources().getIntArray(R.array.marker_types_ids);

        // Wrapped in LinkedLists because Arrays.asList gives a fixed-size list, and
        // marcadoresTipos later has entries removed and a header inserted.
        marcadoresSubipos = new LinkedList(Arrays.asList(getResources().getStringArray(R.array.marker_types_names)));
        marcadoresTiposySubtipos = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.marker_types_categories)));
        marcadoresTipos = new LinkedList(Arrays.asList(getResources().getStringArray(R.array.marker_categories)));

        markerTypesDisabled = getResources().getIntArray(R.array.marker_types_disabled_ids);


        // The toggle always starts unchecked and grey, whatever the FAVORITO extra says; the save
        // button reads favoritoCB, not this toggle.
        final ToggleButton toggleButton = findViewById(R.id.myToggleButton);
        toggleButton.setChecked(false);
        toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_grey));

        final TextView tvToggleButton = findViewById(R.id.tvToggleButton);

        LinearLayout lyToggleButton = findViewById(R.id.lyToggleButton);
        lyToggleButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Each tap on the surrounding layout flips the toggle and swaps its drawable,
                // label and text colour together, so the three always agree.
                if (toggleButton.isChecked()) {
                    toggleButton.setChecked(false);
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_grey));
                    tvToggleButton.setText("A\u00f1adir a favoritos");
                    tvToggleButton.setTextColor(Color.parseColor("#808080"));

                } else {
                    toggleButton.setChecked(true);
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_green));
                    tvToggleButton.setText("Marcador favorito");
                    tvToggleButton.setTextColor(Color.parseColor("#3c763d"));
                }
            }
        });

        restrictedMarkerType = false;
        // A linear search; the first match is enough, so the loop stops there.
        for (int markerDisabled : markerTypesDisabled) {
            if (tipoMarcadorId == markerDisabled) {
                restrictedMarkerType = true;
                break;
            }
        }

        if (tipoMarcadorId == 7 && observacionId != 0){
            restrictedMarkerType = true;
        }

        // Categories are removed by their index in the original marker_categories order. The loop
        // walks backwards so that removing an entry never shifts an index it has not yet checked.
        // For example, with disabled indexes {2, 5} in a list of 7, index 5 goes first and index 2
        // still points at the original third entry.
        if (!restrictedMarkerType){
            // Only the first matching flag picks the disabled list: observación, then mancha, then
            // coto. The default list covers cacería and the case where no write flag is set.
            if (writeObservacion) {
                int[] marcadorCategoriaDisabledArray = getResources().getIntArray(R.array.marker_category_disabled_observaciones);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < marcadorCategoriaDisabledArray.length; j++) {
                        if (i == marcadorCategoriaDisabledArray[j]) {
                            marcadoresTipos.remove(i);
                        }
                    }
                }
            } else if (writeMancha) {
                int[] marcadorCategoriaDisabledArray = getResources().getIntArray(R.array.marker_category_disabled_mancha);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < marcadorCategoriaDisabledArray.length; j++) {
                        if (i == marcadorCategoriaDisabledArray[j]) {
                            marcadoresTipos.remove(i);
                        }
                    }
                }
            } else if (writeCoto){
                int[] marcadorCategoriaDisabledArray = getResources().getIntArray(R.array.marker_category_disabled_coto);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < marcadorCategoriaDisabledArray.length; j++) {
                        if (i == marcadorCategoriaDisabledArray[j]) {
                            marcadoresTipos.remove(i);
                        }
                    }
                }
            } else {
                int[] marcadorCategoriaDisabledArray = getResources().getIntArray(R.array.marker_categories_disabled_indexes);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < marcadorCategoriaDisabledArray.length; j++) {
                        if (i == marcadorCategoriaDisabledArray[j]) {
                            marcadoresTipos.remove(i);
                        }
                    }
                }
            }
        }

        marcadoresSubtipoFilterByTipo = new ArrayList();

        // The header is added after filtering, so position 0 always means no type chosen. The type
        // listeners, configureMarkerSpinner and the save button all rely on this.
        marcadoresTipos.add(0, getResources().getString(R.string.spinner_tipo_marcador_titulo));

        // A local adapter that shadows the field of the same name; the field is kept for the
        // subtype spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, marcadoresTipos);

        tipoMarcadorSpinner.setAdapter(adapter);

        if (!restrictedMarkerType) {

        // Choosing a real category rebuilds the subtype list. The first time the subtype spinner
        // becomes visible it also opens its dropdown, so the user goes straight to choosing a
        // subtype. Choosing the header hides the subtype spinner again.
        tipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position != 0) {
                    configureMarkerSpinner();

                    if (subtipoMarcadorSpinner.getVisibility() == View.GONE) {
                        subtipoMarcadorSpinner.setVisibility(View.VISIBLE);
                        subtipoMarcadorSpinner.requestFocus();
                        subtipoMarcadorSpinner.performClick();

                    }
                    ((TextView) tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));

                } else {
                    subtipoMarcadorSpinner.setVisibility(View.GONE);
                    ((TextView) tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                configureMarkerSpinner();
            }
        });
        } else {
            // When restricted, both spinners are disabled, so only the text colour changes and the
            // subtype list is never rebuilt.
            tipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position != 0) {
                        ((TextView) tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));

                    } else {
                        ((TextView) tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    configureMarkerSpinner();
                }
            });
        }

        // The subtype listener only recolours the shown item. getSelectedView can be null before
        // the spinner is laid out, so that case is checked.
        subtipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedStringView = (TextView) subtipoMarcadorSpinner.getSelectedView();
                if (selectedStringView != null) {
                    selectedStringView.setTextColor(getResources().getColor(R.color.third_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Finds the index of the current type id; if the id is repeated the last match wins, and
        // if it is absent index 0 is used. For example, id 12 at index 4 gives category
        // marcadoresTiposySubtipos[4], whose position is then looked up in the filtered type list
        // with its header.
        int tipoMarcador = 0;
        for (int i = 0; i < markerTypesIds.length; i++) {
            if (markerTypesIds[i] == tipoMarcadorId) {
                tipoMarcador = i;
            }
        }
        tipoMarcadorSpinner.setSelection(marcadoresTipos.indexOf(marcadoresTiposySubtipos.get(tipoMarcador)));
        // Called directly so the subtype adapter exists and selects the marker's current subtype
        // now, before any selection callback from the spinner arrives.
        configureMarkerSpinner();

        if (restrictedMarkerType) {
            tipoMarcadorSpinner.setEnabled(false);
            subtipoMarcadorSpinner.setEnabled(false);
        }

        // A mancha can only be chosen when writing to a coto or a mancha; otherwise the spinner is
        // hidden and manchaId keeps the value from the extra.
        if (!writeCoto && !writeMancha) {
            manchaSpinner.setVisibility(View.GONE);
        } else {
            ArrayList<String> nombreManchas = new ArrayList();
            int i = 0;
            int position = -1;
            // position ends up as the list index plus 1 for the header. For example, a matching
            // mancha at list index 2 gives position 3. When the list is empty, a single empty-list
            // text is shown instead of the header.
            if (listManchasCacheadas != null && !listManchasCacheadas.isEmpty()) {
                nombreManchas.add(getString(R.string.add_mancha_spinner_select_mancha));
                for (Mancha mancha : listManchasCacheadas) {
                    nombreManchas.add(mancha.getNombre());
                    if (mancha.getManchaId() == manchaId) {
                        position = i + 1;
                    }
                    i++;
                }
            } else {
                nombreManchas.add(getString(R.string.add_mancha_spinner_select_mancha_empty));
            }

            ArrayAdapter<String> adapterManchas = new ArrayAdapter(this, R.layout.list_item_fixed_size_android, nombreManchas);
            manchaSpinner.setAdapter(adapterManchas);

            // Position `which` maps back to listManchasCacheadas[which - 1]. Selecting position 0,
            // the header or the empty-list text, clears manchaId and nombreMancha.
            manchaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {
                    if (which != 0) {
                        Mancha mancha = listManchasCacheadas.get(which - 1);
                        if (mancha != null) {
                            manchaId = mancha.getManchaId();
                            nombreMancha = mancha.getNombre();
                        } else {
                            manchaId = (0L);
                            nombreMancha = null;
                        }
                        ((TextView) manchaSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));

                    } else {
                        manchaId = (0L);
                        nombreMancha = null;
                        ((TextView) manchaSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
            // When no mancha matched, the spinner stays on position 0. When one did and manchaId
            // is non-zero, the choice is locked so the marker cannot move to another mancha.
            if (position >= 0) {
                manchaSpinner.setSelection(position);
                if (manchaId != 0) {
                    manchaSpinner.setEnabled(false);
                }
            }
        }

        // DESACTIVADO is inverted here and inverted back on save, so the caller always sends and
        // receives the disabled sense.
        descriptionEditText.setText(description);
        // The checkbox shows the active state, the opposite of "desactivado"
        desactivadoCB.setChecked(!desactivado);
        sharableFriendCB.setChecked(sharableFriend);
        sharableGroupCB.setChecked(sharableGroup);
        sharableCodeCB.setChecked(sharableCode);
        favoritoCB.setChecked(favorito);

        // Each call rebuilds the photo list from the databases, so every call reflects the latest
        // inserts and deletes. Stored photos come first, then temporary ones.
        photosRepository = new PhotosRepository() {
            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                List<PhotoFileMobile> photoFileMobiles = new ArrayList<>();
                // Stored photos are looked up by the marker's current multimediaIds; a null array
                // adds none.
                if (multimediaIds != null && (fileMobileDB != null)) {
                    List<FileMobile> fileMobiles = fileMobileDB.getFileMobilesByFileMobileIds(
                            EditMarcadorAntiguoActivity.this,
                            multimediaIds,
                            true);
                    photoFileMobiles.addAll(PhotoFileMobile.transformFileMobilesToPhotoMobiles(fileMobiles));
                }
                // Uses the same context priority as onDocumentResult, with markerId 0 and
                // marcadorId, so temporary rows saved there are found here.
                if (caceriaId != 0) {
                    List<FileMobileTemp> fileMobileTemps =
                            fileMobileTempDB.getFilesMobileTempByEventIdAndMarkerId(
                                    EditMarcadorAntiguoActivity.this,
                                    true,
                                    tipoEventoId,
                                    caceriaId,
                                    0L,
                                    marcadorId);
                    photoFileMobiles.addAll(PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTemps));
                } else if (observacionId != 0) {
                    List<FileMobileTemp> fileMobileTemps =
                            fileMobileTempDB.getFilesMobileTempByEventIdAndMarkerId(
                                    EditMarcadorAntiguoActivity.this,
                                    true,
                                    tipoEventoId,
                                    observacionId,
                                    0L,
                                    marcadorId);
                    photoFileMobiles.addAll(PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTemps));
                } else if (cotoId != 0) {
                    List<FileMobileTemp> fileMobileTemps =
                            fileMobileTempDB.getFilesMobileTempByCotoIdAndMarkerId(
                                    EditMarcadorAntiguoActivity.this,
                                    true,
                                    cotoId,
                                    0L,
                                    marcadorId);
                    photoFileMobiles.addAll(PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTemps));
                }
                return photoFileMobiles;
            }

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {
                FileMobile fileMobile = photoFileMobile.getFileMobile();
                FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();
                if (fileMobile != null && fileMobile.getMultimediaId() != 0 && fileMobileDB != null) {

                    // The progress dialog is dismissed in both callbacks, but only while it is
                    // still showing and the activity is not finishing.
                    final ProgressDialog progressDialog= CustomProgressDialog.show(EditMarcadorAntiguoActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);


                    controlador.getApiManager().deleteMultimedia(EditMarcadorAntiguoActivity.this,
                            EditMarcadorAntiguoActivity.this.controlador.getDataManager().recuperarPerfilCazador(EditMarcadorAntiguoActivity.this).getCazadorId(),
                            fileMobile.getMultimediaId(),
                            new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                    // ArrayUtils.removeElement returns a new array without the
                                    // first matching id. Reassigning the field keeps
                                    // getMultimediaIds and the MULTIMEDIA_IDS result in step with
                                    // the deletion.
                                    if (multimediaIds.length > 0) {
                                        multimediaIds = ArrayUtils.removeElement(multimediaIds, fileMobile.getMultimediaId());
                                    }
                                    fileMobileDB.removeFileMobileByMultimediaId(EditMarcadorAntiguoActivity.this,
                                            fileMobile.getMultimediaId());
                                    // Clears the limit flag that onAddPhotoClick checks, since a
                                    // slot is now free.
                                    dataManager.setMultimediaLimitReached(EditMarcadorAntiguoActivity.this, false);
                                    photosAdapter.updateData();
                                    // Empty lists hide the grid, matching the initial check in
                                    // onCreate.
                                    if (getAllPhotoFileMobiles().size() == 0) {
                                        lvPhotos.setVisibility(View.GONE);
                                    }
                                    if (!addPhotoButton.isEnabled()) {
                                        addPhotoButton.setEnabled(true);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                                        progressDialog.dismiss();

                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure nothing is removed locally, because the server
                                    // still holds the file; only the button is re-enabled, the
                                    // grid checked and an error toast shown.
                                    if (getAllPhotoFileMobiles().size() == 0) {
                                        lvPhotos.setVisibility(View.GONE);
                                    }
                                    if (!addPhotoButton.isEnabled()) {
                                        addPhotoButton.setEnabled(true);
                                    }
                                    Toasty.error(EditMarcadorAntiguoActivity.this,
                                            R.string.toast_error_eliminando_foto,
                                            Toast.LENGTH_LONG).show();
                                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                                        progressDialog.dismiss();
                                }
                            });
                } else if (fileMobileTemp != null && fileMobileTemp.getFileMobileTempId() != 0 && (caceriaId != 0 || observacionId != 0 || cotoId != 0)) {
                    // Temporary rows never reached the server, so deleting the row is enough.
                    fileMobileTempDB.removeFileMobileTempById(EditMarcadorAntiguoActivity.this,
                            fileMobileTemp.getFileMobileTempId());
                    if (getAllPhotoFileMobiles().size() == 0) {
                        lvPhotos.setVisibility(View.GONE);
                    }
                    if (!addPhotoButton.isEnabled()) {
                        addPhotoButton.setEnabled(true);
                    }
                }
            }

            @Override
            public long[] getMultimediaIds() {
                // Returns the live field, so the adapter sees any reassignment made after a
                // deletion.
                return multimediaIds;
            }
        };

        // Uses the same cacería, observación, coto priority. When all three ids are zero no
        // adapter is created, and the grid is left without one.
        if (caceriaId != 0) {
            this.photosAdapter = new PhotosAdapter(this, photosRepository, true, 1L, caceriaId, cotoId, 0);
        } else if (observacionId != 0) {
            this.photosAdapter = new PhotosAdapter(this, photosRepository, true, 4L, observacionId, cotoId, 0);
        } else if (cotoId != 0) {
            this.photosAdapter = new PhotosAdapter(this, photosRepository, true, 0L, 0, cotoId, 0);
        }

        // Three columns, filled vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        this.lvPhotos.setLayoutManager(staggeredGridLayoutManager);

        this.lvPhotos.setAdapter(photosAdapter);

        // Mirrors the 3-photo cap enforced in onDocumentResult. Each check queries the databases
        // again.
        if (photosRepository.getAllPhotoFileMobiles().size() == 0) {
            lvPhotos.setVisibility(View.GONE);
        } else if (photosRepository.getAllPhotoFileMobiles().size() >= 3) {
            addPhotoButton.setEnabled(false);
        }

        //Listeners

        desactivadoCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Sets the state the click has just produced. Checkbox values are only read when
                // the save button builds the result.
                boolean isChecked = ((CheckBox) v).isChecked();
                desactivadoCB.setChecked(isChecked);
            }
        });
        sharableFriendCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                sharableFriendCB.setChecked(isChecked);
            }
        });

        sharableGroupCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                sharableGroupCB.setChecked(isChecked);
            }
        });
        sharableCodeCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                sharableCodeCB.setChecked(isChecked);
            }
        });
        favoritoCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                favoritoCB.setChecked(isChecked);
            }
        });

        btnEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Position 0 is the header, so a real type must be chosen before saving.
                if (tipoMarcadorSpinner.getSelectedItemPosition() != 0) {


                    Intent intent = new Intent();
                    String descripcionTipoMarcador = "";
                    int indiceMarcadorTipos = 0;

                    // Maps the chosen subtype to its id in three steps: filtered position, then
                    // name, then index in the full names list, then markerTypesIds at that index.
                    // For example, choosing position 1 of ["A", "B"] gives "B"; if "B" sits at
                    // index 9 of marker_types_names, the id is markerTypesIds[9]. This relies on
                    // subtype names being unique.
                    indiceMarcadorTipos = subtipoMarcadorSpinner.getSelectedItemPosition();
                    descripcionTipoMarcador = marcadoresSubtipoFilterByTipo.get(indiceMarcadorTipos);
                    indiceMarcadorTipos = marcadoresSubipos.indexOf(descripcionTipoMarcador);

                    intent.putExtra(MANCHA_ID, manchaId);
                    intent.putExtra(DESCRIPTION, descriptionEditText.getText().toString());
                    // Inverted back, because the checkbox shows the active state.
                    intent.putExtra(DESACTIVADO, !desactivadoCB.isChecked());
                    intent.putExtra(SHARABLE_FRIEND, sharableFriendCB.isChecked());
                    intent.putExtra(SHARABLE_GROUP, sharableGroupCB.isChecked());
                    intent.putExtra(SHARABLE_CODE, sharableCodeCB.isChecked());
                    intent.putExtra(FAVORITO, favoritoCB.isChecked());
                    intent.putExtra(TIPO_MARCADOR_ID, markerTypesIds[indiceMarcadorTipos]);
                    intent.putExtra(TIMESTAMP, timestamp);
                    intent.putExtra(MARCADOR_ID, marcadorId);
                    intent.putExtra(MULTIMEDIA_IDS, multimediaIds);

                    // The caller gets RESULT_OK with every edited field. Photos added in this
                    // session are not in this Intent; they stay in the temp table under
                    // marcadorId.
                    setResult(Activity.RESULT_OK, intent);

                    finish();

                } else {
                    // Child 0 of the spinner is the view showing the header, so it is turned red
                    // and bold to point at the missing choice.
                    TextView errorText = (TextView) tipoMarcadorSpinner.getChildAt(0);
                    errorText.setTextColor(Color.RED);
                    errorText.setTypeface(errorText.getTypeface(), Typeface.BOLD);
                    Toasty.warning(EditMarcadorAntiguoActivity.this, R.string.spinner_tipo_marcador_toast,
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        // Both buttons delegate to private methods, which are also reachable through the static
        // accessors at the end of the class.
        btnEliminar.setOnClickListener(view -> onRemoveMarkerClick(view));

        addPhotoButton.setOnClickListener(view -> onAddPhotoClick(view));

        // Hides the soft keyboard once the screen is built.
        GlobalCustomUtil.hideKeyboard(this);

    }

    /**
     * Only asks for confirmation: accept goes to returnRemoveMarker, and cancel just closes the
     * dialog.
     */
    private void onRemoveMarkerClick(View v) {
        dialog = new CustomAlertDialog(this,
                getString(R.string.remove_marker_confirmation_text),
                R.drawable.trash_w,
                CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                true, true);
        dialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                returnRemoveMarker();
            }
        });
        dialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * The limit flag is checked before permissions. Without permissions, the picker is opened
     * later from onRequestPermissionsResult; with them, it opens here at once.
     */
    private void onAddPhotoClick(View v) {
        if (!dataManager.getMultimediaLimitReached(this)) {
            if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
                requestPermissionsAndShowDialog();
            } else {
                new SelectDocumentProviderDialog(this).show();
            }
        } else {
            Toasty.error(this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 444 must match onRequestPermissionsResult. The permissions asked for depend on
     * API level: 34 and up ask for partial media access, READ_MEDIA_IMAGES and CAMERA, 33 asks for
     * READ_MEDIA_IMAGES and CAMERA, and older levels ask for READ_EXTERNAL_STORAGE and CAMERA.
     */
    private void requestPermissionsAndShowDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA},
                    444);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA},
                    444);
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    444);
        }
    }

    /**
     * Rebuilds the subtype list for the selected category by scanning the parallel category and
     * name lists. Then, unless restricted, it drops disabled subtypes. On its first call it also
     * creates the adapter and selects the marker's current subtype.
     */
    private void configureMarkerSpinner() {
        // At position 0 this is the header text, which matches no category, so the subtype list
        // ends up empty.
        String marcadoresEspañolNombreCategoria = marcadoresTipos.get(tipoMarcadorSpinner.getSelectedItemPosition());
        marcadoresSubtipoFilterByTipo.clear();
        int index = 0;

        for (String tipo : marcadoresTiposySubtipos) {
            if (tipo.equals(marcadoresEspañolNombreCategoria)) {
                marcadoresSubtipoFilterByTipo.add(marcadoresSubipos.get(index));
            }
            index++;
        }

        boolean firstAdapter = false;
        // The adapter is created once and bound to the list, so later calls only refill the list.
        if (adapter == null) {
            firstAdapter = true;
            adapter = new ArrayAdapter(EditMarcadorAntiguoActivity.this, android.R.layout.simple_spinner_dropdown_item, marcadoresSubtipoFilterByTipo);
            subtipoMarcadorSpinner.setAdapter(adapter);
        }
        if (!restrictedMarkerType) {
            ArrayList<Integer> markerTypesDisabledArray = new ArrayList();
            // Starts from the global disabled ids and then adds the list for the current context.
            int[] markerTypesDisabledOriginalIds = getResources().getIntArray(R.array.marker_types_disabled_ids);

            for (int aux : markerTypesDisabledOriginalIds) {
                markerTypesDisabledArray.add(aux);
            }

            // The context list applies only when some write flag is set. Observación wins over
            // mancha, then coto; the game-type lists are only reached when writeCaceria is the
            // only flag set.
            if (writeObservacion || writeCoto || writeMancha || writeCaceria) {
                int[] marcadorDisabledArray;
                if (writeObservacion) {
                    marcadorDisabledArray = getResources().getIntArray(R.array.marker_disabled_observaciones);
                } else if (writeMancha) {
                    marcadorDisabledArray = getResources().getIntArray(R.array.marker_disabled_mancha);
                } else if (writeCoto) {
                    marcadorDisabledArray = getResources().getIntArray(R.array.marker_disabled_coto);
                } else if (isCazaMayor) {
                    marcadorDisabledArray = getResources().getIntArray(R.array.marker_disabled_big_game);
                } else {
                    marcadorDisabledArray = getResources().getIntArray(R.array.marker_disabled_small_game);
                }

                // contains keeps each id in the list only once, so a subtype is not looked up
                // twice.
                for (int aux : marcadorDisabledArray) {
                    if (!markerTypesDisabledArray.contains(aux)) {
                        markerTypesDisabledArray.add(aux);
                    }
                }
            }

            // Removes subtypes by name; remove(Object) drops the first entry equal to that name in
            // the filtered list.
            for (Integer markerDisabled : markerTypesDisabledArray) {
                for (int i = markerTypesIds.length - 1; i >= 0; i--) {
                    if (markerTypesIds[i] == markerDisabled) {
                        marcadoresSubtipoFilterByTipo.remove(marcadoresSubipos.get(i));
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
        // Only on the first call: it selects the marker's own subtype, found through the same
        // last-match index search as in onCreate.
        if (firstAdapter) {
            int tipoMarcador = 0;
            for (int i = 0; i < markerTypesIds.length; i++) {
                if (markerTypesIds[i] == tipoMarcadorId) {
                    tipoMarcador = i;
                }
            }
            String descripcion = marcadoresSubipos.get(tipoMarcador);
            subtipoMarcadorSpinner.setSelection(marcadoresSubtipoFilterByTipo.indexOf(descripcion));
        }
    }

    private void returnRemoveMarker() {
        // Only the marker id is returned; the caller tells removal apart from an edit by the
        // result code 9.
        Intent intent = new Intent();
        intent.putExtra(MARCADOR_ID, marcadorId);

        setResult(9, intent);

        // Dismissed before finishing so the dialog window does not outlive the activity.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Sets RESULT_CANCELED with an empty Intent and calls finish, after super.onDestroy.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 444 is the code used in requestPermissionsAndShowDialog. The picker opens when every
        // requested permission was granted (on 34+, selected-photo access for READ_MEDIA_IMAGES).
        if (requestCode == 444) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this).show();
            } else {
                // When any permission is denied, only a warning is shown; the user has to tap the
                // add button again to retry.
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Accessors for the click listener kept in its own file.
    public static void showRemoveMarkerDialog(EditMarcadorAntiguoActivity a, View v) { a.onRemoveMarkerClick(v); }
    public static void onAddPhotoClick(EditMarcadorAntiguoActivity a, View v) { a.onAddPhotoClick(v); }
}
