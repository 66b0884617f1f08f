/*
 * Lists past hunts (CaceriaPasada) as cards showing type, date, place, status, role and start and
 * end times, with a header whose colours depend on the status id. Below each card, up to two
 * suggested actions appear, and only while the shared Controlador reports no event, linde or area
 * as started. A hunt whose data must be completed offers a server fetch of its detail. That fetch
 * stores any small-game claim results locally and then opens EditCaceriaPasadaActivity. Other
 * hunts offer "more info" and, if they have a route or markers, a second action; both are routed
 * through the hosting CaceriasPasadasActivity. Tapping the header or the options button opens an
 * options dialog for the hunt. Filtering is delegated to a CaceriasPasadasFilter that swaps the
 * displayed list through setListaFiltrada.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.CaceriasPasadasFilter;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.Dialogs.CaceriaPasadaOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaceriasPasadasAdapter extends RecyclerView.Adapter<CaceriasPasadasAdapter.ViewHolder> {
    public static final int PERMISSIONS_CACERIA_PASADA = 0xED;
    private static final String TAG = CaceriasPasadasAdapter.class.getSimpleName();
    /**
     * Rows are drawn from this list. It starts as the same object as caceriasPasadas and changes
     * only through setListaFiltrada.
     */
    private List<CaceriaPasada> caceriasPasadaFiltradas;
    private ArrayList<CaceriaPasada> caceriasPasadas;
    private CaceriasPasadasFilter caceriasPasadasFilter;
    private Context context;
    /**
     * Singleton queried during binding for whether an event, linde or area is running. Its answer
     * decides which suggested actions are shown, and it also issues the detail request.
     */
    private Controlador controlador;
    public CaceriasPasadasAdapter(Context context, ArrayList<CaceriaPasada> caceriasPasadas) {
        this.context = context;
        controlador = Controlador.getInstance();
        this.caceriasPasadas = caceriasPasadas;
        this.caceriasPasadaFiltradas = caceriasPasadas;

        // The filter gets the full list and this adapter, so filtering always starts from the
        // complete set.
        caceriasPasadasFilter = new CaceriasPasadasFilter(caceriasPasadas, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout headerLayout;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView placeView;
        public final TextView statusView;
        public final TextView roleView;
        public final TextView endTimeView;
        public final TextView startTimeView;
        public final ImageView statusImage;
        public final ImageView optionsButton;
        public final TextView suggestedActionView;
        public final TextView suggestedActionView2;
        public final View separatorView;

        public ViewHolder(View view) {
            super(view);

            headerLayout = view.findViewById(R.id.lay_cabecera_caceria_realizada);
            titleView = view.findViewById(R.id.txt_caceria_pasada_titulo);
            dateView = view.findViewById(R.id.txt_caceria_pasada_fecha);
            placeView = view.findViewById(R.id.txt_caceria_pasada_lugar);
            statusView = view.findViewById(R.id.txt_caceria_pasada_estado);
            roleView = view.findViewById(R.id.txt_caceria_pasada_rol);
            endTimeView = view.findViewById(R.id.txt_caceria_pasada_hora_fin);
            startTimeView = view.findViewById(R.id.txt_caceria_pasada_hora_inicio);
            statusImage = view.findViewById(R.id.image_caceria_pasada_estado);
            optionsButton = view.findViewById(R.id.btn_opciones);
            LinearLayout suggestedActionLayout = view.findViewById(R.id.ly_accion_sugerida);
            suggestedActionView = view.findViewById(R.id.txt_accion_sugerida);
            suggestedActionView2 = view.findViewById(R.id.txt_accion_sugerida2);
            separatorView = view.findViewById(R.id.separator_accion_sugerida);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewCaceriaPasada = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_caceria_pasada, parent, false);

        return new ViewHolder(itemViewCaceriaPasada);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Indexes the filtered list, so positions refer to the subset on screen.
        final CaceriaPasada caceriaPasada = caceriasPasadaFiltradas.get(holder.getAdapterPosition());

        // Each text field falls back to "-" when its value is invalid or null, so a recycled cell
        // never keeps another hunt's text.
        if (!TextoUtil.isTextoValido(caceriaPasada.getSubtipoEvento())) {
            holder.titleView.setText("-");
        } else {
            holder.titleView.setText(caceriaPasada.getSubtipoEvento());
        }

        if (caceriaPasada.getFecha() != null) {
            holder.dateView.setText(GlobalCustomUtil.getDateFormatWithDayName(context, caceriaPasada.getFecha()));
        } else {
            holder.dateView.setText("-");
        }

        if (!TextoUtil.isTextoValido(caceriaPasada.getEstadoEvento())) {
            holder.statusView.setText("-");
        } else {
            holder.statusView.setText(caceriaPasada.getEstadoEvento());
        }

        // Role precedence: gestor wins over companion, and any hunt that is neither shows the
        // hunter role.
        if (caceriaPasada.isAsGestor()) {
            holder.roleView.setText(context.getString(R.string.cell_caceria_realizada_rol_gestor_caza));
        } else if (caceriaPasada.isAsCompanion()) {
            holder.roleView.setText(context.getString(R.string.cell_caceria_realizada_rol_companion));
        } else {
            holder.roleView.setText(context.getString(R.string.cell_caceria_realizada_rol_cazador));
        }

        if (!TextoUtil.isTextoValido(caceriaPasada.getLugar())) {
            holder.placeView.setText("-");
        } else {
            holder.placeView.setText(caceriaPasada.getLugar());
        }

        if (caceriaPasada.getHoraFin() != null) {
            holder.endTimeView.setText(GlobalCustomUtil.getTimeFormat(caceriaPasada.getHoraFin()));
        } else {
            holder.endTimeView.setText("-");
        }

        if (caceriaPasada.getHoraInicio() != null) {
            holder.startTimeView.setText(GlobalCustomUtil.getTimeFormat(caceriaPasada.getHoraInicio()));
        } else {
            holder.startTimeView.setText("-");
        }

        // Hunts that still need data get a warning-coloured "complete data" action. The other
        // hunts get info-coloured actions.
        if (caceriaPasada.isCompletarDatos()) {
            // In this branch the second action and its separator are always hidden. The first
            // action shows only when nothing is running.
            if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada()) {
                holder.suggestedActionView.setText(R.string.completar_datos_evento);
                holder.suggestedActionView.setTextColor(context.getColor(R.color.toastyWarningTextColor));
                holder.suggestedActionView.setVisibility(View.VISIBLE);
                holder.separatorView.setVisibility(View.GONE);
                holder.suggestedActionView2.setVisibility(View.GONE);
            } else {
                holder.suggestedActionView.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
                holder.suggestedActionView2.setVisibility(View.GONE);
            }

            // The listener is attached even when the action is hidden, so it only fires while the
            // action is visible.
            holder.suggestedActionView.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    final Controlador controlador = Controlador.getInstance();
                    // Connectivity and server availability are checked before the progress dialog
                    // is shown. When offline, only a toast appears and no request is made.
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog stays up until one of the two callbacks dismisses
                        // it.
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context,
                                "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The request uses the hunter id from the locally stored profile and this
                        // hunt's id. Its result arrives through the callback below.
                        CaceriasPasadasAdapter.this.controlador.getDetalleCaceriaPasada(context, CaceriasPasadasAdapter.this.controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                                caceriaPasada.getCaceriaId(), new DetalleEventoPasadoCallback() {
                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON response) {
                                // Claim results are stored only when the list is non-null and
                                // non-empty. The stored results for this hunt are cleaned first,
                                // then each new result is saved one by one.
                                if (response.getResultadosCazaMenorReclamo() != null && response.getResultadosCazaMenorReclamo().size() > 0) {
                                    CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDbHelper = CazaMenorReclamoResultsDbHelper.getInstance(context);
                                    // If the helper cannot be obtained, saving is skipped, but the
                                    // edit screen still opens with the response.
                                    if (cazaMenorReclamoResultsDbHelper != null) {
                                        cazaMenorReclamoResultsDbHelper.cleanCazaMenorReclamoResults(context, 1, caceriaPasada.getCaceriaId());
                                        for (CazaMenorReclamoResult resultado : response.getResultadosCazaMenorReclamo()) {
                                            cazaMenorReclamoResultsDbHelper.saveCazaMenorReclamoResult(context, resultado);
                                        }
                                    }
                                }
                                Intent intent = new Intent(context,EditCaceriaPasadaActivity.class);
                                // The whole response is passed as an extra under the key
                                // "servicio_detalle_evento_pasado".
                                intent.putExtra("servicio_detalle_evento_pasado", response);
                                // With REORDER_TO_FRONT, an instance of the edit activity already
                                // in the task is brought forward instead of a new one being
                                // stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                // On failure the dialog is closed first, then a warning toast is
                                // shown and the exception is sent to Crashlytics. No screen is
                                // opened.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toasty.warning(context,
                                        R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        });
                    }
                }
            });
        } else {
            // For complete hunts, the first action shows "see detail" only while nothing is
            // running. When something is running, every suggested view is hidden.
            if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada()) {
                holder.suggestedActionView.setText(R.string.ver_detalle_evento);
                holder.suggestedActionView.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                holder.suggestedActionView.setVisibility(View.VISIBLE);
            } else {
                holder.suggestedActionView.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
                holder.suggestedActionView2.setVisibility(View.GONE);
            }

            // The cast requires that the adapter's context be a CaceriasPasadasActivity. Any other
            // context fails with ClassCastException when the action is tapped.
            holder.suggestedActionView.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    ((CaceriasPasadasActivity) context).openMoreInfoCaceriaPasada(context, caceriaPasada);
                }
            });
            // The second action needs the same idle condition plus a recorded route or markers.
            // For example, an idle controller and a hunt with markers show the separator and both
            // actions.
            if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada() && caceriaPasada.isHasRecorridoOrMarcadores()) {
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.suggestedActionView2.setText(R.string.dialog_opciones_caceria_realizada_marcadores_recorrido);
                holder.suggestedActionView2.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                holder.suggestedActionView2.setVisibility(View.VISIBLE);

                holder.suggestedActionView2.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        ((CaceriasPasadasActivity) context).openSeeMarcadoresRecorrido(context, caceriaPasada);
                    }
                });
            } else {
                holder.separatorView.setVisibility(View.GONE);
                holder.suggestedActionView2.setVisibility(View.GONE);
            }
        }

        // Reset on every bind because only status ids 1 and 4 show the status image. A recycled
        // holder could otherwise keep the image from an earlier row.
        holder.statusImage.setVisibility(View.GONE);

        // Colores de cabecera según el id de estado del evento
        switch ((int) caceriaPasada.getEstadoEventoId()) {
            case 2:
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_celebrado);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_celebrado));
                holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_celebrado));
                holder.statusView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_celebrado));
                break;
            case 1:
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_planificado);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_planificado));
                holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_planificado));
                holder.statusView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_planificado));
                holder.statusImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_suspendido);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_suspendido));
                holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_suspendido));
                holder.statusView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_suspendido));
                break;
            case 4:
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_aplazado);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_aplazado));
                holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_aplazado));
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_aplazado));
                break;
            case 5:
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_cancelado);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_cancelado));
                holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_cancelado));
                holder.statusView.setTextColor(ContextCompat.getColor(context,R.color.cell_evento_pasado_estado_cancelado));
                break;
        }
        // The header and the options button open the same options dialog.
        holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(caceriaPasada, holder);
            }
        });
        holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(caceriaPasada, holder);
            }
        });
    }

    /**
     * Delegates to the filter. The displayed rows change when the filter calls setListaFiltrada.
     */
    public void filterList(String filterText){
        caceriasPasadasFilter.filter(filterText);
    }

    public CaceriasPasadasFilter getCaceriasPasadasFilter() {
        return caceriasPasadasFilter;
    }

    @Override
    public int getItemCount() {
        return caceriasPasadaFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The dialog receives the hunt, the context and whether the hunt has a route or markers. A new
     * dialog is built on every tap.
     */
    private void showOpciones(final CaceriaPasada caceriaPasada,ViewHolder holder) {
        CaceriaPasadaOpcionesDialog dialog = new CaceriaPasadaOpcionesDialog(caceriaPasada, context, caceriaPasada.isHasRecorridoOrMarcadores());
        dialog.show();
    }

    /**
     * Replaces the list used by getItemCount and onBindViewHolder. This method makes no notify
     * call, so the caller has to refresh the view.
     */
    public void setListaFiltrada(List<CaceriaPasada> caceriasPasadaFiltradas) {
        this.caceriasPasadaFiltradas = caceriasPasadaFiltradas;
    }
}
