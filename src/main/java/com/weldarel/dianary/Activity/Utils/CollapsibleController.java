/*
 * Holds the UUID of the item currently expanded and notifies observers with that UUID each time
 * expand is called.
 */
package com.weldarel.dianary.Activity.Utils;

import java.util.Observable;
import java.util.UUID;

public class CollapsibleController extends Observable {
    private UUID uuid;

    public UUID getExpanded() {
        return uuid;
    }

    public void expand(UUID uuid){
        this.uuid = uuid;
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(uuid);
    }

}
