/*
 * Shows a user's SMTP server records in a read-only JTable with three columns: server address,
 * login and port. The table builds an inner AbstractTableModel over the Vector from
 * dbSmtpTable.getVector and fixes each column's width from its header and a sample value, and
 * setData repeats both steps for another table. getSelection maps the selected row back to a
 * record and returns null when nothing is selected.
 */
package bralemex;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Description:   SMTP table for servers panel <br>
 */

class dsSMTPTable extends JTable implements dsServersTable {

  private dbSmtpTable mData;
  private ResourceBundle lbls;
  public dsSMTPTable(dbSmtpTable data) {
    Locale l = new Locale("en");
    mData = data;
    // Headers always use English labels. The bundle has to be loaded before the model is built,
    // because the model's column names read lbls.
    lbls = ResourceBundle.getBundle("bralemex.prop.dsServerTablesBundle", l);
    setModel(new dsSMTPTableModel(mData.getVector()));
	this.initColumnSizes();
  }

  public void setData(dbSmtpTable data) {
    mData = data;
    setModel(new dsSMTPTableModel(mData.getVector()));
	this.initColumnSizes();
    this.updateUI();
	
  }

  public Object getSelection() {
    int r = getSelectedRow();
    Object so;
    // getSelectedRow returns -1 when no row is selected, and that case yields null instead of a
    // record lookup.
    if ( r == -1 ) so = null;
    else
    so = mData.getRecord(r);
    return so;
  }

  class dsSMTPTableModel extends AbstractTableModel
  {
    /**
     * Holds the Vector passed in rather than a copy, and rows are read from it on each call.
     */
    private Vector table_data = new Vector();

    public dsSMTPTableModel(Vector data) {
	  table_data = data;
	}

  	private String[] columnNames = {lbls.getString("server"),lbls.getString("login"),
                                   lbls.getString("port")};
	public final Object[] longValues = {"XXX.XXX.XXX.XXX", "XXXXXXXXXX", "XXXX"};

  	public int getColumnCount() { return columnNames.length; }

	public int getRowCount() { return table_data.size();   }

	public String getColumnName(int col) { return columnNames[col]; }

   public Object getValueAt(int row, int col)
   {
      String ret=null;
      switch (col) {
             case 0:
                 // Column 0 shows the record's IP, the same value the edit action uses to find the
                 // record's index.
                 ret=((dbSmtpRecord)table_data.get(row)).getIP();
                break;
             case 1:
                ret = ((dbSmtpRecord)table_data.get(row)).getLogin();
                break;
             case 2:
                ret=Integer.toString( ((dbSmtpRecord)table_data.get(row)).getPort() );
               break;
      }
      return ret;
   }

   public boolean isCellEditable(int row, int col)
   {return false;}

  }
	
	  private void initColumnSizes()
    {
      dsSMTPTableModel model = ( (dsSMTPTableModel)this.getModel());
      TableColumn column = null;
      Component comp = null;
      // It must equal the model's three columns or getColumn fails.
      int columnCount = 3;
      int headerWidth = 0;
      int cellWidth = 0;
      Object[] longValues = model.longValues;
      TableCellRenderer headerRenderer =
          getTableHeader().getDefaultRenderer();

      for (int i = 0; i < columnCount; i++) {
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


          // In each of the three columns the wider of header and sample wins, and that width also
          // becomes the minimum so the column cannot shrink below its content.
          column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		  column.setMinWidth(Math.max(headerWidth, cellWidth));
      }
    }

}
