/*
 * Screen that lists the hunter's cotos, either all of them with category filter buttons and an add
 * button, or a fixed subset chosen by one of the FROM_* intent flags. onCreate builds listCotos
 * from DataManager, marks which cotos have downloaded map tiles, sorts the list and hands it to
 * CotosAdapter. Every later change follows the same order: change listCotos, update
 * controlador.cacheUtils.cacheCotosCazador, then call updateAdapter, which patches the adapter's
 * filtered list on the UI thread. Network actions go through Controlador and APIManager behind
 * progress dialogs, and the loadingDialog field is shared by showCustomProgress, cambiarFavorito,
 * removeCoto and deleteOfflineMap. Plan uploads run through uploadPlanCoto, a permission request,
 * SelectDocumentProviderDialog, DocumentPickHelper and finally the Coto overload of
 * onDocumentResult.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.CotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.DondeHeCazado;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CotosActivity extends BaseActivity implements DocumentResults{

	/**
	 * Extra key under which child activities return the serialised Coto in their result intent.
	 */
	public static final String COTO_EXTRA = "coto";
	public static final String COTO_EDIT = "editCoto";
	public static final String EDIT_COTO_ID = "cotoId";
	public static final String EDIT_COTO_NAME = "cotoNombre";
	public static final String EDIT_PAIS_ID = "paisId";
	public static final String EDIT_PAIS_NAME = "paisNombre";
	/**
	 * Has the same key string as EDIT_COTO_ID, so both constants read the same extra; the boundary
	 * result uses it to carry the coto id.
	 */
	public static final String LINDE_COTO_ID = "cotoId";
	/**
	 * Launch extra holding a coto id; when it is non-zero, onCreate opens the editor for that coto
	 * right away.
	 */
	public static final String EDITAR_COTO_ID = "editarCotoId";
	public static final String LINDE_STRING = "lindeString";
	/**
	 * The FROM_* launch flags choose the subset shown. With none of them set, the screen shows the
	 * full list with category buttons and the add button.
	 */
	public static final String FROM_PROPIEDADES = "fromPropiedades";
	public static final String FROM_ARRENDAMIENTOS = "fromArrendamientos";
	public static final String FROM_FAVORITOS = "fromFavoritos";
	public static final String FROM_DONDE_HE_CAZADO = "fromDondeHeCazado";
	/**
	 * Request codes for startActivityForResult. ACTIVITY_ADD, ACTIVITY_EDIT and ACTIVITY_LINDE are
	 * matched in onActivityResult, and every other code goes to DocumentPickHelper.
	 */
	public static final int ACTIVITY_ADD = 1;
	public static final int ACTIVITY_DELETE = 2;
	public static final int ACTIVITY_EDIT = 3;
	public static final int ACTIVITY_LINDE = 4;

	private final String TAG = "CotosActivity";
	private DataManager dataManager;
	private RecyclerView lvCotos;
	/**
	 * Master list for this screen. The adapter keeps its own filtered list, so both have to be
	 * changed for an edit to show.
	 */
	private List<Coto> listCotos;
	private CotosAdapter adapter;
	private SearchView searchView;
	private MapTilesDbHelper mapTilesDbHelper;
	private FloatingActionMenu actionMenu;
	private LinearLayout lyCategorias;
	private LinearLayout lyBuscador;
	private ImageView imgPropiedad;
	private ImageView imgArrendado;
	private ImageView imgFavorito;
	private ImageView imgAdded;
	private ImageView imgValidated;
	private ImageView imgBuscador;
	/**
	 * Shared loading dialog created by showCustomProgress and closed through dismissLoadingDialog
	 * or onWindowFocusChanged.
	 */
	private ProgressDialog loadingDialog;
	private boolean fromPropiedades;
	private boolean fromArrendamientos;
	private boolean fromFavoritos;
	private boolean fromDondeHeCazado;
	private long editarCotoId;
	/**
	 * Coto whose plan upload is waiting on the permission answer, replayed in
	 * onRequestPermissionsResult.
	 */
	private Coto pendingCoto;
	private int pendingAction = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coto);

		fromPropiedades = getIntent().getBooleanExtra(FROM_PROPIEDADES, false);
		fromArrendamientos = getIntent().getBooleanExtra(FROM_ARRENDAMIENTOS, false);
		fromFavoritos = getIntent().getBooleanExtra(FROM_FAVORITOS, false);
		fromDondeHeCazado = getIntent().getBooleanExtra(FROM_DONDE_HE_CAZADO, false);
		editarCotoId = getIntent().getLongExtra(EDITAR_COTO_ID, 0L);

		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		this.context = CotosActivity.this;
		perfilCazador = dataManager.recuperarPerfilCazador(context);

		// Outside the "donde he cazado" mode, the list starts from the hunter's stored cotos and
		// is then narrowed by the FROM_* flags.
		if (!fromDondeHeCazado) {
			listCotos = new ArrayList<>(dataManager.recuperarCotosFavoritosCazador(context));
			// The iterator removes entries in place, and continue skips the later checks once a
			// coto is dropped. If several flags were set, a coto would have to pass every one of
			// them. For example, with fromPropiedades set, a coto whose isPropietario() is false
			// is removed.
			if (!listCotos.isEmpty() && (fromPropiedades || fromArrendamientos || fromFavoritos)){
				Iterator<Coto> cotoIterator = listCotos.iterator();
				while (cotoIterator.hasNext()){
					Coto coto = cotoIterator.next();
					if (fromPropiedades && !coto.isPropietario()) {
						cotoIterator.remove();
						continue;
					}
					if (fromArrendamientos && !coto.isArrendador()) {
						cotoIterator.remove();
						continue;
					}
					if (fromFavoritos && !coto.isFavorito()) {
						cotoIterator.remove();
					}
				}
			}
		} else {
			// In "donde he cazado" mode, the list comes from that stored record, and a missing
			// record gives an empty list instead of null.
			DondeHeCazado dondeCazado = dataManager.recuperarDondeHeCazado(context);
			if (dondeCazado != null){
				listCotos = dondeCazado.getCotos();
			} else {
				listCotos = new ArrayList<>();
			}
		}

		// Each coto's mapaOffline flag is set from the tile database: true only when a tile record
		// exists and reports isDownloaded(). The list is then put in Coto's natural order, which
		// Collections.sort requires to be Comparable.
		mapTilesDbHelper = MapTilesDbHelper.getInstance(context);
		if (listCotos != null && !listCotos.isEmpty()) {
			if (mapTilesDbHelper != null) {
				for (Coto coto : listCotos) {
					MapTiles mapTiles = mapTilesDbHelper.getMapTilesByCotoId(context, coto.getCotoId());
					if (mapTiles != null && mapTiles.isDownloaded()){
						coto.setMapaOffline(true);
					} else {
						coto.setMapaOffline(false);
					}
				}
			}
			Collections.sort(listCotos);
		}

		// The title is formatted with listCotos.size(), so it has to run after the list is built
		// and filtered.
		setTituloSubtituloPantalla();
		lvCotos = findViewById(R.id.lvCoto);
		adapter = new CotosAdapter(this, listCotos, fromDondeHeCazado);
		lvCotos.setLayoutManager(new CustomLinearLayoutManager(CotosActivity.this));
		lvCotos.setAdapter(adapter);
		// Shows the fading empty-state view when the starting list is empty.
		checkNoData(listCotos, false, false);

		lyCategorias = findViewById(R.id.lay_categorias);
		imgPropiedad = findViewById(R.id.img_coto_propiedad);
		imgArrendado = findViewById(R.id.img_coto_arrendamiento);
		imgFavorito = findViewById(R.id.img_coto_favorito);
		imgAdded = findViewById(R.id.img_coto_added_by_user);
		imgValidated = findViewById(R.id.img_coto_validated);
		imgBuscador = findViewById(R.id.img_coto_buscar);
		lyBuscador = findViewById(R.id.lay_buscador_coto);

		// In any subset mode, the category bar is hidden and the search box is shown. The filter
		// listeners and the floating add menu are only wired in the full-list mode, so actionMenu
		// stays null otherwise.
		if (fromPropiedades || fromArrendamientos || fromFavoritos || fromDondeHeCazado) {
			lyCategorias.setVisibility(View.GONE);
			lyBuscador.setVisibility(View.VISIBLE);
		} else {
			initClickListeners();
			floatingButtonMenu();
		}

        searchView = findViewById(R.id.searchViewCoto);
		if (searchView != null) {
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			// Every change of text re-filters the adapter. Submitting does nothing more, because
			// returning false lets the SearchView apply its default handling.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String query) {
					if (adapter != null) {
						adapter.filterList(query);
					}
					return false;
				}
			});
			searchView.setQuery("", false);
		}

		AnuncioUtil.setAnuncio(controlador, this, this, null, "mis-cotos");

		// The extra is removed before opening the editor. getIntent() returns the same intent
		// after the activity is recreated, so without this the editor would open again, for
		// example after a rotation.
		if (editarCotoId != 0L) {
			if (getIntent().hasExtra(EDITAR_COTO_ID)) {
				getIntent().removeExtra(EDITAR_COTO_ID);
			}
			goToEditarCoto(editarCotoId);
		}
	}

	/**
	 * With && binding tighter than ||, the view is shown when forceShow is set, or when
	 * callSearchView is false and the list is non-null and empty; in every other case it is
	 * hidden. For example, the add path passes callSearchView true, so the view is always hidden
	 * there. The fade-in takes 3000 ms.
	 */
	private void checkNoData(List<Coto> listCotos, boolean forceShow, boolean callSearchView) {
		ScrollView lyNoData = findViewById(R.id.lvNoDataCoto);
		if (lyNoData != null) {
			if (forceShow || !callSearchView && listCotos != null && listCotos.size() == 0) {
				// Fade the empty-state view in
				lyNoData.setAlpha(0.0f);
				lyNoData.setVisibility(View.VISIBLE);
				lyNoData.animate().alpha(1.0f).setDuration(3000).setListener(null);
			} else {
				lyNoData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Builds a circular menu fanned between 180 and 270 degrees around a floating button. Tapping
	 * the button opens AddCotoActivity for ACTIVITY_ADD, but only when the device is online and
	 * the server is up.
	 */
	private void floatingButtonMenu() {
		// Set up the button
		ImageView fabIconStar = new ImageView(this);
		fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
		FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this).setContentView(fabIconStar).build();

		actionMenu = new FloatingActionMenu.Builder(this)
				.setStartAngle(180)
				.setEndAngle(270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
				.attachTo(rightLowerButton)
				.build();

		dataManager = controlador.getDataManager();

		rightLowerButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				if (!controlador.isOnlineAndServerUp(CotosActivity.this)) {
					Toasty.noInternetConnection(CotosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(CotosActivity.this, AddCotoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, ACTIVITY_ADD);
				}
			}
		});
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// A new coto joins the visible list only in full-list mode or when it matches the
			// active flag. In "donde he cazado" mode it is never shown, yet it is still added to
			// the cache. A RESULT_OK with no coto closes this screen.
			case ACTIVITY_ADD:
				if (resultCode == Activity.RESULT_OK) {
					Coto newCoto = (Coto) data.getSerializableExtra(COTO_EXTRA);
					if (newCoto != null){
						if (!fromPropiedades && !fromArrendamientos && !fromFavoritos && !fromDondeHeCazado
								|| fromPropiedades && newCoto.isPropietario()
								|| fromArrendamientos && newCoto.isArrendador()
								|| fromFavoritos && newCoto.isFavorito()
						) {
							listCotos.add(newCoto);
						}

						controlador.cacheUtils.cacheCotosCazador.add(this, newCoto);

						if (!fromPropiedades && !fromArrendamientos && !fromFavoritos && !fromDondeHeCazado
								|| fromPropiedades && newCoto.isPropietario()
								|| fromArrendamientos && newCoto.isArrendador()
								|| fromFavoritos && newCoto.isFavorito()
						) {
							updateAdapter(0L, newCoto, true, false, false);
						}
					} else {
						finish();
					}
				}
				break;
			// An edited coto that no longer matches the active flag is removed from the list and
			// the adapter; otherwise it replaces the old entry. If its id is not in listCotos,
			// nothing is changed, not even the cache.
			case ACTIVITY_EDIT:
				if (resultCode == Activity.RESULT_OK) {
					Coto newCoto = (Coto) data.getSerializableExtra(COTO_EXTRA);
					if (newCoto != null){
						int position = getPositionByCotoId(newCoto.getCotoId(), listCotos);
						if (position > -1) {
							if ((fromPropiedades && !newCoto.isPropietario()) || (fromArrendamientos && !newCoto.isArrendador())
									|| (fromFavoritos && !newCoto.isFavorito())) {
								listCotos.remove(position);
							} else {
								listCotos.set(position, newCoto);
							}

							controlador.cacheUtils.cacheCotosCazador.modify(this, newCoto, newCoto);

							if ((fromPropiedades && !newCoto.isPropietario()) || (fromArrendamientos && !newCoto.isArrendador())
									|| (fromFavoritos && !newCoto.isFavorito())) {
								updateAdapter(newCoto.getCotoId(), newCoto, false, true, false);
							} else {
								updateAdapter(newCoto.getCotoId(), newCoto, false, false, true);
							}
						}
					} else {
						finish();
					}
				}
				break;
			// A null boundary string means the boundary was removed. A zero id is ignored.
			case ACTIVITY_LINDE:
				if (resultCode == Activity.RESULT_OK) {
					long cotoId = data.getLongExtra(LINDE_COTO_ID, 0L);
					String lindeString = data.getStringExtra(LINDE_STRING);
					if (cotoId != 0L) {
						if (lindeString != null) {
							updateCotoAndAddLinde(cotoId, lindeString);
						} else {
							updateCotoAndDeleteLinde(cotoId);
						}
					}
				}
				break;
			// Any other request code is treated as a document pick, with this activity passed as
			// the DocumentResults receiver.
			default:
				DocumentPickHelper.onResult(requestCode, resultCode, data, this);
				break;
		}
	}

	/**
	 * A change in window focus closes the shared loading dialog while it is showing. The
	 * isFinishing check avoids dismissing a dialog on an activity that is going away.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Removes the coto from the cache, the list and the adapter, then clears its local current
	 * boundary, stored boundary points and old markers. If the id is not in the list, the activity
	 * finishes, but that local data is still cleared.
	 */
	public void deleteCoto(long cotoId) {
		int position = getPositionByCotoId(cotoId, listCotos);
		if (position > -1){
			controlador.cacheUtils.cacheCotosCazador.remove(this, listCotos.get(position));
			listCotos.remove(position);
			updateAdapter(cotoId, null, false, true, false);
		} else {
			finish();
		}

		CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(context);
		if (currentBoundaryDbHelper != null) {
			List<?> currentBoundary = currentBoundaryDbHelper.getCurrentBoundaries(context, cotoId);
			if (currentBoundary != null && !currentBoundary.isEmpty()){
				currentBoundaryDbHelper.removeCurrentBoundary(context, cotoId);
			}
		}

		BoundaryDbHelper boundaryDbHelper = BoundaryDbHelper.getInstance(context);
		if (boundaryDbHelper != null) {
			if (boundaryDbHelper.getBoundaries(context, cotoId) != null){
				boundaryDbHelper.cleanBoundaryPoints(context, cotoId);
			}
		}

		MarcadoresAntiguosDbHelper marcadorAntiguoDbHelper = MarcadoresAntiguosDbHelper.getInstance(context);
		if (marcadorAntiguoDbHelper != null) {
			marcadorAntiguoDbHelper.cleanMarcadorAntiguosByCotoId(context, cotoId, true);
		}
	}

	/**
	 * Linear scan that returns the index of the first entry with the id, or -1 for a null or empty
	 * list or no match. For example, ids [7, 9, 9] and cotoId 9 give 1.
	 */
	private int getPositionByCotoId(long cotoId, List<Coto> listCotos){
		int position = -1;
		if (listCotos != null && !listCotos.isEmpty()){
			for (int i = 0; i < listCotos.size(); i++){
				Coto coto = listCotos.get(i);
				if (coto.getCotoId() == cotoId) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Opens EditCotoActivity for a coto already in listCotos, after fetching its detail. The coto
	 * and the detail go in the "COTO" and "DETALLECOTO" extras, and the result returns under
	 * ACTIVITY_EDIT. A failed fetch only closes the dialog and records the exception, with no
	 * message to the user.
	 */
	public void goToEditarCoto(long cotoId){
		if (!controlador.isOnlineAndServerUp(context)) {
			Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
			progressDialog.show();

			Coto coto = null;
			if (listCotos != null && !listCotos.isEmpty()) {
				for (Coto cotoIterator : listCotos) {
					if (cotoIterator.getCotoId() == cotoId) {
						coto = cotoIterator;
						break;
					}
				}
			}

			if(coto != null) {
				final Coto selectedCoto = coto;
				controlador.getDetalleCoto(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), coto.getCotoId(), new DetalleCotoCallback() {
					@Override
					public void onDetalleCotoRecibido(DetalleCoto detalleCoto) {
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						Intent intent = new Intent(context, EditCotoActivity.class);
						intent.putExtra("COTO", selectedCoto);
						intent.putExtra("DETALLECOTO", detalleCoto);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(intent, ACTIVITY_EDIT);
					}
					
					@Override
					public void onError(Exception ex) {
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						FirebaseCrashlytics.getInstance().recordException(ex);
					}
				});
			} else {
				Toasty.error(context, R.string.toast_coto_not_found, Toast.LENGTH_LONG).show();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}

	private void initClickListeners(){

		imgPropiedad.setOnClickListener(filterClickListener);
		imgArrendado.setOnClickListener(filterClickListener);
		imgFavorito.setOnClickListener(filterClickListener);
		imgAdded.setOnClickListener(filterClickListener);
		imgValidated.setOnClickListener(filterClickListener);
		imgBuscador.setOnClickListener(filterClickListener);
	}

	/**
	 * Each category button passes its own id to the adapter's filter (1 to 5, and -1 for the
	 * search button), then re-runs filterList("") to apply it. The branch also deselects the other
	 * buttons and swaps every icon, so only the tapped one shows its highlighted drawable. Only
	 * the search button shows the search box.
	 */
	public final CustomSafeClickListener filterClickListener = new CustomSafeClickListener() {
		@Override
		public void performClick(View v) {
			if (v.equals(imgPropiedad)){
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(1);
					}
					adapter.filterList("");
				}

				imgArrendado.setSelected(false);
				imgFavorito.setSelected(false);
				imgAdded.setSelected(false);
				imgValidated.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_w));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.favorito));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_v));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_green_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
			} else if (v.equals(imgArrendado)) {
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(2);
					}
					adapter.filterList("");
				}

				imgPropiedad.setSelected(false);
				imgFavorito.setSelected(false);
				imgAdded.setSelected(false);
				imgValidated.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_n));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_w));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.favorito));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_v));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_green_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
			} else if (v.equals(imgFavorito)) {
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(3);
					}
					adapter.filterList("");
				}

				imgArrendado.setSelected(false);
				imgPropiedad.setSelected(false);
				imgAdded.setSelected(false);
				imgValidated.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_n));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.fav_white));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_v));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_green_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
			} else if (v.equals(imgAdded)) {
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(4);
					}
					adapter.filterList("");
				}

				imgArrendado.setSelected(false);
				imgFavorito.setSelected(false);
				imgPropiedad.setSelected(false);
				imgValidated.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_n));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.favorito));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_w));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_green_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
			} else if (v.equals(imgValidated)) {
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(5);
					}
					adapter.filterList("");
				}

				imgArrendado.setSelected(false);
				imgFavorito.setSelected(false);
				imgAdded.setSelected(false);
				imgPropiedad.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_n));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.favorito));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_v));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_white_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
			} else if (v.equals(imgBuscador)) {
				if (adapter != null) {
					if (adapter.getCotosFilter() != null) {
						adapter.getCotosFilter().setFilterByFilterId(-1);
					}
					adapter.filterList("");
				}

				imgArrendado.setSelected(false);
				imgFavorito.setSelected(false);
				imgAdded.setSelected(false);
				imgPropiedad.setSelected(false);
				imgValidated.setSelected(false);
				lyBuscador.setVisibility(View.VISIBLE);

				imgPropiedad.setImageDrawable(getResources().getDrawable(R.drawable.propiedad_n));
				imgArrendado.setImageDrawable(getResources().getDrawable(R.drawable.arrendamiento_n));
				imgFavorito.setImageDrawable(getResources().getDrawable(R.drawable.favorito));
				imgAdded.setImageDrawable(getResources().getDrawable(R.drawable.added_by_user_v));
				imgValidated.setImageDrawable(getResources().getDrawable(R.drawable.ic_verified_green_24dp));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
			}
			// The tapped button is marked selected after its branch. The query is cleared for
			// every category button but kept when the search button is chosen.
			v.setSelected(true);
			if (!v.equals(imgBuscador) && searchView != null) {
				searchView.setQuery("", false);
			}
		}
	};

	/**
	 * Points the adapter's filtered list at the given list, or at listCotos when it is null. It
	 * then clears the query with submit and drops focus from the search box.
	 */
	private void resetSearchView(List<Coto> dondeHeCazado){
		//Reset SearchView
		if (adapter != null) {
			if (dondeHeCazado != null) {
				adapter.setListaFiltrada(dondeHeCazado);
			} else {
				adapter.setListaFiltrada(listCotos);
			}
		}
		if (searchView != null) {
			searchView.setQuery("", true);
			searchView.clearFocus();
		}
	}

	/**
	 * The subtitle is only set in the subset modes; in the full-list mode it is left as it was.
	 */
	private void setTituloSubtituloPantalla(){
		setTitulo(getString(R.string.CotosActivity_title, listCotos.size()));
		if (fromPropiedades) {
			setSubtitulo(getString(R.string.CotosActivity_subtitle_propiedades));
		} else if (fromArrendamientos) {
			setSubtitulo(getString(R.string.CotosActivity_subtitle_arrendamientos));
		} else if (fromFavoritos) {
			setSubtitulo(getString(R.string.CotosActivity_subtitle_favoritos));
		} else if (fromDondeHeCazado) {
			setSubtitulo(getString(R.string.CotosActivity_subtitle_donde_he_cazado));
		}
	}

	/**
	 * Patches the adapter's filtered list, not listCotos, so callers change listCotos themselves
	 * first. It runs on the UI thread because network callbacks call it. The flags are checked in
	 * the order add, delete, update, and nothing happens when the adapter or its filter is null.
	 * Inside, listCotos is the filtered list, and CotosActivity.this.listCotos is the field.
	 */
	private void updateAdapter(final long cotoId, final Coto coto, final boolean add, final boolean delete, final boolean update){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (adapter != null && adapter.getCotosFilter() != null) {
					List<Coto> listCotos = adapter.getCotosFilter().getCotosFiltrados();
					if (listCotos == null) {
						listCotos = new ArrayList<>();
					}
					// The new coto goes at the end of the filtered list. For example, with 3
					// entries it becomes position 3, which is both notified and scrolled to.
					// Passing callSearchView true hides the empty-state view.
					if (add) {
						checkNoData(CotosActivity.this.listCotos, false, true);
						listCotos.add(coto);
						adapter.notifyItemInserted(listCotos.size() - 1);
						lvCotos.scrollToPosition(listCotos.size() - 1);
						resetSearchView(listCotos);
						setTituloSubtituloPantalla();
					} else if (delete) {
						int position = getPositionByCotoId(cotoId, listCotos);
						if (position > -1) {
							listCotos.remove(position);
							adapter.notifyItemRemoved(position);
						}
						checkNoData(listCotos, false, false);
						resetSearchView(listCotos);
						setTituloSubtituloPantalla();
					} else if (update) {
						int position = getPositionByCotoId(cotoId, listCotos);
						if (position > -1) {
							listCotos.set(position, coto);
							adapter.notifyItemChanged(position);
							lvCotos.scrollToPosition(position);
							resetSearchView(listCotos);
						}
					}
				}
			}
		});
	}

	/**
	 * Changes the listed coto in place: it clears the add-boundary flag, marks it as having a
	 * boundary and stores the string. The same object is passed as both old and new value to the
	 * cache.
	 */
	public void updateCotoAndAddLinde(long cotoId, String lindeString) {
		int position = getPositionByCotoId(cotoId, listCotos);
		if (position > -1){
			Coto coto = listCotos.get(position);
			if (coto != null){
				coto.setAddLinde(false);
				coto.setHasLinde(true);
				coto.setLinde(lindeString);
				listCotos.set(position, coto);

				controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);

				updateAdapter(coto.getCotoId(), coto, false, false, true);
			}
		}
	}

	/**
	 * Same path as updateCotoAndAddLinde, but it marks the coto as having no boundary and clears
	 * the stored string.
	 */
	public void updateCotoAndDeleteLinde(long cotoId) {
		int position = getPositionByCotoId(cotoId, listCotos);
		if (position > -1){
			Coto coto = listCotos.get(position);
			if (coto != null){
				coto.setAddLinde(false);
				coto.setHasLinde(false);
				coto.setLinde(null);
				listCotos.set(position, coto);

				controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);

				updateAdapter(coto.getCotoId(), coto, false, false, true);
			}
		}
	}

	/**
	 * Called once a coto's tiles are downloaded, so its row can show the offline-map state.
	 */
	public void updateCotoOnDownloadOfflineMap(long cotoId) {
		int position = getPositionByCotoId(cotoId, listCotos);
		if (position > -1){
			Coto coto = listCotos.get(position);
			if (coto != null){
				coto.setMapaOffline(true);
				listCotos.set(position, coto);

				controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);

				updateAdapter(coto.getCotoId(), coto, false, false, true);
			}
		}
	}

	/**
	 * In favourites mode, unfavouriting removes the coto from the list and the adapter. In every
	 * other case the row is only refreshed.
	 */
	public void updateCotoOnFavorito(long cotoId, boolean isFavorito) {
		int position = getPositionByCotoId(cotoId, listCotos);
		if (position > -1){
			Coto coto = listCotos.get(position);
			if (coto != null){
				coto.setFavorito(isFavorito);

				if (fromFavoritos && !isFavorito) {
					listCotos.remove(position);
				} else {
					listCotos.set(position, coto);
				}

				controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);

				if (fromFavoritos && !isFavorito) {
					updateAdapter(coto.getCotoId(), coto, false, true, false);
				} else {
					updateAdapter(coto.getCotoId(), coto, false, false, true);
				}
			}
		}
	}

	/** Shows the screen's loading dialog; the delete and offline-map answers close it. */
	public void showCustomProgress() {
		loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
	}

	public void addFavorito(Coto coto) {
		cambiarFavorito(coto, true);
	}

	public void removeFavorito(Coto coto) {
		cambiarFavorito(coto, false);
	}

	/** Marks or unmarks the coto as favourite on the server and then in the list. */
	private void cambiarFavorito(final Coto coto, final boolean favorito) {
		// Offline, it returns before any dialog is shown, so there is nothing to dismiss.
		if (!controlador.isOnlineAndServerUp(this)) {
			Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
			return;
		}
		showCustomProgress();
		controlador.favoritoCoto(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), coto.getCotoId(), favorito, new RespuestaGenericaCallback() {
			@Override
			public void onRespuesta(MensajeGenericoRespuesta respuesta) {
				dismissLoadingDialog();
				// A status of 0 is the only one taken as success. The success toast is shown only
				// when adding a favourite.
				if (respuesta.getStatus() == 0) {
					updateCotoOnFavorito(coto.getCotoId(), favorito);
					if (favorito) Toasty.success(CotosActivity.this, R.string.ok_coto_favorito_toast, Toast.LENGTH_LONG).show();
				} else {
					Toasty.error(CotosActivity.this, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
				FirebaseCrashlytics.getInstance().recordException(e);
				Toasty.error(CotosActivity.this, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Deletes the coto on the server (wholly when the user added it, else only from the user's
	 * list) and then here (deleteCoto).
	 */
	public void removeCoto(final Coto coto) {
		// The caller shows the loading dialog through showCustomProgress, which is why this
		// offline path has to dismiss it.
		if (!controlador.isOnlineAndServerUp(this)) {
			dismissLoadingDialog();
			Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
			return;
		}
		// A coto the user added gets the total deletion type; any other coto gets the partial one.
		// Both constants come from ArmasActivity.
		int tipoBorrado = coto.isAddedByUser() ? ArmasActivity.ARMA_TIPO_BORRADO_TOTAL : ArmasActivity.ARMA_TIPO_BORRADO_PARCIAL;
		controlador.getApiManager().deleteCoto(this, coto.getCotoId(), dataManager.recuperarPerfilCazador(this).getCazadorId(), tipoBorrado, new RespuestaGenericaCallback() {
			@Override
			public void onRespuesta(MensajeGenericoRespuesta respuesta) {
				dismissLoadingDialog();
				// Local deletion through deleteCoto happens only after a status of 0.
				if (respuesta.getStatus() == 0) {
					deleteCoto(coto.getCotoId());
				} else {
					Toasty.error(CotosActivity.this, R.string.sc_coto_editado_ko, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
				FirebaseCrashlytics.getInstance().recordException(e);
				Toasty.error(CotosActivity.this, R.string.sc_coto_editado_ko, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Drops the downloaded map tiles of the coto with this name. */
	public void deleteOfflineMap(String nombreCoto) {
		// Matches by name, not id. The loop has no break, so when names repeat the last match
		// wins. For example, names [A, B, A] with "A" give 2. The loading dialog is dismissed
		// whether or not a match is found.
		int position = -1;
		for (int i = 0; listCotos != null && i < listCotos.size(); i++) {
			if (nombreCoto != null && nombreCoto.equals(listCotos.get(i).getNombre())) position = i;
		}
		if (position > -1) {
			Coto coto = listCotos.get(position);
			MapTilesDbHelper.getInstance(this).removeMapTilesByCotoId(this, coto.getCotoId());
			coto.setMapaOffline(false);
			controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);
			updateAdapter(coto.getCotoId(), coto, false, false, true);
		}
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Clears any pending upload state before handing the coto to CotosCustomUtil.
	 */
	public void seeManchasCoto(Coto coto) {
		pendingCoto = null;
		pendingAction  = 0;
		CotosCustomUtil.seeManchasCoto(controlador, this, coto);
	}

	public void uploadPlanCoto(Coto coto) {
		// The limit flag is set in onDocumentResult when the server answers 602. Once it is set,
		// uploads are refused here without any request.
		if (!Controlador.getInstance().getDataManager().getDocumentoLimitReached(this)) {
			if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
				// The coto is kept so the upload can restart after the permission reply. The
				// permission set requested depends on the API level: Android 14 and up asks for
				// media access and camera, 13 asks for images and camera, older versions ask for storage and
				// camera.
				pendingCoto = coto;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					ActivityCompat.requestPermissions(CotosActivity.this, new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 444);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					ActivityCompat.requestPermissions(CotosActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 444);
				} else {
					ActivityCompat.requestPermissions(CotosActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 444);
				}
			} else {
				pendingCoto = null;
				// With permissions already held, the provider dialog opens directly.
				new SelectDocumentProviderDialog(this, coto).show();
			}
		} else {
			Toasty.error(this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code 444 matches the requests in uploadPlanCoto. When every permission is granted,
	 * the upload is replayed with pendingCoto, which checks permissions again and then opens the
	 * provider dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 444){
			if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)){
				uploadPlanCoto(pendingCoto);
			} else {
				Toasty.warning(CotosActivity.this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On this screen only the Coto overload of onDocumentResult does anything; the other
	 * DocumentResults overloads are left empty.
	 */
	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {
	}

	/**
	 * Uploads the picked file as the coto's plan. The progress dialog is shown before the online
	 * check, and when offline no request is made and the dialog is dismissed.
	 */
	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {
		final ProgressDialog uploadingPlanCotoDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_subiendo_esperar_general), true);
		uploadingPlanCotoDialog.show();
		// A failure only closes the dialog and records the exception, with no toast.
		UploadDocumentacionCallback uploadCallback = new UploadDocumentacionCallback() {
			@Override
			public void onError(Exception ex) {
				if (uploadingPlanCotoDialog != null && uploadingPlanCotoDialog.isShowing() && !isFinishing()) {
					uploadingPlanCotoDialog.dismiss();
				}
				FirebaseCrashlytics.getInstance().recordException(ex);
			}

			@Override
			public void onRespuesta(UploadDocumentacionRespuesta response) {
				// Only response 500 stores the file and shows the success toast. The loop keeps
				// its own index, and for each entry with this coto's id it does the following. It
				// drops the old local file when a plan id was already set, then saves a FileMobile
				// made from the temp file with the server's multimedia id. Finally it writes that
				// id into the coto, the list, the cache and the adapter.
				if (response.getResponse() == 500){
					if (listCotos != null && !listCotos.isEmpty()) {
						int position = 0;
						for (Coto c : listCotos) {
							if (c.getCotoId() == coto.getCotoId()) {
								FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
								if (fileMobileDbHelper != null) {
									if (coto.getPlanCinegeticoId() != 0){
										fileMobileDbHelper.removeFileMobileByDocumentoId(CotosActivity.this, coto.getPlanCinegeticoId());
									}
									FileMobile newFileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(CotosActivity.this, fileMobileTemp);
									newFileMobile.setDocumentoId(response.getMultimediaId());
									fileMobileDbHelper.saveFileMobile(CotosActivity.this, newFileMobile);
								}

								coto.setPlanCinegeticoId(response.getMultimediaId());
								listCotos.set(position, coto);

								controlador.cacheUtils.cacheCotosCazador.modify(CotosActivity.this, coto, coto);

								updateAdapter(c.getCotoId(), coto, false, false, true);
							}
							position++;
						}
					}
					Toasty.success(CotosActivity.this, R.string.ok_plan_cinegetico_upload_toast, Toast.LENGTH_SHORT).show();
					if (uploadingPlanCotoDialog != null && uploadingPlanCotoDialog.isShowing() && !isFinishing()) {
						uploadingPlanCotoDialog.dismiss();
					}
				} else if (response.getResponse() == 602){
					controlador.getDataManager().setDocumentoLimitReached(CotosActivity.this, true);
					Toasty.error(CotosActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
					if (uploadingPlanCotoDialog != null && uploadingPlanCotoDialog.isShowing() && !isFinishing()) {
						uploadingPlanCotoDialog.dismiss();
					}
				} else {
					Toasty.error(CotosActivity.this, R.string.ko_plan_cinegetico_upload_toast, Toast.LENGTH_SHORT).show();
					if (uploadingPlanCotoDialog != null && uploadingPlanCotoDialog.isShowing() && !isFinishing()) {
						uploadingPlanCotoDialog.dismiss();
					}
				}
			}
		};

		// The request sends the hunter id, the coto id, the type string "Coto" and fileMobileTemp
		// converted to JSON by APIManager's JSON helper.
		if (controlador.isOnlineAndServerUp(CotosActivity.this)) {
			controlador.getApiManager().uploadDocumentacion(CotosActivity.this, controlador.getDataManager().recuperarPerfilCazador(CotosActivity.this).getCazadorId(), coto.getCotoId(), "Coto", APIManager.getJSONRequest().toJson(fileMobileTemp), uploadCallback);
		} else {
			uploadingPlanCotoDialog.dismiss();
			Toasty.noInternetConnection(CotosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
		}
	}
}
