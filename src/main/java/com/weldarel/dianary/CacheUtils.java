/*
 * Stores the app's per-user collections through a DataManager and keeps the summary counters in
 * the stored PerfilCazador in step with them. Each public field holds an anonymous ListCache or
 * Cache that the constructor builds once. None of them keeps data in memory: each call reads the
 * full list from dataManager, edits it and writes the whole list back. add and remove shift the
 * profile counters by a delta, either through updateNumElementsInNumPerfilCazador or inline, while
 * update replaces the list and recomputes the counters from it. When no PerfilCazador is stored,
 * lists are still saved but counter steps are skipped, so a later update call is what brings the
 * counts back in line.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Activity.Utils.BloodModeState;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.IntercambioCazador;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.Modelo.ToSendAreaState;
import com.weldarel.dianary.Managers.Modelo.ToSendBoundaryState;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;
import com.weldarel.dianary.Managers.Modelo.ToSendMarkersState;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Exposes the caches as public fields so callers reach them by name; the object has no behaviour
 * of its own beyond building them. The stored PerfilCazador is state shared by many of the caches,
 * and each cache writes only its own counters in it, always by reading the profile, changing it
 * and persisting it again.
 */
public class CacheUtils {
    private static final String TAG = "CacheUtils";

    /**
     * Read by the anonymous caches each time one of their methods runs, not when they are built,
     * so every cache uses the instance held at call time for all its reads and writes, including
     * the profile counters.
     */
    private DataManager dataManager;

    /**
     * The fields are public and assigned once each in the constructor; callers invoke them
     * directly, for example cacheInvitacionesCazador.add(context, solicitud), and get back the
     * list as it was written to storage.
     */
    public ListCache<SolicitudCazador> cacheInvitacionesCazador;
    public ListCache<NotificacionJSON> cacheNotificacionCazador;
    public ListCache<IntercambioCazador> cacheIntercambiosCazador;
    public ListCache<CompartirCazadores> cacheCompartirCazadores;
    public ListCache<CompartirCazadoresGrupoCodigo> cacheCompartirGruposCodigos;
    public ListCache<AmigoCazador> cacheAmigosCazador;
    public ListCache<Permiso> cachePermisosCazador;
    public ListCache<Arma> cacheArmasCazador;
    public ListCache<Municion> cacheMunicionCazador;
    public ListCache<Equipamiento> cacheEquipamientosCazador;
    public ListCache<Documentacion> cacheDocumentacionCazador;
    public ListCache<Animal> cacheAnimalCazador;
    public ListCache<Coto> cacheCotosCazador;
    public ListCache<Mancha> cacheManchasCazador;
    public ListCache<GrupoCazador> cacheGruposCazador;
    public ListCache<Trofeo> cacheTrofeoCazador;
    /**
     * The three past-event caches (cacerias, observaciones, otros eventos) each keep their own
     * PerfilCazador counter, numCacerias, numObservaciones and numOtrosEventos, adjusted by one
     * per add or remove.
     */
    public ListCache<CaceriaPasada> cacheCaceriasPasadas;
    public ListCache<ObservacionPasada> cacheObservacionesPasadas;
    public ListCache<OtroEventoPasado> cacheOtrosEventosPasados;
    public ListCache<Empresa> cacheEmpresas;
    public ListCache<RetoPersonal> cacheRetosPersonalesCazador;
    public ListCache<AnuncioJSON> cacheAnuncios;
    /**
     * The only field of type Cache: items are stored and read one at a time under a
     * caller-supplied long key instead of as one list, and no profile counter is involved.
     */
    public Cache<BloodModeState> cacheBloodModeState;
    /**
     * The five ToSend caches never touch PerfilCazador; they go through dataManager's get and set
     * pairs and treat a missing stored list as an empty one, so their mutators work on a fresh
     * install.
     */
    public ListCache<ToSendEventState> cacheToSendEventStates;
    public ListCache<ToSendBoundaryState> cacheToSendBoundaryStates;
    public ListCache<ToSendAreaState> cacheToSendAreaStates;
    /**
     * The old and new marker caches share ToSendMarkersState as element type but read and write
     * through distinct dataManager getters and setters, so an entry added to one never shows up in
     * the other.
     */
    public ListCache<ToSendMarkersState> cacheToSendOldMarkersStates;
    public ListCache<ToSendMarkersState> cacheToSendNewMarkersStates;

    /**
     * Only assigns dataManager and builds the cache objects; no storage is read or written here,
     * and each init method assigns only its own field, so the order of the init calls has no
     * effect on the result.
     */
    public CacheUtils(DataManager dataManager) {
        this.dataManager = dataManager;

        initCacheDocumentacionCazador();
        initCacheArmaCazador();
        initCacheAnimalCazador();
        initCacheCotoCazador();
        initCacheManchaCazador();
        initCacheMunicionCazador();
        initCacheEquipamientoCazador();
        initCacheNotificacionesCazador();
        initCacheTrofeoCazador();
        initCachePermisosCazador();
        initCacheCaceriasPasadasCazador();
        initCacheObservacionesPasadasCazador();
        initCacheOtrosEventosPasadosCazador();
        initCacheAmigosCazador();
        initCacheGruposCazador();
        initCacheEmpresas();
        initCacheInvitacionesCazador();
        initCacheIntercambiosCazador();
        initCacheCompartirCazadores();
        initCacheCompartirCazadoresGruposCodigos();
        initCacheRetosPersonalesCazador();
        initCacheAnuncios();
        initCacheBloodModeState();
        initCacheToSendEventStates();
        initCacheToSendBoundaryStates();
        initCacheToSendAreaStates();
        initCacheToSendOldMarkersStates();
        initCacheToSendNewMarkersStates();
    }

    /**
     * Contract for the list-backed caches. The implementations below read the stored list, change
     * it and write it back, returning the list as written. Items are matched by type-specific ids
     * compared with ==, not by equals(). update stores a caller-built list wholesale and, where a
     * counter exists, sets it from that list, while updateNumElementsInNumPerfilCazador shifts a
     * counter by a signed delta.
     */
    public interface ListCache<T>{
        /**
         * The implementations append without checking for an existing match, so adding the same
         * item twice stores two entries and, where a counter exists, counts both.
         */
        List<T> add(Context context, T t);
        List<T> remove(Context context, T t);
        /**
         * Most caches route their object overload of remove here after extracting the item's id;
         * caches identified by several ids do their matching in the object overload instead.
         */
        List<T> remove(Context context, long id);
        /**
         * Finds the stored entry whose ids equal beforeItem's and puts afterItem in its place;
         * afterItem's own ids are not compared, so it may carry a different id than the entry it
         * replaces.
         */
        List<T> modify(Context context, T before, T after);
        /**
         * Returns the stored instance whose ids match the argument's, or null when none does; the
         * argument serves only as a key, so its other fields may differ from what comes back.
         */
        @Nullable
        T get(Context context, T t);
        List<T> getAll(Context context);
        /**
         * Replaces the stored list with the one given; where a profile counter exists it is set
         * from this list rather than shifted.
         */
        void update(Context context, List<T> t);
        /**
         * Adds a signed delta to this cache's PerfilCazador counter, for example +1 after add and
         * -1 after remove; caches whose counters depend on several fields of the item adjust them
         * inline instead.
         */
        void updateNumElementsInNumPerfilCazador(Context context, int num);
    }

    /**
     * Keyed store for single items: each call addresses one item by a long id chosen by the
     * caller, with no list read or rewritten.
     */
    public interface Cache<T>{
        T add(Context context, T item, long id);
        T remove(Context context, long id);
        T modify(Context context, long id, T item);
        @Nullable
        T get(Context context, long id);
        /**
         * Looks up several ids in one call; ids with nothing stored are skipped, so the result can
         * be shorter than the array.
         */
        List<T> getMultiple(Context context, long[] ids);
    }

