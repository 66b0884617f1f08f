/*
 * Lists the hunter's invitations in a two-column staggered grid. The list is loaded from the
 * DataManager and sorted once in onCreate. Three header images switch the adapter's filter to type
 * 1, type 2 or type -1; type -1 also shows a search box whose text changes go to
 * adapter.filterList. The floating button opens AddInvitacionAmigoActivity for a result, and a
 * returned invitation is appended to listInvitaciones and the invitation cache, while
 * deleteInvitacion removes one from both. Each change then goes through updateAdapter, which edits
 * the filter's own filtered list on the UI thread and refreshes the title, the empty-list warning
 * and the search box.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.InvitacionesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvitacionesListActivity extends BaseActivity {
	private final String TAG = "InvitacionesListActivity";
	/**
	 * Request code that the floating button passes to startActivityForResult and that
	 * onActivityResult matches; ACTIVITY_EDIT is also handled there, by finishing this screen.
	 */
	public static final int ACTIVITY_ADD = 1;
	public static final int ACTIVITY_DELETE = 2;
	public static final int ACTIVITY_EDIT = 3;
	/**
	 * Extra key under which onActivityResult reads the new invitation, as a Serializable, from the
	 * returned Intent.
	 */
	public static final String INVITACION_EXTRA = "invitacion";


	/**
	 * Master list behind the adapter and the title count; resetSearchView falls back to it, and it
	 * is edited together with the invitation cache.
	 */
	private ArrayList<SolicitudCazador> listInvitaciones;
	private ArrayList<SolicitudCazador> invitacionesEnviadas;
	private ArrayList<SolicitudCazador> invitacionesRecibidas;
	private ArrayList<SolicitudCazador> invitacionesTodas;
	private RecyclerView lvInvitaciones;
	private InvitacionesAdapter adapter;
	private ProgressDialog loadingDialog;
	private SearchView searchView;
	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	private ImageView imgRecibida;
	private ImageView imgEnviada;
	private ImageView imgBuscador;
	private LinearLayout lyBuscador;
	private FloatingActionMenu actionMenu;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitacion);
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		currentActivity = this;
		perfilCazador = dataManager.recuperarPerfilCazador(this);
		// Copied into a new ArrayList, so sorting and later add or remove calls change this list
		// rather than the one DataManager returned; Collections.sort needs SolicitudCazador to be
		// Comparable and orders by its compareTo.
		listInvitaciones = new ArrayList<>(dataManager.recuperarInvitacionesCazador(this));
		Collections.sort(listInvitaciones);
		// Runs after the list is loaded because the title embeds listInvitaciones.size().
		setTituloSubtituloPantalla();

		lvInvitaciones = findViewById(R.id.lvInvitacion);

		adapter = new InvitacionesAdapter(this, listInvitaciones);

		CustomStraggeredGridLayoutManager customStraggeredLayoutManager = new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		lvInvitaciones.setLayoutManager(customStraggeredLayoutManager);
		lvInvitaciones.setAdapter(adapter);

		// With both flags false, the empty-list warning fades in only when the loaded list has no
		// entries.
		checkNoData(listInvitaciones, false, false);


		//Buscar
		imgRecibida = findViewById(R.id.img_invitaciones_recibidas);
		imgEnviada = findViewById(R.id.img_invitaciones_enviadas);
		imgBuscador = findViewById(R.id.img_invitaciones_buscar);
		lyBuscador = findViewById(R.id.lay_buscador_invitaciones);

		// Must run after the three images are looked up, since the shared listener compares the
		// clicked view against these fields.
		initClickListeners();

		floatingButtonMenu();

		searchView = findViewById(R.id.searchViewInvitaciones);
		if (searchView != null) {
			//Searchview
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String searcTxt) {
					if (adapter != null) {
						// Every keystroke refilters the adapter, and returning false leaves the
						// SearchView's default handling in place.
						adapter.filterList(searcTxt);
					}
					return false;
				}
			});
			searchView.setQuery("", false);
		}

		AnuncioUtil.setAnuncio(controlador, this, this, null, "invitaciones");

	}


	/**
	 * Builds the floating button with a menu that opens over a quarter arc from 180 to 270
	 * degrees. A click starts AddInvitacionAmigoActivity under ACTIVITY_ADD when the app is online
	 * and the server is up, and shows an offline toast otherwise.
	 */
	private void floatingButtonMenu() {

		ImageView fabIcon = new ImageView(this);
		fabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
		FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this).setContentView(fabIcon).build();
		SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
		int width = getResources().getDimensionPixelSize(R.dimen.item_size_big);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
		int item_padding = getResources().getDimensionPixelSize(R.dimen.item_padding);

		// Set custom layout params
		ImageView icon1 = new ImageView(this);
		icon1.setPadding(item_padding, item_padding, item_padding, item_padding);
		icon1.setImageDrawable(getResources().getDrawable(R.drawable.invitacion_enviar));
		SubActionButton button1 = rLSubBuilder.setContentView(icon1).build();
		button1.setLayoutParams(params);
		ImageView icon2 = new ImageView(this);
		icon2.setPadding(item_padding, item_padding, item_padding, item_padding);
		icon2.setImageDrawable(getResources().getDrawable(R.drawable.amigo_dianary_n));

		SubActionButton button2 = rLSubBuilder.setContentView(icon2).build();
		button2.setLayoutParams(params);

		// Build the menu with custom options
		actionMenu = new FloatingActionMenu.Builder(this)
				.setStartAngle(180)
				.setEndAngle(270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
				.attachTo(rightLowerButton)
				.build();
		dataManager = controlador.getDataManager();
		rightLowerButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View view) {


				if (!controlador.isOnlineAndServerUp(InvitacionesListActivity.this)) {
					Toasty.noInternetConnection(InvitacionesListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();

				} else {

					Intent intent = new Intent(InvitacionesListActivity.this, AddInvitacionAmigoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, ACTIVITY_ADD);
				}
			}
		});
	}


	private void initClickListeners() {
		imgRecibida.setOnClickListener(filterClickListener);
		imgEnviada.setOnClickListener(filterClickListener);
		imgBuscador.setOnClickListener(filterClickListener);
	}

	/**
	 * One listener serves all three header images and finds the pressed one by equals. It sets
	 * that image's filter type, refilters with an empty string, swaps each icon between its
	 * highlighted and plain drawable, and shows the search box only for the search image.
	 */
	public final CustomSafeClickListener filterClickListener = new CustomSafeClickListener() {

		@Override
		public void performClick(View view) {
			if (view.equals(imgRecibida)) {
				if (adapter != null) {
					if (adapter.getInvitacionesFilter() != null) {
						// Received is type 1, sent is 2 and search is -1; when the adapter has no
						// filter the type is left alone, but filterList still runs.
						adapter.getInvitacionesFilter().setFilterByTipoInvitacion(1);
					}
					adapter.filterList("");
				}
				imgEnviada.setSelected(false);
				imgBuscador.setSelected(false);

				imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_w));
				imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_v));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

				lyBuscador.setVisibility(View.GONE);
			} else if (view.equals(imgEnviada)) {
				if (adapter != null) {
					if (adapter.getInvitacionesFilter() != null) {
						adapter.getInvitacionesFilter().setFilterByTipoInvitacion(2);
					}
					adapter.filterList("");
				}

				imgRecibida.setSelected(false);
				imgBuscador.setSelected(false);

				imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_v));
				imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_w));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

				lyBuscador.setVisibility(View.GONE);
			} else if (view.equals(imgBuscador)) {
				if (adapter != null) {
					if (adapter.getInvitacionesFilter() != null) {
						adapter.getInvitacionesFilter().setFilterByTipoInvitacion(-1);
					}
					adapter.filterList("");
				}

				imgEnviada.setSelected(false);
				imgRecibida.setSelected(false);

				imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_v));
				imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_v));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));

				lyBuscador.setVisibility(View.VISIBLE);
			}

			// Each branch above already deselected the other two images, so exactly one of the
			// three stays selected.
			view.setSelected(true);

			//reset el searhc view
			if (!view.equals(imgBuscador) && searchView != null) {
				searchView.setQuery("", false);
			}


		}
	};

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Points the adapter at the given list, or at listInvitaciones when null, then clears the
	 * query and focus; because submit is true, setQuery also reaches onQueryTextSubmit, which
	 * returns false.
	 */
	private void resetSearchView(List<SolicitudCazador> filteredModelList) {
		if (adapter != null) {
			if (filteredModelList != null) {
				adapter.setListaFiltrada(filteredModelList);
			} else {
				adapter.setListaFiltrada(listInvitaciones);

			}
		}
		if (searchView != null) {
			searchView.setQuery("", true);
			searchView.clearFocus();
		}
	}


	private void setTituloSubtituloPantalla() {
		// The count of listInvitaciones, not of the filtered list, fills the title's format
		// argument; for example, 5 invitations put 5 into it.
		String tituloSubtitulo = getString(R.string.InvitacionesListActivity_title, listInvitaciones.size());
		setTitulo(tituloSubtitulo);


	}


	/**
	 * updateTamano forces the warning on. Otherwise the warning appears only when forcedOcultar is
	 * false and list is non-null and empty; every other case hides it, including a null list.
	 */
	private void checkNoData(List<SolicitudCazador> list, boolean updateTamano, boolean forcedOcultar) {
		ScrollView warningNoInvitaciones = (ScrollView) findViewById(R.id.lvNoDataInvitacion);
		if (warningNoInvitaciones != null) {
			if (updateTamano || (!forcedOcultar && list != null && list.size() == 0)) {
				// fade in the empty-list warning
				warningNoInvitaciones.setAlpha(0f);
				warningNoInvitaciones.setVisibility(View.VISIBLE);
				warningNoInvitaciones.animate().alpha(1f).setDuration(3000).setListener(null);

			} else {
				warningNoInvitaciones.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up the id in listInvitaciones. If found, it removes the entry from the invitation
	 * cache first, using the object still in the list, then from the list, then from the adapter's
	 * filtered list. If the id is absent, the activity finishes instead.
	 */
	public void deleteInvitacion(long invitacionId) {
		int index = getPositionByInvitacionId(invitacionId, listInvitaciones);
		if (index > -1) {
			controlador.cacheUtils.cacheInvitacionesCazador.remove(this, listInvitaciones.get(index));
			listInvitaciones.remove(index);
			updateAdapter(invitacionId, null, false, true, false);

		} else {
			finish();
		}
	}

	/**
	 * Acts on exactly one of add, delete or update, checked in that order. idSolicitud is read
	 * only by delete and update, and solicitud only by add and update. The work is posted to the
	 * UI thread and returns early when there is no adapter or filter.
	 */
	private void updateAdapter(final long idSolicitud, final SolicitudCazador solicitud, final boolean add, final boolean delete, final boolean update) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter == null || adapter.getInvitacionesFilter() == null) {
					return;
				}
				// Edits go to the filter's current list, and the adapter is told the exact
				// position; when the filter has no list, a fresh empty one is used and then handed
				// to the adapter through resetSearchView.
				List<SolicitudCazador> filteredList = adapter.getInvitacionesFilter().getSolicitudesFiltradas();
				if (filteredList == null) {
					filteredList = new ArrayList<>();
				}
				if (add) {
					// forcedOcultar true hides the warning because the list is about to gain an
					// item.
					checkNoData(listInvitaciones, false, true);
					filteredList.add(solicitud);
					// The new item goes at the end, so its position is size minus 1; for example,
					// 3 items after the add give index 2.
					adapter.notifyItemInserted(filteredList.size() - 1);
					lvInvitaciones.scrollToPosition(filteredList.size() - 1);
					resetSearchView(filteredList);
					setTituloSubtituloPantalla();
				} else if (delete) {
					int posicion = getPositionByInvitacionId(idSolicitud, filteredList);
					if (posicion > -1) {
						filteredList.remove(posicion);
						adapter.notifyItemRemoved(posicion);
					}
					// The warning follows the filtered list, so removing the last visible item of
					// a filter shows it even when listInvitaciones still has entries.
					checkNoData(filteredList, false, false);
					resetSearchView(filteredList);
					setTituloSubtituloPantalla();

				} else if (update) {
					// Only replaces an item already in the filtered list, and does nothing if it
					// is absent; the title is not refreshed because the count does not change.
					int posicion = getPositionByInvitacionId(idSolicitud, filteredList);
					if (posicion > -1) {
						filteredList.set(posicion, solicitud);
						adapter.notifyItemChanged(posicion);
						lvInvitaciones.scrollToPosition(posicion);
						resetSearchView(filteredList);
					}
				}
			}
		});
	}

	/**
	 * Linear scan that returns the index of the first entry with a matching solicitud id, or -1
	 * for a null, empty or non-matching list.
	 */
	private int getPositionByInvitacionId(long idInvitacion, List<SolicitudCazador> listInvitacionesCazador) {
		int position = -1;
		if (listInvitacionesCazador == null || listInvitacionesCazador.isEmpty()) {
			return position;
		}
		for (int a = 0; a < listInvitacionesCazador.size(); a++) {
			if (listInvitacionesCazador.get(a).getSolicitudId() == idInvitacion) {
				position = a;
				break;
			}
		}
		return position;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any loading dialog still showing is closed on every focus change, whether focus is
		// gained or lost.
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case ACTIVITY_ADD:

				if (resultCode == RESULT_OK) {
					SolicitudCazador solicitudCazador = null;
					// When the extra is missing, solicitudCazador stays null and the activity
					// finishes below.
					Serializable serializable = data.getSerializableExtra(INVITACION_EXTRA);
					if (serializable != null) {
						solicitudCazador = (SolicitudCazador) serializable;
					}

					if (solicitudCazador != null) {

						listInvitaciones.add(solicitudCazador);
						controlador.cacheUtils.cacheInvitacionesCazador.add(this, solicitudCazador);
						// Id 0 is passed because the add path of updateAdapter never reads it.
						updateAdapter(0, solicitudCazador, true, false, false);
					} else {
						finish();
					}
				}
				break;

			case ACTIVITY_EDIT:
				// Any edit result, whatever its result code, closes this screen.
				finish();
				break;

			default:
				// Every other request code is handed to DocumentPickHelper along with this
				// activity.
				DocumentPickHelper.onResult(requestCode, resultCode, data, InvitacionesListActivity.this);
		}
	}
}
