/*
 * Shows a dialog whose two-column table gives each CSelectableString a checkbox next to its value,
 * and lets the caller read back which strings are checked. The checkboxes write straight into the
 * item objects through dsFilterTableModel.setValueAt, so the items change while the dialog is
 * open, and Cancel only records mOk as false without undoing those edits. A caller fills the items
 * with setObjects or setSelectedStrings and shows the dialog. After Ok or Cancel hides it, the
 * caller reads isOk and getSelectedStrings.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class dsFilterDlg extends JDialog
{

    private ResourceBundle labels;
    private JTable mTable= null;
    private Vector mItems = null;
    private dsFilterTableModel mTableModel;
    private boolean mOk = false;
    private boolean mAll = true;

    private JButton m_bOk;
    private JButton m_bCancel;
    private JButton m_bAll;

    /**
     * labels must be set before dsFilterTableModel is built, since the model reads its column
     * names from labels when it is constructed.
     */
    public dsFilterDlg(Frame parent, boolean modal,  ResourceBundle labels, Vector items) throws HeadlessException
    {
        super(parent,modal);

        this.labels = labels;
        mItems = items;

        mTableModel = new dsFilterTableModel( mItems );
        mTable = new JTable(mTableModel );
        // A preferred width of 5 keeps the checkbox column narrow compared with the value column.
        mTable.getColumnModel().getColumn(0).setPreferredWidth(5);

        JPanel pan = new JPanel();
        {
            pan.setLayout( new BorderLayout() );

            JScrollPane jsc = new JScrollPane();
            jsc.getViewport().add(mTable);
            pan.add(jsc, BorderLayout.CENTER);

        }
        dsAlignments.CreateBorder(pan, 10);
        {
            setSize( new Dimension(320, 200));
            setTitle( this.labels.getString("ExtDlgTitle"));

            {
               BorderLayout bl = new BorderLayout();
               this.getContentPane().setLayout(bl);
            }

            {
                JPanel pan2 = new JPanel();
                {
                    m_bOk = new JButton(this.labels.getString("Ok"));
                    m_bOk.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            bOk_pressed();
                        }
                    });

                    m_bCancel = new JButton(this.labels.getString("Cancel"));
                    m_bCancel.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            bCancel_pressed();
                        }
                    });

                    m_bAll = new JButton(this.labels.getString("All"));
                    m_bAll.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            bAll_pressed();
                        }
                    });
                    // Only Ok and Cancel are passed here; the All button keeps its own size.
                    dsAlignments.MakeSameSize_max(new JComponent[] {m_bOk,  m_bCancel});

                    pan2.add(m_bAll);
                    pan2.add(m_bOk);
                    pan2.add(m_bCancel);
                }

                this.getContentPane().add(pan2, BorderLayout.SOUTH);
            }

            this.getContentPane().add(pan, BorderLayout.CENTER);
        }

    }

    /**
     * Returns the value of each checked item in item order; when nothing is checked the vector is
     * empty.
     */
    public Vector getSelectedStrings(){
        Vector res = new Vector();
        for( int i=0; i< mItems.size() ; i++ ){
            if( ((CSelectableString)mItems.get(i)).isSelected() ){
                res.add( ((CSelectableString)mItems.get(i)).get() );
            }
        }
        return res;
    }

    public Vector getAllObjects(){
        return mItems;
    }

    public void setObjects(Vector all_strings) {
        mItems = all_strings;
        mTableModel.setTableData( mItems );
        mTable.updateUI();
    }

    /**
     * Each item is unchecked first and then offered every given string through select_if_equal, so
     * items not named in selected_strings end up unchecked.
     */
    public void setSelectedStrings(Vector selected_strings)
    {
        for( int i=0; i< mItems.size() ; i++ )
        {
            CSelectableString curr = (CSelectableString)mItems.get(i);
            curr.setSelect(false);
            for( int j=0; j < selected_strings.size(); j++ ){
                curr.select_if_equal( (String) selected_strings.get(j) );
            }
        }
        mTable.updateUI();
    }

    void bOk_pressed()
    {
        mOk = true;
        this.setVisible(false);
    }

    void bCancel_pressed()
    {
        this.setVisible(false);
        mOk = false;
    }

    /**
     * mAll starts true, so the first press unchecks every item, the second checks them all, and so
     * on, whatever the checkboxes currently show.
     */
    void bAll_pressed(){
        boolean select = true;

        if( mAll ){
            select = false;
            mAll = false;
        }
        else{
            mAll = true;
        }

        for( int i=0; i< mItems.size(); i++ ){
            ((CSelectableString)mItems.get(i)).setSelect(select);
        }
        mTable.updateUI();
    }
    boolean isOk(){
        return mOk;
    }

    /**
     * Exposes the items as rows: column 0 is the checked state as a Boolean and column 1 is the
     * item's value.
     */
    class dsFilterTableModel extends AbstractTableModel
    {

        private Vector table_data = null;
        private String[] columnNames = {
            labels.getString("select") ,
            labels.getString("extension")
        };

        public dsFilterTableModel(Vector data) {
            table_data = data;
        }

        public void setTableData(Vector new_data)
        {
            table_data = new_data;
            this.fireTableDataChanged();
        }


        public String getColumnName(int column)
        {
            return columnNames[column];
        }

        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            return table_data.size();
        }

        /*
         * JTable uses this method to determine the default renderer/
         * editor for each cell.  If we didn't implement this method,
         * then the first column would contain text ("true"/"false"),
         * rather than a check box.
         */
        public Class getColumnClass(int columnIndex)
        {
            // Takes the class from row 0, which gives Boolean for column 0 and the class of the
            // item's value for column 1.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int column)
        {
            CSelectableString field = (CSelectableString)table_data.get(row);
            if( column == 0 ){
                return new Boolean( field.isSelected() );
            }
            else{
                return field.get();
            }

        }

        /**
         * Only the checkbox column accepts edits, so through the table setValueAt is reached for
         * column 0 only.
         */
        public boolean isCellEditable(int row, int column)
        {
            if(column == 0){
                return true;
            }
            else{
                return false;
            }
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            CSelectableString field = (CSelectableString)table_data.get(row);
            if( column == 0 ){
                // The edited Boolean is written into the item itself, so getSelectedStrings sees
                // the change at once.
                field.setSelect( (Boolean)aValue );
            }
            fireTableCellUpdated(row, column);
        }
    }


}
