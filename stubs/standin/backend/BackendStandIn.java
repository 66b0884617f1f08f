/*
 * Stand-in for the app's server -- NOT the real server. It replaces, for tests and for the README's start
 * command, the Liferay 6.2 portal with the eddc-core-public-portlet JSON web services that the app's
 * com.velmerex.mobile.core.v62.*mobileService classes call through the Liferay Mobile SDK 2.0.2. It listens
 * on 127.0.0.1 on a free port and keeps everything in memory.
 *
 * What it answers, in the SDK's terms:
 * - POST /api/jsonws/invoke: the SDK's batch ([{"/eddc-core-public-portlet.<svc>/<verb>": {params}}] or one
 *   such object); the reply is an array with one result per command. A refused command makes the whole reply
 *   {"exception": type, "message": text}, which the SDK raises as ServerException, or as AuthenticationException
 *   when the type is java.lang.SecurityException (sent when a command needs credentials and has none).
 * - Basic authentication against the accounts it holds; a known user name with a wrong password gets HTTP 401,
 *   which the SDK raises as AuthenticationException.
 * - The SDK's SignIn: /group/get-user-sites (one site with its companyId), then /user/get-user-by-email-address
 *   (or -by-screen-name, -by-id) answered with the signed-in user (userId, emailAddress, screenName ...).
 * - GET /es/web/guest/inicio (the ping page), GET /documents/<id> (a file it stored, owner's credentials),
 *   GET /webdav/<calendarResourceId>/calendar/<calendarId>/ (iCalendar of the stored events, owner's
 *   credentials), GET /private-theme/images/ads<bannerURL> (ad images that a test put with putAd).
 * - GET /v4/mapbox.satellite/<z>/<x>/<y>@2x.jpg: the satellite tile server's map tiles (the app's endpoint setting
 *   points its tile address here): no imagery, a 512 x 512 JPEG of one colour per tile.
 *
 * Accounts: perfilcazadormobile/add-perfil-cazador creates one from the OnBoardingJSON it is sent (email,
 * password ...), with a verification code (see verificationCode) and a nick (the e-mail's local part, made
 * unique). The app sends that command signed in as a
 * technical account whose credentials are hidden in the app; they are not decoded here. Instead, a sign-in with
 * a user name that is no account's is taken as that technical session: it may sign in and register
 * (add-perfil-cazador, validate-nick) and nothing else -- any other command from it gets HTTP 401. So the sign-in
 * of an unknown user name succeeds, and the app's next call (its profile) is refused.
 *
 * Store: one per account, keyed by "<service>/<entity>"; add/edit commands store the JSON they are sent (or their
 * plain parameters) and give it an id under the field names the app's models use (<entity>Id unless the table
 * ENT says otherwise); delete commands remove it; get commands answer from it, as a list or as one entity.
 * A past event (add-evento, entered or recorded) is answered, and listed by type and read (hunts get-cacerias-pasadas,
 * get-caceria; sightings get-observaciones-pasadas[-by-coto], get-observacion; other events get-otros-eventos-pasados,
 * get-otro-evento), as its detail: its id and kind (its name too) under its type's names, its day, times, place (coto or
 * establishment) and a hunt's personal results under the names the detail and list rows read, its other lists empty when none.
 * Other actions are recorded under "<service>/<verb>" and answered with status 0. Only the commands listed in
 * the constructor have code of their own. Gets of reference data that nothing stores (brands ...)
 * answer an empty list; single gets that match nothing answer a NoSuchModelException. Towns (get-localidades, served
 * without credentials) are reference data too: it finds only those a test put with putLocalidad. Game subspecies for
 * the trophy search (get-all-subespecie-cinegeticas-by-pais-id-and-caza-mayor) and a country's list (get-subespecie-cinegeticas-by-pais,
 * as {paisId, subespecies}, and the basic data's get-subespecies-cinegeticas: one such for each country asked for) likewise: those a test put with putSubespecie, and the
 * issuers of hunting permits (get-emisores-permiso-by-pais-id, and a country's list get-all-emisores-permiso-by-pais-id
 * as {paisId, organizadores}): those a test put with putEmisorPermiso; the veterinarians that an animal's care form
 * finds by a part of their name (animaldomesticomobile get-veterinarios): those a test put with putVeterinario. The yearly memory
 * books (get-memorias), which the real server makes from a season, are those a test put with putMemoria. The
 * hunter's challenges (get-desafios), which the real server scores from its catalogue, are those a test put with putDesafio,
 * each with its share of points, summed up (started: those with points).
 * The preference types (get-preferencias-cazador) are its catalogue in preferencias.json beside this file (this
 * stand-in's own list), each with the values the hunter set (edit-preferencias-cazador). The calibres (get-calibres,
 * by weapon type and typed text) are its list in calibres.json beside this file; a profile's currency is the one its
 * registration chose, from the app's own res/raw/currencies.json, and its nationality is named (in the request's
 * language) from the app's own res/raw/countries.json. A second surname not given at registration is empty text.
 *
 * Billing: a new account is on the free plan (NEGRO) and unpaid; every payment (create-plan, pay-memoria,
 * pay-contribucion) answers status 3 (refused) and is recorded. Only a test's own call to setPlan changes a plan:
 * it records the change (a movement of get-account, ending the one before it that day), and a paid plan runs a year
 * from then, renewing. delete-plan
 * turns a renewal off; turning it back on would charge, so it is refused. The plan catalogue (get-planes, named in
 * the request's language: Spanish for "es", else English, as ComprarPlanDianaryActivity preselects), the coupons
 * (validate-coupon, validate-coupon-memoria: a percentage off), the memory book's prices (buy-memoria: finishes and
 * shipping) and the account's texts are this stand-in's figures, in catalogo.json beside this file, read from the
 * working directory (the project's root). The storage and tile quotas per plan are this stand-in's figures too
 * (album/documents as the app's SuscripcionMobileCustomUtil shows them).
 *
 * Weather (weathermobile): this is no forecast. It answers each day and hour that the request asks for, with
 * the request's position, no weather values, and the units (temperature, precipitation, wind) of the hunter's
 * measuring system.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    /** Plan ids as the app's SuscripcionMobileCustomUtil knows them. */
    public static final long MARRON = 623872348L, NEGRO = 231381202L, AMARILLO = 12973872L, VERDE = 72237078L, BLANCO = 92817388L;
    /** id, name, album bytes, document bytes, monthly tiles (the tile figures are this stand-in's own), the catalogue's product (tipoPlanProductoId; 0: none). */
    private static final Object[][] PLANS = {
            {MARRON, "MARRON", 10L << 20, 5L << 20, 1000, 0L},
            {NEGRO, "NEGRO", 10L << 20, 5L << 20, 1000, 0L},
            {AMARILLO, "AMARILLO", 50L << 20, 25L << 20, 5000, 13L},
            {BLANCO, "BLANCO", 200L << 20, 100L << 20, 20000, 14L},
            {VERDE, "VERDE", 1L << 30, 500L << 20, 50000, 15L}};
    /** The stand-in portal's own company and site. */
    private static final long COMPANY_ID = 10154L, GROUP_ID = 10181L;
    private static final String PORTLET = "/eddc-core-public-portlet.";
    private static final int REFUSED = 3;
    /** Invitations to join that an account may send (this stand-in's figure). */
    private static final int INVITACIONES = 5;
    /** The plan catalogue, coupons, memory book prices and account texts (catalogo.json beside this file). */
    private static final JsonObject CATALOGO = dataFile("stubs/standin/backend/catalogo.json").getAsJsonObject();
    /** The server's catalogue of preference types (a data file beside this one), with their default values. */
    private static final JsonArray PREFERENCIAS = dataFile("stubs/standin/backend/preferencias.json").getAsJsonArray();
    /** What a hunter sets in a preference; the rest is the type's. */
    private static final String[] PREFERENCIA_VALORES = {"activa", "cantidad", "periodoPreferenciaId", "periodo", "periodoDias"};

    /** Commands served without credentials, and those a technical (registration) session may send. */
    private static final Set<String> OPEN = set("get-last-version", "forgot-password", "get-localidades");
    private static final Set<String> REGISTRATION = set("add-perfil-cazador", "validate-nick");
    private static final Set<String> WRITE = set("add", "create", "send", "edit", "editar", "update", "actualizar", "renovar");
    private static final Set<String> FILLER = set("by", "con", "en", "for", "and", "sin", "not", "no", "activo", "favorito",
            "with", "all", "id", "vigor", "guia");

    /** Commands whose reply is a list (the others answer one object), as the services read index 0. */
    private static final Set<String> ARRAY = new HashSet<>();
    /** get-compartir-cazadores-grupo-codigo and get-posiciones-cazadores-coto have a list and an object form. */
    private static final Set<String> OVERLOADED = set("compartircazadoresmobile/get-compartir-cazadores-grupo-codigo",
            "compartircazadoresmobile/get-posiciones-cazadores-coto");
    static {
        String[] lists = {
                "amigocazador: get-amigos-cazador get-nicks get-nicks-for-compartir get-nicks-for-group get-nicks-for-solicitudes",
                "animaldomestico: get-animal-by-nombre get-animales get-subespecies-by-nombre get-veterinarios",
                "arma: get-armas get-armas-by-nombre get-armas-sin-guia-by-nombre get-armerias get-calibres get-marcas",
                "caceriapasada: get-cacerias-pasadas get-cacerias-pasadas-by-amigo get-cacerias-pasadas-by-grupo get-cacerias-pasadas-by-permiso",
                "compartircazadores: get-compartir-cazadores get-compartir-cazadores-grupo-codigo get-posiciones-cazadores-coto",
                "coto: add-marcadores-con-foto get-cacerias get-cotos get-cotos-by-localidad get-cotos-not-favoritos get-cotos-not-favoritos-by-localidad get-manchas get-marcadores get-observaciones",
                "cuidado: get-cuidados-animal",
                "datosbasicos: get-eventos-futuros get-permisos-disponibles get-subespecies-cinegeticas",
                "documentacion: get-documentacion get-documentacion-en-vigor-by-animal-id get-emisor-documentacion get-tipos-documentacion",
                "empresa: get-armerias get-empresas get-establecimientos get-organizadores get-taxidermistas get-veterinarios",
                "enfermedad: get-enfermedades-animal",
                "equipamiento: get-armerias get-calibres get-equipamientos get-equipamientos-by-arma-id get-equipamientos-by-nombre get-marcas",
                "establecimiento: get-establecimientos",
                "eventoencurso: marcadores-evento-en-curso multimedia-evento-en-curso",
                "eventopasado: edit-multimedia-evento",
                "eventoplanificado: get-eventos-planificados",
                "examenescazador: get-anuncios",
                "finanzas: get-gastos",
                "grupocazador: get-grupos-cazador get-participantes-grupo",
                "listapreparativa: get-lista-preparativa get-plantilla-lista-preparativa",
                "mantenimiento: get-mantenimientos-del-arma get-mantenimientos-del-equipamiento",
                "marcador: get-marcadores multimedia-marcadores-coto update-marcador",
                "mensaje: get-mensajes",
                "municion: get-calibres get-marcas get-municiones ver-movimientos-municion",
                "notificacion: get-notificaciones",
                "observacionpasada: get-observaciones-pasadas get-observaciones-pasadas-by-amigo get-observaciones-pasadas-by-coto get-observaciones-pasadas-by-grupo",
                "otroeventopasado: get-otros-eventos-pasados get-otros-eventos-pasados-by-amigo get-otros-eventos-pasados-by-grupo",
                "perfilcazador: get-anuncios get-localidades get-memorias",
                "permiso: get-emisores-permiso-by-pais-id get-permisos get-permisos-activos-by-cacerias get-permisos-activos-by-coto",
                "reto: get-retos-personales",
                "solicitud: get-intercambios-cazador get-invitaciones-cazador",
                "subespeciecinegetica: get-all-subespecie-cinegeticas-by-pais-id-and-caza-mayor",
                "suscripcion: get-planes",
                "taxidermista: get-taxidermistas-validados-by-pais",
                "trofeo: get-cacerias-with-trofeos get-trofeos get-trofeos-by-caceria get-trofeos-by-coto multimedia-trofeo"};
        for (String line : lists) {
            String svc = line.substring(0, line.indexOf(':')) + "mobile/";
            for (String verb : line.substring(line.indexOf(':') + 1).trim().split(" ")) ARRAY.add(svc + verb);
        }
    }

    /**
     * Entities whose names differ from the defaults, keyed by "<service>/<entity>" with the entity's words
     * singular. "=>key" points to another store; otherwise "idFields|replyKey|replyIdKey|parent", where empty parts
     * keep the defaults (id field <entity>Id, reply key <entity>) and "parent" means one record per entity of the
     * same service whose id the command is sent (a trophy's measurement, homologation, taxidermy).
     */
    private static final Map<String, String> ENT = new HashMap<>();
    static {
        String[] table = {
                "cuidadomobile/cuidado cuidadoAnimalId|cuidadoAnimal",
                "documentacionmobile/documentacion documentacionId|documento|documentoId",
                "retomobile/reto-personal retoCazadorId|retoCazador",
                "trofeomobile/homologacion trofeoId|trofeo||parent",
                "trofeomobile/medicion trofeoId|trofeo||parent",
                "trofeomobile/naturalizacion trofeoId|trofeo||parent",
                "eventopasadomobile/evento eventoId|detalleEventoPasado",
                "eventoplanificadomobile/evento-planificado eventoId|eventoFuturo",
                "mensajemobile/mensaje mensajeEnvioId,mensajeRecepcionId|mensaje",
                "compartircazadoresmobile/compartir-cazador compartirCazadoresId|compartirCazadores",
                "compartircazadoresmobile/compartir-cazador-grupo-codigo compartirCazadoresGrupoCodigoId|compartirCazadoresGrupoCodigo",
                "finanzasmobile/gasto gastoId,contabilidadId|gastoJSON",
                "finanzasmobile/presupuesto presupuestoId|presupuestoJSON",
                "grupocazadormobile/grupo grupoId|grupoCazador",
                "amigocazadormobile/amigo amigoId|amigoCazador",
                "solicitudmobile/solicitud solicitudId|solicitudCazador",
                "solicitudmobile/intercambio-cazador solicitudId|solicitudCazador",
                "municionmobile/movimiento-municion movimientosMunicionId|municion",
                "permisomobile/accion-cinegetica =>permisomobile/permiso",
                "permisomobile/arrendamiento =>permisomobile/permiso",
                "permisomobile/precinto =>permisomobile/permiso",
                "municionmobile/stock-municion =>municionmobile/movimiento-municion",
                "cotomobile/detalle =>cotomobile/coto",
                "armamobile/detalle-arma =>armamobile/arma",
                "eventoencursomobile/evento =>eventopasadomobile/evento",
                "caceriapasadamobile/caceria =>eventopasadomobile/evento",
                "caceriapasadamobile/caceria-pasada =>eventopasadomobile/evento",
                "observacionpasadamobile/observacion =>eventopasadomobile/evento",
                "observacionpasadamobile/observacion-pasada =>eventopasadomobile/evento",
                "otroeventopasadomobile/otro-evento =>eventopasadomobile/evento",
                "otroeventopasadomobile/otro-evento-pasado =>eventopasadomobile/evento",
                "eventoplanificadomobile/evento =>eventoplanificadomobile/evento-planificado",
                "caceriaplanificadamobile/caceria-planificada =>eventoplanificadomobile/evento-planificado",
                "observacionplanificadamobile/observacion-planificada =>eventoplanificadomobile/evento-planificado",
                "otroeventoplanificadomobile/otro-evento-planificado =>eventoplanificadomobile/evento-planificado",
                "datosbasicosmobile/evento-futuro =>eventoplanificadomobile/evento-planificado",
                "compartircazadoresmobile/sharing-group-code =>compartircazadoresmobile/compartir-cazador-grupo-codigo",
                "solicitudmobile/invitacion =>solicitudmobile/solicitud",
                "solicitudmobile/invitacion-cazador =>solicitudmobile/solicitud",
                "solicitudmobile/invitacion-grupo-cazador =>solicitudmobile/solicitud",
                "grupocazadormobile/grupo-cazador =>grupocazadormobile/grupo",
                "amigocazadormobile/amigo-cazador =>amigocazadormobile/amigo"};
        for (String line : table) ENT.put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
    }
    /** Commands that store like an add of another entity. */
    private static final Map<String, String> VERB_ALIAS = new HashMap<>();
    static {
        VERB_ALIAS.put("eventoencursomobile/marcadores-evento-en-curso", "add-marcador");
    }
    /**
     * Fields the server also answers under another name than the app sends (store, sent, answered): an alias is the
     * name of a weapon, animal or item (Arma.nombreArma ...: an item's is sent as nombreComplemento), an item's kind (its subtype),
     * brand and tube diameter its tipoId, marcaEquipamiento and diametro (Equipamiento), a weapon's brand its fabricante (Arma), an animal's breed its subespecie
     * (the row's) and subespecieNombre (DetalleAnimal's); a document (Documentacion) names its type,
     * issuer, expiry, an animal's document its animal (animalDomesticoId); a trophy's
     * measurement, homologation and taxidermy their scores, types, date and amounts as its detail (DetalleTrofeo) names them.
     */
    private static final String[][] ANSWERED = {{"armamobile/arma", "alias", "nombreArma"}, {"armamobile/arma", "marca", "fabricante"},
            {"animaldomesticomobile/animal", "alias", "nombreAnimal"}, {"equipamientomobile/equipamiento", "nombreComplemento", "nombreEquipamiento"},
            {"equipamientomobile/equipamiento", "tipoComplementoId", "tipoId"}, {"equipamientomobile/equipamiento", "tubo", "diametro"},
            {"equipamientomobile/equipamiento", "marca", "marcaEquipamiento"}, {"animaldomesticomobile/animal", "subespecieDomestica", "subespecieNombre"},
            {"animaldomesticomobile/animal", "subespecieDomestica", "subespecie"}, {"documentacionmobile/documentacion", "animalId", "animalDomesticoId"},
            {"documentacionmobile/documentacion", "tipoDocumentacion", "nombreDocumentacion"},
            {"documentacionmobile/documentacion", "emisorDocumentacion", "emisor"},
            {"documentacionmobile/documentacion", "fechaHasta", "fechaRenovacion"},
            {"documentacionmobile/documentacion", "aliasAnimal", "nombreAnimal"}, {"documentacionmobile/documentacion", "aliasArma", "nombreArma"},
            {"permisomobile/permiso", "especie", "subespecieCinegetica"}, {"permisomobile/permiso", "coste", "importe"},
            {"permisomobile/permiso", "nombreCoto", "cotoNombre"}, {"trofeomobile/trofeo", "nombreTrofeo", "trofeoNombre"},
            {"trofeomobile/medicion", "puntuacionMedicion", "medicionTotalPuntos"}, {"trofeomobile/medicion", "tipoTrofeoMedicionId", "medicionTipoTrofeoId"},
            {"trofeomobile/homologacion", "puntuacionHomologacion", "homologacionTotalPuntos"}, {"trofeomobile/homologacion", "tipoTrofeoHomologacionId", "homologacionTipoTrofeoId"},
            {"trofeomobile/homologacion", "costeHomologacion", "contabilidadHomologacionImporte"}, {"trofeomobile/homologacion", "fechaHomologacion", "homologacionFecha"},
            {"trofeomobile/naturalizacion", "costeTaxidermista", "contabilidadNaturalizacionImporte"}, {"trofeomobile/trofeo", "distancia", "lanceDistancia"}};
    /**
     * The unit of a measure in the hunter's measuring system (the profile's sistemaMedicionId: 2 Anglo-Saxon, any other European, as
     * the app's forms label the field by UnidadesMedidaCustomUtil; no profile names one, so European): store, the unit's id field
     * (none: answered under the abbreviation's), the abbreviation's field, then the European unit's id and abbreviation, the Anglo-Saxon's.
     */
    private static final String[][] UNIDADES = {
            {"trofeomobile/trofeo", "unidadesMedidaPesoId", "unidadPesoAbreviatura", "9", "kg", "10", "lb"},
            {"trofeomobile/trofeo", "lanceUnidadesMedidaDistanciaId", "unidadDistanciaAbreviatura", "1", "m", "2", "yd"},
            {"trofeomobile/medicion", "medicionUnidadesMedidaTotalPuntosId", "unidadPuntuacionMedicionAbreviatura", "54", "pts", "55", "in"},
            {"trofeomobile/homologacion", "homologacionUnidadesMedidaTotalPuntosId", "unidadPuntuacionHomologacionAbreviatura", "54", "pts", "55", "in"},
            {"equipamientomobile/equipamiento", null, "unidadesMedidaLongitudId", "5", "cm", "6", "in"},
            {"equipamientomobile/equipamiento", null, "unidadesMedidaPesoId", "7", "g", "8", "oz"},
            {"equipamientomobile/equipamiento", null, "unidadesMedidaDiametroId", "5", "cm", "6", "in"},
            {"equipamientomobile/equipamiento", null, "unidadesMedidaAlcanceId", "1", "m", "2", "yd"},
            {"armamobile/arma", null, "unidadesMedidaLongitudId", "5", "cm", "6", "in"}, {"armamobile/arma", null, "unidadesMedidaPesoId", "9", "kg", "10", "lb"}};
    /** The server's names of a trophy's medals (by type id, a male's and a female's sharing one) and of the kinds of taxidermy. */
    private static final String[] MEDALLAS = {"", "Selectivo", "Representativo", "Medalla de bronce", "Medalla de plata", "Medalla de oro", "Récord"},
            DISECADOS = {"", "Cabeza", "Medio cuerpo", "Cuerpo entero", "Cráneo", "Alfombra", "Cuerna en tablilla"};
    /** Profile counters and the store each one counts. */
    private static final String[][] COUNTS = {
            {"numArmas", "armamobile/arma"}, {"numMuniciones", "municionmobile/municion"},
            {"numAnimalesDomesticos", "animaldomesticomobile/animal"},
            {"numDocumentacionCazador", "documentacionmobile/documentacion"}, {"numCotos", "cotomobile/coto"},
            {"numTrofeos", "trofeomobile/trofeo"}, {"numAmigosCazador", "amigocazadormobile/amigo"},
            {"numGruposCazador", "grupocazadormobile/grupo"}, {"numRetosPersonales", "retomobile/reto-personal"},
            {"numEmpresas", "empresamobile/empresa"}, {"numPresupuestos", "finanzasmobile/presupuesto"},
            {"numComplementos", "equipamientomobile/equipamiento"}, {"numMensajes", "mensajemobile/mensaje"},
            {"numCompartirCazadores", "compartircazadoresmobile/compartir-cazador"},
            {"numCompartirCodigos", "compartircazadoresmobile/compartir-cazador-grupo-codigo"},
            {"numNotificaciones", "notificacionmobile/notificacion"}};

    private static final String DOCS = "filemobile/documento", ALBUM = "filemobile/multimedia", PORTRAITS = "filemobile/portrait";
    private static final String[] EVENT_STORES = {"eventoplanificadomobile/evento-planificado", "eventopasadomobile/evento"};
    private static final String PAST_EVENTS = EVENT_STORES[1];
    /** The checklists: each planned event's, and the templates (no event) of each kind of event. */
    private static final String LISTAS = "listapreparativamobile/lista-preparativa";
    /** The server's names of the kinds of event (EventoFuturo.subtipoEvento), by type (1 hunts, 3 other events, 4 sightings) and subtype id. */
    private static final Map<Long, String[]> SUBTIPOS = Map.of(
            1L, new String[]{"", "Caza menor al salto", "Caza en puesto", "Montería", "Espera o aguardo", "Batida", "Ojeo", "Caza menor con reclamo", "Caza con galgos", "Caza con hurón", "Cetrería"},
            3L, new String[]{"", "Tiro al plato", "Tiro con arco", "Reunión", "Curso", "Feria", "Trabajos en el coto", "Otro"},
            4L, new String[]{"", "Censo", "Seguimiento de especies", "Berrea", "Ronca", "Fotografía", "Paseo por el coto"});

    /** The server's names of a planned event's states (EventoFuturo.estadoEvento), by estadoEventoId. */
    private static final String[] ESTADOS_EVENTO = {"", "Planificado", "Celebrado", "Suspendido", "Aplazado", "Cancelado", "En curso", "En curso"};

    /** The server's names of the maintenance tasks' types (TareaMantenimiento.subtipoTarea), by tipoTareaId. */
    private static final String[] TAREAS_MANTENIMIENTO = {"", "Otra tarea"};
    /** The server's names of a maintenance's state (estado, by estadoId: 1 to do, 2 under way, 4 done, as AddMantenimientoArmaActivity and MantenimientoArmasActivity read it). */
    private static final String[] ESTADOS_MANTENIMIENTO = {"", "Planificado", "En curso", "", "Realizado"};
    /** The server's names of a permit's kind (tipoPermiso), state (estadoTipo) and trophy type (tipoTrofeo, the form's list), and of a document's state (estadoTipo, Documentacion's), by id. */
    private static final String[] TIPOS_PERMISO = {"", "Acción cinegética", "", "", "Precinto", "", "", "Arrendamiento"},
            ESTADOS_PERMISO = {"", "Activo", "", "Caducado"}, TIPOS_TROFEO = {"", "Trofeo", "Selectivo", "Hembra", "Cría"},
            ESTADOS_DOCUMENTACION = {"", "En vigor", "Caducada", "", "", "", "Próxima caducidad"};
    /** The server's names of the expense categories (PartidasPresupuestoJSON.categoriaIngresoGastoNombre), by id. */
    private static final String[] CATEGORIAS = {"", "Permisos y cacerías", "Cuotas de sociedad", "Armas", "Munición", "Equipamiento",
            "Viajes", "Alojamiento", "", "", "Comidas", "", "", "Licencias y seguros", "Taxidermia", "Perros y rehalas", "Otros"};
    /** The server's names of the weapon types (Arma.tipo) by tipoArmaId, and of each type's subtypes (Arma.subtipo) by subtipoArmaId, as AddArmaActivity's lists number them. */
    private static final String[] TIPOS_ARMA = {"", "Rifle", "Escopeta", "Carabina", "Arco", "Ballesta", "Pistola"};
    private static final Map<Long, String[]> SUBTIPOS_ARMA = Map.of(
            1L, new String[]{"", "De cerrojo", "Semiautomático", "De palanca", "Express", "De un tiro"},
            2L, new String[]{"", "Superpuesta", "Paralela", "Semiautomática", "De corredera", "Monotiro"},
            3L, new String[]{"", "De cerrojo", "Semiautomática", "De palanca"}, 4L, new String[]{"", "Compuesto", "Recurvo", "Longbow"},
            5L, new String[]{"", "Compuesta", "Recurva"}, 6L, new String[]{"", "Semiautomática", "Revólver"});
    /** The server's names of the kinds of equipment (Equipamiento.tipo), by the subtype id AddEquipamientoActivity's lists send (tipoComplementoId). */
    private static final String[] TIPOS_EQUIPAMIENTO = {"", "Visor", "Prismáticos", "Telémetro", "Monocular", "Visor de punto rojo",
            "Moderador de sonido", "Bípode", "Correa portafusil", "Funda", "Atrayente olfativo", "Piedra de sal", "Cebo", "GPS",
            "Cámara de fototrampeo", "Collar GPS para perros", "Jaula", "Red", "Trípode de tiro", "Bastón de apoyo", "Asiento plegable",
            "Protector auditivo", "Gafas de tiro", "Emisora", "Chaleco reflectante", "Reclamo electrónico", "Jaula de reclamo",
            "Visor nocturno", "Visor térmico", "Lanzaplatos", "Platos", "Collar", "Chaleco de protección", "Cascabel", "Canana",
            "Cartuchera", "Cinturón portacartuchos", "Bandolera", "Cuchillo", "Navaja", "Hacha", "Portacazas", "Morral", "Mochila",
            "Riñonera", "Botas", "Chaqueta", "Pantalón", "Guantes", "Otro"};
    /** The server's names of the families of equipment (Equipamiento.familia), by the type id AddEquipamientoActivity's first list sends (tipoEquipamientoId). */
    private static final String[] FAMILIAS_EQUIPAMIENTO = {"", "Óptica", "Accesorios de arma", "Atrayentes", "Tecnología", "Silvestrismo",
            "Herramientas de apoyo", "Protectores", "Ojeo", "Caza con reclamo", "Visión nocturna", "Tiro deportivo", "Accesorios para animales",
            "Cuchillería", "Portacazas", "Portamunición", "Portaobjetos", "Calzado y textil", "Otros"};

    /** The name a catalogue gives an id, or null when it has none. */
    private static String nombre(String[] catalogo, JsonElement id) {
        long n = longOf(id);
        return n > 0 && n < catalogo.length && !catalogo[(int) n].isEmpty() ? catalogo[(int) n] : null;
    }

    /** The name of a kind of event (the type's subtype), or null when there is none. */
    private static String kindName(long tipo, long subtipo) {
        String[] subtipos = SUBTIPOS.getOrDefault(tipo, new String[0]);
        return subtipo > 0 && subtipo < subtipos.length ? subtipos[(int) subtipo] : null;
    }

    // ------------------------------------------------------------------------------------------ state

    private static final class Account {
        final long userId, cazadorId, calendarResourceId, calendarCacerias, calendarOtros, calendarObservaciones;
        final long created = System.currentTimeMillis();
        String email, password, nick, code, sentPassword, positionCode, timeZoneId, languageId;
        boolean verified, publicProfile, sharePosition;
        long planId = NEGRO, termsOfUse, privacyPolicy, portraitId, lastSync;
        int tiles;
        /** The paid plan's term (0 when none) and renewal, and the plan changes setPlan recorded (get-account's movements). */
        long planUntil;
        boolean renewal;
        final JsonArray movimientos = new JsonArray();
        JsonObject datos = new JsonObject();
        JsonObject preferencias = new JsonObject();
        final Map<String, LinkedHashMap<Long, JsonObject>> store = new LinkedHashMap<>();

        Account(long[] ids) {
            userId = ids[0];
            cazadorId = ids[1];
            calendarResourceId = ids[2];
            calendarCacerias = ids[3];
            calendarOtros = ids[4];
            calendarObservaciones = ids[5];
        }

        LinkedHashMap<Long, JsonObject> store(String key) {
            return store.computeIfAbsent(key, k -> new LinkedHashMap<>());
        }

        /** Reads without creating the store. */
        Map<Long, JsonObject> view(String key) {
            return store.containsKey(key) ? store.get(key) : new LinkedHashMap<>();
        }
    }

    /** Who sent a request: an account, a technical (unknown) user name, or nobody. */
    private static final class Caller {
        final Account account;
        final String technical;

        Caller(Account account, String technical) {
            this.account = account;
            this.technical = technical;
        }
    }

    /** A refused command: the reply becomes {"exception": type, "message": message}. */
    private static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /** Answered with HTTP 401. */
    private static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private interface Command {
        JsonElement run(Caller caller, P params);
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> technicalUsers = new HashMap<>();
    private final Map<String, Command> special = new HashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final Map<String, byte[]> adImages = new HashMap<>();
    private final List<JsonObject> towns = new ArrayList<>();
    private final List<JsonObject> species = new ArrayList<>();
    private final List<JsonObject> issuers = new ArrayList<>();
    private final List<JsonObject> vets = new ArrayList<>();
    /** The server's calibres (reference data, stubs/standin/backend/calibres.json): id, nombre and the weapon types (tipoArmaId) each is for. */
    private final JsonArray calibres = dataFile("stubs/standin/backend/calibres.json").getAsJsonArray();
    /** Its currencies, the units table that the app's registration lists too (idUnidades_Medida, abreviatura ...). */
    private final JsonArray currencies = dataFile("src/main/res/raw/currencies.json").getAsJsonArray();
    /** Its countries, the table that the app's registration lists the nationalities from (idPais, nacionalidad_ES ...). */
    private final JsonArray countries = dataFile("src/main/res/raw/countries.json").getAsJsonArray();
    private long nextId = 100000;
    private int currentVersionCode = 190, requiredVersionCode = 190;
    private boolean cleanAndSyncOnUpgrade, cleanAndSyncOnUpgradeLastVersionRequired;

    // ------------------------------------------------------------------------------------------ start, stop, test calls

    /** Starts a stand-in on 127.0.0.1 on a free port. */
    public static BackendStandIn start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendStandIn standIn = new BackendStandIn(server);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    /** Starts it, prints its address and stays up until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        BackendStandIn standIn = start();
        System.out.println(standIn.url());
        Thread.currentThread().join();
    }

    /** The address to use as the app's endpoint, e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test only: puts the account on a plan (one of the plan ids above). This is the only way a plan changes; the
     * change is recorded as a movement, which ends the one before it that day, and a paid plan runs a year from now, renewing.
     */
    public synchronized void setPlan(String email, long planId) {
        Account a = account(email);
        Object[] plan = plan(planId);
        a.planId = planId;
        java.util.Calendar until = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        JsonObject m = new JsonObject();
        m.addProperty("planId", (Long) plan[0]);
        m.addProperty("fechaDesde", date(until.getTimeInMillis()));
        if (a.movimientos.size() > 0) a.movimientos.get(a.movimientos.size() - 1).getAsJsonObject().add("fechaHasta", m.get("fechaDesde"));
        until.add(java.util.Calendar.YEAR, 1);
        a.planUntil = paid(a) ? until.getTimeInMillis() : 0;
        a.renewal = paid(a);
        if (paid(a)) m.addProperty("fechaHasta", date(a.planUntil));
        a.movimientos.add(m);
    }

    /** Test only: the verification code the account was given at registration (or at its last change of email). */
    public synchronized String verificationCode(String email) {
        return account(email).code;
    }

    /** Test only: the new password that forgot-password set and would have mailed, or null. */
    public synchronized String sentPassword(String email) {
        return account(email).sentPassword;
    }

    /** Test only: copies of everything stored for the account under one service (e.g. "armamobile"). */
    public synchronized List<JsonObject> stored(String email, String service) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<Long, JsonObject>> e : account(email).store.entrySet())
            if (e.getKey().startsWith(service + "/")) for (JsonObject o : e.getValue().values()) out.add(o.deepCopy());
        return out;
    }

    /**
     * Test only: the last version and the last required version that get-last-version reports (both 190 at start), and
     * whether each asks for a clean sync on the upgrade to it (neither at start).
     */
    public synchronized void setVersions(int currentVersionCode, int requiredVersionCode, boolean cleanAndSyncOnUpgrade, boolean cleanAndSyncOnUpgradeLastVersionRequired) {
        this.currentVersionCode = currentVersionCode;
        this.requiredVersionCode = requiredVersionCode;
        this.cleanAndSyncOnUpgrade = cleanAndSyncOnUpgrade;
        this.cleanAndSyncOnUpgradeLastVersionRequired = cleanAndSyncOnUpgradeLastVersionRequired;
    }

    /** Test only: an ad that get-anuncios lists, with the image served at /private-theme/images/ads + its bannerURL. */
    public synchronized void putAd(JsonObject anuncio, byte[] image) {
        JsonObject ad = anuncio.deepCopy();
        if (!ad.has("anuncioId")) ad.addProperty("anuncioId", next());
        ads.add(ad);
        if (ad.has("bannerURL") && image != null) adImages.put(ad.get("bannerURL").getAsString(), image.clone());
    }

    /**
     * Test only: a town (JSON text: localidadId, localidad, provincia ..., its latitud and longitud) that get-localidades
     * finds for the country paisId, and whose position planned events there answer.
     */
    public synchronized void putLocalidad(long paisId, String localidad) {
        JsonObject town = JsonParser.parseString(localidad).getAsJsonObject();
        town.addProperty("paisId", paisId);
        if (!town.has("localidadId")) town.addProperty("localidadId", next());
        towns.add(town);
    }

    /** Test only: a game subspecies (JSON text: AutocompleteJSON's id, nombre, or SubespecieCinegetica's subespecieId, nombre, cazaMayor) that the trophy search and the country's list find for the country paisId. */
    public synchronized void putSubespecie(long paisId, String subespecie) {
        JsonObject sp = JsonParser.parseString(subespecie).getAsJsonObject();
        sp.addProperty("paisId", paisId);
        species.add(sp);
    }

    /** Test only: an issuer of hunting permits (JSON text: AutocompleteJSON's id, id2, id3, nombre) that the permit forms find for the country paisId. */
    public synchronized void putEmisorPermiso(long paisId, String emisor) {
        JsonObject em = JsonParser.parseString(emisor).getAsJsonObject();
        em.addProperty("paisId", paisId);
        issuers.add(em);
    }

    /** Test only: a veterinarian (JSON text: AutocompleteJSON's id, nombre) that the animal care form's search (animaldomesticomobile get-veterinarios) finds by a part of its name. */
    public synchronized void putVeterinario(String veterinario) {
        vets.add(JsonParser.parseString(veterinario).getAsJsonObject());
    }

    /**
     * Test only: a notification (NotificacionJSON fields) that the server's reminders raised for the account;
     * get-notificaciones lists it and numNotificaciones counts it until update-notificacion stores the answer in it (a postponement moves the planned event it is about). Returns its notificacionId.
     */
    public synchronized long putNotificacion(String email, String notificacion) {
        JsonObject n = JsonParser.parseString(notificacion).getAsJsonObject();
        if (!n.has("notificacionId")) n.addProperty("notificacionId", next());
        account(email).store("notificacionmobile/notificacion").put(n.get("notificacionId").getAsLong(), n);
        return n.get("notificacionId").getAsLong();
    }

    /** Test only: putAd with the ad as JSON text (a test's own Gson classes are not this class loader's). */
    public void putAd(String anuncio, byte[] image) {
        putAd(JsonParser.parseString(anuncio).getAsJsonObject(), image);
    }

    /** Test only: a yearly memory book (JSON text: year, nombre, numeroCacerias ...) that get-memorias lists for the account. */
    public synchronized void putMemoria(String email, String memoria) {
        account(email).store("perfilcazadormobile/memoria").put(next(), JsonParser.parseString(memoria).getAsJsonObject());
    }

    /** Test only: a challenge of the account (JSON text: nombre, nivelActual, nivelObjetivo, puntuacionConseguida, puntuacionMaxima) that get-desafios lists. */
    public synchronized void putDesafio(String email, String desafio) {
        account(email).store("datosbasicosmobile/desafio").put(next(), JsonParser.parseString(desafio).getAsJsonObject());
    }

    private Account account(String email) {
        Account a = email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (a == null) throw new IllegalArgumentException("no account " + email);
        return a;
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private BackendStandIn(HttpServer server) {
        this.server = server;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);

        String pc = "perfilcazadormobile/";
        special.put(pc + "add-perfil-cazador", this::register);
        special.put(pc + "forgot-password", this::forgotPassword);
        special.put(pc + "update-password", this::updatePassword);
        special.put(pc + "verificar-perfil-cazador", this::verify);
        special.put(pc + "change-email-and-resend-verification-email", this::changeEmail);
        special.put(pc + "get-last-version", (c, p) -> lastVersion((int) p.num("claveId1")));
        special.put(pc + "get-datos-perfil-cazador", this::datosPerfil);
        special.put(pc + "edit-perfil-cazador", this::editPerfil);
        special.put(pc + "get-preferencias-cazador", this::preferencias);
        special.put(pc + "edit-preferencias-cazador", this::editPreferencias);
        special.put(pc + "validate-nick", this::validateNick);
        special.put(pc + "delete-cazador", this::deleteAccount);
        special.put(pc + "deactivate-cazador", this::deleteAccount);
        special.put(pc + "change-public-profile", (c, p) -> { c.account.publicProfile = p.bool("claveId2"); return status(0); });
        special.put(pc + "change-share-position", (c, p) -> { c.account.sharePosition = p.bool("claveId2"); return status(0); });
        special.put(pc + "regenerate-last-position-code", this::positionCode);
        special.put(pc + "update-tiles-cazador", (c, p) -> { c.account.tiles = (int) (p.num("claveId3") + p.num("claveId4")); return status(0); });
        special.put(pc + "get-invitaciones", this::invitaciones);
        special.put(pc + "get-anuncios", (c, p) -> copies(ads));
        special.put(pc + "get-localidades", this::localidades);
        special.put("permisomobile/get-emisores-permiso-by-pais-id", (c, p) -> named(issuers, p));
        special.put("animaldomesticomobile/get-veterinarios", (c, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : vets) if (string(v, "nombre").toLowerCase(Locale.ROOT).contains(p.str("claveId2").toLowerCase(Locale.ROOT))) out.add(v.deepCopy());
            return out;
        });
        special.put("permisomobile/get-all-emisores-permiso-by-pais-id", (c, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject em : issuers) if (longOf(em.get("paisId")) == p.num("claveId2")) out.add(em.deepCopy());
            JsonObject r = object("organizadores", out);
            r.addProperty("paisId", p.num("claveId2"));
            return r;
        });
        special.put("datosbasicosmobile/get-desafios", (c, p) -> {
            JsonArray retos = new JsonArray();
            double puntos = 0;
            long maximos = 0, empezados = 0;
            for (JsonObject put : c.account.view("datosbasicosmobile/desafio").values()) {
                JsonObject reto = put.deepCopy();
                double conseguidos = reto.has("puntuacionConseguida") ? reto.get("puntuacionConseguida").getAsDouble() : 0;
                long maxima = longOf(reto.get("puntuacionMaxima"));
                reto.addProperty("porcentajeReto", maxima > 0 ? conseguidos * 100 / maxima : 0);
                retos.add(reto);
                puntos += conseguidos;
                maximos += maxima;
                if (conseguidos > 0) empezados++;
            }
            JsonObject d = object("retosDianary", retos);
            d.addProperty("numeroDesafios", retos.size());
            d.addProperty("desafiosEmpezados", empezados);
            d.addProperty("totalPuntosConseguidos", puntos);
            d.addProperty("puntosMaximos", maximos);
            JsonObject r = status(0);
            r.add("desafios", d);
            return r;
        });
        special.put("subespeciecinegeticamobile/get-all-subespecie-cinegeticas-by-pais-id-and-caza-mayor", (c, p) -> named(species, p));
        special.put("subespeciecinegeticamobile/get-subespecie-cinegeticas-by-pais", (c, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject sp : species)
                if (longOf(sp.get("paisId")) == p.num("claveId")) out.add(sp.deepCopy());
            JsonObject map = new JsonObject();
            map.addProperty("paisId", p.num("claveId"));
            map.add("subespecies", out);
            return map;
        });
        // the basic data's species: that list for each country whose id claveId3 holds
        special.put("datosbasicosmobile/get-subespecies-cinegeticas", (c, p) -> {
            JsonArray out = new JsonArray();
            for (JsonElement pais : p.o.has("claveId3") && p.o.get("claveId3").isJsonArray() ? p.o.getAsJsonArray("claveId3") : new JsonArray()) {
                JsonObject q = new JsonObject();
                q.add("claveId", pais);
                out.add(special.get("subespeciecinegeticamobile/get-subespecie-cinegeticas-by-pais").run(c, new P(q)));
            }
            return out;
        });
        special.put("examenescazadormobile/get-anuncios", (c, p) -> copies(ads));
        special.put(pc + "pay-memoria", (c, p) -> refuse(c, pc + "pay-memoria", p, "memoria"));
        special.put(pc + "buy-memoria", this::buyMemoria);
        special.put(pc + "validate-coupon-memoria", (c, p) -> cupon("memoria", memoria(c.account, p.json().getAsJsonObject())));
        special.put("suscripcionmobile/create-plan", (c, p) -> refuse(c, "suscripcionmobile/create-plan", p, "suscripcion"));
        special.put("suscripcionmobile/validate-coupon", (c, p) -> cupon("suscripcion", p.json().getAsJsonObject()));
        special.put("suscripcionmobile/delete-plan", (c, p) -> {
            JsonObject r = refuse(c, "suscripcionmobile/delete-plan", p, "suscripcion");
            if (c.account.renewal) r.addProperty("status", 0);
            c.account.renewal = false;
            return r;
        });
        special.put("examenescazadormobile/pay-contribucion", (c, p) -> refuse(c, "examenescazadormobile/pay-contribucion", p, "contribucion"));
        special.put("suscripcionmobile/get-account", this::cuenta);
        special.put("suscripcionmobile/last-sync", (c, p) -> { c.account.lastSync = System.currentTimeMillis(); return cuenta(c, p); });
        special.put("suscripcionmobile/get-planes", (c, p) -> planes(p));
        special.put("datosbasicosmobile/get-perfil-cazador", this::perfil);
        special.put("datosbasicosmobile/get-datos-basicos", this::datosBasicos);
        special.put("filemobile/add-file", this::addFile);
        special.put("documentacionmobile/renovar-documentacion", this::renovarDocumentacion);
        // An expense search by dates (claveId2 from, claveId3 to, 0 for open): the expenses dated within them.
        special.put("finanzasmobile/get-gastos", (c, p) -> {
            if (!p.has("claveId3")) return generic(c.account, "finanzasmobile", "get-gastos", p, true);
            JsonArray out = new JsonArray();
            for (JsonObject g : c.account.view("finanzasmobile/gasto").values())
                if (time(g.get("fecha")) >= p.num("claveId2") && (p.num("claveId3") == 0 || time(g.get("fecha")) <= p.num("claveId3"))) out.add(g.deepCopy());
            return out;
        });
        special.put("municionmobile/edit-stock-municion", this::stockMunicion);
        special.put("municionmobile/ver-movimientos-municion", (c, p) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : c.account.view("municionmobile/movimiento-municion").values())
                if (longOf(m.get("municionId")) == p.num("claveId2")) out.add(m.deepCopy());
            return out;
        });
        // A care stay (CuidadoJSON) keeps the diseases it sends (enfermedadesJSON) as its animal's, where get-enfermedades-animal
        // and get-animal read them (EnfermedadAnimal): with the care's animal and id, and activa as 1 or 0.
        for (String verb : new String[]{"add-cuidado", "edit-cuidado"})
            special.put("cuidadomobile/" + verb, (c, p) -> {
                JsonObject r = (JsonObject) upsert(c.account, "cuidadomobile", "cuidado", p, false), cuidado = r.getAsJsonObject("cuidadoAnimal");
                for (JsonObject sent : objects(p.json().getAsJsonObject().get("enfermedadesJSON"))) {
                    JsonObject e = sent.deepCopy();
                    long id = longOf(e.get("enfermedadId")) > 0 ? longOf(e.get("enfermedadId")) : next();
                    e.addProperty("enfermedadId", id);
                    for (String f : new String[]{"animalId", "animal", "cuidadoAnimalId"}) e.add(f, cuidado.get(f));
                    e.addProperty("activa", e.has("activa") && e.get("activa").getAsBoolean() ? 1 : 0);
                    c.account.store("enfermedadmobile/enfermedad").put(id, e);
                }
                return r;
            });
        // A disease marked overcome (claveId3 false) or active again (true), as EnfermedadesAnimalesActivity sets it on the
        // phone: activa, and both end dates now, or none.
        special.put("enfermedadmobile/deactivate-enfermedad", (c, p) -> {
            JsonObject e = c.account.store("enfermedadmobile/enfermedad").get(p.num("claveId2"));
            long hasta = p.bool("claveId3") ? 0 : System.currentTimeMillis();
            if (e != null) {
                e.addProperty("activa", p.bool("claveId3") ? 1 : 0);
                e.addProperty("fechaHasta", hasta);
                e.addProperty("tratamientoHasta", hasta);
            }
            return status(0);
        });
        // A weapon's or an item's maintenance (MantenimientoJSON), each new task given an id, answered as its row reads it
        // (MantenimientoArma, MantenimientoEquipamiento); the list is the weapon's or item's (claveId2).
        for (String k : new String[]{"arma", "equipamiento"}) {
            String store = "mantenimientomobile/mantenimiento-" + k, key = "mantenimiento" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
            for (String verb : new String[]{"add", "edit"})
                special.put("mantenimientomobile/" + verb + "-mantenimiento-" + k, (c, p) -> {
                    JsonObject r = (JsonObject) upsert(c.account, "mantenimientomobile", "mantenimiento-" + k, p, false);
                    JsonObject m = c.account.store(store).get(longOf(r.get(key + "Id")));
                    for (JsonObject t : objects(m.get("tareasMantenimientoJSON")))
                        if (longOf(t.get("tareaMantenimientoId")) <= 0) t.addProperty("tareaMantenimientoId", next());
                    r.add(key, mantenimiento(m));
                    return r;
                });
            special.put("mantenimientomobile/get-mantenimientos-del-" + k, (c, p) -> {
                JsonArray out = new JsonArray();
                for (JsonObject m : c.account.view(store).values()) if (longOf(m.get(k + "Id")) == p.num("claveId2")) out.add(mantenimiento(m));
                return out;
            });
        }
        // Calibres for the weapon type claveId2 whose name holds the text claveId3.
        for (String svc : new String[]{"armamobile", "equipamientomobile", "municionmobile"})
            special.put(svc + "/get-calibres", (c, p) -> {
                JsonArray out = new JsonArray();
                for (JsonElement k : calibres)
                    for (JsonElement tipo : k.getAsJsonObject().getAsJsonArray("tiposArma"))
                        if (tipo.getAsLong() == p.num("claveId2") && string(k.getAsJsonObject(), "nombre").toLowerCase(Locale.ROOT).contains(p.str("claveId3").toLowerCase(Locale.ROOT)))
                            out.add(k.deepCopy());
                return out;
            });
        special.put("permisomobile/renovar-arrendamiento", this::renovarArrendamiento);
        special.put("filemobile/update-user-image", this::updateUserImage);
        for (String verb : new String[]{"get-documento", "get-file-entry", "get-multimedia", "get-user-image-by-portrait-id"})
            special.put("filemobile/" + verb, (c, p) -> file(c.account, p.nums(), DOCS, ALBUM, PORTRAITS));
        special.put("filemobile/get-user-image", (c, p) -> file(c.account, List.of(c.account.portraitId), PORTRAITS));
        special.put("filemobile/delete-documento", (c, p) -> removeIds(c.account, p.nums(), DOCS));
        special.put("filemobile/delete-multimedia", (c, p) -> removeIds(c.account, p.nums(), ALBUM));
        for (String k : new String[]{"eventoencursomobile/multimedia-evento-en-curso", "marcadormobile/multimedia-marcadores-coto", "trofeomobile/multimedia-trofeo"})
            special.put(k, this::multimedia);
        special.put("eventopasadomobile/edit-multimedia-evento", (c, p) -> array(new JsonPrimitive(String.valueOf(p.num("claveId3")))));
        special.put("cotomobile/add-limite", (c, p) -> putOutline(c.account, "cotomobile/limite", "manchaId", "area", p.num("claveId2"), p));
        special.put("cotomobile/add-linde", (c, p) -> putOutline(c.account, "cotomobile/linde", "cotoId", "linde", p.num("claveId2"), p));
        special.put("cotomobile/edit-limite", (c, p) -> putOutline(c.account, "cotomobile/limite", "manchaId", "area", p.nums().isEmpty() ? 0 : p.nums().get(0), p));
        special.put("cotomobile/edit-linde", (c, p) -> putOutline(c.account, "cotomobile/linde", "cotoId", "linde", p.num("claveId2"), p));
        special.put("cotomobile/get-limite", (c, p) -> outline(c.account, "cotomobile/limite", "manchaId", p));
        special.put("cotomobile/get-linde", (c, p) -> outline(c.account, "cotomobile/linde", "cotoId", p));
        special.put("cotomobile/get-marcadores-and-linde", (c, p) -> outline(c.account, "cotomobile/linde", "cotoId", p));
        special.put("cotomobile/delete-limite", (c, p) -> removeIds(c.account, p.nums(), "cotomobile/limite"));
        special.put("cotomobile/delete-linde", (c, p) -> removeIds(c.account, p.nums(), "cotomobile/linde"));
        special.put("cotomobile/get-mapa-calor", this::mapaCalor);
        special.put("cotomobile/add-coto", this::addCoto);
        special.put("cotomobile/add-mancha", this::addMancha);
        // favorito-coto (cazadorId, favourite or not, cotoId)
        special.put("cotomobile/favorito-coto", (c, p) -> {
            JsonObject coto = c.account.view("cotomobile/coto").get(p.num("claveId3"));
            if (coto != null) coto.addProperty("favorito", p.bool("claveId2"));
            return status(0);
        });
        // validar-coto (cazadorId, cotoId): a request to validate a coto the hunter added; no one here reviews it, so it is granted.
        special.put("cotomobile/validar-coto", (c, p) -> {
            JsonObject coto = c.account.view("cotomobile/coto").get(p.num("claveId2"));
            if (coto != null) coto.addProperty("validado", true);
            return status(coto == null ? 1 : 0);
        });
        special.put("cotomobile/get-donde-he-cazado", this::dondeHeCazado);
        special.put("datosbasicosmobile/get-estadisticas", this::estadisticas);
        special.put("datosbasicosmobile/get-especies-cazadas-por-cazar", this::especiesCazadasPorCazar);
        special.put("datosbasicosmobile/get-marcadores-antiguos", this::marcadoresAntiguos);
        special.put("cotomobile/add-marcadores-sin-foto", this::addMarcadoresCoto);
        special.put("marcadormobile/get-marcadores", this::marcadoresCoto);
        // manage-all-marcadores (cazadorId, cotoId, manchaId, then a set flag and a value for each of: active, shared with friends,
        // with groups, by code): each choice set applied to the hunter's stored markers of the coto, or of the mancha when one is sent
        special.put("cotomobile/manage-all-marcadores", (c, p) -> {
            String[] fields = {"desactivado", "sharableFriend", "sharableGroup", "sharableCode"};
            for (JsonObject m : c.account.view("marcadormobile/marcador").values())
                if (longOf(m.get("cotoId")) == p.num("claveId2") && (p.num("claveId3") == 0 || longOf(m.get("manchaId")) == p.num("claveId3")))
                    for (int i = 0; i < fields.length; i++) if (p.bool("claveId" + (4 + 2 * i))) m.addProperty(fields[i], (i == 0) != p.bool("claveId" + (5 + 2 * i)));
            return status(0);
        });
        special.put("weathermobile/get-weather-currently-and-forecasts", (c, p) -> weather(c.account, p, false));
        special.put("weathermobile/get-weather-forecast", (c, p) -> weather(c.account, p, true));
        for (String verb : new String[]{"get-nicks", "get-nicks-for-compartir", "get-nicks-for-group", "get-nicks-for-solicitudes"})
            special.put("amigocazadormobile/" + verb, this::nicks);
        special.put("solicitudmobile/send-invitacion-cazador", this::invitarAmigo);
        special.put("solicitudmobile/accept-invitacion", this::aceptarInvitacion);
        special.put("solicitudmobile/reject-invitacion", this::rechazarInvitacion);
        special.put("solicitudmobile/unblock-invitacion-cazador", this::desbloquearInvitacion);
        special.put("amigocazadormobile/block-amigo", this::bloquearAmigo);
        special.put("empresamobile/add-empresa", this::addEmpresa);
        special.put("empresamobile/edit-empresa", this::addEmpresa);
        // favorita-empresa (cazadorId, its kind ids, favourite or not): one no longer a favourite leaves the hunter's list
        special.put("empresamobile/favorita-empresa", (c, p) -> p.bool("claveId7") ? status(0) : removeIds(c.account, p.nums(), "empresamobile/empresa"));
        // validate-empresa (cazadorId, its kind ids): a request to validate a company; no one here reviews it, so it is granted.
        special.put("empresamobile/validate-empresa", (c, p) -> {
            for (long id : p.nums()) if (c.account.view("empresamobile/empresa").containsKey(id)) c.account.view("empresamobile/empresa").get(id).addProperty("validada", true);
            return status(0);
        });
        special.put("amigocazadormobile/emergency-contact-amigo", this::contactoEmergencia);
        special.put("mensajemobile/add-mensaje", this::addMensaje);
        special.put("mensajemobile/read-conversacion", (c, p) -> leer(c, p.num("claveId2"), p.num("claveId3"), 0));
        special.put("mensajemobile/read-mensaje", (c, p) -> leer(c, 0, 0, p.num("claveId")));
        special.put("grupocazadormobile/add-grupo", this::addGrupo);
        special.put("solicitudmobile/send-invitacion-grupo-cazador", this::invitarAGrupo);
        special.put("grupocazadormobile/get-participantes-grupo", this::participantesGrupo);
        special.put("grupocazadormobile/set-admin-grupo", this::adminGrupo);
        special.put("amigocazadormobile/get-amigos-cazador", this::amigos);
        special.put("compartircazadoresmobile/get-ultima-posicion-cazador-by-nick", (c, p) -> {
            Account b = null;
            for (Account a : accounts.values()) if (a != c.account && p.str("claveId4").trim().equalsIgnoreCase(a.nick)) b = a;
            return ultimaPosicion(b, p.str("claveId3").trim(), false);
        });
        special.put("compartircazadoresmobile/get-ultima-posicion-cazador-by-amigo", (c, p) -> {
            boolean amigo = false;
            for (JsonObject a : c.account.view(AMIGOS).values()) amigo |= longOf(a.get("amigoCazadorId")) == p.num("claveId3");
            return ultimaPosicion(amigo ? cazador(p.num("claveId3")) : null, p.str("claveId4").trim(), true);
        });
        // send-compartir-cazadores (userId, cazadorId, the other hunter's cazadorId, the four flags, the sender's cotoId)
        special.put("compartircazadoresmobile/send-compartir-cazadores", (c, p) -> {
            Account to = cazador(p.num("claveId3"));
            JsonObject coto = c.account.view("cotomobile/coto").get(p.num("claveId8")), s = new JsonObject();
            if (to == null || to == c.account || coto == null) return status(1);
            s.addProperty("compartirCazadoresId", next());
            s.addProperty("ownerCazadorId", c.account.cazadorId);
            s.addProperty("otherCazadorId", to.cazadorId);
            s.addProperty("cotoId", p.num("claveId8"));
            s.add("nombreCoto", coto.get("nombre"));
            return compartir(c.account, to, s, p, 4);
        });
        // edit-compartir-cazadores (userId, cazadorId, compartirCazadoresId, 0, the four flags, 0): by its owner
        special.put("compartircazadoresmobile/edit-compartir-cazadores", (c, p) -> {
            JsonObject s = c.account.view(COMPARTIR).get(p.num("claveId3"));
            Account to = s == null ? null : cazador(longOf(s.get("otherCazadorId")));
            return to == null || !s.get("esOwner").getAsBoolean() ? status(1) : compartir(c.account, to, s.deepCopy(), p, 5);
        });
        // accept, reject (by the hunter it was shared with) or cancel (by either) (cazadorId, compartirCazadoresId): both copies
        for (String verb : new String[]{"accept", "reject", "cancel"})
            special.put("compartircazadoresmobile/" + verb + "-compartir-cazadores", (c, p) -> {
                JsonObject s = c.account.view(COMPARTIR).get(p.num("claveId2"));
                if (s == null || !verb.equals("cancel") && s.get("esOwner").getAsBoolean()) return status(1);
                for (String side : new String[]{"ownerCazadorId", "otherCazadorId"}) {
                    Account b = cazador(longOf(s.get(side)));
                    JsonObject copy = b == null ? null : b.view(COMPARTIR).get(p.num("claveId2"));
                    if (copy != null && verb.equals("cancel")) b.store(COMPARTIR).remove(p.num("claveId2"));
                    else if (copy != null) copy.addProperty(verb.equals("accept") ? "aceptada" : "rechazada", true);
                }
                return status(0);
            });
        // a friend without the app (add-amigo, edit-amigo: cazadorId, the AmigoCazadorJSON): stored as any add, named as a friend made by request is
        for (String verb : new String[]{"add-amigo", "edit-amigo"})
            special.put("amigocazadormobile/" + verb, (c, p) -> {
                JsonObject r = (JsonObject) upsert(c.account, "amigocazadormobile", "amigo", p, false), amigo = c.account.store(AMIGOS).get(longOf(r.get("amigoId")));
                amigo.addProperty("nombreCompleto", nombre(amigo));
                amigo.addProperty("isMujer", amigo.has("hombre") && !amigo.get("hombre").getAsBoolean());
                r.add("amigoCazador", amigo.deepCopy());
                return r;
            });
        // create-sharing-group-code (cazadorId, the CompartirCazadoresGrupoCodigoJSON): a share with a group (sharingGroupId) or by
        // a code, one the server makes when none is sent (new or regenerated); kept with its group, code, coto's and group's names,
        // owned by its sender. An edit (sent without its id) is the sender's share with that code, or of that coto, mancha and group.
        special.put("compartircazadoresmobile/create-sharing-group-code", (c, p) -> {
            JsonObject sent = p.json().getAsJsonObject(), params = new JsonObject();
            if (longOf(sent.get("sharingGroupId")) == 0 && string(sent, "sharingCode").isEmpty()) sent.addProperty("sharingCode", codigoShare());
            sent.add("grupoId", sent.get("sharingGroupId"));
            sent.add("codigoShare", sent.get("sharingCode"));
            sent.add("nombreCoto", c.account.view("cotomobile/coto").getOrDefault(longOf(sent.get("cotoId")), new JsonObject()).get("nombre"));
            sent.add("nombreGrupo", c.account.view(GRUPOS).getOrDefault(longOf(sent.get("sharingGroupId")), new JsonObject()).get("nombre"));
            sent.addProperty("esOwner", true);
            for (JsonObject s : c.account.view("compartircazadoresmobile/compartir-cazador-grupo-codigo").values())
                if (longOf(sent.get("grupoId")) == 0 ? string(s, "codigoShare").equals(string(sent, "codigoShare"))
                        : Arrays.stream(new String[]{"grupoId", "cotoId", "manchaId"}).allMatch(f -> longOf(s.get(f)) == longOf(sent.get(f))))
                    sent.add("compartirCazadoresGrupoCodigoId", s.get("compartirCazadoresGrupoCodigoId"));
            params.addProperty("compartirCazadoresGrupoCodigo", sent.toString());
            return upsert(c.account, "compartircazadoresmobile", "compartir-cazador-grupo-codigo", new P(params), false);
        });
        // join-sharing-group-code (cazadorId, cotoId, tipoCaceriaId, grupoId, code): the hunter's position shared live on that coto
        // with the group, or by the code (a new one when none is sent), kept as create-sharing-group-code keeps a share, with the kind
        // of hunt; a hunter who joins a code, or a group on the coto, that another hunter's share holds shares in it, not as its owner
        special.put("compartircazadoresmobile/join-sharing-group-code", (c, p) -> {
            JsonObject sent = new JsonObject(), params = new JsonObject();
            sent.addProperty("cotoId", p.num("claveId2"));
            sent.addProperty("sharingGroupId", p.num("claveId4"));
            sent.addProperty("sharingCode", p.num("claveId4") == 0 ? p.str("claveId5").trim() : "");
            sent.addProperty("posicion", true);
            sent.addProperty("tipoCaceriaId", p.num("claveId3"));
            sent.addProperty("tipoCaceria", kindName(1, p.num("claveId3")));
            params.addProperty("compartirCazadoresGrupoCodigo", sent.toString());
            JsonObject r = (JsonObject) special.get("compartircazadoresmobile/create-sharing-group-code").run(c, new P(params)), share = r.getAsJsonObject("compartirCazadoresGrupoCodigo");
            for (Account other : accounts.values())
                if (other != c.account) for (JsonObject s : other.view("compartircazadoresmobile/compartir-cazador-grupo-codigo").values())
                    if (p.num("claveId4") == 0 ? string(s, "codigoShare").equals(string(share, "codigoShare")) : longOf(s.get("grupoId")) == p.num("claveId4") && longOf(s.get("cotoId")) == p.num("claveId2")) {
                        share.addProperty("esOwner", false);
                        c.account.store("compartircazadoresmobile/compartir-cazador-grupo-codigo").get(longOf(r.get("compartirCazadoresGrupoCodigoId"))).addProperty("esOwner", false);
                    }
            return r;
        });
        // join-sharing-code (cazadorId, solicitudId, code): the share of that code, with its coto's country, position and boundary,
        // and the kind of its owner's hunt under way on the coto (inicio-evento-en-curso sent, with no fin-evento-en-curso for the
        // coto after it), none when there is none; an unknown code is refused
        special.put("compartircazadoresmobile/join-sharing-code", (c, p) -> {
            for (Account owner : accounts.values())
                for (JsonObject s : owner.view("compartircazadoresmobile/compartir-cazador-grupo-codigo").values()) {
                    if (!string(s, "codigoShare").equals(p.str("claveId3"))) continue;
                    long cotoId = longOf(s.get("cotoId")), tipo = 0, desde = 0;
                    JsonObject share = s.deepCopy(), coto = owner.view("cotomobile/coto").getOrDefault(cotoId, new JsonObject());
                    share.add("cotoPaisId", coto.get("paisId"));
                    share.add("cotoLatitude", coto.get("coordenadasLatitud"));
                    share.add("cotoLongitude", coto.get("coordenadasLongitud"));
                    share.add("cotoLinde", owner.view("cotomobile/linde").getOrDefault(cotoId, new JsonObject()).get("linde"));
                    for (JsonObject o : owner.view("eventoencursomobile/inicio-evento-en-curso").values()) {
                        JsonObject ev = JsonParser.parseString(string(o, "claveId2")).getAsJsonObject();
                        if (longOf(ev.get("cotoId")) != cotoId) continue;
                        tipo = longOf(ev.get("subtipoEventoId"));
                        desde = longOf(o.get("id"));
                    }
                    for (JsonObject o : owner.view("eventoencursomobile/fin-evento-en-curso").values())
                        if (longOf(o.get("claveId4")) == cotoId && longOf(o.get("id")) > desde) tipo = 0;
                    share.addProperty("tipoCaceriaId", tipo);
                    share.addProperty("tipoCaceria", kindName(1, tipo));
                    return object("compartirCazadoresGrupoCodigo", share);
                }
            return status(1);
        });
        special.put("eventoplanificadomobile/add-evento-planificado", this::addEventoPlanificado);
        // a planned event's checklist (cazadorId, eventoActividadId, tipoEventoActividadId, the items, whether it is kept
        // as the template of the event's kind too); an edit (cazadorId, listaPreparativaId, ..., the items) replaces its items
        special.put("listapreparativamobile/add-lista-preparativa", (c, p) -> {
            long tipo = p.num("claveId3"), subtipo = longOf(c.account.view(EVENT_STORES[0]).getOrDefault(p.num("claveId2"), new JsonObject()).get("subtipoEventoId"));
            JsonObject r = status(0);
            r.addProperty("listaPreparativaId", lista(c.account, next(), p.num("claveId2"), tipo, subtipo, p.json()));
            if (p.bool("claveId5")) {
                c.account.store(LISTAS).values().removeIf(l -> longOf(l.get("eventoActividadId")) == 0 && longOf(l.get("tipoEventoActividadId")) == tipo && longOf(l.get("subtipoEventoId")) == subtipo);
                lista(c.account, next(), 0, tipo, subtipo, p.json());
            }
            return r;
        });
        special.put("listapreparativamobile/edit-lista-preparativa", (c, p) -> {
            JsonObject l = c.account.view(LISTAS).get(p.num("claveId2"));
            if (l == null) throw new Fault("com.liferay.portal.NoSuchModelException", "No lista preparativa exists with the primary key " + p.num("claveId2"));
            lista(c.account, p.num("claveId2"), longOf(l.get("eventoActividadId")), longOf(l.get("tipoEventoActividadId")), longOf(l.get("subtipoEventoId")), p.json());
            return status(0);
        });
        // the items of the list asked for (cazadorId, listaPreparativaId), or of the template of the kind asked for (cazadorId, tipo, subtipo)
        special.put("listapreparativamobile/get-lista-preparativa", (c, p) -> {
            JsonObject l = c.account.view(LISTAS).get(p.num("claveId2"));
            return l == null ? new JsonArray() : l.get("elementos").deepCopy();
        });
        special.put("listapreparativamobile/get-plantilla-lista-preparativa", (c, p) -> {
            for (JsonObject l : c.account.view(LISTAS).values())
                if (longOf(l.get("eventoActividadId")) == 0 && longOf(l.get("tipoEventoActividadId")) == p.num("claveId2") && longOf(l.get("subtipoEventoId")) == p.num("claveId3"))
                    return l.get("elementos").deepCopy();
            return new JsonArray();
        });
        // an answer stored in its notification; its reason (motivo) applies to the planned event it is about as editar-evento-no-celebrado's does
        special.put("notificacionmobile/update-notificacion", (c, p) -> {
            JsonObject r = (JsonObject) upsert(c.account, "notificacionmobile", "notificacion", p, false), n = r.getAsJsonObject("notificacion");
            JsonObject answer = n.has("respuesta") && n.get("respuesta").isJsonObject() ? n.getAsJsonObject("respuesta") : new JsonObject();
            JsonObject ev = c.account.view(EVENT_STORES[0]).get(longOf(n.get("entidadId")));
            if (ev != null) noCelebrado(ev, answer);
            return r;
        });
        for (String k : new String[]{"caceriaplanificadamobile/get-caceria-planificada", "observacionplanificadamobile/get-observacion-planificada",
                "otroeventoplanificadomobile/get-otro-evento-planificado"})
            special.put(k, (c, p) -> { // (cazadorId, eventoId): its detail
                JsonObject ev = c.account.view(EVENT_STORES[0]).get(p.num("claveId2"));
                if (ev == null) throw new Fault("com.liferay.portal.NoSuchModelException", "No evento planificado exists with the primary key " + p.num("claveId2"));
                return detallePlanificado(c.account, ev);
            });
        // a planned event not held (cazadorId, the AccionNoRealizadaMobileJSON)
        special.put("eventoplanificadomobile/editar-evento-no-celebrado", (c, p) -> {
            JsonObject answer = p.json().getAsJsonObject(), ev = c.account.view(EVENT_STORES[0]).get(longOf(answer.get("eventoId")));
            if (ev == null) throw new Fault("com.liferay.portal.NoSuchModelException", "No evento planificado exists with the primary key " + longOf(answer.get("eventoId")));
            noCelebrado(ev, answer);
            return status(0);
        });
        special.put("datosbasicosmobile/get-eventos-futuros", (c, p) -> futuros(c.account));
        // a past event, entered (eventopasadomobile) or recorded (eventoencursomobile)
        for (String k : new String[]{"eventopasadomobile/add-evento", "eventoencursomobile/add-evento"})
            special.put(k, (c, p) -> {
                JsonObject r = (JsonObject) upsert(c.account, "eventopasadomobile", "evento", p, false);
                // the event's kind, which its edits (sent without it) keep
                JsonObject ev = c.account.store(PAST_EVENTS).get(longOf(r.get("eventoId")));
                ev.addProperty("tipoCaceriaId", longOf(ev.get("subtipoEventoId")));
                r.add("detalleEventoPasado", detallePasado(c.account, c.account.view(PAST_EVENTS).get(longOf(r.get("eventoId")))));
                return r;
            });
        // a past hunt (1), sighting (4) or other event (3): (cazadorId, eventoId) its detail; its type's list, the hunter's
        // own or a coto's (the hunts' claveId when a second key is sent, the sightings' by-coto claveId2)
        for (String[] k : new String[][]{{"1", "caceriapasadamobile/get-caceria", "caceriapasadamobile/get-cacerias-pasadas"},
                {"4", "observacionpasadamobile/get-observacion", "observacionpasadamobile/get-observaciones-pasadas"},
                {"4", "", "observacionpasadamobile/get-observaciones-pasadas-by-coto"},
                {"3", "otroeventopasadomobile/get-otro-evento", "otroeventopasadomobile/get-otros-eventos-pasados"}}) {
            long tipo = Long.parseLong(k[0]);
            if (!k[1].isEmpty()) special.put(k[1], (c, p) -> {
                JsonObject ev = c.account.view(PAST_EVENTS).get(p.num("claveId2"));
                if (ev == null || longOf(ev.get("tipoEventoId")) != tipo)
                    throw new Fault("com.liferay.portal.NoSuchModelException", "No " + k[1].substring(k[1].indexOf("/get-") + 5) + " exists with the primary key " + p.num("claveId2"));
                return detallePasado(c.account, ev);
            });
            special.put(k[2], (c, p) -> {
                long coto = k[2].endsWith("-by-coto") ? p.num("claveId2") : tipo == 1 && p.has("claveId2") ? p.num("claveId") : -1;
                JsonArray out = new JsonArray();
                for (JsonObject ev : c.account.view(PAST_EVENTS).values())
                    if (longOf(ev.get("tipoEventoId")) == tipo && (coto == -1 || longOf(detallePasado(c.account, ev).get("cotoId")) == coto)) out.add(detallePasado(c.account, ev));
                return out;
            });
        }
    }

    /**
     * A planned event not held, by the answer's motivo: 1 postponed (4) to the new date and times, 2 suspended (3),
     * 3 cancelled (5), as AccionNoRealizadaActivity numbers them.
     */
    private static void noCelebrado(JsonObject ev, JsonObject answer) {
        long motivo = longOf(answer.get("motivo"));
        if (motivo >= 1 && motivo <= 3) ev.addProperty("estadoEventoId", new int[]{4, 3, 5}[(int) motivo - 1]);
        if (motivo == 1)
            for (String[] f : new String[][]{{"nuevaFecha", "fecha"}, {"nuevaHoraInicio", "fechaDesde"}, {"nuevaHoraFin", "fechaHasta"}})
                if (answer.has(f[0])) ev.add(f[1], answer.get(f[0]).deepCopy());
    }

    /** The entries of the country claveId2 whose name holds the text claveId3. */
    private static JsonArray named(List<JsonObject> entries, P p) {
        JsonArray out = new JsonArray();
        for (JsonObject sp : entries)
            if (longOf(sp.get("paisId")) == p.num("claveId2") && string(sp, "nombre").toLowerCase(Locale.ROOT).contains(p.str("claveId3").toLowerCase(Locale.ROOT)))
                out.add(sp.deepCopy());
        return out;
    }

    /**
     * add-evento-planificado (cazadorId, the EventoFuturoJSON): stored as the planned event (state 1, planned),
     * answered with its card and its detail.
     */
    private JsonElement addEventoPlanificado(Caller c, P p) {
        JsonElement sent = p.json();
        JsonObject ev = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        long id = next(), tipo = longOf(ev.get("tipoEventoId"));
        ev.addProperty("eventoId", id);
        ev.addProperty("eventoActividadId", id);
        ev.addProperty("tipoEventoActividadId", tipo);
        ev.addProperty("cazadorId", c.account.cazadorId);
        ev.addProperty("estadoEventoId", 1);
        c.account.store("eventoplanificadomobile/evento-planificado").put(id, ev);
        JsonObject r = status(0);
        r.addProperty("eventoId", id);
        r.add("eventoFuturo", planificado(c.account, ev));
        r.add("detalleEventoFuturo", detallePlanificado(c.account, ev));
        return r;
    }

    /**
     * A checklist stored as one list: its id, its planned event (none for a template, whose items are unticked), the kind of
     * event, and the items sent (ElementoListaPreparativa), each with an id of its own and the list's.
     */
    private long lista(Account a, long id, long evento, long tipo, long subtipo, JsonElement sent) {
        JsonObject lista = new JsonObject();
        lista.addProperty("listaPreparativaId", id);
        lista.addProperty("eventoActividadId", evento);
        lista.addProperty("tipoEventoActividadId", tipo);
        lista.addProperty("subtipoEventoId", subtipo);
        JsonArray elementos = new JsonArray();
        for (JsonObject o : objects(sent)) {
            JsonObject e = o.deepCopy();
            e.addProperty("elementoListaPreparativaId", next());
            e.addProperty("listaPreparativaId", id);
            if (evento == 0) e.addProperty("checked", false);
            elementos.add(e);
        }
        lista.add("elementos", elementos);
        a.store(LISTAS).put(id, lista);
        return id;
    }

    /**
     * A stored planned event as its card (EventoFuturo) reads it: its kind's name, its state, from/to and place as last sent, the
     * place's coordinates (its stored coto's), those of the place's town among the towns held, and its checklist's id.
     */
    private JsonObject planificado(Account a, JsonObject ev) {
        JsonObject card = ev.deepCopy();
        JsonObject place = ev.has("coto") && ev.get("coto").isJsonObject() ? ev.getAsJsonObject("coto")
                : ev.has("establecimiento") && ev.get("establecimiento").isJsonObject() ? ev.getAsJsonObject("establecimiento") : new JsonObject();
        String kind = kindName(longOf(ev.get("tipoEventoId")), longOf(ev.get("subtipoEventoId")));
        if (kind != null) card.addProperty("subtipoEvento", kind);
        if (ev.has("fechaDesde")) card.add("desde", ev.get("fechaDesde"));
        if (ev.has("fechaHasta")) card.add("hasta", ev.get("fechaHasta"));
        card.addProperty("lugar", string(place, "name"));
        card.addProperty("localidad", string(place, "localidad"));
        // a planned event (1, or 7 as its edit screen sends an under-way card back) is under way (7; 6 is a recording's) from its
        // start to its end, as the Planificar tab lists it, and planned (1) otherwise; one whose recording has come (a past event
        // under its id) is held (2); its state named
        long now = System.currentTimeMillis(), estado = longOf(ev.get("estadoEventoId"));
        if (estado == 1 || estado == 7) card.addProperty("estadoEventoId", time(ev.get("fechaDesde")) <= now && now < time(ev.get("fechaHasta")) ? 7 : 1);
        if (a.view(PAST_EVENTS).containsKey(longOf(ev.get("eventoId")))) card.addProperty("estadoEventoId", 2);
        card.addProperty("estadoEvento", nombre(ESTADOS_EVENTO, card.get("estadoEventoId")));
        card.addProperty("listaPreparativaId", 0);
        for (JsonObject l : a.view(LISTAS).values())
            if (longOf(l.get("eventoActividadId")) == longOf(ev.get("eventoId"))) card.add("listaPreparativaId", l.get("listaPreparativaId"));
        for (String f : new String[]{"cotoId", "establecimientoId", "paisId", "localidadId"}) card.addProperty(f, longOf(place.get(f)));
        JsonObject coto = a.view("cotomobile/coto").getOrDefault(longOf(place.get("cotoId")), new JsonObject());
        if (!string(coto, "coordenadasLatitud").isEmpty() && !string(coto, "coordenadasLongitud").isEmpty()) {
            card.add("lugarLatitud", coto.get("coordenadasLatitud"));
            card.add("lugarLongitud", coto.get("coordenadasLongitud"));
        }
        for (JsonObject town : towns)
            if (longOf(town.get("localidadId")) == longOf(place.get("localidadId")) && town.has("latitud") && town.has("longitud")) {
                card.add("localidadLatitud", town.get("latitud"));
                card.add("localidadLongitud", town.get("longitud"));
            }
        return card;
    }

    /** The planned events still to come as their cards: a held one (2) is no longer a future event. */
    private JsonArray futuros(Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject ev : a.view(EVENT_STORES[0]).values()) {
            JsonObject card = planificado(a, ev);
            if (longOf(card.get("estadoEventoId")) != 2) out.add(card);
        }
        return out;
    }

    /**
     * A stored planned event as its detail (DetalleEventoFuturoJSON) reads it: its card's fields of the same name, its
     * id and kind under the kind's names, its times, and its meeting and companions under the detail's names.
     */
    private JsonObject detallePlanificado(Account a, JsonObject ev) {
        JsonObject d = planificado(a, ev);
        for (String f : new String[]{"coto", "establecimiento", "personas", "gastos"}) d.remove(f);
        long tipo = longOf(ev.get("tipoEventoId"));
        String kind = tipo == 4 ? "observacion" : tipo == 3 ? "otroEvento" : "caceria", Kind = tipo == 4 ? "Observacion" : tipo == 3 ? "OtroEvento" : "Caceria";
        d.addProperty(kind + "Id", longOf(ev.get("eventoId")));
        d.addProperty("tipo" + Kind + "Id", longOf(ev.get("subtipoEventoId")));
        for (String[] f : new String[][]{{"fechaDesde", "horaInicio"}, {"fechaHasta", "horaFin"}, {"horaInicioReunion", "horaReunion"},
                {"establecimientoIdReunion", "establecimientoId"}, {"nombreEstablecimientoReunion", "establecimiento"}, {"calleReunion", "calle"},
                {"restoDireccionReunion", "restoDireccion"}, {"personas", "personasEvento"}})
            if (ev.has(f[0])) d.add(f[1], ev.get(f[0]).deepCopy());
        d.addProperty("dondeEvento", !ev.has("enEstablecimientoReunion") || !ev.get("enEstablecimientoReunion").getAsBoolean());
        return d;
    }

    /**
     * A stored past hunt, sighting or other event (the EventoPasadoJSON the app sent) as the detail and list rows read it
     * (DetalleEventoPasadoJSON, CaceriaPasada, ObservacionPasada, OtroEventoPasado): its id and kind under its type's names
     * (caceriaId, tipoCaceriaId, tipoCaceria ...), its day, times and place (coto or establishment), and a hunt's personal
     * results per species and sex.
     */
    private JsonObject detallePasado(Account a, JsonObject ev) {
        JsonObject d = ev.deepCopy();
        JsonObject place = ev.has("coto") && ev.get("coto").isJsonObject() ? ev.getAsJsonObject("coto")
                : ev.has("establecimiento") && ev.get("establecimiento").isJsonObject() ? ev.getAsJsonObject("establecimiento") : new JsonObject();
        long tipo = longOf(ev.get("tipoEventoId")), subtipo = longOf(ev.has("tipoCaceriaId") ? ev.get("tipoCaceriaId") : ev.get("subtipoEventoId"));
        String Kind = tipo == 4 ? "Observacion" : tipo == 3 ? "OtroEvento" : "Caceria", kind = kindName(tipo, subtipo);
        d.remove("tipoCaceriaId");
        d.addProperty(Character.toLowerCase(Kind.charAt(0)) + Kind.substring(1) + "Id", longOf(ev.get("eventoId")));
        d.addProperty("tipo" + Kind + "Id", subtipo);
        if (kind != null) d.addProperty("subtipoEvento", kind);
        if (kind != null) d.addProperty("tipo" + Kind, kind);
        if (!ev.has("fecha") && ev.has("fechaDesde")) d.add("fecha", ev.get("fechaDesde"));
        if (ev.has("fechaDesde")) d.add("horaInicio", ev.get("fechaDesde"));
        if (ev.has("fechaHasta")) d.add("horaFin", ev.get("fechaHasta"));
        d.addProperty("lugar", string(place, "name"));
        d.addProperty("localidad", string(place, "localidad"));
        for (String f : new String[]{"cotoId", "establecimientoId", "paisId", "localidadId"}) d.addProperty(f, longOf(place.get(f)));
        // what was sent under other names than the detail's: the chronicle and anecdotes, the recorded track's distances
        // (sent in metres, answered in the hunter's unit: km, or mi in the Anglo-Saxon system), a sighting's or other
        // event's participants (their edit screens send them as numeroCazadores)
        if (ev.has("cronicaText")) d.add("cronicaEvento", ev.get("cronicaText"));
        if (ev.has("anecdotasText")) d.add("anecdotasEvento", ev.get("anecdotasText"));
        JsonObject recorrido = ev.has("recorridoEvento") && ev.get("recorridoEvento").isJsonObject() ? ev.getAsJsonObject("recorridoEvento") : new JsonObject();
        for (String f : new String[]{"distanciaRecorridaPie", "distanciaRecorridaVehiculo"})
            if (recorrido.has(f) && (!ev.has(f) || ev.get(f).getAsDouble() == 0))
                d.addProperty(f, recorrido.get(f).getAsDouble() / (longOf(a.datos.get("sistemaMedicionId")) == 2 ? 1609.34 : 1000));
        if (tipo != 1 && longOf(ev.get("numeroParticipantes")) == 0) d.addProperty("numeroParticipantes", longOf(ev.get("numeroCazadores")));
        JsonArray resultados = new JsonArray();
        if (ev.has("resultadosPersonales") && ev.get("resultadosPersonales").isJsonArray())
            for (JsonElement e : ev.getAsJsonArray("resultadosPersonales")) {
                JsonObject sent = e.getAsJsonObject(), row = new JsonObject();
                long sp = longOf(sent.get("subespecieCinegeticaId"));
                row.addProperty("subespecieCinegeticaId", sp);
                for (JsonObject known : species)
                    if (longOf(known.has("subespecieId") ? known.get("subespecieId") : known.get("id")) == sp) row.add("subespecieCinegeticaNombre", known.get("nombre"));
                row.add("macho", sent.get("macho"));
                for (String[] f : new String[][]{{"numeroVistos", "totalVistos"}, {"numeroTirados", "totalTirados"}, {"numeroCobrados", "totalCobrados"}})
                    row.addProperty(f[1], longOf(sent.get(f[0])));
                row.addProperty("totalCazados", longOf(sent.get("numeroPerdidos")) + longOf(sent.get("numeroCobrados")));
                row.addProperty("total", longOf(sent.get("numeroPerdidos")) + longOf(sent.get("numeroCobrados")));
                resultados.add(row);
            }
        d.add("resultadosPersonalesCaceria", resultados);
        for (String list : new String[]{"personasEvento", "armasCaceria", "equipamientosCaceria", "municionesCaceria", "animalesCaceria",
                "puestosEventoJSON", "contabilidadesEventoJSON", "derechosCaceria", "trofeosCaceria", "resultadosGlobalesCaceria",
                "resultadosCazaMenorReclamo", "resultadosObservacion"})
            if (!d.has(list) || !d.get(list).isJsonArray()) d.add(list, new JsonArray());
        return d;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals("/api/jsonws/invoke")) {
                invoke(ex);
            } else if (method.equals("GET") && path.equals("/es/web/guest/inicio")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>backend stand-in</body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/private-theme/images/ads")) {
                byte[] image;
                synchronized (this) {
                    image = adImages.get(path.substring("/private-theme/images/ads".length()));
                }
                if (image == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", image);
            } else if (method.equals("GET") && path.startsWith("/v4/mapbox.satellite/")) {
                byte[] tile = tile(path.substring("/v4/mapbox.satellite/".length()));
                if (tile == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", tile);
            } else if (method.equals("GET") && (path.startsWith("/documents/") || path.startsWith("/webdav/"))) {
                ownerGet(ex, path);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void invoke(HttpExchange ex) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonElement out;
        synchronized (this) {
            try {
                Caller caller = caller(ex.getRequestHeaders().getFirst("Authorization"));
                JsonElement request = JsonParser.parseString(body);
                JsonArray commands = request.isJsonArray() ? request.getAsJsonArray() : array(request);
                JsonArray results = new JsonArray();
                for (JsonElement command : commands)
                    for (Map.Entry<String, JsonElement> e : command.getAsJsonObject().entrySet())
                        results.add(command(caller, e.getKey(), e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject()));
                out = results;
            } catch (Unauthorized u) {
                out = null;
            } catch (Fault f) {
                JsonObject o = new JsonObject();
                o.addProperty("exception", f.type);
                o.addProperty("message", f.getMessage());
                out = o;
            } catch (RuntimeException e) {
                JsonObject o = new JsonObject();
                o.addProperty("exception", e.getClass().getName());
                o.addProperty("message", String.valueOf(e.getMessage()));
                out = o;
            }
        }
        if (out == null) unauthorized(ex);
        else send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A map tile "<z>/<x>/<y>@2x.jpg", or null when there is no such tile. */
    private static byte[] tile(String name) {
        String[] zxy = name.replace("@2x.jpg", "").split("/");
        if (zxy.length != 3 || !name.endsWith("@2x.jpg")) return null;
        int z, x, y;
        try {
            z = Integer.parseInt(zxy[0]);
            x = Integer.parseInt(zxy[1]);
            y = Integer.parseInt(zxy[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) return null;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(512, 512, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color((x * 37 + z * 11) & 0xff, (y * 53 + z * 7) & 0xff, 96));
        g.fillRect(0, 0, 512, 512);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** Files and calendars: only with the owner's credentials. */
    private void ownerGet(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        synchronized (this) {
            Caller caller;
            try {
                caller = caller(ex.getRequestHeaders().getFirst("Authorization"));
            } catch (Unauthorized u) {
                caller = null;
            }
            Account a = caller == null ? null : caller.account;
            if (a == null) {
                unauthorized(ex);
                return;
            }
            String[] parts = path.split("/");
            if (path.startsWith("/documents/") && parts.length == 3) {
                JsonObject f = find(a, parse(parts[2]), DOCS, ALBUM, PORTRAITS);
                if (f != null && f.has("bytes")) body = decode(f.get("bytes").getAsString());
            } else if (parts.length >= 5 && parts[3].equals("calendar") && parse(parts[2]) == a.calendarResourceId) {
                body = calendar(a, parse(parts[4]));
                type = "text/calendar; charset=utf-8";
            }
        }
        if (body == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, type, body);
    }

    private static void unauthorized(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"PortalRealm\"");
        send(ex, 401, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Basic credentials: an account's (wrong password: 401), a technical user name, or none. */
    private Caller caller(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) return new Caller(null, null);
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String user = colon < 0 ? pair : pair.substring(0, colon), password = colon < 0 ? "" : pair.substring(colon + 1);
        Account a = accounts.get(user.trim().toLowerCase(Locale.ROOT));
        if (a == null)
            for (Account b : accounts.values()) if (user.equals(String.valueOf(b.userId)) || user.equals(b.nick)) a = b;
        if (a == null) return new Caller(null, user);
        if (!a.password.equals(password)) throw new Unauthorized();
        return new Caller(a, null);
    }

    // ------------------------------------------------------------------------------------------ dispatch

    private JsonElement command(Caller c, String path, JsonObject params) {
        P p = new P(params);
        if (!path.startsWith(PORTLET)) return core(c, path);
        String rest = path.substring(PORTLET.length());
        int slash = rest.indexOf('/');
        if (slash < 0) throw new Fault("java.lang.RuntimeException", "No JSON web service action with path " + path);
        String svc = rest.substring(0, slash), verb = rest.substring(slash + 1), key = svc + "/" + verb;
        if (c.account == null && !OPEN.contains(verb) && !(c.technical != null && REGISTRATION.contains(verb))) {
            if (c.technical != null) throw new Unauthorized();
            throw new Fault("java.lang.SecurityException", "Authenticated access required");
        }
        Command s = special.get(key);
        if (s != null) return s.run(c, p);
        boolean list = ARRAY.contains(key) && !(OVERLOADED.contains(key) && p.has("claveId3"));
        return generic(c.account, svc, VERB_ALIAS.getOrDefault(key, verb), p, list);
    }

    /** The SDK's SignIn: the user's sites, then the user. */
    private JsonElement core(Caller c, String path) {
        if (c.account == null && c.technical == null)
            throw new Fault("java.lang.SecurityException", "Authenticated access required");
        if (path.equals("/group/get-user-sites")) {
            JsonObject site = new JsonObject();
            site.addProperty("groupId", GROUP_ID);
            site.addProperty("companyId", COMPANY_ID);
            site.addProperty("name", "Guest");
            site.addProperty("friendlyURL", "/guest");
            site.addProperty("site", true);
            return array(site);
        }
        if (!path.equals("/user/get-user-by-email-address") && !path.equals("/user/get-user-by-screen-name")
                && !path.equals("/user/get-user-by-id"))
            throw new Fault("java.lang.RuntimeException", "No JSON web service action with path " + path);
        JsonObject user = new JsonObject();
        user.addProperty("companyId", COMPANY_ID);
        user.addProperty("status", 0);
        user.addProperty("defaultUser", false);
        if (c.account == null) {
            user.addProperty("userId", technicalUsers.computeIfAbsent(c.technical, k -> next()));
            user.addProperty("screenName", c.technical);
            user.addProperty("emailAddress", c.technical);
            return user;
        }
        Account a = c.account;
        user.addProperty("userId", a.userId);
        user.addProperty("uuid", UUID.nameUUIDFromBytes(a.email.getBytes(StandardCharsets.UTF_8)).toString());
        user.addProperty("emailAddress", a.email);
        user.addProperty("screenName", a.nick != null ? a.nick : "user" + a.userId);
        user.add("firstName", a.datos.get("nombre"));
        user.add("lastName", a.datos.get("primerApellido"));
        user.addProperty("languageId", a.languageId);
        user.addProperty("timeZoneId", a.timeZoneId);
        user.addProperty("agreedToTermsOfUse", a.termsOfUse != 0);
        user.addProperty("emailAddressVerified", a.verified);
        user.addProperty("portraitId", a.portraitId);
        return user;
    }

    private JsonElement generic(Account a, String svc, String verb, P p, boolean list) {
        int dash = verb.indexOf('-');
        String act = dash < 0 ? verb : verb.substring(0, dash), rest = dash < 0 ? "" : verb.substring(dash + 1);
        if (WRITE.contains(act)) return upsert(a, svc, rest, p, list);
        if (act.equals("delete") || act.equals("cancel")) return delete(a, svc, rest, p);
        if (act.equals("get") || act.equals("ver") || act.equals("find")) return read(a, svc, rest, p, list);
        LinkedHashMap<Long, JsonObject> log = a.store(svc + "/" + verb);
        JsonObject entry = p.plain();
        long id = next();
        entry.addProperty("id", id);
        log.put(id, entry);
        return list ? new JsonArray() : status(0);
    }

    /** Stores what an add or edit sends: merged into the entity with the same id, or new with a new id (none sent, or the phone's temporary negative one). */
    private JsonElement upsert(Account a, String svc, String rest, P p, boolean list) {
        Ent e = resolve(a, svc, rest, new ArrayList<>());
        LinkedHashMap<Long, JsonObject> st = a.store(e.store);
        JsonElement sent = p.json();
        List<JsonObject> items = new ArrayList<>();
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement i : sent.getAsJsonArray()) if (i.isJsonObject()) items.add(i.getAsJsonObject());
        } else {
            items.add(sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : p.plain());
        }
        JsonArray out = new JsonArray();
        long id = 0;
        for (JsonObject o : items) {
            id = 0;
            for (String f : e.ids) if (id == 0) id = Math.max(longOf(o.get(f)), 0);
            if (id == 0 && items.size() == 1) for (long n : p.nums()) if (id == 0 && st.containsKey(n)) id = n;
            if (id == 0 && e.parent) for (long n : p.nums()) if (id == 0 && inService(a, e.store, n)) id = n;
            if (id == 0) id = next();
            JsonObject cur = st.computeIfAbsent(id, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> f : o.entrySet()) cur.add(f.getKey(), f.getValue().deepCopy());
            for (String f : e.ids) cur.addProperty(f, id);
            for (String[] n : ANSWERED) if (e.store.equals(n[0]) && cur.has(n[1])) cur.add(n[2], cur.get(n[1]));
            // A trophy's weight, shot distance and scores are kept with their unit (id and abbreviation), the hunter's system's;
            // a weapon's and an item's measures with their unit's abbreviation under its id's name (DetalleArma, Equipamiento).
            int sistema = longOf(a.datos.get("sistemaMedicionId")) == 2 ? 5 : 3;
            for (String[] u : UNIDADES) if (e.store.equals(u[0])) {
                if (u[1] != null) cur.addProperty(u[1], Long.parseLong(u[sistema]));
                cur.addProperty(u[2], u[sistema + 1]);
            }
            // A permit is of the kind its command names (share 1, tag 4, lease 7: PermisosAdapter's types), active (1) up to its end, then expired (3),
            // its kind, state and trophy type named as the catalogues above name them.
            if (e.store.equals("permisomobile/permiso")) {
                if (longOf(cur.get("tipoPermisoId")) == 0) cur.addProperty("tipoPermisoId", rest.equals("accion-cinegetica") ? 1 : rest.equals("precinto") ? 4 : rest.equals("arrendamiento") ? 7 : 0);
                cur.addProperty("estadoTipoId", time(cur.get("fechaHasta")) > System.currentTimeMillis() ? 1 : 3);
                cur.addProperty("tipoPermiso", nombre(TIPOS_PERMISO, cur.get("tipoPermisoId")));
                cur.addProperty("estadoTipo", nombre(ESTADOS_PERMISO, cur.get("estadoTipoId")));
                cur.addProperty("tipoTrofeo", nombre(TIPOS_TROFEO, cur.get("tipoTrofeoId")));
            }
            // A weapon's type and subtype and an item's kind and family are named as the catalogues above name them; their state is estado().
            if (e.store.equals("armamobile/arma")) {
                cur.addProperty("tipo", nombre(TIPOS_ARMA, cur.get("tipoArmaId")));
                cur.addProperty("subtipo", nombre(SUBTIPOS_ARMA.getOrDefault(longOf(cur.get("tipoArmaId")), new String[0]), cur.get("subtipoArmaId")));
            }
            if (e.store.equals("equipamientomobile/equipamiento")) {
                cur.addProperty("tipo", nombre(TIPOS_EQUIPAMIENTO, cur.get("tipoComplementoId")));
                cur.addProperty("familia", nombre(FAMILIAS_EQUIPAMIENTO, cur.get("tipoEquipamientoId")));
            }
            // A document is in force (1) until NUMERO_DIAS_MINIMO_RENOVACION_DOCUMENTACION (90) days before its end, then about to expire (6), then expired (2).
            if (e.store.equals("documentacionmobile/documentacion")) {
                long fin = time(cur.get("fechaHasta")), ahora = System.currentTimeMillis();
                cur.addProperty("estadoTipoId", fin == 0 || fin > ahora + 90 * 86400000L ? 1 : fin > ahora ? 6 : 2);
                cur.addProperty("estadoTipo", nombre(ESTADOS_DOCUMENTACION, cur.get("estadoTipoId")));
            }
            // A hunter's or an animal's document is answered with its id under that owner's name.
            if (e.store.equals("documentacionmobile/documentacion") && cur.has("type") && !cur.get("type").getAsString().equals("ARMA"))
                cur.addProperty(cur.get("type").getAsString().equals("ANIMAL") ? "documentacionAnimalDomesticoId" : "documentacionCazadorId", id);
            // An ammunition is answered as a group (Municion) that holds its entry (DetalleMunicion) in "detalle", with its stock
            // (the percentage left of its last acquisition) in both, as MunicionesActivity computes it: a decimal in the group,
            // truncated to a whole number in the entry (DetalleMunicion.stock is a long).
            if (e.store.equals("municionmobile/municion")) {
                cur.remove("detalle");
                if (longOf(cur.get("cantidadUltimaAdquisicion")) > 0)
                    cur.addProperty("stock", (double) longOf(cur.get("cantidadDisponible")) / longOf(cur.get("cantidadUltimaAdquisicion")) * 100.0);
                JsonArray detalle = new JsonArray();
                detalle.add(cur.deepCopy());
                if (cur.has("stock")) detalle.get(0).getAsJsonObject().addProperty("stock", (long) cur.get("stock").getAsDouble());
                cur.add("detalle", detalle);
            }
            out.add(estado(a, e.store, cur.deepCopy()));
        }
        if (list) return out;
        JsonObject r = status(0);
        // A trophy, or its measurement, homologation or taxidermy, is answered with the whole trophy.
        if ((e.parent && e.store.startsWith("trofeomobile/") || e.store.equals("trofeomobile/trofeo")) && a.view("trofeomobile/trofeo").containsKey(id)) out.set(0, trofeo(a, id));
        r.add(e.respKey, out.size() > 0 ? out.get(0) : new JsonObject());
        for (String f : e.ids) r.addProperty(f, id);
        r.addProperty(e.respIdKey, id);
        return r;
    }

    /** A renewal: a new document from the one sent, and the renewed one (the documentacionId sent) marked renovada. */
    private JsonElement renovarDocumentacion(Caller c, P p) {
        JsonObject sent = p.json().getAsJsonObject();
        JsonObject renewed = c.account.store("documentacionmobile/documentacion").get(longOf(sent.remove("documentacionId")));
        if (renewed != null) renewed.addProperty("renovada", true);
        JsonObject params = new JsonObject();
        params.addProperty("documentacion", sent.toString());
        return upsert(c.account, "documentacionmobile", "documentacion", new P(params), false);
    }

    /** A lease renewal: a new lease from the one sent, and the renewed one (the permisoId sent) marked renovado. */
    private JsonElement renovarArrendamiento(Caller c, P p) {
        JsonObject sent = p.json().getAsJsonObject();
        JsonObject renewed = c.account.store("permisomobile/permiso").get(longOf(sent.remove("permisoId")));
        if (renewed != null) renewed.addProperty("renovado", true);
        JsonObject params = new JsonObject();
        params.addProperty("arrendamiento", sent.toString());
        return upsert(c.account, "permisomobile", "arrendamiento", new P(params), false);
    }

    /** Movement kinds (MunicionJSON.tipoMovimientoMunicion) by code, as the stock screen sends them: 2-4 in, 5-8 out. */
    private static final String[] MOVIMIENTOS = {"", "", "Compra", "Recarga propia", "Regalo", "Consumo en cacería",
            "Consumo en tiro deportivo", "Pérdida", "Ajuste de inventario"};

    /**
     * edit-stock-municion (MunicionJSON): a movement of the ammunition municionId. An entry (opcionMovimientoMunicion 1)
     * adds its cantidad to the ammunition's stock (cantidadDisponible, answered as its cantidad), which becomes its last
     * acquisition (cantidadUltimaAdquisicion), as MunicionesActivity counts it; an update (2) sets the stock to it. The
     * movement is kept as its list (ver-movimientos-municion: MunicionMovimiento) reads it: Alta or Baja, its kind, the
     * amount moved, the date, its cost in the account's currency.
     */
    private JsonElement stockMunicion(Caller c, P p) {
        JsonObject r = (JsonObject) upsert(c.account, "municionmobile", "stock-municion", p, false);
        long id = longOf(r.get("movimientosMunicionId"));
        JsonObject mov = c.account.store("municionmobile/movimiento-municion").get(id);
        boolean alta = longOf(mov.get("opcionMovimientoMunicion")) == 1;
        long antes = longOf(c.account.view("municionmobile/municion").get(longOf(mov.get("municionId"))).get("cantidadDisponible"));
        long despues = alta ? antes + longOf(mov.get("cantidad")) : longOf(mov.get("cantidad"));
        JsonObject municion = new JsonObject(), params = new JsonObject();
        municion.add("municionId", mov.get("municionId"));
        municion.addProperty("cantidadDisponible", despues);
        municion.addProperty("cantidad", despues);
        if (alta) municion.addProperty("cantidadUltimaAdquisicion", despues);
        params.addProperty("municion", municion.toString());
        upsert(c.account, "municionmobile", "municion", new P(params), false);
        mov.addProperty("movimientoMunicionId", id);
        mov.addProperty("fecha", date(System.currentTimeMillis()));
        mov.addProperty("tipoMovimientosTipo", alta ? "Alta" : "Baja");
        mov.addProperty("tipoMovimientosSubtipo", MOVIMIENTOS[(int) longOf(mov.get("tipoMovimientoMunicion"))]);
        mov.addProperty("cantidad", Math.abs(despues - antes));
        mov.addProperty("costeImporte", mov.has("coste") ? mov.get("coste").getAsFloat() : 0);
        mov.addProperty("abreviaturaActualMoneda", moneda(c.account));
        return r;
    }

    /**
     * A weapon (estadoId, estado) or an item of equipment (tipoEstadoEquipamientoId, estadoTipo) as its row reads its state:
     * in maintenance (2) while one of its maintenances is under way, else available (1), named as ArmasActivity and
     * Equipamiento name them. Anything else is answered as it is.
     */
    private static JsonObject estado(Account a, String store, JsonObject o) {
        String k = store.equals("armamobile/arma") ? "arma" : store.equals("equipamientomobile/equipamiento") ? "equipamiento" : null;
        if (k == null) return o;
        boolean enCurso = false;
        for (JsonObject m : a.view("mantenimientomobile/mantenimiento-" + k).values())
            enCurso |= longOf(m.get(k + "Id")) == longOf(o.get(k + "Id")) && longOf(mantenimiento(m).get("estadoId")) == 2;
        o.addProperty(k.equals("arma") ? "estadoId" : "tipoEstadoEquipamientoId", enCurso ? 2 : 1);
        o.addProperty(k.equals("arma") ? "estado" : "estadoTipo", enCurso ? "En mantenimiento" : "Disponible");
        return o;
    }

    /** A stored maintenance as its row reads it: its state (under way when not done and its deposit date has come), its planned dates as its dates, its tasks with their ids and their type's name. */
    private static JsonObject mantenimiento(JsonObject m) {
        JsonObject row = m.deepCopy();
        long deposito = time(m.get("fechaPrevistaDeposito"));
        row.addProperty("estadoId", m.has("realizado") && m.get("realizado").getAsBoolean() ? 4 : deposito != 0 && deposito <= System.currentTimeMillis() ? 2 : 1);
        row.addProperty("estado", nombre(ESTADOS_MANTENIMIENTO, row.get("estadoId")));
        if (m.has("fechaPrevistaDeposito")) row.add("fechaDeposito", m.get("fechaPrevistaDeposito"));
        if (m.has("fechaPrevistaRecogida")) row.add("fechaRecogida", m.get("fechaPrevistaRecogida"));
        JsonArray tareas = new JsonArray();
        for (JsonObject t : objects(m.get("tareasMantenimientoJSON"))) {
            JsonObject tarea = t.deepCopy();
            long tipo = longOf(t.get("tipoTareaId"));
            tarea.add("tareaId", t.get("tareaMantenimientoId"));
            if (tipo > 0 && tipo < TAREAS_MANTENIMIENTO.length) tarea.addProperty("tipoTarea", TAREAS_MANTENIMIENTO[(int) tipo]);
            tarea.add("subtipoTarea", tarea.get("tipoTarea"));
            tareas.add(tarea);
        }
        row.add("tareas", tareas);
        return row;
    }

    /** The account's currency: the abbreviation of the monedaId it registered with. */
    private String moneda(Account a) {
        for (JsonElement m : currencies)
            if (longOf(m.getAsJsonObject().get("idUnidades_Medida")) == longOf(a.datos.get("monedaId"))) return string(m.getAsJsonObject(), "abreviatura");
        return null;
    }

    /** Data that the stand-in holds as a file (a path from the project's folder, where it runs). */
    private static JsonElement dataFile(String path) {
        try {
            return JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** Removes the entities whose id the command sends (as a number or inside the JSON it sends). */
    private JsonElement delete(Account a, String svc, String rest, P p) {
        Ent e = resolve(a, svc, rest, new ArrayList<>());
        List<Long> ids = new ArrayList<>(p.nums());
        JsonElement sent = p.json();
        if (sent != null && sent.isJsonObject()) for (String f : e.ids) ids.add(longOf(sent.getAsJsonObject().get(f)));
        return removeIds(a, ids, e.store);
    }

    /** A list (filtered by the "-by-<x>" words of the verb) or the one entity whose id the command sends. */
    private JsonElement read(Account a, String svc, String rest, P p, boolean list) {
        List<String> remaining = new ArrayList<>();
        Ent e = resolve(a, svc, rest, remaining);
        List<JsonObject> items = new ArrayList<>(a.view(e.store).values());
        List<Long> nums = p.nums();
        if (list) {
            if (e.store.equals("notificacionmobile/notificacion")) items.removeIf(o -> o.has("respuesta")); // only those waiting for an answer
            boolean byName = false;
            for (String w : remaining) {
                if (w.equals("nombre")) byName = true;
                if (FILLER.contains(w) || w.equals("nombre") || nums.isEmpty()) continue;
                String field = w + "Id";
                if (items.stream().anyMatch(o -> o.has(field))) items.removeIf(o -> !nums.contains(longOf(o.get(field))));
            }
            if (byName) return autocomplete(items, e, p.text());
            // The coto search (get-cotos with the typed name in claveId3) offers the cotos whose name holds it.
            if (e.store.equals("cotomobile/coto") && p.has("claveId3"))
                items.removeIf(o -> !string(o, "nombre").toLowerCase(Locale.ROOT).contains(p.str("claveId3").toLowerCase(Locale.ROOT)));
            JsonArray out = copies(items);
            if (e.store.equals("cotomobile/coto")) for (JsonElement o : out) countEvents(a, o.getAsJsonObject());
            // A group's count is the hunters who hold it (its creator, those who joined).
            if (e.store.equals(GRUPOS)) for (JsonElement o : out)
                o.getAsJsonObject().addProperty("numeroParticipantes", accounts.values().stream().filter(b -> b.view(GRUPOS).containsKey(longOf(o.getAsJsonObject().get("grupoId")))).count());
            for (JsonElement o : out) estado(a, e.store, o.getAsJsonObject());
            // A trophy is listed as its detail joins it.
            if (e.store.equals("trofeomobile/trofeo")) for (int i = 0; i < out.size(); i++) out.set(i, trofeo(a, longOf(items.get(i).get("trofeoId"))));
            // A mancha has the area that add-limite stored for it, and the number of the hunter's markers in it.
            if (e.store.equals("cotomobile/mancha")) for (JsonElement o : out) {
                JsonObject limite = a.view("cotomobile/limite").get(longOf(o.getAsJsonObject().get("manchaId")));
                o.getAsJsonObject().addProperty("hasArea", limite != null);
                o.getAsJsonObject().addProperty("numMarcadores", a.view("marcadormobile/marcador").values().stream().filter(m -> longOf(m.get("manchaId")) == longOf(o.getAsJsonObject().get("manchaId"))).count());
                if (limite != null) o.getAsJsonObject().addProperty("area", string(limite, "area"));
            }
            return out;
        }
        // An animal's detail (get-animal: DetalleAnimal) lists its diseases: those stored for its id (enfermedadmobile/enfermedad).
        if (e.store.equals("animaldomesticomobile/animal")) for (long n : nums) if (a.view(e.store).containsKey(n)) {
            JsonObject animal = a.view(e.store).get(n).deepCopy();
            JsonArray enfermedades = new JsonArray();
            for (JsonObject o : a.view("enfermedadmobile/enfermedad").values()) if (longOf(o.get("animalId")) == n) enfermedades.add(o.deepCopy());
            animal.add("enfermedades", enfermedades);
            return animal;
        }
        if (e.store.equals("trofeomobile/trofeo")) for (long n : nums) if (a.view(e.store).containsKey(n)) return trofeo(a, n);
        for (long n : nums) if (a.view(e.store).containsKey(n)) return a.view(e.store).get(n).deepCopy();
        String service = e.store.substring(0, e.store.indexOf('/') + 1);
        for (Map.Entry<String, LinkedHashMap<Long, JsonObject>> s : a.store.entrySet())
            if (s.getKey().startsWith(service)) for (long n : nums) if (s.getValue().containsKey(n)) return s.getValue().get(n).deepCopy();
        throw new Fault("com.liferay.portal.NoSuchModelException", "No " + rest + " exists with the primary key " + nums);
    }

    /**
     * A trophy's detail (get-trofeo: DetalleTrofeo), which also holds what its measurement, homologation and taxidermy
     * answer, with their medals' and taxidermy kind's names, the scores' unit, and the ids of the photos uploaded for it; and
     * what its row (Trofeo) reads: its subspecies' name, its place (its coto's name, else its town's), its last score (the
     * homologation's, else the measurement's) with its unit, whether homologated (1), measured (2) or not (3), and its medal's
     * group (TrofeosAdapter's: 1 selective or representative, 2 bronze, 3 silver, 4 gold or record) and name.
     */
    private JsonObject trofeo(Account a, long id) {
        JsonObject trofeo = a.view("trofeomobile/trofeo").get(id).deepCopy();
        for (String part : new String[]{"medicion", "homologacion", "naturalizacion"})
            for (Map.Entry<String, JsonElement> f : a.view("trofeomobile/" + part).getOrDefault(id, new JsonObject()).entrySet())
                // The taxidermy's kind wins over the trophy row's own (0: the add form sends none).
                if (!trofeo.has(f.getKey()) || part.equals("naturalizacion") && f.getKey().equals("tipoDisecadoId")) trofeo.add(f.getKey(), f.getValue().deepCopy());
        for (String[] t : new String[][]{{"medicionTipoTrofeoId", "tipoTrofeoMedicion"}, {"homologacionTipoTrofeoId", "tipoTrofeoHomologacion"}})
            if (longOf(trofeo.get(t[0])) > 0) trofeo.addProperty(t[1], MEDALLAS[(int) (longOf(trofeo.get(t[0])) + 1) / 2]);
        if (longOf(trofeo.get("tipoDisecadoId")) > 0) trofeo.addProperty("tipoDisecado", DISECADOS[(int) longOf(trofeo.get("tipoDisecadoId"))]);
        for (JsonObject known : species)
            if (longOf(known.has("subespecieId") ? known.get("subespecieId") : known.get("id")) == longOf(trofeo.get("subespecieCinegeticaId"))) trofeo.add("subespecieNombre", known.get("nombre"));
        for (JsonObject town : towns) if (longOf(town.get("localidadId")) == longOf(trofeo.get("localidadId"))) trofeo.add("lugar", town.get("localidad"));
        if (!string(trofeo, "nombreCoto").isEmpty()) trofeo.add("lugar", trofeo.get("nombreCoto"));
        String parte = trofeo.has("homologacionTotalPuntos") ? "Homologacion" : trofeo.has("medicionTotalPuntos") ? "Medicion" : null;
        trofeo.addProperty("estadoMedicionId", parte == null ? 3 : parte.equals("Homologacion") ? 1 : 2);
        if (parte != null) {
            String p = parte.toLowerCase(Locale.ROOT);
            float puntos = trofeo.get(p + "TotalPuntos").getAsFloat();
            long medalla = (longOf(trofeo.get(p + "TipoTrofeoId")) + 1) / 2;
            trofeo.addProperty("ultimaMedicion", puntos);
            trofeo.addProperty("ultimaMedicionString", String.format(Locale.ROOT, "%.2f %s", puntos, string(trofeo, "unidadPuntuacion" + parte + "Abreviatura")));
            if (medalla > 0) {
                trofeo.addProperty("tipoTrofeoId", Math.max(1, Math.min(medalla - 1, 4)));
                trofeo.addProperty("tipoTrofeo", MEDALLAS[(int) medalla]);
            }
        }
        JsonArray fotos = new JsonArray();
        for (JsonObject f : a.view(ALBUM).values()) if (longOf(f.get("trofeoId")) == id) fotos.add(longOf(f.get("multimediaId")));
        trofeo.add("fotosTrofeo", fotos);
        return trofeo;
    }

    private static JsonArray autocomplete(List<JsonObject> items, Ent e, String text) {
        JsonArray out = new JsonArray();
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (JsonObject o : items) {
            String name = null;
            for (String f : new String[]{"nombre", "nombreArma", "modelo", "marca", "title"})
                if (name == null && o.has(f) && o.get(f).isJsonPrimitive()) name = o.get(f).getAsString();
            if (name == null || !name.toLowerCase(Locale.ROOT).contains(needle)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("id", longOf(o.get(e.ids[0])));
            s.addProperty("nombre", name);
            out.add(s);
        }
        return out;
    }

    private static final class Ent {
        final String store, respKey, respIdKey;
        final String[] ids;
        final boolean parent;

        Ent(String store, String[] ids, String respKey, String respIdKey, boolean parent) {
            this.store = store;
            this.ids = ids;
            this.respKey = respKey;
            this.respIdKey = respIdKey;
            this.parent = parent;
        }
    }

    /**
     * The entity a verb names: the longest run of its (singular) words that the table or the account's store
     * knows, else the words before the first filler word. The words after it are left in remaining.
     */
    private static Ent resolve(Account a, String svc, String rest, List<String> remaining) {
        List<String> w = new ArrayList<>();
        for (String s : rest.split("-")) if (!s.isEmpty() && !s.equals("del") && !s.equals("de")) w.add(sing(s));
        if (w.isEmpty()) w.add(svc);
        int k = w.size();
        for (; k > 0; k--) {
            String key = svc + "/" + String.join("-", w.subList(0, k));
            if (ENT.containsKey(key) || a != null && a.store.containsKey(key)) break;
        }
        if (k == 0) for (k = 1; k < w.size() && !FILLER.contains(w.get(k)); ) k++;
        remaining.addAll(w.subList(k, w.size()));
        String key = svc + "/" + String.join("-", w.subList(0, k)), spec = ENT.get(key);
        if (spec != null && spec.startsWith("=>")) {
            key = spec.substring(2);
            spec = ENT.get(key);
        }
        String camel = camel(key.substring(key.indexOf('/') + 1));
        String[] f = spec == null ? new String[0] : spec.split("\\|", -1);
        String[] ids = f.length > 0 && !f[0].isEmpty() ? f[0].split(",") : new String[]{camel + "Id"};
        return new Ent(key, ids, f.length > 1 && !f[1].isEmpty() ? f[1] : camel, f.length > 2 && !f[2].isEmpty() ? f[2] : ids[0],
                f.length > 3 && f[3].equals("parent"));
    }

    static String sing(String w) {
        if (w.length() > 4 && w.endsWith("es") && "lnrdz".indexOf(w.charAt(w.length() - 3)) >= 0) return w.substring(0, w.length() - 2);
        if (w.length() > 3 && w.endsWith("s") && !w.endsWith("ss")) return w.substring(0, w.length() - 1);
        return w;
    }

    private static String camel(String name) {
        StringBuilder b = new StringBuilder();
        for (String part : name.split("-"))
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }

    private static boolean inService(Account a, String store, long id) {
        String service = store.substring(0, store.indexOf('/') + 1);
        for (Map.Entry<String, LinkedHashMap<Long, JsonObject>> s : a.store.entrySet())
            if (s.getKey().startsWith(service) && !s.getKey().equals(store) && s.getValue().containsKey(id)) return true;
        return false;
    }

    private static JsonObject removeIds(Account a, List<Long> ids, String... stores) {
        int removed = 0;
        for (String s : stores) for (Long id : ids) if (a.view(s).remove(id) != null) removed++;
        JsonObject r = status(0);
        if (removed > 0) r.addProperty("removed", removed);
        return r;
    }

    // ------------------------------------------------------------------------------------------ accounts

    private JsonElement register(Caller c, P p) {
        JsonElement sent = p.json();
        JsonObject d = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        String email = string(d, "email").trim().toLowerCase(Locale.ROOT), password = string(d, "password");
        if (email.isEmpty()) return status(1);
        if (accounts.containsKey(email)) return status(REFUSED);
        if (password.isEmpty()) return status(4);
        Account a = new Account(new long[]{next(), next(), next(), next(), next(), next()});
        a.email = email;
        a.nick = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        for (Account b : accounts.values()) if (a.nick.equalsIgnoreCase(b.nick)) a.nick += a.cazadorId;
        a.password = password;
        a.code = code(6);
        d.remove("password");
        if (!d.has("segundoApellido")) d.addProperty("segundoApellido", ""); // as the server's user record holds it
        a.datos = d;
        a.timeZoneId = string(d, "timeZoneId").isEmpty() ? "UTC" : string(d, "timeZoneId");
        a.languageId = p.str("language");
        accounts.put(email, a);
        return status(0);
    }

    /** Liferay's "send a new password": the account gets a new one, which sentPassword shows a test. */
    private JsonElement forgotPassword(Caller c, P p) {
        JsonElement sent = p.json();
        String email = sent != null && sent.isJsonObject() ? string(sent.getAsJsonObject(), "email").trim().toLowerCase(Locale.ROOT) : "";
        Account a = accounts.get(email);
        if (a == null) return status(1);
        a.password = a.sentPassword = code(10);
        return status(0);
    }

    private JsonElement updatePassword(Caller c, P p) {
        JsonElement sent = p.json();
        if (sent == null || !sent.isJsonObject()) return status(1);
        JsonObject o = sent.getAsJsonObject();
        String old = string(o, "oldPassword"), pw = string(o, "newPassword");
        String pw2 = o.has("newPasswordTwo") ? string(o, "newPasswordTwo") : pw;
        if (!c.account.password.equals(old)) return status(1);
        if (pw.isEmpty() || !pw.equals(pw2)) return status(2);
        c.account.password = pw;
        return status(0);
    }

    private JsonElement verify(Caller c, P p) {
        if (!p.str("claveId2").trim().equals(c.account.code)) return status(1);
        c.account.verified = true;
        return status(0);
    }

    private JsonElement changeEmail(Caller c, P p) {
        String email = p.str("claveId2").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty() || accounts.containsKey(email) && accounts.get(email) != c.account) return status(REFUSED);
        accounts.remove(c.account.email);
        c.account.email = email;
        c.account.code = code(6);
        c.account.verified = false;
        accounts.put(email, c.account);
        return status(0);
    }

    private JsonElement validateNick(Caller c, P p) {
        String nick = p.str("claveId2").trim();
        if (nick.isEmpty()) return status(1);
        for (Account b : accounts.values()) if (b != c.account && nick.equalsIgnoreCase(b.nick)) return status(REFUSED);
        return status(0);
    }

    private JsonElement deleteAccount(Caller c, P p) {
        accounts.remove(c.account.email);
        return status(0);
    }

    private JsonElement editPerfil(Caller c, P p) {
        JsonElement sent = p.json();
        if (sent == null || !sent.isJsonObject()) return status(1);
        for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) {
            if (e.getKey().equals("password")) continue;
            c.account.datos.add(e.getKey(), e.getValue().deepCopy());
        }
        if (c.account.datos.has("nick") && c.account.datos.get("nick").isJsonPrimitive())
            c.account.nick = c.account.datos.get("nick").getAsString();
        for (JsonObject town : towns)
            if (longOf(town.get("localidadId")) == longOf(c.account.datos.get("localidadId"))) c.account.datos.add("localidad", town.get("localidad"));
        return status(0);
    }

    /** get-preferencias-cazador: every preference type of the catalogue, with the values the hunter set. */
    private JsonElement preferencias(Caller c, P p) {
        JsonArray out = new JsonArray();
        for (JsonElement tipo : PREFERENCIAS) {
            JsonObject pref = tipo.getAsJsonObject().deepCopy();
            JsonObject own = c.account.preferencias.getAsJsonObject(string(pref, "elementoPreferenciasCazadorId"));
            if (own != null) for (Map.Entry<String, JsonElement> e : own.entrySet()) pref.add(e.getKey(), e.getValue().deepCopy());
            pref.addProperty("cazadorId", c.account.cazadorId);
            out.add(pref);
        }
        return object("preferenciasCazador", out);
    }

    /** edit-preferencias-cazador (the list as get-preferencias-cazador gave it): keeps the hunter's values of each. */
    private JsonElement editPreferencias(Caller c, P p) {
        JsonElement sent = p.json();
        if (sent == null || !sent.isJsonArray()) return status(1);
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject own = new JsonObject();
            for (String f : PREFERENCIA_VALORES) if (e.getAsJsonObject().has(f)) own.add(f, e.getAsJsonObject().get(f).deepCopy());
            c.account.preferencias.add(string(e.getAsJsonObject(), "elementoPreferenciasCazadorId"), own);
        }
        return status(0);
    }

    private JsonElement datosPerfil(Caller c, P p) {
        Account a = c.account;
        for (Account b : accounts.values()) if (p.nums().contains(b.cazadorId) || p.nums().contains(b.userId)) a = b;
        JsonObject d = a.datos.deepCopy();
        d.addProperty("email", a.email);
        d.addProperty("nick", a.nick);
        d.addProperty("hasPortrait", a.portraitId != 0);
        StringBuilder name = new StringBuilder();
        for (String f : new String[]{"nombre", "primerApellido", "segundoApellido"})
            if (d.has(f) && d.get(f).isJsonPrimitive() && !d.get(f).getAsString().isEmpty()) name.append(name.length() == 0 ? "" : " ").append(d.get(f).getAsString());
        d.addProperty("nombreCompleto", name.toString());
        if (d.has("gender") && !d.has("hombre")) d.add("hombre", d.get("gender"));
        if (d.has("fechaNacimientoDate")) d.add("fechaNacimiento", d.get("fechaNacimientoDate"));
        for (JsonElement pais : countries)
            if (longOf(pais.getAsJsonObject().get("idPais")) == longOf(d.get("nacionalidadId")))
                d.add("nacionalidad", pais.getAsJsonObject().get(p.str("language").equals("es") ? "nacionalidad_ES" : "nacionalidad_EN"));
        return d;
    }

    private JsonElement positionCode(Caller c, P p) {
        c.account.positionCode = code(8);
        JsonObject r = status(0);
        r.addProperty("codigo", c.account.positionCode);
        return r;
    }

    private JsonElement invitaciones(Caller c, P p) {
        JsonArray sent = copies(c.account.view("perfilcazadormobile/invitacion").values());
        JsonObject r = object("invitaciones", sent);
        r.addProperty("enviadas", sent.size());
        r.addProperty("disponibles", Math.max(0, INVITACIONES - sent.size()));
        int aceptadas = 0;
        for (JsonElement i : sent) {
            boolean aceptada = accounts.containsKey(string(i.getAsJsonObject(), "emailReceptor").trim().toLowerCase(Locale.ROOT));
            i.getAsJsonObject().addProperty("invitacionAceptada", aceptada);
            if (aceptada) aceptadas++;
        }
        r.addProperty("aceptadas", aceptadas);
        return r;
    }

    /** Every purchase is refused (status 3), echoing what it was sent; the attempt is recorded. */
    private JsonObject refuse(Caller c, String key, P p, String replyKey) {
        JsonObject entry = p.plain();
        long id = next();
        entry.addProperty("id", id);
        c.account.store(key).put(id, entry);
        JsonObject r = status(REFUSED);
        JsonElement sent = p.json();
        if (sent != null) r.add(replyKey, sent);
        return r;
    }

    private static Object[] plan(long planId) {
        for (Object[] plan : PLANS) if ((Long) plan[0] == planId) return plan;
        throw new IllegalArgumentException("unknown plan " + planId);
    }

    private static boolean paid(Account a) {
        return a.planId != NEGRO && a.planId != MARRON;
    }

    /** The catalogue's plans (PlanDianary), each named in the request's language. */
    private static JsonArray planes(P p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : CATALOGO.getAsJsonArray("planes")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("nombre", o.getAsJsonObject("nombre").get(p.str("language").equals("es") ? "es" : "en"));
            out.add(o);
        }
        return out;
    }

    /** A plan's name in the request's language: its product's in the catalogue, else (free, trial) the catalogue's text for it. */
    private static String nombrePlan(P p, long planId) {
        for (JsonElement e : planes(p))
            if (longOf(e.getAsJsonObject().get("tipoPlanProductoId")) == (Long) plan(planId)[5]) return e.getAsJsonObject().get("nombre").getAsString();
        return texto(p, planId == MARRON ? "planPrueba" : "planGratuito");
    }

    /** The account's texts (estado ...) in the request's language. */
    private static String texto(P p, String key) {
        return CATALOGO.getAsJsonObject("textos").getAsJsonObject(p.str("language").equals("es") ? "es" : "en").get(key).getAsString();
    }

    /**
     * A coupon check: a held coupon (couponStripeId) takes its percentage off the price the request names (a plan's
     * importe, or a memory book's prices per finish), answered as status 0 with the request's entity so priced; any
     * other code, or no price, is refused (status 3).
     */
    private static JsonObject cupon(String key, JsonObject sent) {
        double pct = 0;
        for (JsonElement c : CATALOGO.getAsJsonArray("cupones"))
            if (string(c.getAsJsonObject(), "codigo").equalsIgnoreCase(string(sent, "couponStripeId").trim())) pct = c.getAsJsonObject().get("porcentaje").getAsDouble();
        boolean priced = key.equals("memoria");
        if (priced) {
            precio(sent, "Normal", sent.get("precioOriginalNormal").getAsDouble(), pct);
            precio(sent, "Deluxe", sent.get("precioOriginalDeluxe").getAsDouble(), pct);
        } else for (JsonElement e : CATALOGO.getAsJsonArray("planes"))
            if (longOf(e.getAsJsonObject().get("tipoPlanUsuarioId")) == longOf(sent.get("tipoPlanUsuarioId"))) {
                precio(sent, "", e.getAsJsonObject().get("importe").getAsDouble(), pct);
                priced = true;
            }
        JsonObject r = status(pct > 0 && priced ? 0 : REFUSED);
        r.add(key, sent);
        return r;
    }

    /** precioOriginal, descuento and precioFinal (with the suffix of a finish) of a price with a percentage off. */
    private static void precio(JsonObject o, String suffix, double original, double pct) {
        double descuento = Math.round(original * pct) / 100.0;
        o.addProperty("precioOriginal" + suffix, original);
        o.addProperty("descuento" + suffix, descuento);
        o.addProperty("precioFinal" + suffix, Math.round((original - descuento) * 100) / 100.0);
    }

    /** The stored memory book of the year the request names, with the catalogue's prices per finish (MemoriaJSON). */
    private static JsonObject memoria(Account a, JsonObject sent) {
        for (Map.Entry<Long, JsonObject> e : a.view("perfilcazadormobile/memoria").entrySet()) {
            if (longOf(e.getValue().get("year")) != longOf(sent.get("year"))) continue;
            JsonObject m = e.getValue().deepCopy();
            for (Map.Entry<String, JsonElement> f : sent.entrySet()) if (!m.has(f.getKey())) m.add(f.getKey(), f.getValue());
            m.addProperty("memoriaCazadorId", e.getKey());
            for (Map.Entry<String, JsonElement> f : CATALOGO.getAsJsonObject("memoria").entrySet()) m.add(f.getKey(), f.getValue());
            double envio = m.get("importeGastosEnvio").getAsDouble();
            precio(m, "Normal", m.get("importeAcabadoNormal").getAsDouble() + envio, 0);
            precio(m, "Deluxe", m.get("importeAcabadoDeluxe").getAsDouble() + envio, 0);
            return m;
        }
        throw new Fault("com.liferay.portal.NoSuchModelException", "No memoria exists for the year " + longOf(sent.get("year")));
    }

    /** buy-memoria: the book to buy, as ComprarMemoriaActivity shows it (the payment is pay-memoria). */
    private JsonElement buyMemoria(Caller c, P p) {
        JsonObject r = status(0);
        r.add("memoria", memoria(c.account, p.json().getAsJsonObject()));
        return r;
    }

    private JsonElement cuenta(Caller c, P p) {
        Account a = c.account;
        JsonObject o = new JsonObject();
        o.addProperty("userDesdeDate", date(a.created));
        o.addProperty("suscripcionActiva", a.verified);
        o.addProperty("suscripcionActualPrueba", a.planId == MARRON);
        o.addProperty("suscripcionVitalicia", false);
        o.addProperty("suscripcionActivaPagada", paid(a));
        o.addProperty("suscripcionGrupo", false);
        o.addProperty("suscripcionPlanGratuito", a.planId == NEGRO);
        o.addProperty("renovacionActivada", a.renewal);
        o.addProperty("planActual", nombrePlan(p, a.planId));
        o.addProperty("estado", texto(p, a.verified ? "activa" : "sinVerificar"));
        if (a.planUntil != 0) {
            o.addProperty("suscripcionActualCaducidad", date(a.planUntil));
            o.addProperty("caducidad", utc("yyyy-MM-dd").format(new Date(a.planUntil)));
            o.addProperty("diasExpiracionSuscripcionActual", (a.planUntil - System.currentTimeMillis()) / 86400000L);
        }
        JsonArray movimientos = new JsonArray();
        for (int i = 0; i < a.movimientos.size(); i++) {
            JsonObject m = a.movimientos.get(i).getAsJsonObject().deepCopy();
            boolean actual = i == a.movimientos.size() - 1;
            m.addProperty("nombre", nombrePlan(p, longOf(m.remove("planId"))));
            m.addProperty("operacion", texto(p, "cambioPlan"));
            m.addProperty("estado", texto(p, actual ? "activa" : "finalizada"));
            m.addProperty("estadoId", actual ? 1 : 4); // MovimientoSuscripcion: active, ended
            movimientos.add(m);
        }
        o.add("movimientosSuscripcion", movimientos);
        o.addProperty("mostrarBotonComprar", true);
        o.addProperty("esperandoStripe", false);
        if (a.lastSync != 0) o.addProperty("lastSyncDevice", date(a.lastSync));
        return o;
    }

    private JsonObject lastVersion(int sentVersionCode) {
        JsonObject v = new JsonObject();
        v.addProperty("code", sentVersionCode < requiredVersionCode ? 2 : sentVersionCode < currentVersionCode ? 1 : 0);
        v.addProperty("currentVersionCode", currentVersionCode);
        v.addProperty("lastVersionCodeRequired", requiredVersionCode);
        v.addProperty("cleanAndSyncOnUpgrade", cleanAndSyncOnUpgrade);
        v.addProperty("cleanAndSyncOnUpgradeLastVersionRequired", cleanAndSyncOnUpgradeLastVersionRequired);
        return v;
    }

    /** datosbasicos/get-perfil-cazador: {"perfilCazador": the profile, its plan flags, quotas and counts}. */
    private JsonElement perfil(Caller c, P p) {
        Account a = c.account;
        if (p.num("claveId4") != 0) a.termsOfUse = p.num("claveId4");
        if (p.num("claveId5") != 0) a.privacyPolicy = p.num("claveId5");
        if (!p.str("timeZoneId").isEmpty()) a.timeZoneId = p.str("timeZoneId");
        if (!p.str("language").isEmpty()) a.languageId = p.str("language");
        Object[] plan = plan(a.planId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("cazadorId", a.cazadorId);
        o.addProperty("emailAddress", a.email);
        o.addProperty("nick", a.nick);
        o.add("firstName", a.datos.get("nombre"));
        o.add("middleName", a.datos.get("primerApellido"));
        o.add("lastName", a.datos.get("segundoApellido"));
        o.add("paisId", a.datos.get("paisId"));
        o.add("pais", a.datos.get("pais"));
        o.add("isMujer", a.datos.has("gender") && a.datos.get("gender").isJsonPrimitive()
                ? new JsonPrimitive(!a.datos.get("gender").getAsBoolean()) : null);
        o.addProperty("timeZoneId", a.timeZoneId);
        o.addProperty("languageId", a.languageId);
        o.addProperty("portraitId", a.portraitId);
        o.addProperty("verificado", a.verified);
        o.addProperty("suscripcionActiva", a.verified);
        o.addProperty("suscripcionPlanActivoId", a.planId);
        o.addProperty("suscripcionFreePlan", a.planId == NEGRO);
        o.addProperty("suscripcionPrueba", a.planId == MARRON);
        o.addProperty("suscripcionActivaPagada", paid(a));
        o.addProperty("primeraCompraCompletada", paid(a));
        o.addProperty("suscripcionVitalicia", false);
        o.addProperty("comprasEnabled", true);
        o.addProperty("acceptedTermsOfUse", a.termsOfUse != 0);
        o.addProperty("acceptedPrivacyPolicy", a.privacyPolicy != 0);
        if (a.termsOfUse != 0) o.addProperty("lastAcceptedTermsOfUse", date(a.termsOfUse));
        if (a.privacyPolicy != 0) o.addProperty("lastAcceptedPrivacyPolicy", date(a.privacyPolicy));
        o.add("lastVersion", lastVersion((int) p.num("claveId1")));
        o.addProperty("userShare", a.publicProfile);
        o.addProperty("compartirPosicion", a.sharePosition);
        o.addProperty("codigoUltimaPosicion", a.positionCode);
        o.addProperty("calendarResourceId", a.calendarResourceId);
        o.addProperty("calendarCaceriasId", a.calendarCacerias);
        o.addProperty("calendarOtrosEventosId", a.calendarOtros);
        o.addProperty("calendarObservacionesId", a.calendarObservaciones);
        o.addProperty("capacidadUsuarioAlbum", (Long) plan[2]);
        o.addProperty("bytesUtilizadosAlbum", used(a, ALBUM));
        o.addProperty("capacidadUsuarioDocumentos", (Long) plan[3]);
        o.addProperty("bytesUtilizadosDocumentos", used(a, DOCS));
        o.addProperty("capacidadUsuarioTilesMensuales", (Integer) plan[4]);
        o.addProperty("tilesMensualesUtilizados", a.tiles);
        o.addProperty("lastSync", date(System.currentTimeMillis()));
        o.addProperty("monedaAbreviatura", moneda(a));
        o.addProperty("sistemaMedicionId", longOf(a.datos.get("sistemaMedicionId")) == 0 ? 1 : longOf(a.datos.get("sistemaMedicionId"))); // European where none chosen
        for (String[] count : COUNTS) o.addProperty(count[0], a.view(count[1]).values().stream().filter(n -> !n.has("respuesta")
                && !(count[0].equals("numMensajes") && (string(n, "isCazadorEmisor").equals("true") || string(n, "leido").equals("true")))).count()); // answered notifications, and messages sent or read, not counted
        presupuesto(a, o);
        return object("perfilCazador", o);
    }

    /**
     * The profile's spending and budget (PerfilCazador.presupuesto*): this year's expenses (finanzasmobile/gasto by
     * their fecha) summed, and the last budget stored (add/edit-presupuesto), each of its lines (partidasPresupuestoJSON)
     * with its category's name and the year's expenses of that category (categoriaId) as comulatedImporte.
     */
    private static void presupuesto(Account a, JsonObject o) {
        String year = utc("yyyy").format(new Date());
        Map<Long, Float> porCategoria = new HashMap<>();
        float gastado = 0;
        for (JsonObject g : a.view("finanzasmobile/gasto").values()) {
            if (!utc("yyyy").format(new Date(time(g.get("fecha")))).equals(year) || !g.has("importe")) continue;
            gastado += g.get("importe").getAsFloat();
            porCategoria.merge(longOf(g.get("categoriaId")), g.get("importe").getAsFloat(), Float::sum);
        }
        o.addProperty("presupuestoGastado", gastado);
        JsonObject budget = null;
        for (JsonObject b : a.view("finanzasmobile/presupuesto").values()) budget = b;
        if (budget == null) return;
        float total = budget.has("presupuestoImporteTotal") ? budget.get("presupuestoImporteTotal").getAsFloat() : 0;
        JsonArray partidas = new JsonArray();
        if (budget.has("partidasPresupuestoJSON") && budget.get("partidasPresupuestoJSON").isJsonArray())
            for (JsonElement e : budget.getAsJsonArray("partidasPresupuestoJSON")) {
                JsonObject partida = e.getAsJsonObject().deepCopy();
                long categoria = longOf(partida.get("categoriaIngresoGastoId"));
                partida.addProperty("comulatedImporte", porCategoria.getOrDefault(categoria, 0f));
                if (categoria > 0 && categoria < CATEGORIAS.length) partida.addProperty("categoriaIngresoGastoNombre", CATEGORIAS[(int) categoria]);
                partidas.add(partida);
            }
        o.addProperty("presupuestoId", longOf(budget.get("presupuestoId")));
        o.addProperty("presupuestoImporteTotal", total);
        o.addProperty("presupuestoDisponible", total - gastado);
        o.add("partidasPresupuestoJSON", partidas);
    }

    /** datosbasicos/get-datos-basicos: the home summary, from the stored permits, planned events and hunting grounds. */
    private JsonElement datosBasicos(Caller c, P p) {
        Account a = c.account;
        JsonObject planned = new JsonObject();
        planned.add("marcadores", new JsonObject());
        planned.add("subespecieCinegetica", new JsonArray());
        planned.add("permisos", copies(a.view("permisomobile/permiso").values()));
        planned.add("eventosPlanificados", futuros(a));
        JsonObject r = object("eventoPlanificado", planned);
        r.add("cotosCazador", copies(a.view("cotomobile/coto").values()));
        return r;
    }

    /** get-localidades ({"paisId", "localidadNombre"}): the towns put for that country whose name holds the text. */
    private JsonElement localidades(Caller c, P p) {
        JsonElement sent = p.json();
        JsonObject q = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        String text = string(q, "localidadNombre").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject t : towns)
            if (longOf(t.get("paisId")) == longOf(q.get("paisId")) && string(t, "localidad").toLowerCase(Locale.ROOT).contains(text))
                out.add(t.deepCopy());
        return out;
    }

    private static final String SOLICITUDES = "solicitudmobile/solicitud", AMIGOS = "amigocazadormobile/amigo";

    private static String nombre(Account a) {
        return nombre(a.datos);
    }

    /** A hunter's or a friend's full name: their name and first surname. */
    private static String nombre(JsonObject d) {
        StringBuilder name = new StringBuilder();
        for (String f : new String[]{"nombre", "primerApellido"})
            if (d.has(f) && d.get(f).isJsonPrimitive()) name.append(name.length() == 0 ? "" : " ").append(d.get(f).getAsString());
        return name.toString();
    }

    private static boolean mujer(Account a) {
        return a.datos.has("gender") && a.datos.get("gender").isJsonPrimitive() && !a.datos.get("gender").getAsBoolean();
    }

    /**
     * add-mensaje: stored for the sender as any add, with both hunters' nick and name as their accounts hold them (a phone
     * may send no receiver's), and delivered to the receiving hunter's store. Neither keeps the
     * phone's temporary id (mensajeEnvioTempId); the sender's is answered as the send alone (its mensajeEnvioId, no
     * reception id), as the phone keeps the message once the add is answered.
     */
    private JsonElement addMensaje(Caller c, P p) {
        JsonObject r = (JsonObject) generic(c.account, "mensajemobile", "add-mensaje", p, false);
        JsonObject enviado = c.account.store("mensajemobile/mensaje").get(r.get("mensajeEnvioId").getAsLong());
        enviado.remove("mensajeEnvioTempId");
        Account receptor = cazador(longOf(enviado.get("receptorId")));
        enviado.addProperty("emisorNick", c.account.nick);
        enviado.addProperty("emisorNombre", nombre(c.account));
        if (receptor != null) {
            enviado.addProperty("receptorNick", receptor.nick);
            enviado.addProperty("receptorNombre", nombre(receptor));
        }
        JsonObject m = enviado.deepCopy();
        enviado.addProperty("mensajeRecepcionId", 0);
        m.addProperty("isCazadorEmisor", false);
        if (receptor != null && receptor != c.account) receptor.store("mensajemobile/mensaje").put(r.get("mensajeEnvioId").getAsLong(), m);
        return r;
    }

    /**
     * read-conversacion (cazadorId, the friend's cazadorId, grupoId or 0) and read-mensaje (mensajeRecepcionId, cazadorId):
     * the conversation's unread messages received (or that one), and their sender's copies, read now.
     */
    private JsonElement leer(Caller c, long amigo, long grupo, long mensaje) {
        for (Map.Entry<Long, JsonObject> e : c.account.view("mensajemobile/mensaje").entrySet()) {
            JsonObject m = e.getValue();
            if (string(m, "isCazadorEmisor").equals("true") || string(m, "leido").equals("true") || (mensaje != 0 ? longOf(m.get("mensajeRecepcionId")) != mensaje
                    : longOf(m.get("grupoId")) != grupo || grupo == 0 && longOf(m.get("emisorId")) != amigo)) continue;
            Account emisor = cazador(longOf(m.get("emisorId")));
            for (JsonObject copia : new JsonObject[]{m, emisor == null ? null : emisor.view("mensajemobile/mensaje").get(e.getKey())})
                if (copia != null) {
                    copia.addProperty("leido", true);
                    copia.addProperty("fechaLeido", date(System.currentTimeMillis()));
                }
        }
        return status(0);
    }

    /** emergency-contact-amigo (cazadorId, the friend's cazadorId, on/off): the flag on both sides of the friendship. */
    private JsonElement contactoEmergencia(Caller c, P p) {
        long friend = p.num("claveId2");
        boolean on = p.bool("claveId3");
        JsonObject mine = null;
        for (JsonObject a : c.account.view(AMIGOS).values()) if (longOf(a.get("amigoCazadorId")) == friend) mine = a;
        if (mine == null) return status(1);
        mine.addProperty("contactoEmergencia", on);
        for (Account b : accounts.values())
            if (b.cazadorId == friend)
                for (JsonObject a : b.view(AMIGOS).values())
                    if (longOf(a.get("amigoCazadorId")) == c.account.cazadorId) a.addProperty("soyContactoEmergencia", on);
        return status(0);
    }

    /**
     * block-amigo (cazadorId, the friend's cazadorId, block or not): the block on both sides of the friendship
     * (bloqueadoPorCazador, the friend's bloqueadoPorAmigo); a block drops the emergency contact, as the app does.
     */
    private JsonElement bloquearAmigo(Caller c, P p) {
        long friend = p.num("claveId2");
        boolean on = p.bool("claveId3");
        JsonObject mine = null;
        for (JsonObject a : c.account.view(AMIGOS).values()) if (longOf(a.get("amigoCazadorId")) == friend) mine = a;
        if (mine == null) return status(1);
        mine.addProperty("bloqueadoPorCazador", on);
        if (on) mine.addProperty("contactoEmergencia", false);
        Account b = cazador(friend);
        if (b != null)
            for (JsonObject a : b.view(AMIGOS).values())
                if (longOf(a.get("amigoCazadorId")) == c.account.cazadorId) {
                    a.addProperty("bloqueadoPorAmigo", on);
                    if (on) a.addProperty("soyContactoEmergencia", false);
                }
        return status(0);
    }

    /**
     * add-empresa and edit-empresa (cazadorId, the EmpresaJSON): stored as any add, into the company whose kind ids it sends if any
     * (an edit, a suggestion picked), and given the id of each kind it is (organicaId, armeriaId ...); one the hunter creates
     * (sent with none) is added by them (addedByUser, whatever is sent), as a coto is.
     */
    private JsonElement addEmpresa(Caller c, P p) {
        String[] kinds = {"organica", "taxidermista", "armeria", "veterinario", "establecimiento"};
        JsonObject sent = p.json().getAsJsonObject(), params = new JsonObject();
        sent.remove("addedByUser");
        for (String kind : kinds) if (longOf(sent.get(kind + "Id")) > 0) sent.add("empresaId", sent.get(kind + "Id"));
        if (!sent.has("empresaId")) sent.addProperty("addedByUser", true);
        params.addProperty("empresa", sent.toString());
        JsonObject r = (JsonObject) upsert(c.account, "empresamobile", "empresa", new P(params), false);
        long id = r.get("empresaId").getAsLong();
        for (String kind : kinds) {
            JsonObject e = r.getAsJsonObject("empresa");
            if (!e.has(kind) || !e.get(kind).getAsBoolean()) continue;
            e.addProperty(kind + "Id", id);
            r.addProperty(kind + "Id", id);
            c.account.store("empresamobile/empresa").get(id).addProperty(kind + "Id", id);
        }
        return r;
    }

    /** send-invitacion-cazador (sender's cazadorId, nick or e-mail): the request, in the sender's and the receiver's store. */
    private JsonElement invitarAmigo(Caller c, P p) {
        String who = p.str("claveId2").trim();
        Account to = null;
        for (Account b : accounts.values())
            if (b != c.account && (who.equalsIgnoreCase(b.nick) || who.equalsIgnoreCase(b.email))) to = b;
        if (to == null) return status(1);
        return solicitud(c.account, to, new JsonObject());
    }

    /** A request from one hunter to another (s holds its group fields, if any), in both their stores. */
    private JsonObject solicitud(Account from, Account to, JsonObject s) {
        long id = next();
        s.addProperty("solicitudId", id);
        s.addProperty("emisorId", from.cazadorId);
        s.addProperty("emisorNick", from.nick);
        s.addProperty("emisorNombre", nombre(from));
        s.addProperty("emisorIsMujer", mujer(from));
        s.addProperty("receptorId", to.cazadorId);
        s.addProperty("receptorNick", to.nick);
        s.addProperty("receptorNombre", nombre(to));
        s.addProperty("receptorIsMujer", mujer(to));
        JsonObject sent = s.deepCopy(), got = s.deepCopy();
        sent.addProperty("isCazadorEmisor", true);
        got.addProperty("isCazadorEmisor", false);
        from.store(SOLICITUDES).put(id, sent);
        to.store(SOLICITUDES).put(id, got);
        JsonObject r = status(0);
        r.addProperty("solicitudId", id);
        r.add("solicitudCazador", sent.deepCopy());
        return r;
    }

    private static final String GRUPOS = "grupocazadormobile/grupo";

    /** add-grupo: stored as any add, with its creator as its admin and first member. */
    private JsonElement addGrupo(Caller c, P p) {
        JsonObject r = (JsonObject) generic(c.account, "grupocazadormobile", "add-grupo", p, false);
        long id = r.get("grupoId").getAsLong();
        for (JsonObject g : new JsonObject[]{r.getAsJsonObject("grupoCazador"), c.account.store(GRUPOS).get(id)}) {
            g.addProperty("isAdmin", true);
            g.addProperty("numeroParticipantes", 1);
        }
        return r;
    }

    /** send-invitacion-grupo-cazador (the friend's cazadorId, message, grupoId): a request to join one of the sender's groups. */
    private JsonElement invitarAGrupo(Caller c, P p) {
        JsonObject grupo = c.account.view(GRUPOS).get(p.num("claveId3"));
        Account to = null;
        for (JsonObject a : c.account.view(AMIGOS).values())
            if (longOf(a.get("amigoCazadorId")) == p.num("claveId"))
                for (Account b : accounts.values()) if (b.cazadorId == p.num("claveId")) to = b;
        if (grupo == null || to == null) return status(1);
        JsonObject s = new JsonObject();
        s.addProperty("grupoId", p.num("claveId3"));
        s.add("grupoNombre", grupo.get("nombre"));
        s.add("sociedadCaza", grupo.get("sociedadCaza"));
        s.add("asociacion", grupo.get("asociacion"));
        s.addProperty("extraInfo", p.str("claveId2"));
        return solicitud(c.account, to, s);
    }

    /**
     * accept-invitacion (receiver's cazadorId, solicitudId): both sides marked accepted; a friend request makes each the
     * other's friend, a group invitation makes the receiver a member of the group.
     */
    private JsonElement aceptarInvitacion(Caller c, P p) {
        JsonObject got = c.account.view(SOLICITUDES).get(p.num("claveId2"));
        if (got == null || got.get("isCazadorEmisor").getAsBoolean() || got.get("aceptada") != null) return status(1);
        Account from = null;
        for (Account b : accounts.values()) if (b.cazadorId == longOf(got.get("emisorId"))) from = b;
        if (from == null) return status(1);
        got.addProperty("aceptada", true);
        JsonObject sent = from.view(SOLICITUDES).get(p.num("claveId2"));
        if (sent != null) sent.addProperty("aceptada", true);
        JsonObject grupo = from.view(GRUPOS).get(longOf(got.get("grupoId")));
        if (grupo != null) {
            JsonObject miembro = grupo.deepCopy();
            miembro.addProperty("isAdmin", false);
            c.account.store(GRUPOS).put(longOf(grupo.get("grupoId")), miembro);
            return status(0);
        }
        for (Account[] pair : new Account[][]{{c.account, from}, {from, c.account}}) {
            long id = next();
            JsonObject amigo = new JsonObject();
            amigo.addProperty("amigoId", id);
            amigo.addProperty("amigoCazadorId", pair[1].cazadorId);
            amigo.addProperty("nick", pair[1].nick);
            amigo.add("nombre", pair[1].datos.get("nombre"));
            amigo.add("primerApellido", pair[1].datos.get("primerApellido"));
            amigo.addProperty("nombreCompleto", nombre(pair[1]));
            amigo.addProperty("isMujer", mujer(pair[1]));
            pair[0].store(AMIGOS).put(id, amigo);
        }
        return status(0);
    }

    /**
     * reject-invitacion (receiver's cazadorId, solicitudId, only reject or block): both copies rejected (rechazada), or
     * blocked (bloqueadaReceptor on both, as one request read by both would hold).
     */
    private JsonElement rechazarInvitacion(Caller c, P p) {
        JsonObject got = c.account.view(SOLICITUDES).get(p.num("claveId2"));
        if (got == null || got.get("isCazadorEmisor").getAsBoolean() || got.get("aceptada") != null) return status(1);
        boolean solo = p.bool("claveId3");
        got.addProperty(solo ? "rechazada" : "bloqueadaReceptor", true);
        Account from = cazador(longOf(got.get("emisorId")));
        JsonObject sent = from == null ? null : from.view(SOLICITUDES).get(p.num("claveId2"));
        if (sent != null) sent.addProperty(solo ? "rechazada" : "bloqueadaReceptor", true);
        return status(0);
    }

    /** unblock-invitacion-cazador (receiver's cazadorId, solicitudId): the block cleared on both copies, so the request is pending again. */
    private JsonElement desbloquearInvitacion(Caller c, P p) {
        JsonObject mine = c.account.view(SOLICITUDES).get(p.num("claveId2"));
        if (mine == null || mine.get("isCazadorEmisor").getAsBoolean()) return status(1);
        for (String side : new String[]{"emisorId", "receptorId"}) {
            Account a = cazador(longOf(mine.get(side)));
            JsonObject s = a == null ? null : a.view(SOLICITUDES).get(p.num("claveId2"));
            if (s == null) continue;
            s.addProperty("bloqueadaReceptor", false);
        }
        return status(0);
    }

    private static final String COMPARTIR = "compartircazadoresmobile/compartir-cazador";

    /**
     * A sharing of a coto s (ids, coto) with the flags sent from claveId<first> on, kept in its owner's and the other
     * hunter's store as CompartirCazadores reads it: each copy with the other side's nick and name, and esOwner.
     */
    private JsonObject compartir(Account owner, Account to, JsonObject s, P p, int first) {
        String[] flags = {"marcadoresOld", "marcadoresNew", "posicion", "manchas"};
        for (int i = 0; i < flags.length; i++) s.addProperty(flags[i], p.bool("claveId" + (first + i)));
        long id = longOf(s.get("compartirCazadoresId"));
        for (Account[] pair : new Account[][]{{owner, to}, {to, owner}}) {
            JsonObject copy = s.deepCopy();
            copy.addProperty("esOwner", pair[0] == owner);
            copy.addProperty("nick", pair[1].nick);
            copy.addProperty("nombre", nombre(pair[1]));
            pair[0].store(COMPARTIR).put(id, copy);
        }
        JsonObject r = status(0);
        r.addProperty("compartirCazadoresId", id);
        r.add("compartirCazadores", owner.view(COMPARTIR).get(id).deepCopy());
        return r;
    }

    /** A new share code: six capitals and digits that no account's share holds. */
    private String codigoShare() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        boolean taken;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            code = b.toString();
            taken = false;
            for (Account a : accounts.values())
                for (JsonObject s : a.view("compartircazadoresmobile/compartir-cazador-grupo-codigo").values()) taken |= code.equals(string(s, "codigoShare"));
        } while (taken);
        return code;
    }

    private Account cazador(long cazadorId) {
        for (Account b : accounts.values()) if (b.cazadorId == cazadorId) return b;
        return null;
    }

    /**
     * get-participantes-grupo (cazadorId, grupoId): each hunter who holds the group (its admins, those who joined), to one of
     * them, with whether they are on the Gestor de caza plan (Verde), which an admin needs.
     */
    private JsonElement participantesGrupo(Caller c, P p) {
        JsonArray out = new JsonArray();
        if (!c.account.view(GRUPOS).containsKey(p.num("claveId2"))) return out;
        for (Account b : accounts.values()) {
            JsonObject g = b.view(GRUPOS).get(p.num("claveId2"));
            if (g == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("grupoId", p.num("claveId2"));
            m.addProperty("participanteCazadorId", b.cazadorId);
            m.addProperty("participanteUserId", b.userId);
            m.addProperty("admin", g.has("isAdmin") && g.get("isAdmin").getAsBoolean());
            m.addProperty("isGestorCaza", b.planId == VERDE);
            m.addProperty("nick", b.nick);
            m.addProperty("nombreCompleto", nombre(b));
            m.addProperty("isMujer", mujer(b));
            m.addProperty("portraitId", b.portraitId);
            out.add(m);
        }
        return out;
    }

    /** set-admin-grupo (cazadorId, grupoId, the participant's cazadorId, admin or not): by an admin, the flag on the participant's copy. */
    private JsonElement adminGrupo(Caller c, P p) {
        JsonObject mine = c.account.view(GRUPOS).get(p.num("claveId2"));
        Account b = cazador(p.num("claveId3"));
        JsonObject g = b == null ? null : b.view(GRUPOS).get(p.num("claveId2"));
        if (mine == null || !string(mine, "isAdmin").equals("true") || g == null) return status(1);
        g.addProperty("isAdmin", p.bool("claveId4"));
        return status(0);
    }

    /**
     * get-amigos-cazador: the friends stored, each with whether they now share their last position (lastPositionActivo)
     * and take messages (mensajeDesdeAmigo: their profile is public, as chats ask).
     */
    private JsonElement amigos(Caller c, P p) {
        JsonArray out = copies(c.account.view(AMIGOS).values());
        for (JsonElement e : out) {
            Account b = cazador(longOf(e.getAsJsonObject().get("amigoCazadorId")));
            e.getAsJsonObject().addProperty("lastPositionActivo", b != null && b.sharePosition);
            e.getAsJsonObject().addProperty("mensajeDesdeAmigo", b != null && b.publicProfile);
        }
        return out;
    }

    /**
     * get-ultima-posicion-cazador-by-nick (userId, cazadorId, code, the hunter's nick) and -by-amigo (userId, cazadorId,
     * the friend's cazadorId, code or none): the last position the hunter sent (fin-evento-en-curso's latitude, longitude
     * and time, or send-last-position-cazador's), when they share it and the code is theirs; a friend may send none.
     */
    private JsonElement ultimaPosicion(Account b, String codigo, boolean amigo) {
        if (b == null || !b.sharePosition || !(amigo && codigo.isEmpty() || codigo.equals(b.positionCode))) return status(1);
        JsonObject pos = null;
        long last = -1;
        for (String[] log : new String[][]{{"eventoencursomobile/fin-evento-en-curso", "claveId5", "claveId6", "claveId7"},
                {"perfilcazadormobile/send-last-position-cazador", "claveId4", "claveId5", "claveId6"}})
            for (JsonObject sent : b.view(log[0]).values()) {
                long t = longOf(sent.get(log[3]));
                if (string(sent, log[1]).isEmpty() || t < last) continue;
                last = t;
                pos = new JsonObject();
                pos.addProperty("amigoCazadorId", b.cazadorId);
                pos.add("coordenadasLatitud", sent.get(log[1]));
                pos.add("coordenadasLongitud", sent.get(log[2]));
                pos.addProperty("ultimaPosicionTime", date(t));
                pos.addProperty("finishedEvento", log[0].startsWith("eventoencurso"));
            }
        return pos == null ? status(1) : object("lastPositionCazador", pos);
    }

    private JsonElement nicks(Caller c, P p) {
        String text = p.text() == null ? "" : p.text().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (Account b : accounts.values()) {
            if (b == c.account || b.nick == null || !b.nick.toLowerCase(Locale.ROOT).contains(text)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("id", b.cazadorId);
            s.addProperty("nombre", b.nick);
            s.addProperty("masInfo", nombre(b));
            out.add(s);
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------ files

    private static long used(Account a, String store) {
        long n = 0;
        for (JsonObject o : a.view(store).values()) n += longOf(o.get("size"));
        return n;
    }

    /**
     * filemobile/add-file (cazadorId, documentacionId or a weapon's id, owner kind[, the document's kind ("guia del Arma")], the
     * file as the app's FileMobileTemp JSON (or plain base64), token): 500 is the app's "stored", 602 its "document quota reached".
     */
    private JsonElement addFile(Caller c, P p) {
        Account a = c.account;
        String b64 = p.str(p.has("claveId6") ? "claveId5" : "claveId4");
        JsonObject sent = b64.trim().startsWith("{") ? JsonParser.parseString(b64).getAsJsonObject() : new JsonObject();
        if (sent.has("bytes")) b64 = string(sent, "bytes");
        byte[] bytes = decode(b64);
        JsonObject r = new JsonObject();
        if (used(a, DOCS) + bytes.length > (Long) plan(a.planId)[3]) {
            r.addProperty("response", 602);
            return r;
        }
        long id = next();
        JsonObject f = sent;
        f.addProperty("fileMobileId", id);
        f.addProperty("multimediaId", id);
        f.addProperty("documentoId", id);
        f.addProperty("documentacionId", p.num("claveId2"));
        if (!f.has("title")) f.addProperty("title", p.str("claveId3"));
        f.addProperty("size", bytes.length);
        f.addProperty("bytes", b64);
        a.store(DOCS).put(id, f);
        // A hunter's or an animal's document gets the file as its scan (face A); a weapon's ("Arma") is its guide and its documents' scan.
        JsonObject doc = a.view("documentacionmobile/documentacion").get(p.num("claveId2"));
        if (doc != null && p.str("claveId3").startsWith("Documentacion")) doc.addProperty("multimediaCaraAId", id);
        if (p.str("claveId3").equals("Arma")) {
            if (a.view("armamobile/arma").containsKey(p.num("claveId2"))) a.view("armamobile/arma").get(p.num("claveId2")).addProperty("guiaArma", id);
            for (JsonObject d : a.view("documentacionmobile/documentacion").values())
                if (longOf(d.get("armaId")) == p.num("claveId2")) d.addProperty("multimediaCaraAId", id);
        }
        r.addProperty("response", 500);
        r.addProperty("multimediaId", id);
        r.addProperty("fileMobileTempId", 0);
        return r;
    }

    private JsonElement updateUserImage(Caller c, P p) {
        Account a = c.account;
        JsonElement sent = p.json();
        JsonObject f = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        if (!f.has("bytes")) f.addProperty("bytes", p.str("claveId2"));
        long id = next();
        f.addProperty("fileMobileId", id);
        f.addProperty("portraitId", id);
        f.addProperty("size", decode(f.get("bytes").getAsString()).length);
        a.store(PORTRAITS).put(id, f);
        a.portraitId = id;
        JsonObject r = new JsonObject();
        r.addProperty("response", 500);
        r.addProperty("multimediaId", id);
        return r;
    }

    /**
     * The multimedia-* uploads send the photos of an event, a marker or a trophy as the app's FileMobileTemp list: each
     * one kept in the album with its owner's ids and bytes, against the album quota, and answered by its temp id.
     */
    private JsonElement multimedia(Caller c, P p) {
        Account a = c.account;
        JsonArray out = new JsonArray();
        for (JsonElement sent : p.json().getAsJsonArray()) {
            JsonObject f = sent.getAsJsonObject().deepCopy(), r = new JsonObject();
            r.addProperty("fileMobileTempId", longOf(f.get("fileMobileTempId")));
            out.add(r);
            if (used(a, ALBUM) + longOf(f.get("size")) > (Long) plan(a.planId)[2]) {
                r.addProperty("response", 601);
                continue;
            }
            long id = next();
            f.addProperty("multimediaId", id);
            f.addProperty("fileMobileId", id);
            a.store(ALBUM).put(id, f);
            r.addProperty("response", 500);
            r.addProperty("multimediaId", id);
        }
        return out;
    }

    private JsonElement file(Account a, List<Long> ids, String... stores) {
        for (Long id : ids) {
            JsonObject f = find(a, id, stores);
            if (f == null) continue;
            JsonObject o = f.deepCopy();
            o.addProperty("downloadURL", url() + "/documents/" + id);
            return o;
        }
        throw new Fault("com.liferay.portlet.documentlibrary.NoSuchFileEntryException", "No file entry exists with the primary key " + ids);
    }

    private static JsonObject find(Account a, long id, String... stores) {
        for (String s : stores) if (a.view(s).containsKey(id)) return a.view(s).get(id);
        return null;
    }

    private static byte[] decode(String b64) {
        try {
            return b64 == null ? new byte[0] : Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return b64.getBytes(StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------------------------------ outlines, calendar, weather

    /**
     * add-limite (ownerId, cazadorId, JSON of the points) / add-linde (cazadorId, cotoId, JSON of the points), as the
     * workers send them: one outline per hunting ground or area.
     */
    private JsonElement putOutline(Account a, String store, String idField, String field, long owner, P p) {
        long id = owner == 0 ? next() : owner;
        JsonObject o = new JsonObject();
        o.addProperty(idField, id);
        JsonElement sent = p.json();
        o.addProperty(field, sent != null ? sent.toString() : p.text());
        o.add("marcadores", new JsonArray());
        a.store(store).put(id, o);
        return status(0);
    }

    private JsonElement outline(Account a, String store, String idField, P p) {
        for (long n : p.nums()) if (a.view(store).containsKey(n)) return a.view(store).get(n).deepCopy();
        JsonObject o = new JsonObject();
        o.addProperty(idField, p.nums().isEmpty() ? 0 : p.nums().get(0));
        o.add("marcadores", new JsonArray());
        return o;
    }

    /** A coto as the lists answer it: with the number of stored past hunts and sightings on it, of permits, trophies and the hunter's markers for it, and its boundary. */
    private static void countEvents(Account a, JsonObject coto) {
        int cacerias = 0, observaciones = 0;
        for (JsonObject e : a.view(PAST_EVENTS).values()) {
            JsonElement c = e.get("coto");
            long id = c != null && c.isJsonObject() ? longOf(c.getAsJsonObject().get("cotoId")) : longOf(e.get("cotoId"));
            long tipo = longOf(e.get("tipoEventoId"));
            if (id != longOf(coto.get("cotoId")) || tipo == 3) continue;
            if (tipo == 1) cacerias++;
            else observaciones++;
        }
        coto.addProperty("numCacerias", cacerias);
        coto.addProperty("numObservaciones", observaciones);
        JsonObject linde = a.view("cotomobile/linde").get(longOf(coto.get("cotoId")));
        if (linde != null) {
            coto.addProperty("hasLinde", true);
            coto.addProperty("linde", string(linde, "linde"));
        }
        coto.addProperty("numPermisos", a.view("permisomobile/permiso").values().stream().filter(p -> longOf(p.get("cotoId")) == longOf(coto.get("cotoId"))).count());
        coto.addProperty("numTrofeos", a.view("trofeomobile/trofeo").values().stream().filter(t -> longOf(t.get("cotoId")) == longOf(coto.get("cotoId"))).count());
        coto.addProperty("numMarcadores", a.view("marcadormobile/marcador").values().stream().filter(m -> longOf(m.get("cotoId")) == longOf(coto.get("cotoId"))).count());
    }

    /**
     * get-donde-he-cazado (userId, cazadorId, paisId): the cotos of the stored past hunts (the stored coto, counted as the
     * lists answer it, with the app's Coto names for its region and position), and the countries and regions they are in. Continents are counted
     * from a coto's "continente" when it has one: the stand-in has no gazetteer.
     */
    private JsonElement dondeHeCazado(Caller c, P p) {
        Map<Long, JsonObject> cotos = new LinkedHashMap<>();
        for (JsonObject e : c.account.view(PAST_EVENTS).values()) {
            JsonElement coto = e.get("coto");
            long id = coto != null && coto.isJsonObject() ? longOf(coto.getAsJsonObject().get("cotoId")) : longOf(e.get("cotoId"));
            if (id == 0 || longOf(e.get("tipoEventoId")) != 1 || cotos.containsKey(id)) continue;
            JsonObject known = c.account.view("cotomobile/coto").get(id);
            JsonObject o = known != null ? known.deepCopy() : coto != null && coto.isJsonObject() ? coto.getAsJsonObject().deepCopy() : new JsonObject();
            o.addProperty("cotoId", id);
            countEvents(c.account, o);
            for (String[] f : new String[][]{{"comunidad", "comunidadAutonoma"}, {"cotoLatitud", "latitud"}, {"cotoLongitud", "longitud"}})
                if (!o.has(f[0]) && o.has(f[1])) o.add(f[0], o.get(f[1]));
            cotos.put(id, o);
        }
        Set<String> paises = new HashSet<>(), comunidades = new HashSet<>(), continentes = new HashSet<>();
        for (JsonObject o : cotos.values()) {
            if (longOf(o.get("paisId")) != 0) paises.add(String.valueOf(longOf(o.get("paisId"))));
            if (!string(o, "comunidad").isEmpty()) comunidades.add(string(o, "comunidad"));
            if (!string(o, "continente").isEmpty()) continentes.add(string(o, "continente"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("numeroContinentes", continentes.size());
        d.addProperty("numeroPaises", paises.size());
        d.addProperty("numeroComunidadesAutonomas", comunidades.size());
        d.addProperty("numeroCotos", cotos.size());
        d.add("cotos", copies(cotos.values()));
        JsonObject r = status(0);
        r.add("dondeHeCazado", d);
        return r;
    }

    /**
     * get-estadisticas (userId, cazadorId, ..., from, to (days: counted whole), hunting mode: 0 for no bound or every mode): the hunter's
     * statistics, counted from the stored past hunts (entered or recorded) whose start is in that period, of that mode: hunts, those with nothing retrieved, pieces
     * shot at, hit (retrieved or lost) and retrieved (personal results), retrieved by all (global results), shots
     * (ammunition used) and hits, and the hunters in the hand (their sum, and the hunts that recorded any); answered with
     * the period and the mode (its name from the server's list of modes).
     */
    private JsonElement estadisticas(Caller c, P p) {
        long cacerias = 0, blanco = 0, tiradas = 0, cazadas = 0, cobradas = 0, globales = 0, tiros = 0, aciertos = 0, mano = 0, caceriasMano = 0;
        long desde = p.num("claveId5"), hasta = p.num("claveId6"), modalidad = p.num("claveId7");
        for (JsonObject e : c.account.view(PAST_EVENTS).values()) {
            long when = time(e.has("fechaDesde") ? e.get("fechaDesde") : e.get("fecha"));
            if (longOf(e.get("tipoEventoId")) != 1 || modalidad != 0 && longOf(detallePasado(c.account, e).get("tipoCaceriaId")) != modalidad
                    || desde != 0 && when < desde / 86400000L * 86400000L || hasta != 0 && when >= hasta / 86400000L * 86400000L + 86400000L) continue;
            cacerias++;
            mano += longOf(e.get("cazadoresEnMano"));
            if (longOf(e.get("cazadoresEnMano")) > 0) caceriasMano++;
            long antes = cobradas;
            for (JsonObject r : objects(e.get("resultadosPersonales"))) {
                tiradas += longOf(r.get("numeroTirados"));
                cazadas += longOf(r.get("numeroCobrados")) + longOf(r.get("numeroPerdidos"));
                cobradas += longOf(r.get("numeroCobrados"));
            }
            if (cobradas == antes) blanco++;
            for (JsonObject r : objects(e.get("resultadosGlobales"))) globales += longOf(r.get("numeroCobrados"));
            for (JsonObject m : objects(e.get("municionesCaceria"))) tiros += longOf(m.get("numeroTiros"));
            aciertos += longOf(e.get("numeroAciertos"));
        }
        JsonObject command = new JsonObject();
        command.addProperty("numeroCacerias", cacerias);
        command.addProperty("caceriasBlanco", blanco);
        command.addProperty("piezasTiradas", tiradas);
        command.addProperty("piezasCazadas", cazadas);
        command.addProperty("piezasCobradas", cobradas);
        command.addProperty("piezasGlobales", globales);
        command.addProperty("numeroTiros", tiros);
        command.addProperty("numeroAciertos", aciertos);
        command.addProperty("numeroCazadoresMano", mano);
        command.addProperty("numeroCaceriasCazadoresMano", caceriasMano);
        JsonObject estadisticas = object("estadisticasCommand", command);
        if (desde != 0) estadisticas.addProperty("fechaDesde", date(desde));
        if (hasta != 0) estadisticas.addProperty("fechaHasta", date(hasta));
        estadisticas.addProperty("modalidadId", modalidad);
        if (kindName(1, modalidad) != null) estadisticas.addProperty("modalidad", kindName(1, modalidad));
        JsonObject r = status(0);
        r.add("estadisticas", estadisticas);
        return r;
    }

    /**
     * get-especies-cazadas-por-cazar (userId, cazadorId, paisId, ...): the species of the stored past hunts' personal results,
     * per species and sex, as big or small game by the subspecies a test put with putSubespecie (their cazaMayor); the
     * species retrieved, the pieces and heads, the most retrieved; and those of the country paisId not yet retrieved, the
     * ones with no result listed with nothing counted.
     */
    private JsonElement especiesCazadasPorCazar(Caller c, P p) {
        Map<String, JsonObject> filas = new LinkedHashMap<>();
        for (JsonObject e : c.account.view(PAST_EVENTS).values()) {
            if (longOf(e.get("tipoEventoId")) != 1) continue;
            for (JsonObject r : objects(e.get("resultadosPersonales"))) {
                long sp = longOf(r.get("subespecieCinegeticaId"));
                boolean macho = string(r, "macho").equals("true");
                JsonObject fila = filas.computeIfAbsent(sp + "/" + macho, k -> new JsonObject());
                fila.addProperty("subespecieCinegeticaId", sp);
                fila.addProperty("macho", macho);
                fila.addProperty("paisCazador", true);
                for (String[] f : new String[][]{{"numeroVistos", "totalVistos"}, {"numeroTirados", "totalTirados"}, {"numeroCobrados", "totalCobrados"}})
                    fila.addProperty(f[1], longOf(fila.get(f[1])) + longOf(r.get(f[0])));
                fila.addProperty("totalCazados", longOf(fila.get("totalCazados")) + longOf(r.get("numeroCobrados")) + longOf(r.get("numeroPerdidos")));
            }
        }
        for (JsonObject known : species) {
            long sp = longOf(known.has("subespecieId") ? known.get("subespecieId") : known.get("id"));
            if (longOf(known.get("paisId")) == p.num("claveId3") && !filas.containsKey(sp + "/true") && !filas.containsKey(sp + "/false")) {
                JsonObject fila = new JsonObject();
                fila.addProperty("subespecieCinegeticaId", sp);
                fila.addProperty("macho", false);
                fila.addProperty("paisCazador", true);
                filas.put(sp + "/false", fila);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray mayor = new JsonArray(), menor = new JsonArray();
        Map<Long, Long> cobradas = new LinkedHashMap<>();
        Map<Long, Boolean> esMayor = new HashMap<>();
        for (JsonObject fila : filas.values()) {
            long sp = longOf(fila.get("subespecieCinegeticaId")), n = longOf(fila.get("totalCobrados"));
            boolean big = false;
            for (JsonObject known : species)
                if (longOf(known.has("subespecieId") ? known.get("subespecieId") : known.get("id")) == sp) {
                    fila.add("subespecieCinegeticaNombre", known.get("nombre"));
                    big = string(known, "cazaMayor").equals("true");
                }
            fila.addProperty("cazaMayor", big);
            (big ? mayor : menor).add(fila);
            esMayor.put(sp, big);
            if (n > 0) cobradas.merge(sp, n, Long::sum);
            String piezas = !big ? "piezasMenorCazadas" : string(fila, "macho").equals("true") ? "resesMacho" : "resesHembra";
            out.addProperty(piezas, longOf(out.get(piezas)) + n);
        }
        for (String kind : new String[]{"Mayor", "Menor"}) {
            boolean big = kind.equals("Mayor");
            long especies = 0, mas = 0;
            for (Map.Entry<Long, Long> e : cobradas.entrySet()) if (esMayor.get(e.getKey()) == big) {
                especies++;
                if (e.getValue() > mas) {
                    mas = e.getValue();
                    for (JsonObject fila : filas.values()) if (longOf(fila.get("subespecieCinegeticaId")) == e.getKey())
                        out.add("especie" + kind + "MasCazada", fila.get("subespecieCinegeticaNombre"));
                }
            }
            long porCazar = 0;
            for (JsonObject known : species)
                if (longOf(known.get("paisId")) == p.num("claveId3") && string(known, "cazaMayor").equals("true") == big
                        && !cobradas.containsKey(longOf(known.has("subespecieId") ? known.get("subespecieId") : known.get("id")))) porCazar++;
            out.addProperty("numeroEspecies" + kind + "Cazadas", especies);
            out.addProperty("numeroEspecies" + kind + "PorCazar", porCazar);
            out.addProperty(big ? "resesEspecieMayorMasCazada" : "piezasEspecieMenorMasCazada", mas);
        }
        out.add("resultadosCazaMayor", mayor);
        out.add("resultadosCazaMenor", menor);
        JsonObject r = status(0);
        r.add("especiesCazadasPorCazar", out);
        return r;
    }

    /** The objects of a JSON list (none when it is no list). */
    private static List<JsonObject> objects(JsonElement list) {
        List<JsonObject> out = new ArrayList<>();
        if (list instanceof JsonArray) for (JsonElement e : list.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** add-coto: stored as sent; a coto the hunter creates (sent without a cotoId) is added by them, a favourite and open to a boundary. */
    private JsonElement addCoto(Caller c, P p) {
        JsonElement sent = p.json();
        boolean created = sent == null || !sent.isJsonObject() || longOf(sent.getAsJsonObject().get("cotoId")) == 0;
        JsonObject r = upsert(c.account, "cotomobile", "coto", p, false).getAsJsonObject();
        if (created)
            for (String f : new String[]{"addedByUser", "favorito", "addLinde"}) {
                c.account.store("cotomobile/coto").get(longOf(r.get("cotoId"))).addProperty(f, true);
                r.getAsJsonObject("coto").addProperty(f, true);
            }
        return r;
    }

    /** add-mancha: stored as sent, open to the area (addArea) that its hunter draws and add-limite stores. */
    private JsonElement addMancha(Caller c, P p) {
        JsonObject r = upsert(c.account, "cotomobile", "mancha", p, false).getAsJsonObject();
        c.account.store("cotomobile/mancha").get(longOf(r.get("manchaId"))).addProperty("addArea", true);
        r.getAsJsonObject("mancha").addProperty("addArea", true);
        return r;
    }

    /**
     * get-marcadores-antiguos: the markers of the stored past hunts and sightings, as lists keyed by the event's coto id
     * (an empty object when there are none).
     */
    private JsonElement marcadoresAntiguos(Caller c, P p) {
        JsonObject r = new JsonObject();
        for (JsonObject e : c.account.view("eventopasadomobile/evento").values()) {
            JsonElement coto = e.get("coto");
            long cotoId = coto != null && coto.isJsonObject() ? longOf(coto.getAsJsonObject().get("cotoId")) : longOf(e.get("cotoId"));
            if (cotoId == 0 || !(e.get("marcadores") instanceof JsonArray)) continue;
            if (!r.has(String.valueOf(cotoId))) r.add(String.valueOf(cotoId), new JsonArray());
            for (JsonElement m : e.getAsJsonArray("marcadores")) if (m.isJsonObject()) r.getAsJsonArray(String.valueOf(cotoId)).add(m);
        }
        return r;
    }

    /**
     * add-marcadores-sin-foto (cazadorId, cotoId, JSON list of markers, FCM token), as the boundary and marker workers
     * send them: each marker kept as the hunter's marker of that coto, with a marcadorId (the store update-marcador edits),
     * read and written on the coto, dated when it was put.
     */
    private JsonElement addMarcadoresCoto(Caller c, P p) {
        JsonElement sent = p.json();
        if (sent instanceof JsonArray) for (JsonElement m : sent.getAsJsonArray()) {
            if (!m.isJsonObject()) continue;
            JsonObject o = m.getAsJsonObject().deepCopy();
            long id = next();
            o.addProperty("marcadorId", id);
            o.addProperty("cotoId", p.num("claveId2"));
            o.addProperty("cazadorId", c.account.cazadorId);
            o.addProperty("readCoto", true);
            o.addProperty("writeCoto", true);
            o.add("fecha", o.get("fechaUltimaActualizacion"));
            c.account.store("marcadormobile/marcador").put(id, o);
        }
        return status(0);
    }

    /** get-marcadores (cazadorId, cotoId): the hunter's stored markers of that coto. */
    private JsonElement marcadoresCoto(Caller c, P p) {
        JsonArray r = new JsonArray();
        for (JsonObject m : c.account.view("marcadormobile/marcador").values())
            if (longOf(m.get("cotoId")) == p.num("claveId2")) r.add(m.deepCopy());
        return r;
    }

    /**
     * get-mapa-calor (cazadorId, cotoId, hunts?, sightings?, from and to in ms (days: counted whole), 0 for open): the markers of the stored
     * past hunts and sightings on that coto within the dates, as the JSON list of [latitude, longitude] the map draws;
     * no mapaCalor when there are none.
     */
    private JsonElement mapaCalor(Caller c, P p) {
        long cotoId = p.num("claveId2"), from = p.num("claveId5"), to = p.num("claveId6");
        JsonArray points = new JsonArray();
        for (JsonObject e : c.account.view(PAST_EVENTS).values()) {
            long tipo = longOf(e.get("tipoEventoId")), when = time(e.has("fechaDesde") ? e.get("fechaDesde") : e.get("fecha"));
            JsonElement coto = e.get("coto");
            long eventCoto = coto != null && coto.isJsonObject() ? longOf(coto.getAsJsonObject().get("cotoId")) : longOf(e.get("cotoId"));
            if (eventCoto != cotoId || tipo == 3 || !p.bool(tipo == 1 ? "claveId3" : "claveId4")) continue;
            if (from != 0 && when < from / 86400000L * 86400000L || to != 0 && when >= to / 86400000L * 86400000L + 86400000L || !(e.get("marcadores") instanceof JsonArray)) continue;
            for (JsonElement m : e.getAsJsonArray("marcadores")) {
                if (!m.isJsonObject()) continue;
                try {
                    JsonArray point = new JsonArray();
                    point.add(Double.parseDouble(string(m.getAsJsonObject(), "coordenadasLatitud")));
                    point.add(Double.parseDouble(string(m.getAsJsonObject(), "coordenadasLongitud")));
                    points.add(point);
                } catch (NumberFormatException ex) {
                    // a marker without a position is not on the map
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("cotoId", cotoId);
        if (points.size() > 0) r.addProperty("mapaCalor", points.toString());
        r.addProperty("includeCacerias", p.bool("claveId3"));
        r.addProperty("includeObservaciones", p.bool("claveId4"));
        return r;
    }

    /**
     * iCalendar of the stored events; assumed tipoEventoId: 1 hunts, 3 other events, anything else sightings. Each is
     * titled with its kind's name, the name its card shows.
     */
    private byte[] calendar(Account a, long calendarId) {
        String name = calendarId == a.calendarCacerias ? "Cacerias" : calendarId == a.calendarOtros ? "Otros eventos"
                : calendarId == a.calendarObservaciones ? "Observaciones" : null;
        if (name == null) return null;
        StringBuilder b = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend stand-in//EN\r\nX-WR-CALNAME:")
                .append(name).append("\r\n");
        for (String store : EVENT_STORES)
            for (JsonObject e : a.view(store).values()) {
                long tipo = longOf(e.get("tipoEventoId"));
                long cal = tipo == 1 ? a.calendarCacerias : tipo == 3 ? a.calendarOtros : a.calendarObservaciones;
                long start = time(e.has("fechaDesde") ? e.get("fechaDesde") : e.get("fecha"));
                if (cal != calendarId || start == 0) continue;
                long end = Math.max(start, time(e.get("fechaHasta")));
                String kind = kindName(tipo, longOf(e.has("tipoCaceriaId") ? e.get("tipoCaceriaId") : e.get("subtipoEventoId")));
                b.append("BEGIN:VEVENT\r\nUID:").append(longOf(e.get("eventoId"))).append("@backend-standin\r\n")
                        .append("DTSTAMP:").append(ical(System.currentTimeMillis())).append("\r\n")
                        .append("DTSTART:").append(ical(start)).append("\r\nDTEND:").append(ical(end)).append("\r\n")
                        .append("SUMMARY:").append(kind == null ? "" : kind)
                        .append("\r\nEND:VEVENT\r\n");
            }
        return b.append("END:VCALENDAR\r\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * No forecast: one entry per day from today up to the event's day (a forecast: the event's time sent as claveId6,
     * at most a week on) or tomorrow, and per hour of those days, at the position sent (claveId3, claveId4), for the
     * place named claveId5, with the units that the screens print in the hunter's measuring system (2 Anglo-Saxon, any
     * other European, as UNIDADES reads it).
     */
    private JsonElement weather(Account a, P p, boolean forecast) {
        double lat = p.dbl("claveId3"), lon = p.dbl("claveId4");
        long day0 = System.currentTimeMillis() / 86400000L * 86400000L;
        int days = forecast ? (int) Math.max(1, Math.min(8, (p.num("claveId6") - day0) / 86400000L + 1)) : 2;
        JsonObject w = new JsonObject();
        w.addProperty("lugar", p.str("claveId5"));
        w.addProperty("visible", true);
        w.addProperty("timezone", "UTC");
        w.addProperty("offset", 0);
        w.addProperty("time", day0);
        w.addProperty("latitud", lat);
        w.addProperty("longitud", lon);
        boolean anglo = longOf(a.datos.get("sistemaMedicionId")) == 2;
        w.addProperty("unidadTemperatura", anglo ? "ºF" : "ºC");
        w.addProperty("unidadPrecipitacion", anglo ? "in" : "mm");
        w.addProperty("unidadViento", anglo ? "mph" : "km/h");
        JsonObject now = new JsonObject();
        now.addProperty("dayTime", day0);
        now.addProperty("hourTime", day0);
        w.add("currently", now);
        JsonArray daily = new JsonArray(), hourly = new JsonArray();
        SimpleDateFormat dayString = utc("yyyy-MM-dd");
        for (int i = 0; i < days; i++) {
            long t = day0 + i * 86400000L;
            JsonObject d = new JsonObject();
            d.addProperty("day", i); // 0 today, 1 tomorrow ... (WeatherCotoActivity)
            d.addProperty("dayTime", t);
            d.addProperty("dayString", dayString.format(new Date(t)));
            JsonObject clima = new JsonObject();
            clima.addProperty("dayTime", t);
            d.add("climatologia", clima);
            JsonObject sunMoon = d.deepCopy();
            sunMoon.remove("climatologia");
            sunMoon.add("solunar", new JsonObject());
            d.add("solunarSunMoon", sunMoon);
            daily.add(d);
        }
        for (int h = 0; h < 24 * days; h++) {
            JsonObject hour = new JsonObject();
            hour.addProperty("dayTime", day0 + h / 24 * 86400000L);
            hour.addProperty("hour", h % 24);
            hour.addProperty("hourTime", day0 + h * 3600000L);
            hourly.add(hour);
        }
        w.add("daily", daily);
        w.add("hourly", hourly);
        return w;
    }

    // ------------------------------------------------------------------------------------------ small helpers

    /** The parameters of one command, in the order the service put them. */
    private static final class P {
        final JsonObject o;

        P(JsonObject o) {
            this.o = o;
        }

        boolean has(String key) {
            return o.has(key);
        }

        String str(String key) {
            JsonElement e = o.get(key);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
        }

        long num(String key) {
            return longOf(o.get(key));
        }

        boolean bool(String key) {
            JsonElement e = o.get(key);
            return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
        }

        private List<Map.Entry<String, JsonElement>> values() {
            List<Map.Entry<String, JsonElement>> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (!e.getKey().contains("serviceContext") && e.getValue().isJsonPrimitive()) out.add(e);
            return out;
        }

        /** Whole numbers sent, as numbers or digit strings. */
        List<Long> nums() {
            List<Long> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : values()) {
                long n = longOf(e.getValue());
                if (n != 0) out.add(n);
            }
            return out;
        }

        double dbl(String key) {
            JsonElement e = o.get(key);
            return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : 0;
        }

        /** Strings sent other than the language and JSON. */
        List<String> strs() {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : values())
                if (e.getValue().getAsJsonPrimitive().isString() && !e.getKey().equals("language") && longOf(e.getValue()) == 0) {
                    String s = e.getValue().getAsString().trim();
                    if (!s.startsWith("{") && !s.startsWith("[")) out.add(s);
                }
            return out;
        }

        String text() {
            List<String> s = strs();
            return s.isEmpty() ? null : s.get(0);
        }

        /** The first JSON object or array sent as a string (how the services send entities). */
        JsonElement json() {
            for (Map.Entry<String, JsonElement> e : values()) {
                if (!e.getValue().getAsJsonPrimitive().isString()) continue;
                String s = e.getValue().getAsString().trim();
                if (!s.startsWith("{") && !s.startsWith("[")) continue;
                try {
                    return JsonParser.parseString(s);
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            }
            return null;
        }

        /** The plain parameters, without the service context. */
        JsonObject plain() {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (!e.getKey().contains("serviceContext")) out.add(e.getKey(), e.getValue().deepCopy());
            return out;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static long longOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        try {
            if (p.isNumber()) {
                double d = p.getAsDouble();
                return d == Math.rint(d) ? p.getAsLong() : 0;
            }
            String s = p.getAsString().trim();
            return s.matches("-?\\d{1,18}") ? Long.parseLong(s) : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private long next() {
        return ++nextId;
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonArray copies(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private static long parse(String s) {
        return longOf(new JsonPrimitive(s));
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Dates as the app's Gson writes and reads them. */
    private static String date(long ms) {
        return utc("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(ms));
    }

    private static String ical(long ms) {
        return utc("yyyyMMdd'T'HHmmss'Z'").format(new Date(ms));
    }

    /** A date the app sent: its Gson date string, or milliseconds. */
    private static long time(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return 0;
        long n = longOf(e);
        if (n != 0) return n;
        try {
            return utc("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(e.getAsString()).getTime();
        } catch (java.text.ParseException ex) {
            return 0;
        }
    }
}
