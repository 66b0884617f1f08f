/*
 * Builds a five-page swipeable guide: each page is a static nested fragment that shows a text,
 * inflates a page layout and, on the last three pages, fills a SmartTableView from
 * getCustomSmartTableAdapter and shows a button. Those buttons call one of three static goTo
 * methods, which check the profile's subscription, connectivity and a sharing permission, show a
 * loading dialog, ask Controlador for data asynchronously and start a list activity from the
 * callback. GuideSharedInfoPager creates the fragments and records each instance into an activity
 * field through static setters. A TabLayout of dots and the ViewPager are wired to follow each
 * other in both directions.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CustomViews.CustomSmartTableAdapter;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.CustomSmartTableCellModel;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import ir.smartdevelopers.smarttable.views.TableView.SmartTableView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controlador, dataManager, activity and perfilCazador fields written in onCreate come from
 * BaseActivity; the nested fragments load their own copies instead of reading these.
 */
public class GuideSharedInfoActivity extends BaseActivity {
    private static final String TAG = "GuideSharedInfoActivity";
    /**
     * Stays null until onCreate looks up R.id.pager_guide_shared_info; the tab listener reaches it
     * through getViewPager.
     */
    private ViewPager viewPager;
    /**
     * These five fields are written only by GuideSharedInfoPager.instantiateItem, so each stays
     * null until its page is first attached or restored by the FragmentManager.
     */
    private MiPosicionFragment miPosicionFragment;
    private MisMarcadoresFragment misMarcadoresFragment;
    private CompartirInformacionAmigosFragment compartirInformacionAmigosFragment;
    private CompartirInformacionGruposFragment compartirInformacionGruposFragment;
    private CompartirInformacionCodigosFragment compartirInformacionCodigosFragment;
    private Button goSharedInfo;
    /**
     * Built in onCreate on the support FragmentManager and then set on viewPager.
     */
    private GuideSharedInfoPager adapter;
    /**
     * Page layout per pager position, parallel to textArray; positions 2 to 4 share
     * layout_guide_shared_info_3, the layout that holds the table.
     */
    private int[] layoutArray = new int[]{
            R.layout.layout_guide_shared_info_1,
            R.layout.layout_guide_shared_info_2,
            R.layout.layout_guide_shared_info_3,
            R.layout.layout_guide_shared_info_3,
            R.layout.layout_guide_shared_info_3,
    };
    /**
     * Its length of 5 is what GuideSharedInfoPager.getCount returns, so a new page needs an entry
     * here plus matching cases in getItem and instantiateItem.
     */
    private int[] textArray = new int[]{
            R.string.guia_shared_info_1,
            R.string.guia_shared_info_2,
            R.string.guia_shared_info_31,
            R.string.guia_shared_info_32,
            R.string.guia_shared_info_33,
    };

    /**
     * Android creates activities by reflection, which needs a public constructor with no
     * arguments.
     */
    public GuideSharedInfoActivity() {
    }

