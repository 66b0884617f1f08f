/*
 * Runs a two-step setup for a drive hunt before it starts: page one collects the basic data and
 * page two the participants, in a pager with scrolling turned off through disableScroll(true). The
 * activity keeps both page fragments in an array and calls into them directly. The bottom button
 * asks page one to check its input; selecting page two hands page one's counts and flags to page
 * two; startEvent reads both pages to persist the event and open OjeoActivity. When the profile
 * has the permission checked by hasPermissionVerde, a dialog first asks for the hunter's role and
 * writes the answer into the activity and page one.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldarel.dianary.Activity.CustomViews.CustomDisablableWithoutMeasureViewPager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Fragments.OjeoBasicDataFragment;
import com.weldarel.dianary.Activity.Fragments.OjeoParticipantesDataFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class InputOjeoDataActivity extends BaseActivity {

    private static String TAG = "InputOjeoDataActivity";
    /**
     * Intent extra keys: the event under EVENTO_FUTURO is read by startEvent, and NUEVO_COTO may
     * be absent.
     */
    public static String EVENTO_FUTURO = "evento_futuro";
    public static String NUEVO_COTO = "nuevo_coto";
    /**
     * Holds the pages the adapter created, indexed by position. The activity reaches into them
     * directly, so they are only valid after the adapter has instantiated each position.
     */
    private Fragment[] fragments = new Fragment[2];
    /**
     * The event being prepared; startEvent reads its ids and persists it when its id is negative.
     */
    private EventoFuturo eventoFuturo;
    /**
     * Optional new hunting ground, stored together with an event that has not been saved yet.
     */
    @Nullable
    private CotoEventoJSON cotoEventoJSON;
    /**
     * Set from the dialog; startEvent takes both flags from page one, not from these fields.
     */
    private boolean cazadorAsGestor;
    private boolean cazadorAsCompanion;
    private CustomDisablableWithoutMeasureViewPager viewPager;
    private Button startCaceriaButton;
    private AppCompatImageButton backButton;
    private PerfilCazador perfilCazador;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ojeo);
        this.setActivityTitle(this.getString(R.string.input_ojeo_title_fragment_one));
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();

        this.activity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        if (this.perfilCazador != null) {
            if (SuscripcionMobileCustomUtil.hasPermissionVerde(this, this.perfilCazador, false)) {
                // The dialog's buttons write into fragments[0], which is filled when the adapter
                // instantiates page one.
                showGestorDialog();
            }
        }

        this.startCaceriaButton = findViewById(R.id.start_evento_btn);
        this.backButton = findViewById(R.id.back);

        //Coger el objeto EventoFuturo enviado por parametro del a actividad anterior
        this.eventoFuturo = (EventoFuturo) getIntent().getExtras().get(EVENTO_FUTURO);
        try {
            this.cotoEventoJSON = (CotoEventoJSON) getIntent().getExtras().get(NUEVO_COTO);
        } catch (NullPointerException npe) {
            this.cotoEventoJSON = null;
        }

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.viewPager);
        // With swiping off, pages change only through movePager and the page's own controls.
        viewPager.disableScroll(true);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mSectionsPagerAdapter);

        // The pager does not call onPageSelected for the first page, so the page-one button setup
        // is also done here.
        this.startCaceriaButton.setText(R.string.continuar_button_text);
        this.startCaceriaButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                ((OjeoBasicDataFragment) fragments[0]).handleCheckAllValid();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change replaces both the button's text and its listener: on page one
                // the button checks page one's input, on page two it starts the event.
                if (position == 0) {
                    setActivityTitle(getString(R.string.input_ojeo_title_fragment_one));
                    getBackButton(InputOjeoDataActivity.this).setVisibility(View.GONE);
                    getStartCaceriaButton(InputOjeoDataActivity.this).setText(R.string.continuar_button_text);
                    getStartCaceriaButton(InputOjeoDataActivity.this).setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            ((OjeoBasicDataFragment) fragments[0]).handleCheckAllValid();
                        }
                    });
                } else {
                    setActivityTitle(getString(R.string.input_ojeo_title_fragment_two));
                    // ViewPager's default offscreen limit of one keeps both pages instantiated, so
                    // both array entries are set when page two is selected.
                    getBackButton(InputOjeoDataActivity.this).setVisibility(View.VISIBLE);
                    ((OjeoParticipantesDataFragment) fragments[1]).setData(
                            ((OjeoBasicDataFragment) fragments[0]).getNumberOfStands(),
                            ((OjeoBasicDataFragment) fragments[0]).getNumberOfSorteo(),
                            ((OjeoBasicDataFragment) fragments[0]).isCazadorAsGestor(),
                            ((OjeoBasicDataFragment) fragments[0]).isCazadorAsCompanion());
                    getStartCaceriaButton(InputOjeoDataActivity.this).setText(R.string.start_caceria_btn_text);
                    getStartCaceriaButton(InputOjeoDataActivity.this).setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            startEvent();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The back button is visible only on page two and returns to page one.
        backButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                movePager(0);
            }
        });
    }

    /**
     * The accept button marks the hunter as not the manager and the cancel button marks them as
     * manager; both clear the companion flag in the activity and in page one, then close the
     * dialog.
     */
    private void showGestorDialog() {
        CustomAlertDialog cad = new CustomAlertDialog(this, getString(R.string.input_ojeo_hunt_manager_dialog), R.drawable.question_w,
                CustomAlertDialog.CABECERA_COLOR_MAIN, true,false, getString(R.string.button_ojeo_hunt_manager_dialog_hunter),
                getString(R.string.button_ojeo_hunt_manager_dialog_hunt_manager));

        cad.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setCazadorAsGestor(false);
                clearActivityCazadorAsCompanion(InputOjeoDataActivity.this);
                ((OjeoBasicDataFragment) fragments[0]).setCazadorAsGestor(false, true);
                ((OjeoBasicDataFragment) fragments[0]).setCazadorAsCompanion(false);

                // Dismiss only while the dialog is showing and the activity is not finishing, so a
                // window that is already gone is not touched.
                if (cad != null && cad.isShowing() && !isFinishing()) {
                    cad.dismiss();
                }
            }
        });

        cad.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setCazadorAsGestor(true);
                clearActivityCazadorAsCompanion(InputOjeoDataActivity.this);
                ((OjeoBasicDataFragment) fragments[0]).setCazadorAsGestor(true, true);
                ((OjeoBasicDataFragment) fragments[0]).setCazadorAsCompanion(false);

                if (cad != null && cad.isShowing() && !isFinishing()) {
                    cad.dismiss();
                }
            }
        });

        // Showing a dialog from a finishing activity can fail because its window is going away, so
        // it is skipped then.
        if (!this.isFinishing()) {
            cad.show();
        }

    }


    @Nullable
    public CotoEventoJSON getCotoEventoJSON() {
        return cotoEventoJSON;
    }

    public void setCotoEventoJSON(@Nullable CotoEventoJSON cotoEventoJSON) {
        this.cotoEventoJSON = cotoEventoJSON;
    }

    public EventoFuturo getEventoFuturo() {
        return eventoFuturo;
    }

    public void setEventoFuturo(EventoFuturo eventoFuturo) {
        this.eventoFuturo = eventoFuturo;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
         * the position; restored fragments bypass it.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;

            if (position == 0) {
                fragments[0] = new OjeoBasicDataFragment();
                fragment = fragments[0];
            } else if (position == 1 ) {
                fragments[1] = new OjeoParticipantesDataFragment();
                fragment = fragments[1];
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        /**
         * Must not exceed the array's length of two, since instantiateItem stores each fragment by
         * its position.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * setCurrentItem to a different page triggers onPageSelected, which rewires the bottom button.
     */
    public void movePager(int position) {
        viewPager.setCurrentItem(position);
    }

    public static void setActivityCazadorAsGestor(InputOjeoDataActivity activity, boolean value) {
        activity.setCazadorAsGestor(value);
    }

    /**
     * Clears only the activity's field; page one's companion flag is set separately by the caller.
     */
    public static void clearActivityCazadorAsCompanion(InputOjeoDataActivity activity) {
        activity.cazadorAsCompanion = false;
    }

    /**
     * Order matters: participants are checked first; an event with a negative id is not stored
     * yet, so the ground and the event are persisted before the participants and basic data are
     * stored under the event id.
     */
    public void startEvent() {
        if (((OjeoParticipantesDataFragment) fragments[1]).allValid()) {
            if (this.eventoFuturo.getEventoActividadId() < 0L) {
                if (this.cotoEventoJSON != null) {
                    this.controlador.getDataManager().persistirCotoMobile(this, this.cotoEventoJSON);
                }
                this.controlador.getDataManager().persistirEventoFuturoMobile(this, this.eventoFuturo, false);
            }

            this.controlador.getDataManager().persistirParticipantesCaceria(this, this.eventoFuturo.getEventoActividadId(),
                    ((OjeoParticipantesDataFragment) fragments[1]).getAmigosCazador());

            OjeoDatosBasicos ojeoDatosBasicos = new OjeoDatosBasicos();
            ojeoDatosBasicos.setEspecieCazada(((OjeoBasicDataFragment) fragments[0]).getHuntedSpecie());
            ojeoDatosBasicos.setEmisorOrganizador(((OjeoBasicDataFragment) fragments[0]).getEmisorOrganizador());
            ojeoDatosBasicos.setOrganizador(((OjeoBasicDataFragment) fragments[0]).getOrganizador());
            ojeoDatosBasicos.setGrupoCazador(((OjeoBasicDataFragment) fragments[0]).getGrupoCazador());
            ojeoDatosBasicos.setGrupoNombre(((OjeoBasicDataFragment) fragments[0]).getGrupoNombre());
            ojeoDatosBasicos.setNumeroOjeos(((OjeoBasicDataFragment) fragments[0]).getNumberOfOjeos());
            ojeoDatosBasicos.setNumeroPuestos(((OjeoBasicDataFragment) fragments[0]).getNumberOfStands());
            // The draw number from page one counts from one and the index from zero: draw 3 gives
            // index 2.
            ojeoDatosBasicos.setIndexCazador(((OjeoBasicDataFragment) fragments[0]).getNumberOfSorteo() - 1);
            ojeoDatosBasicos.setCazadorAsGestor(((OjeoBasicDataFragment) fragments[0]).isCazadorAsGestor());
            ojeoDatosBasicos.setCazadorAsCompanion(((OjeoBasicDataFragment) fragments[0]).isCazadorAsCompanion());
            this.controlador.getDataManager().persistirDatosBasicosOjeo(this, this.eventoFuturo.getEventoActividadId(), ojeoDatosBasicos);

            Intent intent = new Intent(this, OjeoActivity.class);
            intent.putExtra("CACERIAID", this.eventoFuturo.getEventoActividadId());
            intent.putExtra("TIPOCACERIAID", this.eventoFuturo.getSubtipoEventoId());
            intent.putExtra(MapsActivity.COTO_ID, this.eventoFuturo.getCotoId());
            intent.putExtra(MapsActivity.COTO_NAME, this.eventoFuturo.getLugar());
            intent.putExtra(MapsActivity.MANCHA_ID, this.eventoFuturo.getManchaId());
            intent.putExtra("PAISID", this.eventoFuturo.getPaisId());
            intent.putExtra("first_time_opened", true);
            // REORDER_TO_FRONT brings an existing OjeoActivity in the task to the front instead of
            // stacking a new one; finish removes this setup screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            this.finish();
        } else {
            // When the participant check fails, the activity stays on page two and shows a
            // warning.
            Toasty.warning(this, R.string.error_activity_competitors, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isCazadorAsGestor() {
        return cazadorAsGestor;
    }

    public void setCazadorAsGestor(boolean cazadorAsGestor) {
        this.cazadorAsGestor = cazadorAsGestor;
    }

    public boolean isCazadorAsCompanion() {
        return cazadorAsCompanion;
    }

    public void setCazadorAsCompanion(boolean cazadorAsCompanion) {
        this.cazadorAsCompanion = cazadorAsCompanion;
    }

    public static AppCompatImageButton getBackButton(InputOjeoDataActivity instance) {
        return instance.backButton;
    }

    public static Button getStartCaceriaButton(InputOjeoDataActivity instance) {
        return instance.startCaceriaButton;
    }

    @Override
    public void onBackPressed() {
        // Back from page two returns to page one; only on page one does it leave the activity.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            movePager(0);
        }
    }
}
