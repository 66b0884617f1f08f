/*
 * Spinner that keeps a labels array and a parallel boolean selection array. Tapping it opens a
 * multi-choice dialog that edits the selection in place, and each change rebuilds the single
 * adapter entry showing the chosen labels or the default text. Call setItems before a tap,
 * otherwise there is nothing to choose; calling it also clears all choices.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that, when tapped, offers its items as a multiple-choice list. It shows the chosen items
 * joined by ", ", or the default text while nothing is chosen.
 */
public class MultiSelectionSpinnerCustom extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Starting with empty arrays keeps refreshText and the dialog working before setItems is
     * called.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private String defaultText = "";
    /**
     * Holds exactly one entry: the text shown in the closed spinner.
     */
    private final ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinnerCustom(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinnerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        simpleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item position, and positions outside the array are ignored.
        if (which >= 0 && which < selection.length) {
            selection[which] = isChecked;
            refreshText();
        }
    }

    @Override
    public boolean performClick() {
        // The dialog gets the selection array itself, so its checks show up on the next tap. OK
        // only closes it, because onClick has already applied each change.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Returning true without calling super keeps the normal single-choice dropdown from
        // opening.
        return true;
    }

    public void setItems(String[] items, String defaultText) {
        this.items = items;
        // A fresh array of the new length clears earlier choices and keeps both arrays the same
        // size.
        this.selection = new boolean[items.length];
        this.defaultText = defaultText;
        refreshText();
    }

    /**
     * Selects exactly the given positions; positions out of range are ignored.
     */
    public void setSelection(int[] selectedIndexes) {
        for (int i = 0; i < selection.length; i++) {
            selection[i] = false;
        }
        for (int index : selectedIndexes) {
            if (index >= 0 && index < selection.length) {
                selection[index] = true;
            }
        }
        refreshText();
    }

    public List<Integer> getSelectedIndexes() {
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        // For example, with items {A, B, C} and B and C selected, the spinner shows "B, C". With
        // nothing selected it shows defaultText.
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items[i]);
            }
        }
        simpleAdapter.clear();
        simpleAdapter.add(text.length() > 0 ? text.toString() : defaultText);
    }
}
