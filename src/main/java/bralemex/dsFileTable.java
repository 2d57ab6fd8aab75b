/*
 * Shows a CFileFolder's file entries as a five-column, sortable JTable in a scroll pane, and lets
 * callers swap, filter and read back the rows. CFileFieds vectors go into dsFileTableModel, which
 * the TableSorter wraps; the JTable sees only the sorter, so selected view rows must go through
 * mSorter.modelIndex before they index the model's data. mTableData keeps the list last loaded,
 * while the model holds what is displayed, usually that list without disabled entries. The apply
 * and update methods set the model data, notify the sorter and then refresh the table, most of
 * them after clearing the selection.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class dsFileTable extends JPanel{

    ResourceBundle labels;
	JTable mFileTable = null;
    dsFileTableModel mModel = null;
    TableSorter       mSorter = null;

    CFileFolder mCurrFolder = null;
    ListSelectionListener mListener = null;

    Vector mTableData = new Vector();
    boolean ext_filter_applyed = false;
    boolean study_filter_applyed = true;

    /**
     * labels must be assigned before initGUI, since the model reads its column names from labels
     * when it is created.
     */
    public dsFileTable(ListSelectionListener L, CFileFolder file_list, ResourceBundle labels ) {

        mCurrFolder = file_list;
        this.labels = labels;
        mListener = L;

        try {
            initGUI();
        }
        catch (Exception e) {
        }
    }

    /**
     * Gives the sorter the table header; initGUI does not do this, so callers invoke it after
     * construction.
     */
    public void setHeader() {
        mSorter.setTableHeader(mFileTable.getTableHeader());
    }

    public void addTableMouseListener(MouseListener L){
        mFileTable.addMouseListener(L);
    }

	private void initGUI() throws HeadlessException
	{
        mModel = new dsFileTableModel(mCurrFolder.getFileFields());
        mSorter = new TableSorter(mModel);

        mFileTable = new JTable(mSorter);

        initColumnSizes(mFileTable);

        {

            // A new DefaultListSelectionModel allows multiple-interval selection, and registering
            // mListener before installing it means the listener hears every selection change of
            // this table.
            DefaultListSelectionModel  DLSM = new DefaultListSelectionModel ();
            DLSM.addListSelectionListener(mListener);
            mFileTable.setSelectionModel(DLSM);
        }
		JScrollPane jsc = new JScrollPane();
		jsc.getViewport().add(mFileTable);

        this.setLayout(new BorderLayout());
        add(jsc, BorderLayout.CENTER);

        add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
    }

    public void applyFolderChange(CFileFolder newFolder) {
        // Clearing first keeps old selected row indices from pointing into the new data. Here the
        // whole getFileFields vector is shown, disabled entries included.
        mFileTable.clearSelection();
        mCurrFolder = newFolder;
        mTableData = mCurrFolder.getFileFields();;

        mModel.setData(mTableData);
        mSorter.tableDataChanged();

        mFileTable.updateUI();
    }

    public void applyContainerSelection(Vector conteiner_files)
    {
        // Shows the given vector directly; mTableData still holds the previously loaded list, so
        // getTableData does not reflect this view.
        mFileTable.clearSelection();
        mModel.setData(conteiner_files);
        mSorter.tableDataChanged();
        mFileTable.updateUI();
    }

    public void applyRestoreFolder(CFileFolder newFolder)
    {
        mFileTable.clearSelection();
        mCurrFolder = newFolder;

        // mTableData keeps the full stored list, while the table shows only entries whose
        // isDisabled() is false.
        mTableData = mCurrFolder.getStoredFileFields();
        Vector enabled_vect = clearDisabled(mTableData);

        mModel.setData(enabled_vect);
        mSorter.tableDataChanged();
        mFileTable.updateUI();
    }

    /**
     * Returns a new vector with the non-disabled entries in their original order and leaves the
     * input unchanged. For [a, b(disabled), c] the result is [a, c]; an empty input gives an empty
     * vector.
     */
    private Vector clearDisabled(Vector in_fields )
    {
        Vector enabled_vect = new Vector();

        CFileFieds curr_field;

        for( int i=0; i< in_fields.size(); i++ ){
            curr_field = (CFileFieds) in_fields.get(i);
            if( curr_field.isDisabled() == false )
            {
                enabled_vect.add(curr_field);
            }
        }

        return enabled_vect;
    }

    public void updateAfterContainer(Vector fileFields)
    {
        mFileTable.clearSelection();

        mTableData = fileFields;
        mModel.setData( clearDisabled(mTableData) );
        mSorter.tableDataChanged();
        mFileTable.updateUI();

    }

    public Vector getTableData(){
        return mTableData;
    }

    public Vector getEnabledTableData()
    {
        return mModel.getData();
    }

    public void appy_filters() {

        // The extension filter always runs on the folder's full field list. The study-ID filter
        // runs on its result only when at least one ID is selected, so an empty ID selection means
        // no study restriction rather than no rows. Disabled entries are dropped last, after
        // mTableData has been set.
        mTableData = new Vector(FileTools.FilterFields(mCurrFolder.getFileFields(),
                new ExtensionsFilter(mCurrFolder.getSelectedExtensionsStrings())));

        Vector studyIDs = mCurrFolder.getSelectedStudyIDsStrings();

        if( studyIDs.size() > 0 )
        {
            mTableData = new Vector(FileTools.FilterFields(mTableData, new StudyIdsFilter(studyIDs) ));
        }

        Vector enabled = clearDisabled(mTableData);
        mModel.setData(enabled);
        mSorter.tableDataChanged();
        mFileTable.updateUI();
    }

    /**
     * Keeps the current rows and only makes the sorter and table re-read them, so values changed
     * inside the existing entries appear without a reload.
     */
    public void applyXTagChange()
    {
        mSorter.tableDataChanged();
        mFileTable.updateUI();
    }

    /**
     * With 4 rows this selects view rows 0 through 3; with none it clears the selection, and a
     * null data vector leaves the selection untouched.
     */
    public void selectAll() {
        Vector table_data = mModel.getData();
        if( table_data != null )
        {
            if( table_data.size() > 0 )
            {
                mFileTable.setRowSelectionInterval(0, table_data.size()-1);
            }
            else
            {
                mFileTable.clearSelection();
            }
        }
    }

    public void clearSelection(){
        mFileTable.clearSelection();
    }

    public Vector getSelectedFiles() {
        Vector result = new Vector();

        Vector table_data = mModel.getData();
        int selected_row[] = mFileTable.getSelectedRows();
        for( int i=0; i< selected_row.length; i++ )
        {
            // getSelectedRows gives view indices in ascending order, and modelIndex maps each one
            // to its position in the model data, so the result follows the displayed order, not
            // the model order.
            result.add( ((CFileFieds) table_data.get( mSorter.modelIndex (selected_row[i]) ) ).GetFileObject() );
        }
        return result;
    }


    public Vector getSelectedFileFields() {
        Vector result = new Vector();

        Vector table_data = mModel.getData();
        int selected_row[] = mFileTable.getSelectedRows();
        for( int i=0; i< selected_row.length; i++ )
        {
            result.add( (CFileFieds) table_data.get( mSorter.modelIndex (selected_row[i]) ) );
        }
        return result;
    }

    public int getSelectedNum()
    {
        return mFileTable.getSelectedRows().length;
    }

    /*
     * This method picks good column sizes.
     * If all column heads are wider than the column's cells'
     * contents, then you can just use column.sizeWidthToFit().
     */
    private void initColumnSizes(JTable table) {
        // model is the sorter, because the JTable was built on it; longValues and the column count
        // come from mModel directly.
        TableModel model = table.getModel();
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        Object[] longValues = mModel.longValues;
        TableCellRenderer headerRenderer =
            table.getTableHeader().getDefaultRenderer();

        for (int i = 0; i < mModel.columns; i++) {
            column = table.getColumnModel().getColumn(i);

            comp = headerRenderer.getTableCellRendererComponent(
                                 null, column.getHeaderValue(),
                                 false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;

            comp = table.getDefaultRenderer(model.getColumnClass(i)).
                             getTableCellRendererComponent(
                                 table, longValues[i],
                                 false, false, 0, i);
            cellWidth = comp.getPreferredSize().width;

            // Each column gets the larger of its header width and the width of its sample string
            // drawn by the column's default renderer. For example, a header wider than "XXXX"
            // decides the width of the fourth column.
            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }

    /**
     * Table model over a vector of CFileFieds in which each row is one entry and each cell is the
     * entry's Fields() value at the column index.
     */
    class dsFileTableModel extends AbstractTableModel
    {

        private Vector table_data = null;
        /**
         * Must match the number of entries in columnNames and longValues, since initColumnSizes
         * indexes longValues from 0 to columns - 1.
         */
        public final int   columns = 5;

        public dsFileTableModel(Vector table_df) {
            table_data = table_df;
            this.fireTableStructureChanged();
        }

        public JTableHeader getTableHeader()
	    {
            return mFileTable.getTableHeader ();
        }

        private String[] columnNames =
        {
            labels.getString("name"),
            labels.getString("size"),
            labels.getString("data") ,
            labels.getString("type"),
            labels.getString("xtag"),
        };

        public final Object[] longValues = {
            "XXXXXXXXXXXXX",
            "XXXXXX",
            "XXXXXXXXXXXX",
            "XXXX",
            "XXXXXXXXXX" };

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public void setData(Vector new_data){
            table_data = new_data;
            fireTableDataChanged();
        }

        public Vector getData(){
            return table_data;
        }

        public int getRowCount()
        {
            return table_data.size();
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        public Object getValueAt(int row, int column)
        {
            CFileFieds field = (CFileFieds)table_data.get(row);
            return field.Fields().get(column);
        }
    }


    public static void main( String args[] )  throws HeadlessException
    {
        Vector test = new Vector();

        JTable t = new JTable(test, null);
        t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

}
