/*
 * Shows one chat, either with a single friend or with a group. It keeps the on-screen list and the
 * other screens in step with the server. onCreate reads the partner or group id from the launching
 * Intent, resolves the friend or group, and loads stored messages from the local database into a
 * Conversacion. It then binds that conversation's message list, kept newest-first, to a
 * reverse-laid RecyclerView. A sent message is inserted at once with a temporary id; the server
 * reply then either gives it its server id or removes it. Each list change is followed by a
 * notification run on the UI thread through updateAdapter, and a local broadcast tells other
 * screens about it. Incoming messages arrive through a receiver that is registered between onStart
 * and onStop.
 */
package com.weldarel.dianary.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.MensajesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Conversacion;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Message keys and broadcast action names are public so that senders and listeners elsewhere use
 * the same strings.
 */
public class MensajesActivity extends BaseActivity {

    private static final String TAG = "MensajesActivity";

    /**
     * Id of the logged-in profile; stays 0 when no stored profile is found.
     */
    private long cazadorId;
    /**
     * Sender data copied from the stored profile in onCreate and stamped into every new outgoing
     * message.
     */
    private long emisorPortraitId;
    private String emisorNombre;
    private String emisorNick;
    /**
     * Whether the user has blocked the other side; derived in onCreate from the conversation, and
     * only for one-to-one chats.
     */
    private boolean emisorIsMujer;
    private boolean emisorBloquea;
    /**
     * Chat partner id from the Intent; 0 in a group chat, and it takes precedence over grupoId
     * when both are set.
     */
    private long receptorId;
    /**
     * Group id from the Intent; 0 in a one-to-one chat.
     */
    private long grupoId;
    private String receptorNombre;
    private String receptorNick;
    private boolean receptorIsMujer;
    /**
     * Whether the partner has blocked the user; either block flag hides the input box.
     */
    private boolean receptorBloquea;
    private long receptorPortraitId;
    private String grupoNombre;
    /**
     * Group kind flags; set only when a group is resolved and copied into every outgoing message.
     */
    private boolean sociedadCaza = false;
    private boolean asociacion = false;
    /**
     * Member count shown in the toolbar subtitle only when above 0.
     */
    private int numeroParticipantes;
    /**
     * 0 means there is no stored conversation to load, so onCreate starts from an empty one.
     */
    private long conversacionId;
    private PerfilCazador perfilCazador;
    private AmigoCazador amigoCazador;
    private GrupoCazador grupoCazador;
    private Conversacion conversacion;
    /**
     * Unread count taken from the conversation; lowered by one per incoming message marked read,
     * never below 0, and reset to 0 after the whole conversation is read.
     */
    private int numeroMensajesNoLeidos = 0;

    /**
     * Current editor content, refreshed on every text change and trimmed just before sending.
     */
    private String ultimoTexto;
    /**
     * Text of the last message sent; an identical follow-up text is not sent again.
     */
    private String anteriorTexto;

    /**
     * Counter for temporary ids of outgoing messages. It is incremented before each use, so with a
     * stored value of 5 the next message gets 6. These ids let a server reply find its pending
     * row.
     */
    private long lastMensajeEnvioTempId;

    private MensajesAdapter adapter;

    /**
     * Action for a single added, updated or deleted message, told apart by the MENSAJE_ADD or
     * MENSAJE_DELETE extra.
     */
    public static final String NEW_MESSAGE_MENSAJES_ACTIVITY = "com.weldarel.dianary.NEW_MESSAGE_MENSAJES_ACTIVITY";
    /**
     * Action carrying a batch of messages just marked read, plus the unread and read counts.
     */
    public static final String UPDATE_CHAT_MENSAJES_ACTIVITY = "com.weldarel.dianary.UPDATE_CHAT_MENSAJES_ACTIVITY";

    public static final String MENSAJE_GRUPO_ID = "mensajeGrupoId";
    public static final String MENSAJE_RECEPTOR_ID = "mensajeReceptorId";
    public static final String MENSAJE_CONVERSACION_ID = "mensajeConversacionId";
    public static final String MENSAJE_MENSAJES = "mensajeMensajes";
    public static final String MENSAJE_AMIGO_CAZADOR = "mensajeAmigoCazador";
    public static final String MENSAJE_GRUPO_CAZADOR = "mensajeGrupoCazador";
    public static final String MENSAJE_RECEIVE = "mensajeReceive";
    public static final String MENSAJE_MENSAJE = "mensajeMensaje";
    public static final String MENSAJE_NUMERO_NO_LEIDOS = "mensajeNumeroNoLeidos";
    public static final String MENSAJE_NUMERO_LEIDOS = "mensajeNumeroLeidos";

