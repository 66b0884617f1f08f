package com.weldarel.dianary.Motores;

/**
 * Preferences engine held by DataManager; DataManager keeps its preferences itself, so this holds
 * no state yet.
 */
public class PreferenciasMotor {
}
