/*
 * Lets the user pass one piece of text on, either through the clipboard or by sharing it to one of
 * two messaging apps, each reached from its own button. The text is fixed once in the constructor,
 * from the link, a formatted string resource or the raw text. Every button checks it with
 * TextoUtil.isTextoValido before acting. Each button shows a success or error toast as fits, then
 * dismisses the dialog whatever the outcome.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class CopyProviderDialog extends Dialog {

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private String uriLink;
    private int resourceId;
    private String textoACopiar;
    private String texto;

    public CopyProviderDialog(Context context, String uriLink, int resourceId, String textoACopiar) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        this.uriLink = uriLink;
        this.resourceId = resourceId;
        this.textoACopiar = textoACopiar;

        // uriLink wins whenever it is non-null. Otherwise a non-zero resourceId together with
        // non-null text formats the resource with that text. Example: a resource "Code: %1$s" with
        // "ABC" gives "Code: ABC".
        if (uriLink != null) {
            texto = uriLink;
        } else if (resourceId != 0 && textoACopiar != null) {
            texto = context.getString(resourceId, textoACopiar);
        } else {
            // This may be null. The buttons' validity check then takes the error path.
            texto = textoACopiar;
        }

        initDialog();
    }

    public void initDialog() {
        setContentView(R.layout.dialog_copy_provider);

        LinearLayout btnClipBoard = (LinearLayout) findViewById(R.id.clipboard_btn);
        LinearLayout btnWhatsApp = (LinearLayout) findViewById(R.id.whatasapp_btn);
        LinearLayout btnTelegram = (LinearLayout) findViewById(R.id.telegram_btn);

        btnClipBoard.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (TextoUtil.isTextoValido(texto)) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The "label" string is only the clip's description, and the payload is texto
                    // as plain text.
                    ClipData clip = ClipData.newPlainText("label", texto);
                    clipboard.setPrimaryClip(clip);

                    // The success toast repeats the copied text back to the user.
                    Toasty.success(context, context.getString(R.string.toast_copy_provider_clipboard_copiado_ok, texto), Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.error(context, R.string.toast_copy_provider_clipboard_copiado_ko, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });

        btnWhatsApp.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (TextoUtil.isTextoValido(texto)) {
                    // The app is looked up by package first, so a missing app gives the not-found
                    // toast without trying to start anything.
                    boolean installed = GlobalCustomUtil.isAppAvailable(context, "com.whatsapp");
                    if (installed) {
                        Intent myIntent = new Intent(Intent.ACTION_SEND);
                        myIntent.setType("text/plain");
                        // Setting the package limits delivery of the send intent to that one app.
                        myIntent.setPackage("com.whatsapp");
                        myIntent.putExtra(Intent.EXTRA_TEXT, texto);
                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            context.startActivity(myIntent);
                        } catch (ActivityNotFoundException ex) {
                            // The same not-found toast covers the case where the app is installed
                            // but cannot handle the intent.
                            Toasty.error(context, R.string.toast_copy_provider_whatsapp_not_found, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.error(context, R.string.toast_copy_provider_whatsapp_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(context, R.string.toast_copy_provider_whatsapp_ko, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });

        btnTelegram.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (TextoUtil.isTextoValido(texto)) {

                    // Same flow as the previous button, looked up by this app's package.
                    boolean installed = GlobalCustomUtil.isAppAvailable(context, "org.telegram.messenger");
                    if (installed) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage("org.telegram.messenger");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, texto);

                        try {
                            // The send intent is wrapped in a chooser. Because the package is set,
                            // only that app can handle it.
                            context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                        } catch (ActivityNotFoundException ex) {
                            Toasty.error(context, R.string.toast_copy_provider_telegram_not_found, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.error(context, R.string.toast_copy_provider_telegram_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(context, R.string.toast_copy_provider_telegram_ko, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every path, including after an error toast.
                dismiss();
            }
        });
    }
}
