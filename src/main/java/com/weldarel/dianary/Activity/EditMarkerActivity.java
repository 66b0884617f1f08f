/*
 * Lets the user edit or delete an existing map marker. The marker's values arrive as intent extras
 * and are shown in spinners, checkboxes and a text field. They go back to the caller either as a
 * RESULT_OK intent with the edited values, or as result code 8 carrying only the timestamp so the
 * marker is removed. onCreate loads parallel resource arrays of type ids, names and categories,
 * filters them by the writing context and wires the listeners, while configureMarkerSpinner
 * rebuilds the subtype list for the chosen category. Up to three photos are added through a
 * permission check and a provider dialog, then saved in onDocumentResult as temporary file rows.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements DocumentResults so that DocumentPickHelper, which receives this activity in
 * onActivityResult, can hand a picked file to onDocumentResult.
 */
public class EditMarkerActivity extends BaseActivity implements DocumentResults {

    private final String TAG = EditMarkerActivity.class.getSimpleName();
    /**
     * Extra keys used both to read the incoming marker in onCreate and to write the edited values
     * into the result intent, so the caller reads them back under the same names.
     */
    public static final String SHARABLE_FRIEND = "sharableFriend";
    public static final String SHARABLE_GROUP = "sharableGroup";
    public static final String SHARABLE_CODE = "sharableCode";
    public static final String FAVORITO = "favorito";
    public static final String MANCHA_ID = "manchaId";
    public static final String DESCRIPTION = "description";
    public static final String TIPO_MARCADOR_ID = "tipoMarcadorId";
    public static final String DESACTIVADO = "desactivado";
    public static final String TIMESTAMP = "timestamp";

    public static final int RESULT_REMOVE = 9990;

    /**
     * Context flags read from the intent. They are tested in the order observacion, mancha, coto,
     * so the first one set picks the category filter in onCreate and the extra subtype filter in
     * configureMarkerSpinner. writeCoto or writeMancha also makes the mancha spinner visible.
     */
    private boolean writeObservacion;
    private boolean writeMancha;
    private boolean writeCoto;
    private boolean writeCaceria;
    /**
     * Photo scope ids: caceriaId, observacionId and cotoId are checked in that order everywhere.
     * The first non-zero one decides how temporary files are queried, saved and passed to
     * PhotosAdapter, and all zero means there is no photo scope.
     */
    private long tipoEventoId;
    private long caceriaId;
    private long observacionId;
    private long cotoId;
    /**
     * Identifies the marker. It is used to look up markerId in MarkersDbHelper and is echoed in
     * both the edit and the remove result so the caller can match the marker.
     */
    private long timestamp;
    private long manchaId;
    private String nombreMancha;
    /**
     * Database id resolved from timestamp; every temporary photo row is stored and queried with
     * it.
     */
    private long markerId;
    private boolean manchaOwner;
    private boolean isCazaMayor;

    private Spinner manchaSpinner, tipoMarcadorSpinner;
    private Spinner subtipoMarcadorSpinner;
    private EditText descriptionEditText;
    private CheckBox desactivadoCB;
    private CheckBox sharableFriendCB;
    private CheckBox sharableGroupCB;
    private CheckBox sharableCodeCB;
    private CheckBox favoritoCB;
    private RecyclerView lvPhotos;
    private Button addPhotoButton;
    private FileMobileTempDbHelper fileMobileTempDB;

    /**
     * marcadoresSubtipos, marcadoresTiposySubtipos and markerTypesIds are parallel by index: entry
     * i gives the subtype name, its category name and its numeric type id. These stay unfiltered;
     * only marcadoresTipos and marcadoresSubtipoFilterByTipo are trimmed.
     */
    private List<String> marcadoresSubtipos;
    private List<String> marcadoresTiposySubtipos;
    /**
     * Subtype names shown for the selected category. The field adapter wraps this same list
     * instance, so the list is cleared and refilled in place rather than replaced.
     */
    private List<String> marcadoresSubtipoFilterByTipo;
    private int[] markerTypesIds;
    /**
     * Category names for the category spinner after context filtering, with the prompt string
     * inserted at index 0 so the spinner position equals the list index.
     */
    private List<String> marcadoresTipos;
    /**
     * Incoming type id, 1 when the extra is missing. It is not updated when the user picks another
     * subtype, so the restriction checks, the initial selection and isChaseMarker all use the
     * original type.
     */
    private int tipoMarcadorId;

