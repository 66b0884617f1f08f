/*
 * Supplies the views a SmartTable asks for, building each one from plain TextViews. Column and row
 * counts come from the two label lists, and getCellView maps a position onto the flat cell list by
 * row-major index. A missing or null entry gives an empty padded cell instead of an error. All
 * padding comes from one 4dp value converted for the current screen.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Managers.Modelo.CustomSmartTableCellModel;

import java.util.ArrayList;

import ir.smartdevelopers.smarttable.views.TableView.SmartTableAdapter;

/**
 * Table of text: named columns, named rows (row headers in bold) and cells showing a bold title
 * above a subtitle. The cells are given row by row: the cell of row r and column c is
 * cells[r * columnCount + c]; a missing cell is left empty.
 */
public class CustomSmartTableAdapter extends SmartTableAdapter {

    private final Context context;
    private final ArrayList<String> columns;
    private final ArrayList<String> rows;
    private final ArrayList<CustomSmartTableCellModel> cells;

    public CustomSmartTableAdapter(Context context, ArrayList<String> columns, ArrayList<String> rows, ArrayList<CustomSmartTableCellModel> cells) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.cells = cells;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public View getColumnHeaderView(ViewGroup parent, int column) {
        return text(columns.get(column), true);
    }

    @Override
    public View getRowHeaderView(ViewGroup parent, int row) {
        return text(rows.get(row), true);
    }

    @Override
    public View getCellView(ViewGroup parent, int row, int column) {
        LinearLayout cellView = new LinearLayout(context);
        cellView.setOrientation(LinearLayout.VERTICAL);
        int padding = padding();
        cellView.setPadding(padding, padding, padding, padding);
        // Row-major index: with 3 columns, row 2 column 1 is 2*3+1 = 7. The bounds check lets
        // cells be shorter than rows times columns.
        int index = row * columns.size() + column;
        if (index < cells.size() && cells.get(index) != null) {
            cellView.addView(text(cells.get(index).title, true));
            cellView.addView(text(cells.get(index).subtitle, false));
        }
        return cellView;
    }

    /**
     * Bold labels (headers and cell titles) get padding. Subtitles get none, so they sit tight
     * under their title.
     */
    private TextView text(String value, boolean bold) {
        TextView textView = new TextView(context);
        textView.setText(value);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            int padding = padding();
            textView.setPadding(padding, padding, padding, padding);
        }
        return textView;
    }

    private int padding() {
        // 4dp in pixels, rounded: at density 2.75 this is 11.
        return Math.round(4 * context.getResources().getDisplayMetrics().density);
    }
}
