/*
 * Shows notification cards in a RecyclerView and turns a tap on a card's buttons into either a
 * screen change or an answer sent to the server. onBindViewHolder reads each NotificacionJSON from
 * the filtered list. It maps its color name to a palette, works out a due-date label from the days
 * remaining, picks an icon font and glyph by resource name, and shows at most two action buttons.
 * setListener gives each button a click handler that records the chosen option in a
 * RespuestaNotificacionMobileJSON. The handler then either opens a screen through
 * NotificacionesPushUtil, or uploads the answer through Controlador's API manager. Every handler
 * casts context to NotificacionesActivity and asks it to remove the card, so the adapter must be
 * built with that activity.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.NotificacionesFilter;
import com.weldarel.dianary.Activity.NotificacionAccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.NotificacionAccionSuspendidaActivity;
import com.weldarel.dianary.Activity.NotificacionesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.FontManager;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaNotificacionMobileJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.ViewHolder> {

    /**
     * Option codes passed to setListener; each selects which flag of the response object a click
     * sets and which action field is dispatched.
     */
    private static final int ACEPTAR_SI = 0;
    private static final int ACEPTAR_NO = 1;
    private static final int POSTERGAR = 2;
    private static final int ELIMINAR = 3;
    private final String TAG = "NotificacionesAdapter";
    /**
     * Used to look up colors, strings and fonts, and cast to NotificacionesActivity in the click
     * handlers to navigate and remove cards.
     */
    private Context context;
    private Controlador controlador;
    /**
     * Full list handed to the filter; the adapter itself never reads it after construction.
     */
    private ArrayList<NotificacionJSON> notificaciones;
    /**
     * List actually displayed: getItemCount and onBindViewHolder read only this field, so
     * filtering works by replacing it.
     */
    private List<NotificacionJSON> notificacionesFiltradas;
    private NotificacionesFilter notificacionesFilter;
    /**
     * Formats the remaining days as a whole number for the due-date badge; configured in the
     * constructor.
     */
    private NumberFormat numberFormat;

    public NotificacionesAdapter(Context context, ArrayList<NotificacionJSON> notificaciones) {
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.notificaciones = notificaciones;
        // Both fields start as the same list object, so until setListaFiltrada replaces the
        // displayed list, every notification is shown.
        this.notificacionesFiltradas = notificaciones;
        // The filter receives the full list and this adapter, and setListaFiltrada is the setter
        // through which the displayed list can be swapped.
        this.notificacionesFilter = new NotificacionesFilter(notificaciones, this);
        this.numberFormat = NumberFormat.getInstance();

        // With no fraction digits and RoundingMode.UP, any part of a day counts as a whole day:
        // 2.1 remaining days prints "3", 0.3 prints "1".
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setRoundingMode(RoundingMode.UP);
    }

    //Crea una nueva vista
    @NonNull
    @Override
    public NotificacionesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to its parent itself; the
        // parent is passed only for layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Resolves a string resource by its name in the app package, as the label fields of a
     * notification carry resource names rather than text. It returns an empty string when
     * TextoUtil.isTextoValido rejects the name or when getIdentifier finds no resource and returns
     * 0.
     */
    private CharSequence getText(String resourceName) {
        String text = "";
        if (TextoUtil.isTextoValido(resourceName)) {
            int resId = context.getResources().getIdentifier(resourceName, "string", context.getApplicationInfo().packageName);
            if (resId != 0) {
                text = context.getString(resId);
            }
        }
        return text;
    }

    /**
     * Applies one accent color to the badge background, icon glyph and both separators; callers
     * set the card stroke separately.
     */
    private void setColor(ViewHolder holder, int color) {
        holder.caducidadText.setBackgroundColor(color);
        holder.iconText.setTextColor(color);
        holder.horizontalSeparator.setBackgroundColor(color);
        holder.verticalSeparator.setBackgroundColor(color);
    }

    // Reemplaza al contenido de la notificacion
    @Override
    public void onBindViewHolder(@NonNull NotificacionesAdapter.ViewHolder holder, int position) {
        // Reads from the filtered list at the holder's current adapter position rather than the
        // position argument, so the index matches the displayed list.
        NotificacionJSON currentItem = notificacionesFiltradas.get(holder.getAdapterPosition());
        final int color;
        // Maps the server's color name to a local code used by the next switch. getColor must not
        // be null, since a switch on a null String throws NullPointerException.
        switch (currentItem.getColor()) {
            case "danger":
                color = 1;
                break;
            case "primary":
                color = 2;
                break;
            case "info":
                color = 3;
                break;
            case "warning":
                color = 4;
                break;
            case "success":
                color = 0;
                break;
            case "default":
                color = 5;
                break;
            // An unknown name gives -1, which no case below handles, so the card keeps whatever
            // colors the recycled holder last had.
            default:
                color = -1;
                break;
        }

        MaterialCardView cardNotification = holder.cardView;
        // Each known code sets the same color resource on the accent views and on the card's
        // stroke.
        switch (color) {
            case 0:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_success));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_success)));
                break;
            case 1:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_danger));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_danger)));
                break;
            case 2:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_primary));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_primary)));
                break;
            case 3:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_info));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_info)));
                break;
            case 4:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_warning));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_warning)));
                break;
            case 5:
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_default));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_default)));
                break;
        }

        TextView dueDate = holder.caducidadText;
        // A missing due date hides the badge; otherwise its text depends on the days remaining.
        if (currentItem.getDueDate() != null) {
            dueDate.setVisibility(View.VISIBLE);
            Date dateNow = new Date();
            Date notificationDate = currentItem.getDueDate();
            // Difference in milliseconds divided by the milliseconds in a day, kept fractional: a
            // due date 36 hours ahead gives 1.5, one 12 hours past gives -0.5.
            double remainingDays = (double) ((notificationDate.getTime() - dateNow.getTime()))/(1000*60*60*24);
            // A "danger" notification whose due date is still 7 or more days away is drawn with
            // the warning color instead.
            if (currentItem.getColor().equals("danger") && remainingDays >= 7) {
                setColor(holder, ContextCompat.getColor(context, R.color.notificacion_warning));
                cardNotification.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.notificacion_warning)));
            }

            // Values in the range -1 (exclusive) to 0 (inclusive) count as today, so -0.5 reads
            // "today". Values of -1 or lower read as expired, and anything above 0 shows a day
            // count.
            if (remainingDays <= 0 && remainingDays > -1) {
                dueDate.setText(context.getString(R.string.notificacion_hoy));
            } else if (remainingDays < 0) {
                dueDate.setText(R.string.notificacion_caducada);
            } else {
                // The count is rounded up by numberFormat: 1.5 becomes "2" and uses the plural
                // string, while 0.2 becomes "1".
                final String daysString = numberFormat.format(remainingDays);
                // Singular versus plural is decided on the formatted text, after rounding, so
                // exactly "1" picks the singular resource.
                if (daysString != null && daysString.equals("1")) {
                    dueDate.setText(context.getString(R.string.notificacion_dia, daysString));
                } else {
                    dueDate.setText(context.getString(R.string.notificacion_dias, daysString));
                }
            }
        } else {
            dueDate.setVisibility(View.GONE);
        }

        // These flags hide the badge even when a due date set it visible above.
        if (currentItem.isCompletarRegistro() || !currentItem.isShowDueDate()) {
            dueDate.setVisibility(View.GONE);
        }

        // When either name is valid, the device language alone chooses between them: English shows
        // nombreEn, any other language shows nombreEs, even if that one is the empty field.
        if (TextoUtil.isTextoValido(currentItem.getNombreEn()) || TextoUtil.isTextoValido(currentItem.getNombreEs())) {
            holder.descripcionText.setText((Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) ? currentItem.getNombreEn() :
                    currentItem.getNombreEs());
        } else {
            holder.descripcionText.setText("");
        }

        TextView iconTextView = holder.iconText;
        // The icon string's prefix chooses the icon font: "fa " selects fontawesome and "eddc "
        // selects the eddc font. Any other prefix leaves the typeface as it was. getIcono must be
        // non-null.
        if (currentItem.getIcono().contains("fa ")) {
            iconTextView.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome.ttf"));
        } else if (currentItem.getIcono().contains("eddc ")) {
            iconTextView.setTypeface(FontManager.getTypeface(context, "fonts/eddc.ttf"));
        }

        try {
            // The glyph's string resource name is the icon string with spaces and hyphens turned
            // into underscores, for example "fa fa-bell" becomes "fa_fa_bell". If no such resource
            // exists, getIdentifier returns 0 and getString(0) throws. The catch then hides the
            // icon.
            int res = context.getResources().getIdentifier(currentItem.getIcono().replaceAll(" ", "_").replaceAll("-", "_"), "string",
                    context.getPackageName());
            iconTextView.setText(context.getString(res));
            iconTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            iconTextView.setVisibility(View.GONE);
        }

        // An option is offered when its action string is non-empty; each action getter must be
        // non-null for these comparisons.
        boolean aceptarSiOption = !currentItem.getAceptarSiAction().equals("");
        boolean aceptarNoOption = !currentItem.getAceptarNoAction().equals("");
        boolean postergarOption = !currentItem.getPostergarAction().equals("");
        boolean eliminarOption = !currentItem.getEliminarAction().equals("");

        // Both buttons are reset to hidden first because holders are recycled and could still show
        // another notification's buttons.
        TextView buttonOne = holder.buttonOne;
        buttonOne.setVisibility(View.GONE);
        TextView buttonTwo = holder.buttonTwo;
        buttonTwo.setVisibility(View.GONE);

        // The first button shows the "yes" option if present, otherwise the "no" option. The
        // second shows the next available of "no", postpone and delete, in that order. For
        // example, yes plus delete shows Yes and Delete. Postpone or delete alone show no button
        // at all.
        if (aceptarSiOption) {
            buttonOne.setVisibility(View.VISIBLE);
            buttonOne.setText(getText(currentItem.getAceptarSiLabel()));
            setListener(buttonOne, ACEPTAR_SI, currentItem);
            if (aceptarNoOption) {
                buttonTwo.setVisibility(View.VISIBLE);
                buttonTwo.setText(getText(currentItem.getAceptarNoLabel()));
                setListener(buttonTwo, ACEPTAR_NO, currentItem);
            } else if (postergarOption) {
                buttonTwo.setVisibility(View.VISIBLE);
                buttonTwo.setText(getText(currentItem.getPostergarLabel()));
                setListener(buttonTwo, POSTERGAR, currentItem);
            } else if (eliminarOption) {
                buttonTwo.setVisibility(View.VISIBLE);
                buttonTwo.setText(getText(currentItem.getEliminarLabel()));
                setListener(buttonTwo, ELIMINAR, currentItem);
            }
        } else if (aceptarNoOption) {
            buttonOne.setVisibility(View.VISIBLE);
            buttonOne.setText(getText(currentItem.getAceptarNoLabel()));
            setListener(buttonOne, ACEPTAR_NO, currentItem);
            if (postergarOption) {
                buttonTwo.setVisibility(View.VISIBLE);
                buttonTwo.setText(getText(currentItem.getPostergarLabel()));
                setListener(buttonTwo, POSTERGAR, currentItem);
            } else if (eliminarOption) {
                buttonTwo.setVisibility(View.VISIBLE);
                buttonTwo.setText(getText(currentItem.getEliminarLabel()));
                setListener(buttonTwo, ELIMINAR, currentItem);
            }
        }

        View verticalSeparator = holder.verticalSeparator;
        // The vertical separator between the buttons only appears when both buttons are shown.
        if (buttonOne.getVisibility() == View.VISIBLE && buttonTwo.getVisibility() == View.VISIBLE) {
            verticalSeparator.setVisibility(View.VISIBLE);
        } else verticalSeparator.setVisibility(View.GONE);

    }

    /**
     * Installs the click handler for one button. The response object is created once per bind and
     * reused by every click on that button, and each click sets only the flag for this button's
     * option.
     */
    private void setListener(View view, final int opcion, final NotificacionJSON notificacionJSON) {
        final RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
        view.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Kept as a separate final reference for the upload callbacks, which remove the
                // card by this notification's id.
                final NotificacionJSON notificacionActual = notificacionJSON;
                if (notificacionJSON == null) return;
                switch (opcion) {
                    case ACEPTAR_SI:
                        respuestaNotificacionMobileJSON.setAceptarSiOption(true);
                        break;
                    case ACEPTAR_NO:
                        respuestaNotificacionMobileJSON.setAceptarNoOption(true);
                        break;
                    case POSTERGAR:
                        respuestaNotificacionMobileJSON.setPostergarOption(true);
                        break;
                    case ELIMINAR:
                        respuestaNotificacionMobileJSON.setEliminarOption(true);
                        break;
                }

                // The response is attached before dispatch so the API upload below sends the
                // chosen option along with the notification.
                notificacionJSON.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);
                // For the "yes" option, actions that open a screen prepare it through
                // NotificacionesPushUtil, remove the card locally and return, so nothing is
                // uploaded. Actions with no branch, or the do-nothing ones, fall through to the
                // upload.
                if (respuestaNotificacionMobileJSON.isAceptarSiOption()) {
                    String action = notificacionJSON.getAceptarSiAction();
                    if (action == null) return;

                    if (notificacionJSON.getAceptarSiAction().equals("getAndEditCotoURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditCoto((NotificacionesActivity) context, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditAmigoURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditAmigo((NotificacionesActivity) context, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditArmeriaURL")) {
                        // The entity id goes into the setDataFromNotificationToEditEmpresa slot
                        // that matches the company kind. Armeria uses the second slot,
                        // taxidermista the third, veterinario the fourth and establecimiento the
                        // fifth. All other slots are passed as 0.
                        NotificacionesPushUtil.setDataFromNotificationToEditEmpresa((NotificacionesActivity) context, (long) 0, notificacionJSON.getEntidadId(), (long) 0, (long) 0, (long) 0);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditTaxidermistaURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditEmpresa((NotificacionesActivity) context, (long) 0, (long) 0, notificacionJSON.getEntidadId(), (long) 0, (long) 0);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditVeterinarioURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditEmpresa((NotificacionesActivity) context, (long) 0, (long) 0, (long) 0, notificacionJSON.getEntidadId(), (long) 0);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditEstablecimientoURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditEmpresa((NotificacionesActivity) context, (long) 0, (long) 0, (long) 0, (long) 0, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditCaceriaURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditCaceria((NotificacionesActivity) context, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditObservacionURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditObservacion((NotificacionesActivity) context, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditOtroEventoURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToEditOtroEvento((NotificacionesActivity) context, notificacionJSON.getEntidadId());
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAccionNoRealizadaURL")) {
                        // Opens the suspended-action screen with the notification as an extra and
                        // request code 2; the card is not removed here, and no upload happens.
                        Intent intent = new Intent(context, NotificacionAccionSuspendidaActivity.class);
                        intent.putExtra(NotificacionAccionSuspendidaActivity.NOTIFICACION_ACCION_SUSPENDIDA,notificacionJSON);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((NotificacionesActivity) context).startActivityForResult(intent, 2);
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndAddPresupuestoURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToAddPresupuesto((NotificacionesActivity) context);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndRenovarDocumentoURL")) {
                        // The class name is upper-cased before it is passed on; a null class name
                        // is passed through as null.
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToDetalleDocumentacion((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndRenovarArrendamientoURL")) {
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToRenovarArrendamiento((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditRetoPersonalCazadorURL")) {
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToRetoPersonal((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("changeRenovacionAutomaticaURL")) {
                        // Both subscription actions, this one and getRenovarSuscripcionURL, lead
                        // to the same subscription movements screen.
                        NotificacionesPushUtil.setDataFromNotificationToMovimientosSuscripcion((NotificacionesActivity) context);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getRenovarSuscripcionURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToMovimientosSuscripcion((NotificacionesActivity) context);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("redirectToAnimalDomesticoEnfermedadURL")) {
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToEnfermedadesAnimal((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getAndEditStockMunicionURL")) {
                        String clase = notificacionJSON.getClassName();
                        if (clase != null){
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToStockMunicion((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("getMemoriaAnualURL")) {
                        NotificacionesPushUtil.setDataFromNotificationToMemorias((NotificacionesActivity) context);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("nuevaEntidadURL")) {
                        String clase = notificacionJSON.getClassName();
                        if (clase != null){
                            clase = clase.toUpperCase();
                        }
                        NotificacionesPushUtil.setDataFromNotificationToNuevaEntidad((NotificacionesActivity) context, notificacionJSON.getEntidadId(), null, clase);
                        ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("aceptarSolicitudURL")) {
                        // Only two class names lead to a screen: friend requests go to
                        // invitations, and shared hunters go to the sharing screen. Any other or
                        // null class name returns without navigating, removing or uploading.
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                            if (clase.equals("SOLICITUDAMIGOCAZADOR")) {
                                NotificacionesPushUtil.setDataFromNotificationToInvitaciones((NotificacionesActivity) context);
                                ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                                return;
                            }
                            else if (clase.equals("COMPARTIRCAZADORES")) {
                                NotificacionesPushUtil.setDataFromNotificationToCompartirCazadores((NotificacionesActivity) context);
                                ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                                return;
                            }
                        }
                        return;
                    } else if (notificacionJSON.getAceptarSiAction().equals("accionRealizadaURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarSiAction().equals("desactivarRecordatorioURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarSiAction().equals("desactivarAvisoURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarSiAction().equals("eliminarAvisoURL")) {
                        //DO NOTHING
                    }
                } else if (respuestaNotificacionMobileJSON.isAceptarNoOption()) {
                    final String action = notificacionJSON.getAceptarNoAction();
                    if (action == null) return;

                    if (notificacionJSON.getAceptarNoAction().equals("getAccionNoRealizadaURL")) {
                        // Opens the not-done screen with request code 2, leaving the card in place
                        // and uploading nothing.
                        Intent intent = new Intent(context, NotificacionAccionNoRealizadaActivity.class);
                        intent.putExtra(NotificacionAccionNoRealizadaActivity.NOTIFICACION_ACCION_NO_REALIZADA,notificacionJSON);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((NotificacionesActivity) context).startActivityForResult(intent, 2);
                        return;
                    } else if (notificacionJSON.getAceptarNoAction().equals("getAndRechazarSolicitudURL")) {
                        // Rejecting a request opens the same screens as accepting one, chosen by
                        // the upper-cased class name; other class names return without doing
                        // anything.
                        String clase = notificacionJSON.getClassName();
                        if (clase != null) {
                            clase = clase.toUpperCase();
                            if (clase.equals("SOLICITUDAMIGOCAZADOR")){
                                NotificacionesPushUtil.setDataFromNotificationToInvitaciones((NotificacionesActivity) context);
                                ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                                return;
                            }
                            else if(clase.equals("COMPARTIRCAZADORES")){
                                NotificacionesPushUtil.setDataFromNotificationToCompartirCazadores((NotificacionesActivity) context);
                                ((NotificacionesActivity) context).removeItem(notificacionJSON.getNotificacionId());
                                return;
                            }
                        }
                        return;
                    } else if (notificacionJSON.getAceptarNoAction().equals("postergarRecordatorioURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarNoAction().equals("eliminarRecordatorioURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarNoAction().equals("eliminarAvisoURL")) {
                        //DO NOTHING
                    } else if (notificacionJSON.getAceptarNoAction().equals("desactivarRecordatorioURL")) {
                        //DO NOTHING
                    }
                }

                // When offline or the server is down, only a toast is shown and the card stays in
                // the list.
                if (controlador.isOnlineAndServerUp(context)) {
                    // The answer is sent with the stored hunter profile's id. Both callbacks
                    // remove the card, so it leaves the list whether the upload fails or succeeds.
                    // A failure is also reported to Crashlytics.
                    controlador.getApiManager().answerNotification(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), notificacionJSON, new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception e) {
                            ((NotificacionesActivity) context).removeItem(notificacionActual.getNotificacionId());
                            Toasty.error(context, R.string.toast_upload_notificacion_ko, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            ((NotificacionesActivity) context).removeItem(notificacionActual.getNotificacionId());
                            Toasty.success(context, R.string.toast_upload_notificacion_ok, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Delegates filtering to the NotificacionesFilter built in the constructor over the full list.
     */
    public void filterList(String filterText) {
        notificacionesFilter.filter(filterText);
    }

    //Devuelve el numero de items
    @Override
    public int getItemCount() {
        // Counts the displayed (filtered) list, not the full one.
        return notificacionesFiltradas.size();
    }

    //Devuelve el id de la posicion position
    @Override
    public long getItemId(int position) {
        // Returns the position itself as id, so a notification's id changes whenever filtering
        // moves it.
        return position;
    }

    public NotificacionesFilter getNotificacionesFilter() {
        return notificacionesFilter;
    }

    /**
     * Only swaps the displayed list; it does not notify the RecyclerView, so whoever calls it must
     * trigger the refresh.
     */
    public void setListaFiltrada(List<NotificacionJSON> listaFiltrada) {
        this.notificacionesFiltradas = listaFiltrada;
    }

    /**
     * Cada uno de los componentes visuales de una notificacion en la lista de tarjetas all dentro
     * de dichas tarjetas
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView caducidadText;
        public final TextView descripcionText;
        public final TextView iconText;
        public final MaterialCardView cardView;
        public final TextView buttonOne;
        public final TextView buttonTwo;
        public final View horizontalSeparator;
        public final View verticalSeparator;

        /**
         * All lookups happen once here, against the ids of the cell_notification layout inflated
         * in onCreateViewHolder.
         */
        public ViewHolder(View v) {
            super(v);
            this.caducidadText = v.findViewById(R.id.txt_notification_caducidad);
            this.descripcionText = v.findViewById(R.id.txt_notification_descripcion);
            this.iconText = v.findViewById(R.id.icon_notification);
            this.cardView = v.findViewById(R.id.card_view_notificacion);
            this.buttonOne = v.findViewById(R.id.button_one);
            this.buttonTwo = v.findViewById(R.id.button_two);
            this.horizontalSeparator = v.findViewById(R.id.horizontal_separator);
            this.verticalSeparator = v.findViewById(R.id.vertical_separator);

        }
    }
}
