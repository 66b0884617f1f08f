/*
 * Shows the hunter's exchanges as one list with a sent tab and a received tab. onCreate copies
 * every stored exchange into listIntercambios, the list the adapter always wraps. initArrays then
 * splits those exchanges by isCazadorEmisor into separate sent and received lists. A tab click
 * clears listIntercambios and refills it from one of the split lists. The floating button opens
 * AddInvitacionAmigoActivity when the device is online; an exchange returned from it is added to
 * the shown list, the sent list and the cache. deleteIntercambio removes an exchange from the
 * cache, the shown list and both split lists.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.IntercambiosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.IntercambioCazador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the controlador and currentActivity fields from BaseActivity, which onCreate assigns
 * before anything else reads them.
 */
public class IntercambiosListActivity extends BaseActivity {

	private static final String TAG = "IntercambiosListAct";

	// Archivos de extras
	public static final String INTERCAMBIO_EXTRA = "intercambio";

	// Para identificar las actividad qu esta devolviendo el resultado
	public static final int ACTIVITY_ADD = 1;
	public static final int ACTIVITY_EDIT = 3;
	public static final int ACTIVITY_DELETE = 2;

	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	private RecyclerView lvIntercambios;

	/**
	 * Every adapter built here wraps listIntercambios, which is changed in place and then
	 * notified, so the list object itself must stay the bound one.
	 */
	private IntercambiosAdapter adapter;
	// La lista general de Invitaciones
	private ArrayList<IntercambioCazador> listIntercambios;

	// Lista de invitaciones enviadas
	private ArrayList<IntercambioCazador> intercambiosEnviados;
	// lists de invitaciones recibidas
	private ArrayList<IntercambioCazador> intercambiosRecibidos;
	/**
	 * The two tab views; their selected state and drawables show which split list is loaded into
	 * listIntercambios.
	 */
	private ImageView imgRecibida;
	private ImageView imgEnviada;

	private FloatingActionMenu actionMenu;

	private ProgressDialog loadingDialog;

