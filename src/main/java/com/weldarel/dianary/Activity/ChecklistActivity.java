/*
 * Finds an upcoming event by id in the cached events and opens its checklist. abrirLista is static
 * so CreateChecklistActivity can reuse it. It checks the event, the profile's subscription and the
 * connection, then asks the controller for the event's saved list or, when it has none, the
 * template for its type. Every path ends by finishing the calling activity: with a warning when a
 * check or the request fails, or after starting ListaPreparativaActivity.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklist of an upcoming event from its card ("EVENTOFUTUROID"): loads the event's saved list, or
 * the template of its type when it has none, and opens it in ListaPreparativaActivity (active
 * subscription required, as on the card).
 */
public class ChecklistActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_lista_preparativa_title));
        // A missing extra reads as id 0, which normally matches no event, so abrirLista warns and
        // closes.
        abrirLista(this, buscarEvento(this, getIntent().getLongExtra("EVENTOFUTUROID", 0)));
    }

    /**
     * Scans the cached events linearly and returns the first with this id, or null when none
     * matches.
     */
    static EventoFuturo buscarEvento(BaseActivity activity, long eventoActividadId) {
        for (EventoFuturo e : EventoCustomUtil.recuperarEventosFuturosCache(activity, activity.dataManager)) {
            if (e.getEventoActividadId() == eventoActividadId) {
                return e;
            }
        }
        return null;
    }

    /** Loads the event's list (or its template) and replaces the calling screen with it. */
    static void abrirLista(final BaseActivity activity, final EventoFuturo evento) {
        // A missing event, missing profile or inactive subscription all give the same warning and
        // close the screen.
        if (evento == null || activity.perfilCazador == null || !activity.perfilCazador.isSuscripcionActiva()) {
            Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        if (!activity.controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        ListasPreparativasCallback callback = new ListasPreparativasCallback() {
            @Override
            public void onListaPreparativa(List<ElementoListaPreparativa> elementos) {
                Intent i = new Intent(activity, ListaPreparativaActivity.class);
                // Copies the elements into an ArrayList so they can travel as a serializable
                // extra; a null reply becomes an empty list.
                i.putExtra("servicio_lista_preparativa", elementos != null ? new ArrayList<>(elementos) : new ArrayList<ElementoListaPreparativa>());
                i.putExtra("servicio_eventos_futuros", evento);
                activity.startActivity(i);
                // The calling screen is finished once the list opens, so going back skips this
                // empty screen.
                activity.finish();
            }

            @Override
            public void onError(Exception e) {
                // A failed request is recorded and the screen closes with the same warning as a
                // failed check.
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        };
        long cazadorId = activity.perfilCazador.getCazadorId();
        // A non-zero list id means the event already has a saved list; id 0 means fetching the
        // template for the event's type and subtype instead.
        if (evento.getListaPreparativaId() != 0) {
            activity.controlador.getListasPreparativas(activity, cazadorId, evento.getListaPreparativaId(), evento.getEventoActividadId(),
                    evento.getTipoEventoActividadId(), callback);
        } else {
            activity.controlador.getPlantillaListasPreparativas(activity, cazadorId, evento.getTipoEventoActividadId(),
                    evento.getSubtipoEventoId(), callback);
        }
    }
}
