package com.weldarel.dianary.Activity;

/**
 * What the user shares with groups, opened from the social tab.
 */
public class CompartidoGruposActivity extends CompartirCazadoresGrupoCodigoListActivity {
}
