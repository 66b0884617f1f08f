/*
 * Shows a no-connection screen. A string resource id in the extra "titulo_pantalla_no_internet"
 * can replace the title, and the back button only closes the screen.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Shown when a notification leads to data that needs a connection; the extra names the text.
 */
public class NoInternetConnectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        // When the extra is absent, 0 is returned; 0 is not a valid resource id, so the layout's
        // own title is kept.
        int titulo = getIntent().getIntExtra("titulo_pantalla_no_internet", 0);
        if (titulo != 0) {
            ((TextView) findViewById(R.id.txt_no_internet_titulo)).setText(titulo);
        }
        findViewById(R.id.btn_no_internet_volver).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                finish();
            }
        });
    }
}
