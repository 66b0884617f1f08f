/*
 * Shows a list of Permiso records in a RecyclerView, drawing each one with one of three card
 * layouts chosen from its tipoPermisoId. The adapter keeps the list it was given and a displayed
 * list, permisosFiltrados, which getItemCount, getItemViewType and onBindViewHolder all read.
 * filterList hands search text to a PermisosFilter built over the original list, and
 * setListaFiltrada swaps the displayed list. For each row, RecyclerView asks getItemViewType for a
 * type, onCreateViewHolder inflates the matching layout into its holder, and onBindViewHolder
 * fills it. Taps on the header or options button open PermisosOpcionesDialog, and the
 * suggested-action links call back into the hosting PermisosActivity.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.PermisosFilter;
import com.weldarel.dianary.Activity.Dialogs.PermisosOpcionesDialog;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adaptador del RecyclerView Permisos
 */
public class PermisosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private final String TAG = "PermisosAdapter";
	/**
	 * Given at construction and used for colours, formatting and dialogs; the action links cast it
	 * to PermisosActivity, so it must be that activity.
	 */
	private Context context;
	/**
	 * List as received; the adapter only stores it and hands it to PermisosFilter in the
	 * constructor, and reads it nowhere else.
	 */
	private ArrayList<Permiso> permisos;
	private PermisosFilter permisosFilter;
	private Controlador controlador;
	/**
	 * Loaded once in the constructor, and its currency abbreviation labels every cost, so a
	 * profile change only shows in a new adapter. It may be null, which the cost code checks
	 * before use.
	 */
	private PerfilCazador perfilCazador;
	/**
	 * List actually displayed, and every position RecyclerView passes in indexes into it. It
	 * starts as the very same object as permisos and is replaced only by setListaFiltrada.
	 */
	private List<Permiso> permisosFiltrados;

	/**
	 * View-type codes. getItemViewType returns these numbers as literals, so changing a constant
	 * without changing those literals sends rows to the wrong holder or to the empty fallback.
	 */
	private static final int LAYOUT_PRECINTO = 0;
	private static final int LAYOUT_ACCION = 1;
	private static final int LAYOUT_ARRENDAMIENTO = 2;

	/**
	 * permisosFiltrados starts as the list passed in, so every permiso is shown until a filtered
	 * list is set. The profile is fetched here through the Controlador singleton and is kept for
	 * all later binds.
	 */
	public PermisosAdapter(Context context, ArrayList<Permiso> permisos)
	{
		this.context = context;
		this.permisos = permisos;
		this.permisosFiltrados = permisos;
		this.permisosFilter = new PermisosFilter(permisos, this);

		//Uso el controlador para recuperar la instancia del administrador de datos
		this.controlador = Controlador.getInstance();
		// Recuperar perfil del sistema
		this.perfilCazador = this.controlador.getDataManager().recuperarPerfilCazador(
			context);
	}

	/**
	 * Static accessor that lets the anonymous click listeners in onBindViewHolder reach the
	 * adapter's context through PermisosAdapter.this.
	 */
	public static Context getContext(PermisosAdapter adapter) {
		return adapter.context;
	}

	/**
	 * Passes the search text to PermisosFilter. The displayed rows change only if a new list
	 * reaches setListaFiltrada, and nothing in this class notifies RecyclerView afterwards.
	 */
	public void filterList(String texto) {
		getPermisosFilter().filter(texto);
	}

	public PermisosFilter getPermisosFilter() {
		return permisosFilter;
	}


	/**
	 * The int i is the view type returned by getItemViewType, not a position. Each layout is
	 * inflated with attachToRoot false because RecyclerView attaches the row itself, and the
	 * holder looks up its views once here.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view;
		if (i == LAYOUT_PRECINTO) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_permiso_activo_precinto, viewGroup, false);
			return new ViewHolderPrecinto(view);
		} else if (i == LAYOUT_ACCION) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_permiso_activo_accion, viewGroup, false);
			return new ViewHolderAccion(view);
		} else if (i == LAYOUT_ARRENDAMIENTO) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_permiso_activo_arrendamiento, viewGroup, false);
			return new ViewHolderArrendamiento(view);
		}
		// Reached only for a view type outside 0, 1 and 2, which getItemViewType produces as -1
		// for unmapped tipoPermisoId values; RecyclerView does not accept a null holder, so an
		// empty row is returned instead.
		return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
	}

	/**
	 * The item is read from holder.getAdapterPosition() rather than from i, and the listeners
	 * capture the Permiso itself, not a position. Every text, colour, visibility and listener is
	 * set again on each bind because a recycled holder otherwise keeps what it showed for the
	 * previous row.
	 */
	@SuppressLint("RecyclerView")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i)
	{
		//Carga la informacion del item dentro de las cajas con sus datos
		Permiso permiso = this.permisosFiltrados.get(holder.getAdapterPosition());
		// Read once and used for the header colours of all three layouts.
		long estadoId = permiso.getEstadoTipoId();

		// Branch for tipoPermisoId 1, 2 and 3. The cast holds because onCreateViewHolder built a
		// ViewHolderAccion for this same view type.
		if(holder.getItemViewType() == LAYOUT_ACCION) {
			ViewHolderAccion viewHolderAccion = (ViewHolderAccion) holder;
			viewHolderAccion.btn_opciones.setVisibility(View.VISIBLE);
			// Cabecera
			TextView txt_titulo = viewHolderAccion.txt_titulo;
			TextView txt_estado = viewHolderAccion.txt_estado;
			LinearLayout lay_cabecera = viewHolderAccion.lay_cabecera;
			// Each state id from 1 to 6 picks its own rounded header background and one colour
			// shared by title and state text. Any other id matches no branch, so the header keeps
			// whatever the layout or the previously bound row left.
			if (estadoId == 1L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_activo_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
			} else if (estadoId == 2L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_disfrutado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
			} else if (estadoId == 3L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_caducado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
			} else if (estadoId == 5L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_finalizado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
			} else if (estadoId == 4L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_reservado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
			} else if (estadoId == 6L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_proxima_caducidad_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
			}
			// A title or state that TextoUtil rejects is shown as "-", so the card never keeps
			// text from a permiso bound earlier to this holder.
			if (!TextoUtil.isTextoValido(permiso.getTipoPermiso())) {
				txt_titulo.setText("-");
			} else {
				txt_titulo.setText(permiso.getTipoPermiso());
			}
			if (!TextoUtil.isTextoValido(permiso.getEstadoTipo())) {
				txt_estado.setText("-");
			} else {
				txt_estado.setText(permiso.getEstadoTipo());
			}

			//Fila detalle 1
			if (!TextoUtil.isTextoValido(permiso.getNombre())) {
				viewHolderAccion.txt_nombre.setText("-");
			} else {
				viewHolderAccion.txt_nombre.setText(permiso.getNombre());
			}

			//Fila detalle 2
			if (!TextoUtil.isTextoValido(permiso.getEmisor())) {
				viewHolderAccion.txt_emisor.setText("-");
			} else {
				viewHolderAccion.txt_emisor.setText(permiso.getEmisor());
			}

			//Fila detalle 3
			if (!TextoUtil.isTextoValido(permiso.getObservaciones())) {
				viewHolderAccion.txt_limitaciones.setText("-");
			} else {
				viewHolderAccion.txt_limitaciones.setText(permiso.getObservaciones());
			}

			//Fila detalle 4
			if (!TextoUtil.isTextoValido(permiso.getCotoNombre())) {
				// Without a usable coto name the whole coto row is removed with GONE rather than
				// shown with "-". The VISIBLE in the else restores it for a recycled holder that
				// had hidden it.
				viewHolderAccion.lay_coto.setVisibility(View.GONE);
			} else {
				viewHolderAccion.lay_coto.setVisibility(View.VISIBLE);
				if (!TextoUtil.isTextoValido(permiso.getCotoNombre())) {
					viewHolderAccion.txt_coto.setText("-");
				} else {
					viewHolderAccion.txt_coto.setText(permiso.getCotoNombre());
				}
			}

			//Caza mayor
			if (permiso.isCazaMayor()) {
				// Caza mayor and caza menor are independent flags, each drawn as a yes or no check
				// icon.
				viewHolderAccion.img_caza_mayor.setImageResource(R.drawable.check_yes);
			} else {
				viewHolderAccion.img_caza_mayor.setImageResource(R.drawable.check_no);
			}

			//Caza menor
			if (permiso.isCazaMenor()) {
				viewHolderAccion.img_caza_menor.setImageResource(R.drawable.check_yes);
			} else {
				viewHolderAccion.img_caza_menor.setImageResource(R.drawable.check_no);
			}

			//Costes
			if (permiso.getImporte() != 0f) {
				if (
					this.perfilCazador != null && this.perfilCazador.getMonedaAbreviatura() != null && !this.perfilCazador.getMonedaAbreviatura().isEmpty()) {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						this.perfilCazador.getMonedaAbreviatura()
					);
					viewHolderAccion.txt_costes.setText(importe);
				} else {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						"€"
					);
					viewHolderAccion.txt_costes.setText(importe);
				}
			} else {
				viewHolderAccion.txt_costes.setText("-");
			}

			//Modalidades
			if (!TextoUtil.isTextoValido(permiso.getModalidades())) {
				viewHolderAccion.txt_modalidades.setText("-");
			} else {
				viewHolderAccion.txt_modalidades.setText(permiso.getModalidades());
			}

			//Validez
			Date fechaDesde = permiso.getFechaDesde();
			TextView txt_fecha = viewHolderAccion.txt_validez;
			// The range is shown only when both dates exist. The colour compares the end date with
			// the moment of binding: an end after now is green, and an end equal to or before now
			// is red, so a permiso ending yesterday reads red. The colour is not refreshed until
			// the row is bound again.
			if (fechaDesde != null && permiso.getFechaHasta() != null) {
				txt_fecha.setText(GlobalCustomUtil.getDateFormat(context, permiso.getFechaDesde()) + " " + "/" + " " + GlobalCustomUtil.getDateFormat(context, permiso.getFechaHasta()));
				if (permiso.getFechaHasta().after(new Date())) {
					txt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
				} else {
					txt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
				}
			} else {
				// Missing dates show "-" and reset the colour to a platform grey, so a red or
				// green from a recycled row does not remain.
				txt_fecha.setText("-");
				txt_fecha.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
			}

			// The header and the options button both open the same PermisosOpcionesDialog for this
			// permiso. Each listener captures permiso, which is why they are replaced on every
			// bind.
			lay_cabecera.setOnClickListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			});

			CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			};
			viewHolderAccion.btn_opciones.setOnClickListener(customSafeClickListener);

			// Opens the past hunts for this permiso by casting the context to PermisosActivity;
			// with any other context the tap throws ClassCastException.
			CustomSafeClickListener openPermiso = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					((PermisosActivity)getContext(PermisosAdapter.this))
						.openCaceriasPasadas(
							getContext(PermisosAdapter.this),
							permiso
						);
				}
			};
			viewHolderAccion.txt_accion_sugerida.setOnClickListener(openPermiso);
		}
		else if(holder.getItemViewType() == LAYOUT_PRECINTO) {
			ViewHolderPrecinto viewHolderPrecinto = (ViewHolderPrecinto) holder;
			viewHolderPrecinto.btn_opciones.setVisibility(View.VISIBLE);
			// Cabecera
			TextView txt_titulo = viewHolderPrecinto.txt_titulo;
			TextView txt_estado = viewHolderPrecinto.txt_estado;
			LinearLayout lay_cabecera = viewHolderPrecinto.lay_cabecera;
			if (estadoId == 1L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_activo_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
			} else if (estadoId == 2L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_disfrutado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
			} else if (estadoId == 3L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_caducado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
			} else if (estadoId == 5L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_finalizado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
			} else if (estadoId == 4L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_reservado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
			} else if (estadoId == 6L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_proxima_caducidad_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
			}
			if (!TextoUtil.isTextoValido(permiso.getTipoPermiso())) {
				txt_titulo.setText("-");
			} else {
				txt_titulo.setText(permiso.getTipoPermiso());
			}
			if (!TextoUtil.isTextoValido(permiso.getEstadoTipo())) {
				txt_estado.setText("-");
			} else {
				txt_estado.setText(permiso.getEstadoTipo());
			}

			//Fila detalle 1
			String cantidad = permiso.getCantidadRestante() + "/" + permiso.getCantidadInicial();
			viewHolderPrecinto.txt_cantidad.setText(cantidad);

			//Fila detalle 2
			if (!TextoUtil.isTextoValido(permiso.getTipoTrofeo())) {
				viewHolderPrecinto.txt_tipo_trofeo.setText("-");
			} else {
				viewHolderPrecinto.txt_tipo_trofeo.setText(permiso.getTipoTrofeo());
			}

			//Fila detalle 3
			if (!TextoUtil.isTextoValido(permiso.getSubespecieCinegetica())) {
				viewHolderPrecinto.txt_subespecie.setText("-");
			} else {
				viewHolderPrecinto.txt_subespecie.setText(permiso.getSubespecieCinegetica());
			}

			//Fila detalle 4
			if (!TextoUtil.isTextoValido(permiso.getEmisor())) {
				viewHolderPrecinto.txt_emisor.setText("-");
			} else {
				viewHolderPrecinto.txt_emisor.setText(permiso.getEmisor());
			}

			//Fila detalle 5
			if (!TextoUtil.isTextoValido(permiso.getObservaciones())) {
				viewHolderPrecinto.txt_limitaciones.setText("-");
			} else {
				viewHolderPrecinto.txt_limitaciones.setText(permiso.getObservaciones());
			}

			//Fila detalle 6
			if (!TextoUtil.isTextoValido(permiso.getCotoNombre())) {
				viewHolderPrecinto.lay_coto.setVisibility(View.GONE);
			} else {
				viewHolderPrecinto.lay_coto.setVisibility(View.VISIBLE);
				if (!TextoUtil.isTextoValido(permiso.getCotoNombre())) {
					viewHolderPrecinto.txt_coto.setText("-");
				} else {
					viewHolderPrecinto.txt_coto.setText(permiso.getCotoNombre());
				}
			}

			//Macho / hembra
			if (permiso.isMacho()) {
				viewHolderPrecinto.img_macho.setImageResource(R.drawable.macho);
				viewHolderPrecinto.txt_macho.setText(R.string.cell_permiso_activo_precinto_macho);
			} else {
				viewHolderPrecinto.img_macho.setImageResource(R.drawable.hembra);
				viewHolderPrecinto.txt_macho.setText(R.string.cell_permiso_activo_precinto_hembra);
			}

			//Costes
			if (permiso.getImporte() != 0f) {
				if (
					this.perfilCazador != null && this.perfilCazador.getMonedaAbreviatura() != null && !this.perfilCazador.getMonedaAbreviatura().isEmpty()) {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						this.perfilCazador.getMonedaAbreviatura()
					);
					viewHolderPrecinto.txt_costes.setText(importe);
				} else {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						"€"
					);
					viewHolderPrecinto.txt_costes.setText(importe);
				}
			} else {
				viewHolderPrecinto.txt_costes.setText("-");
			}

			//Modalidades
			if (!TextoUtil.isTextoValido(permiso.getModalidades())) {
				viewHolderPrecinto.txt_modalidades.setText("-");
			} else {
				viewHolderPrecinto.txt_modalidades.setText(permiso.getModalidades());
			}

			//Validez
			Date pfechaDesde = permiso.getFechaDesde();
			TextView ptxt_fecha = viewHolderPrecinto.txt_validez;
			if (pfechaDesde != null && permiso.getFechaHasta() != null) {
				ptxt_fecha.setText(GlobalCustomUtil.getDateFormat(context, permiso.getFechaDesde()) + " " + "/" + " " + GlobalCustomUtil.getDateFormat(context, permiso.getFechaHasta()));
				if (permiso.getFechaHasta().after(new Date())) {
					ptxt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
				} else {
					ptxt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
				}
			} else {
				ptxt_fecha.setText("-");
				ptxt_fecha.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
			}

			lay_cabecera.setOnClickListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			});

			CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			};
			viewHolderPrecinto.btn_opciones.setOnClickListener(customSafeClickListener);

			CustomSafeClickListener openPermiso = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					((PermisosActivity)getContext(PermisosAdapter.this))
						.openCaceriasPasadas(
							getContext(PermisosAdapter.this),
							permiso
						);
				}
			};
			viewHolderPrecinto.txt_accion_sugerida.setOnClickListener(openPermiso);

		}
		else if(holder.getItemViewType() == LAYOUT_ARRENDAMIENTO) {
			// Branch for tipoPermisoId 7. Unlike the other two layouts it has no coto row to hide,
			// since coto and localidad always show, with "-" when empty. It also adds a second
			// suggested action for renewal.
			ViewHolderArrendamiento viewHolderArrendamiento = (ViewHolderArrendamiento) holder;
			viewHolderArrendamiento.btn_opciones.setVisibility(View.VISIBLE);
			// Cabecera
			TextView txt_titulo = viewHolderArrendamiento.txt_titulo;
			TextView txt_estado = viewHolderArrendamiento.txt_estado;
			LinearLayout lay_cabecera = viewHolderArrendamiento.lay_cabecera;
			if (estadoId == 1L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_activo_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
			} else if (estadoId == 2L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_disfrutado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
			} else if (estadoId == 3L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_caducado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
			} else if (estadoId == 5L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_finalizado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_finalizado_texto));
			} else if (estadoId == 4L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_reservado_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
			} else if (estadoId == 6L) {
				lay_cabecera.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_proxima_caducidad_parcial);
				txt_titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
				txt_estado.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
			}
			if (!TextoUtil.isTextoValido(permiso.getTipoPermiso())) {
				txt_titulo.setText("-");
			} else {
				txt_titulo.setText(permiso.getTipoPermiso());
			}
			if (!TextoUtil.isTextoValido(permiso.getEstadoTipo())) {
				txt_estado.setText("-");
			} else {
				txt_estado.setText(permiso.getEstadoTipo());
			}

			//Fila detalle
			if (!TextoUtil.isTextoValido(permiso.getCotoNombre())) {
				viewHolderArrendamiento.txt_coto.setText("-");
			} else {
				viewHolderArrendamiento.txt_coto.setText(permiso.getCotoNombre());
			}

			//Fila detalle 2
			if (!TextoUtil.isTextoValido(permiso.getLocalidadNombre())) {
				viewHolderArrendamiento.txt_localidad.setText("-");
			} else {
				viewHolderArrendamiento.txt_localidad.setText(permiso.getLocalidadNombre());
			}

			//Fila detalle 4
			if (!TextoUtil.isTextoValido(permiso.getObservaciones())) {
				viewHolderArrendamiento.txt_limitaciones.setText("-");
			} else {
				viewHolderArrendamiento.txt_limitaciones.setText(permiso.getObservaciones());
			}

			//Caza mayor
			if (permiso.isCazaMayor()) {
				viewHolderArrendamiento.img_caza_mayor.setImageResource(R.drawable.check_yes);
			} else {
				viewHolderArrendamiento.img_caza_mayor.setImageResource(R.drawable.check_no);
			}

			//Caza menor
			if (permiso.isCazaMenor()) {
				viewHolderArrendamiento.img_caza_menor.setImageResource(R.drawable.check_yes);
			} else {
				viewHolderArrendamiento.img_caza_menor.setImageResource(R.drawable.check_no);
			}

			//Costes
			if (permiso.getImporte() != 0f) {
				if (
					this.perfilCazador != null && this.perfilCazador.getMonedaAbreviatura() != null && !this.perfilCazador.getMonedaAbreviatura().isEmpty()) {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						this.perfilCazador.getMonedaAbreviatura()
					);
					viewHolderArrendamiento.txt_costes.setText(importe);
				} else {
					String importe = GlobalCustomUtil.getNumberFormatWithAbreviatura(
						context,
						2,
						permiso.getImporte(),
						"€"
					);
					viewHolderArrendamiento.txt_costes.setText(importe);
				}
			} else {
				viewHolderArrendamiento.txt_costes.setText("-");
			}

			//Modalidades
			if (!TextoUtil.isTextoValido(permiso.getModalidades())) {
				viewHolderArrendamiento.txt_modalidades.setText("-");
			} else {
				viewHolderArrendamiento.txt_modalidades.setText(permiso.getModalidades());
			}

			//Validez
			Date fechaDesde = permiso.getFechaDesde();
			TextView txt_fecha = viewHolderArrendamiento.txt_validez;
			if (fechaDesde != null && permiso.getFechaHasta() != null) {
				txt_fecha.setText(GlobalCustomUtil.getDateFormat(context, permiso.getFechaDesde()) + " " + "/" + " " + GlobalCustomUtil.getDateFormat(context, permiso.getFechaHasta()));
				if (permiso.getFechaHasta().after(new Date())) {
					txt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
				} else {
					txt_fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
				}
			} else {
				txt_fecha.setText("-");
				txt_fecha.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
			}

			lay_cabecera.setOnClickListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			});

			CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					PermisosOpcionesDialog filtrosDialog = new PermisosOpcionesDialog(permiso, getContext(PermisosAdapter.this));
					filtrosDialog.show();
				}
			};
			viewHolderArrendamiento.btn_opciones.setOnClickListener(customSafeClickListener);

			CustomSafeClickListener openPermiso = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					((PermisosActivity)getContext(PermisosAdapter.this))
						.openCaceriasPasadas(
							getContext(PermisosAdapter.this),
							permiso
						);
				}
			};
			// Both arrendamiento actions call into PermisosActivity, so the same rule applies: the
			// context must be that activity.
			viewHolderArrendamiento.txt_accion_sugerida.setOnClickListener(openPermiso);

			// Renovar solo si no esta renovado y esta finalizado, caducado o proximo a caducar
			if (
				(
					!permiso.isRenovado() &&
					(
						permiso.getEstadoTipoId() == 5L ||
						permiso.getEstadoTipoId() == 3L ||
						permiso.getEstadoTipoId() == 6L
					)
				)
			) {
				// The renewal listener is set only in this branch. For example, a non-renewed
				// permiso in state 3 shows the link, while the same permiso with isRenovado true,
				// or in state 1, falls to the else.
				CustomSafeClickListener renovarArrendamiento = new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					((PermisosActivity)getContext(PermisosAdapter.this))
						.openRenovarArrendamiento(
							getContext(PermisosAdapter.this),
							permiso
						);
				}
			};
			viewHolderArrendamiento.txt_accion_sugerida2.setOnClickListener(renovarArrendamiento);
			viewHolderArrendamiento.txt_accion_sugerida2.setVisibility(View.VISIBLE);
			viewHolderArrendamiento.separator_accion_sugerida.setVisibility(View.VISIBLE);
			} else {
				// Both the link and its separator must be hidden when the holder is recycled,
				// because a holder that last showed a renewable permiso would otherwise keep the
				// link visible. Its old listener stays attached, but a GONE view cannot be tapped.
				viewHolderArrendamiento.txt_accion_sugerida2.setVisibility(View.GONE);
				viewHolderArrendamiento.separator_accion_sugerida.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Counts the displayed list, not the original one, so filtering changes the row count.
	 */
	@Override
	public int getItemCount() {
		return this.permisosFiltrados.size();
	}

	/**
	 * The id is the row position, so it names a slot rather than a permiso and changes whenever
	 * the filtered list shrinks or reorders.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type mapping: tipoPermisoId 1, 2 or 3 gives LAYOUT_ACCION (1), 4 or 5 gives
		// LAYOUT_PRECINTO (0), 7 gives LAYOUT_ARRENDAMIENTO (2). Any other id, 6 included, returns
		// -1, which onCreateViewHolder answers with an empty row, so a new tipoPermisoId needs a branch
		// here and a layout there.
		int type = (int) this.permisosFiltrados.get(position).getTipoPermisoId();
		if ((type == 2) ||
			(type == 1) ||
			(type == 3)
		) {
			return 1;
		}
		else if ((type == 5) ||
			(type == 4)
		) {
			 return 0;
		}
		else if (type == 7) {
			return 2;
		}
		return -1;
	}

	// Cachea las vistas para al scrollear no tenga que ir cada vez a buscarlas
	public class ViewHolderPrecinto extends RecyclerView.ViewHolder {
		/**
		 * Views of cell_permiso_activo_precinto, looked up once per inflated row so that binding
		 * only sets values.
		 */
		public final TextView txt_titulo;
		public final TextView txt_estado;
		public final LinearLayout lay_cabecera;
		public final TextView txt_cantidad;
		public final TextView txt_tipo_trofeo;
		public final TextView txt_subespecie;
		public final TextView txt_coto;
		public final TextView txt_emisor;
		public final TextView txt_limitaciones;
		public final ImageView img_macho;
		public final TextView txt_macho;
		public final TextView txt_costes;
		public final TextView txt_modalidades;
		public final TextView txt_validez;
		public final LinearLayout lay_coto;
		public final ImageView btn_opciones;
		public final TextView txt_accion_sugerida;

		public ViewHolderPrecinto(@NonNull View itemView)
		{
			super(itemView);

			// lay_cabecera, btn_opciones, txt_accion_sugerida and the limitaciones, costes,
			// modalidades and validez ids are used by all three holders, so each layout must
			// define them. A missing id leaves the field null, and the bind then fails on it.
			this.lay_cabecera = (LinearLayout) itemView.findViewById(R.id.lay_cabecera);
			this.txt_titulo = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_titulo);
			this.txt_estado = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_estado);
			this.txt_cantidad = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_cantidad);
			this.txt_tipo_trofeo = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_tipo_trofeo);
			this.txt_subespecie = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_subespecie);
			this.txt_coto = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_coto);
			this.txt_emisor = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_emisor);
			this.txt_limitaciones = (TextView) itemView.findViewById(R.id.txt_permiso_activo_limitaciones);
			this.txt_costes = (TextView) itemView.findViewById(R.id.txt_permiso_activo_costes);
			this.txt_modalidades = (TextView) itemView.findViewById(R.id.txt_permiso_activo_modalidades);
			this.txt_validez = (TextView) itemView.findViewById(R.id.txt_permiso_activo_validez);
			this.img_macho = (ImageView) itemView.findViewById(R.id.img_permiso_activo_precinto_macho);
			this.txt_macho = (TextView) itemView.findViewById(R.id.txt_permiso_activo_precinto_macho);
			this.lay_coto = (LinearLayout) itemView.findViewById(R.id.lay_permiso_activo_precinto_coto);
			this.btn_opciones = (ImageView) itemView.findViewById(R.id.btn_opciones);
			this.txt_accion_sugerida = (TextView) itemView.findViewById(R.id.txt_accion_sugerida);
		}
	}

	/**
	 * Holds the views of cell_permiso_activo_accion. Its coto row is a LinearLayout so that the
	 * whole row can be hidden when the permiso has no coto name.
	 */
	public class ViewHolderAccion extends RecyclerView.ViewHolder {
		public final TextView txt_titulo;
		public final TextView txt_estado;
		public final LinearLayout lay_cabecera;
		public final TextView txt_nombre;
		public final TextView txt_coto;
		public final TextView txt_emisor;
		public final ImageView img_caza_mayor;
		public final TextView txt_limitaciones;
		public final ImageView img_caza_menor;
		public final LinearLayout lay_coto;
		public final TextView txt_costes;
		public final TextView txt_modalidades;
		public final TextView txt_validez;
		public final ImageView btn_opciones;
		public final TextView txt_accion_sugerida;

		public ViewHolderAccion(@NonNull View itemView)
		{
			super(itemView);

			this.lay_cabecera = (LinearLayout) itemView.findViewById(R.id.lay_cabecera);
			this.txt_titulo = (TextView) itemView.findViewById(R.id.txt_permiso_activo_accion_titulo);
			this.txt_estado = (TextView) itemView.findViewById(R.id.txt_permiso_activo_accion_estado);
			this.txt_nombre = (TextView) itemView.findViewById(R.id.txt_permiso_activo_accion_nombre);
			this.img_caza_mayor = (ImageView) itemView.findViewById(R.id.img_permiso_activo_accion_caza_mayor);
			this.img_caza_menor = (ImageView) itemView.findViewById(R.id.img_permiso_activo_accion_caza_menor);
			this.txt_limitaciones = (TextView) itemView.findViewById(R.id.txt_permiso_activo_limitaciones);
			this.txt_coto = (TextView) itemView.findViewById(R.id.txt_permiso_activo_accion_coto);
			this.txt_emisor = (TextView) itemView.findViewById(R.id.txt_permiso_activo_accion_emisor);
			this.txt_costes = (TextView) itemView.findViewById(R.id.txt_permiso_activo_costes);
			this.txt_modalidades = (TextView) itemView.findViewById(R.id.txt_permiso_activo_modalidades);
			this.txt_validez = (TextView) itemView.findViewById(R.id.txt_permiso_activo_validez);
			this.lay_coto = (LinearLayout) itemView.findViewById(R.id.lay_permiso_activo_accion_coto);
			this.btn_opciones = (ImageView) itemView.findViewById(R.id.btn_opciones);
			this.txt_accion_sugerida = (TextView) itemView.findViewById(R.id.txt_accion_sugerida);
		}
	}

	/**
	 * Unlike the other two holders this one is static, so it keeps no reference to the adapter.
	 * Its extra txt_accion_sugerida2 and separator_accion_sugerida carry the renewal action.
	 */
	public static class ViewHolderArrendamiento extends RecyclerView.ViewHolder {
		public final TextView txt_titulo;
		public final TextView txt_estado;
		public final LinearLayout lay_cabecera;
		public final TextView txt_coto;
		public final TextView txt_limitaciones;
		public final TextView txt_localidad;
		public final ImageView img_caza_mayor;
		public final ImageView img_caza_menor;
		public final TextView txt_costes;
		public final TextView txt_modalidades;
		public final TextView txt_validez;
		public final TextView txt_accion_sugerida;
		public final TextView txt_accion_sugerida2;
		public final ImageView btn_opciones;
		public final View separator_accion_sugerida;

		public ViewHolderArrendamiento(@NonNull View itemView)
		{
			super(itemView);

			this.lay_cabecera = (LinearLayout) itemView.findViewById(R.id.lay_cabecera);
			this.txt_titulo = (TextView) itemView.findViewById(R.id.txt_permiso_activo_arrendamiento_titulo);
			this.txt_estado = (TextView) itemView.findViewById(R.id.txt_permiso_activo_arrendamiento_estado);
			this.txt_coto = (TextView) itemView.findViewById(R.id.txt_permiso_activo_arrendamiento_coto);
			this.txt_localidad = (TextView) itemView.findViewById(R.id.txt_permiso_activo_arrendamiento_localidad);
			this.img_caza_mayor = (ImageView) itemView.findViewById(R.id.img_permiso_activo_arrendamiento_caza_mayor);
			this.img_caza_menor = (ImageView) itemView.findViewById(R.id.img_permiso_activo_arrendamiento_caza_menor);
			this.txt_limitaciones = (TextView) itemView.findViewById(R.id.txt_permiso_activo_limitaciones);
			this.txt_costes = (TextView) itemView.findViewById(R.id.txt_permiso_activo_costes);
			this.txt_modalidades = (TextView) itemView.findViewById(R.id.txt_permiso_activo_modalidades);
			this.txt_validez = (TextView) itemView.findViewById(R.id.txt_permiso_activo_validez);
			this.btn_opciones = (ImageView) itemView.findViewById(R.id.btn_opciones);
			this.txt_accion_sugerida = (TextView) itemView.findViewById(R.id.txt_accion_sugerida);
			this.txt_accion_sugerida2 = (TextView) itemView.findViewById(R.id.txt_accion_sugerida2);
			// Looked up as a plain View, since only its visibility is ever changed.
			this.separator_accion_sugerida = itemView.findViewById(R.id.separator_accion_sugerida);
		}
	}

	/**
	 * Replaces the displayed list by reference, so later changes to the passed list show up on the
	 * next bind. It does not notify RecyclerView, so the caller has to call a notify method
	 * afterwards or the row count and contents fall out of step.
	 */
	public void setListaFiltrada(List<Permiso> lista) {
		this.permisosFiltrados = lista;
	}

}
