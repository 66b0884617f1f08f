package com.google.firebase.crashlytics.internal.common;

import android.animation.Animator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared short helpers (the release build moved them here): loading dialogs,
 * inflating, colours, fades, toasts, background loopers and the usual error forwarding.
 */
public final class SharedHelpers {

    private SharedHelpers() {
    }

    /** Current time in ms. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Id of the logged-in hunter, 0 without a stored profile. */
    public static long currentCazadorId(Controlador controlador, Context context) {
        PerfilCazador perfil = controlador.getDataManager().recuperarPerfilCazador(context);
        return perfil != null ? perfil.getCazadorId() : 0;
    }

    /** Looper of a new started background thread. */
    public static Looper newLooper(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread.getLooper();
    }

    /** Whole number typed in the field, 0 when it is empty or not a number. */
    public static int parseIntOrZero(TextView campo) {
        try {
            return Integer.parseInt(campo.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Loading dialog with the given message resource. */
    public static ProgressDialog showLoadingDialog(Context host, int mensaje, Context context, String titulo, boolean indeterminate) {
        return CustomProgressDialog.show(context, titulo, host.getString(mensaje), indeterminate);
    }

    public static ProgressDialog showLoadingDialog(Fragment host, int mensaje, Context context, String titulo, boolean indeterminate) {
        return CustomProgressDialog.show(context, titulo, host.getString(mensaje), indeterminate);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** Shows the view from the given alpha and returns the fade to the final alpha. */
    public static ViewPropertyAnimator fadeIn(View view, float desde, int visibility, float hasta) {
        view.setAlpha(desde);
        view.setVisibility(visibility);
        return view.animate().alpha(hasta);
    }

    /** Fades the view to the alpha over the duration. */
    public static ViewPropertyAnimator fadeTo(View view, float alpha, long duracion, Animator.AnimatorListener listener) {
        return view.animate().alpha(alpha).setDuration(duracion).setListener(listener);
    }

    /** Text colour from a colour resource. */
    public static void setTextColor(Context context, int color, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, color));
    }

    public static void setTextColor(Fragment fragment, int color, TextView view) {
        setTextColor(fragment.requireContext(), color, view);
    }

    /** Writes the number through the reused builder. */
    public static void setNumberText(int valor, int inicio, StringBuilder sb, TextView view) {
        sb.setLength(inicio);
        sb.append(valor);
        view.setText(sb.toString());
    }

    /** Error toast over the dialog. */
    public static void showErrorToast(Dialog dialog, int mensaje, int duracion) {
        Toasty.error(dialog.getContext(), mensaje, duracion).show();
    }

    /** Item that many places from the end of the list (1 = the last). */
    public static <T> T fromEnd(List<T> lista, int desdeElFinal) {
        return lista.get(lista.size() - desdeElFinal);
    }

    /** No suggestions when the lookup was interrupted; the interrupt is kept. */
    public static <T> List<T> emptyListOnInterrupt(InterruptedException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        Thread.currentThread().interrupt();
        return new ArrayList<>();
    }

    public static <T> List<T> emptyListOnError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        return new ArrayList<>();
    }

    /** Records the failure and passes it to the waiting future. */
    public static void recordAndFail(Exception e, SettableFuture<?> future, Exception cause) {
        FirebaseCrashlytics.getInstance().recordException(e);
        future.setException(cause);
    }

    /** Records the failure and passes it to the callback. */
    public static void recordAndFail(Exception e, RespuestaGenericaCallback callback, Exception cause) {
        FirebaseCrashlytics.getInstance().recordException(e);
        callback.onError(cause);
    }

    public static void recordAndFail(Exception e, JSONObjectCallback callback, Exception cause) {
        FirebaseCrashlytics.getInstance().recordException(e);
        callback.onFailure(cause);
    }

    /** Records a non-fatal report with the message. */
    public static void recordNonFatal(String mensaje, FirebaseCrashlytics crashlytics) {
        crashlytics.recordException(new CustomDianaryException(mensaje));
    }
}
