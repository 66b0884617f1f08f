package com.weldarel.dianary.Activity;

import android.os.Bundle;

/**
 * What the user shares by code, opened from the social tab.
 */
public class CompartidoCodigosActivity extends CompartirCazadoresGrupoCodigoListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("porCodigo", true);
        super.onCreate(savedInstanceState);
    }
}
