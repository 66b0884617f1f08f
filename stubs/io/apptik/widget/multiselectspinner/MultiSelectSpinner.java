// Stand-in for multiselectspinner (io.apptik.widget:multiselectspinner), not served here: the spinner whose
// items come from a ListAdapter (each item's text is its toString()). See BaseMultiSelectSpinner.
package io.apptik.widget.multiselectspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class MultiSelectSpinner extends BaseMultiSelectSpinner {
    private ListAdapter listAdapter;

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiSelectSpinner setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        selected = new boolean[adapter == null ? 0 : adapter.getCount()];
        refreshSpinner();
        return this;
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    @Override
    protected CharSequence[] getItemTexts() {
        CharSequence[] texts = new CharSequence[listAdapter == null ? 0 : listAdapter.getCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(listAdapter.getItem(i));
        return texts;
    }
}
