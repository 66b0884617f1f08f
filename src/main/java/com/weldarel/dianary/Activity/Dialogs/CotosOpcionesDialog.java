/*
 * Builds the options dialog for one Coto: it inflates a layout of option rows, then shows, hides
 * and styles each row from where it was opened, the Coto's counts and flags, the hunter profile's
 * subscription check and the Controlador's recording, drawing and event state. The constructor
 * loads the Controlador singleton, its DataManager and the PerfilCazador before initFragment runs,
 * because initFragment reads all three. The handlers written inline dismiss the dialog first and
 * then start an activity, call into the host CotosActivity or show a toast. Handlers built from
 * separate listener classes receive this dialog and read its state through the public accessors at
 * the end.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.CotosCustomUtil;
import com.weldarel.dianary.Activity.FiltroHeatmapActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.MarcadoresActivity;
import com.weldarel.dianary.Activity.MisCacceriasActivity;
import com.weldarel.dianary.Activity.MisTrofeosActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.PermisosListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DialogTitleHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class CotosOpcionesDialog extends Dialog {

    private final String TAG = "CotosOpcionesDialog";
    /**
     * Host context used for every intent, toast and string lookup; the favourite, delete, manchas,
     * marker and boundary options cast it to CotosActivity and validation casts it to Activity, so
     * those taps throw ClassCastException if the host is anything else.
     */
    private Context context;
    private Coto coto;
    private boolean fromDondeHeCazado;
    private Controlador controlador;
    private PerfilCazador perfilCazador;
    /**
     * Progress dialog of the last load started from this dialog; outside listeners set and read it
     * through setLoadingDialog and getLoadingDialog.
     */
    private ProgressDialog loadingDialog;
    private DataManager dataManager;

    /**
     * The Coto must not be null: initFragment dereferences it unguarded when it reads counts such
     * as getNumPermisos, so a null Coto fails during construction.
     */
    public CotosOpcionesDialog(Coto coto, Context context, boolean fromDondeHeCazado) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        // Loaded before initFragment because the subscription and sharing checks there read
        // perfilCazador.
        this.perfilCazador = dataManager.recuperarPerfilCazador(this.context);
        this.coto = coto;
        this.fromDondeHeCazado = fromDondeHeCazado;
        // Runs after every field is assigned, since the row setup and the listeners it attaches
        // read all of them.
        initFragment();
    }


    /**
     * Opens a downloaded document in the viewer that matches its extension, and is reached from
     * outside through abrirFichero; only the document id goes into the intent, not the bytes.
     */
    private void mostrarDocumentacion(FileMobile documentoCaceria) {

        // A file without bytes or without an extension is ignored silently, so no viewer opens and
        // no message is shown.
        if (documentoCaceria != null && documentoCaceria.getBytes() != null && documentoCaceria.getExtension() != null) {
            // Extension matching ignores case, so "JPG" and "Png" both open the image viewer; an
            // extension other than png, jpg, jpeg or pdf falls through every branch and nothing
            // happens.
            if (documentoCaceria.getExtension().equalsIgnoreCase("png") || documentoCaceria.getExtension().equalsIgnoreCase("jpg") || documentoCaceria.getExtension().equalsIgnoreCase("jpeg")) {
                Intent imagenActivity = new Intent(this.context, ImagenActivity.class);
                imagenActivity.putExtra("servicio_documentacion", documentoCaceria.getDocumentoId());
                imagenActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(imagenActivity);
            } else if (documentoCaceria.getExtension().equalsIgnoreCase("pdf")) {
                Intent pdfActivity = new Intent(this.context, PDFActivity.class);
                pdfActivity.putExtra("servicio_documentacion", documentoCaceria.getDocumentoId());
                // Only the PDF path sets SAVABLE to true; the image intent carries no such extra.
                pdfActivity.putExtra("SAVABLE", true);
                pdfActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(pdfActivity);
            }
        }
    }

    /**
     * Rows get a base visibility in two fixed sets, one per value of fromDondeHeCazado, and later
     * blocks then override single rows. Order matters: the boundary, heatmap, favourite, validate,
     * edit and offline-map blocks run after the base sets and win over them. For example, with
     * fromDondeHeCazado true, no event, no area and no recording, the block at the boundary check
     * makes lay_dialog_boundary visible again even though the base set hid it.
     */
    public void initFragment() {

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.dialog_opciones_cotos);

        LinearLayout lay_dialog_cotos_detalle = findViewById(R.id.lay_dialog_cotos_detalle);
        LinearLayout lay_dialog_plan_cinegetico = findViewById(R.id.lay_dialog_plan_cinegetico);
        LinearLayout lay_dialog_manchas = findViewById(R.id.lay_dialog_manchas);
        LinearLayout lay_dialog_marcadores = findViewById(R.id.lay_dialog_marcadores);
        LinearLayout lay_dialog_mapa_calor = findViewById(R.id.lay_dialog_mapa_calor);
        LinearLayout lay_dialog_compartir_cazadores = findViewById(R.id.lay_dialog_compartir_cazadores);
        LinearLayout lay_dialog_compartir_codigo = findViewById(R.id.lay_dialog_compartir_codigo);
        LinearLayout lay_dialog_compartir_grupo = findViewById(R.id.lay_dialog_compartir_grupo);
        LinearLayout lay_dialog_gestionar_marcadores = findViewById(R.id.lay_dialog_gestionar_marcadores);
        LinearLayout lay_dialog_descargar_mapa_offline = findViewById(R.id.lay_dialog_descargar_mapa_offline);
        LinearLayout lay_dialog_prevision_metereologica = findViewById(R.id.lay_dialog_prevision_metereologica);
        LinearLayout lay_dialog_permisos = findViewById(R.id.lay_dialog_permisos);
        LinearLayout lay_dialog_cacerias = findViewById(R.id.lay_dialog_cacerias);
        LinearLayout lay_dialog_observaciones = findViewById(R.id.lay_dialog_observaciones);
        LinearLayout lay_dialog_trofeos = findViewById(R.id.lay_dialog_trofeos);
        LinearLayout lay_dialog_boundary = findViewById(R.id.lay_dialog_boundary);
        LinearLayout lay_dialog_coto_favorito = findViewById(R.id.lay_dialog_coto_favorito);
        LinearLayout lay_dialog_coto_no_favorito = findViewById(R.id.lay_dialog_coto_no_favorito);
        LinearLayout lay_dialog_coto_validar = findViewById(R.id.lay_dialog_coto_validar);
        LinearLayout lay_dialog_coto_editar = findViewById(R.id.lay_dialog_coto_editar);
        LinearLayout lay_dialog_coto_borrar = findViewById(R.id.lay_dialog_coto_borrar);
        LinearLayout lay_dialog_continuar_linde = findViewById(R.id.lay_dialog_continuar_linde);
        LinearLayout lay_dialog_empezar_caceria = findViewById(R.id.lay_dialog_empezar_caceria);

        TextView text_plan_cinegetico = findViewById(R.id.text_plan_cinegetico);
        TextView text_boundary = findViewById(R.id.text_dialog_boundary);

        // Computed once while the dialog is built, so the boundary and continue handlers use the
        // state at that moment, not at tap time. It is true only when a linde has been started and
        // the boundary now being recorded or drawn has this Coto's id.
        boolean lindeAbierto = controlador.isLindeEmpezada() && coto != null && controlador.getCurrentBoundaryRecordingOrDrawing().getCotoId() == coto.getCotoId();

        if (fromDondeHeCazado) {
            if (coto.getNumCacerias() > 0) {
                StyleDialogOptions.setStyleEnable(lay_dialog_cacerias);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_cacerias);
            }
            if (coto.getNumObservaciones() > 0) {
                StyleDialogOptions.setStyleEnable(lay_dialog_observaciones);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_observaciones);
            }
            if (coto.getNumTrofeos() > 0) {
                StyleDialogOptions.setStyleEnable(lay_dialog_trofeos);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_trofeos);
            }

            //Visibilities

            //GENERAL
            lay_dialog_cotos_detalle.setVisibility(View.VISIBLE);
            lay_dialog_plan_cinegetico.setVisibility(View.GONE);
            lay_dialog_manchas.setVisibility(View.GONE);
            lay_dialog_marcadores.setVisibility(View.GONE);
            lay_dialog_mapa_calor.setVisibility(View.GONE);
            lay_dialog_compartir_cazadores.setVisibility(View.GONE);
            lay_dialog_compartir_codigo.setVisibility(View.GONE);
            lay_dialog_compartir_grupo.setVisibility(View.GONE);
            lay_dialog_gestionar_marcadores.setVisibility(View.GONE);
            lay_dialog_descargar_mapa_offline.setVisibility(View.GONE);
            lay_dialog_prevision_metereologica.setVisibility(View.VISIBLE);
            lay_dialog_permisos.setVisibility(View.GONE);
            lay_dialog_cacerias.setVisibility(View.VISIBLE);
            lay_dialog_observaciones.setVisibility(View.VISIBLE);
            lay_dialog_trofeos.setVisibility(View.VISIBLE);

            //LINDE
            lay_dialog_boundary.setVisibility(View.GONE);

            //OTROS
            lay_dialog_coto_favorito.setVisibility(View.VISIBLE);
            lay_dialog_coto_no_favorito.setVisibility(View.VISIBLE);
            lay_dialog_coto_validar.setVisibility(View.GONE);
            lay_dialog_coto_editar.setVisibility(View.GONE);
            lay_dialog_coto_borrar.setVisibility(View.GONE);
            lay_dialog_continuar_linde.setVisibility(View.GONE);
            lay_dialog_empezar_caceria.setVisibility(View.GONE);

        } else {

            //GENERAL
            lay_dialog_cotos_detalle.setVisibility(View.VISIBLE);
            // Normal Coto list: the management and sharing rows show and the per-Coto history rows
            // are hidden.
            lay_dialog_plan_cinegetico.setVisibility(View.VISIBLE);
            lay_dialog_manchas.setVisibility(View.VISIBLE);
            lay_dialog_marcadores.setVisibility(View.VISIBLE);
            lay_dialog_mapa_calor.setVisibility(View.VISIBLE);
            lay_dialog_compartir_cazadores.setVisibility(View.VISIBLE);
            lay_dialog_compartir_codigo.setVisibility(View.VISIBLE);
            lay_dialog_compartir_grupo.setVisibility(View.VISIBLE);
            lay_dialog_gestionar_marcadores.setVisibility(View.VISIBLE);
            lay_dialog_descargar_mapa_offline.setVisibility(View.VISIBLE);
            lay_dialog_prevision_metereologica.setVisibility(View.VISIBLE);
            lay_dialog_permisos.setVisibility(View.VISIBLE);
            lay_dialog_cacerias.setVisibility(View.GONE);
            lay_dialog_observaciones.setVisibility(View.GONE);
            lay_dialog_trofeos.setVisibility(View.GONE);

            //LINDE
            lay_dialog_boundary.setVisibility(View.VISIBLE);

            //OTROS
            lay_dialog_coto_favorito.setVisibility(View.VISIBLE);
            lay_dialog_coto_no_favorito.setVisibility(View.VISIBLE);
            lay_dialog_coto_validar.setVisibility(View.VISIBLE);
            lay_dialog_coto_editar.setVisibility(View.VISIBLE);
            lay_dialog_coto_borrar.setVisibility(View.VISIBLE);
            lay_dialog_continuar_linde.setVisibility(View.VISIBLE);
            lay_dialog_empezar_caceria.setVisibility(View.VISIBLE);
        }

        // The permits row is styled from the count here and the tap handler checks the count again
        // before opening the list.
        if (coto.getNumPermisos() > 0) {
            StyleDialogOptions.setStyleEnable(lay_dialog_permisos);
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_permisos);
        }

        // Several rows below repeat the same subscription check with false as the last argument,
        // while the tap handlers for manchas, favourites and the heatmap pass true.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            StyleDialogOptions.setStyleEnable(lay_dialog_manchas);
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_manchas);
        }

        // The hunter-sharing row depends only on the profile flag, not on the Coto.
        if (perfilCazador.isUserShare()) {
            StyleDialogOptions.setStyleEnable(lay_dialog_compartir_cazadores);
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_compartir_cazadores);
        }

        // Code and group sharing need both the subscription check and a validated Coto; failing
        // either disables both rows together.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            if (coto.isValidado()) {
                StyleDialogOptions.setStyleEnable(lay_dialog_compartir_codigo);
                StyleDialogOptions.setStyleEnable(lay_dialog_compartir_grupo);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_compartir_codigo);
                StyleDialogOptions.setStyleDisable(lay_dialog_compartir_grupo);
            }
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_compartir_codigo);
            StyleDialogOptions.setStyleDisable(lay_dialog_compartir_grupo);
        }

        // Enabled only when the Coto allows a plan and the subscription check passes; a non-zero
        // plan id switches the label to the documentation text.
        if (coto.isAddPlanCinegetico() && SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            // When the id is 0, the upload label is set later, after the offline-map block, and
            // that later step does not depend on the subscription check.
            if (coto.getPlanCinegeticoId() != 0)
                text_plan_cinegetico.setText(R.string.dialog_opciones_cotos_documentacion);
            StyleDialogOptions.setStyleEnable(lay_dialog_plan_cinegetico);
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_plan_cinegetico);
        }

        // Any running event or area hides every boundary and hunt-start row, together with the
        // marker row, and overrides the base visibility set above.
        if (!controlador.isEventoEmpezado() && !controlador.isAreaEmpezada()) {

            // With no recording or drawing going on, the boundary row always shows and its label
            // depends on whether the Coto already has a linde.
            if (!controlador.isRecordingOrDrawing()) {
                //Si no se esta dibujando
                lay_dialog_boundary.setVisibility(View.VISIBLE);
                lay_dialog_continuar_linde.setVisibility(View.GONE);
                lay_dialog_empezar_caceria.setVisibility(View.VISIBLE);
                // When adding a linde is allowed, the boundary row is enabled whether a linde
                // exists or not; the marker row shows only while there is no linde yet.
                if (coto.isAddLinde()) {
                    if (coto.isHasLinde()) {
                        //Si ya tiene linde
                        lay_dialog_marcadores.setVisibility(View.GONE);
                        text_boundary.setText(context.getString(R.string.option_see_land_boundary));
                    } else {
                        //Si no tiene linde
                        lay_dialog_marcadores.setVisibility(View.VISIBLE);
                        text_boundary.setText(context.getString(R.string.option_add_land_boundary));
                    }
                    StyleDialogOptions.setStyleEnable(lay_dialog_boundary);
                } else {
                    // When adding is not allowed, an existing linde keeps the "see" label without
                    // any restyling here, and a missing linde disables the row.
                    if (coto.isHasLinde()) {
                        lay_dialog_marcadores.setVisibility(View.GONE);
                        text_boundary.setText(context.getString(R.string.option_see_land_boundary));
                    } else {
                        lay_dialog_marcadores.setVisibility(View.VISIBLE);
                        StyleDialogOptions.setStyleDisable(lay_dialog_boundary);
                        text_boundary.setText(context.getString(R.string.option_add_land_boundary));
                    }
                }
            } else {
                // While a boundary is being recorded or drawn, the boundary, hunt-start and marker
                // rows are hidden, and "continue" shows only if that boundary belongs to this
                // Coto.
                lay_dialog_boundary.setVisibility(View.GONE);
                lay_dialog_empezar_caceria.setVisibility(View.GONE);
                lay_dialog_marcadores.setVisibility(View.GONE);

                if (lindeAbierto)
                    lay_dialog_continuar_linde.setVisibility(View.VISIBLE);
                else
                    lay_dialog_continuar_linde.setVisibility(View.GONE);
            }

        } else {
            lay_dialog_boundary.setVisibility(View.GONE);
            lay_dialog_continuar_linde.setVisibility(View.GONE);
            lay_dialog_empezar_caceria.setVisibility(View.GONE);
            lay_dialog_marcadores.setVisibility(View.GONE);
        }

        if (controlador.isRecordingOrWaitingResultsOrDrawing()) {
            lay_dialog_mapa_calor.setVisibility(View.GONE);
        } else {
            // Hunts and observations are added together, for example 0 hunts and 3 observations
            // gives 3, which enables the row; only 0 and 0 disables it.
            int numTotalRegistros = coto.getNumCacerias() + coto.getNumObservaciones();
            if (numTotalRegistros > 0) {
                StyleDialogOptions.setStyleEnable(lay_dialog_mapa_calor);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_mapa_calor);
            }
            lay_dialog_mapa_calor.setVisibility(View.VISIBLE);
        }

        // Owners and lessors see neither favourite row; others see just one, since both rows start
        // visible and one is hidden here: a favourite Coto keeps only the remove row, any other
        // keeps only the add row.
        if (coto.isPropietario() || coto.isArrendador()) {
            lay_dialog_coto_favorito.setVisibility(View.GONE);
            lay_dialog_coto_no_favorito.setVisibility(View.GONE);
        } else {
            if (coto.isFavorito()) {
                lay_dialog_coto_favorito.setVisibility(View.GONE);
            } else {
                lay_dialog_coto_no_favorito.setVisibility(View.GONE);
            }
        }

        // Validate and edit share one rule and override the base sets in both modes: they show
        // only for a Coto added by the user that is not yet validated.
        if (coto.isAddedByUser() && !coto.isValidado()) {
            lay_dialog_coto_validar.setVisibility(View.VISIBLE);
        } else {
            lay_dialog_coto_validar.setVisibility(View.GONE);
        }

        if (coto.isAddedByUser() && !coto.isValidado()) {
            lay_dialog_coto_editar.setVisibility(View.VISIBLE);
        } else {
            lay_dialog_coto_editar.setVisibility(View.GONE);
        }

        // Managing markers needs at least one marker and the subscription check; the tap handler
        // is replaced further down by GestionarMarcadoresClickListener.
        if (coto.getNumMarcadores() > 0 && SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            StyleDialogOptions.setStyleEnable(lay_dialog_gestionar_marcadores);
        } else {
            StyleDialogOptions.setStyleDisable(lay_dialog_gestionar_marcadores);
        }

        // A Coto that already has an offline map hides the download row; otherwise the row is
        // forced visible and styled by the chain below.
        if (coto.isMapaOffline()) {
            lay_dialog_descargar_mapa_offline.setVisibility(View.GONE);
        } else {
            // Enabled when the subscription check passes and the Coto has a linde, or else when
            // getTilesMensualesLimitReached returns true; only when both fail is the row disabled.
            if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false) && coto.isHasLinde()) {
                StyleDialogOptions.setStyleEnable(lay_dialog_descargar_mapa_offline);
            } else if (dataManager.getTilesMensualesLimitReached(context)) {
                StyleDialogOptions.setStyleEnable(lay_dialog_descargar_mapa_offline);
            } else {
                StyleDialogOptions.setStyleDisable(lay_dialog_descargar_mapa_offline);
            }
            lay_dialog_descargar_mapa_offline.setVisibility(View.VISIBLE);
        }

        // Runs last for the label, so a plan id of 0 on a Coto that allows a plan always ends with
        // the upload text.
        if (coto.getPlanCinegeticoId() == 0 && coto.isAddPlanCinegetico())
            text_plan_cinegetico.setText(R.string.dialog_opciones_cotos_documentacion_subir);


        // Weather forecast: dismisses and hands the Coto to CotosCustomUtil, in both modes.
        lay_dialog_prevision_metereologica.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();
                CotosCustomUtil.openMetereologiaCoto(context, coto);
            }

        });

        // Details row, visible in both modes; it dismisses and delegates to
        // CotosCustomUtil.openMoreInfoCoto.
        lay_dialog_cotos_detalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();
                CotosCustomUtil.openMoreInfoCoto(context, coto);
            }

        });

        lay_dialog_permisos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                // The count is checked again at tap time, so a disabled-looking row still answers
                // with a warning toast instead of opening an empty list.
                if (coto.getNumPermisos() > 0) {
                    Intent intent = new Intent(context, PermisosListActivity.class);
                    intent.putExtra("COTO_ID", coto.getCotoId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                } else {
                    Toasty.warning(context, R.string.toast_permisos_vacio, Toast.LENGTH_LONG).show();
                }
            }

        });

        // Adding a favourite repeats the subscription check with true as the last argument; if it
        // fails, the dialog is still closed and nothing else happens here.
        lay_dialog_coto_favorito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                // The favourite change is handed to the host CotosActivity, which owns the update.
                if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {
                    if (coto != null) {
                        ((CotosActivity) context).addFavorito(coto);
                    }
                }
            }

        });

        // Removing a favourite has no subscription check, unlike adding one.
        lay_dialog_coto_no_favorito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                if (coto != null) {
                    ((CotosActivity) context).removeFavorito(coto);
                }
            }

        });

        // Validation needs the host as an Activity, a looser cast than the CotosActivity casts
        // elsewhere.
        lay_dialog_coto_validar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                CotosCustomUtil.openValidadorCoto((Activity) context, coto);
            }

        });

        // Editing delegates to CotosCustomUtil.configurarCoto with the host context.
        lay_dialog_coto_editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                CotosCustomUtil.configurarCoto(context, coto);
            }

        });

        // Deleting asks for confirmation in a second dialog, created after this one is dismissed.
        lay_dialog_coto_borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                if (coto != null) {
                    // DialogTitleHelper is used as the AlertDialog builder, with the title set in
                    // its constructor.
                    DialogTitleHelper alertDialogBuilder = new DialogTitleHelper(context, R.style.AlertDialogTheme, context.getString(R.string.dialog_borrar_coto_titulo));

                    // set dialog message
                    if (coto.isAddedByUser()) {
                        alertDialogBuilder
                                .setMessage(context.getString(R.string.dialog_borrar_coto_mensaje));
                    } else {
                        alertDialogBuilder
                                .setMessage(context.getString(R.string.dialog_borrar_coto_mensaje_generico));
                    }
                    // The message text depends on whether the user added the Coto, but both
                    // branches lead to the same buttons and the same removal call.
                    alertDialogBuilder
                            .setPositiveButton(R.string.dialog_borrar_coto_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The progress indicator is shown before removeCoto, so the
                                    // host is responsible for hiding it when the removal ends.
                                    if (coto != null) {
                                        ((CotosActivity) context).showCustomProgress();
                                        ((CotosActivity) context).removeCoto(coto);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.dialog_borrar_coto_negative, new DialogInterface.OnClickListener() {
                                // The negative button only cancels the confirmation; the Coto is
                                // left as it was.
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }

        });


        // Hunts list for this Coto, keyed by Coto name rather than id through the nombreCoto
        // extra.
        lay_dialog_cacerias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View x) {
                CotosOpcionesDialog.this.dismiss();

                // The count is checked again at tap time; 0 shows the "not available" warning
                // instead of opening the list.
                int numTotalRegistros = coto.getNumCacerias();
                if (numTotalRegistros > 0) {
                    Intent intent = new Intent(context, MisCacceriasActivity.class);
                    intent.putExtra("fromCotos", Boolean.TRUE);
                    intent.putExtra("nombreCoto", coto.getNombre());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                } else {
                    Toasty.warning(context, R.string.opcion_no_disponible_cacerias_coto, Toast.LENGTH_LONG).show();
                }
            }

        });


        lay_dialog_observaciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View x) {
                CotosOpcionesDialog.this.dismiss();

                int numTotalRegistros = coto.getNumObservaciones();
                if (numTotalRegistros > 0) {
                    final ProgressDialog progressDialog = ProgressDialog.show(
                            context,
                            "",
                            context.getString(R.string.dialog_cargando_general),
                            true
                    );
                    loadingDialog = progressDialog;
                    dataManager.getObservacionesPasadas(context, coto.getNombre(), new ObservacionesPasadasCallback() {
                        @Override
                        public void onObservacionesPasadas(List<ObservacionPasada> observacionesPasadas) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            ArrayList<ObservacionPasada> observacionPasadaArrayList = new ArrayList<ObservacionPasada>(observacionesPasadas);
                            Intent intent = new Intent(context, ObservacionesPasadasActivity.class);
                            intent.putExtra("servicio_observaciones_pasadas", observacionPasadaArrayList);
                            intent.putExtra("fromCotos", Boolean.TRUE);
                            intent.putExtra("nombreCoto", coto.getNombre());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toasty.error(context, R.string.CotosOpcionesDialog_errorObservaciones, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                } else {
                    Toasty.warning(context, R.string.opcion_no_disponible_observaciones_coto, Toast.LENGTH_LONG).show();
                }
            }

        });
        // Tap handling for observations goes to CotosObservacionesClickListener, which receives
        // this dialog.
        lay_dialog_observaciones.setOnClickListener(new CotosObservacionesClickListener(this));


        lay_dialog_trofeos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View x) {
                CotosOpcionesDialog.this.dismiss();

                int numTotalRegistros = coto.getNumTrofeos();
                if (numTotalRegistros > 0) {
                    Intent intent = new Intent(context, MisTrofeosActivity.class);
                    intent.putExtra("fromCotos", Boolean.TRUE);
                    intent.putExtra("nombreCoto", coto.getNombre());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                } else {
                    Toasty.warning(context, R.string.opcion_no_disponible_trofeos_coto, Toast.LENGTH_LONG).show();
                }

            }

        });
        // Tap handling for trophies goes to CotosTrofeosClickListener, built with this dialog.
        lay_dialog_trofeos.setOnClickListener(new CotosTrofeosClickListener(this));


        lay_dialog_plan_cinegetico.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                final DownloadPDFDialog downloadPDFDialog;
                if (coto.isAddPlanCinegetico()) {
                    downloadPDFDialog = new DownloadPDFDialog(context, R.layout.activity_download_pdf, coto.getPlanCinegeticoId());
                } else {
                    downloadPDFDialog = new DownloadPDFDialog(context, R.layout.activity_download_pdf, null);
                }
                downloadPDFDialog.setOnFinishDownloadProductoDialogListener(new OnFinishDownloadPDFDialogListener() {
                    @Override
                    public void onFinish(FileMobile file) {
                        if (file != null) {
                            mostrarDocumentacion(file);
                        } else {
                            Toasty.warning(context, "No se ha encontrado el documento", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                downloadPDFDialog.show();
            }

        });
        // Tap handling for the plan row goes to CotosPlanCinegeticoClickListener; documents it
        // fetches can reach mostrarDocumentacion through abrirFichero.
        lay_dialog_plan_cinegetico.setOnClickListener(new CotosPlanCinegeticoClickListener(this));


        // Manchas: after the subscription check passes, a progress dialog is shown around the
        // host's seeManchasCoto call.
        lay_dialog_manchas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {
                    // The progress dialog is created by CustomProgressDialog.show and then shown
                    // again explicitly.
                    final Dialog loadingDialog = CustomProgressDialog.show(context, "",
                            context.getResources().getString(R.string.dialog_cargando_general),
                            true);
                    loadingDialog.show();

                    ((CotosActivity) context).seeManchasCoto(coto);
                    // Dismissed right after seeManchasCoto returns, so it stays up only while that
                    // call runs on this thread.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

        });


        // Adding markers opens the pre-map screen with the Coto and a pending action of 6; the
        // result comes back to the host CotosActivity with request code 4.
        lay_dialog_marcadores.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();
                Intent mapsCotosActivity = new Intent(context, MapsCotosPreActivity.class);
                // The Coto is passed whole as an extra, so it must be serialisable or parcelable
                // for the intent.
                mapsCotosActivity.putExtra("COTO", coto);
                mapsCotosActivity.putExtra("PENDING_ACTION", 6);
                mapsCotosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((CotosActivity) context).startActivityForResult(mapsCotosActivity, 4);

            }

        });


        lay_dialog_boundary.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                if (controlador.getCurrentBoundaryRecording() != null && lindeAbierto) {
                    Intent mapsCotosActivity = new Intent(context, MapsCotosPreActivity.class);
                    mapsCotosActivity.putExtra("COTO", coto);
                    mapsCotosActivity.putExtra("PENDING_ACTION", 3);
                    mapsCotosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CotosActivity) context).startActivityForResult(mapsCotosActivity, 4);
                } else if (controlador.getCurrentBoundaryDrawing() != null && lindeAbierto) {
                    Intent mapsCotosActivity = new Intent(context, MapsCotosPreActivity.class);
                    mapsCotosActivity.putExtra("COTO", coto);
                    mapsCotosActivity.putExtra("PENDING_ACTION", 5);
                    mapsCotosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CotosActivity) context).startActivityForResult(mapsCotosActivity, 4);
                }

            }

        });
        // Boundary taps go to CotosLindeClickListener, which receives the lindeAbierto value fixed
        // when the dialog was built.
        lay_dialog_boundary.setOnClickListener(new CotosLindeClickListener(this, lindeAbierto));


        // Heatmap: each check that fails ends the tap with its own result, either nothing more for
        // the subscription check or a toast for connectivity or for no records.
        lay_dialog_mapa_calor.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View x) {
                CotosOpcionesDialog.this.dismiss();

                // If the subscription check fails, nothing more happens here beyond the dismissal
                // above.
                if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {

                    // Being online with the server up is checked before the record count, so an
                    // offline device gets the offline toast even for a Coto with no records.
                    if (controlador.isOnlineAndServerUp(context)) {
                        // Same sum as in the styling step: hunts plus observations must be above 0
                        // to open the filter screen.
                        int numTotalRegistros = coto.getNumCacerias() + coto.getNumObservaciones();
                        if (numTotalRegistros > 0) {
                            Intent intent = new Intent(context, FiltroHeatmapActivity.class);
                            intent.putExtra("coto", coto);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        } else {
                            Toasty.warning(context, R.string.opcion_no_disponible_mapa_calor_coto, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });


        // Sharing with hunters goes to CotosCompartirCazadoresClickListener, built with this
        // dialog.
        lay_dialog_compartir_cazadores.setOnClickListener(new CotosCompartirCazadoresClickListener(this));


        // Code sharing is handled by CompartirCodigoClickListener with this dialog.
        lay_dialog_compartir_codigo.setOnClickListener(new CompartirCodigoClickListener(this));


        // Group sharing is handled by CompartirGruposClickListener with this dialog.
        lay_dialog_compartir_grupo.setOnClickListener(new CompartirGruposClickListener(this));


        lay_dialog_gestionar_marcadores.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();

                if (coto.getNumMarcadores() > 0 && SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
                    Intent marcadoresActivity = new Intent(context, MarcadoresActivity.class);
                    marcadoresActivity.putExtra("cotoId", coto.getCotoId());
                    marcadoresActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(marcadoresActivity);
                } else {
                    Toasty.warning(context, R.string.opcion_no_disponible_marcadores_procesando, Toast.LENGTH_LONG).show();
                }

            }

        });
        // Marker management taps go to GestionarMarcadoresClickListener with this dialog.
        lay_dialog_gestionar_marcadores.setOnClickListener(new GestionarMarcadoresClickListener(this));


        // The offline-map download goes to DescargarMapaListener with this dialog.
        lay_dialog_descargar_mapa_offline.setOnClickListener(new DescargarMapaListener(this));


        // Continue boundary: resumes the boundary that lindeAbierto tied to this Coto.
        lay_dialog_continuar_linde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();
                // A recording boundary is preferred over a drawn one: it opens the pre-map screen
                // with pending action 3, while a drawn boundary uses 5. If neither exists, or
                // lindeAbierto was false when the dialog was built, the tap only closes the
                // dialog.
                if (controlador.getCurrentBoundaryRecording() != null && lindeAbierto) {
                    Intent mapsCotosActivity = new Intent(context, MapsCotosPreActivity.class);
                    mapsCotosActivity.putExtra("COTO", coto);
                    mapsCotosActivity.putExtra("PENDING_ACTION", 3);
                    mapsCotosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CotosActivity) context).startActivityForResult(mapsCotosActivity, 4);
                } else if (controlador.getCurrentBoundaryDrawing() != null && lindeAbierto) {
                    Intent mapsCotosActivity = new Intent(context, MapsCotosPreActivity.class);
                    mapsCotosActivity.putExtra("COTO", coto);
                    mapsCotosActivity.putExtra("PENDING_ACTION", 5);
                    mapsCotosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CotosActivity) context).startActivityForResult(mapsCotosActivity, 4);
                }
            }
        });


        // Start hunt: unlike the row visibility, this reads the Controlador state again at tap
        // time and does nothing while recording, waiting for results or drawing.
        lay_dialog_empezar_caceria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                CotosOpcionesDialog.this.dismiss();
                if (!controlador.isRecordingOrWaitingResultsOrDrawing()) {
                    Intent newEventActivity = new Intent(context, NewEventEmpezarEventoActivity.class);
                    // The event type is passed as a long, so the receiver must read it with a long
                    // getter.
                    newEventActivity.putExtra("TIPOEVENTOID", 1L);
                    newEventActivity.putExtra("COTOID", coto.getCotoId());
                    newEventActivity.putExtra("COTONOMBRE", coto.getNombre());
                    newEventActivity.putExtra("PAISID", coto.getPaisId());
                    // NEW_TASK with CLEAR_TOP clears activities above an existing instance of the
                    // event screen in its task, unlike the REORDER_TO_FRONT flag the other options
                    // use.
                    newEventActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(newEventActivity);
                }
            }
        });

    }

    // Accessors for the listeners and callbacks kept in their own files.
    public Context getHostContext() { return context; }
    /**
     * Instance accessors, used by the listener classes built with this dialog, each return the
     * field set at construction.
     */
    public Coto getCoto() { return coto; }
    public Controlador getControlador() { return controlador; }
    public PerfilCazador getPerfilCazador() { return perfilCazador; }
    /**
     * Null until something stores a progress dialog through setLoadingDialog.
     */
    public ProgressDialog getLoadingDialog() { return loadingDialog; }
    /**
     * Lets an outside listener store its progress dialog so a later callback can fetch and dismiss
     * it through getLoadingDialog.
     */
    public void setLoadingDialog(ProgressDialog loadingDialog) { this.loadingDialog = loadingDialog; }
    /**
     * Static versions take the dialog as an argument and return the same fields as the instance
     * accessors.
     */
    public static Context getHostContext(CotosOpcionesDialog d) { return d.context; }
    public static Coto getCoto(CotosOpcionesDialog d) { return d.coto; }
    public static Controlador getControlador(CotosOpcionesDialog d) { return d.controlador; }
    /**
     * Returns the PerfilCazador loaded in the constructor, the same object as getPerfilCazador.
     */
    public static PerfilCazador getSuscripcion(CotosOpcionesDialog d) { return d.perfilCazador; }
    /**
     * Gives outside callers the private document opener, with the same null and extension rules as
     * mostrarDocumentacion.
     */
    public static void abrirFichero(CotosOpcionesDialog d, FileMobile file) { d.mostrarDocumentacion(file); }
}
