/*
 * Hosts the home screen: a drawer with its toggle, notification and message badges, a floating add
 * button, and a five-page ViewPager driven by a TabLayout and by six menu icons. onCreate builds
 * the views, loads the stored future events, handles any forwarded push or share intent, starts
 * the background workers when online, and shows the welcome or terms dialogs. onResume reloads the
 * profile, repaints the badges, restarts the workers when stored flags ask for it, then shows
 * either the account-verification dialog or a one-off notice. refreshFragments is the shared
 * reload path, reached from the basic-data worker's local broadcast, activity results and several
 * public callbacks. Static accessors expose private fields to the NewHomeActivity* listener
 * classes.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.weldarel.dianary.Activity.Dialogs.BienvenidaDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomInputDialog;
import com.weldarel.dianary.Activity.Dialogs.PrivacyTermsOfUseDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Fragments.AnalyticsFragment;
import com.weldarel.dianary.Activity.Fragments.DiarioFragment;
import com.weldarel.dianary.Activity.Fragments.GestorFragment;
import com.weldarel.dianary.Activity.Fragments.PlanificarFragment;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.TipoServicioApp;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: a drawer, the notification and message badges, and a pager with the five tabs (plan,
 * manage, diary, analytics, social). An account that is not verified gets the verify-code dialog.
 */
public class NewHomeActivity extends BaseActivity {

    /**
     * Tag that showFragment maps to the manage tab.
     */
    public static final String TAG_COTOS_FRAGMENT = "cotos";
    /**
     * Thirty days is 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, which is above the int maximum, so
     * the comparison multiplies with 24L to stay in long arithmetic.
     */
    private static final int DIAS_AVISO_PREFERENCIAS = 30;
    /** Tab that holds the cotos (the manage tab). */
    private static final int TAB_GESTOR = 1;

    /** Context the file helper reads with (the screen itself). */
    public final Context usuarioId = this;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton btnAdd;
    private TextView notificacionesBadge, mensajesBadge;
    /**
     * One slot per menu icon: indexes 0 to 4 match the pager pages, and index 5 opens the drawer.
     */
    private final ImageView[] menuIcons = new ImageView[6];
    /**
     * Stays null until getFileMobileDbHelper first asks for it.
     */
    private FileMobileDbHelper fileMobileDbHelper;
    /**
     * Never null: cargarEventosFuturos replaces it with a fresh copy, or with an empty list when
     * nothing is stored.
     */
    private ArrayList<EventoFuturo> eventosFuturos = new ArrayList<>();
    /**
     * Kept so that mostrarVerificarCuenta can tell whether a dialog is already showing and not
     * stack another on each resume.
     */
    private CustomInputDialog verificarCuentaDialog;
    /**
     * Package-private and never assigned in this class; it is read here only through the static
     * getters.
     */
    CustomAlertDialog reenviarEmailDialog;
    CountDownTimer reenviarEmailTimer;
    private CustomAlertDialog errorDialog;
    /**
     * Set the first time mostrarAviso runs and never reset here, so the notice appears at most
     * once per activity instance.
     */
    private boolean avisoMostrado;
    private String textQueryPlanificar;
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        // Events are loaded before the pager exists, so a page can read getEventosFuturos as soon
        // as it is created.
        cargarEventosFuturos();

