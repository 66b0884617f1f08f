/*
 * Static helpers that configure and read the shared simple form layout. Screens reveal the
 * selector and the numbered text fields they need, then fill or read them: trimmed text, numbers
 * typed with a comma or a dot, and dates in dd/MM/yyyy. They also attach the save listener. Each
 * configuring helper sets its view to visible, and info also hides its line when there is no text.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarel.dianary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Field helpers of the screens that use activity_simple_form (a selector, up to five text
 * fields, an info line and the save button).
 */
final class SimpleForm {

    /**
     * Field n maps to CAMPOS[n - 1], so an n outside 1..5 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] CAMPOS = {R.id.simple_form_campo1, R.id.simple_form_campo2, R.id.simple_form_campo3,
            R.id.simple_form_campo4, R.id.simple_form_campo5};

    private SimpleForm() {
    }

    /** Shows field n (1..5) with the given hint and input type. */
    static EditText campo(Activity activity, int n, String hint, int inputType) {
        EditText campo = activity.findViewById(CAMPOS[n - 1]);
        campo.setVisibility(View.VISIBLE);
        campo.setHint(hint);
        campo.setInputType(inputType);
        return campo;
    }

    static EditText campo(Activity activity, int n, String hint) {
        // Plain text fields capitalise the first letter of each sentence.
        return campo(activity, n, hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    static EditText campoNumero(Activity activity, int n, String hint) {
        // The decimal flag allows a separator to be typed, and numero also accepts a comma.
        return campo(activity, n, hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** Shows the selector with the given options. */
    static Spinner selector(Activity activity, String... opciones) {
        Spinner selector = activity.findViewById(R.id.simple_form_selector);
        selector.setVisibility(View.VISIBLE);
        selector.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, opciones));
        return selector;
    }

    static void info(Activity activity, String texto) {
        TextView info = activity.findViewById(R.id.simple_form_info);
        info.setText(texto);
        // A null or empty text hides the info line.
        info.setVisibility(texto == null || texto.isEmpty() ? View.GONE : View.VISIBLE);
    }

    static String texto(EditText campo) {
        return campo.getText().toString().trim();
    }

    /** False, with the field's error set, when the field is empty. */
    static boolean requerido(Activity activity, EditText campo) {
        if (texto(campo).isEmpty()) {
            campo.setError(activity.getString(R.string.dialog_required));
            // Focus moves to the empty field so the user sees its error.
            campo.requestFocus();
            return false;
        }
        return true;
    }

    static float numero(EditText campo) {
        try {
            // Commas become dots, so "3,5" parses as 3.5. Empty or non-numeric text gives 0, which
            // callers cannot tell apart from a typed 0.
            return Float.parseFloat(texto(campo).replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static final String FORMATO_FECHA = "dd/MM/yyyy";

    static EditText campoFecha(Activity activity, int n, String hint) {
        // The hint shows the expected format, for example "Fecha (dd/mm/yyyy)".
        return campo(activity, n, hint + " (" + FORMATO_FECHA.toLowerCase(Locale.ROOT) + ")",
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
    }

    static void ponerFecha(EditText campo, Date fecha) {
        // Uses the same pattern and Locale.ROOT as fecha, so a date written here parses back.
        campo.setText(fecha == null ? "" : new SimpleDateFormat(FORMATO_FECHA, Locale.ROOT).format(fecha));
    }

    /** The date typed in the field; null, with the field's error set, when it does not parse. */
    static Date fecha(Activity activity, EditText campo) {
        try {
            SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA, Locale.ROOT);
            // Non-lenient parsing rejects dates such as 31/02/2024 instead of rolling them over
            // into March.
            formato.setLenient(false);
            // Empty text throws ParseException, so an empty field also gets the error and returns
            // null.
            return formato.parse(texto(campo));
        } catch (ParseException e) {
            // The required-field message is reused for a date that does not parse.
            campo.setError(activity.getString(R.string.dialog_required));
            return null;
        }
    }

    static void alGuardar(Activity activity, View.OnClickListener listener) {
        activity.findViewById(R.id.simple_form_guardar).setOnClickListener(listener);
    }
}
