package com.weldarel.dianary.Activity;

/**
 * The groups screen opened from the social tab: the groups list over the stored groups.
 */
public class GruposActivity extends GruposListActivity {
}