	/**
	 * ID del intercambio
	 *
	 * @return La posición en la lista del intercambio
	 */
	private int getPositionByIntercambioId(long idIntercambio) {
		// Linear scan of the shown list that returns the first matching index, or -1; with ids [7,
		// 9, 4], id 9 gives 1 and id 5 gives -1.
		for (int i = 0; i < this.listIntercambios.size(); i++) {
			if (this.listIntercambios.get(i).getIntercambioId() == idIntercambio) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * ID del intercambio
	 *
	 * @return La posición en la lista del intercambio
	 */
	private int getPositionByIntercambioId(long idIntercambio, List<IntercambioCazador> list) {
		// Same scan over any list, needed because an exchange's index in a tab list can differ
		// from its index in the shown list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIntercambioId() == idIntercambio) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Si no hay intercambios mostrar alerta
	 */
	private void checkNoData(ArrayList<IntercambioCazador> list) {
		// Shows the empty-state view for an empty list and hides it otherwise, so it has to run
		// again whenever the shown content changes.
		if (list.size() == 0) {
			ScrollView lvNoDataIntercambio = (ScrollView) findViewById(R.id.lvNoDataIntercambio);
			lvNoDataIntercambio.setVisibility(View.VISIBLE);
		}
		else {

			ScrollView lvNoDataIntercambio = (ScrollView) findViewById(R.id.lvNoDataIntercambio);
			lvNoDataIntercambio.setVisibility(View.GONE);
		}
	}

	private void floatingButtonMenu() {
		// Set up the button
		ImageView btnEnviar = new ImageView(this);
		btnEnviar.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
		Log.d(TAG, "Creating menu button");

		final FloatingActionButton menuButton = new FloatingActionButton.Builder(this)
				.setContentView(btnEnviar)
				.build();

		// Set up the menu creator
		SubActionButton.Builder menuItemBuilder = new SubActionButton.Builder(this);

		// Set up the menu button params
		int menuItemSize = getResources().getDimensionPixelSize(R.dimen.item_size_big);
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(menuItemSize, menuItemSize);

		int menuItemPadding = getResources().getDimensionPixelSize(R.dimen.item_padding);
		// Boton para enviar un amigo
		ImageView btnAddInvitacion = new ImageView(this);
		btnAddInvitacion.setPadding(menuItemPadding, menuItemPadding, menuItemPadding, menuItemPadding);
		btnAddInvitacion.setImageDrawable(getResources().getDrawable(R.drawable.invitacion_enviar));
		SubActionButton addInvitacionButton = menuItemBuilder.setContentView(btnAddInvitacion).build();
		addInvitacionButton.setLayoutParams(menuParams);

		// Boton para agregar un amigo de Dianary
		ImageView btnFindContactos = new ImageView(this);
		btnFindContactos.setPadding(menuItemPadding, menuItemPadding, menuItemPadding, menuItemPadding);
		btnFindContactos.setImageDrawable(getResources().getDrawable(R.drawable.amigo_dianary_n));
		SubActionButton findContactosButton = menuItemBuilder.setContentView(btnFindContactos).build();
		findContactosButton.setLayoutParams(menuParams);


		// ANIMACIÓN DEL MENÚ
		actionMenu = new FloatingActionMenu.Builder(this)
				.setStartAngle(180)
				.setEndAngle(270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
				.attachTo(menuButton)
				.build();

		// Reads controlador, so onCreate must assign controlador before it calls this method.
		this.dataManager = this.controlador.getDataManager();

		// Listener de las opciones del menú.
		menuButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(View v) {
				// Verificar conexión a Internet
				if (!controlador.isOnlineAndServerUp(IntercambiosListActivity.this)) {
					Toast t = Toasty.noInternetConnection(IntercambiosListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT);
					t.show();
				}
				else {    // Crear actividad para agregar invitación.
					Intent intent = new Intent(IntercambiosListActivity.this, AddInvitacionAmigoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The request code ACTIVITY_ADD routes the result to the matching case in
					// onActivityResult.
					startActivityForResult(intent, ACTIVITY_ADD);
				}
			}
		});
	}

	// Inicializar arreglos
	private void initArrays(ArrayList<IntercambioCazador> list) {
		// Fresh lists on every call, so calling it again rebuilds the split instead of adding
		// duplicates.
		this.intercambiosEnviados = new ArrayList<>();
		this.intercambiosRecibidos = new ArrayList<>();
		IntercambioCazador tmp;
		for (Iterator<IntercambioCazador> it = list.iterator(); it
				.hasNext(); ) {
			tmp = it.next();
			// Exchanges flagged true go to sent and all others to received; flags [true, false,
			// true] give 2 sent and 1 received.
			if (tmp.isCazadorEmisor()) {
				this.intercambiosEnviados.add(tmp);
			}
			else {
				this.intercambiosRecibidos.add(tmp);
			}
		}
	}

	/**
	 * Click listeners
	 */
	private void initClickListeners() {
		// Both tabs share one listener, which tells them apart by comparing the clicked view with
		// each tab.
		this.imgRecibida.setOnClickListener(this.tabClickListener);
		this.imgEnviada.setOnClickListener(this.tabClickListener);
	}

	/**
	 * Listener del cambio de pestaña
	 */
	public final CustomSafeClickListener tabClickListener = new CustomSafeClickListener() {
		public void performClick(View v) {
			adapter = null;
			// Obtener la lista de intercambios de acuerdo al tab seleccionado.
			ArrayList<IntercambioCazador> tmp = null;
			// Selecting one tab clears the other's selected state and swaps both drawables, so
			// only the clicked tab looks active.
			if (v.equals(imgRecibida)) {
				tmp = intercambiosRecibidos;
				imgEnviada.setSelected(false);
				imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_w));
				imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_v));
			}
			else if (v.equals(imgEnviada)) {
				tmp = intercambiosEnviados;
				imgRecibida.setSelected(false);
				imgRecibida.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_recibida_v));
				imgEnviada.setImageDrawable(getResources().getDrawable(R.drawable.solicitud_enviada_w));

			}
			checkNoData(tmp);
			// Marked selected only after the other tab has been cleared.
			v.setSelected(true);

			adapter = new IntercambiosAdapter(IntercambiosListActivity.this, listIntercambios);
			// The tab lists are separate ArrayList objects from initArrays, so clearing the shown
			// list leaves them intact.
			listIntercambios.clear();
			adapter.notifyDataSetChanged();
			lvIntercambios.setLayoutManager(new CustomLinearLayoutManager(IntercambiosListActivity.this));
			adapter = new IntercambiosAdapter(IntercambiosListActivity.this, listIntercambios);
			lvIntercambios.setAdapter(adapter);
			// Copies the chosen tab's elements into the shown list; with 2 sent and 1 received,
			// tapping the received tab leaves listIntercambios with that 1 exchange.
			listIntercambios.addAll(tmp);
			adapter.notifyDataSetChanged();


		}
	};

	/**
	 * El ID del intercambio.
	 *
	 * @param idIntercambio
	 */
	public void deleteIntercambio(long idIntercambio) {
		// Looks up the id only in the shown list, so the position is valid for the adapter.
		int position = getPositionByIntercambioId(idIntercambio);

		// If the id is not in the shown list, nothing is removed from the cache or from either tab
		// list.
		if (position > -1) {
			// The cache removal is given the exchange object taken from the shown list.
			this.controlador.cacheUtils.cacheIntercambiosCazador.remove(this, this.listIntercambios.get(position));
			// The position was computed before the removal, so it is still the index of the
			// exchange being removed.
			this.adapter.notifyItemRemoved(position);
			this.listIntercambios.remove(position);


			// Both the sent and the received lists are updated here, so a deleted exchange does
			// not reappear when its tab is reselected.
			int positionTmp = getPositionByIntercambioId(idIntercambio, this.intercambiosEnviados);

			// Borrar de la lista Enviados
			if (positionTmp > -1) {
				this.intercambiosEnviados.remove(positionTmp);
			}

			// Borrar de la lista Recibidos
			positionTmp = getPositionByIntercambioId(idIntercambio, this.intercambiosRecibidos);
			if (positionTmp > -1) {
				this.intercambiosRecibidos.remove(positionTmp);
			}

			//Si la lista de intercambios esta vacia - mostrar que no hay intercambios.
			if (listIntercambios.size() == 0) {
				ScrollView noIntercambios = (ScrollView) findViewById(R.id.lvNoDataIntercambio);
				ViewPropertyAnimator animator = com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(noIntercambios, 0, View.VISIBLE, 1);
				animator.setDuration(3000)
						.setListener(null);
			}

		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_ADD:				// Activity para agregar amigos.
				if (resultCode == RESULT_OK) {
					IntercambioCazador addResultInvitacion = (IntercambioCazador) data
							.getSerializableExtra(IntercambiosListActivity.INTERCAMBIO_EXTRA);

					if (addResultInvitacion != null) {
						// Appended to the shown list whichever tab is active, and to the sent list
						// because the user created it.
						this.listIntercambios.add(addResultInvitacion);
						this.intercambiosEnviados.add(addResultInvitacion);
						// The list has just gained an element, so the empty-state view is hidden.
						if (this.listIntercambios.size() > 0) {
							ScrollView lvNoDataIntercambio = (ScrollView) findViewById(R.id.lvNoDataIntercambio);
							lvNoDataIntercambio.setVisibility(View.GONE);
						}
						// The new exchange is the last element; with 5 items it is inserted at
						// position 4.
						adapter.notifyItemInserted(this.listIntercambios.size() - 1);

						// Cached only after the in-memory lists and the adapter are updated.
						this.controlador.cacheUtils.cacheIntercambiosCazador.add(this, addResultInvitacion);
					}
				}
				break;
			default:
				// Any other request code is passed on to DocumentPickHelper.
				DocumentPickHelper.onResult(requestCode, resultCode, data, this);
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.weldarel.dianary.R.layout.activity_intercambio);
		setToolbarTitle(getString(R.string.InvitacionesListActivity_title));

		this.controlador = Controlador.getInstance();
		this.dataManager = this.controlador.getDataManager();

		currentActivity = this;

		this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

		this.lvIntercambios = (RecyclerView) findViewById(com.weldarel.dianary.R.id.lvInvitacion);
		// Copying into a new ArrayList means removals and tab clears act on this activity's own
		// list, not on the collection the data manager returned.
		this.listIntercambios = new ArrayList<>(this.dataManager.recuperarIntercambiosCazador(this));
		this.adapter = new IntercambiosAdapter(this, this.listIntercambios);
		this.lvIntercambios.setLayoutManager(new CustomLinearLayoutManager(this));
		this.lvIntercambios.setAdapter(this.adapter);
		// At first the shown list holds every exchange, sent and received, and neither tab is
		// selected.
		checkNoData(this.listIntercambios);
		// Obtener los tab de los intercambios enviados y recibidos
		imgRecibida = (ImageView) findViewById(R.id.img_invitaciones_recibidas);
		imgEnviada = (ImageView) findViewById(R.id.img_invitaciones_enviadas);

		// Inicializar los arreglos
		initArrays(listIntercambios);

		// Inicializar clicks listeners
		initClickListeners();
		// Agregar botones flotantes
		floatingButtonMenu();
		//Propiedad Publicidad
		AnuncioUtil.setAnuncio(this.controlador, this, this, null, "intercambios");
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Dismissed only when it exists, is showing and the activity is not finishing.
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
		}
	}
}
