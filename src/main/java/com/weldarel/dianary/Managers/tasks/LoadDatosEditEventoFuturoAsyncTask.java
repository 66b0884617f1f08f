/*
 * Copies the details of a planned event into the app's local databases so the edit screen can work
 * on them, doing the writes off the main thread as an Android AsyncTask. The constructor stores
 * the event summary, its detailed JSON model and a listener. doInBackground works out which
 * activity id is set (cacería, observación or otro evento). For each non-zero id it clears and
 * rewrites location, accounting, event data, people and meeting rows keyed by that type number and
 * id. Each branch ends by setting the static FINISHED and SUCCESS flags and calling
 * publishProgress, and onProgressUpdate then passes SUCCESS to the listener on the UI thread.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.Reunion;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes no real parameters, progress values or result: every input comes through the constructor,
 * and the outcome is delivered through the progress callback rather than onPostExecute.
 */
public class LoadDatosEditEventoFuturoAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = LoadDatosEditEventoFuturoAsyncTask.class.getSimpleName();

    private Controlador controlador;
    private Context context;

    /**
     * Loaded in the constructor, so the profile read happens on the thread that builds the task,
     * not in the background.
     */
    private PerfilCazador perfilCazador;

    /**
     * Obtained from the controlador in the constructor; it must be non-null there because it is
     * used at once to load the profile.
     */
    private DataManager dataManager;

    private FileMobileTempDbHelper fileMobileTempDB;

    private PermissionsDbHelper permissionsDB;

    private SightingResultsDbHelper sightingResultsDB;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private GlobalHuntingResultsDbHelper globalResultsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDb;

    /**
     * These helper fields are not set in the constructor. Each branch of doInBackground fetches
     * the ones it uses through getInstance(context), so a helper stays null unless a branch that
     * needs it runs.
     */
    private PersonasEventoDbHelper personasDB;
    private GastosDbHelper gastosDB;
    private ExperienciasDbHelper experienciasDB;
    private MetereologiaDbHelper metereologiaDB;
    private EquipamientosUsadosEventoDbHelper equipamientosDB;
    private ArmasUsadasEventoDbHelper armasDB;
    private MunicionUsadaEventoDbHelper municionDB;
    private AnimalesUsadosEventoDbHelper animalesDB;
    private EfectividadEventoDbHelper efectividadDB;
	
	private DatosOtroEventoDbHelper datosOtroEventoDb;
	private LocalizacionEventoDbHelper localizacionDb;
	private DatosCaceriaDbHelper datosCaceriaDb;
	private DatosObservacionDbHelper datosObservacionDb;
	private ReunionDbHelper reunionDb;

    /**
     * Summary of the planned event; when present it decides which branch runs and supplies the
     * location row.
     */
    private EventoFuturo eventoFuturo;
    /**
     * Full detail model; it supplies the ids only when eventoFuturo is null, and in every branch
     * it is the source of the accounting, event data, people and meeting rows.
     */
    private DetalleEventoFuturoJSON detalleEventoFuturo;

    /**
     * Static, so the flag is shared by every instance of this task rather than held per run; the
     * code here only ever sets it to true, right before each publishProgress.
     */
    private static boolean FINISHED = false;
    /**
     * Also static; read by onProgressUpdate and passed to the listener as the result of the load.
     */
    private static boolean SUCCESS;

    /**
     * Receives the completion callback from onProgressUpdate, on the UI thread.
     */
    private LoadDatosEditEventoFuturoAsyncTaskInterface listener;

    /**
     * Stores the inputs and resolves the data manager and hunter profile straight away. Either
     * event argument may be null, and doInBackground treats both being null as nothing to load.
     */
    public LoadDatosEditEventoFuturoAsyncTask(Controlador controlador, Context context, EventoFuturo eventoFuturo,
                                              DetalleEventoFuturoJSON detalleEventoFuturo, LoadDatosEditEventoFuturoAsyncTaskInterface listener_) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener_;

        this.eventoFuturo = eventoFuturo;
        this.detalleEventoFuturo = detalleEventoFuturo;

        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    /**
     * Adds nothing to the base behaviour; no setup is done before the background work.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on a worker thread. Each of the three save blocks below runs only for its own non-zero
     * id. When the ids come from detalleEventoFuturo more than one can be non-zero. Each block
     * that runs calls publishProgress, so the listener can be notified more than once in a single
     * run.
     */
    @Override
    public final Object doInBackground(Object... objects) {

        // With neither source there is no id to resolve; FINISHED is still raised and progress
        // published so the listener gets called.
        if (eventoFuturo == null && detalleEventoFuturo == null) { // Nothing to do
            FINISHED = true;
            publishProgress();
        } else {

            // 0 is the "not set" value for each id; the final check depends on all three staying 0
            // when nothing matched.
            long caceriaId = 0;
            long observacionId = 0;
            long otroEventoId = 0;

            // eventoFuturo takes priority: when it is present the ids in detalleEventoFuturo are
            // ignored and at most one id is set, chosen by the activity type. Example: type 4 with
            // activity id 37 gives observacionId 37 and leaves the other two at 0, so only the
            // observación block runs. A type other than 1, 3 or 4 leaves all three at 0.
            if (eventoFuturo != null) { // Get data from the eventoFuturo

                // The type numbers checked here (1, 4, 3) are the same literals passed as the
                // first argument to every row saved in the matching block below.
                if (eventoFuturo.getTipoEventoActividadId() == 1) { // Caceria
                    caceriaId = eventoFuturo.getEventoActividadId();
                } else if (eventoFuturo.getTipoEventoActividadId() == 4) { // Observacion
                    observacionId = eventoFuturo.getEventoActividadId();
                } else if (eventoFuturo.getTipoEventoActividadId() == 3) { // Otro evento
                    otroEventoId = eventoFuturo.getEventoActividadId();
                }
            } else if (detalleEventoFuturo != null) {
                // Without a summary the detail model may carry several ids at once, and every
                // non-zero one gets its own save block.
                caceriaId = detalleEventoFuturo.getCaceriaId();
                observacionId = detalleEventoFuturo.getObservacionId();
                otroEventoId = detalleEventoFuturo.getOtroEventoId();
            }

            // Save the data
            if (caceriaId != 0) {

                // Distance and speed are not read from either source; they are written as 0 into
                // the DatosCaceria row.
                float kmRecorridosTodoElDia = 0;
                float velocidad = 0;

                // Creo todas las instancias de las bases de datos
                gastosDB = GastosDbHelper.getInstance(context);
                // Each helper this block uses is fetched from the context here, since the fields
                // start out null.
                permissionsDB = PermissionsDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosCaceriaDb = DatosCaceriaDbHelper.getInstance(context);
                reunionDb = ReunionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                // The location is only rewritten when the summary is present; the detail model
                // alone never touches the location table.
                if (eventoFuturo != null) {
                    // Localizacion
                    localizacionDb.cleanLocalizacionEvento(context, 1L, caceriaId);
                    // Keyed by type 1 and caceriaId, matching the clean call just above, so the
                    // stored row for this cacería is dropped before the new one is written. The 0
                    // and null fill the two positions between lugar and paisId.
                    LocalizacionEvento localizacionEvento = new LocalizacionEvento(1L,
                            caceriaId, eventoFuturo.getCotoId(), eventoFuturo.getLugar(),
                            0, null, eventoFuturo.getPaisId(),eventoFuturo.getLocalidadId(), eventoFuturo.getLocalidad());
                    localizacionDb.saveLocalizacion(context, localizacionEvento);
                }

                // Everything below needs the detail model. With only the summary, this block saves
                // just the location and still reports success.
                if (this.detalleEventoFuturo != null) {

                    gastosDB = GastosDbHelper.getInstance(context);
                    permissionsDB = PermissionsDbHelper.getInstance(context);

                    ArrayList<Long> derechosIds = new ArrayList<>();
                    ArrayList<String> derechosTexto = new ArrayList<>();

                    // Each hunting right is ensured in the permissions table and collected into
                    // two parallel lists, ids and names in the same order, which are then stored
                    // with the Gastos row.
                    if (detalleEventoFuturo.getDerechosCaceria() != null && !detalleEventoFuturo.getDerechosCaceria().isEmpty()) {
                        for (Permiso permiso : detalleEventoFuturo.getDerechosCaceria()) {

                            // A permission already stored for this permisoId, type 1 and caceriaId
                            // is reused and not saved again, so repeated loads do not duplicate
                            // it. The right is added to both lists in either case.
                            Permission permission = permissionsDB.getPermission(context, permiso.getPermisoId(), 1L,
                                    caceriaId);

                            if (permission == null) {

                                permission = new Permission(1L,
                                        caceriaId, permiso.getPermisoId(), permiso.getNombre());
                                permissionsDB.savePermission(context, permission);
                            }

                            derechosIds.add(permiso.getPermisoId());
                            derechosTexto.add(permiso.getNombre());
                        }
                    }

                    /////////////////
                    // Contabilidad
                    /////////////////

                    List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoFuturo.getContabilidadesEventoJSON();

                    // Defaults used when no matching accounting entry exists: 0 for the assigned
                    // money and empty strings for the rest.
                    float dineroAsignado = 0;
                    String participacion = "";
                    String ingresos = "";
                    String gastosEnCoche = "";
                    String pagoVenta = "";
                    String comida = "";
                    String otros = "";

                    // Each entry is mapped by its subcategory id onto one field. Entries with an
                    // importe of 0 or less are skipped, and so are unknown subcategories. A later
                    // entry with the same subcategory replaces an earlier one. Example: positive
                    // entries under subcategories 2 and 1 fill participacion with the amount as
                    // text and dineroAsignado with it as a number. An entry under 4 with importe 0
                    // leaves gastosEnCoche empty.
                    if (contabilidadesEventoJSON != null && !contabilidadesEventoJSON.isEmpty()) {

                        for (ContabilidadesEventoJSON ce : contabilidadesEventoJSON) {

                            if (ce.getImporte() > 0) {

                                if (ce.getSubcategoriaId() == 1) {
                                    // Dinero asignado
                                    dineroAsignado = ce.getImporte();
                                } else if (ce.getSubcategoriaId() == 2) {
                                    // Participacion
                                    participacion = String.valueOf(ce.getImporte());
                                } else if (ce.getSubcategoriaId() == 3) {
                                    // Ingresos
                                    ingresos = String.valueOf(ce.getImporte());
                                } else if (ce.getSubcategoriaId() == 4) {
                                    // Gastos en coche
                                    gastosEnCoche = String.valueOf(ce.getImporte());
                                } else if (ce.getSubcategoriaId() == 5) {
                                    // Pago venta
                                    pagoVenta = String.valueOf(ce.getImporte());
                                } else if (ce.getSubcategoriaId() == 6) {
                                    // Comida
                                    comida = String.valueOf(ce.getImporte());
                                } else if (ce.getSubcategoriaId() == 10) {
                                    // Otros
                                    otros = String.valueOf(ce.getImporte());
                                }
                            }
                        }
                    }

                    // The flag after the rights lists is 1 when no positive subcategory-1 entry
                    // was found, so dineroAsignado is still 0, and 0 otherwise. For example, an
                    // entry of 40 under subcategory 1 gives 0. The six strings go in by position,
                    // in the order declared above.
                    Gastos gasto = new Gastos(1L,
                            caceriaId,
                            dineroAsignado, derechosTexto, derechosIds, (dineroAsignado == 0) ? 1 : 0,
                            participacion, ingresos, gastosEnCoche, pagoVenta, comida, otros);

                    // Written after the rights loop, so the Gastos row carries every right
                    // collected above.
                    gastosDB.saveGastos(context, gasto);

                    //////////////
                    // Datos caza
                    /////////////

                    // Primero clean la base de datos
                    datosCaceriaDb.cleanDatosCaceria(context, 1L, caceriaId);

                    // The earlier cacería data row is cleared first so this save replaces it.
                    // Missing start or end times are stored as 0 rather than null. The 0 after
                    // velocidad is a fixed value not taken from either source.
                    DatosCaceria datosCaceria = new DatosCaceria(1L,
                            caceriaId,
                            detalleEventoFuturo.getEstadoEventoId(),
                            detalleEventoFuturo.getNumeroCazadores(),
                            detalleEventoFuturo.getNumeroArmadas(),
                            detalleEventoFuturo.getCazadoresEnMano(),
                            detalleEventoFuturo.getNumeroRehalas(),
                            kmRecorridosTodoElDia,
                            velocidad,
                            0,
                            detalleEventoFuturo.getSubespecieCinegeticaId(),
                            detalleEventoFuturo.getOrganizador(),
                            detalleEventoFuturo.getOrganicaId(),
                            detalleEventoFuturo.getGrupoEmisorId(),
                            detalleEventoFuturo.getOrganismoOficialId(),
                            detalleEventoFuturo.getGrupoCazador(),
                            detalleEventoFuturo.getGrupoCazadorId(),
                            detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                            detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0,
                            detalleEventoFuturo.isAsGestor(),
                            detalleEventoFuturo.isAsCompanion());

                    datosCaceriaDb.saveDatosCaceria(context, datosCaceria);

                    //////////////////////
                    // Personas en evento
                    /////////////////////

                    personasDB.cleanPersonaEvento(context, 1L, caceriaId);

                    // The people rows were cleared just before, even when the list is empty, so a
                    // null or empty list leaves this cacería with no people. Otherwise one row is
                    // written per entry, tagged with type 1 and caceriaId.
                    if (detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()) {
                        for (PersonasEvento personaEvento : detalleEventoFuturo.getPersonasEvento()) {

                            PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(),
                                    personaEvento.getNombre(), personaEvento.getRol(), 1L, caceriaId);

                            personasDB.savePersonaEvento(context, pe);
                        }
                    }

                    ////////
                    // Reunion
                    ///////

                    // Clean the reunion
                    reunionDb.cleanReunion(context, 1L, caceriaId);

                    // The meeting is cleared in every case but only recreated when a meeting time
                    // exists, so a detail model without horaReunion removes any earlier meeting.
                    if (detalleEventoFuturo.getHoraReunion() != null) {

                        // Uses the same 0 fallback for a missing start time as the data row; the
                        // address fields come from the establecimiento and *Reunion getters of the
                        // detail model.
                        Reunion r = new Reunion(1L,
                                caceriaId, detalleEventoFuturo.getHoraReunion().getTime(),
                                detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                                detalleEventoFuturo.isDondeEvento(),
                                detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(),
                                detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(), detalleEventoFuturo.getLocalidadIdReunion(),
                                detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                        reunionDb.saveReunion(context, r);
                    }
                }

                // Reached whether or not the detail model was present, so SUCCESS here means the
                // block ran, not that any particular table was written.
                FINISHED = true;
                SUCCESS = true;
                publishProgress();
            }

            // Save the data
            if (observacionId != 0) {

                // Same fixed zeros as in the cacería block, written into the DatosObservacion row.
                float kmRecorridosTodoElDia = 0;
                float velocidad = 0;

                    // Creo todas las instancias de las bases de datos
                    personasDB = PersonasEventoDbHelper.getInstance(context);
					// No permissions helper is fetched here, because this block collects no
					// hunting rights.
					datosObservacionDb = DatosObservacionDbHelper.getInstance(context);
                reunionDb = ReunionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

				if (eventoFuturo != null) {
					// Localizacion
					localizacionDb.cleanLocalizacionEvento(context, 4L, observacionId);
					// Same layout as the cacería location, keyed by type 4 and observacionId.
					LocalizacionEvento localizacionEvento = new LocalizacionEvento(4L,
							observacionId, eventoFuturo.getCotoId(), eventoFuturo.getLugar(),
							0, null, eventoFuturo.getPaisId(),eventoFuturo.getLocalidadId(), eventoFuturo.getLocalidad());
					localizacionDb.saveLocalizacion(context, localizacionEvento);
				}

				if (this.detalleEventoFuturo != null) {

					gastosDB = GastosDbHelper.getInstance(context);

					// These lists are never filled in this block; they are passed empty so the
					// Gastos row has the same shape as in the cacería block.
					ArrayList<Long> derechosIds = new ArrayList<>();
					ArrayList<String> derechosTexto = new ArrayList<>();

					/////////////////
					// Contabilidad
					/////////////////

					List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoFuturo.getContabilidadesEventoJSON();

					// Six text fields for subcategories 48 to 53; there is no assigned-money
					// amount in this block.
					String comidaCatering = "";
					String comidaExtra = "";
					String gastosCoche = "";
					String parking = "";
					String otros = "";
					String extra = "";

					// Same rules as the cacería mapping: only positive amounts count, the last
					// entry per subcategory wins, and any other subcategory id, including 1 to 10,
					// is ignored.
					if (contabilidadesEventoJSON != null && !contabilidadesEventoJSON.isEmpty()) {

						for (ContabilidadesEventoJSON ce : contabilidadesEventoJSON) {

							if (ce.getImporte() > 0) {

								if (ce.getSubcategoriaId() == 48) {
									comidaCatering = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 49) {
									comidaExtra = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 50) {
									gastosCoche = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 51) {
									parking = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 52) {
									otros = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 53) {
									extra = String.valueOf(ce.getImporte());
								}
							}
						}
					}

					// Passes null where the cacería block passes dineroAsignado, and a fixed 0 for
					// the flag. The strings go in by position, in the order declared above.
					Gastos g = new Gastos(4L,
							observacionId,
							null, derechosTexto, derechosIds, 0,
							comidaCatering, comidaExtra, gastosCoche, parking, otros, extra);

					gastosDB.saveGastos(context, g);

					//////////////
					// Datos obs
					/////////////

					// Primero clean la base de datos
					datosObservacionDb.cleanDatosObservacion(context, 4L, observacionId);

					// Cleared and rewritten under type 4. It takes the participant count instead
					// of the hunter, armada and rehala counts used for a cacería.
					DatosObservacion datos = new DatosObservacion(4L,
							observacionId,
							detalleEventoFuturo.getEstadoEventoId(),
							detalleEventoFuturo.getNumeroParticipantes(),
							kmRecorridosTodoElDia,
							velocidad,
							detalleEventoFuturo.getGrupoCazador(),
							detalleEventoFuturo.getGrupoCazadorId(),
							detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
							detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0);

					datosObservacionDb.saveDatosObservacion(context, datos);

					//////////////////////
					// Personas en evento
					/////////////////////

					personasDB.cleanPersonaEvento(context, 4L, observacionId);

					// Same clear-then-write rule as for the cacería people, tagged with type 4 and
					// observacionId.
					if (detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()) {
						for (PersonasEvento personaEvento : detalleEventoFuturo.getPersonasEvento()) {

							PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(),
									personaEvento.getNombre(), personaEvento.getRol(), 4L, observacionId);

							personasDB.savePersonaEvento(context, pe);
						}
					}

                    ////////
                    // Reunion
                    ///////

                    // Clean the reunion
                    reunionDb.cleanReunion(context, 4L, observacionId);

                    // As in the cacería block, the meeting is cleared in every case and recreated
                    // only when horaReunion is set.
                    if (detalleEventoFuturo.getHoraReunion() != null) {

                        Reunion r = new Reunion(4L,
                                observacionId, detalleEventoFuturo.getHoraReunion().getTime(),
                                detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                                detalleEventoFuturo.isDondeEvento(),
                                detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(),
                                detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(), detalleEventoFuturo.getLocalidadIdReunion(),
                                detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                        reunionDb.saveReunion(context, r);
                    }
				}

				// If caceriaId was also non-zero, this is the second publishProgress of the run
				// and the listener is called again.
				FINISHED = true;
				SUCCESS = true;
				publishProgress();
            }

            // Save the data
            if (otroEventoId != 0) {

				// Creo todas las instancias de las bases de datos
				personasDB = PersonasEventoDbHelper.getInstance(context);
				// As in the observation block, no permissions helper is needed here.
				datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(context);
                reunionDb = ReunionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

				if (eventoFuturo != null) {
					// Localizacion
					localizacionDb.cleanLocalizacionEvento(context, 3L, otroEventoId);
					// This location is laid out differently from the other two. 0 and null take
					// the two positions where the others pass cotoId and lugar. establecimientoId
					// and lugar take the two positions where the others pass 0 and null.
					LocalizacionEvento localizacionEvento = new LocalizacionEvento(3L,
							otroEventoId, 0, null, eventoFuturo.getEstablecimientoId(),
							eventoFuturo.getLugar(), eventoFuturo.getPaisId(),eventoFuturo.getLocalidadId(),   eventoFuturo.getLocalidad());
					localizacionDb.saveLocalizacion(context, localizacionEvento);
				}

				if (this.detalleEventoFuturo != null) {

					gastosDB = GastosDbHelper.getInstance(context);

					// Kept empty, as in the observation block.
					ArrayList<Long> derechosIds = new ArrayList<>();
					ArrayList<String> derechosTexto = new ArrayList<>();

					/////////////////
					// Contabilidad
					/////////////////

					List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoFuturo.getContabilidadesEventoJSON();

					// This block has an assigned-money amount again (subcategory 54) plus six text
					// fields for subcategories 55 to 60.
					float dineroAsignado = 0;
					String comidaCatering = "";
					String gastosCoche = "";
					String parking = "";
					String peajes = "";
					String comida = "";
					String otros = "";

					if (contabilidadesEventoJSON != null && !contabilidadesEventoJSON.isEmpty()) {

						for (ContabilidadesEventoJSON ce : contabilidadesEventoJSON) {

							if (ce.getImporte() > 0) {

								// Example: positive entries under subcategories 54 and 57 set
								// dineroAsignado to the first amount and peajes to the second as
								// text. Without a positive subcategory-54 entry, dineroAsignado
								// stays 0.
								if (ce.getSubcategoriaId() == 54) {
									// Dinero asignado
									dineroAsignado = ce.getImporte();
								} else if (ce.getSubcategoriaId() == 55) {
									gastosCoche = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 56) {
									parking = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 57) {
									peajes = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 58) {
									comida = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 59) {
									otros = String.valueOf(ce.getImporte());
								} else if (ce.getSubcategoriaId() == 60) {
									comidaCatering = String.valueOf(ce.getImporte());
								}
							}
						}
					}

					// Same flag rule as the cacería block: 1 when dineroAsignado is 0. The strings
					// go in by position as gastosCoche, parking, peajes, comida, otros,
					// comidaCatering, which is not the order they were declared in.
					Gastos gastos = new Gastos(3L,
							otroEventoId,
							dineroAsignado, derechosTexto, derechosIds, (dineroAsignado == 0) ? 1 : 0,
							gastosCoche, parking, peajes, comida, otros, comidaCatering);

					gastosDB.saveGastos(context, gastos);

					//////////////
					// Datos otroEvento
					/////////////

					// Primero clean la base de datos
					datosOtroEventoDb.cleanDatosOtroEvento(context, 3L, otroEventoId);

					// Cleared and rewritten under type 3; unlike the observation data it carries
					// no distance or speed.
					DatosOtroEvento datos = new DatosOtroEvento(3L,
							otroEventoId,
							detalleEventoFuturo.getEstadoEventoId(),
							detalleEventoFuturo.getNumeroParticipantes(),
							detalleEventoFuturo.getGrupoCazador(),
							detalleEventoFuturo.getGrupoCazadorId(),
							detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
							detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0);

					datosOtroEventoDb.saveDatosOtroEvento(context, datos);

					//////////////////////
					// Personas en evento
					/////////////////////

					personasDB.cleanPersonaEvento(context, 3L, otroEventoId);

					// Same clear-then-write rule for people as the other blocks, tagged with type
					// 3 and otroEventoId.
					if (detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()) {
						for (PersonasEvento personaEvento : detalleEventoFuturo.getPersonasEvento()) {

							PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(),
									personaEvento.getNombre(), personaEvento.getRol(), 3L, otroEventoId);

							personasDB.savePersonaEvento(context, pe);
						}
					}

                    ////////
                    // Reunion
                    ///////

                    // Clean the reunion
                    reunionDb.cleanReunion(context, 3L, otroEventoId);

                    // Cleared in every case, recreated only when horaReunion is set, as in the
                    // other two blocks.
                    if (detalleEventoFuturo.getHoraReunion() != null) {

                        Reunion r = new Reunion(3L,
                                otroEventoId, detalleEventoFuturo.getHoraReunion().getTime(),
                                detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                                detalleEventoFuturo.isDondeEvento(),
                                detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(),
                                detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(), detalleEventoFuturo.getLocalidadIdReunion(),
                                detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                        reunionDb.saveReunion(context, r);
                    }
				}

				// Like the other blocks, this can fire after earlier ones in the same run when the
				// detail model carries several ids.
				FINISHED = true;
				SUCCESS = true;
				publishProgress();
            }
            // Reached when no id was resolved: for example, an eventoFuturo whose type is not 1, 3
            // or 4, or a detail model whose three ids are all 0. SUCCESS false tells the listener
            // nothing was loaded.
            if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0) {
                FINISHED = true;
                SUCCESS = false;
                publishProgress();
            }
        }


        // The result is not used; onPostExecute does nothing with it, and completion has already
        // been signalled through progress.
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call. The progress arguments are ignored and
     * the base call receives none. The listener is notified only when FINISHED is true, and every
     * publishProgress in doInBackground sets it just before.
     */
    @Override
    public final void onProgressUpdate(Object... progress) {
        super.onProgressUpdate();

        if (FINISHED) {
            listener.onLoadDatosEditEventoFuturoAsyncTaskCompleted(SUCCESS);
        }
    }

    /**
     * Only delegates to the base class; the listener is not called here.
     */
    @Override
    public final void onPostExecute(Object params) {
        super.onPostExecute(params);
    }
}
