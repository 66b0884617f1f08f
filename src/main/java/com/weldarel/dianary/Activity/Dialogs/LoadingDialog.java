/*
 * A dialog that adds nothing to the base Dialog behaviour.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
