package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarel.dianary.Managers.util.Toasty;

/**
 * Text checks and small text-setting helpers shared by the screens.
 */
public class TextoUtil {

    /** A text counts as given when it is not null, not blank and not the literal "null". */
    public static boolean isTextoValido(String texto) {
        return texto != null && !texto.trim().isEmpty() && !texto.trim().equalsIgnoreCase("null");
    }

    public static boolean isEmailValid(String email) {
        return isTextoValido(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmailValid(TextView campo) {
        return isEmailValid(campo.getText().toString());
    }

    /** Writes a number, without decimals when it is whole; a null number leaves the field empty. */
    public static void setTextInTextView(Number valor, TextView textView) {
        if (valor == null) {
            textView.setText("");
        } else if (valor.doubleValue() == Math.rint(valor.doubleValue())) {
            textView.setText(String.valueOf(valor.longValue()));
        } else {
            textView.setText(String.valueOf(valor));
        }
    }

    /** Writes the text, or "-" when there is none. */
    public static void setTextWithDefaultValue(TextView textView, String texto) {
        textView.setText(isTextoValido(texto) ? texto : "-");
    }

    /** Position of the item shown as the given text, or 0 when none matches. */
    public static int getIndexValueSpinner(Spinner spinner, String valor) {
        if (valor != null && spinner.getAdapter() != null) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (valor.equalsIgnoreCase(String.valueOf(spinner.getAdapter().getItem(i)))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Position of the value in the array, or 0 when it is not there. */
    public static int getIndexStringArray(String[] valores, String valor) {
        for (int i = 0; i < valores.length; i++) {
            if (valores[i].equals(valor)) {
                return i;
            }
        }
        return 0;
    }

    public static void mostrarErrorToast(int mensaje, Context context) {
        Toasty.error(context, mensaje, Toast.LENGTH_LONG).show();
    }
}
