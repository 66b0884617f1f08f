/*
 * Shows the stored announcements that carry at least one of the generic-discount, special-discount
 * or club flags, ordered by how long ago each ended, in a RecyclerView backed by
 * PromocionesAdapter. Four image tabs set the adapter filter's promotion type, and typed search
 * text goes straight to filterList. A placeholder fades in when nothing is left to show.
 * updateAdapter applies one add, delete or modify change to the adapter's filtered list on the UI
 * thread.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.PromocionesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PromocionesActivity extends BaseActivity {

	private Button backBtn;

	private ImageView imgClubDianary;
	private ImageView imgDescuentosEspeciales;
	private ImageView imgDescuentosGenericos;
	private ImageView imgBuscador;

	private LinearLayout lyBuscador;

	private List<AnuncioJSON>   listPromociones;
	private RecyclerView        lvPromociones;
	private PromocionesAdapter  adapter;
	private SearchView          searchView;

	private static final String TAG = "PromocionesActivity";

	/**
	 * Only decides whether the club tab shows the non-member toast; stays false when no profile is
	 * stored.
	 */
	private boolean userClubDianary = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promociones);

		controlador = Controlador.getInstance();

		//buscamos el perfil del usuario para poder consultar si es usuario del club Dianary o no
		dataManager = controlador.getDataManager();
		currentActivity = this;
		perfilCazador = dataManager.recuperarPerfilCazador(this);

		userClubDianary = perfilCazador != null && perfilCazador.isUserClubDianary();

		lvPromociones = findViewById(R.id.lvPromo);

		// filtrarPromociones removes items through this list's iterator, so the returned list must
		// support removal.
		listPromociones = dataManager.recuperarAnuncios(this);

		filtrarPromociones(listPromociones);

		// The sorted copy replaces the filtered list and is never null, so the title and
		// checkNoData below can read its size.
		listPromociones = orderPromocionesPorPesos(listPromociones);

		setTituloSubtituloPantalla();

		adapter = new PromocionesAdapter(this, controlador, this, listPromociones);
		lvPromociones.setLayoutManager(new CustomLinearLayoutManager(this));
		lvPromociones.setAdapter(adapter);

		checkNoData(listPromociones, false, false);

		imgClubDianary = findViewById(R.id.img_club_dianary);
		imgDescuentosEspeciales = findViewById(R.id.img_descuentos_especiales);
		imgDescuentosGenericos = findViewById(R.id.img_descuentos_genericos);
		imgBuscador = findViewById(R.id.img_promociones_buscar);
		lyBuscador = findViewById(R.id.lay_buscador_promociones);

		initClickListeners();

		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				onBackPressed();
			}
		});

		searchView = findViewById(R.id.searchViewPromociones);
		if(searchView != null){
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String s) {
					if(adapter != null){
						adapter.filterList(s);
					}
					return false;
				}
			});

			searchView.setQuery("", false);
		}
	}

	/**
	 * Shows the placeholder when isException is true, or when isHandPos is false and temp is a
	 * non-null empty list; every other case, a null temp included, hides it. For example, an empty
	 * temp with isHandPos true hides it.
	 */
	private void checkNoData(List<AnuncioJSON> temp, boolean isException, boolean isHandPos) {

		ScrollView noData = findViewById(R.id.lvNoDataPromociones);
		if(noData != null){
			if(isException || ((!isHandPos) && (temp != null) && (temp.size() == 0))){
				com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(noData, 0.0F, 0, 1.0F).setDuration(3000L).setListener(null);
			}else{
				noData.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps an item when any of the three flags is set and removes it only when all three are
	 * false; null or empty input is left untouched.
	 */
	private void filtrarPromociones(List<AnuncioJSON> temp) {

		if (temp != null && !temp.isEmpty()){
			Iterator<AnuncioJSON> i = temp.iterator();
			while (i.hasNext()){
				AnuncioJSON dipJSON = i.next();
				if(!dipJSON.isDescuentoGenerico() && !dipJSON.isDescuentoEspecial() &&
						!dipJSON.isClubDianary()){
					i.remove();
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Sorts ascending by a weight of minus the whole days since the end date divided by 5, so
	 * items that ended longest ago come first and those ending furthest ahead come last; no end
	 * date weighs 0. For example, ended exactly 10 days ago gives -2.0, 3 days ago gives -0.6, 10
	 * days ahead gives 2.0.
	 */
	public static ArrayList<AnuncioJSON> orderPromocionesPorPesos(List<AnuncioJSON> promociones){

		ArrayList<AnuncioJSON> list = new ArrayList<>();
		TreeMap<Double, AnuncioJSON> orderPeso = new TreeMap<>();

		Date fechaActual = new Date();
		long difference;
		long diffDays;

		if(promociones != null && !promociones.isEmpty()){
			for(AnuncioJSON promo : promociones){

				double peso = 0;
				if(promo.getFechaHasta() != null){
					difference  = fechaActual.getTime() - promo.getFechaHasta().getTime();
					// Integer division truncates toward zero, so a gap under one day in either
					// direction weighs the same as no end date.
					diffDays    = difference / (1000 * 60 * 60 * 24);
					peso       -= (double)((double)diffDays/(double)5);
				}
				addPromocionByPeso(orderPeso, peso, promo);
			}
		}

		if(!orderPeso.isEmpty()){
			list.addAll(orderPeso.values());
		}

		return list;
	}

	/**
	 * TreeMap keys must be unique, so a taken weight is raised by 1e-11 and retried; equal weights
	 * therefore keep their input order.
	 */
	private static void addPromocionByPeso(TreeMap<Double, AnuncioJSON> orderPeso, double peso, AnuncioJSON promo){
		if(!orderPeso.containsKey(peso)){
			orderPeso.put(peso, promo);
		}else{
			addPromocionByPeso(orderPeso, peso + 0.00000000001, promo);
		}
	}

	private void initClickListeners(){

		// safeClickListener is set by an instance field initialiser, so it already exists when
		// onCreate reaches here.
		imgClubDianary.setOnClickListener(safeClickListener);
		imgDescuentosEspeciales.setOnClickListener(safeClickListener);
		imgDescuentosGenericos.setOnClickListener(safeClickListener);
		imgBuscador.setOnClickListener(safeClickListener);
	}

	/**
	 * Club, special, generic and search tabs pass types 1, 2, 3 and -1 to the adapter's filter,
	 * then call filterList with empty text so the new type applies. Each branch deselects the
	 * other tabs, and only the search tab shows the search layout.
	 */
	public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
		@Override
		public void performClick(View v) {

			if(v.equals(imgClubDianary)){

				if(adapter != null){
					if(adapter.getPromocionesFilter() != null){
						adapter.getPromocionesFilter().setFilterByTipoPromocion(1);
					}
					adapter.filterList("");
				}

				imgDescuentosEspeciales.setSelected(false);
				imgDescuentosGenericos.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgClubDianary.setImageDrawable(getResources().getDrawable(R.drawable.dianary_club));
				imgDescuentosEspeciales.setImageDrawable(getResources().getDrawable(R.drawable.discount_n));
				imgDescuentosGenericos.setImageDrawable(getResources().getDrawable(R.drawable.discount_v));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

				// Non-members still get the club filter; they only see a toast.
				if(!userClubDianary){
					Toasty.info(PromocionesActivity.this, R.string.error_no_club_dianary_toast, Toast.LENGTH_LONG).show();
				}

			}else if(v.equals(imgDescuentosEspeciales)){

				if(adapter != null){
					if(adapter.getPromocionesFilter() != null){
						adapter.getPromocionesFilter().setFilterByTipoPromocion(2);
					}
					adapter.filterList("");
				}

				imgClubDianary.setSelected(false);
				imgDescuentosGenericos.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgClubDianary.setImageDrawable(getResources().getDrawable(R.drawable.dianary_club));
				imgDescuentosEspeciales.setImageDrawable(getResources().getDrawable(R.drawable.discount_n));
				imgDescuentosGenericos.setImageDrawable(getResources().getDrawable(R.drawable.discount_v));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

			}else if(v.equals(imgDescuentosGenericos)){

				if(adapter != null){
					if(adapter.getPromocionesFilter() != null){
						adapter.getPromocionesFilter().setFilterByTipoPromocion(3);
					}
					adapter.filterList("");
				}

				imgClubDianary.setSelected(false);
				imgDescuentosEspeciales.setSelected(false);
				imgBuscador.setSelected(false);
				lyBuscador.setVisibility(View.GONE);

				imgClubDianary.setImageDrawable(getResources().getDrawable(R.drawable.dianary_club));
				imgDescuentosEspeciales.setImageDrawable(getResources().getDrawable(R.drawable.discount_n));
				imgDescuentosGenericos.setImageDrawable(getResources().getDrawable(R.drawable.discount_w));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));

			}else if(v.equals(imgBuscador)){

				if(adapter != null){
					if(adapter.getPromocionesFilter() != null){
						adapter.getPromocionesFilter().setFilterByTipoPromocion(-1);
					}
					adapter.filterList("");
				}

				imgClubDianary.setSelected(false);
				imgDescuentosEspeciales.setSelected(false);
				imgDescuentosGenericos.setSelected(false);
				lyBuscador.setVisibility(View.VISIBLE);

				imgClubDianary.setImageDrawable(getResources().getDrawable(R.drawable.dianary_club));
				imgDescuentosEspeciales.setImageDrawable(getResources().getDrawable(R.drawable.discount_n));
				imgDescuentosGenericos.setImageDrawable(getResources().getDrawable(R.drawable.discount_v));
				imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
			}

			// Set after the branch because each branch only clears the other tabs.
			v.setSelected(true);

			//limpio el buscador solo cuando no hace click en la lupa
			if(!v.equals(imgBuscador) && (searchView != null)){
				searchView.setQuery("", false);
			}
		}
	};

	/**
	 * These static helpers only forward to private methods of the given activity.
	 */
	public static void updateNoData(final PromocionesActivity act, final List<AnuncioJSON> temp, final boolean isHandPos){
		act.checkNoData(temp, false, isHandPos);
	}

	public static void resetSearch(final PromocionesActivity act, final List<AnuncioJSON> temp){

		act.resetSearchView(temp);
	}

	public static void updateTitle(final PromocionesActivity act){

		act.setTituloSubtituloPantalla();
	}

	public static int getPositionById(final PromocionesActivity act, long anuncioId, final List<AnuncioJSON> temp){
		return act.getPositionListByAnuncioId(anuncioId, temp);
	}

	/**
	 * Counts listPromociones, so tab and text filters do not change the number shown.
	 */
	private void setTituloSubtituloPantalla(){
		setTitulo(getString(R.string.title_activity_promociones, listPromociones.size()));
	}

	/**
	 * Gives the adapter temp, or the full list when temp is null, then clears the query with
	 * submit true and drops focus.
	 */
	private void resetSearchView(final List<AnuncioJSON> temp){

		if(adapter != null){
			if(temp != null){
				adapter.setListaFiltrada(temp);
			}else{
				adapter.setListaFiltrada(listPromociones);
			}
		}

		if(searchView != null){
			searchView.setQuery("", true);
			searchView.clearFocus();
		}
	}

	/**
	 * Returns the index of the first item with a matching id, or -1 for null, empty or no match.
	 */
	private int getPositionListByAnuncioId(long anuncioId, final List<AnuncioJSON> temp){

		int pos = -1;
		if((temp != null) && !temp.isEmpty()){
			for(int j=0; j<temp.size(); j++){
				if(temp.get(j).getAnuncioId() == anuncioId){
					pos = j;
					break;
				}
			}
		}

		return pos;
	}

	/**
	 * Runs on the UI thread because adapter notifications and view updates need it. Only the first
	 * true flag of add, delete and modify is handled. A null filtered list becomes a new empty
	 * list that reaches the adapter only through resetSearch.
	 */
	private void updateAdapter(final long anuncioId, final AnuncioJSON anuncio, final boolean isHandAdd, final boolean isHandDelete, final boolean isHandMod){
		runOnUiThread(new Runnable() {
			public void run() {

				if(adapter != null){
					if(adapter.getPromocionesFilter() != null){

						List<AnuncioJSON> temp = adapter.getPromocionesFilter().getPromocionesFiltradas();
						if(temp == null){
							temp = new ArrayList<>();
						}

						if(isHandAdd){

							// isHandPos true makes checkNoData hide the placeholder before the
							// item is added.
							updateNoData(PromocionesActivity.this, listPromociones, true);

							temp.add(anuncio);
							// After the append the new item sits at size - 1: a list of 3 becomes
							// 4 and position 3 is inserted.
							adapter.notifyItemInserted(temp.size() - 1);

							lvPromociones.scrollToPosition(temp.size() - 1);
							resetSearch(PromocionesActivity.this, temp);

							updateTitle(PromocionesActivity.this);

						}else if(isHandDelete){

							// An unknown id returns -1, so nothing is removed, yet placeholder,
							// search and title are still refreshed.
							int i = getPositionById(PromocionesActivity.this, anuncioId, temp);
							if(i > -1){
								temp.remove(i);
								adapter.notifyItemRemoved(i);
							}

							updateNoData(PromocionesActivity.this, temp, false);
							resetSearch(PromocionesActivity.this, temp);

							updateTitle(PromocionesActivity.this);

						}else if(isHandMod){

							// Changes the list only when the id is found, and leaves the title
							// alone since the count is unchanged.
							int i = getPositionById(PromocionesActivity.this, anuncioId, temp);
							if(i > -1){
								temp.set(i, anuncio);
								adapter.notifyItemChanged(i);
								lvPromociones.scrollToPosition(i);
								resetSearch(PromocionesActivity.this, temp);
							}
						}
					}
				}
			}
		});
	}
}
