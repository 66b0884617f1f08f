// Stand-in for SmartTable (ir.smartdevelopers.smarttable, a table renderer), not served here: a plain
// table (android.widget.TableLayout in a scroll view) built from its adapter's views: a header row (corner
// view + column headers, when shown), then one row per adapter row (row header + cells).
package ir.smartdevelopers.smarttable.views.TableView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class SmartTableView extends HorizontalScrollView {
    private final TableLayout table;
    private final FrameLayout cornerView;
    private SmartTableAdapter adapter;
    private boolean showHeader = true, fitHorizontally, stretchIfNotFit;

    public SmartTableView(Context context) {
        this(context, null);
    }

    public SmartTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new TableLayout(context);
        cornerView = new FrameLayout(context);
        addView(table);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        build();
    }

    public void setFitHorizontally(boolean fitHorizontally) {
        this.fitHorizontally = fitHorizontally;
        setFillViewport(fitHorizontally || stretchIfNotFit);
        table.setStretchAllColumns(fitHorizontally || stretchIfNotFit);
    }

    public void setStretchIfNotFit(boolean stretchIfNotFit) {
        this.stretchIfNotFit = stretchIfNotFit;
        setFitHorizontally(fitHorizontally);
    }

    public View getCornerView() {
        return cornerView;
    }

    public SmartTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SmartTableAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        table.removeAllViews();
        if (cornerView.getParent() != null) ((TableRow) cornerView.getParent()).removeView(cornerView);
        if (adapter == null) return;
        if (showHeader) {
            TableRow header = new TableRow(getContext());
            header.addView(cornerView);
            for (int c = 0; c < adapter.getColumnCount(); c++) header.addView(adapter.getColumnHeaderView(header, c));
            table.addView(header);
        }
        for (int r = 0; r < adapter.getRowCount(); r++) {
            TableRow row = new TableRow(getContext());
            row.addView(adapter.getRowHeaderView(row, r));
            for (int c = 0; c < adapter.getColumnCount(); c++) row.addView(adapter.getCellView(row, r, c));
            table.addView(row);
        }
    }
}