    private PhotosAdapter photosAdapter;
    private PhotosRepository photosRepository;
    /**
     * Type ids that may not be edited. If the incoming type is among them the spinners are
     * disabled; otherwise these ids are always hidden from the subtype list.
     */
    private int[] markerTypesDisabled;

    /**
     * Manchas for cotoId. Spinner position p maps to element p - 1 because position 0 holds a
     * prompt.
     */
    private List<Mancha> listManchasCacheadas;
    /**
     * Subtype spinner adapter, created lazily on the first configureMarkerSpinner call. Its null
     * state is how that method knows to apply the initial subtype selection. It is distinct from
     * the local category adapter in onCreate.
     */
    private ArrayAdapter<String> adapter;
    private CustomAlertDialog dialog;
    /**
     * Type ids whose removal uses the chase-specific confirmation text.
     */
    private  int[] markerTypesBloodMode;
    /**
     * True when the marker's type may not be changed. It is set once in onCreate and read by the
     * listeners and by configureMarkerSpinner to skip filtering.
     */
    private boolean restrictedMarkerType;

    /**
     * Forwards every activity result to DocumentPickHelper with this activity as the
     * DocumentResults receiver; the request code is not checked here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode,resultCode,data,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String description = intent.getStringExtra(DESCRIPTION);
        boolean desactivado = intent.getBooleanExtra(DESACTIVADO, false);
        boolean sharableFriend = intent.getBooleanExtra(SHARABLE_FRIEND, false);
        boolean sharableGroup = intent.getBooleanExtra(SHARABLE_GROUP, false);
        boolean sharableCode = intent.getBooleanExtra(SHARABLE_CODE, false);
        boolean favorito = intent.getBooleanExtra(FAVORITO, false);
        tipoMarcadorId = intent.getIntExtra(TIPO_MARCADOR_ID, 1);
        // Defaults to 0 when missing; both the markerId lookup and the results use this value.
        timestamp = intent.getLongExtra(TIMESTAMP, 0);
        tipoEventoId = intent.getLongExtra("TIPOEVENTOID", 0);
        caceriaId = intent.getLongExtra("CACERIAID", 0);
        observacionId = intent.getLongExtra("OBSERVACIONID", 0);
        cotoId = intent.getLongExtra(MapsActivity.COTO_ID, 0);
        manchaId = intent.getLongExtra(MANCHA_ID, 0);
        nombreMancha = intent.getStringExtra(MapsActivity.MANCHA_NAME);
        manchaOwner = intent.getBooleanExtra(MapsActivity.MANCHA_OWNER, false);
        isCazaMayor = intent.getBooleanExtra("isCazaMayor", false);
        writeCoto = getIntent().getBooleanExtra("writeCoto", false);
        writeCaceria = getIntent().getBooleanExtra("writeCaceria", false);
        writeObservacion = getIntent().getBooleanExtra("writeObservacion", false);
        writeMancha = getIntent().getBooleanExtra("writeMancha", false);


        controladorInstance = Controlador.getInstance();
        dataManager = controladorInstance.getDataManager();
        activity = this;

        perfilCazador = controlador.recuperarPerfilCazador(this);
        // Loaded before the layout so the mancha spinner can be filled later in this method.
        listManchasCacheadas = controlador.recuperarManchasCazador(this, cotoId);

        MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(this);
        // Resolves the stored marker row from its timestamp, because the photo queries and saves
        // below need this id.
        markerId = markersDbHelper.getMarkerId(this, timestamp);

        setContentView(R.layout.activity_edit_marker);

        tipoMarcadorSpinner = findViewById(R.id.markers_spinner_category);
        subtipoMarcadorSpinner = findViewById(R.id.markers_spinner);
        manchaSpinner= findViewById(R.id.manchas_spinner);
        Button editMarkerButton = findViewById(R.id.edit_marker_btn);
        Button removeMarkerButton = findViewById(R.id.remove_marker_btn);
        descriptionEditText = findViewById(R.id.markers_description);
        desactivadoCB = findViewById(R.id.checkbox_desactivado);
        sharableFriendCB = findViewById(R.id.checkbox_sharable_friend);
        sharableGroupCB = findViewById(R.id.checkbox_sharable_group);
        sharableCodeCB = findViewById(R.id.checkbox_sharable_code);
        favoritoCB = findViewById(R.id.checkbox_favorito);
        lvPhotos = findViewById(R.id.lvPhotos);
        addPhotoButton = findViewById(R.id.add_photo_btn);

        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);


        // Load the parallel arrays. Wrapping them in LinkedList makes the lists mutable, since a
        // list from Arrays.asList alone rejects add and remove.
        markerTypesIds = getResources().getIntArray(R.array.marker_types_ids);
        marcadoresSubtipos = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.marker_types_names)));
        marcadoresTiposySubtipos = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.marker_types_categories)));
        marcadoresTipos = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.marker_categories)));
        markerTypesDisabled = getResources().getIntArray(R.array.marker_types_disabled_ids);
        markerTypesBloodMode = getResources().getIntArray(R.array.marker_types_blood_mode);

        ToggleButton toggleButton = (ToggleButton)this.findViewById(R.id.myToggleButton);
        toggleButton.setChecked(false);
        toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_grey));
        TextView toggleLabel = (TextView)this.findViewById(R.id.tvToggleButton);
        // The whole layout row is the tap target: each tap flips the toggle and swaps its drawable
        // and the label colour between grey and green.
        final LinearLayout lyToggleButton = (LinearLayout)this.findViewById(R.id.lyToggleButton);
        lyToggleButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if( toggleButton.isChecked() ) {
                    toggleButton.setChecked(false);
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_grey));
                    toggleLabel.setTextColor(Color.parseColor("#808080"));
                }
                else {
                    toggleButton.setChecked(true);
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fav_green));
                    toggleLabel.setTextColor(Color.parseColor("#3c763d"));
                }
            }
        });

        // A type is restricted if its id appears in markerTypesDisabled; the loop stops at the
        // first match.
        restrictedMarkerType = false;
        // Restricted marker types. Can't be edited.
        for (int marker : markerTypesDisabled)
        {
            if(tipoMarcadorId == marker) {
                restrictedMarkerType = true;
                break;
            }
        }
        // Type id 7 is also locked when the marker belongs to an observation, that is, when
        // observacionId is non-zero.
        if (tipoMarcadorId == 7 && observacionId != 0)
            restrictedMarkerType = true;

        // Restrict the markers categories on Top for coto or observation diary.
        if(!restrictedMarkerType) {
            // Each branch removes categories by their original resource position. Walking i
            // downward means a removal never shifts positions not yet visited. Example: categories
            // [A, B, C, D] with disabled indexes [1, 3]: i = 3 removes D, i = 2 keeps C, i = 1
            // removes B, leaving [A, C].
            if (writeObservacion) {
                final int[] markerCategoryDisabledInObservaciones = getResources().getIntArray(R.array.marker_category_disabled_observaciones);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < markerCategoryDisabledInObservaciones.length; j++) {
                        if (i == markerCategoryDisabledInObservaciones[j])
                            marcadoresTipos.remove(i);
                    }
                }
            } else if (writeMancha) {
                final int[] markerCategoryDisabledInMancha = getResources().getIntArray(R.array.marker_category_disabled_mancha);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < markerCategoryDisabledInMancha.length; j++) {
                        if (i == markerCategoryDisabledInMancha[j])
                            marcadoresTipos.remove(i);
                    }
                }
            } else if (writeCoto) {
                final int[] markerCategoryDisabledInCoto = getResources().getIntArray(R.array.marker_category_disabled_coto);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < markerCategoryDisabledInCoto.length; j++) {
                        if (i == markerCategoryDisabledInCoto[j])
                            marcadoresTipos.remove(i);
                    }
                }
            } else {
                // With no observacion, mancha or coto flag, which includes writeCaceria, the
                // general list of disabled category indexes is used.
                final int[] markerTypesDisabledIndexes = getResources().getIntArray(R.array.marker_categories_disabled_indexes);
                for (int i = marcadoresTipos.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < markerTypesDisabledIndexes.length; j++) {
                        if (i == markerTypesDisabledIndexes[j])
                            marcadoresTipos.remove(i);
                    }
                }
            }
        }
        // Must exist before configureMarkerSpinner is first reached, since both the category
        // listener and the explicit call below fill it.
        marcadoresSubtipoFilterByTipo = new ArrayList<>();
        // The prompt is added after filtering so the removal indexes above still match the
        // original resource positions; position 0 now means no category is chosen.
        marcadoresTipos.add(0,getResources().getString(R.string.spinner_tipo_marcador_titulo));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this ,android.R.layout.simple_spinner_dropdown_item, marcadoresTipos);

        tipoMarcadorSpinner.setAdapter(adapter);
        if(!restrictedMarkerType) {
            // Editable markers: picking a real category rebuilds the subtype list. If the subtype
            // spinner was hidden, it is revealed and its dropdown opened so the user picks a
            // subtype next. Picking the prompt hides the subtype spinner again.
            tipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        configureMarkerSpinner();
                        if (subtipoMarcadorSpinner.getVisibility() == View.GONE) {
                            subtipoMarcadorSpinner.setVisibility(View.VISIBLE);
                            subtipoMarcadorSpinner.requestFocus();
                            subtipoMarcadorSpinner.performClick();
                        }
                        ((TextView)tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    }else{
                        subtipoMarcadorSpinner.setVisibility(View.GONE);
                        ((TextView)tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    configureMarkerSpinner();
                }
            });
        }else{
            // Restricted markers only recolour the selection; the subtype list is never rebuilt
            // from here.
            tipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        ((TextView)tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    }else{
                        ((TextView)tipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    configureMarkerSpinner();
                }
            });
        }

        subtipoMarcadorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getSelectedView can be null when nothing is selected, for example when the
                // filtered subtype list is empty, so it is checked before recolouring.
                if ((TextView) subtipoMarcadorSpinner.getSelectedView() !=null) {
                    ((TextView) subtipoMarcadorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //El spinner de tipo de marker le ponemos el tipo de marcador elejido anteriormente
        int markerIdPosition = 0;
        // Find the incoming type's index in the parallel arrays. If several entries share the id
        // the last one wins, and if none matches, index 0 is used. Its category name then selects
        // the category item; indexOf gives -1 if that category was filtered out.
        for(int i = 0; i < markerTypesIds.length; i++){
            if(markerTypesIds[i] == tipoMarcadorId)
                markerIdPosition = i;
        }
        String tipoMarcadorSelected = marcadoresTiposySubtipos.get(markerIdPosition);
        int selectedIndex = marcadoresTipos.indexOf(tipoMarcadorSelected);
        tipoMarcadorSpinner.setSelection(selectedIndex);

        // Called directly so the subtype adapter is built and the initial subtype selected now,
        // without relying on a selection callback.
        configureMarkerSpinner();

        // Locked after the selections above so a restricted marker still displays its own type.
        if(restrictedMarkerType) {
            tipoMarcadorSpinner.setEnabled(false);
            subtipoMarcadorSpinner.setEnabled(false);
        }

        // The mancha spinner applies only when writing to a coto or mancha. Otherwise manchaId
        // stays as received and goes back unchanged in the result.
        if (!writeCoto && !writeMancha) {
            manchaSpinner.setVisibility(View.GONE);
        } else {
            List<String> manchasListCache = new ArrayList<String>();
            // selectedIndex2 counts the prompt at position 0. Example: manchas [id 4, id 9] with
            // manchaId 9 give index 2, the second name. -1 means no match, so nothing is
            // preselected.
            int selectedIndex2 = -1;
            if (listManchasCacheadas != null && !listManchasCacheadas.isEmpty()){
                manchasListCache.add(EditMarkerActivity.this.getString(R.string.add_mancha_spinner_select_mancha));
                int index = 0;
                for (Mancha mancha : listManchasCacheadas) {
                    manchasListCache.add(mancha.getNombre());
                    index++;
                    if (mancha.getManchaId() == manchaId)
                        selectedIndex2 = index;

                }
            }else {
                // An empty cache shows a single different prompt, so there is no position above 0
                // and the get(position - 1) below is not reached.
                manchasListCache.add(EditMarkerActivity.this.getString(R.string.add_mancha_spinner_select_mancha_empty));
            }

            ArrayAdapter adapter2 = new ArrayAdapter(EditMarkerActivity.this, R.layout.list_item_fixed_size_android, manchasListCache);

            manchaSpinner.setAdapter(adapter2);
            manchaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position p maps to listManchasCacheadas element p - 1. Choosing the prompt
                    // clears manchaId and nombreMancha, so the result then carries 0.
                    if (position != 0) {
                        Mancha mancha = null;
                        mancha = listManchasCacheadas.get(position - 1);

                        if (mancha != null) {
                            manchaId = mancha.getManchaId();
                            nombreMancha = mancha.getNombre();
                        } else {
                            manchaId = 0;
                            nombreMancha = null;
                        }
                        ((TextView)manchaSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));

                    } else {
                        manchaId = 0;
                        nombreMancha = null;
                        ((TextView)manchaSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A marker already tied to a listed mancha is preselected and then locked, so its
            // mancha cannot be changed here.
            if (selectedIndex2 >= 0) {
                manchaSpinner.setSelection(selectedIndex2);
                if (manchaId != 0) {
                    manchaSpinner.setEnabled(false);
                }
            }
        }

        descriptionEditText.setText(description);
        // The checkbox shows the opposite of desactivado, so checked means active; the edit result
        // inverts it back.
        desactivadoCB.setChecked(!desactivado);
        sharableFriendCB.setChecked(sharableFriend);
        sharableGroupCB.setChecked(sharableGroup);
        sharableCodeCB.setChecked(sharableCode);
        favoritoCB.setChecked(favorito);

        // Repository bound to this marker's scope. A delete that empties the list hides the grid,
        // and any delete re-enables the add button, lifting the limit of three.
        photosRepository = new PhotosRepository() {
            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photo) {
                photo.getFileMobile();
                FileMobileTemp fileMobileTemp = photo.getFileMobileTemp();
                // Only a row backed by a temporary file, with some scope id set, is deleted, and
                // it is deleted through that row's own id.
                if (fileMobileTemp != null && (caceriaId != 0 || observacionId != 0 || cotoId != 0)) {
                    fileMobileTempDB.removeFileMobileTempById(EditMarkerActivity.this, fileMobileTemp.getFileMobileTempId());
                    if (getAllPhotoFileMobiles().size() == 0) {
                        lvPhotos.setVisibility(View.GONE);
                    }
                    if (!addPhotoButton.isEnabled()) {
                        addPhotoButton.setEnabled(true);
                    }
                }
            }


            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                // Same scope order as the adapter and onDocumentResult: caceriaId, then
                // observacionId, then cotoId. The event scopes also pass tipoEventoId.
                if (caceriaId != 0) {
                    return PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB
                            .getFilesMobileTempByEventIdAndMarkerId(EditMarkerActivity.this,
                                    true,
                                    tipoEventoId,
                                    caceriaId,
                                    markerId,
                                    0));
                }else if (observacionId != 0) {
                    return PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB
                            .getFilesMobileTempByEventIdAndMarkerId(EditMarkerActivity.this,
                                    true,
                                    tipoEventoId,
                                    observacionId,
                                    markerId,
                                    0));

                }else if (cotoId != 0) {
                    return PhotoFileMobile.transformFileMobilesTempToPhotoMobiles(fileMobileTempDB
                            .getFilesMobileTempByCotoIdAndMarkerId(
                                    EditMarkerActivity.this,
                                    true,
                                    cotoId,
                                    markerId,
                                    0));
                }
                // With no scope id set there is nothing to show, so the grid is hidden below.
                return new ArrayList<>();
            }

            @Override
            public long[] getMultimediaIds() {
                return null;
            }
        };
        // The adapter is created only when a scope id is set. Otherwise photosAdapter stays null
        // and onDocumentResult skips its refresh.
        if (caceriaId != 0) {
            photosAdapter = new PhotosAdapter(EditMarkerActivity.this, photosRepository, true,
                    1L,
                    caceriaId,
                    cotoId,
                    0);
        } else if (observacionId != 0) {
            photosAdapter = new PhotosAdapter(EditMarkerActivity.this, photosRepository, true,
                    4L,
                    observacionId,
                    cotoId,
                    0);
        } else if (cotoId != 0) {
            photosAdapter = new PhotosAdapter(EditMarkerActivity.this, photosRepository, true,
                    0L,
                    0,
                    cotoId,
                    0);
        }
        // Three-column vertical grid for the photo thumbnails.
        CustomStraggeredGridLayoutManager mLayoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        lvPhotos.setLayoutManager (mLayoutManager);
        lvPhotos.setAdapter(photosAdapter);

        // Initial state: hide an empty grid, or disable adding once three photos exist, the same
        // limit enforced in onDocumentResult.
        if (photosRepository.getAllPhotoFileMobiles().size() == 0) {
            lvPhotos.setVisibility(View.GONE);
        }else if (photosRepository.getAllPhotoFileMobiles().size() >= 3) {
            addPhotoButton.setEnabled(false);
        }

        desactivadoCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                CheckBox box= (CheckBox)view;
                boolean desactivadoChecked = box.isChecked();
                desactivadoCB.setChecked(desactivadoChecked);
            }
        });
        sharableFriendCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                CheckBox box= (CheckBox)view;
                boolean sharableFriendChecked = box.isChecked();
                sharableFriendCB.setChecked(sharableFriendChecked);
            }
        });
        sharableGroupCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                CheckBox box= (CheckBox)view;
                boolean sharableGroupChecked = box.isChecked();
                sharableGroupCB.setChecked(sharableGroupChecked);
            }
        });
        sharableCodeCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                CheckBox box= (CheckBox)view;
                boolean sharableCodeChecked = box.isChecked();
                sharableCodeCB.setChecked(sharableCodeChecked);
            }
        });
        favoritoCB.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                CheckBox box= (CheckBox)view;
                boolean favoritoChecked = box.isChecked();
                favoritoCB.setChecked(favoritoChecked);
            }
        });
        editMarkerButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Position 0 is the prompt, so a real category is required before any result is
                // built.
                if(tipoMarcadorSpinner.getSelectedItemPosition() != 0) {
                    Intent resultIntent = new Intent();
                    // Map the subtype choice back to a type id by name: filtered position, then
                    // subtype name, then its index in the full name list, then markerTypesIds.
                    // Example: filtered [X, Y] with Y selected, and Y at index 5 of
                    // marcadoresSubtipos, gives markerTypesIds[5]. indexOf takes the first match,
                    // so subtype names are treated as unique.
                    int spinnerPosition = subtipoMarcadorSpinner.getSelectedItemPosition();
                    String selectedMarkerSubtype = marcadoresSubtipoFilterByTipo.get(spinnerPosition);
                    int selectedIndex = marcadoresSubtipos.indexOf(selectedMarkerSubtype);

                    resultIntent.putExtra(MANCHA_ID, manchaId);
                    resultIntent.putExtra(DESCRIPTION, descriptionEditText.getText().toString());
                    // Inverted back because the checkbox shows the active state.
                    resultIntent.putExtra(DESACTIVADO, !desactivadoCB.isChecked());
                    resultIntent.putExtra(SHARABLE_FRIEND, sharableFriendCB.isChecked());
                    resultIntent.putExtra(SHARABLE_GROUP, sharableGroupCB.isChecked());
                    resultIntent.putExtra(SHARABLE_CODE, sharableCodeCB.isChecked());
                    resultIntent.putExtra(FAVORITO, favoritoCB.isChecked());
                    resultIntent.putExtra(TIPO_MARCADOR_ID, markerTypesIds[selectedIndex]);
                    resultIntent.putExtra(TIMESTAMP, timestamp);
                    // Only this path returns RESULT_OK; the result carries every edited field plus
                    // the unchanged timestamp.
                    setResult(Activity.RESULT_OK, resultIntent);

                    finish();
                }else{
                    // Highlights the spinner's displayed view in bold red and shows a warning,
                    // leaving the activity open.
                    TextView selectedTextView = (TextView)tipoMarcadorSpinner.getChildAt(0);
                    selectedTextView.setTextColor(Color.RED);

                    selectedTextView.setTypeface(selectedTextView.getTypeface(), Typeface.BOLD);
                    Toasty.warning(EditMarkerActivity.this, R.string.spinner_tipo_marcador_toast, Toast.LENGTH_LONG).show();
                }
            }
        });
        removeMarkerButton.setOnClickListener(v -> showRemoveMarkerDialog(v));
        addPhotoButton.setOnClickListener(v -> showAddPhotoDialog(v));

        GlobalCustomUtil.hideKeyboard(this);
    }

    /**
     * Rebuilds marcadoresSubtipoFilterByTipo for the selected category, strips disabled types
     * unless the marker is restricted, and on its first call selects the incoming subtype.
     * Category names are matched by equality against the parallel category array, so the prompt at
     * position 0 matches only if a category shares its text.
     */
    private void configureMarkerSpinner() {
        int spinnerPosition = tipoMarcadorSpinner.getSelectedItemPosition();
        String selectedMarkerType = marcadoresTipos.get(spinnerPosition);

        marcadoresSubtipoFilterByTipo.clear();
        int x = 0;
        // Keep every subtype whose category entry at the same index equals the selected name; x
        // tracks that shared index.
        for(String item: marcadoresTiposySubtipos){
            if(item.equals(selectedMarkerType))
                marcadoresSubtipoFilterByTipo.add(marcadoresSubtipos.get(x));
            x++;
        }
        boolean initialSpinner = false;
        // First call only: wrap the shared list in the field adapter. Later calls reuse it and
        // rely on notifyDataSetChanged.
        if(adapter == null){
            initialSpinner = true;
            adapter = new ArrayAdapter<>(this ,android.R.layout.simple_spinner_dropdown_item, marcadoresSubtipoFilterByTipo);
            subtipoMarcadorSpinner.setAdapter(adapter);
        }

        if(!restrictedMarkerType) {
            // Collect the ids to hide: the disabled ids, plus one context-specific list chosen by
            // the first set flag. Duplicates are skipped while merging.
            ArrayList<Integer> markerTypesToRemove = new ArrayList<>();
            int[] markerTypesDisabledIds = getResources().getIntArray(R.array.marker_types_disabled_ids);
            for (int markerType : markerTypesDisabledIds) {
                markerTypesToRemove.add(markerType);
            }
            if (writeObservacion || writeCoto || writeMancha || writeCaceria) {
                // Extra marker types hidden depending on what is being written
                int[] markerTypesDisabledObservacionesIds;
                if (writeObservacion) {
                    markerTypesDisabledObservacionesIds = getResources().getIntArray(R.array.marker_disabled_observaciones);
                } else if (writeMancha) {
                    markerTypesDisabledObservacionesIds = getResources().getIntArray(R.array.marker_disabled_mancha);
                } else if (writeCoto) {
                    markerTypesDisabledObservacionesIds = getResources().getIntArray(R.array.marker_disabled_coto);
                } else if (isCazaMayor) {
                    markerTypesDisabledObservacionesIds = getResources().getIntArray(R.array.marker_disabled_big_game);
                } else {
                    markerTypesDisabledObservacionesIds = getResources().getIntArray(R.array.marker_disabled_small_game);
                }
                for (int markerType : markerTypesDisabledObservacionesIds) {
                    if (!markerTypesToRemove.contains(markerType)) {
                        markerTypesToRemove.add(markerType);
                    }
                }
            }
            // Each id is mapped to a name through markerTypesIds and removed by value. Names not
            // in the filtered list, such as those of other categories, are no-ops. Every index is
            // walked, so repeated ids are all handled.
            for (Integer markerType : markerTypesToRemove) {
                for (int j = markerTypesIds.length - 1; j >= 0; j--) {
                    if (markerTypesIds[j] == markerType) {
                        marcadoresSubtipoFilterByTipo.remove(marcadoresSubtipos.get(j));
                    }
                }
            }
        }
        // Needed because the adapter's list was changed in place.
        adapter.notifyDataSetChanged();

        // The initial selection uses the subtype name at the incoming type's index (last match, or
        // 0). indexOf returns -1 when that subtype was filtered out.
        if(initialSpinner){
            int markerIdPosition = 0;
            for(int i = 0; i < markerTypesIds.length; i++){
                if(markerTypesIds[i] == tipoMarcadorId)
                    markerIdPosition = i;
            }
            String tipoMarcadorSelected = marcadoresSubtipos.get(markerIdPosition);
            subtipoMarcadorSpinner.setSelection(marcadoresSubtipoFilterByTipo.indexOf(tipoMarcadorSelected));
        }
    }

