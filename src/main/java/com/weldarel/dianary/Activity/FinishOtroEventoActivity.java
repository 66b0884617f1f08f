/*
 * Moves a finished other event out of the waiting state and into the send queue. onCreate loads
 * the event waiting for results from CurrentEventDbHelper and shows its times. terminar runs from
 * the button after it is disabled. It saves the event with state 2, appends it to the controller's
 * send list and clears the waiting slot. It then marks the matching planned event with state 7 and
 * flags sync as required. Finally it asks the waiting service to stop, resets the basic-data
 * flags, schedules the worker to send first and returns home.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingOtherEventResultsService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Last step of an other event ("OTROEVENTOID", "TIPOOTROEVENTOID"), as FinishObservacionActivity
 * does for sightings: shows start and end, and on confirmation moves the event waiting for results
 * to the send queue, marks the planned event "to send", stops the waiting service and goes home.
 */
public class FinishOtroEventoActivity extends BaseActivity {

    /**
     * The ids are 0 when an extra is missing.
     */
    private long otroEventoId, tipoOtroEventoId;
    private CurrentEvent currentEventWaitingResults;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_finish_otro_evento_title));
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0L);
        tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0L);
        currentEventWaitingResults = CurrentEventDbHelper.getInstance(this).getCurrentEventWaitingResults(this);
        // A missing id or waiting event is only reported to Crashlytics. The screen still opens,
        // and terminar skips the queue step for a null event.
        if (otroEventoId == 0L || currentEventWaitingResults == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("FinishOtroEventoActivity without event"));
        }
        if (currentEventWaitingResults != null && currentEventWaitingResults.getStartTime() != 0L) {
            Date inicio = new Date(currentEventWaitingResults.getStartTime());
            String texto = GlobalCustomUtil.getDateFormat(this, inicio) + "  " + GlobalCustomUtil.getTimeFormat(inicio);
            // The end is shown only when set, and as a time alone. For example, the text reads as
            // the date, the start time, then " - " and the end time.
            if (currentEventWaitingResults.getEndTime() != 0L) {
                texto += " - " + GlobalCustomUtil.getTimeFormat(new Date(currentEventWaitingResults.getEndTime()));
            }
            SimpleForm.info(this, texto);
        }
        Button terminar = findViewById(R.id.simple_form_guardar);
        terminar.setText(getString(R.string.finish_generic_btn_text, getString(R.string.dialog_opciones_evento_futuro_otro_evento).toLowerCase()));
        terminar.setOnClickListener(v -> {
            // The button is disabled before terminar runs, so a second tap cannot queue the event
            // twice.
            terminar.setEnabled(false);
            terminar();
        });
    }

    private void terminar() {
        if (currentEventWaitingResults != null) {
            currentEventWaitingResults.setState(2);
            CurrentEventDbHelper.getInstance(this).saveCurrentEvent(this, currentEventWaitingResults);
            ArrayList<CurrentEvent> enviar = controlador.getCurrentEventsToSend();
            // A null list from the controller is replaced, so the first queued event starts a new
            // list.
            if (enviar == null) {
                enviar = new ArrayList<>();
            }
            enviar.add(currentEventWaitingResults);
            controlador.setCurrentEventsToSend(enviar);
        }
        // The waiting slot is cleared even when no event was loaded.
        controlador.setCurrentEventWaitingResults(null);

        // Both lookups use type 3 with the same ids. When both copies exist, only the first one is
        // updated.
        EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturo(this, 3L, tipoOtroEventoId, otroEventoId);
        EventoFuturo eventoFuturoMobile = dataManager.recuperarEventoFuturoMobile(this, 3L, tipoOtroEventoId, otroEventoId);
        if (eventoFuturo != null) {
            eventoFuturo.setEstadoEventoId(7L);
            eventoFuturo.setEstadoEvento(getString(R.string.evento_to_send));
            dataManager.updateEventoFuturo(this, eventoFuturo);
        } else if (eventoFuturoMobile != null) {
            eventoFuturoMobile.setEstadoEventoId(7L);
            eventoFuturoMobile.setEstadoEvento(getString(R.string.evento_to_send));
            dataManager.updateEventoFuturoMobile(this, eventoFuturoMobile);
        }
        dataManager.setScheduleSyncServicesRequiredSync(this, true);

        Intent servicioWaitingIntent = new Intent(this, WaitingOtherEventResultsService.class);
        servicioWaitingIntent.setAction(WaitingOtherEventResultsService.STOPFOREGROUND_ACTION);
        ServiceUtil.startService(this, servicioWaitingIntent, false);

        DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
        // Both flags are persisted before the worker flags below are set.
        dianaryDatosBasicos.setRequiredSync(false);
        dianaryDatosBasicos.setExecuteOnResume(false);
        dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);

        controlador.getDianaryWorkerController().setScheduleSyncWorkerRequiredReRun(true);
        controlador.getDianaryWorkerController().setSendFirst(true);
        // The worker is flagged to run again and to send first, so the queued event goes out
        // before other work.
        controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

        Toasty.success(this, R.string.ms_finish_otro_evento_ok, Toast.LENGTH_LONG).show();
        GlobalCustomUtil.goToHomeActivity(this, controlador);
    }
}
