package com.weldarel.dianary.Managers.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.OtherCazadorMarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PositionsDbHelper;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.EstadisticasCompartirCazadores;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helper around the Realtime Database nodes "marcadores" and "posiciones". It keeps at most
 * one marker listener and one position listener for the whole process. A listener field counts as
 * taken as soon as it is non-null. While it is set, further calls with another coto, cazador,
 * codigo or grupo are ignored until the matching remove method clears it.
 */
public class DianaryFirebaseDatabaseUtil {

    // Variable de etiqueta de log
    private static final String TAG = "DianaryFirebaseDatabaseUtil";

    // ChildEventListener de marcadores de amistad
    private static ChildEventListener childEventListenerOtherCazadorMarkers = null;

    // ChildEventListener de posiciones
    private static ChildEventListener childEventListenerPositions = null;

    // URL de la base de datos del proyecto Firebase de producción
    public static final String URL_FIREBASE_DATABASE_PRO = "https://realtime-db-pro.example";

    // URL de la base de datos del proyecto Firebase de desarrollo
    public static final String URL_FIREBASE_DATABASE_DEV = "https://realtime-db-dev.example";

    // Recupera FirebaseDatabase a utilizar
    private static FirebaseDatabase getFirebaseDatabase() {
        // Every read, write and listener in this class goes to the URL_FIREBASE_DATABASE_PRO
        // instance. The DEV constant is never passed here. Listeners must be removed from the same
        // instance and path they were added to, so any switch of instance has to be made for both.
        return FirebaseDatabase.getInstance(URL_FIREBASE_DATABASE_PRO);
    }

    // Añade ChildEventListener de marcadores de amistad
    public static void listenOtherCazadorMarkers(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Recupera ChildEventListener de marcadores de amistad
        getListenerOtherCazadorMarkersDatabaseReference(context, cotoId, manchaId, cazadorId, codigo, grupoId);
    }

    // Devuelve si debe aceptar el marcador de amistad
    public static boolean shouldAcceptOtherCazadorMarker(final Context context, final OtherCazadorMarker otherCazadorMarker, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Devuelve si debe aceptar el marcador de amistad
        return checkOtherCazadorMarker(context, otherCazadorMarker, cotoId, manchaId, cazadorId, codigo, grupoId);
    }

    // Añade ChildEventListener de posiciones
    public static void listenPositions(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Recupera ChildEventListener de posiciones
        getListenerPositionsDatabaseReference(context, cotoId, manchaId, cazadorId, codigo, grupoId);
    }

    // Chequea añadir el marcador de amistad
    private static boolean checkOtherCazadorMarker(final Context context, final OtherCazadorMarker otherCazadorMarker, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si el marcador es compartido
        if (otherCazadorMarker != null && otherCazadorMarker.getCotoId() == cotoId && otherCazadorMarker.getOtherCazadorId() != cazadorId) {
            // Si está compartido por código o por grupo
            if ((otherCazadorMarker.getCodigo() != null && codigo != null && !codigo.equals("") && otherCazadorMarker.getCodigo().equals(codigo))
                    || (otherCazadorMarker.getGrupoId() != 0 && otherCazadorMarker.getGrupoId() == grupoId)) {
                // Devuelve que añade el marcador
                return true;
            }

            // Recupera lista de CompartirCazadores
            final List<CompartirCazadores> compartirCazadoresList = Controlador.getInstance().getDataManager().recuperarCompartirCazadores(context);

            // Si hay lista de CompartirCazadores
            if (compartirCazadoresList != null && !compartirCazadoresList.isEmpty()) {
                // Comprueba compartidos
                for (CompartirCazadores compartirCazadores : compartirCazadoresList) {
                    // Si el CompartirCazadores está aceptado, está habilitado para la publicación de marcadores en Firebase, y es del mismo coto y mancha, y es del cazador propietario del marcador y este es el cazador con el que comparte
                    if (compartirCazadores.isAceptada() && compartirCazadores.isMarcadoresNew() && compartirCazadores.getCotoId() == cotoId && compartirCazadores.getManchaId() == manchaId
                            && compartirCazadores.getOtherCazadorId() == cazadorId && compartirCazadores.getOwnerCazadorId() == otherCazadorMarker.getOtherCazadorId()) {
                        // Devuelve que añade el marcador
                        return true;
                    }
                }

                // Devuelve que no añade el marcador
                return false;
            }
        }

        // Devuelve que no añade el marcador
        return false;
    }