    /**
     * Stamps the picked file with the current scope, zeroing the other link fields, and saves it.
     * The caceriaId and observacionId scopes use saveFileMobileTempByEventId, and the cotoId scope
     * uses saveFileMobileTempByCotoId.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        if (caceriaId != 0) {
            fileMobileTemp.setTipoEventoId(tipoEventoId);
            fileMobileTemp.setEventoId(caceriaId);
            fileMobileTemp.setMarkerId(markerId);
            fileMobileTemp.setCotoId(0);
            fileMobileTemp.setTrofeoId(0);
            fileMobileTemp.setMarcadorId(0);

            //Guardo en la base de datos
            fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
        } else if (observacionId != 0) {
            fileMobileTemp.setTipoEventoId(tipoEventoId);
            fileMobileTemp.setEventoId(observacionId);
            fileMobileTemp.setMarkerId(markerId);
            fileMobileTemp.setCotoId(0);
            fileMobileTemp.setTrofeoId(0);
            fileMobileTemp.setMarcadorId(0);

            //Guardo en la base de datos
            fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
        }else if (cotoId != 0) {
            fileMobileTemp.setTipoEventoId(0);
            fileMobileTemp.setEventoId(0);
            fileMobileTemp.setMarkerId(markerId);
            fileMobileTemp.setCotoId(cotoId);
            fileMobileTemp.setTrofeoId(0);
            fileMobileTemp.setMarcadorId(0);

            //Guardo en la base de datos
            fileMobileTempDB.saveFileMobileTempByCotoId(this, fileMobileTemp);
        }

        //Mostrar la lista porque ya hay elementos
        if(lvPhotos.getVisibility() == View.GONE){
            lvPhotos.setVisibility(View.VISIBLE);
        }

        //si llegamos al máximo, inhabilitar el click en boton agregar fotos
        if(photosRepository.getAllPhotoFileMobiles().size() >= 3){
            addPhotoButton.setEnabled(false);
        }

        // Null when no scope id was set in onCreate.
        if (photosAdapter != null) {
            photosAdapter.updateData();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Reports whether the incoming tipoMarcadorId is listed in markerTypesBloodMode; only the
     * remove-confirmation text depends on it.
     */
    private boolean isChaseMarker(){
        boolean inChaseMode = false;
        for(int marker: markerTypesBloodMode){
            if(tipoMarcadorId == marker)
                inChaseMode = true;
        }
        return inChaseMode;
    }

