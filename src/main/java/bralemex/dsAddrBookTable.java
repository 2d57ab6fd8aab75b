/*
 * Shows address-book records as a read-only three-column JTable: mail address, the IP of the
 * record's SMTP server, and the public key field. The inner model reads each cell from the
 * dbMailTable on demand. It resolves column 1 through the dbSmtpTable using the record's server
 * index. setData replaces the whole model, and column widths are recomputed after each model
 * change from the header text and sample strings.
 */
package bralemex;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class dsAddrBookTable extends JTable implements dsServersTable {
    private ResourceBundle lbls;
    private dbMailTable mData;
    
    class dsAddrBookTableModel extends AbstractTableModel {

	private dbMailTable table_data = null;
	private dbSmtpTable smtp_data = null;
	
	public dsAddrBookTableModel (dbMailTable table_data, dbSmtpTable smtp_data){
	    super();
	    this.table_data = table_data;
	    this.smtp_data = smtp_data;
	}
	
	private String[] columnNames = { 
		lbls.getString("addr"), 
		lbls.getString("smtp"), 
		lbls.getString("key")
	};
        
        /**
         * Sample strings used only to measure column widths, one per column index; they are never
         * displayed.
         */
        public final Object[] longValues = 
        	{
		"XXX.XXX.XXX.XXX", 
		"XXXXXXXXXX",
		"XXXXXXX"};
	
	
	public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // The row count is read from table_data on each call, so the model keeps no copy of
            // the records.
            return table_data.getSize();
        }

        public String getColumnName(int col) {
	    return columnNames[col];
	}

        public Object getValueAt(int row, int col) {
	    String ret = null;
	    switch (col) {
		case 0:
		    ret = table_data.getRecord(row).getMailDomainAddr();
		    break;
		case 1:
		    int srv_indx = table_data.getRecord(row).getSrvIndex();
		    // When the record's server index has no SMTP entry, the cell shows the localized
		    // no_data text instead of an IP.
		    if (smtp_data.getRecord(srv_indx)!=null)
			ret = smtp_data.getRecord(srv_indx).getIP();
		    else {
			ret = lbls.getString("no_data");
		    }
		    break;
		case 2:
		    ret = table_data.getRecord(row).getPubKeyN();
		    break;
	    }
	    return ret;
	}

        public boolean isCellEditable(int row, int col) {
	    return false;
	}
    }
    
    public dsAddrBookTable (dbMailTable data, dbSmtpTable smtp_data){
	Locale english = new Locale("en");
        // Column labels always come from the English bundle, whatever the application locale is.
        lbls = ResourceBundle.getBundle("bralemex.prop.dsServerTablesBundle", english);
	mData = data;
	setModel(new dsAddrBookTableModel(data, smtp_data));
        initColumnSizes();
    }
        
    public void setData(dbMailTable data, dbSmtpTable smtp_data){
	mData = data;
	setModel(new dsAddrBookTableModel(data, smtp_data));
	initColumnSizes();
	super.updateUI();
    }
    
    public Object getSelection(){
	// The selected view row is used directly as the record index in mData, with no view-to-model
	// conversion.
	return mData.getRecord(getSelectedRow());
    }
    
    private void initColumnSizes() {
        dsAddrBookTableModel model = (dsAddrBookTableModel)getModel();
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        Object[] longValues = model.longValues;
        TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();

        // The fixed count of 3 matches the lengths of columnNames and longValues.
        for (int i = 0; i < 3; i++) {
            column = getColumnModel().getColumn(i);

            comp = headerRenderer.getTableCellRendererComponent(
                                 null, column.getHeaderValue(),
                                 false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;

            comp = getDefaultRenderer(model.getColumnClass(i)).
                             getTableCellRendererComponent(
                                 this, longValues[i],
                                 false, false, 0, i);
            cellWidth = comp.getPreferredSize().width;

            // The wider of header and sample becomes both preferred and minimum width; for
            // example, a 60 px header and a 90 px sample give 90 for both.
            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
            column.setMinWidth(Math.max(headerWidth, cellWidth));
        }
    }
}
