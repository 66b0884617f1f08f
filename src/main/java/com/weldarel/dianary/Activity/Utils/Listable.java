package com.weldarel.dianary.Activity.Utils;

/**
 * An item that a selection list shows by its label.
 */
public interface Listable {

    String getLabel();
}