    public static final String MENSAJE_ENVIO_TEMP_ID = "mensajeEnvioTempId";
    public static final String MENSAJE_ENVIO_ID = "mensajeEnvioId";
    public static final String MENSAJE_RECEPCION_ID = "mensajeRecepcionId";
    public static final String MENSAJE_DELETE = "mensajeDelete";
    public static final String MENSAJE_ADD = "mensajeAdd";
    public static final String MENSAJE_CONVERSACION = "mensajeConversacion";

    public static final int ACTIVITY_DELETE = 2;

    /**
     * Only one of these two rows is visible: the block notice when either side blocks, otherwise
     * the input row.
     */
    private LinearLayout lyBlockBox;
    private LinearLayout lyChatBox;
    private EditText sendMessageText;
    private Button sendMessageButton;
    private RecyclerView lvMensajes;

    /**
     * Local store of messages, read in onCreate and written when a send is confirmed.
     */
    private MensajesDbHelper mensajesDB;

    //Broadcast
    private LocalBroadcastManager updateManager;

    /**
     * Collects the non-zero sender portrait ids of the given messages and hands them to one
     * DownloadFotosExecutor. After each completed download step, the whole adapter is refreshed on
     * the UI thread so the rows can show the new pictures. Nothing starts if the list is null or
     * empty, if no message has a portrait, or if an executor is already flagged as running.
     */
    private void descargarPortraits(List<Mensaje> mensajes, final MensajesAdapter mensajesAdapter) {

        if (mensajes != null && !mensajes.isEmpty()) {
            List<Long> fotospIds = new ArrayList<>();
            for (Mensaje m : mensajes) {
                if (m.getEmisorPortraitId() != 0) {
                    fotospIds.add(m.getEmisorPortraitId());
                }
            }

            if (!fotospIds.isEmpty()) {
                DownloadFotosExecutorInterface local = new DownloadFotosExecutorInterface() {
                    @Override
                    public void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean success) {
                        Runnable myRunnable = new Runnable() {

                            @Override
                            public void run() {
                                if (mensajesAdapter != null) {
                                    mensajesAdapter.notifyDataSetChanged();
                                }

                            }
                        };

                        runOnUiThread(myRunnable);

                    }

                    @Override
                    public void onDownloadFotosExecutorInterfaceCompleted(boolean success) {

                    }
                };

                // The executor takes a primitive array, so the boxed list is copied into one of
                // the same size.
                long[] fpIds = new long[fotospIds.size()];
                int i = 0;
                for (long s : fotospIds) {
                    fpIds[i++] = s;
                }
                DownloadFotosExecutor execFotos = new DownloadFotosExecutor(controlador, context, null, null, null, fpIds, local);
                if (!DownloadFotosExecutor.RUNNING) {
                    execFotos.execute();
                }
            }
        }
    }

    /**
     * Returns the index of the first message whose send id and receive id both match, or -1 when
     * none does or the list is null or empty. Needing both ids means a message matching on only
     * one of them is not picked.
     */
    private int getPositionByIds(long ima, long imr, List<Mensaje> mensajes) {

        if (mensajes != null && !mensajes.isEmpty()) {
            for (int i = 0; i < mensajes.size(); i++) {
                if (mensajes.get(i).getMensajeEnvioId() == ima && mensajes.get(i).getMensajeRecepcionId() == imr) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first message with this server send id, or -1.
     */
    private int getPositionByMensajeEnvioId(long imei, List<Mensaje> mensajes) {

        if (mensajes != null && !mensajes.isEmpty()) {
            for (int i = 0; i < mensajes.size(); i++) {
                if (mensajes.get(i).getMensajeEnvioId() == imei) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first message with this temporary id, or -1. Once a send is confirmed its
     * temporary id is set to 0, so the row is no longer found by its old id.
     */
    private int getPositionByMensajeEnvioTempId(long imetid, List<Mensaje> mensajes) {

        if (mensajes != null && !mensajes.isEmpty()) {
            for (int i = 0; i < mensajes.size(); i++) {
                if (mensajes.get(i).getMensajeEnvioTempId() == imetid) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Posts one adapter notification to the UI thread, so background callbacks may call it. The
     * flags are checked in order add, delete, update, and only the first true one takes effect.
     * add always notifies an insert at index 0 whatever pos is. delete and update are ignored when
     * pos is -1. Nothing happens if the adapter, the conversation or its list is still null.
     */
    private void updateAdapter(final int pos, final Mensaje nota, final boolean add, final boolean delete,
                               final boolean update) {
        Runnable myRunnable = new Runnable() {

            @Override
            public void run() {
                // Reads the adapter and conversation through the static accessors when the
                // runnable runs, not when it is created.
                if (MensajesActivity.getAdapter(MensajesActivity.this) != null && MensajesActivity.getConversacion(MensajesActivity.this) != null && MensajesActivity.getConversacion(MensajesActivity.this).getMensajes() != null) {

                    if (add) {
                        MensajesActivity.getAdapter(MensajesActivity.this).notifyItemInserted(0);

                    } else {
                        if (delete && pos > -1) {
                            MensajesActivity.getAdapter(MensajesActivity.this).notifyItemRemoved(pos);
                        } else {
                            if (update && pos > -1) {
                                MensajesActivity.getAdapter(MensajesActivity.this).notifyItemChanged(pos);
                            }
                        }
                    }
                }

            }
        };

        runOnUiThread(myRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * finish() after the default back handling ends the activity even when the default handling
     * would not.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    /**
     * Método principal del ciclo de vida del Activity
     *
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mensajes);

        // Each id defaults to 0 when the extra is absent, and 0 is treated as "not given" below.
        receptorId = getIntent().getLongExtra(MENSAJE_RECEPTOR_ID, 0);

        grupoId = getIntent().getLongExtra(MENSAJE_GRUPO_ID, 0);

        conversacionId = getIntent().getLongExtra(MENSAJE_CONVERSACION_ID, 0);

        // A caller may pass the friend or group object itself; otherwise it is searched for by id
        // in the stored lists below.
        amigoCazador = (AmigoCazador) getIntent().getSerializableExtra(MENSAJE_AMIGO_CAZADOR);
        grupoCazador = (GrupoCazador) getIntent().getSerializableExtra(MENSAJE_GRUPO_CAZADOR);

        //REGISTRAR BROADCAST MANAGER
        updateManager = LocalBroadcastManager.getInstance(this);

        // controlador, dataManager and context are not declared in this class, so they come from
        // BaseActivity; they must be set before the lookups below use them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();


        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        mensajesDB = MensajesDbHelper.getInstance(context);

        if (perfilCazador != null) {
            cazadorId = perfilCazador.getCazadorId();
            emisorNick = perfilCazador.getNick();
            // Display name is the first, middle and last names joined with single spaces.
            emisorNombre = perfilCazador.getFirstName() + " " + perfilCazador.getMiddleName() + " " + perfilCazador.getLastName();
            emisorIsMujer = perfilCazador.isMujer();
            emisorPortraitId = perfilCazador.getPortraitId();
        }

        //Recibe como extra el id del cazador con el que se estableció el chat
        if (receptorId != 0) {

            // Falls back to the stored friends list and takes the first entry whose id equals
            // receptorId.
            if (amigoCazador == null) {
                List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(this);

                if (amigos != null && !amigos.isEmpty()) {
                    for (AmigoCazador ac : amigos) {
                        if (ac.getAmigoCazadorId() == receptorId) {
                            amigoCazador = ac;
                            break;
                        }
                    }
                }
            }

            // If no friend matches, the partner name and nick stay null and the toolbar falls back
            // to the empty title.
            if (amigoCazador != null) {
                receptorNick = amigoCazador.getNick();
                receptorNombre = amigoCazador.getNombreCompleto();
                grupoNombre = null;
                receptorIsMujer = amigoCazador.isMujer();
                receptorPortraitId = amigoCazador.getPortraitId();

            }

        } else {
            // Group chat branch, used only when no partner id was given.
            if (grupoId != 0) {

                if (grupoCazador == null) {
                    List<GrupoCazador> grupos = controlador.getDataManager().recuperarGruposCazador(this);

                    if (grupos != null && !grupos.isEmpty()) {
                        for (GrupoCazador gc : grupos) {
                            if (gc.getGrupoId() == grupoId) {
                                grupoCazador = gc;
                                break;
                            }
                        }
                    }
                }

                if (grupoCazador != null) {
                    receptorNick = null;
                    receptorNombre = null;
                    // Group chats carry no partner nick, name or portrait; the group name is what
                    // drives the toolbar title.
                    grupoNombre = grupoCazador.getNombre();
                    receptorIsMujer = false;
                    sociedadCaza = grupoCazador.isSociedadCaza();
                    asociacion = grupoCazador.isAsociacion();
                    receptorPortraitId = 0;

                    numeroParticipantes = grupoCazador.getNumeroParticipantes();

                }
            } else {
                // Neither id was given, so the activity is closed.
                finish();
            }
        }

        List<Mensaje> mensajes = null;

        // Stored messages are loaded only when a conversation id was passed. The group query wins
        // over the partner query, matching the precedence of the ids.
        if (conversacionId != 0) {
            if (mensajesDB != null) {
                if (grupoId != 0) {
                    mensajes = mensajesDB.getMensajesByGrupoId(this, grupoId);
                } else {
                    if (receptorId != 0) {
                        mensajes = mensajesDB.getMensajesByOtherCazadorId(this, receptorId);
                    }
                }
            }
            conversacion = Conversacion.getConversacionFromMensajes(mensajes, receptorId, grupoId);

            // Guarantees a non-null list, so the later add, set and remove calls and the adapter
            // always have one.
            if (conversacion != null && conversacion.getMensajes() == null) {
                conversacion.setMensajes(new ArrayList<Mensaje>());
            }

        }

        // Without a stored conversation, a new one is built from the resolved sender and partner
        // data with an empty list. Sending still works from this state.
        if (conversacion == null) {
            conversacion = new Conversacion(conversacionId, cazadorId, grupoId,
                    emisorNick, emisorNombre, emisorIsMujer,
                    receptorId, receptorNick, receptorNombre, receptorIsMujer, grupoNombre,
                    sociedadCaza, asociacion,
                    true, emisorPortraitId, receptorPortraitId, 0, emisorBloquea, receptorBloquea, 0);

            conversacion.setMensajes(new ArrayList<Mensaje>());
        }

        numeroMensajesNoLeidos = conversacion.getNumeroMensajesNoLeidos();
        lastMensajeEnvioTempId = conversacion.getLastMensajeEnvioTempId();

        // Block flags are stored per side of the conversation, not per user. If the user was not
        // the original sender (isCazadorEmisor false), the conversation's receptor flag is the
        // user's own, and its emisor flag is the partner's.
        if (conversacion.getGrupoId() == 0) {
            if (conversacion.isCazadorEmisor()) {
                emisorBloquea = conversacion.isEmisorBloquea();
            } else {
                emisorBloquea = conversacion.isReceptorBloquea();
            }
            if (conversacion.isCazadorEmisor()) {
                receptorBloquea = conversacion.isReceptorBloquea();
            } else {
                receptorBloquea = conversacion.isEmisorBloquea();
            }
        }

        lvMensajes = findViewById(R.id.lvMensajes);

        // Title order: group name with member count, else partner name with "@nick", else a
        // generic title that still shows the nick if one is known.
        if (grupoNombre != null) {
            setToolbarTitle(grupoNombre);

            if (numeroParticipantes > 0) {
                setToolbarSubtitle(getString(R.string.activity_mensajes_subtitle_numero_participantes, numeroParticipantes));
            }
        } else if (receptorNombre != null) {
            setToolbarTitle(receptorNombre);

            if (receptorNick != null) {

                setToolbarSubtitle("@" + receptorNick);

            }
        } else {
            setToolbarTitle(getString(R.string.activity_mensajes_title_empty));

            if (receptorNick != null) {
                setToolbarSubtitle("@" + receptorNick);
            }
        }


        // The list is kept newest-first, and a reversed layout draws index 0 at the bottom.
        // Inserting at index 0 therefore puts a new message at the bottom, and scrolling to 0
        // shows the newest one.
        LinearLayoutManager manager = new CustomLinearLayoutManager(this);
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        lvMensajes.setLayoutManager(manager);

        adapter = new MensajesAdapter(this, controlador, conversacion.getMensajes());

        lvMensajes.setAdapter(adapter);

        // Tapping the list hides the soft keyboard.
        lvMensajes.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(MensajesActivity.this);
            }
        });

        lvMensajes.scrollToPosition(0);

        lyChatBox = findViewById(R.id.ly_chatbox);
        lyBlockBox = findViewById(R.id.ly_blockbox);

        sendMessageText = findViewById(R.id.edittext_chatbox);

        //habilita el botón de envío según el texto escrito
        this.sendMessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                ultimoTexto = sendMessageText.getText().toString();

                if (TextoUtil.isTextoValido(ultimoTexto) && controlador.isOnlineAndServerUp(MensajesActivity.this)) {
                    sendMessageButton.setEnabled(true);
                } else {
                    sendMessageButton.setEnabled(false);
                }
            }
        });

        //envio de mensaje
        sendMessageButton = findViewById(R.id.button_chatbox_send);

        // A block on either side disables input and shows the block notice in place of the chat
        // box.
        if (emisorBloquea || receptorBloquea) {
            sendMessageText.setEnabled(false);
            sendMessageButton.setEnabled(false);
            lyChatBox.setVisibility(View.GONE);
            lyBlockBox.setVisibility(View.VISIBLE);
        } else {
            sendMessageText.setEnabled(true);
            lyChatBox.setVisibility(View.VISIBLE);
            lyBlockBox.setVisibility(View.GONE);
        }

        // The button starts disabled in every case and is enabled only by the TextWatcher once
        // valid text is typed.
        sendMessageButton.setEnabled(false);

        final MensajesActivity activity = this;
        sendMessageButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Sends only when the text differs from the last one sent. For example, after
                // sending "hola", pressing send again with "hola" does nothing. The untrimmed
                // current text is compared against the trimmed previous one.
                if (ultimoTexto != null && (anteriorTexto == null || !ultimoTexto.equals(anteriorTexto))) {
                    ultimoTexto = ultimoTexto.trim();

                    if (TextoUtil.isTextoValido(ultimoTexto)) {
                        Date fecha = new Date();
                        // Gives this pending message a fresh temporary id. Its server send id
                        // stays 0 until the reply arrives.
                        lastMensajeEnvioTempId++;
                        final Mensaje mensajeNuevo = new Mensaje(lastMensajeEnvioTempId, 0, cazadorId, grupoId,
                                emisorNick, emisorNombre, emisorIsMujer,
                                0, receptorId, receptorNick, receptorNombre, receptorIsMujer,
                                grupoNombre,
                                sociedadCaza, asociacion, fecha, false, null, false, false, //leido,fechaLeido,
                                false, true, ultimoTexto, emisorPortraitId, receptorPortraitId, emisorBloquea, receptorBloquea);

                        // The text is recorded before the editor is cleared. Clearing fires the
                        // TextWatcher, which overwrites ultimoTexto and re-evaluates the button.
                        anteriorTexto = ultimoTexto;
                        sendMessageText.setText("");
                        sendMessageText.requestFocus();

                        // The message is shown and broadcast at once, before any server call. When
                        // offline, no request is made and the message stays in the list with its
                        // temporary id.
                        addMensajeSent(mensajeNuevo);

                        if (controlador.isOnlineAndServerUp(activity)) {
                            controlador.addMensaje(activity, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), mensajeNuevo, new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta response) {

                                    // Status 0 confirms the send, and the row is rewritten with
                                    // the server id; any other status removes the pending row
                                    // again.
                                    if (response.getStatus() == 0) {
                                        activity.updateSentMensaje(mensajeNuevo, response.getMensajeEnvioId());
                                    } else {
                                        removeMensajeSent(mensajeNuevo);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    removeMensajeSent(mensajeNuevo);
                                }
                            });
                        }
                    }
                }
            }
        });

        // Marks the whole conversation read on the server only when something is unread and the
        // server is reachable.
        if (numeroMensajesNoLeidos > 0 && controlador.isOnlineAndServerUp(this)) {

            controlador.readConversacion(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), receptorId, grupoId, new RespuestaGenericaCallback() {
                @Override
                public void onRespuesta(MensajeGenericoRespuesta response) {

                    if (response.getStatus() == 0) {

                        Date fecha = new Date();

                        ArrayList<Mensaje> mensajesBroadcast = new ArrayList<>();
                        if (conversacion.getMensajes() != null && !conversacion.getMensajes().isEmpty()) {
                            int i = 0;
                            // i tracks each message's index so that exactly the rows that changed
                            // from unread to read are refreshed.
                            for (Mensaje m : conversacion.getMensajes()) {
                                if (!m.isLeido()) {
                                    m.setLeido(true);
                                    m.setFechaLeido(fecha);
                                    mensajesBroadcast.add(m);
                                    conversacion.getMensajes().set(i, m);
                                    updateAdapter(i, null, false, false, true);
                                }
                                i++;
                            }

                            // The broadcast carries only the messages changed here and their
                            // count, so listeners can adjust their own totals.
                            numeroMensajesNoLeidos = 0;

                            //broadcast conversaciones
                            Intent intent = new Intent(UPDATE_CHAT_MENSAJES_ACTIVITY);
                            intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
                            intent.putExtra(MENSAJE_MENSAJES, mensajesBroadcast);
                            intent.putExtra(MENSAJE_NUMERO_NO_LEIDOS, numeroMensajesNoLeidos);
                            intent.putExtra(MENSAJE_NUMERO_LEIDOS, mensajesBroadcast.size());

                            // sendBroadcastSync runs the matching receivers on the calling thread
                            // before it returns.
                            updateManager.sendBroadcastSync(intent);
                        }
                    }


                }

                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }

        // Starts the portrait downloads for whatever messages were loaded; an empty list starts
        // nothing.
        if (conversacion != null) {
            descargarPortraits(conversacion.getMensajes(), adapter);
        }
    }

    /**
     * Swaps in the server id for the pending message found by temporary id, marks it sent, clears
     * the temporary id and stores it in place of its row kept under that id. Clearing must come
     * after the lookup, or the lookup would miss. Does nothing when the message is no longer in
     * the list.
     */
    public void updateSentMensaje(Mensaje mensajeEnviado, long mensajeEnviadoId) {

        int position = getPositionByMensajeEnvioTempId(mensajeEnviado.getMensajeEnvioTempId(), conversacion.getMensajes());

        if (position > -1) {
            mensajeEnviado.setMensajeEnvioId(mensajeEnviadoId);
            mensajeEnviado.setEnviado(true);

            if (conversacion.getMensajes() != null) {
                conversacion.getMensajes().set(position, mensajeEnviado);
            }

            long mensajeEnvioTempId = mensajeEnviado.getMensajeEnvioTempId();
            mensajeEnviado.setMensajeEnvioTempId(0);
            mensajesDB.saveMensajeEnviado(context, mensajeEnvioTempId, mensajeEnviado);

            updateAdapter(position, mensajeEnviado, false, false, true);

            //broadcast conversaciones
            Intent intent = new Intent(NEW_MESSAGE_MENSAJES_ACTIVITY);
            intent.putExtra(MENSAJE_MENSAJE, mensajeEnviado);
            intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
            intent.putExtra(MENSAJE_ADD, Boolean.FALSE);

            updateManager.sendBroadcastSync(intent);
        }
    }

    /**
     * Replaces the list entry that has the same server send id with the received copy, for example
     * one carrying a new read state, and refreshes that row. It does nothing if no entry matches.
     */
    public void updateReadMensaje(Mensaje mensajeRecibido) {

        int position = getPositionByMensajeEnvioId(mensajeRecibido.getMensajeEnvioId(), conversacion.getMensajes());

        if (position > -1) {

            if (conversacion.getMensajes() != null) {
                conversacion.getMensajes().set(position, mensajeRecibido);
            }

            updateAdapter(position, mensajeRecibido, false, false, true);
        }

    }

    /**
     * Undoes an insert made by addMensajeSent, finding the row by its temporary id. It broadcasts
     * a delete so other screens drop the message too. If the row is already gone, nothing changes
     * and nothing is sent.
     */
    public void removeMensajeSent(Mensaje mensajeNuevo) {
        if (mensajeNuevo != null) {
            int position = getPositionByMensajeEnvioTempId(mensajeNuevo.getMensajeEnvioTempId(), conversacion.getMensajes());

            if (position > -1) {
                conversacion.getMensajes().remove(position);
                updateAdapter(position, null, false, true, false);


                //broadcast conversaciones
                Intent intent = new Intent(NEW_MESSAGE_MENSAJES_ACTIVITY);
                intent.putExtra(MENSAJE_MENSAJE, mensajeNuevo);
                intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
                intent.putExtra(MENSAJE_DELETE, Boolean.TRUE);

                updateManager.sendBroadcastSync(intent);
            }
        }
    }

    /**
     * Handles an incoming message. Only an unread message received while the server is reachable
     * is processed: the server is asked to mark it read, and only on status 0 is it stamped read
     * and put at the top of the list. Messages already read, and those received while offline, are
     * not added to the list here.
     */
    public void addMensajeReceive(final Mensaje mensajeRecibido) {
        if (mensajeRecibido != null && !mensajeRecibido.isLeido() && controlador.isOnlineAndServerUp(this)) {

            controlador.readMensaje(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), mensajeRecibido.getMensajeRecepcionId(), new RespuestaGenericaCallback() {
                @Override
                public void onRespuesta(MensajeGenericoRespuesta response) {

                    if (response.getStatus() == 0) {
                        mensajeRecibido.setLeido(true);
                        Date fecha = new Date();
                        mensajeRecibido.setFechaLeido(fecha);

                        if (conversacion.getMensajes() != null) {
                            conversacion.getMensajes().add(0, mensajeRecibido);
                        }

                        updateAdapterItem(MensajesActivity.this, 0, mensajeRecibido, true, false);

                        // One message less is unread; the clamp keeps the count at 0 when it was
                        // already 0.
                        numeroMensajesNoLeidos--;

                        if (numeroMensajesNoLeidos < 0) {
                            numeroMensajesNoLeidos = 0;
                        }

                        ArrayList<Mensaje> notasBroadcast = new ArrayList<>();
                        notasBroadcast.add(mensajeRecibido);

                        //broadcast conversaciones
                        Intent intent = new Intent(UPDATE_CHAT_MENSAJES_ACTIVITY);
                        intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
                        intent.putExtra(MENSAJE_MENSAJES, notasBroadcast);
                        intent.putExtra(MENSAJE_NUMERO_NO_LEIDOS, numeroMensajesNoLeidos);
                        intent.putExtra(MENSAJE_NUMERO_LEIDOS, 1);

                        updateManager.sendBroadcastSync(intent);

                    }
                }

                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }

    /**
     * Puts a new outgoing message at index 0 (the bottom of the screen) and broadcasts it with
     * MENSAJE_ADD true.
     */
    public void addMensajeSent(Mensaje mensajeNuevo) {
        if (mensajeNuevo != null) {

            if (conversacion.getMensajes() != null) {
                conversacion.getMensajes().add(0, mensajeNuevo);
            }
            updateAdapter(0, mensajeNuevo, true, false, false);

            //broadcast conversaciones
            Intent intent = new Intent(NEW_MESSAGE_MENSAJES_ACTIVITY);
            intent.putExtra(MENSAJE_MENSAJE, mensajeNuevo);
            intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
            intent.putExtra(MENSAJE_ADD, Boolean.TRUE);

            updateManager.sendBroadcastSync(intent);
        }
    }

    /**
     * Static entry point for other classes. It never requests a plain row update, only an insert
     * or a removal.
     */
    public static void updateAdapterItem(MensajesActivity activity, int position, Mensaje nota, boolean add, boolean delete) {
        activity.updateAdapter(position, nota, add, delete, false);
    }

    /**
     * Removes the message matching both its send and receive ids and broadcasts the deletion. A
     * message not in the list is ignored.
     */
    public void deleteMensaje(Mensaje mensaje) {

        int position;

        position = getPositionByIds(mensaje.getMensajeEnvioId(), mensaje.getMensajeRecepcionId(), conversacion.getMensajes());

        if (position > -1) {

            conversacion.getMensajes().remove(position);
            updateAdapter(position, null, false, true, false);
            //broadcast conversaciones
            Intent intent = new Intent(NEW_MESSAGE_MENSAJES_ACTIVITY);
            intent.putExtra(MENSAJE_MENSAJE, mensaje);
            intent.putExtra(MENSAJE_CONVERSACION_ID, conversacion.getConversacionId());
            intent.putExtra(MENSAJE_DELETE, Boolean.TRUE);

            updateManager.sendBroadcastSync(intent);
        }
    }

    /**
     * Same removal as deleteMensaje, but no broadcast is sent, so other screens are not told.
     */
    public void removeItem(long ima, long imr) {
        int position = getPositionByIds(ima, imr, conversacion.getMensajes());

        if (position > -1) {
            conversacion.getMensajes().remove(position);
            updateAdapter(position, null, false, true, false);
        }
    }

    /**
     * Listens for the conversations screen's action, which this activity never sends itself, so
     * its own broadcasts never come back to it. The MENSAJE_RECEIVE extra picks the path: true
     * treats the message as newly received, false as an update to a row already shown. The work is
     * posted to the UI thread.
     */
    public BroadcastReceiver updateReceiverMessages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // getAction() can be null for an Intent without an action; this filter only admits
            // Intents that have this action.
            if (action.equals("com.weldarel.dianary.UPDATE_CHAT_CONVERSACIONES_ACTIVITY")) {
                final Mensaje mensaje = (Mensaje) intent.getSerializableExtra(MENSAJE_MENSAJE);

                if (mensaje != null) {
                    final boolean receive = intent.getBooleanExtra(MENSAJE_RECEIVE, false);

                    Runnable myRunnable = new Runnable() {

                        @Override
                        public void run() {
                            if (receive) {
                                addMensajeReceive(mensaje);
                            } else {
                                updateReadMensaje(mensaje);
                            }

                        }
                    };

                    runOnUiThread(myRunnable);
                }
            }
        }

    };

    @Override
    public final void onStart() {
        super.onStart();

        IntentFilter filter = null;

        filter = new IntentFilter();
        // Registered here and unregistered in onStop, so messages broadcast while the activity is
        // not visible are not delivered to it.
        filter.addAction("com.weldarel.dianary.UPDATE_CHAT_CONVERSACIONES_ACTIVITY");

        updateManager.registerReceiver(updateReceiverMessages, filter);

    }

    /**
     * Hook method called when we are going to stop the receiver.
     */
    @Override
    public final void onStop() {
        super.onStop();

        // updateManager is set in onCreate, which runs before onStop.
        if (updateManager != null) {
            updateManager.unregisterReceiver(updateReceiverMessages);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Static accessors read or change the given activity's state from outside, for example from
     * the adapter. Changes made through them are not followed by any adapter notification or
     * broadcast.
     */
    public static Button getSendMessageButton(MensajesActivity activity) {
        return activity.sendMessageButton;
    }

    public static boolean isReceptorBloquea(MensajesActivity activity) {
        return activity.receptorBloquea;
    }

    public static Conversacion getConversacion(MensajesActivity activity) {
        return activity.conversacion;
    }

    public static int getNumeroMensajesNoLeidos(MensajesActivity activity) {
        return activity.numeroMensajesNoLeidos;
    }

    public static void setNumeroMensajesNoLeidos(MensajesActivity activity, int numeroMensajesNoLeidos) {
        activity.numeroMensajesNoLeidos = numeroMensajesNoLeidos;
    }

    public static LocalBroadcastManager getUpdateManager(MensajesActivity activity) {
        return activity.updateManager;
    }

    public static MensajesAdapter getAdapter(MensajesActivity activity) {
        return activity.adapter;
    }

    public static String getAnteriorTexto(MensajesActivity activity) {
        return activity.anteriorTexto;
    }

    public static void setAnteriorTexto(MensajesActivity activity, String anteriorTexto) {
        activity.anteriorTexto = anteriorTexto;
    }

    public static long getLastMensajeEnvioTempId(MensajesActivity activity) {
        return activity.lastMensajeEnvioTempId;
    }

    /**
     * Raises the shared temporary-id counter without creating a message; the next send still
     * pre-increments from the new value.
     */
    public static void incrementLastMensajeEnvioTempId(MensajesActivity activity) {
        activity.lastMensajeEnvioTempId++;
    }

    public static long getCazadorId(MensajesActivity activity) {
        return activity.cazadorId;
    }

    public static long getGrupoId(MensajesActivity activity) {
        return activity.grupoId;
    }

    public static String getEmisorNick(MensajesActivity activity) {
        return activity.emisorNick;
    }

    public static String getEmisorNombre(MensajesActivity activity) {
        return activity.emisorNombre;
    }

    public static boolean getEmisorIsMujer(MensajesActivity activity) {
        return activity.emisorIsMujer;
    }

    public static String getUltimoTexto(MensajesActivity activity) {
        return activity.ultimoTexto;
    }

    public static void setUltimoTexto(MensajesActivity activity, String ultimoTexto) {
        activity.ultimoTexto = ultimoTexto;
    }

    public static EditText getSendMessageText(MensajesActivity activity) {
        return activity.sendMessageText;
    }

    public static long getReceptorId(MensajesActivity activity) {
        return activity.receptorId;
    }

    public static String getReceptorNick(MensajesActivity activity) {
        return activity.receptorNick;
    }

    public static String getReceptorNombre(MensajesActivity activity) {
        return activity.receptorNombre;
    }

    public static boolean getReceptorIsMujer(MensajesActivity activity) {
        return activity.receptorIsMujer;
    }

    public static String getGrupoNombre(MensajesActivity activity) {
        return activity.grupoNombre;
    }

    public static boolean isSociedadCaza(MensajesActivity activity) {
        return activity.sociedadCaza;
    }

    public static boolean isAsociacion(MensajesActivity activity) {
        return activity.asociacion;
    }

    public static long getEmisorPortraitId(MensajesActivity activity) {
        return activity.emisorPortraitId;
    }

    public static long getReceptorPortraitId(MensajesActivity activity) {
        return activity.receptorPortraitId;
    }

    public static boolean isEmisorBloquea(MensajesActivity activity) {
        return activity.emisorBloquea;
    }

}
