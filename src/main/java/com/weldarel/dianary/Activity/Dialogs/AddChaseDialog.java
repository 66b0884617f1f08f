/*
 * Shows a dialog with a text field and a confirm button, looked up once at construction; callers
 * attach the button's click handler and read the typed text.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

public class AddChaseDialog extends Dialog {

    private Button btnAceptar;
    private EditText descriptionET;

    public AddChaseDialog(Activity context) {
        super(context);
        // Must run before the getter or listener setter, which would otherwise hit unassigned
        // fields.
        initFragment();
    }

    public String getDescription(){
        // Returns the current text, an empty string if nothing was typed.
        return  descriptionET.getText().toString();
    }

    public void initFragment() {

        setContentView(R.layout.dialog_add_chase);

        btnAceptar = findViewById(R.id.btn_dialog_add_chase_entendido);

        descriptionET = findViewById(R.id.markers_description);
    }

    public void setBtnAceptarOnClickListener(CustomSafeClickListener listener) {
        this.btnAceptar.setOnClickListener(listener);
    }
}
