package com.weldarel.dianary.Activity;

/**
 * What the user shares with friends, opened from the social tab: the sharing list over the stored
 * shares.
 */
public class CompartidoAmigosActivity extends CompartirCazadoresListActivity {
}
