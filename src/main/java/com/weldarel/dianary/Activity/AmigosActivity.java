package com.weldarel.dianary.Activity;

/**
 * The friends screen opened from the social tab: the friends list over the stored friends (the
 * list that DatosBasicos and the friends requests keep up to date).
 */
public class AmigosActivity extends AmigosListActivity {
}
