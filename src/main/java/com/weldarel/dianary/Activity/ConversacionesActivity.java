/*
 * Shows the user's chat conversations in a list and keeps that list in step with message events.
 * onCreate loads every cached message from MensajesDbHelper into listMensajes, groups them into
 * listConversaciones through Conversacion, and binds that list to ConversacionesAdapter in a
 * reversed RecyclerView. It then registers a local broadcast receiver for three chat actions and,
 * when the launching intent names a friend or group, opens MensajesActivity on that conversation.
 * Each accepted broadcast runs on the UI thread and goes to an updateConversacionOn... method,
 * which changes listMensajes, the message database and listConversaciones, then calls
 * updateAdapter to copy the change into the adapter's filtered list and notify the RecyclerView.
 * The floating button opens AddConversacionActivity once friends and groups are cached, and its
 * result starts a conversation the same way the intent extras do.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.ConversacionesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Conversacion;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class ConversacionesActivity extends BaseActivity {

    // Intent request codes
    public static final int ACTIVITY_ADD = 1;

    private final String TAG = "ConversacionesActivity";

    /**
     * Taken from the Controlador singleton in onCreate and read again in floatingButtonMenu; it
     * supplies the cached profile, friends and groups.
     */
    private DataManager dataManager;

    /**
     * Profile of the signed-in user. It is loaded in onCreate and reloaded in
     * getDataConversacionToStartMensajesActivity before its fields are copied into a new
     * Conversacion.
     */
    private PerfilCazador perfilCazador;

    /**
     * One entry per chat, keyed by conversacionId: the receptor id for private chats, the negated
     * group id for groups. The reversed layout draws index 0 at the bottom, so entries appended
     * with add appear at the top.
     */
    private ArrayList<Conversacion> listConversaciones;
    /**
     * Every cached message across all conversations, with new messages inserted at index 0.
     * Conversations are rebuilt from this list by Conversacion.getConversacionFromMensajes, so a
     * message must be in it before its conversation is rebuilt.
     */
    private ArrayList<Mensaje> listMensajes;

    /**
     * Each change of text is passed to adapter.filterList, and resetSearchView clears the text
     * after the lists change.
     */
    private SearchView searchView;

    private RecyclerView lvConversaciones;
    /**
     * Holds its own filtered list. updateAdapter edits that list rather than listConversaciones,
     * so the positions passed to the notify calls are positions in the filtered list.
     */
    private ConversacionesAdapter adapter;
    /**
     * Dismissed in onWindowFocusChanged whenever it is showing.
     */
    private ProgressDialog loadingDialog;

    /**
     * Singleton message store. It may be null; every database write below is then skipped, while
     * the in-memory lists are still updated.
     */
    private MensajesDbHelper mensajesDB;

    /**
     * Circular menu that floatingButtonMenu builds around the floating action button.
     */
    private FloatingActionMenu actionMenu;

    // Broadcasts actions
    public static final String NEW_MESSAGE_FIREBASE = "com.weldarel.dianary.NEW_MESSAGE_FIREBASE";
    /**
     * Action this activity sends synchronously after a Firebase message has changed a
     * conversation. The intent carries the message under mensajeMensaje and a Boolean
     * mensajeReceive, which is TRUE for received messages and FALSE for messages this user sent.
     */
    public static final String UPDATE_CHAT_CONVERSACIONES_ACTIVITY = "com.weldarel.dianary.UPDATE_CHAT_CONVERSACIONES_ACTIVITY";

    // Broadcasts managers y receivers
    private LocalBroadcastManager updateManager;

    // RECEIVERS
    private BroadcastReceiver updateReceiverMessages = new BroadcastReceiver() {
        // Registered in onCreate for NEW_MESSAGE_FIREBASE and the two MensajesActivity actions,
        // and unregistered in onDestroy. Each accepted event goes through runOnUiThread because
        // the handlers change the lists and the RecyclerView.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are read before the action is checked. The read-update branch uses only
            // the list and the other branches use only the single message, so an event missing its
            // required extra does nothing.
            final Mensaje mensaje = (Mensaje) intent.getSerializableExtra("mensajeMensaje");
            final List<Mensaje> mensajesRead = (List<Mensaje>) intent.getSerializableExtra("mensajeMensajes");
            final Conversacion conversacionRead;

            // Read-state update from MensajesActivity. It needs a non-zero conversation id that is
            // present in listConversaciones and a non-empty list of changed messages; the unread
            // count defaults to 0 when it is absent.
            if (intent.getAction().equals("com.weldarel.dianary.UPDATE_CHAT_MENSAJES_ACTIVITY")) {
                final long conversacionId = intent.getLongExtra("mensajeConversacionId", 0);
                if (conversacionId != 0) {
                    final int positionConversacion = getPositionByConversacionId(conversacionId, listConversaciones);
                    if (positionConversacion > -1) {
                        conversacionRead = listConversaciones.get(positionConversacion);
                        if (conversacionRead != null) {
                            // Mensaje modificado en MensajesActivity, se modifica la conversacion asociada
                            if (mensajesRead != null && !mensajesRead.isEmpty()) {
                                final int mensajesNoLeidos = intent.getIntExtra("mensajeNumeroNoLeidos", 0);
                                runOnUiThread(new Runnable() {
                                    public void run() { // run on ui thread!!!
                                        updateConversacionOnReadMensajeApp(conversacionRead, mensajesRead, mensajesNoLeidos);
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (mensaje != null) {
                // A Firebase message is routed by isCazadorEmisor. False means another user sent
                // it, so it is added. True means this user is the sender, so the message is
                // expected to be in listMensajes already and is replaced instead.
                if (intent.getAction().equals(NEW_MESSAGE_FIREBASE)) {
                    runOnUiThread(new Runnable() {
                        public void run() { // run on ui thread!!!
                            // Si llega el mensaje por Firebase
                            final boolean emisor = mensaje.isCazadorEmisor();
                            if (!emisor) {
                                updateConversacionOnNewMensajeReceiveFirebase(mensaje);
                            } else {
                                updateConversacionOnNewMensajeSentFirebase(mensaje);
                            }
                        }
                    });
                } else if (intent.getAction().equals("com.weldarel.dianary.NEW_MESSAGE_MENSAJES_ACTIVITY")) {
                    final boolean mensajeAdd = intent.getBooleanExtra("mensajeAdd", false);
                    final boolean mensajeDelete = intent.getBooleanExtra("mensajeDelete", false);
                    final long conversacionId = intent.getLongExtra("mensajeConversacionId", 0);
                    runOnUiThread(new Runnable() {
                        public void run() { // run on ui thread!!!
                            // Mensaje añadido, borrado o actualizado desde MensajesActivity: actualizar la conversacion y el adapter
                            if (mensajeAdd) {
                                updateConversacionOnAddMensajeSentApp(conversacionId, mensaje);
                            } else if (mensajeDelete) {
                                updateConversacionOnDeleteMensajeApp(conversacionId, mensaje);
                            } else {
                                updateConversacionOnUpdateMensajeSentApp(conversacionId, mensaje);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Dismisses the loading dialog on any focus change, but only while it is showing and the
     * activity is not finishing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish(); // Cerrar actividad
    }

    /**
     * The order of steps matters. The message cache is loaded before conversations are built, the
     * adapter needs the built list, and the receiver is registered before MensajesActivity may be
     * started from the intent extras, so broadcasts sent after that launch reach this screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversaciones);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Recuperar la db de mensajes
        mensajesDB = MensajesDbHelper.getInstance(activity);

        this.lvConversaciones = (RecyclerView) findViewById(R.id.lvConversaciones);

        // Cargamos los mensajes desde cache (local) solo en el oncreate
        List<Mensaje> mensajes = null;
        // Without a database instance the screen starts from an empty message list.
        if (mensajesDB != null) {
            // Recuperar todos los mensajes
            mensajes = mensajesDB.getMensajes(this);
        }
        listMensajes = new ArrayList<>();
        if (mensajes != null && !mensajes.isEmpty()) {
            listMensajes.addAll(mensajes);
        }

        // Crear las conversaciones y montar la lista vacia
        listConversaciones = Conversacion.getConversacionesFromMensajes(listMensajes, 0, 0);
        // A null result is replaced by an empty list, so the adapter, the title and the size
        // checks never see null.
        if (listConversaciones == null) {
            listConversaciones = new ArrayList<>();
        }
        // The title shows the conversation count, so this must run after listConversaciones is
        // set.
        setTituloSubtituloPantalla();

        adapter = new ConversacionesAdapter(this, controlador, listConversaciones);

        CustomLinearLayoutManager categoriesByLocationManager = new CustomLinearLayoutManager(this);
        // Reverse layout with stack-from-end puts index 0 at the bottom and the last index at the
        // top. The add path relies on this: it appends new conversations and scrolls to the last
        // position.
        categoriesByLocationManager.setReverseLayout(true);
        categoriesByLocationManager.setStackFromEnd(true);

        lvConversaciones.setLayoutManager(categoriesByLocationManager);
        lvConversaciones.setAdapter(adapter);

        // With addChat and removeChat both false, the empty-state view fades in only when the list
        // is empty.
        checkNoData(listConversaciones, false, false);

        floatingButtonMenu();
        // Chat: Capturar nuevo mensaje recibido y actualizar listas
        updateManager = LocalBroadcastManager.getInstance(this);
        IntentFilter iff = new IntentFilter();
        iff.addAction(NEW_MESSAGE_FIREBASE);
        iff.addAction("com.weldarel.dianary.NEW_MESSAGE_MENSAJES_ACTIVITY");
        iff.addAction("com.weldarel.dianary.UPDATE_CHAT_MENSAJES_ACTIVITY");
        // Registration uses the local manager, so only broadcasts sent through
        // LocalBroadcastManager within this app process arrive here.
        updateManager.registerReceiver(updateReceiverMessages, iff);
        // END CHAT

        // Si llegan datos en el intent se crea la conversacion si es necesario y se lanza la actividad de mensajes
        final long receptorId = getIntent().getLongExtra("mensajeReceptorId", 0);
        final long grupoId = getIntent().getLongExtra("mensajeGrupoId", 0);
        final AmigoCazador amigoCazador = (AmigoCazador) getIntent().getSerializableExtra("mensajeAmigoCazador");
        final GrupoCazador grupoCazador = (GrupoCazador) getIntent().getSerializableExtra("mensajeGrupoCazador");
        // A non-zero friend id or group id in the launching intent opens that conversation at
        // once, creating it first if no cached message produced it.
        if (receptorId != 0 || grupoId != 0) {
            getDataConversacionToStartMensajesActivity(receptorId, grupoId, amigoCazador, grupoCazador);
        }

        //region Search Bar configuration
        searchView = (SearchView) findViewById(R.id.searchViewChat);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView; filtering already
                    // happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        // Filtering runs on each keystroke, and the adapter keeps the filtered
                        // result apart from listConversaciones.
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query without submitting it.
            searchView.setQuery("", false);
        }
        //endregion Search Bar configuration

        // Cancel push Mensajes no leidos
        cancelPushNotificationMensajesNoLeidos(listMensajes);

        // Descargar Portraits
        descargarPortraits(listConversaciones, adapter);
    }

    //region Métodos
    private void floatingButtonMenu() {
        // Builds a circular menu with one sub-button, spread from 180 to 270 degrees around the
        // main floating button. The main button's own click handler below opens
        // AddConversacionActivity.
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.item_size_big);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
        int buttonPadding = getResources().getDimensionPixelSize(R.dimen.item_padding);

        // Crear objetos de acción para conversacion normal y conversacion grupo
        ImageView itemIconNuevoChat = new ImageView(this);
        itemIconNuevoChat.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        itemIconNuevoChat.setImageDrawable(getResources().getDrawable(R.drawable.amigo_n));

        SubActionButton buttonNuevoChat = itemBuilder.setContentView(itemIconNuevoChat).build();
        buttonNuevoChat.setLayoutParams(params);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .addSubActionView(buttonNuevoChat)
                .attachTo(actionButton)
                .build();

        // Listener de click que abre el activity add conversacion
        this.dataManager = controlador.getDataManager();
        // Offline, only a toast is shown. Online, AddConversacionActivity starts with request code
        // ACTIVITY_ADD only after both the friend list and the group list are cached in
        // DataManager. A list that is missing or empty is fetched first, friends before groups.
        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean online = controlador.isOnlineAndServerUp(ConversacionesActivity.this);
                if (!online) {
                    Toasty.noInternetConnection(ConversacionesActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final Intent addConversacionIntent = new Intent(ConversacionesActivity.this, AddConversacionActivity.class);

                    // Si existen las listas de amigos y grupos en memoria se lanza la actividad
                    // Si no se obtienen las listas a través de Controlador y después se lanza la actividad
                    List<AmigoCazador> listaAmigos = controlador.getDataManager().recuperarAmigosCazador(ConversacionesActivity.this);
                    if (listaAmigos == null || listaAmigos.isEmpty()) {
                        // The friend fetch runs the group check from its success callback, so the
                        // activity starts only after both fetches finish. If a fetch fails, the
                        // exception is recorded in Crashlytics and nothing is opened.
                        controlador.getListaAmigos(controlador.getDataManager().recuperarPerfilCazador(ConversacionesActivity.this).getCazadorId(), false, ConversacionesActivity.this, new AmigosCallback() {
                            @Override
                            public void onAmigosRecibidos(List<AmigoCazador> list) {
                                final List<GrupoCazador> listaGrupos = controlador.getDataManager().recuperarGruposCazador(ConversacionesActivity.this);
                                if (listaGrupos == null || listaGrupos.isEmpty()) {
                                    controlador.getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(ConversacionesActivity.this).getCazadorId(), false, ConversacionesActivity.this, new GruposCallback() {
                                        @Override
                                        public void onGruposRecibidos(List<GrupoCazador> list) {
                                            // Correcto
                                            addConversacionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivityForResult(addConversacionIntent, ACTIVITY_ADD);
                                        }

                                        @Override
                                        public void onError(Exception litError) {
                                            // A failed group fetch only records the error; the
                                            // user gets no message and stays on this screen.
                                            FirebaseCrashlytics.getInstance().recordException(litError);
                                        }
                                    });
                                } else {
                                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                                    // AddConversacionActivity in the task to the front instead of
                                    // stacking a second instance.
                                    addConversacionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivityForResult(addConversacionIntent, ACTIVITY_ADD);
                                }
                            }

                            @Override
                            public void onError(Exception litError) {
                                FirebaseCrashlytics.getInstance().recordException(litError);
                            }
                        });
                    } else {
                        List<GrupoCazador> listaGrupos = controlador.getDataManager().recuperarGruposCazador(ConversacionesActivity.this);
                        if (listaGrupos == null || listaGrupos.isEmpty()) {
                            controlador.getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(ConversacionesActivity.this).getCazadorId(), false, ConversacionesActivity.this, new GruposCallback() {
                                @Override
                                public void onGruposRecibidos(List<GrupoCazador> list) {
                                    // Correcto
                                    addConversacionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivityForResult(addConversacionIntent, ACTIVITY_ADD);
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        } else {
                            addConversacionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(addConversacionIntent, ACTIVITY_ADD);
                        }
                    }

                }
            }
        });

    }

    /**
     * Points the adapter's filtered list at the given list, or at the full listConversaciones when
     * null. It then clears the query and the focus, so the screen does not keep showing an old
     * filter after the lists change.
     */
    private void resetSearchView(List<Conversacion> listaConversaciones) {
        if (adapter != null) {
            if (listaConversaciones != null) {
                adapter.setListaFiltrada(listaConversaciones);
            } else {
                adapter.setListaFiltrada(listConversaciones);
            }
        }

        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Formats the activity_conversaciones_title string with the number of entries in
     * listConversaciones, not in the filtered list.
     */
    private void setTituloSubtituloPantalla() {
        String subtitulo = getString(R.string.activity_conversaciones_title, listConversaciones.size());
        setTitulo(subtitulo);
    }

    /**
     * Finds or creates the conversation for a friend (receptorId) or a group (grupoId) and opens
     * MensajesActivity on it. When both ids are zero it does nothing.
     */
    private void getDataConversacionToStartMensajesActivity(long receptorId, long grupoId,
                                                            AmigoCazador amigoCazador, GrupoCazador grupoCazador) {
        if (receptorId != 0 || grupoId != 0) {
            // The profile is read again here, so the sender fields below come from the current
            // cache.
            perfilCazador = controlador.getDataManager().recuperarPerfilCazador(this);

            // Cazador Emisor
            long cazadorEmisorId = perfilCazador.getCazadorId();

            // Nick del cazador
            String cazadorEmisorNombre = perfilCazador.getNick();

            // Nombre completo
            String cazadorEmisorNombreCompleto = perfilCazador.getFirstName() + " " + perfilCazador.getMiddleName() + " " + perfilCazador.getLastName();
            boolean cazadorEmisorMujer = perfilCazador.isMujer();
            long cazadorEmisorPortraitId = perfilCazador.getPortraitId();

            String receptorNick = null;
            String receptorNombreCompleto = null;
            boolean receptorMujer = false;
            String grupoNombre = null;
            boolean grupoSociedadCaza = false;
            boolean grupoAsociacion = false;

            // Amigos
            boolean emisorBloqueadoReceptor = false;
            boolean receptorBloqueadoEmisor = false;
            long receptorPortraitId = 0;

            // Receptor fields come from the friend when one is passed; otherwise the group fields
            // come from the group. If neither object is passed, the text fields stay null and the
            // flags stay false.
            if (amigoCazador != null) {
                receptorNick = amigoCazador.getNick();
                receptorNombreCompleto = amigoCazador.getNombreCompleto();
                receptorMujer = amigoCazador.isMujer();
                receptorPortraitId = amigoCazador.getPortraitId();
                emisorBloqueadoReceptor = amigoCazador.isBloqueadoPorCazador();
                receptorBloqueadoEmisor = amigoCazador.isBloqueadoPorAmigo();
            } else if (grupoCazador != null) {
                grupoNombre = grupoCazador.getNombre();
                grupoSociedadCaza = grupoCazador.isSociedadCaza();
                grupoAsociacion = grupoCazador.isAsociacion();
            }

            // Activo
            boolean activo = true;

            // A group id wins over a receptor id. Example: receptorId 42 with grupoId 0 gives 42;
            // grupoId 7 gives -7.
            long conversacionId = receptorId;
            if (grupoId != 0) {
                conversacionId = -grupoId;
            }
            Conversacion conversacion = getConversacionByConversacionId(conversacionId, listConversaciones);
            // Created only when it is not already in the list. It starts active, with an empty
            // message list and 0 in the remaining numeric arguments, and is appended so it appears
            // at the top.
            if (conversacion == null) {
                conversacion = new Conversacion(conversacionId, cazadorEmisorId, grupoId, cazadorEmisorNombre, cazadorEmisorNombreCompleto,
                        cazadorEmisorMujer, receptorId, receptorNick, receptorNombreCompleto, receptorMujer, grupoNombre, grupoSociedadCaza,
                        grupoAsociacion, activo, cazadorEmisorPortraitId, receptorPortraitId, 0, emisorBloqueadoReceptor, receptorBloqueadoEmisor, 0);
                conversacion.setMensajes(new ArrayList<Mensaje>());

                // Actualizar listas
                listConversaciones.add(conversacion);
                // The id argument is ignored on the add path, so 0 is passed.
                updateAdapter(0, conversacion, true, false, false);
            }

            final Intent startMensajesIntent = new Intent(this, MensajesActivity.class);

            startMensajesIntent.putExtra("mensajeReceptorId", receptorId);
            startMensajesIntent.putExtra("mensajeGrupoId", grupoId);

            startMensajesIntent.putExtra("mensajeAmigoCazador", amigoCazador);
            startMensajesIntent.putExtra("mensajeGrupoCazador", grupoCazador);
            // The id is read from the conversation object, so an existing entry's id is passed
            // exactly as stored.
            startMensajesIntent.putExtra("mensajeConversacionId", conversacion.getConversacionId());

            startMensajesIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(startMensajesIntent);
        }
    }

    // ----------------
    // ---- Conversacion
    private Conversacion getConversacionByConversacionId(long conversacionId, List<Conversacion> listConversaciones) {
        // Linear scan that returns the first conversation with the id, or null for a null, empty
        // or non-matching list.
        if (listConversaciones != null && !listConversaciones.isEmpty()) {
            for (int i = 0; i < listConversaciones.size(); i++) {
                if (listConversaciones.get(i).getConversacionId() == conversacionId) {
                    return listConversaciones.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Handles a Firebase message whose sender is this user. It acts only when a message with the
     * same mensajeEnvioId is already in listMensajes. That entry and its database row are
     * replaced, the conversation is rebuilt from all messages and swapped in at its index, and the
     * message is rebroadcast with mensajeReceive FALSE. An unknown envio id leaves everything
     * untouched.
     */
    private void updateConversacionOnNewMensajeSentFirebase(Mensaje mensajeReceived) {
        // Actualizar mensajes
        int positionMensaje = getPositionMensajesByMensajeEnvioId(mensajeReceived.getMensajeEnvioId(), listMensajes);
        if (positionMensaje > -1) {
            if (mensajesDB != null) {
                mensajesDB.updateMensaje(this, mensajeReceived);
            }

            listMensajes.set(positionMensaje, mensajeReceived);

            // Crear la conversacion de nuevo y obtenerla
            final long receptorId = mensajeReceived.getGrupoId() == 0 ? mensajeReceived.isCazadorEmisor() ?
                    mensajeReceived.getReceptorId() : mensajeReceived.getEmisorId() : 0;
            // receptorId picks the other party in a private chat: the receiver when this user sent
            // the message, the sender otherwise. Group messages pass 0 and are matched by group
            // id. Example: grupoId 0, not emisor, emisorId 42 gives 42.
            final Conversacion conversRead = Conversacion.getConversacionFromMensajes(listMensajes, receptorId, mensajeReceived.getGrupoId());

            if (conversRead != null) {

                // Y actualizar vista
                final int positionConversacion = getPositionByConversacionId(conversRead.getConversacionId(), listConversaciones);
                // A rebuilt conversation that is not in the list is not added here, but the
                // broadcast below is still sent.
                if (positionConversacion > -1) {
                    listConversaciones.set(positionConversacion, conversRead);
                    updateAdapter(conversRead.getConversacionId(), conversRead, false, false, true);
                }

                // Broadcast a vista (MensajesActivity) que se actualiza el mensaje cambiado (HasVisto o MensajeRecibido)
                Intent dInt = new Intent(ConversacionesActivity.UPDATE_CHAT_CONVERSACIONES_ACTIVITY);
                dInt.putExtra("mensajeMensaje", mensajeReceived);
                dInt.putExtra("mensajeReceive", Boolean.FALSE);
                // sendBroadcastSync delivers to every receiver registered for
                // UPDATE_CHAT_CONVERSACIONES_ACTIVITY before it returns.
                updateManager.sendBroadcastSync(dInt);
            }
        }
    }

    /**
     * Handles a Firebase message sent by another user. The message is inserted at index 0 of
     * listMensajes and saved, and the conversation is rebuilt from all messages. An existing
     * conversation is replaced at its current index and keeps its place; a new one is appended and
     * inserted at the top. The search is then reset, and the message is rebroadcast with
     * mensajeReceive TRUE.
     */
    private void updateConversacionOnNewMensajeReceiveFirebase(Mensaje mensajeReceived) {
        // Inserting before the rebuild is required, because the rebuild reads listMensajes.
        listMensajes.add(0, mensajeReceived);
        if (mensajesDB != null) {
            mensajesDB.saveMensaje(this, mensajeReceived);
        }

        // Crear la conversacion de nuevo y obtenerla
        final long receptorId = mensajeReceived.getGrupoId() == 0 ? mensajeReceived.isCazadorEmisor() ?
                mensajeReceived.getReceptorId() : mensajeReceived.getEmisorId() : 0;
        // Same receptor rule as the sent handler: the other party for private chats, 0 for groups.
        final Conversacion conversRead = Conversacion.getConversacionFromMensajes(listMensajes, receptorId, mensajeReceived.getGrupoId());
        if (conversRead != null) {

            // Y actualizar vista
            final int positionConversacion = getPositionByConversacionId(conversRead.getConversacionId(), listConversaciones);
            // In both branches the conversation is replaced at the index it already has, so its
            // position does not change.
            if (positionConversacion > -1) {
                if (positionConversacion == listConversaciones.size() - 1) {
                    // Conversacion ya existe en primera posicion (arriba) -> misma posicion
                    listConversaciones.set(positionConversacion, conversRead);
                    updateAdapter(conversRead.getConversacionId(), conversRead, false, false, true);
                } else {
                    // Conversacion ya existe en otra posicion -> misma posicion
                    listConversaciones.set(positionConversacion, conversRead);
                    updateAdapter(conversRead.getConversacionId(), conversRead, false, false, true);
                }
            } else {
                listConversaciones.add(conversRead);
                updateAdapter(0, conversRead, true, false, false);
            }

            // Resetting with null shows the full listConversaciones rather than a filtered subset.
            resetSearchView(null);

            // Broadcast a vista (MensajesActivity) que se actualiza el mensaje cambiado (HasVisto o MensajeRecibido)
            Intent dInt = new Intent(ConversacionesActivity.UPDATE_CHAT_CONVERSACIONES_ACTIVITY);
            dInt.putExtra("mensajeMensaje", mensajeReceived);
            dInt.putExtra("mensajeReceive", Boolean.TRUE);
            updateManager.sendBroadcastSync(dInt);
        }
    }

    /**
     * Applies read-state changes reported by MensajesActivity. Each reported message replaces the
     * listMensajes entry with the same envio and recepcion ids, if there is one, and is written to
     * the database even when no entry matches. The conversation then takes the given unread count
     * and, from the first reported message, its text and send date.
     */
    private void updateConversacionOnReadMensajeApp(Conversacion conversacionRead, List<Mensaje> mensajesRead, int mensajesNoLeidos) {
        if (conversacionRead != null) {
            if (mensajesRead != null && !mensajesRead.isEmpty()) {
                // Actualizar los mensajes leidos en la lista y en db
                for (Mensaje mensaje : mensajesRead) {
                    int positionMensaje = getPositionMensajesByIds(mensaje.getMensajeEnvioId(), mensaje.getMensajeRecepcionId(), listMensajes);
                    if (positionMensaje > -1) {
                        listMensajes.set(positionMensaje, mensaje);
                    }
                    if (mensajesDB != null) {
                        mensajesDB.updateMensaje(this, mensaje);
                    }
                }

                // Y actualizar vista
                final int positionConversacion = getPositionByConversacionId(conversacionRead.getConversacionId(), listConversaciones);
                if (positionConversacion > -1) {
                    conversacionRead.setNumeroMensajesNoLeidos(mensajesNoLeidos);

                    // The first element is treated as the latest message; a null text or date
                    // keeps the previous value.
                    final Mensaje mensaje = mensajesRead.get(0);
                    if (mensaje.getMensajeText() != null) {
                        conversacionRead.setLastMensajeText(mensaje.getMensajeText());
                    }

                    if (mensaje.getFechaEnvio() != null) {
                        conversacionRead.setLastMensajeEnvio(mensaje.getFechaEnvio());
                    }

                    listConversaciones.set(positionConversacion, conversacionRead);
                    updateAdapter(conversacionRead.getConversacionId(), conversacionRead, false, false, true);
                }
            }
        }
    }

    /**
     * Handles a message this user just sent from MensajesActivity. It is inserted at index 0 of
     * listMensajes and saved, and the conversation's last text and date are set from it, even when
     * null, without a full rebuild. A zero id, an unknown conversation or a null message changes
     * nothing.
     */
    private void updateConversacionOnAddMensajeSentApp(long conversacionId, Mensaje mensaje) {
        if (conversacionId != 0) {
            // Obtener conversacion del parametro
            int positionConversacion = getPositionByConversacionId(conversacionId, listConversaciones);
            if (positionConversacion > -1) {
                Conversacion conversacionNew = listConversaciones.get(positionConversacion);
                if (conversacionNew != null && mensaje != null) {
                    // Actualizar mensajes de lista de cada conversacion y a su vez del listado entero
                    listMensajes.add(0, mensaje);

                    if (mensajesDB != null) {
                        mensajesDB.saveMensaje(this, mensaje);
                    }

                    // Actualizar conversacion y su vez lista de conversaciones
                    conversacionNew.setLastMensajeText(mensaje.getMensajeText());
                    conversacionNew.setLastMensajeEnvio(mensaje.getFechaEnvio());
                    listConversaciones.set(positionConversacion, conversacionNew);
                    updateAdapter(conversacionNew.getConversacionId(), conversacionNew, false, false, true);
                }
            }
        }
    }

    /**
     * Handles an edited sent message. It replaces the listMensajes entry with the same
     * mensajeEnvioId and its database row, then refreshes the conversation row. If no entry has
     * that id, nothing is written or refreshed.
     */
    private void updateConversacionOnUpdateMensajeSentApp(long conversacionId, Mensaje mensaje) {
        if (conversacionId != 0) {
            // Obtener conversacion del parametro
            int positionConversacion = getPositionByConversacionId(conversacionId, listConversaciones);
            if (positionConversacion > -1) {
                Conversacion conversacionNew = listConversaciones.get(positionConversacion);
                if (mensaje != null && conversacionNew != null) {
                    // Actualizar mensajes de lista de cada conversacion y a su vez del listado entero
                    int positionMensaje = getPositionMensajesByMensajeEnvioId(mensaje.getMensajeEnvioId(), listMensajes);
                    if (positionMensaje > -1) {
                        listMensajes.set(positionMensaje, mensaje);
                        if (mensajesDB != null) {
                            mensajesDB.updateMensaje(this, mensaje);
                        }

                        // Actualizar vista
                        updateAdapter(conversacionNew.getConversacionId(), conversacionNew, false, false, true);
                    }
                }
            }
        }
    }

    /**
     * Handles a message deleted in MensajesActivity. The message is removed from listMensajes by
     * equals, from the conversation's own list by envio and recepcion ids, and from the database
     * by its temporary, envio and recepcion ids. If messages remain, the last text and date come
     * from index 0 of the conversation's list; otherwise the conversation leaves both the list and
     * the adapter.
     */
    private void updateConversacionOnDeleteMensajeApp(long conversacionId, Mensaje mensajeDelete) {
        if (conversacionId != 0) {
            // Obtener conversacion del parametro
            final int positionConversacion = getPositionByConversacionId(conversacionId, listConversaciones);
            if (positionConversacion > -1) {
                final Conversacion conversacion = listConversaciones.get(positionConversacion);
                if (conversacion != null && mensajeDelete != null) {
                    // Actualizar mensajes de lista de cada conversacion y a su vez del listado entero
                    listMensajes.remove(mensajeDelete);
                    int posicionMensaje = getPositionMensajesByIds(mensajeDelete.getMensajeEnvioId(), mensajeDelete.getMensajeRecepcionId(), conversacion.getMensajes());
                    if (posicionMensaje > -1) {
                        conversacion.getMensajes().remove(posicionMensaje);
                    }

                    if (mensajesDB != null) {
                        mensajesDB.deleteMensajeById(this, mensajeDelete.getMensajeEnvioTempId(),
                                mensajeDelete.getMensajeEnvioId(), mensajeDelete.getMensajeRecepcionId());
                    }

                    List<Mensaje> mensajesUltimos = conversacion.getMensajes();
                    if (mensajesUltimos != null && !mensajesUltimos.isEmpty()) {
                        final Mensaje mensajeUltimo = mensajesUltimos.get(0);

                        // Actualizar conversacion y su vez lista de conversaciones
                        if (mensajeUltimo.getMensajeText() != null) {
                            conversacion.setLastMensajeText(mensajeUltimo.getMensajeText());
                        }
                        if (mensajeUltimo.getFechaEnvio() != null) {
                            conversacion.setLastMensajeEnvio(mensajeUltimo.getFechaEnvio());
                        }
                        listConversaciones.set(positionConversacion, conversacion);

                        // Actualizar vista
                        updateAdapter(conversacion.getConversacionId(), conversacion, false, false, true);
                    } else {
                        // No quedan mensajes, la conversacion desaparece
                        listConversaciones.remove(positionConversacion);
                        // Passing a null conversation is fine here, because the delete path uses
                        // only the id.
                        updateAdapter(conversacion.getConversacionId(), null, false, true, false);
                    }

                    // Resetear la busqueda con la lista completa de conversaciones
                    resetSearchView(null);
                }
            }
        }
    }

    /**
     * Public entry for removing a whole conversation. If it is in listConversaciones, each message
     * in its own list is deleted from the database, then the conversation leaves the list and the
     * adapter. A conversation that is not in the list is ignored, and so are its database rows.
     */
    public void deleteConversacion(Conversacion delConversacion) {
        if (delConversacion != null) {
            final int positionDel = getPositionByConversacionId(delConversacion.getConversacionId(), listConversaciones);
            if (positionDel > -1) {
                final List<Mensaje> mensajes = delConversacion.getMensajes();
                // Borrar de db todos los mensajes de esta conversacion
                if (mensajes != null && !mensajes.isEmpty()) {
                    if (mensajesDB != null) {
                        for (Mensaje mensaje : mensajes) {
                            mensajesDB.deleteMensajeById(this, mensaje.getMensajeEnvioTempId(), mensaje.getMensajeEnvioId(), mensaje.getMensajeRecepcionId());
                        }
                    }
                }
                listConversaciones.remove(positionDel);

                // Actualizar vista
                updateAdapter(delConversacion.getConversacionId(), null, false, true, false);
            }
        }
    }

    /**
     * Returns the index of the first conversation with the id, or -1 for a null, empty or
     * non-matching list. Callers check for a value above -1 before using it.
     */
    private int getPositionByConversacionId(long conversacionId, List<Conversacion> listaConversaciones) {
        if (listaConversaciones != null && !listaConversaciones.isEmpty()) {
            for (int i = 0; i < listaConversaciones.size(); i++) {
                if (listaConversaciones.get(i).getConversacionId() == conversacionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    // -------------
    // ---- Mensajes
    public void blockUnblockConversacion(Conversacion delConversacion, boolean block) {
        // The flag that changes depends on this user's side: setEmisorBloquea when isCazadorEmisor
        // is true, setReceptorBloquea otherwise. The passed object is changed even when it is not
        // in listConversaciones; in that case the list and the view are left alone.
        if (delConversacion != null) {
            if (delConversacion.isCazadorEmisor()) {
                delConversacion.setEmisorBloquea(block);
            } else {
                delConversacion.setReceptorBloquea(block);
            }
            int positionMensaje = getPositionByConversacionId(delConversacion.getConversacionId(), listConversaciones);
            if (positionMensaje > -1) {
                listConversaciones.set(positionMensaje, delConversacion);
                updateAdapter(delConversacion.getConversacionId(), delConversacion, false, false, true);
            }
        }
    }

    /**
     * Copies one change into the adapter's filtered list on the UI thread and notifies the
     * RecyclerView. Only the first true flag is acted on, checked in the order add, delete,
     * update. conversacionId is used only by delete and update, and conversacion only by add and
     * update. Nothing happens while the adapter or its filter is null.
     */
    private void updateAdapter(long conversacionId, Conversacion conversacion, boolean addConversacion, boolean deleteConversacion, boolean updateConversacion) {
        runOnUiThread(new Runnable() {
            public void run() { // run on ui thread!!!
                if (adapter != null && adapter.getConversacionesFilter() != null) {
                    List<Conversacion> conversacionesInicial = adapter.getConversacionesFilter().getConversacionesFiltradas();
                    if (conversacionesInicial == null) {
                        conversacionesInicial = new ArrayList<>();
                    }

                    if (addConversacion) {
                        // With removeChat true and addChat false, this hides the empty-state view.
                        checkNoData(listConversaciones, false, true);

                        conversacionesInicial.add(conversacion);
                        // The appended item takes the last index, which the reversed layout draws
                        // at the top, and the scroll brings it into view. Example: with three
                        // filtered items before the add, the insert and the scroll both use index
                        // 3.
                        adapter.notifyItemInserted(conversacionesInicial.size() - 1);
                        lvConversaciones.scrollToPosition(conversacionesInicial.size() - 1);

                        // Reset searchview
                        resetSearchView(conversacionesInicial);

                        setTituloSubtituloPantalla();
                    } else if (deleteConversacion) {
                        // Positions are looked up in the filtered list, because that is the list
                        // the adapter shows.
                        final int positionConversacion = getPositionByConversacionId(conversacionId, conversacionesInicial);
                        if (positionConversacion > -1) {
                            conversacionesInicial.remove(positionConversacion);
                            adapter.notifyItemRemoved(positionConversacion);
                        }

                        // Shows the empty-state view if the filtered list is now empty and hides
                        // it otherwise.
                        checkNoData(conversacionesInicial, false, false);

                        // Reset searchview
                        resetSearchView(conversacionesInicial);

                        setTituloSubtituloPantalla();
                    } else if (updateConversacion) {
                        final int positionConversacion = getPositionByConversacionId(conversacionId, conversacionesInicial);
                        if (positionConversacion > -1) {
                            conversacionesInicial.set(positionConversacion, conversacion);
                            adapter.notifyItemChanged(positionConversacion);
                            // Scrolling follows the changed row, so an updated conversation is
                            // brought into view.
                            lvConversaciones.scrollToPosition(positionConversacion);

                            // Reset searchview
                            resetSearchView(conversacionesInicial);
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds the highest mensajeRecepcionId among all cached messages and passes it to
     * NotificacionesPushUtil together with the value 100. Example: ids 3, 9 and 5 give 9. If no id
     * is above 0, nothing is cancelled.
     */
    private void cancelPushNotificationMensajesNoLeidos(ArrayList<Mensaje> listadoMensajes) {
        if (listadoMensajes != null && !listadoMensajes.isEmpty()) {
            long lastMensajeIdRead = 0;
            for (Mensaje mensaje : listadoMensajes) {
                if (mensaje.getMensajeRecepcionId() > lastMensajeIdRead) {
                    lastMensajeIdRead = mensaje.getMensajeRecepcionId();
                }
            }
            if (lastMensajeIdRead > 0) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(this, 100, lastMensajeIdRead);
            }
        }
    }

    /**
     * Toggles the empty-state view. It fades from alpha 0 to 1 over 3000 ms when addChat is true,
     * or when removeChat is false and the list is non-null and empty. In every other case,
     * including a null list, the view is set to GONE.
     */
    private void checkNoData(List<Conversacion> conversaciones, boolean addChat, boolean removeChat) {
        final ScrollView lvNoDataConversacion = findViewById(R.id.lvNoDataConversacion);
        if (lvNoDataConversacion != null) {
            if (addChat || (!removeChat && conversaciones != null && conversaciones.size() == 0)) {
                final float initialAlpha = 0.0f;
                final float targetAlpha = 1.0f;
                // Mostrar la vista sin datos con un fundido de entrada
                lvNoDataConversacion.setAlpha(initialAlpha);
                lvNoDataConversacion.setVisibility(View.VISIBLE);
                lvNoDataConversacion.animate()
                        .alpha(targetAlpha)
                        .setDuration(3000)
                        .setListener(null);
            } else {
                lvNoDataConversacion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first index whose mensajeEnvioId equals the id, else -1. It is used where a
     * message is matched on the send id alone.
     */
    private int getPositionMensajesByMensajeEnvioId(long mensajeEnvioId, List<Mensaje> listaMensajes) {
        if (listaMensajes != null && !listaMensajes.isEmpty()) {
            for (int i = 0; i < listaMensajes.size(); i++) {
                if (listaMensajes.get(i).getMensajeEnvioId() == mensajeEnvioId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getPositionMensajesByMensajeEnvioTempId(long mensajeEnvioTempId, List<Mensaje> listaMensajes) {
        if (listaMensajes != null && !listaMensajes.isEmpty()) {
            for (int i = listaMensajes.size() - 1; i >= 0; i--) {
                if (listaMensajes.get(i).getMensajeEnvioTempId() == mensajeEnvioTempId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first index where both mensajeEnvioId and mensajeRecepcionId match, else -1.
     * Example: a lookup for 10 and 0 skips an entry with ids 10 and 25.
     */
    private int getPositionMensajesByIds(long mensajeEnvioId, long mensajeRecepcionId, List<Mensaje> listaMensajes) {
        if (listaMensajes != null && !listaMensajes.isEmpty()) {
            for (int i = 0; i < listaMensajes.size(); i++) {
                if (listaMensajes.get(i).getMensajeEnvioId() == mensajeEnvioId && listaMensajes.get(i).getMensajeRecepcionId() == mensajeRecepcionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects the other party's portrait id for every private conversation (grupoId 0): the
     * receptor's when this user is the sender, the emisor's otherwise. Group conversations add
     * nothing. The ids are copied into a long array for DownloadFotosExecutor, whose per-step
     * callback redraws the whole list on the UI thread.
     */
    private void descargarPortraits(final List<Conversacion> listaConversaciones, final ConversacionesAdapter conversacionesAdapter) {
        if (listaConversaciones != null && !listaConversaciones.isEmpty()) {
            List<Long> portraitsIds = new ArrayList<>();
            for (Conversacion conversacion : listaConversaciones) {
                if (conversacion.getGrupoId() == 0) {
                    if (conversacion.isCazadorEmisor()) {
                        portraitsIds.add(conversacion.getReceptorPortraitId());
                    } else {
                        portraitsIds.add(conversacion.getEmisorPortraitId());
                    }
                }
            }

            if (!portraitsIds.isEmpty()) {
                // Example: two private chats and one group chat give a two-element array.
                long[] ids = new long[portraitsIds.size()];
                int i = 0;
                for (Long id : portraitsIds) {
                    ids[i++] = id;
                }

                final DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, activity, null,
                        null, null, ids, new DownloadFotosExecutorInterface() {
                    @Override
                    public void onDownloadFotosExecutorInterfaceCompleted(boolean descargada) {

                    }

                    @Override
                    public void onDownloadFotosExecutorInterfaceStepCompleted(int stepCompleted, boolean descargada) {
                        final Runnable updateUi = new Runnable() {
                            public void run() { // run on ui thread!!!
                                if (conversacionesAdapter != null) {
                                    conversacionesAdapter.notifyDataSetChanged();
                                }
                            }
                        };
                        runOnUiThread(updateUi);
                    }
                });
                // The executor is started only when its static RUNNING flag is false. If a
                // download is already running, this code does not start this batch.
                if (!DownloadFotosExecutor.RUNNING) {
                    downloadFotosExecutor.execute();
                }
            }
        }
    }
    //endregion Métodos

    //region Activity overrides
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Unregistering stops the receiver from calling into this activity after it is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Chat
        if (updateManager != null) {
            updateManager.unregisterReceiver(updateReceiverMessages);
        }
        // Fin chat
    }

    /**
     * ACTIVITY_ADD with RESULT_OK opens the chosen friend or group conversation from the returned
     * extras, just as onCreate does for the launch intent. Every other request code is passed to
     * DocumentPickHelper.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    // This path reads extras from data without a null check, so it relies on a
                    // non-null result intent whenever RESULT_OK is returned.
                    getDataConversacionToStartMensajesActivity(data.getLongExtra("mensajeReceptorId", 0), data.getLongExtra("mensajeGrupoId", 0),
                            (AmigoCazador) data.getSerializableExtra("mensajeAmigoCazador"), (GrupoCazador) data.getSerializableExtra("mensajeGrupoCazador"));
                }
                break;
            default:
                // Resto de resultados: seleccion de documentos
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }
    //endregion Activity overrides

    //region DEPRECATED
    // ----------
    // ---- Otros
    private static void printConversaciones(List<Conversacion> listConversaciones) {
        if (listConversaciones != null && !listConversaciones.isEmpty()) {
            int i = 0;
            for (Conversacion conversacion : listConversaciones) {
                Log.d("printConversaciones", "i-->" + i + " " + conversacion.toString());
                i++;
            }
        } else {
            Log.d("printConversaciones", "CONVERSACIONES LIST EMPTY O NULL");
        }
    }
    //endregion DEPRECATED

}
