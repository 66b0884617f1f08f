// Stand-in for SmartTable (ir.smartdevelopers.smarttable, a table renderer), not served here: what a
// SmartTableView asks its adapter for -- column headers, row headers and cells, each as a View.
package ir.smartdevelopers.smarttable.views.TableView;

import android.view.View;
import android.view.ViewGroup;

public abstract class SmartTableAdapter {
    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract View getColumnHeaderView(ViewGroup parent, int column);

    public abstract View getRowHeaderView(ViewGroup parent, int row);

    public abstract View getCellView(ViewGroup parent, int row, int column);
}
