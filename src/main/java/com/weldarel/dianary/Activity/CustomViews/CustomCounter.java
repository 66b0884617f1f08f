/*
 * Wraps existing views as a step counter. The count and an optional running total live only as
 * text in their TextViews and are parsed back with Numeros.parseIntOr0 on each read. setCounter
 * adds a step to both values or, with isZeroCount, shows the count as zero. It then sets the minus
 * button's visibility from the computed count and gives a short vibration for changes that are not
 * resets.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.weldarel.dianary.Activity.Utils.Numeros;

public class CustomCounter {

    private Context context;

    private TextView txtCounter;

    private AppCompatImageButton subButton;
    private AppCompatImageButton addButton;
    private TextView txtTotal;
    private Vibrator vibrator;

    private TextView txt;

    public CustomCounter(Context context, TextView txtCounter, AppCompatImageButton btnSub, TextView txtTotal, Vibrator vibrator) {
        this.context = context;
        this.txtCounter = txtCounter;
        this.subButton = btnSub;
        this.txtTotal = txtTotal;
        this.vibrator = vibrator;
    }

    private void initComponents(String textValue, boolean isBeerValue) {
    }

    private void init(Context context, String textValue, boolean isBeerValue) {
    }

    public int getCounter() {
        // A missing counter view reads as 0.
        return txtCounter != null ? Numeros.parseIntOr0(txtCounter.getText().toString()) : 0;
    }

    public int getTotal() {
        return txtTotal != null ? Numeros.parseIntOr0(txtTotal.getText().toString()) : 0;
    }

    public CustomCounter setCounter(int value, boolean isZeroCount) {
        int newTotal;
        int newCounter;
        // A negative step at zero becomes zero. For example, count 0 with value -1 leaves the
        // count at 0 and the total unchanged.
        if (getCounter() == 0 && value < 0) {
            value = 0;
        }
        newCounter = getCounter() + value;

        if (this.txtTotal != null) {
            newTotal = getTotal() + value;
            this.txtTotal.setText(String.valueOf(newTotal));
        }

        if (isZeroCount) {
            // With isZeroCount the total still moves by value while the count shows 0. The
            // visibility check below uses newCounter, not the 0 shown here.
            this.txtCounter.setText(String.valueOf(0));
        } else {
            this.txtCounter.setText(String.valueOf(newCounter));
        }

        if (newCounter == 0) {
            this.subButton.setVisibility(View.INVISIBLE);
        } else {
            this.subButton.setVisibility(View.VISIBLE);
        }

        if (!isZeroCount && vibrator != null) {
            // Resets are silent; other changes vibrate for 80 milliseconds.
            vibrator.vibrate(80);
        }

        return this;
    }


}
