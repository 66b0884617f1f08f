/*
 * Shows the hunter's yearly memory books in a two-column grid, built from a list passed in the
 * launching intent. On creation the list is sorted with MemoriasComparator and entries with year 0
 * are dropped. Pending entries are also dropped, after handing their counts to the listed entries
 * of the same year. The rebuilt list feeds both the title count and the adapter.
 * populateEstadoMemorias turns the list into purchased and available counters on each resume and
 * after a purchase, and a purchase result is matched by year, updates that entry in place and
 * redraws its row.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MemoriasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MemoriasActivity extends BaseActivity {

	private static String TAG = "MemoriasActivity";

	/**
	 * Intent extra keys that onActivityResult reads back from a successful purchase result.
	 */
	public static final String MEMORIA_YEAR = "memoriaYear";
	public static final String MEMORIA_PRECIO = "memoriaPrecio";
	public static final String MEMORIA_ACABADO_DELUXE = "memoriaAcabadoDeluxe";
	
	/**
	 * Request code for the purchase screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	public static final int ACTIVITY_COMPRAR = 1;
	
	private ArrayList<Memoria> listMemorias;
	private PerfilCazador perfilCazador;
	private MemoriasAdapter adapter;
	private Button backBtn;
	private TextView txtDisponibles;
	private TextView txtCompradas;
	private RecyclerView lvMemorias;
	private FloatingActionMenu actionMenu;
	private DataManager dataManager;

	/**
	 * Fades the empty-state image in over 3 seconds when finish is set, or when the list is
	 * non-null, empty and init is false; in every other case, including a null list, the image is
	 * hidden. Nothing happens if the layout lacks the view.
	 */
	private void checkNoData(List<Memoria> memorias, boolean finish, boolean init) {
		final ImageView noVideos = (ImageView) findViewById(R.id.lvImageMemoria);
		if (noVideos != null) {
			if (finish || (memorias != null && memorias.size() == 0 && !init)) {
				noVideos.setAlpha(0.0f);
				noVideos.setVisibility(View.VISIBLE);
				noVideos.animate().alpha(1).setDuration(3000).setListener(null);
			} else {
				noVideos.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Linear scan returning the index of the first entry whose getMemoriaCazadorId equals
	 * memoriaId, or -1 for a null, empty or unmatched list.
	 */
	private int getPositionByMemoriaId(long memoriaId, List<Memoria> memorias) {
		if (memorias != null && !memorias.isEmpty()) {
			for (int x = 0; x < memorias.size(); x++) {
				Memoria memoria = memorias.get(x);
				if (memoria.getMemoriaCazadorId() == memoriaId) {
					return x;
				}
			}
		}

		return -1;
	}

	/**
	 * Same scan keyed on year; because the list is sorted newest year first, this returns the
	 * first listed entry of that year.
	 */
	private int getPositionByYear(int year, List<Memoria> memorias) {
		if (memorias != null && !memorias.isEmpty()) {
			for (int x = 0; x < memorias.size(); x++) {
				Memoria memoria = memorias.get(x);
				if (memoria.getYear() == year) {
					return x;
				}
			}
		}

		return -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful purchase changes data; an OK result carrying year 0, or no year extra
		// at all, closes the screen instead.
		if (requestCode == ACTIVITY_COMPRAR && resultCode == RESULT_OK) {

			int year = data.getIntExtra(MEMORIA_YEAR, 0);
			boolean acabadoDeluxe = data.getBooleanExtra(MEMORIA_ACABADO_DELUXE, false);
			float precio = data.getFloatExtra(MEMORIA_PRECIO, 0);
			
			if (year != 0) {
				// Example: a purchase for 2022 where the 2022 entry sits at index 3 marks index 3
				// as bought; a year not in the list leaves everything unchanged.
				int position = getPositionByYear(year, listMemorias);
				if (position > -1) {
					Memoria memoria = listMemorias.get(position);
					if (memoria != null) {
						memoria.setFechaCompra(new Date());
						memoria.setAdquirida(true);
						if (acabadoDeluxe) {
							memoria.setAcabado(getString(R.string.memorias_acabado_deluxe));
						} else {
							memoria.setAcabado(getString(R.string.memorias_acabado_normal));
						}
						memoria.setEstado(getString(R.string.memorias_estado_pedida_pagada));
						memoria.setImportePagado(precio);
						memoria.setMoneda("\u20ac");
						listMemorias.set(position, memoria);
						// Counters are refreshed before the row is redrawn so both reflect the new
						// adquirida flag.
						populateEstadoMemorias();
						// Redrawn by position, since rows whose id is 0 or repeated share an id.
						adapter.notifyItemChanged(position);
						lvMemorias.scrollToPosition(position);
					}
				}
			} else {
				finish();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_memorias);

		listMemorias = (ArrayList<Memoria>) getIntent().getSerializableExtra("servicio_memorias");

		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();

		instance = this;
		perfilCazador = dataManager.recuperarPerfilCazador(this);

		lvMemorias = (RecyclerView) findViewById(R.id.lvMemorias);

		// The comparator puts later years first and, within a year, unpurchased entries before
		// purchased ones; as it never returns 0, no entry is merged away as a duplicate.
		Set<Memoria> memoriasAux = new TreeSet<Memoria>(new MemoriasComparator());
		memoriasAux.addAll(listMemorias);

		// The same list object is refilled from the sorted set, so the title and the adapter
		// created below see only the filtered entries.
		listMemorias.clear();

		if (!memoriasAux.isEmpty()) {

			// Counts of the latest pending entry; cacheYear 0 matches no listed entry because
			// year-0 entries are skipped first.
			int cacheYear = 0;
			int cacheNumeroCacerias = 0;
			int cacheNumeroTrofeos = 0;
			int cacheNumeroRetos = 0;

			for (Memoria memoria : memoriasAux) {

				if (memoria.getYear() == 0) {
					continue;
				}

				// Pending entries are not listed; their counts pass to the following entries of the same year
				if (!memoria.isAdquirida() && memoria.getMemoriaCazadorId() != 0) {
					cacheYear = memoria.getYear();
					cacheNumeroCacerias = memoria.getNumeroCacerias();
					cacheNumeroTrofeos = memoria.getNumeroTrofeos();
					cacheNumeroRetos = memoria.getNumeroRetos();
					continue;
				} else {
					// Example: a pending 2022 entry with 5 cacerías sorts before the purchased
					// 2022 entry, so the purchased one shows 5. An entry of another year keeps its
					// own counts.
					if (memoria.getYear() == cacheYear) {
						memoria.setNumeroCacerias(cacheNumeroCacerias);
						memoria.setNumeroTrofeos(cacheNumeroTrofeos);
						memoria.setNumeroRetos(cacheNumeroRetos);
					}
				}

				listMemorias.add(memoria);
			}
		}

		// The title count uses the size after filtering, since it runs after the list is rebuilt.
		setTituloSubtituloPantalla();

		final int orientation = GridLayoutManager.VERTICAL;
		CustomGridLayoutManager glm = new CustomGridLayoutManager(this, 2, orientation, false);
		lvMemorias.setLayoutManager(glm);

		adapter = new MemoriasAdapter(this, listMemorias);
		lvMemorias.setAdapter(adapter);

		txtDisponibles = (TextView) findViewById(R.id.txt_memorias_disponible);
		txtCompradas = (TextView) findViewById(R.id.txt_memorias_comprada);

		checkNoData(listMemorias, false, false);

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new MemoriasBackClickListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Runs after onCreate, which has already bound the two counter views this method writes
		// to.
		populateEstadoMemorias();
	}

	private void populateEstadoMemorias() {

		// Every listed entry counts once, as purchased when isAdquirida is true and as available
		// otherwise; a null or empty list shows 0 and 0.
		int countComprada = 0;
		int countDisponible = 0;

		if (listMemorias != null && !listMemorias.isEmpty()) {
			for (Memoria memoria : listMemorias) {
				if (memoria.isAdquirida()) {
					countComprada++;
				} else {
					countDisponible++;
				}
			}
		}

		txtDisponibles.setText(String.valueOf(countDisponible));
		txtCompradas.setText(String.valueOf(countComprada));
	}

	private void setTituloSubtituloPantalla() {
		// The memorias_title string receives the current list size as its format argument.
		final String titulo = getString(R.string.memorias_title, listMemorias.size());

		setTituloPantalla(titulo);
	}

	/**
	 * Posts to the UI thread and acts on the first set flag in the order add, remove, modify. add
	 * assumes the entry was appended at the end of listMemorias; remove and modify locate the row
	 * by memoriaId in the current list and skip the adapter notification when it is not found.
	 */
	private void updateAdapter(final long memoriaId, final Memoria inputMemoria, final boolean add,
			final boolean remove, final boolean modify) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (add) {
					// With init true and finish false the empty-state image is hidden, since the
					// list has just gained an entry.
					checkNoData(listMemorias, false, true);
					adapter.notifyItemInserted(listMemorias.size() - 1);
					lvMemorias.scrollToPosition(listMemorias.size() - 1);
					setTituloSubtituloPantalla();
				} else if (remove) {
					int positionRemove = getPositionByMemoriaId(memoriaId, listMemorias);
					if (positionRemove > -1) {
						adapter.notifyItemRemoved(positionRemove);
					}
					checkNoData(listMemorias, false, false);
					setTituloSubtituloPantalla();
				} else if (modify) {
					int positionModify = getPositionByMemoriaId(memoriaId, listMemorias);
					if (positionModify > -1) {
						adapter.notifyItemChanged(positionModify);
						lvMemorias.scrollToPosition(positionModify);
					}
				}
			}
		});
	}
}
