/*
 * Shows three subscription plans (basic, middle, advanced) as swipeable tabs and lets the user
 * start buying one. onCreate builds the TabLayout by hand, links it both ways to a ViewPager fed
 * by TabLayoutAdapter, and opens on the tab named by a boolean intent extra. Each tab is a static
 * nested fragment that inflates the same plan layout, fills a benefits list through addBenefit and
 * showBenefit, and sets its own artwork, texts and buy button. The buy button screens the hunter
 * profile and then, when online, fetches the plan list through the API manager and passes it to
 * ComprarPlanDianaryActivity with a flag naming the tab's tier. The adapter stores each
 * instantiated fragment in the activity's plan fragment fields.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.PlanesDianaryCallback;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class PlanesDianaryActivity extends BaseActivity {

    private static final String TAG = "PlanesDianaryActivity";

    /**
     * Intent extra keys read in onCreate. A caller puts true under one of them to choose the
     * opening tab. The purchase screen launched from the tabs is given different keys
     * ("planBasico" and so on), not these constants.
     */
    public static final String PLAN_BASICO = "PLAN_BASICO";
    public static final String PLAN_MEDIO = "PLAN_MEDIO";
    public static final String PLAN_AVANZADO = "PLAN_AVANZADO";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabLayoutAdapter tabLayoutAdapter;

    /**
     * Written only from TabLayoutAdapter.instantiateItem. They hold whichever instance the
     * FragmentManager holds for each position, including fragments restored after recreation, not
     * only ones built by getItem.
     */
    private PlanBasicoFragment planBasicoFragment;
    private PlanMedioFragment planMedioFragment;
    private PlanAvanzadoFragment planAvanzadoFragment;

    /**
     * Opening-tab flags copied from the intent in onCreate. Each is false when its extra is
     * absent.
     */
    private boolean planBasico;
    private boolean planMedio;
    private boolean planAvanzado;

    @Override
    public final void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_planes_dianary);

        // Recuperar desde la intención qué plan se ha querido visualizar
        planBasico = getIntent().getBooleanExtra(PLAN_BASICO,false);
        planMedio = getIntent().getBooleanExtra(PLAN_MEDIO,false);
        planAvanzado = getIntent().getBooleanExtra(PLAN_AVANZADO,false);

        // Inherited fields from BaseActivity are filled here, before the pager is given an adapter
        // and before any plan fragment is built.
        apiManager = Controlador.getInstance();
        dataManager = apiManager.getDataManager();
        activity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setToolbarTitle(getString(R.string.PlanesDianaryActivity_title));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Scrollable mode lets each tab label keep its natural width and scroll sideways, so the
        // three labels are not squeezed to fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs and paging are set up only when both views exist in the inflated layout. Otherwise
        // the screen shows no plan pages.
        if(viewPager != null && tabLayout != null) {
            // Tabs are added in the same order as the adapter positions 0, 1 and 2, because every
            // listener below maps a tab index straight to a page index. TabLayout selects the
            // first tab added, which matches the pager's starting page 0.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.planes_dianary_basico_title)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.planes_dianary_medio_title)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.planes_dianary_avanzado_title)));
            // The page count comes from the tab count, three here. The adapter is therefore never
            // asked for a position that has no tab.
            tabLayoutAdapter = new TabLayoutAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());

            viewPager.setAdapter(tabLayoutAdapter);
            // Moves the tab indicator while the user swipes, and selects the matching tab when a
            // page settles.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Also selects the tab explicitly on each page change. When that tab is already
            // selected, TabLayout calls onTabReselected, which is empty, so this listener and the
            // tab listener below do not call each other in a loop.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                @Override
                public void onPageSelected(int position) {
                    tabLayout.getTabAt(position).select();
                }
            });
            // Tab-to-page direction: tapping a tab moves the pager to the same index. With the two
            // page listeners above, the tabs and pages stay in step whichever one the user
            // touches.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Runs after the listeners are attached, so selecting a tab here also moves the pager.
            // The priority is basic, then middle, then advanced. For example, with both PLAN_MEDIO
            // and PLAN_AVANZADO true, the middle tab opens. With no flag set, or only PLAN_BASICO,
            // the first tab stays selected, and reselecting it reaches only the empty
            // onTabReselected.
            if(planBasico && tabLayout.getTabAt(0) != null) {
                tabLayout.getTabAt(0).select();
            } else if(planMedio && tabLayout.getTabAt(1) != null) {
                tabLayout.getTabAt(1).select();
            } else if(planAvanzado && tabLayout.getTabAt(2) != null) {
                tabLayout.getTabAt(2).select();
            }
        }
    }

    /**
     * Builds one plan fragment per position and, through instantiateItem, reports the live
     * instance back to the activity. It is an inner class so that it can pass
     * PlanesDianaryActivity.this to the static setters.
     */
    public class TabLayoutAdapter extends FragmentPagerAdapter {

        public final int count;

        public TabLayoutAdapter(Context context, FragmentManager manager, int count) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older FragmentPagerAdapter behaviour. Pages
            // the pager keeps attached are resumed with the activity, and which one is on screen
            // is signalled only through setUserVisibleHint. A plan fragment's onResume can
            // therefore run while its page is off screen.
            super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment
            // tagged for this position. Positions 0 to 2 each build a new plan fragment. Since
            // count is three, the default branch is not reached.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PlanBasicoFragment();
                    break;
                case 1:
                    fragment = new PlanMedioFragment();
                    break;
                case 2:
                    fragment = new PlanAvanzadoFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager that every page has changed whenever
            // notifyDataSetChanged is called. The pager then destroys and re-instantiates all
            // pages. FragmentPagerAdapter detaches and reattaches the same tagged fragments, which
            // rebuilds their views and reruns onCreateView.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are set on the tabs in onCreate. The pager is not bound with
            // setupWithViewPager, so no title is supplied here.
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns either a new fragment from getItem or the one the FragmentManager
            // already holds under this position's tag, for example after the activity is
            // recreated. Storing it here rather than in getItem covers both cases. The casts rely
            // on the same position-to-class mapping as getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    setPlanBasicoFragment(PlanesDianaryActivity.this, (PlanBasicoFragment) fragment);
                    break;
                case 1:
                    setPlanMedioFragment(PlanesDianaryActivity.this, (PlanMedioFragment) fragment);
                    break;
                case 2:
                    setPlanAvanzadoFragment(PlanesDianaryActivity.this, (PlanAvanzadoFragment) fragment);
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }


    /***************************************************************** GETERS / SETTERS    **************************************************************************************/
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * These static helpers write the plan fragment fields of the given activity. They are called
     * only from TabLayoutAdapter.instantiateItem.
     */
    private static void setPlanAvanzadoFragment(PlanesDianaryActivity instance, PlanAvanzadoFragment fragment) {
        instance.planAvanzadoFragment = fragment;
    }

    private static void setPlanMedioFragment(PlanesDianaryActivity instance, PlanMedioFragment fragment) {
        instance.planMedioFragment = fragment;
    }

    private static void setPlanBasicoFragment(PlanesDianaryActivity instance, PlanBasicoFragment fragment) {
        instance.planBasicoFragment = fragment;
    }

    /**
     * Basic plan tab. As a public static nested class with the implicit no-argument constructor,
     * the FragmentManager can recreate it by reflection after a configuration change or process
     * restart.
     */
    public static class PlanBasicoFragment extends BaseFragment {

        public static final int DEFAULT_INDEX = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The base fragment's onCreateView runs first. Its return value is ignored, and this
            // fragment inflates the shared plan layout itself without attaching it, as fragments
            // require.
            super.onCreateView(inflater,container,savedInstanceState);
            final View view =  inflater.inflate(R.layout.fragment_plan_dianary, container, false);

            // Controllers and host references are looked up again here, because the fragment can
            // be recreated without the activity's onCreate having touched it. onCreateView runs
            // only while the fragment is attached, so requireContext and requireActivity return
            // normally at this point.
            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();

            // The buy button's first check uses the profile loaded here. onResume does not reload
            // it, so that check sees the profile as it was when this view was built.
            perfilCazador = dataManager.recuperarPerfilCazador(context);

            final LayoutInflater inflaterUtils = getLayoutInflater();

            // addBenefit appends each benefit row to this container in call order, so the order of
            // the calls below is the on-screen order. The basic tab gets four rows.
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ly_plan_dianary_benefits);

            if(linearLayout != null) {
                // Only this first row passes removeSeparator as true, so it hides its separator
                // while every later row shows one.
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ads,R.string.planes_dianary_title_ads_free,R.string.planes_dianary_description_ads_free,null,true);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.meterologia_v,R.string.planes_dianary_title_meteo,R.string.planes_dianary_description_meteo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.modo_ar,R.string.planes_dianary_title_ar_mode,R.string.planes_dianary_description_ar_mode,null,false);
                ArrayList<String> tamanos = new ArrayList<>();
                // The five boolean flags select the tier, and this tab sets only the third. The
                // middle tab sets only the fourth and the advanced tab only the fifth, so the same
                // storage row shows each tier's own limits.
                final String espacioImagenes = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoAlbum(false,false,true,false,false);
                final String espacioDocumentos = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoDocumentos(false,false,true,false,false);
                // Order matters because the list becomes String.format arguments. The album size
                // fills the storage description's first placeholder and the documents size fills
                // the second.
                tamanos.add(espacioImagenes);
                tamanos.add(espacioDocumentos);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ic_cloud_upload_black_24dp,R.string.planes_dianary_title_storage,R.string.planes_dianary_description_storage,tamanos,false);
            }

            ImageView imageDianary = (ImageView) view.findViewById(R.id.image_plan_dianary);
            if(imageDianary != null) {
                imageDianary.setImageDrawable(context.getDrawable(R.drawable.zorro));
                // setPadding takes raw pixels, so this 360-pixel top offset is not scaled by
                // screen density. The middle tab uses 420 pixels.
                imageDianary.setPadding(0,360,0,0);

                imageDianary.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                    }
                });
            }

            TextView textSuscripcion = (TextView) view.findViewById(R.id.txt_plan_dianary);

            if(textSuscripcion != null){
                // The heading, price text and button label all use the basic tab's string
                // resources. The other two tabs repeat this block with their own strings.
                textSuscripcion.setText(context.getString(R.string.planes_dianary_basico_benefits));
            }

            TextView textSuscripcionPrecio = (TextView) view.findViewById(R.id.txt_buy_plan);

            if(textSuscripcionPrecio != null) {
                textSuscripcionPrecio.setText(context.getString(R.string.planes_dianary_basico_precio));
            }

            Button btnBuyPlan = (Button) view.findViewById(R.id.btn_buy_plan);

            if(btnBuyPlan != null) {
                btnBuyPlan.setText(context.getString(R.string.planes_dianary_basico_buy));
                // The button is made visible here, whatever visibility it has in the shared
                // layout.
                btnBuyPlan.setVisibility(View.VISIBLE);
                btnBuyPlan.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Any one of three cases stops the purchase: the profile already passes
                        // hasPermissionAmarillo, the subscription is lifetime, or purchases are
                        // disabled. This check uses the profile captured in onCreateView.
                        if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(context,perfilCazador,false) || perfilCazador.isSuscripcionVitalicia() || !perfilCazador.isComprasEnabled()) {
                            // Usuario ya con este nivel, vitalicio o sin compras habilitadas
                            if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(context,perfilCazador,false)) {
                                // The message order differs from the condition order: tier
                                // permission first, then disabled purchases, then lifetime. For
                                // example, a lifetime user with purchases disabled sees the
                                // purchases-disabled message, not the lifetime one.
                                Toasty.info(context, R.string.perfil_cazador_cuenta_sin_publicidad_already, Toast.LENGTH_LONG).show();
                            } else if(!perfilCazador.isComprasEnabled()) {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_compras_not_enable, Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_vitalicio_already, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The server is contacted only in this branch. When
                            // isOnlineAndServerUp is false, the code skips straight to the short
                            // offline toast, with no profile reload and no dialog.
                            if (apiManager.isOnlineAndServerUp(context)) {
                                // This local variable shadows the field and is read fresh from the
                                // data manager. The second isComprasEnabled check and the cazador
                                // id sent to the server therefore use the currently stored
                                // profile, not the one captured when the view was built.
                                PerfilCazador perfilCazador = apiManager.getDataManager().recuperarPerfilCazador(context);
                                if (perfilCazador != null && perfilCazador.isComprasEnabled()) {

                                    // The loading dialog is shown only while the host activity is
                                    // not finishing, because showing a window for a finishing
                                    // activity can fail. It is an effectively final local, so both
                                    // callback methods below can dismiss it.
                                    ProgressDialog progress = CustomProgressDialog.show(context, "", getResources().getString(R.string.dialog_cargando_general), true);
                                    if (!activity.isFinishing()) {
                                        progress.show();
                                    }

                                    // The plan list is requested for this hunter id. Each callback
                                    // method closes the dialog itself, and neither one shows the
                                    // user an error message.
                                    apiManager.getPlanesDianary(context, perfilCazador.getCazadorId(), new PlanesDianaryCallback() {
                                        @Override
                                        public void onError(final Exception e) {
                                            // Dismissal is guarded by isShowing and by the
                                            // activity not finishing, so a callback that arrives
                                            // after the user has left does not touch a dead
                                            // window. The error is only reported to Crashlytics.
                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }

                                        @Override
                                        public void onPlanesDianary(List<PlanDianary> planes) {
                                            // Copying into an ArrayList lets the extra go through
                                            // putExtra's Serializable overload. The callback's
                                            // List type carries no such guarantee.
                                            ArrayList<PlanDianary> planesDianary = new ArrayList<>(planes);
                                            Intent comprar = new Intent(context, ComprarPlanDianaryActivity.class);
                                            comprar.putExtra("servicio_planes_dianary", planesDianary);
                                            // This key names the tier to the purchase screen. The
                                            // middle and advanced tabs send "planMedio" and
                                            // "planAvanzado" instead.
                                            comprar.putExtra("planBasico", true);
                                            // REORDER_TO_FRONT brings an existing purchase
                                            // activity in the task to the front and delivers this
                                            // intent to its onNewIntent, instead of stacking a
                                            // second copy.
                                            comprar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(comprar);

                                            // The dialog is dismissed after startActivity, so it
                                            // stays on screen until the purchase screen has been
                                            // launched.
                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // No permitido realizar compras
                                    Toasty.error(context, R.string.comprar_plan_compras_not_enabled, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // The offline message uses a short duration, unlike the long info
                                // and error toasts above.
                                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public void onResume() {
            // The controllers and host references are refreshed on every resume, because the buy
            // listener reads these fields when it is clicked. perfilCazador is not reloaded here
            // and keeps the value from onCreateView.
            super.onResume();
            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();
        }
    }

    /**
     * Middle plan tab. It has the same structure as the basic tab, with the hasPermissionBlanco
     * check, sixteen benefit rows, the lobo artwork and the "planMedio" purchase flag.
     */
    public static class PlanMedioFragment extends BaseFragment {

        public static final int DEFAULT_INDEX = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater,container,savedInstanceState);
            final View view =  inflater.inflate(R.layout.fragment_plan_dianary, container, false);

            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();

            perfilCazador = dataManager.recuperarPerfilCazador(context);

            final LayoutInflater inflaterUtils = getLayoutInflater();

            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ly_plan_dianary_benefits);

            // Starts with the same four rows as the basic tab, using the middle tier's storage
            // limits, then appends twelve more for sixteen in all.
            if(linearLayout != null) {
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ads,R.string.planes_dianary_title_ads_free,R.string.planes_dianary_description_ads_free,null,true);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.meterologia_v,R.string.planes_dianary_title_meteo,R.string.planes_dianary_description_meteo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.modo_ar,R.string.planes_dianary_title_ar_mode,R.string.planes_dianary_description_ar_mode,null,false);
                ArrayList<String> tamanos = new ArrayList<>();
                // Only the fourth flag is set, which selects the middle tier's storage limits for
                // both sizes.
                final String espacioImagenes = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoAlbum(false,false,false,true,false);
                final String espacioDocumentos = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoDocumentos(false,false,false,true,false);
                tamanos.add(espacioImagenes);
                tamanos.add(espacioDocumentos);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ic_cloud_upload_black_24dp,R.string.planes_dianary_title_storage,R.string.planes_dianary_description_storage,tamanos,false);
                // Rows from here on are not on the basic tab. The advanced tab repeats these
                // twelve in the same order before adding its own.
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.heatmap,R.string.planes_dianary_title_heatmap,R.string.planes_dianary_description_heatmap,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.cuaderno_ojeo_v,R.string.planes_dianary_title_ojeo,R.string.planes_dianary_description_ojeo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.cuaderno_reclamo_v,R.string.planes_dianary_title_caza_menor_reclamo,R.string.planes_dianary_description_caza_menor_reclamo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.discount_b,R.string.planes_dianary_title_promotions,R.string.planes_dianary_description_promotions,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.stats,R.string.planes_dianary_title_stats,R.string.planes_dianary_description_stats,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.donde_ha_cazado,R.string.planes_dianary_title_donde_ha_cazado,R.string.planes_dianary_description_donde_ha_cazado,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.subespecie,R.string.planes_dianary_title_especies_cazadas,R.string.planes_dianary_description_especies_cazadas,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.marcadores,R.string.planes_dianary_title_manage_pois,R.string.planes_dianary_description_manage_pois,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.plancinegetico,R.string.planes_dianary_title_hunting_plan,R.string.planes_dianary_description_hunting_plan,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.propiedad_n,R.string.planes_dianary_title_properties,R.string.planes_dianary_description_properties,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.arrendamiento_n,R.string.planes_dianary_title_leasings,R.string.planes_dianary_description_leasings,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.mipmap.map_offline_v,R.string.planes_dianary_title_offline_maps,R.string.planes_dianary_description_offline_maps,null,false);
            }

            ImageView imageDianary = (ImageView) view.findViewById(R.id.image_plan_dianary);
            if(imageDianary != null) {
                imageDianary.setImageDrawable(context.getDrawable(R.drawable.lobo));
                // 420-pixel top padding, compared with 360 on the basic tab and bottom-only
                // padding on the advanced tab.
                imageDianary.setPadding(0,420,0,0);

                imageDianary.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                    }
                });
            }

            TextView textSuscripcion = (TextView) view.findViewById(R.id.txt_plan_dianary);

            if(textSuscripcion != null){
                textSuscripcion.setText(context.getString(R.string.planes_dianary_medio_benefits));
            }

            TextView textSuscripcionPrecio = (TextView) view.findViewById(R.id.txt_buy_plan);

            if(textSuscripcionPrecio != null) {
                textSuscripcionPrecio.setText(context.getString(R.string.planes_dianary_medio_precio));
            }

            Button btnBuyPlan = (Button) view.findViewById(R.id.btn_buy_plan);

            if(btnBuyPlan != null) {
                btnBuyPlan.setText(context.getString(R.string.planes_dianary_medio_buy));
                btnBuyPlan.setVisibility(View.VISIBLE);
                btnBuyPlan.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Same three-way screen as the basic tab, but keyed on
                        // hasPermissionBlanco. A user who already holds it sees
                        // perfil_cazador_cuenta_cazador_already.
                        if(SuscripcionMobileCustomUtil.hasPermissionBlanco(context,perfilCazador,false) || perfilCazador.isSuscripcionVitalicia() || !perfilCazador.isComprasEnabled()) {
                            // Usuario ya con este nivel, vitalicio o sin compras habilitadas
                            if(SuscripcionMobileCustomUtil.hasPermissionBlanco(context,perfilCazador,false)) {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_cazador_already, Toast.LENGTH_LONG).show();
                            } else if(!perfilCazador.isComprasEnabled()) {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_compras_not_enable, Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_vitalicio_already, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (apiManager.isOnlineAndServerUp(context)) {
                                // Shadows the field with a freshly loaded profile, as in the basic
                                // tab, so the server request uses the current stored cazador id.
                                PerfilCazador perfilCazador = apiManager.getDataManager().recuperarPerfilCazador(context);
                                if (perfilCazador != null && perfilCazador.isComprasEnabled()) {

                                    ProgressDialog progress = CustomProgressDialog.show(context, "", getResources().getString(R.string.dialog_cargando_general), true);
                                    if (!activity.isFinishing()) {
                                        progress.show();
                                    }

                                    // Same request, dialog handling and Crashlytics-only error
                                    // path as the basic tab. Only the tier extra passed to the
                                    // purchase screen differs.
                                    apiManager.getPlanesDianary(context, perfilCazador.getCazadorId(), new PlanesDianaryCallback() {
                                        @Override
                                        public void onError(final Exception e) {
                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }

                                        @Override
                                        public void onPlanesDianary(List<PlanDianary> planes) {
                                            ArrayList<PlanDianary> planesDianary = new ArrayList<>(planes);
                                            Intent comprar = new Intent(context, ComprarPlanDianaryActivity.class);
                                            comprar.putExtra("servicio_planes_dianary", planesDianary);
                                            // Marks the middle tier for the purchase screen, in
                                            // place of "planBasico".
                                            comprar.putExtra("planMedio", true);
                                            comprar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(comprar);

                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // No permitido realizar compras
                                    Toasty.error(context, R.string.comprar_plan_compras_not_enabled, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public void onResume() {
            // Refreshes the references the buy listener reads at click time. perfilCazador keeps
            // its value from onCreateView.
            super.onResume();
            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();
        }
    }

    /**
     * Advanced plan tab. It has the same structure, keyed on hasPermissionVerde, with twenty-two
     * benefit rows, the oso artwork and the "planAvanzado" flag.
     */
    public static class PlanAvanzadoFragment extends BaseFragment {

        public static final int DEFAULT_INDEX = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater,container,savedInstanceState);
            final View view =  inflater.inflate(R.layout.fragment_plan_dianary, container, false);

            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();

            perfilCazador = dataManager.recuperarPerfilCazador(context);

            final LayoutInflater inflaterUtils = getLayoutInflater();

            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ly_plan_dianary_benefits);

            // Repeats the middle tab's sixteen rows, with the advanced tier's storage limits, then
            // adds six more for twenty-two in all.
            if(linearLayout != null) {
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ads,R.string.planes_dianary_title_ads_free,R.string.planes_dianary_description_ads_free,null,true);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.meterologia_v,R.string.planes_dianary_title_meteo,R.string.planes_dianary_description_meteo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.modo_ar,R.string.planes_dianary_title_ar_mode,R.string.planes_dianary_description_ar_mode,null,false);
                ArrayList<String> tamanos = new ArrayList<>();
                // Only the fifth flag is set, which selects the advanced tier's storage limits.
                final String espacioImagenes = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoAlbum(false,false,false,false,true);
                final String espacioDocumentos = SuscripcionMobileCustomUtil.getEspacioAlmacenamientoMaximoDocumentos(false,false,false,false,true);
                tamanos.add(espacioImagenes);
                tamanos.add(espacioDocumentos);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ic_cloud_upload_black_24dp,R.string.planes_dianary_title_storage,R.string.planes_dianary_description_storage,tamanos,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.heatmap,R.string.planes_dianary_title_heatmap,R.string.planes_dianary_description_heatmap,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.cuaderno_ojeo_v,R.string.planes_dianary_title_ojeo,R.string.planes_dianary_description_ojeo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.cuaderno_reclamo_v,R.string.planes_dianary_title_caza_menor_reclamo,R.string.planes_dianary_description_caza_menor_reclamo,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.discount_b,R.string.planes_dianary_title_promotions,R.string.planes_dianary_description_promotions,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.stats,R.string.planes_dianary_title_stats,R.string.planes_dianary_description_stats,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.donde_ha_cazado,R.string.planes_dianary_title_donde_ha_cazado,R.string.planes_dianary_description_donde_ha_cazado,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.subespecie,R.string.planes_dianary_title_especies_cazadas,R.string.planes_dianary_description_especies_cazadas,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.marcadores,R.string.planes_dianary_title_manage_pois,R.string.planes_dianary_description_manage_pois,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.plancinegetico,R.string.planes_dianary_title_hunting_plan,R.string.planes_dianary_description_hunting_plan,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.propiedad_n,R.string.planes_dianary_title_properties,R.string.planes_dianary_description_properties,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.arrendamiento_n,R.string.planes_dianary_title_leasings,R.string.planes_dianary_description_leasings,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.mipmap.map_offline_v,R.string.planes_dianary_title_offline_maps,R.string.planes_dianary_description_offline_maps,null,false);
                // The six rows from here to the end of this block appear only on the advanced tab.
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.arrendamiento_n,R.string.planes_dianary_title_hunt_manager,R.string.planes_dianary_description_hunt_manager,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.cuaderno_observacion_v,R.string.planes_dianary_title_observacion,R.string.planes_dianary_description_observacion,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.ic_linde,R.string.planes_dianary_title_manchas,R.string.planes_dianary_description_manchas,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.grupos_n,R.string.planes_dianary_title_manage_groups,R.string.planes_dianary_description_manage_groups,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.share_n,R.string.planes_dianary_title_manage_share_info_groups,R.string.planes_dianary_description_manage_share_info_groups,null,false);
                addBenefit(context,inflaterUtils,linearLayout,R.drawable.code_n,R.string.planes_dianary_title_manage_share_info_codes,R.string.planes_dianary_description_manage_share_info_codes,null,false);
            }

            ImageView imageDianary = (ImageView) view.findViewById(R.id.image_plan_dianary);
            if(imageDianary != null) {
                imageDianary.setImageDrawable(context.getDrawable(R.drawable.oso));
                // Unlike the other two tabs, this one pads the image by 200 pixels at the bottom
                // and not at the top.
                imageDianary.setPadding(0,0,0,200);

                imageDianary.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                    }
                });
            }

            TextView textSuscripcion = (TextView) view.findViewById(R.id.txt_plan_dianary);

            if(textSuscripcion != null){
                textSuscripcion.setText(context.getString(R.string.planes_dianary_avanzado_benefits));
            }

            TextView textSuscripcionPrecio = (TextView) view.findViewById(R.id.txt_buy_plan);

            if(textSuscripcionPrecio != null) {
                textSuscripcionPrecio.setText(context.getString(R.string.planes_dianary_avanzado_precio));
            }

            Button btnBuyPlan = (Button) view.findViewById(R.id.btn_buy_plan);

            if(btnBuyPlan != null) {
                btnBuyPlan.setText(context.getString(R.string.planes_dianary_avanzado_buy));
                btnBuyPlan.setVisibility(View.VISIBLE);
                btnBuyPlan.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Same screen as the other tabs, keyed on hasPermissionVerde. A user who
                        // already holds it sees perfil_cazador_cuenta_gestor_caza_already.
                        if(SuscripcionMobileCustomUtil.hasPermissionVerde(context,perfilCazador,false) || perfilCazador.isSuscripcionVitalicia() || !perfilCazador.isComprasEnabled()) {
                            // Usuario ya con este nivel, vitalicio o sin compras habilitadas
                            if(SuscripcionMobileCustomUtil.hasPermissionVerde(context,perfilCazador,false)) {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_gestor_caza_already, Toast.LENGTH_LONG).show();
                            } else if(!perfilCazador.isComprasEnabled()) {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_compras_not_enable, Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.info(context, R.string.perfil_cazador_cuenta_vitalicio_already, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (apiManager.isOnlineAndServerUp(context)) {
                                // A fresh profile again shadows the field, so the second
                                // isComprasEnabled check and the request use the currently stored
                                // data.
                                PerfilCazador perfilCazador = apiManager.getDataManager().recuperarPerfilCazador(context);
                                if (perfilCazador != null && perfilCazador.isComprasEnabled()) {

                                    ProgressDialog progress = CustomProgressDialog.show(context, "", getResources().getString(R.string.dialog_cargando_general), true);
                                    if (!activity.isFinishing()) {
                                        progress.show();
                                    }

                                    apiManager.getPlanesDianary(context, perfilCazador.getCazadorId(), new PlanesDianaryCallback() {
                                        @Override
                                        public void onError(final Exception e) {
                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }

                                        @Override
                                        public void onPlanesDianary(List<PlanDianary> planes) {
                                            ArrayList<PlanDianary> planesDianary = new ArrayList<>(planes);
                                            Intent comprar = new Intent(context, ComprarPlanDianaryActivity.class);
                                            comprar.putExtra("servicio_planes_dianary", planesDianary);
                                            // Marks the advanced tier for the purchase screen.
                                            comprar.putExtra("planAvanzado", true);
                                            comprar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(comprar);

                                            if (progress != null && progress.isShowing()) {
                                                if (!activity.isFinishing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // No permitido realizar compras
                                    Toasty.error(context, R.string.comprar_plan_compras_not_enabled, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public void onResume() {
            // Refreshes the references used at click time. perfilCazador is left as loaded in
            // onCreateView.
            super.onResume();
            apiManager = Controlador.getInstance();
            dataManager = apiManager.getDataManager();
            context = requireContext();
            activity = requireActivity();
        }
    }

    /**
     * Entry point used by all three tabs. It always passes null as the title arguments, so benefit
     * titles are always unformatted strings and only descriptions take arguments. variablesContent
     * may be null or empty to show the description as it is.
     */
    public static void addBenefit(final Context context,final LayoutInflater inflaterUtils,final LinearLayout linearLayout, final int icon, final int title, final int description, final ArrayList<String> variablesContent, boolean removeSeparator){
        showBenefit(context,inflaterUtils,linearLayout,icon,title,null,description,variablesContent,removeSeparator);
    }

    /**
     * Builds one benefit row and appends it to the container, and does nothing when the container
     * is null. Each call adds exactly one child at the end, which is why the call order in the
     * tabs is the display order.
     */
    private static void showBenefit(final Context context,final LayoutInflater inflaterUtils,final LinearLayout linearLayout, final int icon, final int title, final List<String> variablesTitle, final int description, final List<String> variablesContent, boolean removeSeparator){
        if(linearLayout != null) {
            // Añadir al contenedor una fila con el icono, el título y la descripción del beneficio
            final View view = inflaterUtils.inflate(R.layout.fragment_benefit_plan_dianary, linearLayout, false);
            linearLayout.addView(view);

            // Each child view is optional. A view missing from the row layout is skipped, and the
            // rest are still filled.
            View separator = (View) view.findViewById(R.id.separator_planes_dianary);
            ImageView imageIcon = (ImageView) view.findViewById(R.id.img_planes_dianary);
            TextView textTitle = (TextView) view.findViewById(R.id.txt_planes_dianary_title);
            TextView textDescription = (TextView) view.findViewById(R.id.txt_planes_dianary_description);

            if(separator != null){
                if(removeSeparator){
                    // GONE also drops the separator's space from the layout, so the first row's
                    // height excludes it, while VISIBLE keeps it on every other row.
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
            }

            if (imageIcon != null) {
                // The icon id can be any drawable resource, including mipmaps; the offline maps
                // row passes R.mipmap.map_offline_v.
                imageIcon.setImageDrawable(context.getDrawable(icon));
            }

            if (textTitle != null) {
                if(variablesTitle != null && !variablesTitle.isEmpty()) {
                    // List entries become positional format arguments in list order. This branch
                    // never runs while addBenefit is the only caller, because it passes null
                    // titles.
                    textTitle.setText(String.format(context.getString(title), variablesTitle.toArray(new String[variablesTitle.size()])));
                } else {
                    textTitle.setText(context.getString(title));
                }
            }

            if (textDescription != null) {
                if (variablesContent != null && !variablesContent.isEmpty()) {
                    // For the storage row, this is String.format(description, albumSize,
                    // documentsSize) with the two sizes added in the tabs. A null or empty list
                    // uses the resource text unformatted.
                    textDescription.setText(String.format(context.getString(description), variablesContent.toArray(new String[variablesContent.size()])));
                } else {
                    textDescription.setText(context.getString(description));
                }
            }
        }
    }
}
