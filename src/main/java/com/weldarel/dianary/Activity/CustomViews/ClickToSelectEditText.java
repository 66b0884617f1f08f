/*
 * Turns an EditText into a picker. setItems stores a list, builds a parallel labels array from
 * each item's getLabel(), and only then installs the click handler. That handler opens a dialog
 * titled with the hint captured at construction. Picking an entry writes its label into the field
 * and passes the item at the same position to the optional selection listener.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Listable;
import com.weldarel.dianary.R;

import java.util.List;

public class ClickToSelectEditText<T extends Listable> extends AppCompatEditText {

    /**
     * Captured in every constructor before any text is set, so the dialog title stays the original
     * hint.
     */
    public final CharSequence hint;
    public List items;
    public String[] labels;
    public OnItemSelectedListener itemSelectedListener;

    public ClickToSelectEditText(Context context) {
        super(context);
        hint = getHint();
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = getHint();
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hint = getHint();
    }

    /**
     * Until setItems has run, no click listener is installed and taps do nothing.
     */
    private void configureOnClickListener() {
        setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(hint);
                builder.setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // labels and items share indexes, so which picks the matching item; for
                        // example, tapping the third entry passes items.get(2) and position 2.
                        setText(labels[which]);
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelectedListener((Listable) items.get(which), which);
                        }
                    }
                });

                builder.setPositiveButton(R.string.dialog_close_button, null);
                builder.create().show();
            }
        });
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied on every draw, so the field always ends up non-focusable and clickable: the
        // keyboard stays closed and taps reach the picker handler.
        setFocusable(false);
        setClickable(true);
    }

    public void setItems(List<T> items) {
        this.items = items;
        // The array is sized to the list. An empty list gives a dialog with no entries, and a null
        // list throws here.
        this.labels = new String[items.size()];
        int i = 0;
        for (Listable t : (List<Listable>) this.items) {
            labels[i] = t.getLabel();
            i++;
        }
        configureOnClickListener();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelectedListener(T item, int position);
    }
}
