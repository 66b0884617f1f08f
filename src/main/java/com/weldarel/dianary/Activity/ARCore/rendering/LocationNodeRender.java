package com.weldarel.dianary.Activity.ARCore.rendering;

/**
 * Called each time a location node is placed, to refresh its view (icon, distance).
 */
public interface LocationNodeRender {
    void render(LocationNode node);
}
