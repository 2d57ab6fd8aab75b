/*
 * Dialog that lists existing X-tag strings in a one-column table, plus a final editable row for
 * entering a new tag. The table model works on the dialog's own copy of the tag list, so cell
 * edits and the OK lookup share one Vector. On OK, any edit in progress is committed and the
 * selected row's string is stored in an XTag through setTextGUI. The dialog then hides, and
 * callers read isOk and getSelectedXTag.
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

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;

class dsXTagDlg extends JDialog
{
  private Vector mTableData = null;
  private boolean mOk = false;
  private ResourceBundle labels;
  private JTable mTable = null;
  private XTag mSelectedXtag = new XTag();
  
  public dsXTagDlg(Frame parent, boolean modal, ResourceBundle labels, Vector xtag_data) throws HeadlessException
  {
    super(parent, modal);
    this.labels = labels;
    // Copying into a new Vector means the appended placeholder and any edits do not change the
    // caller's vector.
    mTableData = new Vector(xtag_data);
    // The placeholder label becomes the last row, the only row the model lets the user edit.
    mTableData.add(this.labels.getString("newXTag"));
    
    // labels must be assigned before this point, because the model's header field reads it during
    // construction.
    mTable = new JTable(new dsXFilterTableModel(mTableData));
    mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Row 0 starts selected, so pressing OK without clicking returns the first entry.
    mTable.setRowSelectionInterval(0,0);
    setUpCellEditor(mTable);
    
    JPanel table_panel = new JPanel();
    table_panel.setLayout(new BorderLayout());
     
    JScrollPane scrollpane = new JScrollPane();
    scrollpane.getViewport().add(mTable);
    
    table_panel.add(scrollpane, BorderLayout.CENTER);
    dsAlignments.CreateBorder(table_panel, 10);

    setSize(new Dimension(320, 200));
    setTitle(this.labels.getString("XtagDlgTitle"));
    
    BorderLayout bl = new BorderLayout();
    getContentPane().setLayout(bl);
    
    JPanel jpLower = new JPanel();
    
    JButton bOk = new JButton(this.labels.getString("Ok"));
    bOk.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e)
                            {
                              bOk_pressed();
                            }
                          });
    JButton bCancel = new JButton(this.labels.getString("Cancel"));
    bCancel.addActionListener(new ActionListener()
                              {
                                public void actionPerformed(ActionEvent e)
                                {
                                  bCancel_pressed();
                                }
                              });
    
    JComponent[] buttons = new JComponent[]{bOk, bCancel};
    // Gives OK and Cancel the same size before they are added to the lower panel.
    dsAlignments.MakeSameSize_max(buttons);
    
    jpLower.add(bOk);
    jpLower.add(bCancel);
    
    getContentPane().add(jpLower, BorderLayout.SOUTH);
    getContentPane().add(table_panel, BorderLayout.CENTER);
  }
  
  private void setUpCellEditor(JTable table)
  {
    final XTagField fld = new XTagField("", 0);
    
    DefaultCellEditor ed = new DefaultCellEditor(fld)
                           {
                             // Returns the field's current text as a new String, which the table
                             // then stores through setValueAt into the shared Vector.
                             public Object getCellEditorValue()
                             {
                               return new String(fld.getValue());
                             }
                           };
    // Registered for String.class, so it applies only when getColumnClass, which looks at row 0's
    // value, reports String.
    mTable.setDefaultEditor(String.class, ed);
  }
  
  private String getSelectedData()
  {
    // Stopping a running edit first pushes the typed text into mTableData, so a new tag typed in
    // the last row is returned instead of the placeholder.
    if(mTable.getCellEditor()!=null) mTable.getCellEditor().stopCellEditing();
    return (String)mTableData.get(mTable.getSelectedRow());
  }
  
  public XTag getSelectedXTag()
  {
    return mSelectedXtag;
  }
  
  /**
   * Sets mOk, reads the selected string with any edit committed, and copies it into mSelectedXtag
   * before hiding the dialog.
   */
  void bOk_pressed()
  {
    mOk = true;
    String text = getSelectedData();
    mSelectedXtag.setTextGUI(text);
    setVisible(false);
  }
  
  /**
   * Cancel leaves mSelectedXtag as it was, so callers should check isOk before using it.
   */
  void bCancel_pressed()
  {
    setVisible(false);
    mOk = false;
  }
  
  boolean isOk()
  {
    return mOk;
  }
  
  class dsXFilterTableModel extends AbstractTableModel
  {
    private Vector table_data = null;
    private String mHeader = labels.getString("XtagTableHeader");
    
    public dsXFilterTableModel(Vector table)
    {
      table_data = table;
    }
    
    public String getColumnName(int column)
    {
      return mHeader;
    }
    
    public int getColumnCount()
    {
      return 1;
    }

    public int getRowCount()
    {
      return table_data.size();
    }
    
    public Object getValueAt(int row, int column)
    {
      return table_data.get(row);
    }

    /**
     * Only the last row is editable. With three existing tags, rows 0 to 2 are read-only and row
     * 3, the placeholder, can be edited.
     */
    public boolean isCellEditable(int row, int column)
    {
      if(row==table_data.size()-1) return true;
      else return false;
    }

    public void setValueAt(Object value, int row, int column)
    {
      // Writes straight into the dialog's Vector, which getSelectedData reads on OK.
      table_data.set(row, value);
      fireTableCellUpdated(row, column);
    }
    
    public Class getColumnClass(int column)
    {
      // The single column's class is taken from row 0's value, which decides whether the String
      // editor is used.
      return getValueAt(0, column).getClass();
    }
  };
  
  class XTagField extends JTextField
  {
    private String mValue = new String();
    public XTagField(String value,int columns)
    {
      super(columns);
      setValue(value);
    }
    public String getValue()
    {
      // Re-reads the text each time, so the editor reports what is currently typed rather than the
      // initial value.
      mValue = new String(getText());
      
      return mValue;
    }
    public void setValue(String value)
    {
      mValue = value;
      setText(mValue);
    }
    /**
     * Replaces the default model with XTagDocument, so every edit in this field goes through that
     * document.
     */
    protected Document createDefaultModel() 
    {
      return new XTagDocument();
    }
  };
}
