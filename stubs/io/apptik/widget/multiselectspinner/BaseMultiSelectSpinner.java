// Stand-in for multiselectspinner (io.apptik.widget:multiselectspinner), not served here: a working
// multi-choice spinner. Tapping it opens a dialog of check boxes; when the dialog closes the listener gets
// the choices and the spinner shows them (the "all"/"none" text when all/none are chosen). Choices made
// in code (selectItem, setSelectAll) update the text and do not call the listener.
package io.apptik.widget.multiselectspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

public abstract class BaseMultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    protected boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;
    private String allCheckedText = "", allUncheckedText = "", title;
    private int spinnerItemLayout = android.R.layout.simple_spinner_item;

    public BaseMultiSelectSpinner(Context context) {
        super(context);
    }

    public BaseMultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMultiSelectSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The texts of the items, in order. */
    protected abstract CharSequence[] getItemTexts();

    public BaseMultiSelectSpinner setListener(MultiSpinnerListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseMultiSelectSpinner setAllCheckedText(String text) {
        allCheckedText = text;
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner setAllUncheckedText(String text) {
        allUncheckedText = text;
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseMultiSelectSpinner setSpinnerItemLayout(int layoutResId) {
        spinnerItemLayout = layoutResId;
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner setSelectAll(boolean selectAll) {
        Arrays.fill(selected, selectAll);
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner selectItem(int item, boolean value) {
        if (item >= 0 && item < selected.length) {
            selected[item] = value;
            refreshSpinner();
        }
        return this;
    }

    public boolean[] getSelected() {
        return selected.clone();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selected.length) selected[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(getItemTexts(), selected, this)
                .setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss())
                .setOnDismissListener(d -> {
                    refreshSpinner();
                    if (listener != null) listener.onItemsSelected(selected.clone());
                })
                .show();
        return true;
    }

    protected void refreshSpinner() {
        CharSequence[] items = getItemTexts();
        int count = 0;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selected.length && i < items.length; i++) {
            if (!selected[i]) continue;
            if (count++ > 0) text.append(", ");
            text.append(items[i]);
        }
        String shown = count == 0 ? allUncheckedText : count == selected.length ? allCheckedText : text.toString();
        setAdapter(new ArrayAdapter<>(getContext(), spinnerItemLayout, new String[]{shown}));
    }
}
