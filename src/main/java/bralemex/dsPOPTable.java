/*
 * Shows a user's mail server records in a read-only JTable with four columns: server, protocol,
 * login and port. The table builds an inner AbstractTableModel over the Vector taken from
 * dbMailTable and sizes each column once from its header and a sample value, and setData repeats
 * both steps for another table. getSelection maps the selected row back to a record through the
 * dbMailTable.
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
 * Description:   Table with POP servers <br>
 */

class dsPOPTable extends JTable implements dsServersTable {

  private dbMailTable mData;
  private ResourceBundle lbls;
  /**
   * Constructor of POP table
   * @param data data tor represent
   */
  public dsPOPTable(dbMailTable data) {
    // Column headers always use English labels, whatever the application's current locale is.
    Locale l = new Locale("en");
    mData = data;
    // The bundle has to be loaded before the model is built, because the model's column names read
    // lbls when the model is created.
    lbls = ResourceBundle.getBundle("bralemex.prop.dsServerTablesBundle", l);
    setModel(new dsPOPTableModel(mData.getVectorPtr()));
	this.initColumnSizes();
  }
  /**
   * Set a table data
   * @param data a data to represent
   */
  public void setData(dbMailTable data) {
    mData = data;
    setModel(new dsPOPTableModel(mData.getVectorPtr()));
	this.initColumnSizes();
    // updateUI reinstalls the look and feel delegate so that the swapped model is drawn again.
    this.updateUI();	
  }
  /**
   * Returns a selected object
   * @return a selected object
   */
  public Object getSelection() {
    return mData.getRecord(getSelectedRow());
  }
  /**
   * Inner class represents a data model of POP data
   */
  class dsPOPTableModel extends AbstractTableModel
  {
    /**
     * Holds the Vector it is given rather than a copy, so rows added to that Vector show up on the
     * next refresh, and getRowCount reads its size on each call.
     */
    private Vector table_data = new Vector();

    public dsPOPTableModel(Vector data) {
	  table_data = data;
	}

  	private String[] columnNames = {lbls.getString("server"), lbls.getString("type"),
                                   lbls.getString("login"), lbls.getString("port")};
	/**
	 * These are sample strings used only to measure width, one per column in the same order as
	 * columnNames.
	 */
	public final Object[] longValues = {"XXX.XXX.XXX.XXX", "XXXX", "XXXXXXXXXX", 
                                      "XXXX"};

  	public int getColumnCount() { return columnNames.length; }

	public int getRowCount() { return table_data.size(); }

	public String getColumnName(int col) { return columnNames[col]; }

   public Object getValueAt(int row, int col)
   {
      String ret=null;
      switch (col) {
             case 0:
                    ret=((dbMailRecord)table_data.get(row)).getDomain();
                    break;
             case 1:
                    // The protocol column shows the imap label when isImap is true and the pop
                    // label otherwise.
                    if(((dbMailRecord)table_data.get(row)).isImap())
			     		ret=new String(lbls.getString("imap"));//Imap
			     	else
			     		ret=new String(lbls.getString("pop"));//Pop3
                    break;
             case 2:
                ret = ((dbMailRecord)table_data.get(row)).getMail();
                break;
             case 3:
                // The int port is turned into text so that every column returns a String.
                ret = Integer.toString( ((dbMailRecord)table_data.get(row)).getPort() );
                break;

      }
      return ret;
   }

   public boolean isCellEditable(int row, int col)
   { return false;}

  }
	
	  private void initColumnSizes()
    {
      dsPOPTableModel model = ((dsPOPTableModel)this.getModel());
      TableColumn column = null;
      Component comp = null;
      // It must equal the model's four columns or getColumn fails.
      int columnCount = 4;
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


          // Each column gets the larger of its header width and its sample width, so a 40-pixel
          // header over a 90-pixel sample gives 90. Setting that value as the minimum keeps the
          // column from being dragged narrower.
          column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		  column.setMinWidth(Math.max(headerWidth, cellWidth));
      }
    }


  }