    // Chequea añadir la posición
    private static boolean checkPosition(final Context context, final Position position, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si la posición es compartida
        if (position != null && position.getCotoId() == cotoId && position.getCazadorId() != cazadorId) {
            // Si está compartido por código o por grupo
            if ((position.getCodigo() != null && codigo != null && !codigo.equals("") && position.getCodigo().equals(codigo))
                    || (position.getGrupoId() != 0 && position.getGrupoId() == grupoId)) {
                // Devuelve que añade la posición
                return true;
            }

            // Recupera lista de CompartirCazadores
            final List<CompartirCazadores> compartirCazadoresList = Controlador.getInstance().getDataManager().recuperarCompartirCazadores(context);

            // Si hay lista de CompartirCazadores
            if (compartirCazadoresList != null && !compartirCazadoresList.isEmpty()) {
                // Comprueba compartidos
                for (CompartirCazadores compartirCazadores : compartirCazadoresList) {
                    // Si el CompartirCazadores está aceptado, está habilitado para la publicación de la posición en Firebase, y es del mismo coto y mancha, y es del cazador propietario de la posición y este es el cazador con el que comparte
                    if (compartirCazadores.isAceptada() && compartirCazadores.isPosicion() && compartirCazadores.getCotoId() == cotoId && compartirCazadores.getManchaId() == manchaId
                            && compartirCazadores.getOtherCazadorId() == cazadorId && compartirCazadores.getOwnerCazadorId() == position.getCazadorId()) {
                        // Devuelve que añade la posición
                        return true;
                    }
                }

                // Devuelve que no añade la posición
                return false;
            }
        }

        // Devuelve que no añade la posición
        return false;
    }

    // Devuelve si debe aceptar la posición
    public static boolean shouldAcceptPosition(final Context context, final Position position, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Devuelve si debe aceptar la posición
        return checkPosition(context, position, cotoId, manchaId, cazadorId, codigo, grupoId);
    }

    // Recupera ChildEventListener de marcadores de amistad
    private static void getListenerOtherCazadorMarkersDatabaseReference(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si hay coto, hay cazador, y no se ha agregado el listener
        if (cotoId > 0 && cazadorId != 0 && childEventListenerOtherCazadorMarkers == null) {
            // Añade el ChildEventListener de marcadores de amistad
            getFirebaseDatabase().getReference().child("marcadores").child(String.valueOf(cotoId)).addChildEventListener(childEventListenerOtherCazadorMarkers = new ChildEventListener() {
                // When the listener is attached, Firebase calls this once for every child already
                // under marcadores/cotoId and then for each new one. The same key can therefore
                // arrive again after a re-attach, which is why the marker is upserted by key
                // rather than always inserted.
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                    // Recupera marcador
                    final OtherCazadorMarker otherCazadorMarker = dataSnapshot.getValue(OtherCazadorMarker.class);

                    // Si debe obtener el marcador
                    if (DianaryFirebaseDatabaseUtil.shouldAcceptOtherCazadorMarker(context, otherCazadorMarker, cotoId, manchaId, cazadorId, codigo, grupoId)) {
                        // Recupera OthercazadorMarkersDbHelper
                        final OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper = OtherCazadorMarkersDbHelper.getInstance(context);
                        // Si hay marcador
                        if (otherCazadorMarkersDbHelper != null && otherCazadorMarker != null) {
                            // Recupera el identificador del marcador de amistad añadido
                            final String otherCazadorMarkerId = dataSnapshot.getKey();
                            // Actualiza el identificador del marcador de amistad recuperado
                            otherCazadorMarker.setOtherCazadorMarkerId(otherCazadorMarkerId);

                            // Recupera el marcador de amistad
                            final OtherCazadorMarker otherCazadorMarkerRecovered = otherCazadorMarkersDbHelper.getOtherCazadorMarker(context, otherCazadorMarker.getOtherCazadorMarkerId());
                            // Si se ha recuperado el marcador de amistad
                            if (otherCazadorMarkerRecovered != null) {
                                // Edita marcador de amistad
                                otherCazadorMarkersDbHelper.editOtherCazadorMarker(context, otherCazadorMarker);
                            } else {

                                // Agrega marcador de amistad
                                otherCazadorMarkersDbHelper.saveOtherCazadorMarker(context, otherCazadorMarker);
                            }

                            // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_MARKER
                            final Intent updateMapOtherCazadorMarker = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_MARKER");
                            // The intent carries no extras, so receivers must reload markers from
                            // the local store to see the change.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorMarker);
                        }
                    }
                }

                // A changed child may not have been accepted before, for example when sharing was
                // granted after it was added. It is therefore upserted exactly like an added one,
                // not only edited.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                    // Recupera marcador
                    final OtherCazadorMarker otherCazadorMarker = dataSnapshot.getValue(OtherCazadorMarker.class);

                    // Si debe obtener el marcador
                    if (DianaryFirebaseDatabaseUtil.shouldAcceptOtherCazadorMarker(context, otherCazadorMarker, cotoId, manchaId, cazadorId, codigo, grupoId)) {
                        // Recupera OthercazadorMarkersDbHelper
                        final OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper = OtherCazadorMarkersDbHelper.getInstance(context);
                        // Si hay marcador
                        if (otherCazadorMarkersDbHelper != null && otherCazadorMarker != null) {
                            // Recupera el identificador del marcador de amistad añadido
                            final String otherCazadorMarkerId = dataSnapshot.getKey();
                            // Actualiza el identificador del marcador de amistad recuperado
                            otherCazadorMarker.setOtherCazadorMarkerId(otherCazadorMarkerId);

                            // Recupera el marcador de amistad
                            final OtherCazadorMarker otherCazadorMarkerRecovered = otherCazadorMarkersDbHelper.getOtherCazadorMarker(context, otherCazadorMarker.getOtherCazadorMarkerId());
                            // Si se ha recuperado el marcador de amistad
                            if (otherCazadorMarkerRecovered != null) {
                                // Edita marcador de amistad
                                otherCazadorMarkersDbHelper.editOtherCazadorMarker(context, otherCazadorMarker);
                            } else {

                                // Agrega marcador de amistad
                                otherCazadorMarkersDbHelper.saveOtherCazadorMarker(context, otherCazadorMarker);
                            }

                            // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_MARKER
                            final Intent updateMapOtherCazadorMarker = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_MARKER");
                            // Same extras-free refresh signal as on add.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorMarker);
                        }

                    }
                }

                // Removal skips the acceptance check, so a marker deleted under this coto is
                // removed locally even if it was never accepted. The row is matched only by the
                // snapshot key, the same key used as the id when it was stored on add or change.
                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Recupera marcador
                    final OtherCazadorMarker otherCazadorMarker = dataSnapshot.getValue(OtherCazadorMarker.class);

                    // Recupera OthercazadorMarkersDbHelper
                    final OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper = OtherCazadorMarkersDbHelper.getInstance(context);
                    // Si hay marcador
                    if (otherCazadorMarkersDbHelper != null && otherCazadorMarker != null) {
                        // Recupera el identificador del marcador de amistad borrado
                        final String otherCazadorMarkerId = dataSnapshot.getKey();
                        // Actualiza el identificador del marcador de amistad recuperado
                        otherCazadorMarker.setOtherCazadorMarkerId(otherCazadorMarkerId);

                        // Si hay identificador del marcador de amistad
                        if (otherCazadorMarker.getOtherCazadorMarkerId() != null) {
                            // Borra el marcador de amistad
                            otherCazadorMarkersDbHelper.removeOtherCazadorMarkerByOtherCazadorMarkerId(context, otherCazadorMarker.getOtherCazadorMarkerId());

                            // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_MARKER
                            final Intent updateMapOtherCazadorMarker = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_MARKER");
                            // Sent only when a key is present, that is, only after a local delete
                            // was attempted.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorMarker);
                        }
                    }
                }

                // No ordered query is used, so moves carry no meaning and are ignored.
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                }