        Toolbar toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout_main_activity);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu_drawer_open, R.string.menu_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.navigation_menu);
        navigationView.setNavigationItemSelectedListener(new NewHomeActivityDrawerListener(this));

        ImageView imgPerfil = findViewById(R.id.img_perfil_home);
        imgPerfil.setOnClickListener(new PerfilClickListener(this, imgPerfil));

        notificacionesBadge = findViewById(R.id.txt_badge_notificaciones);
        mensajesBadge = findViewById(R.id.txt_badge_mensajes);
        findViewById(R.id.general_notifications_layout).setOnClickListener(new NewHomeActivityNotificacionesClickListener(this));
        findViewById(R.id.social_notifications_layout).setOnClickListener(new NewHomeActivityMensajesClickListener(this));

        ImageView iconoAdd = new ImageView(this);
        iconoAdd.setImageResource(R.drawable.caceria_v);
        btnAdd = new FloatingActionButton.Builder(this).setContentView(iconoAdd).build();
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing NewEventActivity in the task to the
        // front instead of stacking a new one.
        btnAdd.setOnClickListener(v -> startActivity(new Intent(this, NewEventActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));

        tabLayout = findViewById(R.id.tab_layout_home);
        viewPager = findViewById(R.id.viewPager);
        // Tab order is page order: 0 plan, 1 manage (TAB_GESTOR), 2 diary, 3 analytics, 4 social,
        // matching HomePagerAdapter.getItem.
        int[] tabs = {R.string.home_tab_planificar, R.string.home_tab_gestor, R.string.home_tab_diario, R.string.home_tab_analytics, R.string.home_tab_social};
        for (int tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        viewPager.setAdapter(new HomePagerAdapter());
        viewPager.addOnPageChangeListener(new NewHomeActivityPageChangeListener(this));
        // Tab taps move the pager to the matching page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        int[] iconIds = {R.id.menu_icon_1, R.id.menu_icon_2, R.id.menu_icon_3, R.id.menu_icon_4, R.id.menu_icon_5, R.id.menu_icon_6};
        for (int i = 0; i < iconIds.length; i++) {
            // A final copy of the loop index, so each lambda keeps its own position.
            final int position = i;
            menuIcons[i] = findViewById(iconIds[i]);
            // The sixth icon opens the drawer; the others select their tab.
            menuIcons[i].setOnClickListener(v -> {
                if (position < tabs.length) {
                    viewPager.setCurrentItem(position);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
        // Marks the icon of the page that is current at creation; later page changes need another
        // call.
        updateMenuIcons(this, menuIcons[0], menuIcons[1], menuIcons[2], menuIcons[3], menuIcons[4], menuIcons[5]);

        // The launching intent is handled here, and later intents in onNewIntent.
        checkIntent(getIntent());
        // The background sync starts with the home after a login or a restart, as NetworkUtility.setServerUp starts it
        // on the server's return; a sync stored as due (requiredSync, as the verification stores it) runs again.
        if (controlador.isOnlineAndServerUp(this)) {
            controlador.getDianaryWorkerController().startManageAndRunWorkers(this, controlador, dataManager.recuperarDianaryDatosBasicos(this).isRequiredSync());
        }
        // Registered for the activity's whole lifetime, so a finished sync refreshes the tabs even
        // while the screen is in the background; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(datosBasicosSincronizados, new IntentFilter(DianaryWorkerController.DATOS_BASICOS_WORKER_FINISHED));
        // A verified account's first run here gets the welcome, which leads into the terms of use and the privacy policy
        // not yet accepted; a later run, those still not accepted. An account to verify gets its code dialog (onResume).
        if (perfilCazador != null && perfilCazador.isVerificado()) {
            if (!dataManager.getPrimeraEjecucionDialogoMostrado(this)) {
                // The empty callback means nothing further runs after the dialog.
                new BienvenidaDialog(this, this, perfilCazador, () -> { }).show();
            } else if (!dataManager.getAcceptedLastTermsOfUse(this) || !dataManager.getAcceptedLastPrivacyPolicy(this)) {
                new PrivacyTermsOfUseDialog(this, this, perfilCazador, () -> { }).show();
            }
        }
    }

    /** The tabs drawn again once the basic data's sync (DatosBasicosWorker) has stored what the server holds. */
    private final BroadcastReceiver datosBasicosSincronizados = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's extras are not read; any arrival triggers the full reload.
            refreshFragments();
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the broadcast manager would keep a
        // reference to the destroyed activity through the inner receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(datosBasicosSincronizados);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // launched the screen.
        setIntent(intent);
        checkIntent(intent);
    }

    /** Push notification taps and shared links forwarded by the splash screen. */
    private void checkIntent(Intent intent) {
        NotificacionesPushUtil.checkIntent(intent, this, this);
        String codigoShare = intent.getStringExtra(SplashActivity.DATA_GENERAL_CODIGO_SHARE);
        if (codigoShare != null) {
            // The extra is removed before the join screen starts, so a second pass over the same
            // intent does not open it again.
            intent.removeExtra(SplashActivity.DATA_GENERAL_CODIGO_SHARE);
            Intent unirse = new Intent(this, NewEventEmpezarEventoConCodigoActivity.class);
            unirse.putExtra(NewEventEmpezarEventoConCodigoActivity.CODIGO_SHARE, codigoShare);
            unirse.putExtra(NewEventEmpezarEventoConCodigoActivity.TIPO_EVENTO_ID, 1L);
            startActivity(unirse);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reread on every return, so the badges and the checks below see changes
        // saved by other screens.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        pintarBadges();
        // A screen that changed an event on the server and came back here asks for the sync on return (executeOnResume).
        DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
        DianaryWorkerController workers = controlador.getDianaryWorkerController();
        if (datosBasicos.isExecuteOnResume() && controlador.isOnlineAndServerUp(this)) {
            // The flag is cleared and persisted before the workers start, so one request leads to
            // one forced run.
            datosBasicos.setExecuteOnResume(false);
            dataManager.persistirDianaryDatosBasicos(this, datosBasicos);
            controlador.getDianaryWorkerController().startManageAndRunWorkers(this, controlador, true);
        } else if (workers.isDianaryWorkerRequiredReRun() && controlador.isOnlineAndServerUp(this)) {
            // One that stored an event to send (a hunt finished, say) asks the worker controller for a re-run; it replaces a
            // run going, which met only the asks made before its start.
            workers.startManageAndRunWorkers(this, controlador, true);
        }
        // Verification comes first: an unverified account never reaches mostrarAviso, and a null
        // profile gets neither dialog.
        if (perfilCazador != null && !perfilCazador.isVerificado()) {
            mostrarVerificarCuenta();
        } else if (perfilCazador != null && !avisoMostrado && controlador.isOnlineAndServerUp(this)) {
            mostrarAviso();
        }
    }

    /**
     * Once per visit: an inactive subscription offers the account (CuentaClickListener); an active
     * one, every DIAS_AVISO_PREFERENCIAS days, a look at the preferences (PreferenciasClickListener).
     */
    private void mostrarAviso() {
        // Set before any check, so the notice is not evaluated again in this instance even when no
        // dialog ends up shown.
        avisoMostrado = true;
        if (!perfilCazador.isSuscripcionActiva()) {
            CustomAlertDialog dialog = crearAviso(R.string.home_aviso_cuenta);
            // The accept listener is set after show inside the same UI-thread call, so no tap can
            // arrive before it is in place.
            dialog.setBotonAceptarListener(new CuentaClickListener(this, dialog));
            // An inactive subscription returns here, so the preference timer is neither started
            // nor checked.
            return;
        }
        long ahora = System.currentTimeMillis();
        long ultimo = dataManager.getLastShowDialogPreferences(this);
        // A stored 0 means no date has been recorded yet, so the first pass only starts the clock.
        // Example: stored 0, now is saved and no dialog shows; 31 days later the difference is
        // 2,678,400,000 ms, above 2,592,000,000, so the dialog shows.
        if (ultimo == 0) {
            dataManager.setLastShowDialogPreferences(this, ahora);
        } else if (ahora - ultimo > DIAS_AVISO_PREFERENCIAS * 24L * 3600 * 1000) {
            CustomAlertDialog dialog = crearAviso(R.string.home_aviso_preferencias);
            // ahora is handed to PreferenciasClickListener; this path does not store it itself.
            dialog.setBotonAceptarListener(new PreferenciasClickListener(this, dialog, ahora));
        }
    }

    /**
     * Builds a notice with accept and cancel buttons, wires cancel to dismiss, shows it unless the
     * activity is finishing, and returns it so the caller can set the accept action.
     */
    private CustomAlertDialog crearAviso(int texto) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, getString(texto), R.drawable.information_w,
                CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, getString(R.string.dialog_aceptar), getString(R.string.dialog_cancelar));
        dialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is still returned when it is not shown, so callers need no null check.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void pintarBadges() {
        // A null profile counts as 0 for both badges, which hides them.
        pintarBadge(notificacionesBadge, perfilCazador == null ? 0 : perfilCazador.getNumNotificaciones());
        pintarBadge(mensajesBadge, perfilCazador == null ? 0 : perfilCazador.getNumMensajes());
    }

    private static void pintarBadge(TextView badge, long count) {
        badge.setText(String.valueOf(count));
        // Example: a count of 7 shows "7" at size 14; 150 shows "150" at the smaller size 10; 0
        // hides the badge.
        badge.setTextSize(count <= 99 ? 14 : 10);
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the code sent by mail; the verify button is NewHomeActivityVerificarClickListener, the
     * resend one NewHomeActivityReenviarDialogClickListener.
     */
    private void mostrarVerificarCuenta() {
        // A dialog that was dismissed is replaced by a new instance rather than shown again.
        if (verificarCuentaDialog != null && verificarCuentaDialog.isShowing()) {
            return;
        }
        verificarCuentaDialog = new CustomInputDialog(this, getString(R.string.home_verificar_cuenta_title),
                getString(R.string.home_verificar_cuenta_texto, getEmail(this)), "", true, false,
                R.drawable.check_w, CustomInputDialog.CABECERA_COLOR_WARNING, true, true,
                getString(R.string.home_verificar_cuenta_boton), getString(R.string.send_mail_button));
        if (!isFinishing()) {
            verificarCuentaDialog.show();
        }
        // Both buttons are wired after show; as with the notices, no tap can arrive between these
        // calls.
        verificarCuentaDialog.setBotonAceptarListener(new NewHomeActivityVerificarClickListener(this));
        verificarCuentaDialog.setBotonCancelarListener(new NewHomeActivityReenviarDialogClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Account (2), preferences (3) and last-coto screens (4) may change the profile or cotos.
        refreshFragments();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the navigation icon item; any other item falls through to the base
        // class.
        return actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void cargarEventosFuturos() {
        List<EventoFuturo> eventos = dataManager.recuperarEventosFuturos(this);
        // Copying keeps this list separate from what DataManager returned, and a null result
        // becomes an empty list.
        eventosFuturos = eventos == null ? new ArrayList<>() : new ArrayList<>(eventos);
    }

    /** The five tabs; a refresh builds their views again so they read the current profile. */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {
        HomePagerAdapter() {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
            // state; neighbouring pages stay started.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to fixed pages; any other position, 4 in practice, gives the
            // social page.
            switch (position) {
                case 0: return new PlanificarFragment();
                case 1: return new GestorFragment();
                case 2: return new DiarioFragment();
                case 3: return new AnalyticsFragment();
                default: return new SocialFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the five tabs added in onCreate and to the five menu icons that
            // select pages.
            return 5;
        }
    }

    public void refreshFragments() {
        // Profile and events are reloaded before the pages rebuild, so the rebuilt views read
        // fresh data.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        cargarEventosFuturos();
        pintarBadges();
        // Each tab builds its view again from what is stored (onCreateView, and onResume for the tab shown) and stays
        // attached, so the answer to a row tapped before this (a sync's end) still opens its screen. Two transactions:
        // a detach and attach in one leave the view as it was.
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            if (tab.getId() != viewPager.getId()) continue; // a dialog shown on the home stays as it is
            getSupportFragmentManager().beginTransaction().detach(tab).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(tab).commitNowAllowingStateLoss();
        }
    }

    public void refreshFragmentsOnEventosFuturosUpdate(Context context, DataManager dataManager) {
        refreshFragments();
    }

    public void refreshFragmentsOnPerfilCazadorUpdate(PerfilCazador perfilCazador) {
        // The profile is persisted first, so the reload inside refreshFragments reads this profile
        // back rather than the older stored one.
        controlador.persistirPerfilCazador(this, perfilCazador);
        refreshFragments();
    }

    public void refreshSocialFragment() {
        refreshFragments();
    }

    public void setPerfilCazador(PerfilCazador perfilCazador) {
        // Sets the field only; badges and pages keep showing the previous profile until the next
        // refresh or resume.
        this.perfilCazador = perfilCazador;
    }

    public PerfilCazador getPerfilCazador() {
        return perfilCazador;
    }

    public ArrayList<EventoFuturo> getEventosFuturos() {
        // Returns the live list; each reload replaces it with a new list instead of changing it,
        // so a caller that holds it keeps the old contents.
        return eventosFuturos;
    }

    public Coto getUltimoCoto() {
        // Read from storage on every call, with no caching here.
        return dataManager.recuperarUltimoCoto(this);
    }

    public void setTextQueryPlanificar(String textQueryPlanificar) {
        this.textQueryPlanificar = textQueryPlanificar;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    public void setFragment(String tag) {
        fragmentTag = tag;
    }

    /** The cotos are on the manage tab. */
    public void showFragment(String tag) {
        // Any other tag, including null, leaves the current page unchanged.
        if (TAG_COTOS_FRAGMENT.equals(tag)) {
            viewPager.setCurrentItem(TAB_GESTOR);
        }
    }

    /** Permits screen with the valid permits of one service type, or of all when it is null. */
    public void goToPermisosActivity(Integer tipoServicio) {
        Intent intent = new Intent(this, PermisosActivity.class);
        // A null type asks for every valid permit; ARRENDAMIENTOS and PRECINTOS get their own
        // flags, and any other type falls through to the acciones flag.
        if (tipoServicio == null) {
            intent.putExtra(PermisosActivity.FROM_PERMISOS_VIGENTES, true);
        } else if (tipoServicio.equals(TipoServicioApp.ARRENDAMIENTOS)) {
            intent.putExtra(PermisosActivity.FROM_ARRENDAMIENTOS_VIGENTES, true);
        } else if (tipoServicio.equals(TipoServicioApp.PRECINTOS)) {
            intent.putExtra(PermisosActivity.FROM_PRECINTOS_VIGENTES, true);
        } else {
            intent.putExtra(PermisosActivity.FROM_ACCIONES_VIGENTES, true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /** Back to the boundary being recorded. */
    public void goToHuntingareaBoundaryActivity() {
        Intent intent = new Intent(this, MapsActivity.class);
        // Precondition: a boundary recording is in progress, since its coto id is read directly
        // from the controller.
        intent.putExtra(MapsActivity.COTO_ID, controlador.getCurrentBoundaryRecording().getCotoId());
        intent.putExtra("ON_RECORDING_BOUNDARY", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // Accessors for the NewHomeActivity* classes and the listeners beside this screen.

    static PerfilCazador getPerfilCazador(NewHomeActivity a) {
        return a.perfilCazador;
    }

    static TabLayout getTabLayout(NewHomeActivity a) {
        return a.tabLayout;
    }

    static DrawerLayout getDrawerLayout(NewHomeActivity a) {
        return a.drawerLayout;
    }

    static DataManager getLocalDataManager(NewHomeActivity a) {
        return a.dataManager;
    }

    static DataManager getPrefsManager(NewHomeActivity a) {
        // Returns the same DataManager as getLocalDataManager.
        return a.dataManager;
    }

    /** Opened when the profile first needs the stored portrait. */
    static FileMobileDbHelper getFileMobileDbHelper(NewHomeActivity a) {
        if (a.fileMobileDbHelper == null) {
            a.fileMobileDbHelper = FileMobileDbHelper.getInstance(a);
        }
        return a.fileMobileDbHelper;
    }

    static FloatingActionButton getTutorialTarget(NewHomeActivity a) {
        return a.btnAdd;
    }

    static TextView getNotificacionesBadge(NewHomeActivity a) {
        return a.notificacionesBadge;
    }

    static TextView getMensajesBadge(NewHomeActivity a) {
        return a.mensajesBadge;
    }

    static CustomInputDialog getVerificarCuentaDialog(NewHomeActivity a) {
        return a.verificarCuentaDialog;
    }

    static CustomAlertDialog getReenviarEmailDialog(NewHomeActivity a) {
        return a.reenviarEmailDialog;
    }

    static CountDownTimer getReenviarEmailTimer(NewHomeActivity a) {
        return a.reenviarEmailTimer;
    }

    /**
     * Fixed indexes into menuIcons, in the same order as the ids bound in onCreate.
     */
    static ImageView getFirstMenuIcon(NewHomeActivity a) { return a.menuIcons[0]; }
    static ImageView getSecondMenuIcon(NewHomeActivity a) { return a.menuIcons[1]; }
    static ImageView getThirdMenuIcon(NewHomeActivity a) { return a.menuIcons[2]; }
    static ImageView getFourthMenuIcon(NewHomeActivity a) { return a.menuIcons[3]; }
    static ImageView getFifthMenuIcon(NewHomeActivity a) { return a.menuIcons[4]; }
    static ImageView getSixthMenuIcon(NewHomeActivity a) { return a.menuIcons[5]; }

    /** Marks the icon of the page shown. */
    static void updateMenuIcons(NewHomeActivity a, ImageView... icons) {
        for (int i = 0; i < icons.length; i++) {
            // Example: on page 2, icon 2 is selected at full alpha and the others at 0.6; icon 5
            // never equals a page index, so it always stays dimmed.
            icons[i].setSelected(i == a.viewPager.getCurrentItem());
            icons[i].setAlpha(icons[i].isSelected() ? 1f : 0.6f);
        }
    }

    static String getEmail(NewHomeActivity a) {
        // Empty string when there is no profile.
        return a.perfilCazador == null ? "" : a.perfilCazador.getEmailAddress();
    }

    static boolean isErrorMostrado(NewHomeActivity a) {
        return a.errorDialog != null && a.errorDialog.isShowing();
    }

    static void mostrarError(NewHomeActivity a) {
        // Each call builds and stores a new dialog, so isErrorMostrado reports on the latest one.
        a.errorDialog = new CustomAlertDialog(a, a.getString(R.string.error_generic), R.drawable.times_w,
                CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true);
        if (!a.isFinishing()) {
            a.errorDialog.show();
        }
    }

    /** Shows the portrait (Base64 file content) on the view clicked. */
    static void setFotoPerfil(NewHomeActivity a, View view, String contenido) {
        // A view that is not an ImageView, or null content, leaves the view unchanged; if the
        // decoded bytes are not an image, decodeByteArray returns null and the view is cleared.
        if (view instanceof ImageView && contenido != null) {
            byte[] bytes = Base64.decode(contenido, Base64.DEFAULT);
            ((ImageView) view).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    /** Opens the profile screen with the data loaded by PerfilClickListener, then closes its dialog. */
    static void mostrarPerfil(NewHomeActivity a, ProgressDialog dialog, DatosPerfilCazador datos) {
        Intent intent = new Intent(a, DetallePerfilActivity.class);
        intent.putExtra("servicio_datos_perfil", datos);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        a.startActivity(intent);
        // The progress dialog is dismissed only after the profile screen has started, and only
        // while it is showing and the activity is not finishing.
        if (dialog != null && dialog.isShowing() && !a.isFinishing()) {
            dialog.dismiss();
        }
    }
}
