package com.weldarel.dianary.Activity.Dialogs;

/**
 * Kinds of message ConfirmDynamicDialog can show.
 */
public class DialogTipos {

    /**
     * The hunter's zone is a whole region, not a locality, so there is no local forecast for it.
     */
    public static final int CAZADOR_CON_REGION = 1;
}
