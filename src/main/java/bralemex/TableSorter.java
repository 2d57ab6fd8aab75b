package bralemex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model in sorted order. A click on a header column
 * sorts by that column; a second click on the same column reverses the order. The owner calls
 * tableDataChanged after changing the wrapped model's rows.
 */
class TableSorter extends AbstractTableModel {

    private TableModel mModel;
    private JTableHeader mHeader = null;
    private MouseAdapter mHeaderListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            int viewColumn = mHeader.columnAtPoint(e.getPoint());
            if (viewColumn < 0) return;
            int column = mHeader.getTable().convertColumnIndexToModel(viewColumn);
            // A new column starts ascending; the same column toggles the direction.
            if (column == mSortColumn)
                mAscending = !mAscending;
            else {
                mSortColumn = column;
                mAscending = true;
            }
            tableDataChanged();
        }
    };

    /** Sorted column, -1 while unsorted. */
    private int mSortColumn = -1;
    private boolean mAscending = true;
    /** View row i shows model row mViewToModel[i]. */
    private Integer[] mViewToModel = new Integer[0];

    public TableSorter(TableModel model) {
        mModel = model;
        sort();
    }

    /**
     * Moves the click listener to header. Calling it again with the same header does not add a
     * second listener.
     */
    public void setTableHeader(JTableHeader header) {
        if (mHeader != null)
            mHeader.removeMouseListener(mHeaderListener);
        mHeader = header;
        if (mHeader != null)
            mHeader.addMouseListener(mHeaderListener);
    }

    /**
     * Rebuilds the row order from the wrapped model and tells the table.
     */
    public void tableDataChanged() {
        sort();
        fireTableDataChanged();
    }

    /**
     * Model row shown at view row viewIndex.
     */
    public int modelIndex(int viewIndex) {
        // Until tableDataChanged is called after a change of the row count, rows map one to one.
        if (mViewToModel.length != mModel.getRowCount())
            return viewIndex;
        return mViewToModel[viewIndex].intValue();
    }

    private void sort() {
        int rows = mModel.getRowCount();
        Integer[] order = new Integer[rows];
        for (int i = 0; i < rows; i++)
            order[i] = Integer.valueOf(i);
        if (mSortColumn >= 0 && mSortColumn < mModel.getColumnCount()) {
            final int column = mSortColumn;
            Arrays.sort(order, new Comparator<Integer>() {
                public int compare(Integer r1, Integer r2) {
                    int res = compareValues(mModel.getValueAt(r1.intValue(), column),
                                            mModel.getValueAt(r2.intValue(), column));
                    return mAscending ? res : -res;
                }
            });
        }
        mViewToModel = order;
    }

    /**
     * Nulls come first. Values of the same Comparable class compare naturally, others by their
     * text.
     */
    private static int compareValues(Object o1, Object o2) {
        if (o1 == null) return (o2 == null) ? 0 : -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
            return ((Comparable) o1).compareTo(o2);
        return o1.toString().compareTo(o2.toString());
    }

    public int getRowCount() {
        return mModel.getRowCount();
    }

    public int getColumnCount() {
        return mModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return mModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return mModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return mModel.getValueAt(modelIndex(row), column);
    }
}