    /**
     * Builds the confirmation dialog, using the chase-specific text for those types. Accepting
     * leads to returnRemoveMarker; cancelling dismisses only while the dialog is showing and the
     * activity is not finishing.
     */
    private void showRemoveMarkerDialog(View v) {
        if(!isChaseMarker()) {
            dialog = new CustomAlertDialog(EditMarkerActivity.this, getString(R.string.remove_marker_confirmation_text),
                    R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true , true);
        }else{
            dialog = new CustomAlertDialog(EditMarkerActivity.this, getString(R.string.txt_remove_chase_marker),
                    R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true , true);
        }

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
     * Returns result code 8 with only the timestamp, so the caller can tell removal apart from a
     * RESULT_OK edit. The dialog is dismissed before finish while it is still showing.
     */
    private void returnRemoveMarker(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra(TIMESTAMP, timestamp);
        setResult(8, resultIntent);
        if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
            dialog.dismiss();
        }
        finish();
    }

    /**
     * Checks the controller's multimedia limit first, then permissions. Missing permissions
     * trigger a request with code 444 and the picker opens from onRequestPermissionsResult;
     * otherwise SelectDocumentProviderDialog opens at once.
     */
    private void showAddPhotoDialog(final View v) {

        if (!controlador.getMultimediaLimitReached(this)) {
            if(GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
                requestPermissionsAndShowDialog();
            } else {
                SelectDocumentProviderDialog alert = new SelectDocumentProviderDialog(EditMarkerActivity.this);
                alert.show();
            }
        } else {
            Toasty.error(this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
       }
    }

    /**
     * On API 34 and up the user may grant access to selected photos only. This treats that partial
     * access plus the camera as enough, even when READ_MEDIA_IMAGES was denied.
     */
    private boolean hasPartialMediaAndCameraGranted() {
        return Build.VERSION.SDK_INT >= 34
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the media permission set that matches the API level, always with CAMERA. API 34 and
     * up adds partial visual access to READ_MEDIA_IMAGES, API 33 uses READ_MEDIA_IMAGES, and older
     * versions use READ_EXTERNAL_STORAGE. All share request code 444.
     */
    private void requestPermissionsAndShowDialog() {
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 444);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 444);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 444);
        }
    }

    /**
     * Only code 444, the one requestPermissionsAndShowDialog uses, is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 444) {
            // The picker opens when every requested permission was granted, or on API 34+ when
            // partial media access and the camera were granted. Otherwise a warning is shown.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults) || hasPartialMediaAndCameraGranted()) {
                SelectDocumentProviderDialog alert = new SelectDocumentProviderDialog(EditMarkerActivity.this);
                alert.show();
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
