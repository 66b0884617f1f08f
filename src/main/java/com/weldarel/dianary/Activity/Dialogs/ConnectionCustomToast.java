/*
 * Shows a long toast whose custom view comes from the custom_toast_connection_error layout, with
 * the message set on its custom_toast_text view.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarel.dianary.R;

/**
 * Long toast with the connection-error look (layout custom_toast_connection_error).
 */
public class ConnectionCustomToast {

    public static void showCustomErrorToast(Context context, String message) {
        // Inflated with no parent because the view is handed to the toast, not attached to a
        // layout.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_connection_error, null);
        ((TextView) view.findViewById(R.id.custom_toast_text)).setText(message);
        // The toast is created on the application context, while the layout is inflated with the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