                // Only reports the error and does not reset state, as noted below.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The listener field stays non-null after a cancellation, so the get and
                    // listen methods will not attach a new one. Only
                    // removeListenerOtherCazadorMarkersDatabaseReference clears it.
                    FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                }
            });
        }
    }

    // Recupera ChildEventListener de posiciones
    private static void getListenerPositionsDatabaseReference(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si hay coto, hay cazador, y no se ha agregado el listener
        if (cotoId > 0 && cazadorId != 0 && childEventListenerPositions == null) {
            // Añade el ChildEventListener de posiciones
            getFirebaseDatabase().getReference().child("posiciones").child(String.valueOf(cotoId)).addChildEventListener(childEventListenerPositions = new ChildEventListener() {
                // As with markers, existing children are replayed when the listener is attached.
                // The snapshot key becomes the local id, and the row is edited if it exists or
                // saved if it does not, so replays do not duplicate positions.
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                    // Recupera la posición
                    final Position position = dataSnapshot.getValue(Position.class);

                    // Si debe obtener la posición
                    if (DianaryFirebaseDatabaseUtil.shouldAcceptPosition(context, position, cotoId, manchaId, cazadorId, codigo, grupoId)) {
                        // Recupera PositionsDbHelper
                        final PositionsDbHelper positionsDbHelper = PositionsDbHelper.getInstance(context);
                        // Si hay posición
                        if (positionsDbHelper != null && position != null) {
                            // Recupera el identificador de la posición añadida
                            final String positionId = dataSnapshot.getKey();
                            // Actualiza el identificador de la posición recuperada
                            position.setPositionId(positionId);

                            // Recupera la posición
                            final Position positionRecovered = positionsDbHelper.getPosition(context, position.getPositionId());
                            // Si se ha recuperado la posición
                            if (positionRecovered != null) {
                                // Edita posición
                                positionsDbHelper.editPosition(context, position);
                            } else {

                                // Agrega posición
                                positionsDbHelper.savePosition(context, position);
                            }

                            // Obtiene DataManager
                            final DataManager dataManager = Controlador.getInstance().getDataManager();

                            // Recupera estadísticas de CompartirCazadores
                            EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(context, cotoId);
                            // Si no hay estadísticas de CompartirCazadores
                            if (estadisticasCompartirCazadores == null) {
                                // Statistics for a coto are created on first use, so the timestamp
                                // below is always persisted even when none were stored before.
                                estadisticasCompartirCazadores = new EstadisticasCompartirCazadores(cotoId);
                            }

                            // Establece la última obtención de posiciones
                            estadisticasCompartirCazadores.setLastGetPositions(new Date());

                            // Persiste estadísticas de CompartirCazadores
                            dataManager.persistirEstadisticasCompartirCazadores(context, estadisticasCompartirCazadores);

                            // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_POSITION
                            final Intent updateMapOtherCazadorPosition = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_POSITION");
                            // No extras are sent, so map receivers must re-read positions from the
                            // local store.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorPosition);
                        }
                    }
                }

                // Same upsert as onChildAdded, so a position that becomes shared after it was
                // added is inserted on its first change.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                    // Recupera la posición
                    final Position position = dataSnapshot.getValue(Position.class);

                    // Si debe obtener la posición
                    if (DianaryFirebaseDatabaseUtil.shouldAcceptPosition(context, position, cotoId, manchaId, cazadorId, codigo, grupoId)) {
                        // Recupera PositionsDbHelper
                        final PositionsDbHelper positionsDbHelper = PositionsDbHelper.getInstance(context);
                        // Si hay posición
                        if (positionsDbHelper != null && position != null) {
                            // Recupera el identificador de la posición modificada
                            final String positionId = dataSnapshot.getKey();
                            // Actualiza el identificador de la posición recuperada
                            position.setPositionId(positionId);

                            // Recupera la posición
                            final Position positionRecovered = positionsDbHelper.getPosition(context, position.getPositionId());
                            // Si se ha recuperado la posición
                            if (positionRecovered != null) {
                                // Edita posición
                                positionsDbHelper.editPosition(context, position);
                            } else {

                                // Agrega posición
                                positionsDbHelper.savePosition(context, position);
                            }

                            // Obtiene DataManager
                            final DataManager dataManager = Controlador.getInstance().getDataManager();

                            // Recupera estadísticas de CompartirCazadores
                            EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(context, cotoId);
                            // Si no hay estadísticas de CompartirCazadores
                            if (estadisticasCompartirCazadores == null) {
                                // Created on demand, as in onChildAdded.
                                estadisticasCompartirCazadores = new EstadisticasCompartirCazadores(cotoId);
                            }

                            // Establece la última obtención de posiciones
                            estadisticasCompartirCazadores.setLastGetPositions(new Date());

                            // Persiste estadísticas de CompartirCazadores
                            dataManager.persistirEstadisticasCompartirCazadores(context, estadisticasCompartirCazadores);

                            // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_POSITION
                            final Intent updateMapOtherCazadorPosition = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_POSITION");
                            // Same extras-free signal as on add.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorPosition);
                        }

                    }
                }

                // Removal is not filtered through shouldAcceptPosition, so any position deleted
                // under this coto is handled locally. A position whose timestamp is less than
                // 86400000 ms old (24 * 60 * 60 * 1000, one day) is kept and only flagged as
                // finished. Older ones are deleted by key. For example, if the timestamp is
                // 3,600,000 ms before now, the position is flagged and not deleted. The Calendar
                // time zone does not change getTimeInMillis, which is always epoch milliseconds,
                // so the timestamp must also be epoch milliseconds.
                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Recupera la posición
                    final Position position = dataSnapshot.getValue(Position.class);

                    // Recupera PositionsDbHelper
                    final PositionsDbHelper positionsDbHelper = PositionsDbHelper.getInstance(context);
                    // Si hay posición
                    if (positionsDbHelper != null && position != null) {
                        // Recupera el identificador de la posición borrada
                        final String positionId = dataSnapshot.getKey();
                        // Actualiza el identificador de la posición recuperada
                        position.setPositionId(positionId);

                        // Recupera tiempo actual
                        final long timeActual = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis();

                        // Si han pasado menos de 24 horas desde la posición
                        if (timeActual - position.getTimestamp() < 86400000) {
                            // Establece el evento ha finalizado
                            position.setFinishedEvento(true);

                            // Edita eventoFinalizado de posición
                            positionsDbHelper.editFinishedEvento(context, position);
                        } else {
                            // Si hay identificador de la posición
                            if (position.getPositionId() != null) {
                                // Borra la posición
                                positionsDbHelper.removePositionByPositionId(context, position.getPositionId());
                            }
                        }

                        // Obtiene DataManager
                        final DataManager dataManager = Controlador.getInstance().getDataManager();

                        // Recupera estadísticas de CompartirCazadores
                        EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(context, cotoId);
                        // Si no hay estadísticas de CompartirCazadores
                        if (estadisticasCompartirCazadores == null) {
                            // The last-get time is refreshed on removals too, so it records any
                            // position event received and not only new data.
                            estadisticasCompartirCazadores = new EstadisticasCompartirCazadores(cotoId);
                        }

                        // Establece la última obtención de posiciones
                        estadisticasCompartirCazadores.setLastGetPositions(new Date());

                        // Persiste estadísticas de CompartirCazadores
                        dataManager.persistirEstadisticasCompartirCazadores(context, estadisticasCompartirCazadores);

                        // Emite mensaje UPDATE_MAP_OTHER_CAZADOR_POSITION
                        final Intent updateMapOtherCazadorPosition = new Intent("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_POSITION");
                        // Sent both when a position is flagged finished and when it is deleted, so
                        // receivers cannot tell which happened.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(updateMapOtherCazadorPosition);
                    }
                }

                // Ignored; there is no ordering to follow.
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                }

                // Reports the error to Crashlytics only.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // As with markers, cancellation leaves childEventListenerPositions set, and
                    // nothing re-attaches until removeListenerPositionsDatabaseReference is
                    // called.
                    FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                }
            });
        }
    }

    // Obtiene marcadores de amistad
    public static void getOtherCazadorMarkers(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si hay coto y no se ha agregado el listener
        if (cotoId > 0 && childEventListenerOtherCazadorMarkers == null) {
            // Recupera los marcadores de amistad del coto
            getFirebaseDatabase().getReference().child("marcadores").child(String.valueOf(cotoId)).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                // The fetched snapshot is discarded. A successful get only decides whether to
                // attach the listener, which then delivers every existing child itself. On failure
                // nothing is attached and the error is recorded. cazadorId is not checked here,
                // but listenOtherCazadorMarkers does nothing when it is 0.
                @Override
                public void onComplete(@NonNull Task<DataSnapshot> task) {
                    // Si se puede añadir listener de marcadores de amistad
                    if (task.isSuccessful()) {
                        // Añade el listener de marcadores de amistad
                        DianaryFirebaseDatabaseUtil.listenOtherCazadorMarkers(context, cotoId, manchaId, cazadorId, codigo, grupoId);
                    } else {
                        // A failed task may carry no exception, and then nothing is recorded.
                        if (task.getException() != null) {
                            FirebaseCrashlytics.getInstance().recordException(task.getException());
                        }
                    }
                }
            });
        }
    }

    // Obtiene posiciones
    public static void getPositions(final Context context, final long cotoId, final long manchaId, final long cazadorId, final String codigo, final long grupoId) {
        // Si hay coto y no se ha agregado el listener
        if (cotoId > 0 && childEventListenerPositions == null) {
            // Recupera las posiciones del coto
            getFirebaseDatabase().getReference().child("posiciones").child(String.valueOf(cotoId)).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                // The one-shot result is not used; success only leads to listenPositions, whose
                // listener replays all existing positions. A failed get leaves no listener, and a
                // later call may try again because the field is still null.
                @Override
                public void onComplete(@NonNull Task<DataSnapshot> task) {
                    // Si se puede añadir listener de posiciones
                    if (task.isSuccessful()) {
                        // Añade el listener de posiciones
                        DianaryFirebaseDatabaseUtil.listenPositions(context, cotoId, manchaId, cazadorId, codigo, grupoId);
                    } else {
                        // Null check as for markers; without an exception, nothing is logged.
                        if (task.getException() != null) {
                            FirebaseCrashlytics.getInstance().recordException(task.getException());
                        }
                    }
                }
            });
        }
    }

    // Borra marcador amistad marcadores
    public static void removeAmistadMarcadores(final long cotoId, final long cazadorId, final long otherCazadorMarkerId) {
        // Si hay coto, cazador e identificador del otro cazador marcador
        if (cotoId != 0 && cazadorId != 0 && otherCazadorMarkerId != 0) {
            // Clears the flag at marcadores/amistades/cotoId/markerId/cazadorId. This index sits
            // beside the coto nodes under "marcadores", not inside marcadores/cotoId, so the
            // marker listener never sees it. Unlike the listener methods, the guards use != 0, so
            // negative ids pass.
            getFirebaseDatabase().getReference().child("marcadores").child("amistades").child(String.valueOf(cotoId)).child(String.valueOf(otherCazadorMarkerId)).child(String.valueOf(cazadorId)).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Failures are only logged and nothing is retried, so the flag may
                            // remain on the server.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Borra marcador amistad posiciones
    public static void removeAmistadPosiciones(final long cotoId, final long amistadId, final long positionId) {
        // Si hay coto, identificador de la posición e identificador de la amistad
        if (cotoId != 0 && positionId != 0 && amistadId != 0) {
            // The path is posiciones/amistades/cotoId/positionId/amistadId. Note the order: the
            // position id comes before the amistad id, even though the arguments list amistadId
            // first.
            getFirebaseDatabase().getReference().child("posiciones").child("amistades").child(String.valueOf(cotoId)).child(String.valueOf(positionId)).child(String.valueOf(amistadId)).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged; the flag may survive a failed delete.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Borra marcador código marcadores
    public static void removeCodigoMarcadores(final long cotoId, final long otherCazadorMarkerId, final String codigo) {
        // Si hay coto, identificador del otro cazador marcador y código
        if (cotoId != 0 && otherCazadorMarkerId != 0 && codigo != null && !codigo.equals("")) {
            // codigo is used directly as a path segment. It must be non-empty and must not contain
            // characters Firebase forbids in keys, or child() will throw.
            getFirebaseDatabase().getReference().child("marcadores").child("codigo").child(String.valueOf(cotoId)).child(codigo).child(String.valueOf(otherCazadorMarkerId)).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Only logged and not retried.
                    if (!task.isSuccessful()) {
                        if (task.getException() != null) {
                            FirebaseCrashlytics.getInstance().recordException(task.getException());
                        }
                    }
                }
            });
        }
    }

    // Borra marcador código posiciones
    public static void removeCodigoPosiciones(final long cotoId, final long positionId, final String codigo) {
        // Si hay coto, identificador de la posición y código
        if (cotoId != 0 && positionId != 0 && codigo != null && !codigo.equals("")) {
            // Position counterpart under posiciones/codigo/cotoId/codigo/positionId, with the same
            // key-character rule for codigo.
            getFirebaseDatabase().getReference().child("posiciones").child("codigo").child(String.valueOf(cotoId)).child(codigo).child(String.valueOf(positionId)).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Only logged and not retried.
                    if (!task.isSuccessful()) {
                        if (task.getException() != null) {
                            FirebaseCrashlytics.getInstance().recordException(task.getException());
                        }
                    }
                }
            });
        }
    }

    // Borra marcador grupo marcadores
    public static void removeGrupoMarcadores(final long cotoId, final long otherCazadorMarkerId, final long grupoId) {
        // Si hay coto, identificador del otro cazador marcador y grupo
        if (cotoId != 0 && otherCazadorMarkerId != 0 && grupoId != 0) {
            // The grupo id comes before the marker id: marcadores/grupos/cotoId/grupoId/markerId.
            getFirebaseDatabase().getReference().child("marcadores").child("grupos").child(String.valueOf(cotoId)).child(String.valueOf(grupoId)).child(String.valueOf(otherCazadorMarkerId)).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Borra marcador grupo posiciones
    public static void removeGrupoPosiciones(final long cotoId, final long positionId, final long grupoId) {
        // Si hay coto, identificador de la posición y grupo
        if (cotoId != 0 && positionId != 0 && grupoId != 0) {
            // The path is posiciones/grupos/cotoId/grupoId/positionId.
            getFirebaseDatabase().getReference().child("posiciones").child("grupos").child(String.valueOf(cotoId)).child(String.valueOf(grupoId)).child(String.valueOf(positionId)).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Borra ChildEventListener de marcadores de amistad
    public static void removeListenerOtherCazadorMarkersDatabaseReference(final long cotoId, final long cazadorId) {
        // Si hay coto, hay cazador, y se ha agregado el listener
        if (cotoId > 0 && cazadorId != 0 && childEventListenerOtherCazadorMarkers != null) {
            // Borra el ChildEventListener de marcadores de amistad
            getFirebaseDatabase().getReference().child("marcadores").child(String.valueOf(cotoId)).removeEventListener(childEventListenerOtherCazadorMarkers);
            // Restaura el listener
            childEventListenerOtherCazadorMarkers = null;
        }
    }

    // Borra ChildEventListener de posiciones
    public static void removeListenerPositionsDatabaseReference(final long cotoId, final long cazadorId) {
        // Si hay coto, hay cazador, y se ha agregado el listener
        if (cotoId > 0 && cazadorId != 0 && childEventListenerPositions != null) {
            // Borra el ChildEventListener de posiciones
            getFirebaseDatabase().getReference().child("posiciones").child(String.valueOf(cotoId)).removeEventListener(childEventListenerPositions);
            // Restaura el listener
            childEventListenerPositions = null;
        }
    }

    // Borra marcador de otro cazador
    public static void removeOtherCazadorMarker(final String firebaseDatabaseId, final long cotoId) {
        // Si hay identificador y coto
        if (firebaseDatabaseId != null && cotoId > 0) {
            // Deletes by push key under marcadores/cotoId. A null id is rejected because child()
            // needs a path segment.
            getFirebaseDatabase().getReference().child("marcadores").child(String.valueOf(cotoId)).child(firebaseDatabaseId).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged. The local copy is untouched until the listener reports
                            // the removal.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Borra posición
    public static void removePosition(final Context context, final String firebaseDatabaseId, final long cotoId) {
        // Si hay identificador y coto
        if (firebaseDatabaseId != null && cotoId > 0) {
            // This deletes the coto's own position node. If the listener is active, its
            // onChildRemoved then applies the same deletion locally.
            getFirebaseDatabase().getReference().child("posiciones").child(String.valueOf(cotoId)).child(firebaseDatabaseId).removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The stored Firebase id for this coto is cleared only after the
                            // server confirms the delete. After a failure the id is kept, so the
                            // removal can be retried.
                            if (task.isSuccessful()) {
                                // Actualiza el identificador de la base de datos Firebase de la posición del coto
                                Controlador.getInstance().getDataManager().setDianaryFirebaseDatabasePositionId(context, cotoId, null);
                            } else {
                                // The stored id is kept so the removal can be retried.
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador de amistad marcadores
    public static void saveAmistadMarcadores(final long cotoId, final long cazadorId, final long otherCazadorMarkerId) {
        // Si hay coto, cazador e identificador del otro cazador marcador
        if (cotoId != 0 && cazadorId != 0 && otherCazadorMarkerId != 0) {
            // Writes true at the same amistades path that removeAmistadMarcadores deletes. The
            // node is a presence flag, and its value is never read here.
            getFirebaseDatabase().getReference().child("marcadores").child("amistades").child(String.valueOf(cotoId)).child(String.valueOf(otherCazadorMarkerId)).child(String.valueOf(cazadorId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A failed write is only logged, so the flag may be missing on the
                            // server.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador de amistad posiciones
    public static void saveAmistadPosiciones(final long cotoId, final long amistadId, final long positionId) {
        // Si hay coto, identificador de la posición e identificador de la amistad
        if (cotoId != 0 && positionId != 0 && amistadId != 0) {
            // Mirrors removeAmistadPosiciones with the same argument order, and sets the flag to
            // true.
            getFirebaseDatabase().getReference().child("posiciones").child("amistades").child(String.valueOf(cotoId)).child(String.valueOf(positionId)).child(String.valueOf(amistadId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador código marcadores
    public static void saveCodigoMarcadores(final long cotoId, final long otherCazadorMarkerId, final String codigo) {
        // Si hay coto, identificador del otro cazador marcador y código
        if (cotoId != 0 && otherCazadorMarkerId != 0 && codigo != null && !codigo.equals("")) {
            // Same path and codigo rules as removeCodigoMarcadores. Writing true twice is harmless
            // because the leaf is just overwritten.
            getFirebaseDatabase().getReference().child("marcadores").child("codigo").child(String.valueOf(cotoId)).child(codigo).child(String.valueOf(otherCazadorMarkerId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador código posiciones
    public static void saveCodigoPosiciones(final long cotoId, final long positionId, final String codigo) {
        // Si hay coto, identificador de la posición y código
        if (cotoId != 0 && positionId != 0 && codigo != null && !codigo.equals("")) {
            // Sets the flag at the path removeCodigoPosiciones deletes.
            getFirebaseDatabase().getReference().child("posiciones").child("codigo").child(String.valueOf(cotoId)).child(codigo).child(String.valueOf(positionId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador grupo marcadores
    public static void saveGrupoMarcadores(final long cotoId, final long otherCazadorMarkerId, final long grupoId) {
        // Si hay coto, identificador del otro cazador marcador y grupo
        if (cotoId != 0 && otherCazadorMarkerId != 0 && grupoId != 0) {
            // Mirrors removeGrupoMarcadores. A grupoId of 0 means no group and is never written.
            getFirebaseDatabase().getReference().child("marcadores").child("grupos").child(String.valueOf(cotoId)).child(String.valueOf(grupoId)).child(String.valueOf(otherCazadorMarkerId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador grupo posiciones
    public static void saveGrupoPosiciones(final long cotoId, final long positionId, final long grupoId) {
        // Si hay coto, identificador de la posición y grupo
        if (cotoId != 0 && positionId != 0 && grupoId != 0) {
            // Mirrors removeGrupoPosiciones, with grupoId 0 rejected.
            getFirebaseDatabase().getReference().child("posiciones").child("grupos").child(String.valueOf(cotoId)).child(String.valueOf(grupoId)).child(String.valueOf(positionId)).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only logged and not retried.
                            if (!task.isSuccessful()) {
                                if (task.getException() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    // Guarda marcador de otro cazador y devuelve el identificador de Firebase
    public static String saveOtherCazadorMarker(final OtherCazadorMarker otherCazadorMarker) {
        // Identificador generado por Firebase del marcador de amistad añadido
        String firebaseDatabaseId;

        // Si se ha recuperado el marcador de amistad
        if (otherCazadorMarker != null && otherCazadorMarker.getCotoId() > 0 && otherCazadorMarker.getOtherCazadorId() != 0) {
            // Obtiene la referencia para añadir el marcador de amistad
            final DatabaseReference otherCorridasModelReference = getFirebaseDatabase().getReference().child("marcadores").child(String.valueOf(otherCazadorMarker.getCotoId())).push();

            // Recupera el identificador del marcador de amistad añadido
            firebaseDatabaseId = otherCorridasModelReference.getKey();

            // Guarda el identificador generado por Firebase en el marcador de amistad recuperado
            otherCazadorMarker.setOtherCazadorMarkerId(firebaseDatabaseId);

            // Añade el marcador de amistad
            otherCorridasModelReference.setValue(otherCazadorMarker.toMap());
        } else {
            // Returns null without writing when the marker is null, cotoId is 0 or less, or the
            // owner id is 0. Callers must treat null as "not stored".
            firebaseDatabaseId = null;
        }

        // Devuelve el identificador generado por Firebase
        return firebaseDatabaseId;
    }

    // Guarda posición y devuelve el identificador de Firebase
    public static String savePosition(final Context context, final Position position) {
        // Identificador generado por Firebase de la posición añadida
        String firebaseDatabaseId;

        // Si se ha recuperado la posición
        if (position != null && position.getCotoId() > 0 && position.getCazadorId() != 0) {
            // Obtiene la referencia para añadir la posición
            final DatabaseReference CorridasModelReference = getFirebaseDatabase().getReference().child("posiciones").child(String.valueOf(position.getCotoId())).push();

            // Recupera el identificador de la posición añadido
            firebaseDatabaseId = CorridasModelReference.getKey();

            // Guarda el identificador generado por Firebase en la posición recuperada
            position.setPositionId(firebaseDatabaseId);

            // Añade la posición
            CorridasModelReference.setValue(position.toMap());

            // Obtiene DataManager
            final DataManager dataManager = Controlador.getInstance().getDataManager();

            // Actualiza el identificador de la base de datos Firebase de la posición del coto
            dataManager.setDianaryFirebaseDatabasePositionId(context, position.getCotoId(), firebaseDatabaseId);

            // Recupera estadísticas de CompartirCazadores
            EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(context, position.getCotoId());
            // Si no hay estadísticas de CompartirCazadores
            if (estadisticasCompartirCazadores == null) {
                // Statistics are updated as soon as the write is queued. setValue has no
                // completion listener here, so lastSentPosition does not prove the server received
                // it.
                estadisticasCompartirCazadores = new EstadisticasCompartirCazadores(position.getCotoId());
            }

            // Establece el último envío de posición
            estadisticasCompartirCazadores.setLastSentPosition(new Date());

            // Persiste estadísticas de CompartirCazadores
            dataManager.persistirEstadisticasCompartirCazadores(context, estadisticasCompartirCazadores);
        } else {
            // null means nothing was pushed and the coto's stored Firebase position id is left
            // unchanged.
            firebaseDatabaseId = null;
        }

        // Devuelve el identificador generado por Firebase
        return firebaseDatabaseId;
    }

    // Actualiza el marcador de otro cazador
    public static void updateOtherCazadorMarker(final OtherCazadorMarker otherCazadorMarker) {
        // Si se ha recuperado el marcador de amistad
        if (otherCazadorMarker != null && otherCazadorMarker.getCotoId() > 0 && otherCazadorMarker.getOtherCazadorId() != 0) {
            // Inicializa FirebaseDatabase
            final FirebaseDatabase firebaseDatabase = getFirebaseDatabase();

            // Si se ha generado el identificador por Firebase
            if (otherCazadorMarker.getOtherCazadorMarkerId() != null) {
                // Actualiza el marcador de amistad
                firebaseDatabase.getReference().child("marcadores").child(String.valueOf(otherCazadorMarker.getCotoId())).child(otherCazadorMarker.getOtherCazadorMarkerId()).setValue(otherCazadorMarker.toMap());
            }
        }
    }

    // Actualiza la posición
    public static void updatePosition(final Context context, final Position position) {
        // Si se ha recuperado la posición
        if (position != null && position.getCotoId() > 0 && position.getCazadorId() != 0) {
            // Inicializa FirebaseDatabase
            final FirebaseDatabase firebaseDatabase = getFirebaseDatabase();

            // Si se ha generado el identificador por Firebase
            if (position.getPositionId() != null) {
                // Actualiza la posición
                firebaseDatabase.getReference().child("posiciones").child(String.valueOf(position.getCotoId())).child(position.getPositionId()).setValue(position.toMap());

                // Obtiene DataManager
                final DataManager dataManager = Controlador.getInstance().getDataManager();

                // Recupera estadísticas de CompartirCazadores
                EstadisticasCompartirCazadores estadisticasCompartirCazadores = dataManager.recuperarEstadisticasCompartirCazadores(context, position.getCotoId());
                // Si no hay estadísticas de CompartirCazadores
                if (estadisticasCompartirCazadores == null) {
                    // lastSentPosition is refreshed only when an id exists and the write was
                    // queued. A position that was never pushed leaves the statistics unchanged.
                    estadisticasCompartirCazadores = new EstadisticasCompartirCazadores(position.getCotoId());
                }

                // Establece el último envío de posición
                estadisticasCompartirCazadores.setLastSentPosition(new Date());

                // Persiste estadísticas de CompartirCazadores
                dataManager.persistirEstadisticasCompartirCazadores(context, estadisticasCompartirCazadores);
            }
        }
    }

}
