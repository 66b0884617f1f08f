/*
 * Compound view that inflates a counter layout with a title, a number, and plus and minus buttons.
 * The title is formatted with the order passed to the constructor. The value lives only as the
 * number's text: each button reads it, adds or subtracts one and writes it back through
 * setCounter, which callers can also use directly.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.R;

public class CustomDesplazamientoCounter extends LinearLayout {

    public TextView counterNumber;
    public ImageButton subButton;
    public ImageButton addButton;

    public CustomDesplazamientoCounter(Context context, AttributeSet attrs, int order) {
        super(context, attrs);
        init(context, order);
    }

    private void init(Context context, int order) {
        // Inflates into this view itself, so the ids looked up in initComponents are found among
        // its children; this has to happen before that lookup.
        View.inflate(context, R.layout.custom_desplazamiento_counter, this);
        initComponents(order);
    }

    private void initComponents(int order) {
        counterNumber = (TextView) findViewById(R.id.txt_counter_number);
        subButton = (ImageButton) findViewById(R.id.btn_sub);
        addButton = (ImageButton) findViewById(R.id.btn_add);

        TextView title = (TextView) findViewById(R.id.txt_counter_title);
        // The order fills the string resource's format argument; for example, order 2 is inserted
        // as 2.
        title.setText(getResources().getString(R.string.ojeo_number_placeholder, order));

        addButton.setOnClickListener(view -> increaseCounter(view));
        subButton.setOnClickListener(view -> decreaseCounter(view));
    }

    private void increaseCounter(View view) {
        setCounter(getCounter() + 1);
    }

    private void decreaseCounter(View view) {
        // No lower bound is applied, so a tap at 0 writes -1.
        setCounter(getCounter() - 1);
    }

    public int getCounter() {
        int counterValue = Numeros.parseIntOr0(counterNumber.getText().toString());
        return counterValue;
    }

    public CustomDesplazamientoCounter setCounter(int value) {
        counterNumber.setText(String.valueOf(value));
        return this;
    }
}