    /**
     * Friends list, matched by getAmigoId, with numAmigosCazador in PerfilCazador following its
     * size through +1 on add, -1 on a successful remove and an absolute reset on update.
     */
    private void initCacheAmigosCazador() {
        cacheAmigosCazador = new ListCache<AmigoCazador>() {
            // Reads the stored list, appends, persists and then bumps numAmigosCazador by one. The
            // list returned by recuperarAmigosCazador is used as it comes, so this path relies on
            // it being non-null.
            @Override
            public List<AmigoCazador> add(Context context, AmigoCazador item) {
                List<AmigoCazador> listAmigos = dataManager.recuperarAmigosCazador(context);
                listAmigos.add(item);
                dataManager.persistirAmigoCazador(context, listAmigos);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listAmigos;
            }

            // Delegates to remove by id with the amigo's id, so no other field of the argument
            // matters for the match.
            @Override
            public List<AmigoCazador> remove(Context context, AmigoCazador t) {
                return remove(context, t.getAmigoId());
            }

            // Scans in order and removes only the first entry with the id; the break stops a
            // second entry with the same id from being removed or counted.
            @Override
            public List<AmigoCazador> remove(Context context, long id) {
                List<AmigoCazador> listAmigos = dataManager.recuperarAmigosCazador(context);
                for (int i = 0; i < listAmigos.size(); i++) {
                    if(listAmigos.get(i).getAmigoId() == id){
                        listAmigos.remove(i);
                        // The counter drops only when an entry was really removed, so removing an
                        // unknown id leaves numAmigosCazador unchanged.
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                // Written back even when nothing matched, in which case the unchanged list is
                // rewritten.
                dataManager.persistirAmigoCazador(context, listAmigos);
                return listAmigos;
            }

            // Replaces in place, keeping the entry's position in the list; the size doesn't
            // change, so the profile is not read or written. With no match the list is saved
            // unchanged.
            @Override
            public List<AmigoCazador> modify(Context context, AmigoCazador beforeItem, AmigoCazador afterItem) {
                List<AmigoCazador> listAmigos = dataManager.recuperarAmigosCazador(context);

                for (int i = 0; i < listAmigos.size(); i++) {
                    if(listAmigos.get(i).getAmigoId() == beforeItem.getAmigoId()){
                        listAmigos.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirAmigoCazador(context, listAmigos);

                return listAmigos;
            }

            // Looks up by id only and returns the stored object, whose other fields may differ
            // from the argument's.
            @Override
            public AmigoCazador get(Context context, AmigoCazador item) {
                List<AmigoCazador> listAmigos = dataManager.recuperarAmigosCazador(context);
                for (int i = 0; i < listAmigos.size(); i++) {
                    if(listAmigos.get(i).getAmigoId() == (item.getAmigoId())){
                        return listAmigos.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<AmigoCazador> getAll(Context context) {
                return dataManager.recuperarAmigosCazador(context);
            }

            // Stores the given list and then sets the counter absolutely from its size, e.g. a
            // list of 5 sets numAmigosCazador to 5 whatever it held before. amigos must be
            // non-null, as size() is read after persisting.
            @Override
            public void update(Context context, List<AmigoCazador> amigos) {
                dataManager.persistirAmigoCazador(context, amigos);

                // Without a stored profile the list is still saved and only the counter step is
                // skipped.
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumAmigosCazador(amigos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Applies a delta to the stored counter, e.g. 3 with num -1 becomes 2. Does nothing
            // when no PerfilCazador is stored, so the count only moves once a profile exists.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumAmigosCazador(pc.getNumAmigosCazador() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Animals list, matched by getAnimalId; the counter kept in step is numAnimalesDomesticos.
     */
    private void initCacheAnimalCazador() {
        cacheAnimalCazador = new ListCache<Animal>() {
            // Appends without a duplicate check, persists the list, then adds one to
            // numAnimalesDomesticos through the delta method below.
            @Override
            public List<Animal> add(Context context, Animal item) {
                List<Animal> listAnimal = dataManager.recuperarAnimalCazador(context);
                listAnimal.add(item);
                dataManager.persistirAnimalCazador(context, listAnimal);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listAnimal;
            }

            // Only the animal id is used to find the entry to remove.
            @Override
            public List<Animal> remove(Context context, Animal t) {
                return remove(context, t.getAnimalId());
            }

            // Removes the first match; the counter drops by one only on a hit, and the list is
            // rewritten either way.
            @Override
            public List<Animal> remove(Context context, long id) {
                List<Animal> listAnimal = dataManager.recuperarAnimalCazador(context);
                for (int i = 0; i < listAnimal.size(); i++) {
                    if(listAnimal.get(i).getAnimalId() == id){
                        listAnimal.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirAnimalCazador(context, listAnimal);
                return listAnimal;
            }

            // Swaps the first entry whose id equals beforeItem's for afterItem; the count is
            // unchanged, so no profile write happens.
            @Override
            public List<Animal> modify(Context context, Animal beforeItem, Animal afterItem) {
                List<Animal> listAnimal = dataManager.recuperarAnimalCazador(context);

                for (int i = 0; i < listAnimal.size(); i++) {
                    if(listAnimal.get(i).getAnimalId() == beforeItem.getAnimalId()){
                        listAnimal.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirAnimalCazador(context, listAnimal);

                return listAnimal;
            }

            // Returns null when no stored animal has the argument's id.
            @Override
            public Animal get(Context context, Animal item) {
                List<Animal> listAnimal = dataManager.recuperarAnimalCazador(context);
                for (int i = 0; i < listAnimal.size(); i++) {
                    if(listAnimal.get(i).getAnimalId() == (item.getAnimalId())){
                        return listAnimal.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Animal> getAll(Context context) {
                return dataManager.recuperarAnimalCazador(context);
            }

            // Full replacement: persists first, then sets numAnimalesDomesticos to the new size,
            // e.g. 2 animals give 2. animales must be non-null because size() is read.
            @Override
            public void update(Context context, List<Animal> animales) {
                dataManager.persistirAnimalCazador(context, animales);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumAnimalesDomesticos(animales.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta update of numAnimalesDomesticos, e.g. 1 with +1 becomes 2; skipped when no
            // profile is stored.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumAnimalesDomesticos(pc.getNumAnimalesDomesticos() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Announcements identified by the pair anuncioId and espacioPublicitarioId, so the same
     * anuncio in two spaces is two separate entries. No profile counter is kept, and update merges
     * view and click data with what is already stored instead of overwriting it.
     */
    private void initCacheAnuncios() {
        cacheAnuncios = new ListCache<AnuncioJSON>() {
            // Appends and persists; unlike the profile-backed caches no counter is touched.
            @Override
            public List<AnuncioJSON> add(Context context, AnuncioJSON item) {
                List<AnuncioJSON> listAnuncios = dataManager.recuperarAnuncios(context);
                listAnuncios.add(item);
                dataManager.persistirAnuncio(context, listAnuncios);

                return listAnuncios;
            }

            // Matches on both ids, so an entry with the same anuncioId in another espacio is kept.
            // Only the first match is removed, and the list is saved whether or not one was found.
            @Override
            public List<AnuncioJSON> remove(Context context, AnuncioJSON t) {
                List<AnuncioJSON> listAnuncios = dataManager.recuperarAnuncios(context);
                for (int i = 0; i < listAnuncios.size(); i++) {
                    if(listAnuncios.get(i).getAnuncioId() == t.getAnuncioId() &&
                            listAnuncios.get(i).getEspacioPublicitarioId() == t.getEspacioPublicitarioId())
                    {
                        listAnuncios.remove(i);
                        break;
                    }
                }
                dataManager.persistirAnuncio(context, listAnuncios);
                return listAnuncios;
            }

            @Override
            public List<AnuncioJSON> remove(Context context, long id) {
                return null;
            }

            // Replaces the first entry matching both of beforeItem's ids; position in the list is
            // kept.
            @Override
            public List<AnuncioJSON> modify(Context context, AnuncioJSON beforeItem, AnuncioJSON afterItem) {
                List<AnuncioJSON> listAnuncios = dataManager.recuperarAnuncios(context);

                for (int i = 0; i < listAnuncios.size(); i++) {
                    if(listAnuncios.get(i).getAnuncioId() == beforeItem.getAnuncioId() &&
                            listAnuncios.get(i).getEspacioPublicitarioId() == beforeItem.getEspacioPublicitarioId())
                    {
                        listAnuncios.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirAnuncio(context, listAnuncios);

                return listAnuncios;
            }

            // Both ids must match; searching for (3, 10) does not return a stored (3, 11).
            @Override
            public AnuncioJSON get(Context context, AnuncioJSON item) {
                List<AnuncioJSON> listAnuncios = dataManager.recuperarAnuncios(context);
                for (int i = 0; i < listAnuncios.size(); i++) {
                    if(listAnuncios.get(i).getAnuncioId() == (item.getAnuncioId()) &&
                            listAnuncios.get(i).getEspacioPublicitarioId() == (item.getEspacioPublicitarioId()))
                    {
                        return listAnuncios.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<AnuncioJSON> getAll(Context context) {
                return dataManager.recuperarAnuncios(context);
            }

            // Merges a fresh list with the stored one. Only incoming anuncios are saved, so stored
            // ones missing from the incoming list are dropped, while matched ones take the larger
            // counters and the later timestamps. The incoming objects themselves are changed by
            // the setters, and the saved order follows the incoming list.
            @Override
            public void update(Context context, List<AnuncioJSON> anuncios) {
                // Read before the merge so stored counters and timestamps can be compared with the
                // incoming values.
                final List<AnuncioJSON> anunciosSaved = dataManager.recuperarAnuncios(context);
                // A null or empty incoming list skips the merge and is handed to persistirAnuncio
                // unchanged in the else branch.
                if(anuncios != null && !anuncios.isEmpty()){
                    final List<AnuncioJSON> anunciosToSave = new ArrayList<>();
                    for (int i = 0; i < anuncios.size(); i++) {
                        AnuncioJSON anuncio = anuncios.get(i);

                        // With nothing stored, each incoming anuncio is kept exactly as it came.
                        if(anunciosSaved == null || anunciosSaved.isEmpty()){
                            anunciosToSave.add(anuncio);
                        }else{
                            boolean found = false;
                            // Inner scan over the stored list for the entry with the same id pair;
                            // the first stored match is the one compared.
                            for (int j = 0; j < anunciosSaved.size(); j++) {
                                if(anuncio.getAnuncioId() == anunciosSaved.get(j).getAnuncioId() &&
                                        anuncio.getEspacioPublicitarioId() == anunciosSaved.get(j).getEspacioPublicitarioId())
                                {
                                    // Keep the highest counters and the latest timestamps already stored
                                    if(anunciosSaved.get(j).getVecesSeen() > anuncio.getVecesSeen()){
                                        // Example: stored vecesSeen 7 and incoming 4 sets the
                                        // incoming value to 7; stored 2 and incoming 4 keeps 4.
                                        // Equal values are left as they are.
                                        anuncio.setVecesSeen(anunciosSaved.get(j).getVecesSeen());
                                    }

                                    // Same rule for clicks: a stored count of 5 beats an incoming
                                    // 3, leaving 5 on the saved anuncio.
                                    if(anunciosSaved.get(j).getVecesClick()> anuncio.getVecesClick()){
                                        anuncio.setVecesClick(anunciosSaved.get(j).getVecesClick());
                                    }

                                    // The stored lastTimeSeen wins when the incoming one is null,
                                    // or when both exist and the stored one is after it; a null
                                    // stored time never replaces an incoming one, and equal times
                                    // keep the incoming value.
                                    if((anunciosSaved.get(j).getLastTimeSeen() != null && anuncio.getLastTimeSeen()== null) ||
                                            (anunciosSaved.get(j).getLastTimeSeen() != null && anuncio.getLastTimeSeen() != null &&
                                                    anunciosSaved.get(j).getLastTimeSeen().after(anuncio.getLastTimeSeen())
                                            ))
                                    {
                                        anuncio.setLastTimeSeen(anunciosSaved.get(j).getLastTimeSeen());
                                    }

                                    // The click timestamp follows the same rule as lastTimeSeen,
                                    // so a later stored click time replaces an earlier or null
                                    // incoming one.
                                    if( (anunciosSaved.get(j).getLastTimeClick() != null && anuncio.getLastTimeClick() == null) ||
                                            (anunciosSaved.get(j).getLastTimeClick() != null && anuncio.getLastTimeClick() != null &&
                                                    anunciosSaved.get(j).getLastTimeClick().after(anuncio.getLastTimeClick())
                                            ))
                                    {
                                        anuncio.setLastTimeClick(anunciosSaved.get(j).getLastTimeClick());
                                    }

                                    // Added once per incoming anuncio; break ends the inner scan
                                    // at the first stored match so no second copy is added.
                                    anunciosToSave.add(anuncio);
                                    found = true;
                                    break;
                                }
                            }

                            // An anuncio not found among the stored ones is saved with its
                            // incoming values untouched.
                            if(!found){
                                anunciosToSave.add(anuncio);
                            }
                        }
                    }

                    // The merged list replaces the stored one wholesale.
                    dataManager.persistirAnuncio(context, anunciosToSave);
                }else {
                    dataManager.persistirAnuncio(context, anuncios);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Weapons list keyed by getArmaId; numArmas in PerfilCazador follows it.
     */
    private void initCacheArmaCazador() {
        cacheArmasCazador = new ListCache<Arma>() {
            // Appends, persists, then raises numArmas by one.
            @Override
            public List<Arma> add(Context context, Arma item) {
                List<Arma> listArmas = dataManager.recuperarArmaCazador(context);
                listArmas.add(item);
                dataManager.persistirArmaCazador(context, listArmas);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listArmas;
            }

            @Override
            public List<Arma> remove(Context context, Arma t) {
                return remove(context, t.getArmaId());
            }

            // Removes at most one entry, the first with the id, and lowers numArmas only in that
            // case.
            @Override
            public List<Arma> remove(Context context, long id) {
                List<Arma> listArmas = dataManager.recuperarArmaCazador(context);
                for (int i = 0; i < listArmas.size(); i++) {
                    if(listArmas.get(i).getArmaId() == id){
                        listArmas.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirArmaCazador(context, listArmas);
                return listArmas;
            }

            // Replaces at the same position; numArmas is left alone since the size doesn't change.
            @Override
            public List<Arma> modify(Context context, Arma beforeItem, Arma afterItem) {
                List<Arma> listArmas = dataManager.recuperarArmaCazador(context);

                for (int i = 0; i < listArmas.size(); i++) {
                    if(listArmas.get(i).getArmaId() == beforeItem.getArmaId()){
                        listArmas.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirArmaCazador(context, listArmas);

                return listArmas;
            }

            // Id-only lookup; returns the stored weapon or null.
            @Override
            public Arma get(Context context, Arma item) {
                List<Arma> listArmas = dataManager.recuperarArmaCazador(context);
                for (int i = 0; i < listArmas.size(); i++) {
                    if(listArmas.get(i).getArmaId() == (item.getArmaId())){
                        return listArmas.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Arma> getAll(Context context) {
                return dataManager.recuperarArmaCazador(context);
            }

            // Sets numArmas to the list size after storing it, so after update the counter matches
            // the stored list exactly, e.g. 3 armas give numArmas 3.
            @Override
            public void update(Context context, List<Arma> armas) {
                dataManager.persistirArmaCazador(context, armas);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumArmas(armas.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // numArmas moves by num, e.g. 4 and +1 give 5, and only when a profile is stored.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumArmas(pc.getNumArmas() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Single BloodModeState items stored under a long key through dataManager; no list is read or
     * written and no profile counter exists.
     */
    private void initCacheBloodModeState() {
        cacheBloodModeState = new Cache<BloodModeState>() {
            // Persists item under key and returns that same item. add and modify make the
            // identical persist call, so they differ only in name.
            @Override
            public BloodModeState add(Context context, BloodModeState item, long key) {
                dataManager.persistirBloodModeState(context, key, item);

               return item;
            }

            // Reads first so the removed state can be returned; eliminarBloodModeState runs only
            // when something was stored, and null comes back otherwise.
            @Override
            public BloodModeState remove(Context context, long id) {
                BloodModeState bms = dataManager.recuperarBloodModeState(context, id);
                if(bms != null){
                    dataManager.eliminarBloodModeState(context, id);
                }

                return bms;
            }

            // Same persist call as add, under the given key, returning the item passed in.
            @Override
            public BloodModeState modify(Context context, long key, BloodModeState item) {
                dataManager.persistirBloodModeState(context, key, item);

                return item;
            }

            // Straight read through dataManager for one key.
            @Nullable
            @Override
            public BloodModeState get(Context context, long id) {
                return dataManager.recuperarBloodModeState(context, id);
            }

            // Looks up each id in turn and keeps only the states found, in the order of the ids;
            // e.g. ids {4, 9, 12} with nothing stored for 9 give a list of two. An empty array
            // gives an empty list.
            @Override
            public List<BloodModeState> getMultiple(Context context, long[] animales) {
                List<BloodModeState> bloodModeStates = new ArrayList<>();
                for (long animalId : animales) {
                    BloodModeState bms = dataManager.recuperarBloodModeState(context, animalId);
                    if(bms != null){
                        bloodModeStates.add(bms);
                    }
                }

                return bloodModeStates;
            }
        };
    }

    /**
     * Past hunts keyed by getCaceriaId, with numCacerias kept in step.
     */
    private void initCacheCaceriasPasadasCazador() {
        cacheCaceriasPasadas = new ListCache<CaceriaPasada>() {
            // Appends the hunt and adds one to numCacerias after the list is saved.
            @Override
            public List<CaceriaPasada> add(Context context, CaceriaPasada item) {
                List<CaceriaPasada> listCaceriaPasada = dataManager.recuperarCaceriasPasadasCazador(context);
                listCaceriaPasada.add(item);
                dataManager.persistirCaceriasPasadasCazador(context, listCaceriaPasada);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listCaceriaPasada;
            }

            @Override
            public List<CaceriaPasada> remove(Context context, CaceriaPasada t) {
                return remove(context, t.getCaceriaId());
            }

            // Removes the first matching hunt and lowers numCacerias by one only on a hit; the
            // list is written back in both cases.
            @Override
            public List<CaceriaPasada> remove(Context context, long id) {
                List<CaceriaPasada> listCaceriaPasada = dataManager.recuperarCaceriasPasadasCazador(context);
                for (int i = 0; i < listCaceriaPasada.size(); i++) {
                    if(listCaceriaPasada.get(i).getCaceriaId() == id){
                        listCaceriaPasada.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirCaceriasPasadasCazador(context, listCaceriaPasada);
                return listCaceriaPasada;
            }

            // Replaces the entry with beforeItem's caceria id by afterItem; no counter work.
            @Override
            public List<CaceriaPasada> modify(Context context, CaceriaPasada beforeItem, CaceriaPasada afterItem) {
                List<CaceriaPasada> listCaceriaPasada = dataManager.recuperarCaceriasPasadasCazador(context);

                for (int i = 0; i < listCaceriaPasada.size(); i++) {
                    if(listCaceriaPasada.get(i).getCaceriaId() == beforeItem.getCaceriaId()){
                        listCaceriaPasada.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirCaceriasPasadasCazador(context, listCaceriaPasada);

                return listCaceriaPasada;
            }

            // Returns the stored hunt with the same id, or null.
            @Override
            public CaceriaPasada get(Context context, CaceriaPasada item) {
                List<CaceriaPasada> listCaceriaPasada = dataManager.recuperarCaceriasPasadasCazador(context);
                for (int i = 0; i < listCaceriaPasada.size(); i++) {
                    if(listCaceriaPasada.get(i).getCaceriaId() == (item.getCaceriaId())){
                        return listCaceriaPasada.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<CaceriaPasada> getAll(Context context) {
                return dataManager.recuperarCaceriasPasadasCazador(context);
            }

            // Persists cacerias and sets numCacerias to its size; cacerias must be non-null
            // because size() is read after persisting.
            @Override
            public void update(Context context, List<CaceriaPasada> cacerias) {
                dataManager.persistirCaceriasPasadasCazador(context, cacerias);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCacerias(cacerias.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numCacerias when a profile is stored, e.g. 10 and -1 give 9.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCacerias(pc.getNumCacerias() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Sharing records keyed by getCompartirCazadoresId, counted in numCompartirCazadores.
     */
    private void initCacheCompartirCazadores() {
        cacheCompartirCazadores = new ListCache<CompartirCazadores>() {
            // Appends the record and increments numCompartirCazadores after saving.
            @Override
            public List<CompartirCazadores> add(Context context, CompartirCazadores item) {
                List<CompartirCazadores> listCompartirCazadores = dataManager.recuperarCompartirCazadores(context);
                listCompartirCazadores.add(item);
                dataManager.persistirCompartirCazadores(context, listCompartirCazadores);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listCompartirCazadores;
            }

            @Override
            public List<CompartirCazadores> remove(Context context, CompartirCazadores t) {
                return remove(context, t.getCompartirCazadoresId());
            }

            // Removes the first record with the id and decrements the counter only on that path;
            // the list is saved either way.
            @Override
            public List<CompartirCazadores> remove(Context context, long id) {
                List<CompartirCazadores> listCompartirCazadores = dataManager.recuperarCompartirCazadores(context);
                for (int i = 0; i < listCompartirCazadores.size(); i++) {
                    if(listCompartirCazadores.get(i).getCompartirCazadoresId() == id){
                        listCompartirCazadores.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirCompartirCazadores(context, listCompartirCazadores);
                return listCompartirCazadores;
            }

            // Swaps in afterItem for the entry with beforeItem's id; size and counter unchanged.
            @Override
            public List<CompartirCazadores> modify(Context context, CompartirCazadores beforeItem, CompartirCazadores afterItem) {
                List<CompartirCazadores> listCompartirCazadores = dataManager.recuperarCompartirCazadores(context);

                for (int i = 0; i < listCompartirCazadores.size(); i++) {
                    if(listCompartirCazadores.get(i).getCompartirCazadoresId() == beforeItem.getCompartirCazadoresId()){
                        listCompartirCazadores.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirCompartirCazadores(context, listCompartirCazadores);

                return listCompartirCazadores;
            }

            // Returns the stored record with the id, or null.
            @Override
            public CompartirCazadores get(Context context, CompartirCazadores item) {
                List<CompartirCazadores> listCompartirCazadores = dataManager.recuperarCompartirCazadores(context);
                for (int i = 0; i < listCompartirCazadores.size(); i++) {
                    if(listCompartirCazadores.get(i).getCompartirCazadoresId() == (item.getCompartirCazadoresId())){
                        return listCompartirCazadores.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<CompartirCazadores> getAll(Context context) {
                return dataManager.recuperarCompartirCazadores(context);
            }

            // Stores the list and sets numCompartirCazadores to its length.
            @Override
            public void update(Context context, List<CompartirCazadores> compartirCazadores) {
                dataManager.persistirCompartirCazadores(context, compartirCazadores);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCompartirCazadores(compartirCazadores.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta on numCompartirCazadores; nothing happens without a stored profile.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCompartirCazadores(pc.getNumCompartirCazadores() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Group shares and code shares kept in one list, keyed by getCompartirCazadoresGrupoCodigoId.
     * A non-zero grupoId marks a group share and a zero one a code share; each kind has its own
     * PerfilCazador counter, updated inline here.
     */
    private void initCacheCompartirCazadoresGruposCodigos() {
        cacheCompartirGruposCodigos = new ListCache<CompartirCazadoresGrupoCodigo>() {
            // Example: an item with grupoId 12 adds one to numCompartirGrupos, one with grupoId 0
            // adds one to numCompartirCodigos. The profile is written after the list.
            @Override
            public List<CompartirCazadoresGrupoCodigo> add(Context context, CompartirCazadoresGrupoCodigo item) {
                List<CompartirCazadoresGrupoCodigo> listCompartirGruposCodigos = dataManager.recuperarCompartirCazadoresGrupoCodigo(context);
                listCompartirGruposCodigos.add(item);
                dataManager.persistirCompartirCazadoresGrupoCodigo(context, listCompartirGruposCodigos);
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    if(item.getGrupoId() != 0){
                        pc.setNumCompartirGrupos(pc.getNumCompartirGrupos() + 1);
                    }else {
                        pc.setNumCompartirCodigos(pc.getNumCompartirCodigos() + 1);
                    }
                    dataManager.persistirPerfilCazador(context, pc);
                }
                updateNumElementsInNumPerfilCazador(context, 1);
                return listCompartirGruposCodigos;
            }

            @Override
            public List<CompartirCazadoresGrupoCodigo> remove(Context context, CompartirCazadoresGrupoCodigo t) {
                return remove(context, t.getCompartirCazadoresGrupoCodigoId());
            }

            // The kind is read from the stored entry, not the argument, before it is removed, and
            // the profile is saved before the list; only the first entry with the id is affected.
            @Override
            public List<CompartirCazadoresGrupoCodigo> remove(Context context, long id) {
                List<CompartirCazadoresGrupoCodigo> listCompartirGruposCodigos = dataManager.recuperarCompartirCazadoresGrupoCodigo(context);
                for (int i = 0; i < listCompartirGruposCodigos.size(); i++) {
                    if(listCompartirGruposCodigos.get(i).getCompartirCazadoresGrupoCodigoId() == id){
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            if(listCompartirGruposCodigos.get(i).getGrupoId() != 0){
                                pc.setNumCompartirGrupos(pc.getNumCompartirGrupos() - 1);
                            }else {
                                pc.setNumCompartirCodigos(pc.getNumCompartirCodigos() - 1);
                            }
                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Removed only after the counter step, since that step reads grupoId from
                        // this entry.
                        listCompartirGruposCodigos.remove(i);
                        break;
                    }
                }
                dataManager.persistirCompartirCazadoresGrupoCodigo(context, listCompartirGruposCodigos);
                return listCompartirGruposCodigos;
            }

            // Replaces the matching entry; counters are left to add, remove and update.
            @Override
            public List<CompartirCazadoresGrupoCodigo> modify(Context context, CompartirCazadoresGrupoCodigo beforeItem, CompartirCazadoresGrupoCodigo afterItem) {
                List<CompartirCazadoresGrupoCodigo> listCompartirGruposCodigos = dataManager.recuperarCompartirCazadoresGrupoCodigo(context);

                for (int i = 0; i < listCompartirGruposCodigos.size(); i++) {
                    if(listCompartirGruposCodigos.get(i).getCompartirCazadoresGrupoCodigoId() == beforeItem.getCompartirCazadoresGrupoCodigoId()){
                        listCompartirGruposCodigos.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirCompartirCazadoresGrupoCodigo(context, listCompartirGruposCodigos);

                return listCompartirGruposCodigos;
            }

            // Returns the stored share with the same id, or null.
            @Override
            public CompartirCazadoresGrupoCodigo get(Context context, CompartirCazadoresGrupoCodigo item) {
                List<CompartirCazadoresGrupoCodigo> listCompartirGruposCodigos = dataManager.recuperarCompartirCazadoresGrupoCodigo(context);
                for (int i = 0; i < listCompartirGruposCodigos.size(); i++) {
                    if(listCompartirGruposCodigos.get(i).getCompartirCazadoresGrupoCodigoId() == (item.getCompartirCazadoresGrupoCodigoId())){
                        return listCompartirGruposCodigos.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<CompartirCazadoresGrupoCodigo> getAll(Context context) {
                return dataManager.recuperarCompartirCazadoresGrupoCodigo(context);
            }

            // Stores the list, then recounts both kinds from scratch; e.g. grupoIds {5, 0, 0, 8}
            // give numCompartirGrupos 2 and numCompartirCodigos 2. A null or empty list sets both
            // to 0.
            @Override
            public void update(Context context, List<CompartirCazadoresGrupoCodigo> compartirGruposCodigos) {
                dataManager.persistirCompartirCazadoresGrupoCodigo(context, compartirGruposCodigos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    int contCodigos = 0;
                    int contGrupos = 0;
                    if(compartirGruposCodigos != null && !compartirGruposCodigos.isEmpty()){
                        for (CompartirCazadoresGrupoCodigo compartirGruposCodigo : compartirGruposCodigos) {
                            if(compartirGruposCodigo.getGrupoId() != 0){
                                contGrupos++;
                            }else {
                                contCodigos++;
                            }
                        }
                    }
                    pc.setNumCompartirGrupos(contGrupos);
                    pc.setNumCompartirCodigos(contCodigos);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Cotos stored through the favoritos calls of dataManager and keyed by getCotoId. Besides
     * numCotos, three flag counters are kept: propiedad, arrendados and favoritos. Each flag is
     * counted on its own, so one coto can raise several of them.
     */
    private void initCacheCotoCazador() {
        cacheCotosCazador = new ListCache<Coto>() {
            // Adds one to numCotos and one to each flag counter whose flag is set; e.g. a coto
            // that is propietario and favorito raises numCotos, numCotosPropiedad and
            // numCotosFavoritos, leaving numCotosArrendados as it was.
            @Override
            public List<Coto> add(Context context, Coto item) {
                List<Coto> listCotos = dataManager.recuperarCotosFavoritosCazador(context);
                listCotos.add(item);
                dataManager.persistirCotosFavoritosCazador(context, listCotos);
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCotos(pc.getNumCotos() + 1);
                    if(item.isPropietario()){
                        pc.setNumCotosPropiedad(pc.getNumCotosPropiedad() + 1);
                    }

                    if(item.isArrendador()){
                        pc.setNumCotosArrendados(pc.getNumCotosArrendados() + 1);
                    }

                    if(item.isFavorito()){
                        pc.setNumCotosFavoritos(pc.getNumCotosFavoritos() + 1);
                    }
                    dataManager.persistirPerfilCazador(context, pc);
                }
                return listCotos;
            }

            @Override
            public List<Coto> remove(Context context, Coto t) {
                return remove(context, t.getCotoId());
            }

            // Counters are lowered using the flags of the stored entry, read before it is removed:
            // numCotos drops by one and so does each counter whose flag is set.
            @Override
            public List<Coto> remove(Context context, long id) {
                List<Coto> listCotos = dataManager.recuperarCotosFavoritosCazador(context);
                for (int i = 0; i < listCotos.size(); i++) {
                    if(listCotos.get(i).getCotoId() == id){
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            pc.setNumCotos(pc.getNumCotos() - 1);
                            if(listCotos.get(i).isPropietario()){
                                pc.setNumCotosPropiedad(pc.getNumCotosPropiedad() - 1);
                            }

                            if(listCotos.get(i).isArrendador()){
                                pc.setNumCotosArrendados(pc.getNumCotosArrendados() - 1);
                            }

                            if(listCotos.get(i).isFavorito()){
                                pc.setNumCotosFavoritos(pc.getNumCotosFavoritos() - 1);
                            }

                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Removed after the counter step, which still needs this entry's flags.
                        listCotos.remove(i);
                        break;
                    }
                }
                dataManager.persistirCotosFavoritosCazador(context, listCotos);
                return listCotos;
            }

            // Adjusts only the flag counters, comparing each flag of the stored entry with
            // afterItem; e.g. favorito going from true to false lowers numCotosFavoritos by one,
            // and an unchanged flag leaves its counter alone. numCotos stays the same.
            @Override
            public List<Coto> modify(Context context, Coto beforeItem, Coto afterItem) {
                List<Coto> listCotos = dataManager.recuperarCotosFavoritosCazador(context);

                for (int i = 0; i < listCotos.size(); i++) {
                    if(listCotos.get(i).getCotoId() == beforeItem.getCotoId()){
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            if(afterItem.isPropietario() != listCotos.get(i).isPropietario()){
                                if(afterItem.isPropietario()){
                                    pc.setNumCotosPropiedad(pc.getNumCotosPropiedad() + 1);
                                } else {
                                    pc.setNumCotosPropiedad(pc.getNumCotosPropiedad() - 1);
                                }
                            }

                            if(afterItem.isArrendador() != listCotos.get(i).isArrendador()){
                                if(afterItem.isArrendador()){
                                    pc.setNumCotosArrendados(pc.getNumCotosArrendados() + 1);
                                } else {
                                    pc.setNumCotosArrendados(pc.getNumCotosArrendados() - 1);
                                }
                            }

                            if(afterItem.isFavorito() != listCotos.get(i).isFavorito()){
                                if(afterItem.isFavorito()){
                                    pc.setNumCotosFavoritos(pc.getNumCotosFavoritos() + 1);
                                } else {
                                    pc.setNumCotosFavoritos(pc.getNumCotosFavoritos() - 1);
                                }
                            }

                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Swapped after the comparison, since the comparison reads the old stored
                        // flags.
                        listCotos.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirCotosFavoritosCazador(context, listCotos);

                return listCotos;
            }

            // Id-only lookup of the stored coto.
            @Override
            public Coto get(Context context, Coto item) {
                List<Coto> listCotos = dataManager.recuperarCotosFavoritosCazador(context);
                for (int i = 0; i < listCotos.size(); i++) {
                    if(listCotos.get(i).getCotoId() == (item.getCotoId())){
                        return listCotos.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Coto> getAll(Context context) {
                return dataManager.recuperarCotosFavoritosCazador(context);
            }

            // Stores cotos and recomputes all four counters from it; isEmpty is called on the
            // list, so it must be non-null.
            @Override
            public void update(Context context, List<Coto> cotos) {
                dataManager.persistirCotosFavoritosCazador(context, cotos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumCotos(cotos.size());
                    int numPropietario = 0;
                    int numArrendatario = 0;
                    int numFavorito = 0;
                    if(!cotos.isEmpty()){
                        // isArrendador feeds numArrendatario, which is saved as
                        // numCotosArrendados; e.g. three cotos with one arrendador set give 1.
                        for (Coto coto : cotos) {
                            if(coto.isPropietario()) numPropietario++;
                            if(coto.isArrendador()) numArrendatario++;
                            if(coto.isFavorito()) numFavorito++;
                        }
                    }
                    pc.setNumCotosPropiedad(numPropietario);
                    pc.setNumCotosArrendados(numArrendatario);
                    pc.setNumCotosFavoritos(numFavorito);

                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Documents identified by three ids together: armaId, documentacionCazadorId and
     * documentacionAnimalDomesticoId. numDocumentosCazador counts every document, and one category
     * counter is chosen by the first non-zero id in the order cazador, animal, arma.
     */
    private void initCacheDocumentacionCazador() {
        cacheDocumentacionCazador = new ListCache<Documentacion>() {
            // Example: ids cazador 0, animal 7, arma 3 raise numDocumentacionAnimal, since animal
            // is checked before arma; the total always rises by one.
            @Override
            public List<Documentacion> add(Context context, Documentacion item) {
                List<Documentacion> listDocumentaciones = dataManager.recuperarDocumentacionCazador(context);
                listDocumentaciones.add(item);
                dataManager.persistirDocumentacionCazador(context, listDocumentaciones);
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumDocumentosCazador(pc.getNumDocumentosCazador() + 1);

                    if(item.getDocumentacionCazadorId() != 0){
                        pc.setNumDocumentacionCazador(pc.getNumDocumentacionCazador() + 1);
                    } else if(item.getDocumentacionAnimalDomesticoId() != 0){
                        pc.setNumDocumentacionAnimal(pc.getNumDocumentacionAnimal() + 1);
                    } else if(item.getArmaId() != 0){
                        pc.setNumDocumentacionArma(pc.getNumDocumentacionArma() + 1);
                    }
                    dataManager.persistirPerfilCazador(context, pc);
                }
                return listDocumentaciones;
            }

            // All three ids must equal the argument's. The category decrement reads the argument's
            // ids, which equal the stored entry's once matched, with the same cazador, animal,
            // arma precedence as add.
            @Override
            public List<Documentacion> remove(Context context, Documentacion t) {
                List<Documentacion> listDocumentaciones = dataManager.recuperarDocumentacionCazador(context);
                for (int i = 0; i < listDocumentaciones.size(); i++) {
                    if(listDocumentaciones.get(i).getArmaId() == t.getArmaId() &&
                            listDocumentaciones.get(i).getDocumentacionCazadorId() == t.getDocumentacionCazadorId() &&
                            listDocumentaciones.get(i).getDocumentacionAnimalDomesticoId() == t.getDocumentacionAnimalDomesticoId())
                    {
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            pc.setNumDocumentosCazador(pc.getNumDocumentosCazador() - 1);

                            if(t.getDocumentacionCazadorId() != 0){
                                pc.setNumDocumentacionCazador(pc.getNumDocumentacionCazador() - 1);
                            } else if(t.getDocumentacionAnimalDomesticoId()!= 0){
                                pc.setNumDocumentacionAnimal(pc.getNumDocumentacionAnimal() - 1);
                            } else if(t.getArmaId() != 0){
                                pc.setNumDocumentacionArma(pc.getNumDocumentacionArma() - 1);
                            }
                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Removed after the profile is saved; only the first match goes.
                        listDocumentaciones.remove(i);
                        break;
                    }
                }
                dataManager.persistirDocumentacionCazador(context, listDocumentaciones);
                return listDocumentaciones;
            }

            @Override
            public List<Documentacion> remove(Context context, long id) {
                return null;
            }

            // Replaces the entry matching all three of beforeItem's ids; counters untouched.
            @Override
            public List<Documentacion> modify(Context context, Documentacion beforeItem, Documentacion afterItem) {
                List<Documentacion> listDocumentaciones = dataManager.recuperarDocumentacionCazador(context);

                for (int i = 0; i < listDocumentaciones.size(); i++) {
                    if(listDocumentaciones.get(i).getArmaId() == beforeItem.getArmaId() &&
                            listDocumentaciones.get(i).getDocumentacionAnimalDomesticoId() == beforeItem.getDocumentacionAnimalDomesticoId() &&
                            listDocumentaciones.get(i).getDocumentacionCazadorId() == beforeItem.getDocumentacionCazadorId())
                    {
                        listDocumentaciones.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirDocumentacionCazador(context, listDocumentaciones);

                return listDocumentaciones;
            }

            // Three-id lookup returning the stored document or null.
            @Override
            public Documentacion get(Context context, Documentacion item) {
                List<Documentacion> listDocumentaciones = dataManager.recuperarDocumentacionCazador(context);
                for (int i = 0; i < listDocumentaciones.size(); i++) {
                    if(listDocumentaciones.get(i).getArmaId() == (item.getArmaId()) &&
                            listDocumentaciones.get(i).getDocumentacionAnimalDomesticoId() == (item.getDocumentacionAnimalDomesticoId()) &&
                            listDocumentaciones.get(i).getDocumentacionCazadorId() == (item.getDocumentacionCazadorId()))
                    {
                        return listDocumentaciones.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Documentacion> getAll(Context context) {
                return dataManager.recuperarDocumentacionCazador(context);
            }

            // Stores the list and recounts the category counters with the same precedence as add,
            // so a document with several non-zero ids lands in exactly one category.
            @Override
            public void update(Context context, List<Documentacion> docuemntos) {
                dataManager.persistirDocumentacionCazador(context, docuemntos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    int contDocumentacion = 0;
                    int contArma = 0;
                    int contAnimal = 0;
                    if(docuemntos != null && !docuemntos.isEmpty()){
                        for (Documentacion docuemnto : docuemntos) {
                            if(docuemnto.getDocumentacionCazadorId() != 0 ){
                                contDocumentacion++;
                            } else if(docuemnto.getDocumentacionAnimalDomesticoId()!= 0){
                                contAnimal++;
                            } else if(docuemnto.getArmaId() != 0){
                                contArma++;
                            }
                        }
                    }
                    // The total follows the list size; an empty or null list resets it and the
                    // per-category counts to 0.
                    pc.setNumDocumentosCazador(docuemntos != null ? docuemntos.size() : 0);
                    pc.setNumDocumentacionCazador(contDocumentacion);
                    pc.setNumDocumentacionAnimal(contAnimal);
                    pc.setNumDocumentacionArma(contArma);

                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }

        };
    }

    /**
     * Companies identified by five type ids together: organica, armeria, taxidermista, veterinario
     * and establecimiento. numEmpresas counts all of them, and one type counter is raised per
     * company, picked by the first non-zero id.
     */
    private void initCacheEmpresas() {
        cacheEmpresas = new ListCache<Empresa>() {
            // add checks the ids in the order organica, armeria, taxidermista, veterinario,
            // establecimiento; e.g. organica 0 and armeria 4 raise numArmerias and numEmpresas.
            @Override
            public List<Empresa> add(Context context, Empresa item) {
                List<Empresa> listEmpresa = dataManager.recuperarEmpresas(context);
                listEmpresa.add(item);
                dataManager.persistirEmpresas(context, listEmpresa);
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumEmpresas(pc.getNumEmpresas() + 1);
                    if(item.getOrganicaId() != 0){
                        pc.setNumOrganicas(pc.getNumOrganicas() + 1);
                    } else if(item.getArmeriaId() != 0){
                        pc.setNumArmerias(pc.getNumArmerias() + 1);
                    } else if(item.getTaxidermistaId() != 0){
                        pc.setNumTaxidermistas(pc.getNumTaxidermistas() + 1);
                    } else if(item.getVeterinarioId() != 0){
                        pc.setNumVeterinarios(pc.getNumVeterinarios() + 1);
                    } else if(item.getEstablecimientoId() != 0){
                        pc.setNumEstablecimientos(pc.getNumEstablecimientos() + 1);
                    }

                    dataManager.persistirPerfilCazador(context, pc);
                }
                return listEmpresa;
            }

            // Unpacks the five ids and passes them to the five-argument overload below.
            @Override
            public List<Empresa> remove(Context context, Empresa t) {
                return remove(context, t.getOrganicaId(), t.getArmeriaId(), t.getTaxidermistaId(), t.getVeterinarioId(), t.getEstablecimientoId());
            }

            @Override
            public List<Empresa> remove(Context context, long id) {
                return dataManager.recuperarEmpresas(context);
            }

            // An empresa is identified by the combination of all its type ids
            public List<Empresa> remove(Context context, long orgAnimalId, long armeriaId, long taxidermistaId, long veterinarioId, long establecimientoId) {
                // Not part of ListCache, so only remove(Context, Empresa) reaches it. The type
                // counter to lower is chosen from the passed ids in the same order add uses.
                List<Empresa> listEmpresa = dataManager.recuperarEmpresas(context);
                for (int i = 0; i < listEmpresa.size(); i++) {
                    if(listEmpresa.get(i).getOrganicaId() == orgAnimalId &&
                            listEmpresa.get(i).getArmeriaId() == armeriaId &&
                            listEmpresa.get(i).getTaxidermistaId() == taxidermistaId &&
                            listEmpresa.get(i).getVeterinarioId() == veterinarioId &&
                            listEmpresa.get(i).getEstablecimientoId() == establecimientoId)
                    {
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            pc.setNumEmpresas(pc.getNumEmpresas() - 1);
                            if(orgAnimalId != 0){
                                pc.setNumOrganicas(pc.getNumOrganicas() - 1);
                            } else if(armeriaId != 0){
                                pc.setNumArmerias(pc.getNumArmerias() - 1);
                            } else if(taxidermistaId != 0){
                                pc.setNumTaxidermistas(pc.getNumTaxidermistas() - 1);
                            } else if(veterinarioId != 0){
                                pc.setNumVeterinarios(pc.getNumVeterinarios() - 1);
                            } else if(establecimientoId != 0){
                                pc.setNumEstablecimientos(pc.getNumEstablecimientos() - 1);
                            }

                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Removed once the counters are saved; the scan stops at the first match.
                        listEmpresa.remove(i);
                        break;
                    }
                }
                dataManager.persistirEmpresas(context, listEmpresa);
                return listEmpresa;
            }

            // Replaces the company matching all five of beforeEmpresa's ids; counters unchanged.
            @Override
            public List<Empresa> modify(Context context, Empresa beforeEmpresa, Empresa afterEmpresa) {
                List<Empresa> listEmpresa = dataManager.recuperarEmpresas(context);

                for (int i = 0; i < listEmpresa.size(); i++) {
                    if(listEmpresa.get(i).getOrganicaId() == beforeEmpresa.getOrganicaId() &&
                            listEmpresa.get(i).getArmeriaId() == beforeEmpresa.getArmeriaId() &&
                            listEmpresa.get(i).getTaxidermistaId() == beforeEmpresa.getTaxidermistaId() &&
                            listEmpresa.get(i).getVeterinarioId() == beforeEmpresa.getVeterinarioId() &&
                            listEmpresa.get(i).getEstablecimientoId() == beforeEmpresa.getEstablecimientoId())
                    {
                        listEmpresa.set(i, afterEmpresa);
                        break;
                    }
                }
                dataManager.persistirEmpresas(context, listEmpresa);

                return listEmpresa;
            }

            // Five-id lookup; returns the stored company or null.
            @Override
            public Empresa get(Context context, Empresa item) {
                List<Empresa> listEmpresa = dataManager.recuperarEmpresas(context);
                for (int i = 0; i < listEmpresa.size(); i++) {
                    if(listEmpresa.get(i).getOrganicaId() == (item.getOrganicaId()) &&
                            listEmpresa.get(i).getArmeriaId() == (item.getArmeriaId()) &&
                            listEmpresa.get(i).getTaxidermistaId() == (item.getTaxidermistaId()) &&
                            listEmpresa.get(i).getVeterinarioId() == (item.getVeterinarioId()) &&
                            listEmpresa.get(i).getEstablecimientoId() == (item.getEstablecimientoId()))
                    {
                        return listEmpresa.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Empresa> getAll(Context context) {
                return dataManager.recuperarEmpresas(context);
            }

            // Stores the list and rebuilds every type counter from it; here the ids are tested in
            // the order organica, taxidermista, armeria, veterinario, establecimiento, one
            // category per company.
            @Override
            public void update(Context context, List<Empresa> empresas) {
                dataManager.persistirEmpresas(context, empresas);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    int contOrganicas = 0;
                    int contTaxidermistas = 0;
                    int contArmerias = 0;
                    int contVeterinario = 0;
                    int contEstablecimientos = 0;
                    if(empresas != null && !empresas.isEmpty()){
                        for (Empresa empresa : empresas) {
                            if(empresa.getOrganicaId()!= 0 ){
                                contOrganicas++;
                            } else if(empresa.getTaxidermistaId()!= 0){
                                contTaxidermistas++;
                            } else if(empresa.getArmeriaId() != 0){
                                contArmerias++;
                            } else if(empresa.getVeterinarioId() != 0){
                                contVeterinario++;
                            } else if(empresa.getEstablecimientoId()!= 0){
                                contEstablecimientos++;
                            }
                        }
                    }
                    // The empresa total follows the list size; it and the category counts are
                    // reset to 0 when the list is empty or null.
                    pc.setNumEmpresas(empresas != null ? empresas.size() : 0);
                    pc.setNumOrganicas(contOrganicas);
                    pc.setNumTaxidermistas(contTaxidermistas);
                    pc.setNumArmerias(contArmerias);
                    pc.setNumVeterinarios(contVeterinario);
                    pc.setNumEstablecimientos(contEstablecimientos);

                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Equipment list keyed by getEquipamientoId; its count is kept in numComplementos.
     */
    private void initCacheEquipamientoCazador() {
        cacheEquipamientosCazador = new ListCache<Equipamiento>() {
            // Appends and raises numComplementos by one after saving.
            @Override
            public List<Equipamiento> add(Context context, Equipamiento item) {
                List<Equipamiento> listEquipamineto = dataManager.recuperarEquipamientoCazador(context);
                listEquipamineto.add(item);
                dataManager.persistirEquipamientoCazador(context, listEquipamineto);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listEquipamineto;
            }

            @Override
            public List<Equipamiento> remove(Context context, Equipamiento t) {
                return remove(context, t.getEquipamientoId());
            }

            // Removes the first entry with the id, lowering numComplementos only then.
            @Override
            public List<Equipamiento> remove(Context context, long id) {
                List<Equipamiento> listEquipamineto = dataManager.recuperarEquipamientoCazador(context);
                for (int i = 0; i < listEquipamineto.size(); i++) {
                    if(listEquipamineto.get(i).getEquipamientoId() == id){
                        listEquipamineto.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirEquipamientoCazador(context, listEquipamineto);
                return listEquipamineto;
            }

            // In-place replacement; numComplementos isn't touched.
            @Override
            public List<Equipamiento> modify(Context context, Equipamiento beforeItem, Equipamiento afterItem) {
                List<Equipamiento> listEquipamineto = dataManager.recuperarEquipamientoCazador(context);

                for (int i = 0; i < listEquipamineto.size(); i++) {
                    if(listEquipamineto.get(i).getEquipamientoId() == beforeItem.getEquipamientoId()){
                        listEquipamineto.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirEquipamientoCazador(context, listEquipamineto);

                return listEquipamineto;
            }

            // Stored equipment with the argument's id, or null.
            @Override
            public Equipamiento get(Context context, Equipamiento item) {
                List<Equipamiento> listEquipamineto = dataManager.recuperarEquipamientoCazador(context);
                for (int i = 0; i < listEquipamineto.size(); i++) {
                    if(listEquipamineto.get(i).getEquipamientoId() == (item.getEquipamientoId())){
                        return listEquipamineto.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Equipamiento> getAll(Context context) {
                return dataManager.recuperarEquipamientoCazador(context);
            }

            // Stores equipamientos and sets numComplementos to its size; the list must be
            // non-null.
            @Override
            public void update(Context context, List<Equipamiento> equipamientos) {
                dataManager.persistirEquipamientoCazador(context, equipamientos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumComplementos(equipamientos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numComplementos when a profile exists.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumComplementos(pc.getNumComplementos() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Hunting groups keyed by getGrupoId; numGruposCazador mirrors the count.
     */
    private void initCacheGruposCazador() {
        cacheGruposCazador = new ListCache<GrupoCazador>() {
            // Appends, persists, then numGruposCazador goes up by one.
            @Override
            public List<GrupoCazador> add(Context context, GrupoCazador item) {
                List<GrupoCazador> listGruposCazador = dataManager.recuperarGruposCazador(context);
                listGruposCazador.add(item);
                dataManager.persistirGruposCazador(context, listGruposCazador);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listGruposCazador;
            }

            @Override
            public List<GrupoCazador> remove(Context context, GrupoCazador t) {
                return remove(context, t.getGrupoId());
            }

            // At most one group is removed per call; the counter drops only then.
            @Override
            public List<GrupoCazador> remove(Context context, long id) {
                List<GrupoCazador> listGruposCazador = dataManager.recuperarGruposCazador(context);
                for (int i = 0; i < listGruposCazador.size(); i++) {
                    if(listGruposCazador.get(i).getGrupoId() == id){
                        listGruposCazador.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirGruposCazador(context, listGruposCazador);
                return listGruposCazador;
            }

            // Swaps the group with beforeItem's id for afterItem at the same position.
            @Override
            public List<GrupoCazador> modify(Context context, GrupoCazador beforeItem, GrupoCazador afterItem) {
                List<GrupoCazador> listGruposCazador = dataManager.recuperarGruposCazador(context);

                for (int i = 0; i < listGruposCazador.size(); i++) {
                    if(listGruposCazador.get(i).getGrupoId() == beforeItem.getGrupoId()){
                        listGruposCazador.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirGruposCazador(context, listGruposCazador);

                return listGruposCazador;
            }

            // Returns the stored group with the id or null.
            @Override
            public GrupoCazador get(Context context, GrupoCazador item) {
                List<GrupoCazador> listGruposCazador = dataManager.recuperarGruposCazador(context);
                for (int i = 0; i < listGruposCazador.size(); i++) {
                    if(listGruposCazador.get(i).getGrupoId() == (item.getGrupoId())){
                        return listGruposCazador.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<GrupoCazador> getAll(Context context) {
                return dataManager.recuperarGruposCazador(context);
            }

            // Stores grupoDos and sets numGruposCazador to its size.
            @Override
            public void update(Context context, List<GrupoCazador> grupoDos) {
                dataManager.persistirGruposCazador(context, grupoDos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumGruposCazador(grupoDos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta on numGruposCazador; e.g. 2 and -1 give 1.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumGruposCazador(pc.getNumGruposCazador() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Exchanges keyed by getIntercambioId, counted in numIntercambios.
     */
    private void initCacheIntercambiosCazador() {
        cacheIntercambiosCazador = new ListCache<IntercambioCazador>() {
            // Appends the exchange and raises numIntercambios by one.
            @Override
            public List<IntercambioCazador> add(Context context, IntercambioCazador item) {
                List<IntercambioCazador> listIntercambioCazador = dataManager.recuperarIntercambiosCazador(context);
                listIntercambioCazador.add(item);
                dataManager.persistirIntercambioCazador(context, listIntercambioCazador);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listIntercambioCazador;
            }

            @Override
            public List<IntercambioCazador> remove(Context context, IntercambioCazador t) {
                return remove(context, t.getIntercambioId());
            }

            // Removes the first exchange with the id; numIntercambios drops only on a hit.
            @Override
            public List<IntercambioCazador> remove(Context context, long id) {
                List<IntercambioCazador> listIntercambioCazador = dataManager.recuperarIntercambiosCazador(context);
                for (int i = 0; i < listIntercambioCazador.size(); i++) {
                    if(listIntercambioCazador.get(i).getIntercambioId() == id){
                        listIntercambioCazador.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirIntercambioCazador(context, listIntercambioCazador);
                return listIntercambioCazador;
            }

            // Replaces the exchange with beforeItem's id; counter unchanged.
            @Override
            public List<IntercambioCazador> modify(Context context, IntercambioCazador beforeItem, IntercambioCazador afterItem) {
                List<IntercambioCazador> listIntercambioCazador = dataManager.recuperarIntercambiosCazador(context);

                for (int i = 0; i < listIntercambioCazador.size(); i++) {
                    if(listIntercambioCazador.get(i).getIntercambioId() == beforeItem.getIntercambioId()){
                        listIntercambioCazador.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirIntercambioCazador(context, listIntercambioCazador);

                return listIntercambioCazador;
            }

            // Returns the stored exchange with the same id, or null.
            @Override
            public IntercambioCazador get(Context context, IntercambioCazador item) {
                List<IntercambioCazador> listIntercambioCazador = dataManager.recuperarIntercambiosCazador(context);
                for (int i = 0; i < listIntercambioCazador.size(); i++) {
                    if(listIntercambioCazador.get(i).getIntercambioId() == (item.getIntercambioId())){
                        return listIntercambioCazador.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<IntercambioCazador> getAll(Context context) {
                return dataManager.recuperarIntercambiosCazador(context);
            }

            // Stores the list and sets numIntercambios to its size.
            @Override
            public void update(Context context, List<IntercambioCazador> intercambios) {
                dataManager.persistirIntercambioCazador(context, intercambios);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumIntercambios(intercambios.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numIntercambios when a profile is stored.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumIntercambios(pc.getNumIntercambios() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Invitations stored as SolicitudCazador items keyed by getSolicitudId; numSolicitudes follows
     * them.
     */
    private void initCacheInvitacionesCazador() {
        cacheInvitacionesCazador = new ListCache<SolicitudCazador>() {
            // Appends the invitation and raises numSolicitudes by one.
            @Override
            public List<SolicitudCazador> add(Context context, SolicitudCazador item) {
                List<SolicitudCazador> listSolicitudCazador = dataManager.recuperarInvitacionesCazador(context);
                listSolicitudCazador.add(item);
                dataManager.persistirInvitacionCazador(context, listSolicitudCazador);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listSolicitudCazador;
            }

            @Override
            public List<SolicitudCazador> remove(Context context, SolicitudCazador t) {
                return remove(context, t.getSolicitudId());
            }

            // First match removed, numSolicitudes lowered only on that path, list saved either
            // way.
            @Override
            public List<SolicitudCazador> remove(Context context, long id) {
                List<SolicitudCazador> listSolicitudCazador = dataManager.recuperarInvitacionesCazador(context);
                for (int i = 0; i < listSolicitudCazador.size(); i++) {
                    if(listSolicitudCazador.get(i).getSolicitudId() == id){
                        listSolicitudCazador.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirInvitacionCazador(context, listSolicitudCazador);
                return listSolicitudCazador;
            }

            // Replaces the invitation with beforeItem's id by afterItem.
            @Override
            public List<SolicitudCazador> modify(Context context, SolicitudCazador beforeItem, SolicitudCazador afterItem) {
                List<SolicitudCazador> listSolicitudCazador = dataManager.recuperarInvitacionesCazador(context);

                for (int i = 0; i < listSolicitudCazador.size(); i++) {
                    if(listSolicitudCazador.get(i).getSolicitudId() == beforeItem.getSolicitudId()){
                        listSolicitudCazador.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirInvitacionCazador(context, listSolicitudCazador);

                return listSolicitudCazador;
            }

            // Id lookup returning the stored invitation or null.
            @Override
            public SolicitudCazador get(Context context, SolicitudCazador item) {
                List<SolicitudCazador> listSolicitudCazador = dataManager.recuperarInvitacionesCazador(context);
                for (int i = 0; i < listSolicitudCazador.size(); i++) {
                    if(listSolicitudCazador.get(i).getSolicitudId() == (item.getSolicitudId())){
                        return listSolicitudCazador.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<SolicitudCazador> getAll(Context context) {
                return dataManager.recuperarInvitacionesCazador(context);
            }

            // Stores solicitudos and sets numSolicitudes to its size.
            @Override
            public void update(Context context, List<SolicitudCazador> solicitudos) {
                dataManager.persistirInvitacionCazador(context, solicitudos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumSolicitudes(solicitudos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta on numSolicitudes, applied only with a stored profile.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumSolicitudes(pc.getNumSolicitudes() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Manchas read as one list but saved through persistirManchasCazador with a cotoId alongside,
     * taken from the mancha concerned. No profile counter is kept.
     */
    private void initCacheManchaCazador() {
        cacheManchasCazador = new ListCache<Mancha>() {
            // The item's own cotoId goes to the persist call.
            @Override
            public List<Mancha> add(Context context, Mancha item) {
                List<Mancha> listManchas = dataManager.recuperarManchasCazador(context);
                listManchas.add(item);
                dataManager.persistirManchasCazador(context, item.getCotoId(), listManchas);
                return listManchas;
            }

            @Override
            public List<Mancha> remove(Context context, Mancha t) {
                return remove(context, t.getManchaId());
            }

            // cotoId is taken from the removed entry; when no mancha has the id it stays 0 and the
            // unchanged list is persisted with 0.
            @Override
            public List<Mancha> remove(Context context, long id) {
                long cotoId = 0;
                List<Mancha> listManchas = dataManager.recuperarManchasCazador(context);
                for (int i = 0; i < listManchas.size(); i++) {
                    if(listManchas.get(i).getManchaId() == id){
                        cotoId = listManchas.get(i).getCotoId();
                        listManchas.remove(i);
                        break;
                    }
                }
                dataManager.persistirManchasCazador(context, cotoId, listManchas);
                return listManchas;
            }

            // beforeItem's cotoId is the one passed on save, even if afterItem carries another
            // coto.
            @Override
            public List<Mancha> modify(Context context, Mancha beforeItem, Mancha afterItem) {
                List<Mancha> listManchas = dataManager.recuperarManchasCazador(context);

                for (int i = 0; i < listManchas.size(); i++) {
                    if(listManchas.get(i).getManchaId() == beforeItem.getManchaId()){
                        listManchas.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirManchasCazador(context, beforeItem.getCotoId(), listManchas);

                return listManchas;
            }

            // Id lookup over the full list, across all cotos.
            @Override
            public Mancha get(Context context, Mancha item) {
                List<Mancha> listManchas = dataManager.recuperarManchasCazador(context);
                for (int i = 0; i < listManchas.size(); i++) {
                    if(listManchas.get(i).getManchaId() == (item.getManchaId())){
                        return listManchas.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Mancha> getAll(Context context) {
                return dataManager.recuperarManchasCazador(context);
            }

            // Uses the first mancha's cotoId for the whole list, or 0 when the list is null or
            // empty; e.g. manchas of coto 9 are saved with 9.
            @Override
            public void update(Context context, List<Mancha> manchas) {
                long cotoId = (manchas != null && manchas.size() > 0) ? manchas.get(0).getCotoId() : 0;
                dataManager.persistirManchasCazador(context, cotoId, manchas);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Ammunition grouped by the pair tipoMunicionId and calibreId, each group holding a list of
     * DetalleMunicion. numMuniciones counts detalle entries, not groups, so add and remove shift
     * it by the number of detalles involved.
     */
    private void initCacheMunicionCazador() {
        cacheMunicionCazador = new ListCache<Municion>() {
            // Example: a group with 3 detalles raises numMuniciones by 3; a null detalle list
            // counts as 0.
            @Override
            public List<Municion> add(Context context, Municion item) {
                List<Municion> listMuniciones = dataManager.recuperarMunicionCazador(context);
                listMuniciones.add(item);
                dataManager.persistirMunicionCazador(context, listMuniciones);
                updateNumElementsInNumPerfilCazador(context, item.getDetalle() != null ? item.getDetalle().size() : 0);
                return listMuniciones;
            }

            // Matches on tipo and calibre. The stored group's detalle count is read before removal
            // and subtracted, e.g. a stored group of 2 lowers numMuniciones by 2.
            @Override
            public List<Municion> remove(Context context, Municion t) {
                List<Municion> listMuniciones = dataManager.recuperarMunicionCazador(context);
                for (int i = 0; i < listMuniciones.size(); i++) {
                    if(listMuniciones.get(i).getTipoMunicionId() == t.getTipoMunicionId() &&
                    listMuniciones.get(i).getCalibreId() == t.getCalibreId())
                    {
                        int numDetalles = listMuniciones.get(i).getDetalle() != null ? listMuniciones.get(i).getDetalle().size() : 0;
                        listMuniciones.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -numDetalles);
                        break;
                    }
                }
                dataManager.persistirMunicionCazador(context, listMuniciones);
                return listMuniciones;
            }

            // Here id is a municionId inside the detalle lists. Each group loses at most its first
            // detalle with that id, since break only leaves the inner loop, and each removal
            // lowers numMuniciones by one. A group left with no detalles stays in the list. Every
            // group's getDetalle() must be non-null.
            @Override
            public List<Municion> remove(Context context, long id) {
                List<Municion> listMuniciones = dataManager.recuperarMunicionCazador(context);
                for (int i = 0; i < listMuniciones.size(); i++) {
                    List<DetalleMunicion> dm = listMuniciones.get(i).getDetalle();
                    for (int j = 0; j < dm.size(); j++) {
                        if(dm.get(j).getMunicionId() == id){
                            dm.remove(j);
                            listMuniciones.get(i).setDetalle(dm);
                            updateNumElementsInNumPerfilCazador(context, -1);
                            break;
                        }
                    }
                }
                dataManager.persistirMunicionCazador(context, listMuniciones);
                return listMuniciones;
            }

            // Replaces the group matching beforeItem's tipo and calibre; numMuniciones is left to
            // add, remove and update.
            @Override
            public List<Municion> modify(Context context, Municion beforeItem, Municion afterItem) {
                List<Municion> listMuniciones = dataManager.recuperarMunicionCazador(context);

                for (int i = 0; i < listMuniciones.size(); i++) {
                    if(listMuniciones.get(i).getTipoMunicionId() == beforeItem.getTipoMunicionId() &&
                            listMuniciones.get(i).getCalibreId() == beforeItem.getCalibreId())
                    {
                        listMuniciones.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirMunicionCazador(context, listMuniciones);

                return listMuniciones;
            }

            // Lookup by tipo and calibre; returns the stored group or null.
            @Override
            public Municion get(Context context, Municion item) {
                List<Municion> listMuniciones = dataManager.recuperarMunicionCazador(context);
                for (int i = 0; i < listMuniciones.size(); i++) {
                    if(listMuniciones.get(i).getTipoMunicionId() == (item.getTipoMunicionId()) &&
                            listMuniciones.get(i).getCalibreId() == (item.getCalibreId()))
                    {
                        return listMuniciones.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Municion> getAll(Context context) {
                return dataManager.recuperarMunicionCazador(context);
            }

            // Stores the groups and sets numMuniciones to the total detalle count, e.g. groups of
            // 3 and 1 detalles give 4; a null or empty list gives 0. Each group's getDetalle()
            // must be non-null.
            @Override
            public void update(Context context, List<Municion> municiones) {
                dataManager.persistirMunicionCazador(context, municiones);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    int cont = 0;
                    if(municiones != null && !municiones.isEmpty()){
                        for (Municion municion : municiones) {
                            cont += municion.getDetalle().size();
                        }
                    }

                    pc.setNumMuniciones(cont);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumMuniciones(pc.getNumMuniciones() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Notifications keyed by getNotificacionId, with numNotificaciones kept in step.
     */
    private void initCacheNotificacionesCazador() {
        cacheNotificacionCazador = new ListCache<NotificacionJSON>() {
            // Appends the notification and raises numNotificaciones by one.
            @Override
            public List<NotificacionJSON> add(Context context, NotificacionJSON item) {
                List<NotificacionJSON> listNotificaciones = dataManager.recuperarNotificacionesCazador(context);
                listNotificaciones.add(item);
                dataManager.persistirNotificacionesCazador(context, listNotificaciones);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listNotificaciones;
            }

            @Override
            public List<NotificacionJSON> remove(Context context, NotificacionJSON t) {
                return remove(context, t.getNotificacionId());
            }

            // Removes the first notification with the id; the counter drops only then.
            @Override
            public List<NotificacionJSON> remove(Context context, long id) {
                List<NotificacionJSON> listNotificaciones = dataManager.recuperarNotificacionesCazador(context);
                for (int i = 0; i < listNotificaciones.size(); i++) {
                    if(listNotificaciones.get(i).getNotificacionId() == id){
                        listNotificaciones.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirNotificacionesCazador(context, listNotificaciones);
                return listNotificaciones;
            }

            // Replaces the notification with beforeItem's id; counter unchanged.
            @Override
            public List<NotificacionJSON> modify(Context context, NotificacionJSON beforeItem, NotificacionJSON afterItem) {
                List<NotificacionJSON> listNotificaciones = dataManager.recuperarNotificacionesCazador(context);

                for (int i = 0; i < listNotificaciones.size(); i++) {
                    if(listNotificaciones.get(i).getNotificacionId() == beforeItem.getNotificacionId()){
                        listNotificaciones.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirNotificacionesCazador(context, listNotificaciones);

                return listNotificaciones;
            }

            // Returns the stored notification with the id, or null.
            @Override
            public NotificacionJSON get(Context context, NotificacionJSON item) {
                List<NotificacionJSON> listNotificaciones = dataManager.recuperarNotificacionesCazador(context);
                for (int i = 0; i < listNotificaciones.size(); i++) {
                    if(listNotificaciones.get(i).getNotificacionId() == (item.getNotificacionId())){
                        return listNotificaciones.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<NotificacionJSON> getAll(Context context) {
                return dataManager.recuperarNotificacionesCazador(context);
            }

            // Stores notis and sets numNotificaciones to its size.
            @Override
            public void update(Context context, List<NotificacionJSON> notis) {
                dataManager.persistirNotificacionesCazador(context, notis);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumNotificaciones(notis.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numNotificaciones, e.g. 6 and -1 give 5.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumNotificaciones(pc.getNumNotificaciones() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Past observations keyed by getObservacionId, counted in numObservaciones.
     */
    private void initCacheObservacionesPasadasCazador() {
        cacheObservacionesPasadas = new ListCache<ObservacionPasada>() {
            // Appends the observation and raises numObservaciones by one.
            @Override
            public List<ObservacionPasada> add(Context context, ObservacionPasada item) {
                List<ObservacionPasada> listObs = dataManager.recuperarObservacionesPasadasCazador(context);
                listObs.add(item);
                dataManager.persistirObservacionesPasadasCazador(context, listObs);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listObs;
            }

            @Override
            public List<ObservacionPasada> remove(Context context, ObservacionPasada t) {
                return remove(context, t.getObservacionId());
            }

            // Removes the first observation with the id; numObservaciones drops only on a hit.
            @Override
            public List<ObservacionPasada> remove(Context context, long id) {
                List<ObservacionPasada> listObs = dataManager.recuperarObservacionesPasadasCazador(context);
                for (int i = 0; i < listObs.size(); i++) {
                    if(listObs.get(i).getObservacionId() == id){
                        listObs.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirObservacionesPasadasCazador(context, listObs);
                return listObs;
            }

            // Replaces the observation matching beforeItem's id by afterItem.
            @Override
            public List<ObservacionPasada> modify(Context context, ObservacionPasada beforeItem, ObservacionPasada afterItem) {
                List<ObservacionPasada> listObs = dataManager.recuperarObservacionesPasadasCazador(context);

                for (int i = 0; i < listObs.size(); i++) {
                    if(listObs.get(i).getObservacionId() == beforeItem.getObservacionId()){
                        listObs.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirObservacionesPasadasCazador(context, listObs);

                return listObs;
            }

            // Id lookup returning the stored observation or null.
            @Override
            public ObservacionPasada get(Context context, ObservacionPasada item) {
                List<ObservacionPasada> listObs = dataManager.recuperarObservacionesPasadasCazador(context);
                for (int i = 0; i < listObs.size(); i++) {
                    if(listObs.get(i).getObservacionId() == (item.getObservacionId())){
                        return listObs.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<ObservacionPasada> getAll(Context context) {
                return dataManager.recuperarObservacionesPasadasCazador(context);
            }

            // Stores obs and sets numObservaciones to its size.
            @Override
            public void update(Context context, List<ObservacionPasada> obs) {
                dataManager.persistirObservacionesPasadasCazador(context, obs);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumObservaciones(obs.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta on numObservaciones when a profile exists.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumObservaciones(pc.getNumObservaciones() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Other past events keyed by getOtroEventoId, counted in numOtrosEventos.
     */
    private void initCacheOtrosEventosPasadosCazador() {
        cacheOtrosEventosPasados = new ListCache<OtroEventoPasado>() {
            // Appends the event and raises numOtrosEventos by one.
            @Override
            public List<OtroEventoPasado> add(Context context, OtroEventoPasado item) {
                List<OtroEventoPasado> listOtrosEventos = dataManager.recuperarOtrosEventosPasadosCazador(context);
                listOtrosEventos.add(item);
                dataManager.persistirOtrosEventosPasadosCazador(context, listOtrosEventos);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listOtrosEventos;
            }

            @Override
            public List<OtroEventoPasado> remove(Context context, OtroEventoPasado t) {
                return remove(context, t.getOtroEventoId());
            }

            // Removes the first event with the id; the counter falls only then.
            @Override
            public List<OtroEventoPasado> remove(Context context, long id) {
                List<OtroEventoPasado> listOtrosEventos = dataManager.recuperarOtrosEventosPasadosCazador(context);
                for (int i = 0; i < listOtrosEventos.size(); i++) {
                    if(listOtrosEventos.get(i).getOtroEventoId() == id){
                        listOtrosEventos.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirOtrosEventosPasadosCazador(context, listOtrosEventos);
                return listOtrosEventos;
            }

            // Replaces the event with beforeItem's id; size and counter unchanged.
            @Override
            public List<OtroEventoPasado> modify(Context context, OtroEventoPasado beforeItem, OtroEventoPasado afterItem) {
                List<OtroEventoPasado> listOtrosEventos = dataManager.recuperarOtrosEventosPasadosCazador(context);

                for (int i = 0; i < listOtrosEventos.size(); i++) {
                    if(listOtrosEventos.get(i).getOtroEventoId() == beforeItem.getOtroEventoId()){
                        listOtrosEventos.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirOtrosEventosPasadosCazador(context, listOtrosEventos);

                return listOtrosEventos;
            }

            // Returns the stored event with the same id, or null.
            @Override
            public OtroEventoPasado get(Context context, OtroEventoPasado item) {
                List<OtroEventoPasado> listOtrosEventos = dataManager.recuperarOtrosEventosPasadosCazador(context);
                for (int i = 0; i < listOtrosEventos.size(); i++) {
                    if(listOtrosEventos.get(i).getOtroEventoId() == (item.getOtroEventoId())){
                        return listOtrosEventos.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<OtroEventoPasado> getAll(Context context) {
                return dataManager.recuperarOtrosEventosPasadosCazador(context);
            }

            // Stores otros and sets numOtrosEventos to its size.
            @Override
            public void update(Context context, List<OtroEventoPasado> otros) {
                dataManager.persistirOtrosEventosPasadosCazador(context, otros);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumOtrosEventos(otros.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numOtrosEventos when a profile is stored.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumOtrosEventos(pc.getNumOtrosEventos() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Hunting permits keyed by getPermisoId. numDerechosCaza counts them all; tipoPermisoId 1, 2
     * or 3 goes to the acciones counters, 4 or 5 to precintos, 7 to arrendamientos, and any other
     * tipo only to the total. Within a category, estadoTipoId 1 or 6 also counts toward that
     * category's vigentes counter.
     */
    private void initCachePermisosCazador() {
        cachePermisosCazador = new ListCache<Permiso>() {
            // Example: tipo 4 with estado 6 raises numDerechosCaza, numPrecintos and
            // numPrecintosVigentes by one each; tipo 2 with estado 3 raises numDerechosCaza and
            // numAcciones only.
            @Override
            public List<Permiso> add(Context context, Permiso item) {
                List<Permiso> listPermisos = dataManager.recuperarPermisosCazador(context);
                listPermisos.add(item);
                dataManager.persistirPermisosCazador(context, listPermisos);
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumDerechosCaza(pc.getNumDerechosCaza() + 1);

                    if(item.getTipoPermisoId() == 1 || item.getTipoPermisoId() == 2 || item.getTipoPermisoId() == 3){
                        pc.setNumAcciones(pc.getNumAcciones() + 1);
                        if(item.getEstadoTipoId() == 1 || item.getEstadoTipoId() == 6){
                            pc.setNumAccionesVigentes(pc.getNumAccionesVigentes() + 1);
                        }
                    } else  if (item.getTipoPermisoId() == 4 || item.getTipoPermisoId() == 5){
                        pc.setNumPrecintos(pc.getNumPrecintos() + 1);
                        if(item.getEstadoTipoId() == 1 || item.getEstadoTipoId() == 6){
                            pc.setNumPrecintosVigentes(pc.getNumPrecintosVigentes() + 1);
                        }
                    } else  if (item.getTipoPermisoId() == 7){
                        pc.setNumArrendamientos(pc.getNumArrendamientos() + 1);
                        if(item.getEstadoTipoId() == 1 || item.getEstadoTipoId() == 6){
                            pc.setNumArrendamientosVigentes(pc.getNumArrendamientosVigentes() + 1);
                        }
                    }

                    dataManager.persistirPerfilCazador(context, pc);
                }
                return listPermisos;
            }

            @Override
            public List<Permiso> remove(Context context, Permiso t) {
                return remove(context, t.getPermisoId());
            }

            // Counters are lowered by the same rules applied to the stored entry's tipo and
            // estado, read before removal.
            @Override
            public List<Permiso> remove(Context context, long id) {
                List<Permiso> listPermisos = dataManager.recuperarPermisosCazador(context);
                for (int i = 0; i < listPermisos.size(); i++) {
                    if(listPermisos.get(i).getPermisoId() == id){
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            pc.setNumDerechosCaza(pc.getNumDerechosCaza() - 1);

                            if(listPermisos.get(i).getTipoPermisoId() == 1 || listPermisos.get(i).getTipoPermisoId() == 2 || listPermisos.get(i).getTipoPermisoId() == 3){
                                pc.setNumAcciones(pc.getNumAcciones() - 1);
                                if(listPermisos.get(i).getEstadoTipoId() == 1 || listPermisos.get(i).getEstadoTipoId() == 6){
                                    pc.setNumAccionesVigentes(pc.getNumAccionesVigentes() - 1);
                                }
                            } else  if (listPermisos.get(i).getTipoPermisoId() == 4 || listPermisos.get(i).getTipoPermisoId() == 5){
                                pc.setNumPrecintos(pc.getNumPrecintos() - 1);
                                if(listPermisos.get(i).getEstadoTipoId() == 1 || listPermisos.get(i).getEstadoTipoId() == 6){
                                    pc.setNumPrecintosVigentes(pc.getNumPrecintosVigentes() - 1);
                                }
                            } else  if (listPermisos.get(i).getTipoPermisoId() == 7){
                                pc.setNumArrendamientos(pc.getNumArrendamientos() - 1);
                                if(listPermisos.get(i).getEstadoTipoId() == 1 || listPermisos.get(i).getEstadoTipoId() == 6){
                                    pc.setNumArrendamientosVigentes(pc.getNumArrendamientosVigentes() - 1);
                                }
                            }

                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Removal follows the counter update, which reads this entry.
                        listPermisos.remove(i);
                        break;
                    }
                }
                dataManager.persistirPermisosCazador(context, listPermisos);
                return listPermisos;
            }

            // Only the vigentes counters move, and only when vigencia flips between the stored
            // entry and afterItem; the category comes from afterItem's tipo. Example: a tipo 7
            // permit going from estado 2 to 1 raises numArrendamientosVigentes by one.
            @Override
            public List<Permiso> modify(Context context, Permiso beforeItem, Permiso afterItem) {
                List<Permiso> listPermisos = dataManager.recuperarPermisosCazador(context);

                for (int i = 0; i < listPermisos.size(); i++) {
                    if(listPermisos.get(i).getPermisoId() == beforeItem.getPermisoId()){
                        PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                        if(pc != null){
                            // Vigente means estadoTipoId 1 or 6, checked the same way for the old
                            // and the new entry.
                            boolean newVigencia = afterItem.getEstadoTipoId() == 1 || afterItem.getEstadoTipoId() == 6;
                            boolean oldVigencia = listPermisos.get(i).getEstadoTipoId() == 1 || listPermisos.get(i).getEstadoTipoId() == 6;

                            if(newVigencia != oldVigencia){
                                if(newVigencia){
                                    if(afterItem.getTipoPermisoId() == 1 || afterItem.getTipoPermisoId() == 2 || afterItem.getTipoPermisoId() == 3){
                                        pc.setNumAccionesVigentes(pc.getNumAccionesVigentes() + 1);
                                    } else  if (afterItem.getTipoPermisoId() == 4 || afterItem.getTipoPermisoId() == 5){
                                        pc.setNumPrecintosVigentes(pc.getNumPrecintosVigentes() + 1);
                                    } else  if (afterItem.getTipoPermisoId() == 7){
                                        pc.setNumArrendamientosVigentes(pc.getNumArrendamientosVigentes() + 1);
                                    }
                                } else {
                                    if(afterItem.getTipoPermisoId() == 1 || afterItem.getTipoPermisoId() == 2 || afterItem.getTipoPermisoId() == 3){
                                        pc.setNumAccionesVigentes(pc.getNumAccionesVigentes() - 1);
                                    } else  if (afterItem.getTipoPermisoId() == 4 || afterItem.getTipoPermisoId() == 5){
                                        pc.setNumPrecintosVigentes(pc.getNumPrecintosVigentes() - 1);
                                    } else  if (afterItem.getTipoPermisoId() == 7){
                                        pc.setNumArrendamientosVigentes(pc.getNumArrendamientosVigentes() - 1);
                                    }
                                }
                            }
                            dataManager.persistirPerfilCazador(context, pc);
                        }
                        // Swapped in after the comparison with the old entry.
                        listPermisos.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirPermisosCazador(context, listPermisos);

                return listPermisos;
            }

            // Id lookup; stored permit or null.
            @Override
            public Permiso get(Context context, Permiso item) {
                List<Permiso> listPermisos = dataManager.recuperarPermisosCazador(context);
                for (int i = 0; i < listPermisos.size(); i++) {
                    if(listPermisos.get(i).getPermisoId() == (item.getPermisoId())){
                        return listPermisos.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Permiso> getAll(Context context) {
                return dataManager.recuperarPermisosCazador(context);
            }

            // Stores the list and rebuilds all seven counters by the same tipo and estado rules;
            // e.g. permits (tipo 1, estado 1), (tipo 1, estado 2), (tipo 5, estado 6) give
            // acciones 2, acciones vigentes 1, precintos 1, precintos vigentes 1.
            @Override
            public void update(Context context, List<Permiso> permisos) {
                dataManager.persistirPermisosCazador(context, permisos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    int contAccies = 0;
                    int contAccVigentes = 0;
                    int contPrecintos = 0;
                    int contPrecVigente = 0;
                    int contArrendamiento = 0;
                    int contArrVigentes = 0;
                    if(permisos != null && !permisos.isEmpty()){
                        for (Permiso permiso : permisos) {
                            if(permiso.getTipoPermisoId() == 1 || permiso.getTipoPermisoId() == 2 || permiso.getTipoPermisoId() == 3){
                                contAccies++;
                                if(permiso.getEstadoTipoId() == 1 || permiso.getEstadoTipoId() == 6){
                                    contAccVigentes++;
                                }
                            } else  if (permiso.getTipoPermisoId() == 4 || permiso.getTipoPermisoId() == 5){
                                contPrecintos++;
                                if(permiso.getEstadoTipoId() == 1 || permiso.getEstadoTipoId() == 6){
                                    contPrecVigente++;
                                }
                            } else  if (permiso.getTipoPermisoId() == 7){
                                contArrendamiento++;
                                if(permiso.getEstadoTipoId() == 1 || permiso.getEstadoTipoId() == 6){
                                    contArrVigentes++;
                                }
                            }
                        }
                    }
                    // The overall derechos total follows the list size; with an empty or null
                    // list it and the category counters are reset to 0.
                    pc.setNumDerechosCaza(permisos != null ? permisos.size() : 0);
                    pc.setNumAcciones(contAccies);
                    pc.setNumAccionesVigentes(contAccVigentes);
                    pc.setNumPrecintos(contPrecintos);
                    pc.setNumPrecintosVigentes(contPrecVigente);
                    pc.setNumArrendamientos(contArrendamiento);
                    pc.setNumArrendamientosVigentes(contArrVigentes);

                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Personal challenges keyed by getRetoCazadorId, counted in numRetosPersonales.
     */
    private void initCacheRetosPersonalesCazador() {
        cacheRetosPersonalesCazador = new ListCache<RetoPersonal>() {
            // Appends the challenge and raises numRetosPersonales by one.
            @Override
            public List<RetoPersonal> add(Context context, RetoPersonal item) {
                List<RetoPersonal> listRetosPersonales = dataManager.recuperarRetosPersonalesCazador(context);
                listRetosPersonales.add(item);
                dataManager.persistirRetosPersonalesCazador(context, listRetosPersonales);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listRetosPersonales;
            }

            @Override
            public List<RetoPersonal> remove(Context context, RetoPersonal t) {
                return remove(context, t.getRetoCazadorId());
            }

            // Removes the first challenge with the id; the counter drops only on that path.
            @Override
            public List<RetoPersonal> remove(Context context, long id) {
                List<RetoPersonal> listRetosPersonales = dataManager.recuperarRetosPersonalesCazador(context);
                for (int i = 0; i < listRetosPersonales.size(); i++) {
                    if(listRetosPersonales.get(i).getRetoCazadorId() == id){
                        listRetosPersonales.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirRetosPersonalesCazador(context, listRetosPersonales);
                return listRetosPersonales;
            }

            // Replaces the challenge with beforeItem's id by afterItem.
            @Override
            public List<RetoPersonal> modify(Context context, RetoPersonal beforeItem, RetoPersonal afterItem) {
                List<RetoPersonal> listRetosPersonales = dataManager.recuperarRetosPersonalesCazador(context);

                for (int i = 0; i < listRetosPersonales.size(); i++) {
                    if(listRetosPersonales.get(i).getRetoCazadorId() == beforeItem.getRetoCazadorId()){
                        listRetosPersonales.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirRetosPersonalesCazador(context, listRetosPersonales);

                return listRetosPersonales;
            }

            // Returns the stored challenge with the id, or null.
            @Override
            public RetoPersonal get(Context context, RetoPersonal item) {
                List<RetoPersonal> listRetosPersonales = dataManager.recuperarRetosPersonalesCazador(context);
                for (int i = 0; i < listRetosPersonales.size(); i++) {
                    if(listRetosPersonales.get(i).getRetoCazadorId() == (item.getRetoCazadorId())){
                        return listRetosPersonales.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<RetoPersonal> getAll(Context context) {
                return dataManager.recuperarRetosPersonalesCazador(context);
            }

            // Stores retos and sets numRetosPersonales to its size.
            @Override
            public void update(Context context, List<RetoPersonal> retos) {
                dataManager.persistirRetosPersonalesCazador(context, retos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumRetosPersonales(retos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Delta on numRetosPersonales when a profile exists.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumRetosPersonales(pc.getNumRetosPersonales() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }

    /**
     * Pending event states identified by tipoEventoId plus eventoId; several entries may share
     * that pair because add doesn't check. No profile counter is involved.
     */
    private void initCacheToSendEventStates() {
        cacheToSendEventStates = new ListCache<ToSendEventState>() {
            // Goes through getAll, so a missing stored list starts as a new empty one before the
            // append.
            @Override
            public List<ToSendEventState> add(Context context, ToSendEventState item) {
                List<ToSendEventState> toSendEventStates = getAll(context);
                toSendEventStates.add(item);
                dataManager.setToSendEventStates(context, toSendEventStates);
                return toSendEventStates;
            }

            // Removes every entry with the pair, scanning from the end so removing index i doesn't
            // shift entries still to be checked; e.g. matches at 1 and 3 are removed as 3, then 1.
            @Override
            public List<ToSendEventState> remove(Context context, ToSendEventState t) {
                List<ToSendEventState> toSendEventStates = getAll(context);
                for (int i = toSendEventStates.size() - 1; i >= 0; i--) {
                    ToSendEventState tses = toSendEventStates.get(i);
                    if(tses.getTipoEventoId() == t.getTipoEventoId() && tses.getEventoId() == t.getEventoId()){
                        toSendEventStates.remove(i);
                    }
                }
                dataManager.setToSendEventStates(context, toSendEventStates);
                return toSendEventStates;
            }

            @Override
            public List<ToSendEventState> remove(Context context, long id) {
                List<ToSendEventState> toSendEventStates = getAll(context);
                return toSendEventStates;
            }

            // Scanning from the end, only the last matching entry is replaced; earlier duplicates
            // stay.
            @Override
            public List<ToSendEventState> modify(Context context, ToSendEventState beforeItem, ToSendEventState afterItem) {
                List<ToSendEventState> toSendEventStates = getAll(context);
                for (int i = toSendEventStates.size() - 1; i >= 0; i--) {
                    ToSendEventState tses = toSendEventStates.get(i);
                    if(tses.getTipoEventoId() == beforeItem.getTipoEventoId() && tses.getEventoId() == beforeItem.getEventoId()){
                        toSendEventStates.set(i, afterItem);
                        break;
                    }
                }
                dataManager.setToSendEventStates(context, toSendEventStates);
                return toSendEventStates;
            }

            // Returns the last matching entry in stored order, or null.
            @Override
            public ToSendEventState get(Context context, ToSendEventState item) {
                List<ToSendEventState> toSendEventStates = getAll(context);
                for (int i = toSendEventStates.size() - 1; i >= 0; i--) {
                    ToSendEventState tses = toSendEventStates.get(i);
                    if(tses.getTipoEventoId() == item.getTipoEventoId() && tses.getEventoId() == item.getEventoId()){
                        return tses;
                    }
                }

                return null;
            }

            // Wraps the stored list so callers never get null; the new empty list is only saved
            // once a mutator writes it.
            @Override
            public List<ToSendEventState> getAll(Context context) {
                List<ToSendEventState> toSendEventStates = dataManager.getToSendEventStates(context);
                if(toSendEventStates == null){
                    toSendEventStates = new ArrayList<>();
                }

                return toSendEventStates;
            }

            // Stores the list as given, with no merge or counting.
            @Override
            public void update(Context context, List<ToSendEventState> toSendEventStates) {
                dataManager.setToSendEventStates(context, toSendEventStates);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Pending boundary states keyed by cotoId; both remove overloads drop every entry for the
     * coto.
     */
    private void initCacheToSendBoundaryStates() {
        cacheToSendBoundaryStates = new ListCache<ToSendBoundaryState>() {
            @Override
            public List<ToSendBoundaryState> add(Context context, ToSendBoundaryState item) {
                List<ToSendBoundaryState> toSendBoundaryStates = getAll(context);
                toSendBoundaryStates.add(item);
                dataManager.setToSendBoundaryStates(context, toSendBoundaryStates);
                return toSendBoundaryStates;
            }

            // Backward scan so removals inside the loop skip no entries; every state with t's
            // cotoId is removed.
            @Override
            public List<ToSendBoundaryState> remove(Context context, ToSendBoundaryState t) {
                List<ToSendBoundaryState> toSendBoundaryStates = getAll(context);
                for (int i = toSendBoundaryStates.size() - 1; i >= 0; i--) {
                    ToSendBoundaryState tses = toSendBoundaryStates.get(i);
                    if(tses.getCotoId() == t.getCotoId()){
                        toSendBoundaryStates.remove(i);
                    }
                }
                dataManager.setToSendBoundaryStates(context, toSendBoundaryStates);
                return toSendBoundaryStates;
            }

            // Same as the object overload, with the cotoId passed directly.
            @Override
            public List<ToSendBoundaryState> remove(Context context, long id) {
                List<ToSendBoundaryState> toSendBoundaryStates = getAll(context);
                for (int i = toSendBoundaryStates.size() - 1; i >= 0; i--) {
                    ToSendBoundaryState tses = toSendBoundaryStates.get(i);
                    if(tses.getCotoId() == id){
                        toSendBoundaryStates.remove(i);
                    }
                }
                dataManager.setToSendBoundaryStates(context, toSendBoundaryStates);
                return toSendBoundaryStates;
            }

            // Replaces only the last entry for beforeItem's coto.
            @Override
            public List<ToSendBoundaryState> modify(Context context, ToSendBoundaryState beforeItem, ToSendBoundaryState afterItem) {
                List<ToSendBoundaryState> toSendBoundaryStates = getAll(context);
                for (int i = toSendBoundaryStates.size() - 1; i >= 0; i--) {
                    ToSendBoundaryState tses = toSendBoundaryStates.get(i);
                    if(tses.getCotoId() == beforeItem.getCotoId()){
                        toSendBoundaryStates.set(i, afterItem);
                        break;
                    }
                }
                dataManager.setToSendBoundaryStates(context, toSendBoundaryStates);
                return toSendBoundaryStates;
            }

            // Last stored state for the coto, or null.
            @Override
            public ToSendBoundaryState get(Context context, ToSendBoundaryState item) {
                List<ToSendBoundaryState> toSendBoundaryStates = getAll(context);
                for (int i = toSendBoundaryStates.size() - 1; i >= 0; i--) {
                    ToSendBoundaryState tses = toSendBoundaryStates.get(i);
                    if(tses.getCotoId() == item.getCotoId()){
                        return tses;
                    }
                }

                return null;
            }

            // Never returns null: a missing list becomes a new empty one.
            @Override
            public List<ToSendBoundaryState> getAll(Context context) {
                List<ToSendBoundaryState> toSendBoundaryStates = dataManager.getToSendBoundaryStates(context);
                if(toSendBoundaryStates == null){
                    toSendBoundaryStates = new ArrayList<>();
                }

                return toSendBoundaryStates;
            }

            // Writes the list unchanged.
            @Override
            public void update(Context context, List<ToSendBoundaryState> toSendBoundaryStates) {
                dataManager.setToSendBoundaryStates(context, toSendBoundaryStates);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Pending area states keyed by manchaId, one list for all manchas; no profile counter.
     */
    private void initCacheToSendAreaStates() {
        cacheToSendAreaStates = new ListCache<ToSendAreaState>() {
            // Appends after getAll has turned a missing list into an empty one.
            @Override
            public List<ToSendAreaState> add(Context context, ToSendAreaState item) {
                List<ToSendAreaState> toSendAreaStates = getAll(context);
                toSendAreaStates.add(item);
                dataManager.setToSendAreaStates(context, toSendAreaStates);
                return toSendAreaStates;
            }

            // Drops every state with t's manchaId, scanning backward so index shifts don't skip
            // entries.
            @Override
            public List<ToSendAreaState> remove(Context context, ToSendAreaState t) {
                List<ToSendAreaState> toSendAreaStates = getAll(context);
                for (int i = toSendAreaStates.size() - 1; i >= 0; i--) {
                    ToSendAreaState tses = toSendAreaStates.get(i);
                    if(tses.getManchaId() == t.getManchaId()){
                        toSendAreaStates.remove(i);
                    }
                }
                dataManager.setToSendAreaStates(context, toSendAreaStates);
                return toSendAreaStates;
            }

            // Same removal as the object overload, with the manchaId passed in.
            @Override
            public List<ToSendAreaState> remove(Context context, long id) {
                List<ToSendAreaState> toSendAreaStates = getAll(context);
                for (int i = toSendAreaStates.size() - 1; i >= 0; i--) {
                    ToSendAreaState tses = toSendAreaStates.get(i);
                    if(tses.getManchaId() == id){
                        toSendAreaStates.remove(i);
                    }
                }
                dataManager.setToSendAreaStates(context, toSendAreaStates);
                return toSendAreaStates;
            }

            // Replaces the last state for beforeItem's mancha only.
            @Override
            public List<ToSendAreaState> modify(Context context, ToSendAreaState beforeItem, ToSendAreaState afterItem) {
                List<ToSendAreaState> toSendAreaStates = getAll(context);
                for (int i = toSendAreaStates.size() - 1; i >= 0; i--) {
                    ToSendAreaState tses = toSendAreaStates.get(i);
                    if(tses.getManchaId() == beforeItem.getManchaId()){
                        toSendAreaStates.set(i, afterItem);
                        break;
                    }
                }
                dataManager.setToSendAreaStates(context, toSendAreaStates);
                return toSendAreaStates;
            }

            // Returns the last state stored for the mancha, or null.
            @Override
            public ToSendAreaState get(Context context, ToSendAreaState item) {
                List<ToSendAreaState> toSendAreaStates = getAll(context);
                for (int i = toSendAreaStates.size() - 1; i >= 0; i--) {
                    ToSendAreaState tses = toSendAreaStates.get(i);
                    if(tses.getManchaId() == item.getManchaId()){
                        return tses;
                    }
                }

                return null;
            }

            // A missing stored list becomes a new empty list.
            @Override
            public List<ToSendAreaState> getAll(Context context) {
                List<ToSendAreaState> toSendAreaStates = dataManager.getToSendAreaStates(context);
                if(toSendAreaStates == null){
                    toSendAreaStates = new ArrayList<>();
                }

                return toSendAreaStates;
            }

            // Stores the list as given.
            @Override
            public void update(Context context, List<ToSendAreaState> toSendAreaStates) {
                dataManager.setToSendAreaStates(context, toSendAreaStates);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Pending old-marker states keyed by cotoId, stored apart from the new-marker list.
     */
    private void initCacheToSendOldMarkersStates() {
        cacheToSendOldMarkersStates = new ListCache<ToSendMarkersState>() {
            // Appends after getAll supplies an empty list when nothing is stored.
            @Override
            public List<ToSendMarkersState> add(Context context, ToSendMarkersState item) {
                List<ToSendMarkersState> toSendOldMarkersStates = getAll(context);
                toSendOldMarkersStates.add(item);
                dataManager.setToSendOldMarkersStates(context, toSendOldMarkersStates);
                return toSendOldMarkersStates;
            }

            // Drops every state for t's coto, scanning from the end.
            @Override
            public List<ToSendMarkersState> remove(Context context, ToSendMarkersState t) {
                List<ToSendMarkersState> toSendOldMarkersStates = getAll(context);
                for (int i = toSendOldMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendOldMarkersStates.get(i);
                    if(tses.getCotoId() == t.getCotoId()){
                        toSendOldMarkersStates.remove(i);
                    }
                }
                dataManager.setToSendOldMarkersStates(context, toSendOldMarkersStates);
                return toSendOldMarkersStates;
            }

            // Removes all states for the coto whose id is passed.
            @Override
            public List<ToSendMarkersState> remove(Context context, long id) {
                List<ToSendMarkersState> toSendOldMarkersStates = getAll(context);
                for (int i = toSendOldMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendOldMarkersStates.get(i);
                    if(tses.getCotoId() == id){
                        toSendOldMarkersStates.remove(i);
                    }
                }
                dataManager.setToSendOldMarkersStates(context, toSendOldMarkersStates);
                return toSendOldMarkersStates;
            }

            // Replaces only the last state for beforeItem's coto.
            @Override
            public List<ToSendMarkersState> modify(Context context, ToSendMarkersState beforeItem, ToSendMarkersState afterItem) {
                List<ToSendMarkersState> toSendOldMarkersStates = getAll(context);
                for (int i = toSendOldMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendOldMarkersStates.get(i);
                    if(tses.getCotoId() == beforeItem.getCotoId()){
                        toSendOldMarkersStates.set(i, afterItem);
                        break;
                    }
                }
                dataManager.setToSendOldMarkersStates(context, toSendOldMarkersStates);
                return toSendOldMarkersStates;
            }

            // Last stored state for the coto, or null.
            @Override
            public ToSendMarkersState get(Context context, ToSendMarkersState item) {
                List<ToSendMarkersState> toSendOldMarkersStates = getAll(context);
                for (int i = toSendOldMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendOldMarkersStates.get(i);
                    if(tses.getCotoId() == item.getCotoId()){
                        return tses;
                    }
                }

                return null;
            }

            // Never null: a missing list becomes a new empty one.
            @Override
            public List<ToSendMarkersState> getAll(Context context) {
                List<ToSendMarkersState> toSendOldMarkersStates = dataManager.getToSendOldMarkersStates(context);
                if(toSendOldMarkersStates == null){
                    toSendOldMarkersStates = new ArrayList<>();
                }

                return toSendOldMarkersStates;
            }

            // Writes the old-marker list as given.
            @Override
            public void update(Context context, List<ToSendMarkersState> toSendOldMarkersStates) {
                dataManager.setToSendOldMarkersStates(context, toSendOldMarkersStates);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Pending new-marker states keyed by cotoId, mirroring the old-marker cache through separate
     * storage.
     */
    private void initCacheToSendNewMarkersStates() {
        cacheToSendNewMarkersStates = new ListCache<ToSendMarkersState>() {
            // Appends after getAll supplies an empty list when none is stored.
            @Override
            public List<ToSendMarkersState> add(Context context, ToSendMarkersState item) {
                List<ToSendMarkersState> toSendNewMarkersStates = getAll(context);
                toSendNewMarkersStates.add(item);
                dataManager.setToSendNewMarkersStates(context, toSendNewMarkersStates);
                return toSendNewMarkersStates;
            }

            // Removes every state for t's coto, scanning backward.
            @Override
            public List<ToSendMarkersState> remove(Context context, ToSendMarkersState t) {
                List<ToSendMarkersState> toSendNewMarkersStates = getAll(context);
                for (int i = toSendNewMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendNewMarkersStates.get(i);
                    if(tses.getCotoId() == t.getCotoId()){
                        toSendNewMarkersStates.remove(i);
                    }
                }
                dataManager.setToSendNewMarkersStates(context, toSendNewMarkersStates);
                return toSendNewMarkersStates;
            }

            // Same removal with the cotoId given directly.
            @Override
            public List<ToSendMarkersState> remove(Context context, long id) {
                List<ToSendMarkersState> toSendNewMarkersStates = getAll(context);
                for (int i = toSendNewMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendNewMarkersStates.get(i);
                    if(tses.getCotoId() == id){
                        toSendNewMarkersStates.remove(i);
                    }
                }
                dataManager.setToSendNewMarkersStates(context, toSendNewMarkersStates);
                return toSendNewMarkersStates;
            }

            // Replaces the last state for beforeItem's coto only.
            @Override
            public List<ToSendMarkersState> modify(Context context, ToSendMarkersState beforeItem, ToSendMarkersState afterItem) {
                List<ToSendMarkersState> toSendNewMarkersStates = getAll(context);
                for (int i = toSendNewMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendNewMarkersStates.get(i);
                    if(tses.getCotoId() == beforeItem.getCotoId()){
                        toSendNewMarkersStates.set(i, afterItem);
                        break;
                    }
                }
                dataManager.setToSendNewMarkersStates(context, toSendNewMarkersStates);
                return toSendNewMarkersStates;
            }

            // Returns the last state stored for the coto, or null.
            @Override
            public ToSendMarkersState get(Context context, ToSendMarkersState item) {
                List<ToSendMarkersState> toSendNewMarkersStates = getAll(context);
                for (int i = toSendNewMarkersStates.size() - 1; i >= 0; i--) {
                    ToSendMarkersState tses = toSendNewMarkersStates.get(i);
                    if(tses.getCotoId() == item.getCotoId()){
                        return tses;
                    }
                }

                return null;
            }

            // A missing stored list becomes a new empty list.
            @Override
            public List<ToSendMarkersState> getAll(Context context) {
                List<ToSendMarkersState> toSendNewMarkersStates = dataManager.getToSendNewMarkersStates(context);
                if(toSendNewMarkersStates == null){
                    toSendNewMarkersStates = new ArrayList<>();
                }

                return toSendNewMarkersStates;
            }

            // Writes the new-marker list as given.
            @Override
            public void update(Context context, List<ToSendMarkersState> toSendNewMarkersStates) {
                dataManager.setToSendNewMarkersStates(context, toSendNewMarkersStates);
            }

            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {

            }
        };
    }

    /**
     * Trophies keyed by getTrofeoId, counted in numTrofeos.
     */
    private void initCacheTrofeoCazador() {
        cacheTrofeoCazador = new ListCache<Trofeo>() {
            // Appends the trophy and raises numTrofeos by one.
            @Override
            public List<Trofeo> add(Context context, Trofeo item) {
                List<Trofeo> listTrofeo = dataManager.recuperarTrofeoCazador(context);
                listTrofeo.add(item);
                dataManager.persistirTrofeoCazador(context, listTrofeo);
                updateNumElementsInNumPerfilCazador(context, 1);
                return listTrofeo;
            }

            @Override
            public List<Trofeo> remove(Context context, Trofeo t) {
                return remove(context, t.getTrofeoId());
            }

            // Removes the first trophy with the id; numTrofeos drops only on a hit.
            @Override
            public List<Trofeo> remove(Context context, long id) {
                List<Trofeo> listTrofeo = dataManager.recuperarTrofeoCazador(context);
                for (int i = 0; i < listTrofeo.size(); i++) {
                    if(listTrofeo.get(i).getTrofeoId() == id){
                        listTrofeo.remove(i);
                        updateNumElementsInNumPerfilCazador(context, -1);
                        break;
                    }
                }
                dataManager.persistirTrofeoCazador(context, listTrofeo);
                return listTrofeo;
            }

            // Replaces the trophy with beforeItem's id by afterItem; counter unchanged.
            @Override
            public List<Trofeo> modify(Context context, Trofeo beforeItem, Trofeo afterItem) {
                List<Trofeo> listTrofeo = dataManager.recuperarTrofeoCazador(context);

                for (int i = 0; i < listTrofeo.size(); i++) {
                    if(listTrofeo.get(i).getTrofeoId() == beforeItem.getTrofeoId()){
                        listTrofeo.set(i, afterItem);
                        break;
                    }
                }
                dataManager.persistirTrofeoCazador(context, listTrofeo);

                return listTrofeo;
            }

            // Returns the stored trophy with the id, or null.
            @Override
            public Trofeo get(Context context, Trofeo item) {
                List<Trofeo> listTrofeo = dataManager.recuperarTrofeoCazador(context);
                for (int i = 0; i < listTrofeo.size(); i++) {
                    if(listTrofeo.get(i).getTrofeoId() == (item.getTrofeoId())){
                        return listTrofeo.get(i);
                    }
                }

                return null;
            }

            @Override
            public List<Trofeo> getAll(Context context) {
                return dataManager.recuperarTrofeoCazador(context);
            }

            // Stores trofeos and sets numTrofeos to its size, e.g. 4 trophies give 4.
            @Override
            public void update(Context context, List<Trofeo> trofeos) {
                dataManager.persistirTrofeoCazador(context, trofeos);

                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumTrofeos(trofeos.size());
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }

            // Adds num to numTrofeos when a profile is stored.
            @Override
            public void updateNumElementsInNumPerfilCazador(Context context, int num) {
                PerfilCazador pc = dataManager.recuperarPerfilCazador(context);
                if(pc != null){
                    pc.setNumTrofeos(pc.getNumTrofeos() + num);
                    dataManager.persistirPerfilCazador(context, pc);
                }
            }
        };
    }
}
