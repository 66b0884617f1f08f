package com.weldarel.dianary.Managers.Modelo;

import java.io.Serializable;

/**
 * Element type of the lists OtroEventoCallback delivers; its receivers only
 * use the list's arrival, so it carries no fields.
 */
public class OtroEvento implements Serializable {
}
