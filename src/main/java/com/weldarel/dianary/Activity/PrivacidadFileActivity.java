/*
 * Displays an HTML document passed in by PrivacidadActivity as a base64 string, under the given
 * title, in a WebView. It also fills the shared base-class fields.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

public class PrivacidadFileActivity extends BaseActivity {

    private final static String TAG = "PrivacidadFileActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_privacidad);

        String title = getIntent().getStringExtra(PrivacidadActivity.TITLE);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setTitulo(title);

        WebView webView = findViewById(R.id.webview);
        // The extra holds base64 text, not raw HTML.
        String encoded = getIntent().getStringExtra(PrivacidadActivity.ENCODED_HTML);
        if (encoded == null) {
            finish();
        }
        // The "base64" encoding argument makes the WebView decode the string before rendering it
        // as text/html.
        webView.loadData(encoded, "text/html", "base64");

    }
}