    /**
     * Checks run in a fixed order: an inactive subscription stops everything with a toast, then an
     * offline device or unreachable server, then a profile whose isUserShare is false; only when
     * all pass is the shared-hunters list requested and CompartirCazadoresListActivity started
     * from the callback.
     */
    public static void goToSharedInfoWithFriendsActivity(Context context, Activity activity, Controlador controlador, PerfilCazador perfilCazador) {
        // The subscription test comes first, so a user without one sees that message even when
        // offline.
        if(perfilCazador.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else if (perfilCazador.isUserShare()) {
                // The dialog is built before the request so both callbacks below can close it
                // through the captured local.
                ProgressDialog progressDialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                // Showing a dialog on a finishing activity can throw a window error, so it is
                // skipped then; the request still runs.
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }

                // The call returns at once and one of the two callback methods runs later, so
                // nothing after this statement may assume the list has arrived.
                controlador.getListaCompartirCazadores(com.google.firebase.crashlytics.internal.common.SharedHelpers.currentCazadorId(controlador, context), context, new CompartirCazadoresCallback() {
                    @Override
                    public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadores) {
                        // The received list is copied into an ArrayList, which is Serializable and
                        // so fits Intent.putExtra whatever List type the callback hands over.
                        ArrayList<CompartirCazadores> r = new ArrayList<>(compartirCazadores);

                        Intent intent = new Intent(context, CompartirCazadoresListActivity.class);
                        // The key servicio_compartir_cazadores is what the started activity must
                        // read back; renaming it on one side only would lose the list.
                        intent.putExtra("servicio_compartir_cazadores", r);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the
                        // list activity to the front instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);

                        // The activity is started before the dialog is dismissed; the dismiss is
                        // guarded so a dialog that was never shown, or an activity already
                        // finishing, is left alone.
                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the user gets a long error toast, the dialog is closed under
                        // the same guard as on success, and the exception goes to Crashlytics.
                        Toasty.error(context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            } else {
                // Reached when the subscription is active and the device is online but isUserShare
                // is false.
                Toasty.error(context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
            }
        }else {
            // Shown whenever isSuscripcionActiva is false, before any network check.
            Toasty.error(context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate order as goToSharedInfoWithFriendsActivity, but it asks for the group-and-code
     * list and opens CompartirCazadoresGrupoCodigoListActivity.
     */
    public static void goToSharedInfoWithGroupsActivity(Context context, Activity activity, Controlador controlador, PerfilCazador perfilCazador) {
        if(perfilCazador.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else if (perfilCazador.isUserShare()) {
                // Built before the request so both callbacks can close it through this local.
                ProgressDialog progressDialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }

                // Runs asynchronously; the activity is started only inside the success callback.
                controlador.getListaCompartirCazadoresGrupoCodigo(com.google.firebase.crashlytics.internal.common.SharedHelpers.currentCazadorId(controlador, context), context, new CompartirCazadoresGrupoCodigoListCallback() {
                    @Override
                    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigos) {
                        Intent intent = new Intent(context, CompartirCazadoresGrupoCodigoListActivity.class);
                        // The Intent carries only porCodigo set to false;
                        // goToSharedInfoByCodeActivity opens the same activity with true.
                        intent.putExtra("porCodigo", Boolean.FALSE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);

                        // Dismissed after startActivity, guarded against a hidden dialog or a
                        // finishing activity.
                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Error path: long toast, guarded dismiss, then the exception is recorded
                        // in Crashlytics.
                        Toasty.error(context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            } else {
                Toasty.error(context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
            }
        }else {
            Toasty.error(context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as the groups entry, except that the third gate is
     * SuscripcionMobileCustomUtil.hasPermissionVerde on the profile instead of isUserShare, and
     * the list activity is opened with porCodigo true.
     */
    public static void goToSharedInfoByCodeActivity(Context context, Activity activity, Controlador controlador, PerfilCazador perfilCazador) {
        if(perfilCazador.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {
                ProgressDialog progressDialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }

                // Uses the same Controlador request as the groups entry; only the extra put in the
                // Intent differs.
                controlador.getListaCompartirCazadoresGrupoCodigo(com.google.firebase.crashlytics.internal.common.SharedHelpers.currentCazadorId(controlador, context), context, new CompartirCazadoresGrupoCodigoListCallback() {
                    @Override
                    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigos) {
                        Intent intent = new Intent(context, CompartirCazadoresGrupoCodigoListActivity.class);
                        // true here is the single difference in the Intent from the groups entry,
                        // which sends false.
                        intent.putExtra("porCodigo", Boolean.TRUE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);

                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Error path matches the other two entries: toast, guarded dismiss,
                        // Crashlytics record.
                        Toasty.error(context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            }
        }else {
            // Shown when the subscription is inactive, before connectivity or permission are
            // checked.
            Toasty.error(context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static accessor used by the tab listener in onCreate; returns null if called before onCreate
     * has found the pager.
     */
    public static ViewPager getViewPager(GuideSharedInfoActivity activity) {
        return activity.viewPager;
    }

    /**
     * Static setters called from GuideSharedInfoPager.instantiateItem, one per page position from
     * 0 to 4.
     */
    public static void setMiPosicionFragment(GuideSharedInfoActivity activity, MiPosicionFragment f) {
        activity.miPosicionFragment = f;
    }

    public static void setMisMarcadoresFragment(GuideSharedInfoActivity activity, MisMarcadoresFragment f) {
        activity.misMarcadoresFragment = f;
    }

    public static void setCompartirInformacionAmigosFragment(GuideSharedInfoActivity activity, CompartirInformacionAmigosFragment f) {
        activity.compartirInformacionAmigosFragment = f;
    }

    public static void setCompartirInformacionGruposFragment(GuideSharedInfoActivity activity, CompartirInformacionGruposFragment f) {
        activity.compartirInformacionGruposFragment = f;
    }

    public static void setCompartirInformacionCodigosFragment(GuideSharedInfoActivity activity, CompartirInformacionCodigosFragment f) {
        activity.compartirInformacionCodigosFragment = f;
    }

    /**
     * Builds the comparison table for one sharing mode: fila collects the row labels, contenido
     * one cell per row in the same order, and the two lists must stay the same length. The flags
     * are tested in the order amigos, grupos, codigos, so the first true one decides every cell.
     * Example: amigos true gives rows 1, 2, 3, 4, 7, 8 and 9, seven rows; codigos true alone gives
     * rows 1, 2, 3, 5, 6, 7, 8 and 9, eight rows.
     */
    private static CustomSmartTableAdapter getCustomSmartTableAdapter(Context context, boolean amigos, boolean grupos, boolean codigos) {
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> fila = new ArrayList<>();
        ArrayList<CustomSmartTableCellModel> contenido = new ArrayList<>();

        // A single empty column heading, so the table has one content column beside the row
        // labels.
        columns.add("");
        //1
        fila.add(context.getString(R.string.guide_shared_info_3_1));
        // Every row block follows the same pattern: add the label to fila, build a new cell,
        // choose title and subtitle by flag, then append the cell to contenido.
        CustomSmartTableCellModel cell = new CustomSmartTableCellModel();
        // amigos wins over grupos and codigos when more than one flag is true.
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_111);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_112);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_12);
            // The groups cell for row 1 has no subtitle, so an empty string is set.
            cell.subtitle = "";
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_131);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_132);
        }
        contenido.add(cell);

        //2
        fila.add(context.getString(R.string.guide_shared_info_3_2));
        cell = new CustomSmartTableCellModel();
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_21);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_22);
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_23);
        }
        // Row 2 has a title only, whatever the flag, so the subtitle is cleared once after the
        // branches.
        cell.subtitle = "";
        contenido.add(cell);

        //3
        fila.add(context.getString(R.string.guide_shared_info_3_3));
        cell = new CustomSmartTableCellModel();
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_311);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_312);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_321);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_322);
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_331);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_332);
        }
        // With all three flags false, the cells added here and in rows 1, 2, 7, 8 and 9 keep
        // whatever defaults CustomSmartTableCellModel gives title and subtitle.
        contenido.add(cell);

        //4
        if(amigos || grupos) {
            // Row 4 is added only for the friends and groups tables, so the codes table has no row
            // 4.
            fila.add(context.getString(R.string.guide_shared_info_3_4));
            cell = new CustomSmartTableCellModel();
            if (amigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_411);
                cell.subtitle = context.getString(R.string.guide_shared_info_3_412);
            } else if (grupos) {
                cell.title = context.getString(R.string.guide_shared_info_3_421);
                cell.subtitle = context.getString(R.string.guide_shared_info_3_422);
            } else if (codigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_43);
                cell.subtitle = "";
            }
            contenido.add(cell);
        }

        //5
        if(codigos) {
            // Rows 5 and 6 exist only when codigos is true, which is why the codes table is one
            // row longer than the other two.
            fila.add(context.getString(R.string.guide_shared_info_3_5));
            cell = new CustomSmartTableCellModel();
            if (amigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_51);
                cell.subtitle = "";
            } else if (grupos) {
                cell.title = context.getString(R.string.guide_shared_info_3_52);
                cell.subtitle = "";
            } else if (codigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_531);
                cell.subtitle = context.getString(R.string.guide_shared_info_3_532);
            }
            contenido.add(cell);

            //6
            fila.add(context.getString(R.string.guide_shared_info_3_6));
            cell = new CustomSmartTableCellModel();
            if (amigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_61);
                cell.subtitle = "";
            } else if (grupos) {
                cell.title = context.getString(R.string.guide_shared_info_3_62);
                cell.subtitle = "";
            } else if (codigos) {
                cell.title = context.getString(R.string.guide_shared_info_3_631);
                cell.subtitle = context.getString(R.string.guide_shared_info_3_632);
            }
            contenido.add(cell);
        }

        //7
        fila.add(context.getString(R.string.guide_shared_info_3_7));
        // Rows 7 to 9 are added for every mode and use the two-line title and subtitle form in all
        // three cases.
        cell = new CustomSmartTableCellModel();
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_711);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_712);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_721);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_722);
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_731);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_732);
        }
        contenido.add(cell);

        //8
        fila.add(context.getString(R.string.guide_shared_info_3_8));
        cell = new CustomSmartTableCellModel();
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_811);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_812);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_821);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_822);
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_831);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_832);
        }
        contenido.add(cell);

        //9
        fila.add(context.getString(R.string.guide_shared_info_3_9));
        cell = new CustomSmartTableCellModel();
        if(amigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_911);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_912);
        }else if (grupos) {
            cell.title = context.getString(R.string.guide_shared_info_3_921);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_922);
        }else if(codigos) {
            cell.title = context.getString(R.string.guide_shared_info_3_931);
            cell.subtitle = context.getString(R.string.guide_shared_info_3_932);
        }
        contenido.add(cell);

        // The adapter gets the columns, row labels and cells built above; their order is the order
        // shown on screen.
        return new CustomSmartTableAdapter(context, columns, fila, contenido);
    }

    /**
     * Public entry point that delegates to the private builder, so code outside this class can
     * build the same table with the same flag rules.
     */
    public static CustomSmartTableAdapter getSmartTableAdapter(Context context, boolean amigos, boolean grupos, boolean codigos) {
        return getCustomSmartTableAdapter(context, amigos, grupos, codigos);
    }

    /**
     * Sets the layout, loads the controller, data manager and the stored profile into the
     * BaseActivity fields, then wires the pager and the dot tabs; the fragments themselves are
     * created later by the adapter.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_shared_info);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.activity = this;
        // The profile is read once here.
        this.perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // Either view may be missing from the layout, which is why the code below checks both for
        // null before use.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        this.viewPager = (ViewPager)findViewById(R.id.pager_guide_shared_info);

        // getSupportFragmentManager ties the pages to this activity's FragmentManager, which keeps
        // and restores them across recreation.
        adapter = new GuideSharedInfoPager(getSupportFragmentManager());

        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            // Selects the matching dot when the user swipes, so the tab indicator follows the
            // page.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                public void onPageSelected(int position) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    tab.select();
                }
            });
        }

        // Tabs are linked only when both the TabLayout and the ViewPager were found.
        if (tabLayout != null && viewPager != null) {
            // setupWithViewPager creates one tab per adapter page, five here, and the true
            // argument makes it rebuild the tabs when the adapter's data changes.
            tabLayout.setupWithViewPager(viewPager,true);

            viewPager.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                }
            });

            // Moves the pager when a dot is tapped, the opposite direction to the page listener
            // above.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Goes through getViewPager so the inner listener reads the activity's current
                    // pager field.
                    getViewPager(GuideSharedInfoActivity.this).setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Inner, not static, because it writes into the enclosing activity's fragment fields;
     * positions 0 to 4 map to the five nested fragment types.
     */
    public class GuideSharedInfoPager extends FragmentPagerAdapter {
        public GuideSharedInfoPager(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
            // state, so each fragment's onResume runs when its page becomes current.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Reads textArray rather than a literal, so the page count follows that array.
         */
        @Override
        public int getCount() {
            return textArray.length;
        }

        /**
         * Called only when the FragmentManager holds no fragment for the position yet; a restored
         * page is reused without coming through here.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The case order fixes the page order and must match the casts in instantiateItem.
            switch(position) {
                case 0: return new MiPosicionFragment();
                case 1: return new MisMarcadoresFragment();
                case 2: return new CompartirInformacionAmigosFragment();
                case 3: return new CompartirInformacionGruposFragment();
                case 4: return new CompartirInformacionCodigosFragment();
            }

            return null;
        }

        /**
         * Every position yields null, so the tabs made by setupWithViewPager carry no text and
         * show as plain dots.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position) {
                case 0: return null;
                case 1: return null;
                case 2: return null;
                case 3: return null;
                case 4: return null;
            }

            return null;
        }

        /**
         * Records the fragment whichever way it was obtained, since super.instantiateItem can
         * return a fragment restored by the FragmentManager as well as one just made by getItem.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The cast to Fragment holds because getItem returns only Fragment subclasses.
            Fragment frag = (Fragment)super.instantiateItem(container, position);

            // The casts below rely on getItem's position-to-type mapping; a mismatch would throw a
            // ClassCastException here.
            switch(position) {
                case 0: setMiPosicionFragment(GuideSharedInfoActivity.this, (MiPosicionFragment)frag); break;
                case 1: setMisMarcadoresFragment(GuideSharedInfoActivity.this, (MisMarcadoresFragment) frag); break;
                case 2: setCompartirInformacionAmigosFragment(GuideSharedInfoActivity.this, (CompartirInformacionAmigosFragment)frag); break;
                case 3: setCompartirInformacionGruposFragment(GuideSharedInfoActivity.this, (CompartirInformacionGruposFragment) frag); break;
                case 4: setCompartirInformacionCodigosFragment(GuideSharedInfoActivity.this, (CompartirInformacionCodigosFragment) frag); break;
            }

            return frag;
        }
    };

    /**
     * Page 0. Declared static so the framework can recreate it with a no-argument constructor
     * after a configuration change or process death.
     */
    public static class MiPosicionFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // All five pages inflate the same shell layout, with a text view, a container and a
            // button, then add their own content into it.
            View v = inflater.inflate(R.layout.fragment_layout_texto, container, false);
            // controlador, dataManager, context, activity and perfilCazador are BaseFragment
            // fields; requireContext and requireActivity throw if the fragment is not attached.
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

            // Either view may be absent, so each step below checks for null before using it.
            LinearLayout layout = (LinearLayout)v.findViewById(R.id.fragment_layout);
            TextView textView = (TextView)v.findViewById(R.id.fragment_texto);

            if (textView != null) {
                textView.setText(getResources().getString(R.string.guia_shared_info_1));
            }
            if (layout != null) {
                LayoutInflater inflater1 = getLayoutInflater();
                // Inflated with attachToRoot false and then added by hand, so the layout params
                // come from the container while the view is added once.
                View content = inflater1.inflate(R.layout.layout_guide_shared_info_1, layout, false);
                layout.addView(content);
            }

            // The button gets its text but is hidden on this page, and its click handler does
            // nothing.
            Button button = (Button)v.findViewById(R.id.fragment_button);
            if(button != null){
                button.setText(context.getString(R.string.guide_shared_info_1_1_btn));
                button.setVisibility(View.GONE);
                button.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {

                    }
                });
            }

            return v;
        }

        /**
         * With the pager's resume-only-current behavior this runs each time the page becomes
         * current, refreshing the BaseFragment fields; the profile is not reloaded here.
         */
        @Override
        public void onResume() {
            super.onResume();
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }
    }

    /**
     * Page 1; same structure as MiPosicionFragment with the second text and
     * layout_guide_shared_info_2, and its button hidden too.
     */
    public static class MisMarcadoresFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_layout_texto, container, false);
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            // The profile is loaded here so the fragment does not depend on the activity's copy.
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

            LinearLayout layout = (LinearLayout)v.findViewById(R.id.fragment_layout);
            TextView textView = (TextView)v.findViewById(R.id.fragment_texto);

            if (textView != null) {
                textView.setText(getResources().getString(R.string.guia_shared_info_2));
            }
            if (layout != null) {
                LayoutInflater inflater1 = getLayoutInflater();
                View content = inflater1.inflate(R.layout.layout_guide_shared_info_2, layout, false);
                layout.addView(content);
            }

            Button button = (Button)v.findViewById(R.id.fragment_button);
            if(button != null){
                button.setText(context.getString(R.string.guide_shared_info_2_1_btn));
                button.setVisibility(View.GONE);
                button.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {

                    }
                });
            }

            return v;
        }

        /**
         * Refreshes the same BaseFragment fields as the other pages when this page becomes
         * current.
         */
        @Override
        public void onResume() {
            super.onResume();
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }
    }

    /**
     * Page 2, the friends page: text, comparison table built with the amigos flag, and a visible
     * button that starts the friends sharing flow.
     */
    public static class CompartirInformacionAmigosFragment extends BaseFragment {
        public final static int INDEX = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_layout_texto, container, false);
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

            LinearLayout layout = (LinearLayout)v.findViewById(R.id.fragment_layout);
            TextView textView = (TextView)v.findViewById(R.id.fragment_texto);

            if (textView != null) {
                textView.setText(getResources().getString(R.string.guia_shared_info_31));
            }
            if (layout != null) {
                LayoutInflater inflater1 = getLayoutInflater();
                View content = inflater1.inflate(R.layout.layout_guide_shared_info_3, layout, false);
                layout.addView(content);

                // The table sits inside the inflated layout_guide_shared_info_3, so it is looked
                // up on the container after addView.
                SmartTableView table = (SmartTableView) layout.findViewById(R.id.smartTableView);
                if (table != null) {
                    // Header hidden, no fitting to the screen width and no stretching, so columns
                    // keep their natural widths and the table may scroll sideways.
                    table.setShowHeader(false);
                    table.setFitHorizontally(false);
                    table.setStretchIfNotFit(false);
                    // The corner view and its imgCorner image are optional; each is null-checked
                    // before the drawable is set.
                    View corner = table.getCornerView();
                    if (corner != null) {
                        ImageView im = (ImageView) corner.findViewById(R.id.imgCorner);
                        if (im != null) {
                            im.setImageDrawable(context.getDrawable(R.drawable.intercambio_w));
                        }
                    }
                    // Only amigos is true, which gives the seven-row friends table.
                    table.setAdapter(getCustomSmartTableAdapter(context, true, false, false));
                }
            }

            Button button = (Button)v.findViewById(R.id.fragment_button);
            if(button != null){
                button.setText(context.getString(R.string.guide_shared_info_3_1_btn));
                // Unlike pages 0 and 1, this button is shown.
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        // Uses the fields set in onCreateView and refreshed in onResume, so the
                        // click sees the current context and activity.
                        goToSharedInfoWithFriendsActivity(context, activity, controlador, perfilCazador);
                    }
                });
            }

            return v;
        }

        /**
         * Keeps the BaseFragment fields current for the click handler each time this page is
         * shown.
         */
        @Override
        public void onResume() {
            super.onResume();
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }
    }

    /**
     * Page 3, the groups page; same as the friends page except for its texts, the share_w corner
     * icon, the grupos flag and the stretch setting.
     */
    public static class CompartirInformacionGruposFragment extends BaseFragment {
        public final static int INDEX = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_layout_texto, container, false);
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

            LinearLayout layout = (LinearLayout)v.findViewById(R.id.fragment_layout);
            TextView textView = (TextView)v.findViewById(R.id.fragment_texto);

            if (textView != null) {
                textView.setText(getResources().getString(R.string.guia_shared_info_32));
            }
            if (layout != null) {
                LayoutInflater inflater1 = getLayoutInflater();
                View content = inflater1.inflate(R.layout.layout_guide_shared_info_3, layout, false);
                layout.addView(content);

                SmartTableView table = (SmartTableView) layout.findViewById(R.id.smartTableView);
                if (table != null) {
                    table.setShowHeader(false);
                    table.setFitHorizontally(false);
                    // Unlike the friends page, columns are stretched when the table is narrower
                    // than the view.
                    table.setStretchIfNotFit(true);
                    View corner = table.getCornerView();
                    if (corner != null) {
                        ImageView im = (ImageView) corner.findViewById(R.id.imgCorner);
                        if (im != null) {
                            im.setImageDrawable(context.getDrawable(R.drawable.share_w));
                        }
                    }
                    // Only grupos is true, giving the seven-row groups table, whose row 1 has no
                    // subtitle.
                    table.setAdapter(getCustomSmartTableAdapter(context, false, true, false));
                }
            }

            Button button = (Button)v.findViewById(R.id.fragment_button);
            if(button != null){
                button.setText(context.getString(R.string.guide_shared_info_3_2_btn));
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        // Starts the groups flow, which opens the group list with porCodigo false.
                        goToSharedInfoWithGroupsActivity(context, activity, controlador, perfilCazador);
                    }
                });
            }

            return v;
        }

        /**
         * Refreshes the BaseFragment fields used by the click handler.
         */
        @Override
        public void onResume() {
            super.onResume();
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }
    }

    /**
     * Page 4, the codes page; its table has the extra rows 5 and 6 and its button starts the
     * code-based sharing flow.
     */
    public static class CompartirInformacionCodigosFragment extends BaseFragment {
        public final static int INDEX = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_layout_texto, container, false);
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

            LinearLayout layout = (LinearLayout)v.findViewById(R.id.fragment_layout);
            TextView textView = (TextView)v.findViewById(R.id.fragment_texto);

            if (textView != null) {
                textView.setText(getResources().getString(R.string.guia_shared_info_33));
            }
            if (layout != null) {
                LayoutInflater inflater1 = getLayoutInflater();
                View content = inflater1.inflate(R.layout.layout_guide_shared_info_3, layout, false);
                layout.addView(content);

                SmartTableView table = (SmartTableView) layout.findViewById(R.id.smartTableView);
                if (table != null) {
                    // setStretchIfNotFit is not called here, so stretching stays at the table
                    // view's own default.
                    table.setShowHeader(false);
                    table.setFitHorizontally(false);
                    View corner = table.getCornerView();
                    if (corner != null) {
                        ImageView im = (ImageView) corner.findViewById(R.id.imgCorner);
                        if (im != null) {
                            im.setImageDrawable(context.getDrawable(R.drawable.intercambio_w));
                        }
                    }
                    // Only codigos is true, giving the eight-row codes table.
                    table.setAdapter(getCustomSmartTableAdapter(context, false, false, true));
                }
            }

            Button button = (Button)v.findViewById(R.id.fragment_button);
            if(button != null){
                button.setText(context.getString(R.string.guide_shared_info_3_3_btn));
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        // Gated by hasPermissionVerde instead of isUserShare, and opens the list
                        // with porCodigo true.
                        goToSharedInfoByCodeActivity(context, activity, controlador, perfilCazador);
                    }
                });
            }

            return v;
        }

        /**
         * Refreshes the BaseFragment fields each time this last page becomes current.
         */
        @Override
        public void onResume() {
            super.onResume();
            this.controlador = Controlador.getInstance();
            this.dataManager = controlador.getDataManager();
            this.context = requireContext();
            this.activity = requireActivity();
        }
    }
}
