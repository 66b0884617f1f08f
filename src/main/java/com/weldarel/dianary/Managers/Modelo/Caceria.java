package com.weldarel.dianary.Managers.Modelo;

import java.io.Serializable;

/**
 * Element type of the lists CaceriaCallback delivers; its receivers only
 * use the list's arrival, so it carries no fields.
 */
public class Caceria implements Serializable {
}
