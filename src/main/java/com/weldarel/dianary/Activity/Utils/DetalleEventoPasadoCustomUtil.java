/*
 * Static helpers for a screen that shows a past hunt or sighting. They fill TextViews, using "-"
 * for missing or zero values, tint a TextView's text, open PDFActivity for a notebook, and build
 * list rows and separator lines in code. The map helper shows a progress dialog and asks the API
 * manager for the event's markers and route. Its callback then queues background saves of both to
 * the local database and starts MapsActivity with the event's ids as extras. Each branch of that
 * helper dismisses the dialog it created, and TAG is the only field.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAndRecorridoCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MarcadoresAndRecorrido;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class DetalleEventoPasadoCustomUtil {

    private final static String TAG = DetalleEventoPasadoCustomUtil.class.getSimpleName();

    /*---------------------------- FUNCIONES COMPONENTES GENÉRICAS ------------------------------*/

    public static void setTextInTextView(String texto, TextView textView) {
        // Null and "" both show the placeholder "-". A string of spaces such as " " is not treated
        // as empty, so it is shown unchanged.
        if (texto != null && !"".equals(texto))
            textView.setText(texto);
        else
            textView.setText("-");
    }

    /**
     * An exact zero shows "-", and so does -0.0f, because it compares equal to 0. NaN and every
     * other value go to GlobalCustomUtil.getNumberFormat with 2 as its second argument. When
     * medida is non-empty it is appended after one space: for 12.5 and "km" the view shows the
     * formatted number, a space, then "km". Null or empty medida leaves the formatted number
     * alone.
     */
    public static void setTextInTextView(Context context, float number, TextView textView, String medida) {
        if (number == 0) {
            textView.setText("-");
        } else if (medida != null && !medida.isEmpty()) {
            textView.setText(GlobalCustomUtil.getNumberFormat(context, 2, number) + " " + medida);
        } else {
            textView.setText(GlobalCustomUtil.getNumberFormat(context, 2, number));
        }
    }

    /**
     * Zero becomes "-", and any other int is shown in plain decimal with its sign. For example, 42
     * gives "42" and -3 gives "-3".
     */
    public static void setTextInTextView(int number, TextView textView) {
        if (number == 0) {
            textView.setText("-");
        } else {
            textView.setText(Integer.toString(number));
        }
    }

    /*--------------------------------- FUNCIONES MODIFICACIÓN TEXTVIEW -------------------------------------*/

    public static void makeTextViewHyperlink(Context context, TextView textView) {
        // The current text is copied into a new builder so one span can cover it from 0 to its
        // full length. With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the
        // span does not take the colour.
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(textView.getText());
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_color)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // BufferType.SPANNABLE asks the TextView to keep the text as a Spannable, so the colour
        // span stays attached to the displayed text.
        textView.setText(sp, TextView.BufferType.SPANNABLE);
    }

    /*--------------------------------- FUNCIONES TO OPEN ACTIVITYS -------------------------------------*/

    public static void mostrarCuadernoCaza(Context context, long detalleCacheriaId) {
        // The hunt id goes under the key "DETALLECACERIAID", and SAVABLE is passed as false.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the given context is not an
        // Activity, such as an application context.
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("DETALLECACERIAID", detalleCacheriaId);
        intent.putExtra("SAVABLE", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This matches mostrarCuadernoCaza except that the id goes under "DETALLEOBSERVACIONID".
     * PDFActivity therefore gets the sighting id under a different key.
     */
    public static void mostrarCuadernoObservacion(Context context, long detalleObservacionId) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("DETALLEOBSERVACIONID", detalleObservacionId);
        intent.putExtra("SAVABLE", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*--------------------------- FUNCIONES TO HANDLE MAPS --------------------------------------*/

    public static void openEventoMaps(Context context, final long userId, final long cacheriaId, final long observacionId,
                                      long tipoCaceriaId, long tipoObservacionId, String nombreEvento, long paisId,
                                      long cotoId, long manchaId, boolean cazaMayor) {

        // The dialog is indeterminate (last argument true) and has an empty message. It is created
        // before any id is checked, so even when both ids are 0 it appears briefly. The anonymous
        // callbacks below capture it and close it.
        final Dialog dialog = ProgressDialog.show(context, context.getResources().getString(R.string.dialog_cargando_general), "", true);
        // The singleton provides the API manager for the request and is also handed to both save
        // executors.
        final Controlador controlador = Controlador.getInstance();

        // A non-zero hunt id takes priority, and the sighting id is then ignored. When both ids
        // are 0 no request is made, and the progress dialog shown above is dismissed at once.
        if (cacheriaId != 0L) {
            // The hunt id and hunt type are copied into final locals so the anonymous callback
            // below can capture them.
            final long cazaId = cacheriaId;
            final long tipoCazaId = tipoCaceriaId;
            // The request is asynchronous, so this method returns right away. The result arrives
            // in either onMarcadoresAndRecorridoRecibidos or onError.
            controlador.getApiManager().getMarcadoresAndRecorridoCaceria(context, userId, cazaId, new MarcadoresAndRecorridoCallback() {
                @Override
                public void onMarcadoresAndRecorridoRecibidos(MarcadoresAndRecorrido marcadoresAndRecorrido) {
                    final Context context2 = context;
                    final Dialog dialog2 = dialog;

                    // The map opens only if there is at least one old marker, or a route whose
                    // string is neither null nor "". For example, an empty marker list with route
                    // "" gives the warning toast. An empty list with a non-empty route opens the
                    // map, and one marker with a null route opens it without saving any points.
                    if (marcadoresAndRecorrido != null && ((marcadoresAndRecorrido.getMarcadoresAntiguos() != null && marcadoresAndRecorrido.getMarcadoresAntiguos().size() > 0) ||
                            ((marcadoresAndRecorrido.getRecorridoEvento() != null && marcadoresAndRecorrido.getRecorridoEvento().getRecorrido() != null) &&
                                    (!marcadoresAndRecorrido.getRecorridoEvento().getRecorrido().equals(""))))) {

                        // cuando se hace la consulta de datos antiguos se guardan los marcadores en la base de datos local.
                        if (marcadoresAndRecorrido.getMarcadoresAntiguos() != null) {
                            // Only the hunt id is passed among the id arguments, with the others
                            // at 0. The completion callback is empty, so nothing waits for or
                            // reacts to the end of the save.
                            SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, context2, marcadoresAndRecorrido.getMarcadoresAntiguos(), false, false, 0L, cazaId, 0L, 0L, new SaveMarcadoresOnDBExecutorInterface() {
                                @Override
                                public void onSaveMarcadoresOnDBExecutorCompleted(boolean completed) {
                                }
                            });
                            // RUNNING is a static flag shared by every SaveMarcadoresOnDBExecutor.
                            // If another marker save is in progress, this executor is never
                            // started, so these markers are not saved during this call.
                            if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                saveMarcadoresOnDBExecutor.execute();
                            }
                        }

                        // The dialog is closed before MapsActivity is launched, so it does not
                        // stay over the previous screen.
                        if (dialog2 != null && dialog2.isShowing()) {
                            dialog2.dismiss();
                        }
                        // The hunt branch sets event type 1, the hunt id and hunt type, and
                        // OBSERVACIONID 0. The sighting branch below uses type 4 and hunt id 0.
                        Intent intent = new Intent(context2, MapsActivity.class);
                        intent.putExtra("PAST_HUNT", true);
                        intent.putExtra("EVENTNOTSYNCED", false);
                        intent.putExtra("TIPOEVENTOID", 1L);
                        intent.putExtra("CACERIAID", cazaId);
                        intent.putExtra("TIPOCACERIAID", tipoCazaId);
                        intent.putExtra("OBSERVACIONID", 0L);
                        intent.putExtra("PAISID", paisId);
                        intent.putExtra(MapsActivity.COTO_ID, cotoId);
                        intent.putExtra(MapsActivity.MANCHA_ID, manchaId);
                        intent.putExtra("nombreEvento", nombreEvento);

                        if (marcadoresAndRecorrido.getRecorridoEvento() != null && marcadoresAndRecorrido.getRecorridoEvento().getRecorrido() != null) {

                            // eliminamos de la base de datos el recorrido que podría por persistencia de datos guardarse en la base de datos local y
                            // se verifica si en el recorrido recibido el objeto recorrido tiene datos, si no es así no se agregará el recorrido a la base de datos.
                            MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(context2);
                            // If getInstance returns null, no route is deleted or saved. The map
                            // still opens with the extras already set.
                            if (mapPointsDbHelper != null) {
                                // The stored route for this coto, event type 1 and hunt id is
                                // removed before the new one is saved. This keeps an older copy
                                // from sitting next to the server route. It runs even when the
                                // received route is "", so an empty route only clears old points.
                                // While another points save runs, the delete is skipped and the save
                                // below replaces the stored route by its key.
                                if (!SavePointsOnDBExecutor.RUNNING)
                                    mapPointsDbHelper.removeMapPointsByCotoIdAndEventoId(context2, cotoId, 1L, cazaId);
                                // The coto id, event type 1 and hunt id match the keys used by the
                                // delete above. The received route string is passed as the last
                                // argument.
                                MapPoints mapPoints = new MapPoints(cotoId, 1L, cazaId, 0L, 0, 0, true, false, false, false, marcadoresAndRecorrido.getRecorridoEvento().getRecorrido());
                                // Nothing waits for this save before MapsActivity starts.
                                SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, context2, null, null, mapPoints, new SavePointsOnDBExecutorInterface() {
                                    @Override
                                    public void onSavePointsOnDBExecutorCompleted(boolean completed) {
                                    }
                                });
                                // Unlike the marker save, this execute call is not guarded by a
                                // RUNNING check.
                                savePointsOnDBExecutor.execute();
                            }
                        }

                        intent.putExtra("isEvento", Boolean.TRUE);
                        intent.putExtra("cazaMayor", cazaMayor);
                        intent.putExtra("FIRSTSTART", true);
                        // With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing MapsActivity in the
                        // task is moved to the front instead of a new one being created. The new
                        // extras then reach it through onNewIntent rather than onCreate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike the PDF helpers. The
                        // context passed to openEventoMaps therefore needs to be one that can
                        // start activities without it, such as an Activity.
                        context2.startActivity(intent);
                    } else {
                        // This runs when the response is null or has neither markers nor a
                        // non-empty route. The user sees the warning toast and the dialog is
                        // closed.
                        Toasty.warning(context2, R.string.toast_no_markers_route_evento, Toast.LENGTH_SHORT).show();
                        if (dialog2 != null && dialog2.isShowing()) {
                            dialog2.dismiss();
                        }
                    }

                }

                @Override
                public void onError(Exception e) {
                    // On failure the user sees no message. The dialog is closed and the exception
                    // is reported to Crashlytics.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        } else {
            // The sighting request is made only when the hunt id is 0 and the sighting id is
            // non-zero.
            if (observacionId != 0L) {
                final long observacionId2 = observacionId;
                final long tipoObservacionId2 = tipoObservacionId;
                controlador.getApiManager().getMarcadoresAndRecorridoObservacion(context, userId, observacionId, new MarcadoresAndRecorridoCallback() {
                    @Override
                    public void onMarcadoresAndRecorridoRecibidos(MarcadoresAndRecorrido marcadoresAndRecorrido) {
                        final Context context3 = context;
                        final Dialog dialog3 = dialog;

                        if (marcadoresAndRecorrido != null && ((marcadoresAndRecorrido.getMarcadoresAntiguos() != null && marcadoresAndRecorrido.getMarcadoresAntiguos().size() > 0) ||
                                ((marcadoresAndRecorrido.getRecorridoEvento() != null && marcadoresAndRecorrido.getRecorridoEvento().getRecorrido() != null) &&
                                        (!marcadoresAndRecorrido.getRecorridoEvento().getRecorrido().equals(""))))) {

                            // cuando se hace la consulta de datos antiguos se guardan los marcadores en la base de datos local.
                            if (marcadoresAndRecorrido.getMarcadoresAntiguos() != null) {
                                // Here the sighting id fills the third id slot and the hunt id is
                                // 0, the reverse of the hunt branch. As there, the save is skipped
                                // while the shared RUNNING flag is set.
                                SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, context3, marcadoresAndRecorrido.getMarcadoresAntiguos(), false, false, 0, 0, observacionId2, 0, new SaveMarcadoresOnDBExecutorInterface() {
                                    @Override
                                    public void onSaveMarcadoresOnDBExecutorCompleted(boolean completed) {
                                    }
                                });
                                if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                    saveMarcadoresOnDBExecutor.execute();
                                }
                            }

                            if (dialog3 != null && dialog3.isShowing()) {
                                dialog3.dismiss();
                            }
                            Intent intent = new Intent(context3, MapsActivity.class);
                            // This branch sets PAST_SIGHTING instead of PAST_HUNT and puts the
                            // sighting type under TIPOOBSERVACIONID. It adds no TIPOCACERIAID
                            // extra.
                            intent.putExtra("PAST_SIGHTING", true);
                            intent.putExtra("EVENTNOTSYNCED", false);
                            intent.putExtra("TIPOEVENTOID", 4L);
                            intent.putExtra("CACERIAID", 0L);
                            intent.putExtra("OBSERVACIONID", observacionId2);
                            intent.putExtra("TIPOOBSERVACIONID", tipoObservacionId2);
                            intent.putExtra("PAISID", paisId);
                            intent.putExtra(MapsActivity.COTO_ID, cotoId);
                            intent.putExtra(MapsActivity.MANCHA_ID, manchaId);
                            intent.putExtra("nombreEvento", nombreEvento);

                            if (marcadoresAndRecorrido.getRecorridoEvento() != null && marcadoresAndRecorrido.getRecorridoEvento().getRecorrido() != null) {

                                // eliminamos de la base de datos el recorrido que podría por persistencia de datos guardarse en la base de datos local y
                                // se verifica si en el recorrido recibido el objeto recorrido tiene datos, si no es así no se agregará el recorrido a la base de datos.
                                MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(context);
                                if (mapPointsDbHelper != null) {
                                    // This clears the stored route for event type 4 and this
                                    // sighting before the received one is saved (kept while
                                    // another points save runs; the save then replaces it).
                                    if (!SavePointsOnDBExecutor.RUNNING)
                                        mapPointsDbHelper.removeMapPointsByCotoIdAndEventoId(context3, cotoId, 4L, observacionId2);
                                    // The coto id, event type 4 and sighting id are the same keys
                                    // cleared by the delete just above.
                                    MapPoints mapPoints = new MapPoints(cotoId, 4L, observacionId2, 0L, 0, 0, true, false, false, false, marcadoresAndRecorrido.getRecorridoEvento().getRecorrido());
                                    SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, context3, null, null, mapPoints, new SavePointsOnDBExecutorInterface() {
                                        @Override
                                        public void onSavePointsOnDBExecutorCompleted(boolean completed) {
                                        }
                                    });
                                    // As in the hunt branch, this save runs without a RUNNING
                                    // check, and MapsActivity starts without waiting for it.
                                    savePointsOnDBExecutor.execute();
                                }
                            }

                            intent.putExtra("isEvento", Boolean.TRUE);
                            intent.putExtra("cazaMayor", cazaMayor);
                            intent.putExtra("FIRSTSTART", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context3.startActivity(intent);
                        } else {
                            Toasty.warning(context3, R.string.toast_no_markers_route_evento, Toast.LENGTH_SHORT).show();
                            if (dialog3 != null && dialog3.isShowing()) {
                                dialog3.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            } else if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // FUNCIÓN CREA LINEA HORIZONTAL DE SEPARACIÓN EN LISTADO

    public static View setListadosLineaSeparacion(Context context) {
        // This builds a one-pixel horizontal rule that spans the parent's width, for placing
        // between rows of a LinearLayout list.
        View linea = new View(context);
        linea.setBackgroundResource(R.color.card_shadow);
        LinearLayout.LayoutParams lineaParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 20-pixel side insets look narrower on denser
        // screens.
        lineaParams.setMargins(20, 0, 20, 0);
        int lineaHeight = 1;     // In pixels
        // Setting the height to 1 replaces the WRAP_CONTENT given to the constructor. An empty
        // View would otherwise have no height to wrap.
        lineaParams.height = lineaHeight;
        linea.setLayoutParams(lineaParams);
        return linea;
    }

    // FUNCIÓN CREA TEXTVIEW CON DATOS DE LISTADOS

    public static TextView setListadosWhenHasData(Context context, LinearLayout layoutText, String textListadoItem) {
        // This changes the caller's layout by giving it new margins and vertical orientation. It
        // does not add the new TextView to it, so the caller must add the returned view.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(5, 7, 5, 7);
        layoutText.setLayoutParams(infoParams); //causes layout update
        layoutText.setOrientation(LinearLayout.VERTICAL);

        TextView texto = new TextView(context);
        texto.setText(textListadoItem);
        texto.setTextColor(ContextCompat.getColor(context, R.color.main_color_press));
        // setTextSize(float) uses scaled pixels (sp), so the 17 follows the user's font-size
        // setting.
        texto.setTextSize(17);
        LinearLayout.LayoutParams infoParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        texto.setLayoutParams(infoParams1); //causes layout update
        texto.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return texto;
    }

    // FUNCIÓN CREA TEXTVIEW CON MENSAJE DE NO DATOS EN LISTADOS

    public static LinearLayout setListadosWhenNoData(Context context, int stringResourcesNoData) {
        // Unlike setListadosWhenHasData, this creates its own container and adds the message to it
        // before returning. The caller only has to add the returned layout.
        LinearLayout layoutText = new LinearLayout(context);
        LinearLayout.LayoutParams infoParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams2.setMargins(15, 5, 5, 5);
        layoutText.setLayoutParams(infoParams2); //causes layout update
        layoutText.setOrientation(LinearLayout.VERTICAL);

        TextView texto2 = new TextView(context);
        // setText(int) treats the argument as a string resource id. A value that is not a valid
        // string resource throws Resources.NotFoundException.
        texto2.setText(stringResourcesNoData);
        texto2.setTextColor(ContextCompat.getColor(context, R.color.main_color_press));
        texto2.setTextSize(17);
        LinearLayout.LayoutParams infoParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        texto2.setLayoutParams(infoParams3); //causes layout update
        texto2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        layoutText.addView(texto2);
        return layoutText;
    }
}
