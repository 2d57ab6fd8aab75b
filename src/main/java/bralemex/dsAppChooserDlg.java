/*
 * Shows an editable four-column table of rows (extension, application, options, comments) and
 * saves those rows to an XML file through m_TableIO. AppChooserData is the one Vector of row
 * Vectors that the table model, setData, addTableLine and the save handlers all share by
 * reference. When a non-empty application path is committed in the last row, PathStringEditor
 * calls needLine, which appends a fresh blank row. OK and Apply write the rows only if setFilename
 * has given a name, and Apply also asks the service holder to refresh. The constructor sees an
 * empty filename, so rows are loaded only by a later setFilename call.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class dsAppChooserDlg extends JDialog implements ILastLineController {
	
  /**
   * Passes row Vectors to and from the file named by filename.
   */
  private dsXMLAppTable m_TableIO = new dsXMLAppTable();
  /**
   * Each element is a Vector of four cells in column order, and the table model holds this same
   * object.
   */
  private Vector AppChooserData = new Vector();
  /**
   * Stays empty until setFilename; while it is empty, OK, Apply and write save nothing.
   */
  private String filename = new String();
  /**
   * Exposes the shared row Vector as a table; since it keeps the reference rather than a copy,
   * rows added by the dialog appear once an insert event is fired.
   */
  class AppChooserTableModel extends AbstractTableModel {

  private Vector table_data = new Vector(); 
  
  public AppChooserTableModel( Vector set_table_data ) {
      super();
      table_data = set_table_data;
  }
  /**
   * Column headers come from the locale's bundle and are looked up once for each model instance.
   */
  ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsAppChooserDlg",BridgeApp_2.getCurrentLocale());
  private  String[] columnNames =
            { lbls.getString("Extension"), 
              lbls.getString("Application"), 
              lbls.getString("Options"), 
              lbls.getString("Comments")
            };
  /**
   * Sample texts whose rendered width sizes each column in initColumnSizes; index i belongs to
   * column i.
   */
  public final Object[] longValues = {"XXXX", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", 
                 "XXXXXXX", "XXXXXXXXXXXXXXXXXX"};

  public int getColumnCount() {
      return columnNames.length;
  }
 public int getRowCount() {
      return table_data.size();
  }
  public String getColumnName(int col) {
      return columnNames[col];
  }
  public Object getValueAt(int row, int col) {
      // Looks up the row first, then the cell; rows made by addTableLine always hold four cells.
      return ((Vector)table_data.get(row)).get(col);
  }
  public boolean isCellEditable(int row, int col)
        { return (true); }
  /**
   * Writes into the shared row in place, so AppChooserData holds the edit at once, without any
   * copy step.
   */
  public void setValueAt(Object value, int row, int col) {
      ((Vector)table_data.get(row)).setElementAt( value, col );
      fireTableCellUpdated(row, col);
  }
}
/**
 * Paints the application cell as a text field with a "..." button so it looks like
 * PathStringEditor; a renderer only paints, so this button cannot be clicked.
 */
public class PathStringRenderer extends JPanel implements
                TableCellRenderer {

  Border unselectedBorder = null;
  Border selectedBorder = null;
  JTextField edit1 = new JTextField();
  JButton button1 = new JButton();
  BorderLayout Layout1 = new BorderLayout();

  public PathStringRenderer() {
    setLayout(Layout1);
    button1.setMinimumSize(new Dimension(10, 10));
    button1.setMaximumSize(new Dimension(20, 20));
    button1.setPreferredSize(new Dimension(20, 10));
    add(edit1,BorderLayout.CENTER);
    add(button1,BorderLayout.EAST);
    button1.setText("...");
   }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
                                                 {
    // The field's background follows the table's selection colour so the cell blends with selected
    // rows.
    if (isSelected) { // cell (and perhaps other cells) are selected
    edit1.setBackground(table.getSelectionBackground());
    } else { // not selected
        edit1.setBackground(table.getBackground());
    }
    // The cast expects String cells, which is what addTableLine creates.
    edit1.setText((String)value);
    return this;
    }
}

/**
 * Edits the application cell as a text field plus a button that opens a file chooser; committing a
 * non-empty value reports the edited row to the controller.
 */
public class PathStringEditor extends AbstractCellEditor implements
                TableCellEditor  {

  private String result;
  /**
   * Row being edited, set in getTableCellEditorComponent and passed to needLine on commit.
   */
  private int mRow;

  ILastLineController mGui;

  JPanel editorPanel = new JPanel();
  JTextField edit1 = new JTextField();
  JButton button1 = new JButton();
  BorderLayout Layout1 = new BorderLayout();

  public PathStringEditor(ILastLineController gui) {
    mGui = gui;
    button1.setMinimumSize(new Dimension(10, 10));
    button1.setMaximumSize(new Dimension(20, 20));
    button1.setPreferredSize(new Dimension(20, 10));
    button1.setBorder(BorderFactory.createLineBorder(Color.black));
    edit1.setBorder(BorderFactory.createLineBorder(Color.black));
    button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            Button_clicked(e);
            }
        });
    editorPanel.setLayout(Layout1);

    editorPanel.add(edit1,BorderLayout.CENTER);
    editorPanel.add(button1,BorderLayout.EAST);
    button1.setText("...");
  }

  /**
   * Opens the chooser in the folder of the current text when that folder exists, then puts the
   * chosen path back into the field.
   */
  public void Button_clicked(ActionEvent e)
  {
    String quote = "\"";
    JFileChooser selDir = new JFileChooser();

    if (edit1.getText() != null)
    {
      // let's try to add path
      int idx = edit1.getText().lastIndexOf(System.getProperty("file.separator"));
      if (idx>=0) {
          String p;

          if (edit1.getText().startsWith(quote))
          {
              p = edit1.getText().substring(1,idx);
          }
          else
            p = edit1.getText().substring(0,idx);

          System.out.println("Possible dir :" + p);

          if (p != null)
          { // we should use this dir...
           File pathName = new File(p);
           // Only an existing folder is used; otherwise the chooser keeps its default start
           // folder.
           if (pathName.exists())
               selDir.setCurrentDirectory(pathName);
          }
      }
    }
    if (selDir.showOpenDialog(editorPanel) ==
                        JFileChooser.APPROVE_OPTION) {
        result = selDir.getSelectedFile().getPath();
        // A path containing a space is wrapped in double quotes unless it already starts or ends
        // with one, so /opt/my app/run becomes "/opt/my app/run".
        if ((result.indexOf(" ") != -1) && !(result.startsWith(quote))
                && !(result.endsWith(quote)))
            result = new String(quote + result + quote);
        edit1.setText(result);
    }
  }
  /**
   * The table calls this when editing stops; a non-empty value calls needLine for the edited row,
   * so filling the last row adds a blank row below it.
   */
  public Object getCellEditorValue() {
    result = edit1.getText();
    if (result.length() > 0)
        mGui.needLine(mRow);
    return result;
  }
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row,
                                               int column)
                                               {
    // Remembers the row so getCellEditorValue can report it later.
    result = (String)value;
    edit1.setText(result);
    mRow=row;
    return editorPanel;
  }

}
// we should grab service that will execute application
private ICAppExecuteServiceUpdt mServiceHolder = null;
/**
 * The holder is notified after Apply has saved the rows.
 */
public void setAppExecServiceHolder(ICAppExecuteServiceUpdt holder)
{
  mServiceHolder = holder;
}
/**
 * Adds a row only when mRow is the last one; with 3 rows, committing row 2 adds a fourth and
 * committing row 0 adds nothing.
 */
public void needLine(int mRow)
{
  if (AppChooserData.size()== mRow+1)
    addTableLine();
}
/**
 * Copies into the existing Vector instead of replacing it, because the table model holds that
 * reference; a blank trailing row is then added for new entries.
 */
private void setData(Vector d)
{
    AppChooserData.clear();
    for (int i=0; i< d.size(); i++)
        AppChooserData.add(d.get(i));
    addTableLine();
    jTable1.updateUI();
}
/**
 * Sets the target file and at once replaces the table contents with the rows read from it.
 */
public void setFilename(String fileName)
{
    filename=fileName;
    setData(m_TableIO.ReadTableData(filename));
}

  private String mTitle=null;
 /**
  * Returns the title given to the constructor, not the window title, which comes from the bundle.
  */
 public String toString()
  {
        return mTitle;
  }
  /**
   * Hides OK and Cancel, leaving Apply as the only button that saves.
   */
  public void setPanelMode()
  {
    jbOk.setVisible(false);
    jbCancel.setVisible(false);
  }
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jTable1;
  TitledBorder titledBorder1;
  JPanel jPanel1 = new JPanel();
  JButton jbCancel = new JButton();
  JButton jbOk = new JButton();
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;

  /**
   * Any exception from jbInit is printed and construction carries on, possibly with a partly built
   * dialog.
   */
  public dsAppChooserDlg(String title, JFrame parent, boolean modal) throws HeadlessException {
    super(parent, modal);
    mTitle = title;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // filename is still empty at this point, so rows are loaded by setFilename.
    if (filename.length()>0)
        setData(m_TableIO.ReadTableData(filename));
  }

// Sizes each column to fit its header and a sample value.
private void initColumnSizes(JTable table) {
    AppChooserTableModel model = (AppChooserTableModel)table.getModel();
    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
    Object[] longValues = model.longValues;

    // The loop covers four columns, to match columnNames and longValues; the larger of header
    // width and sample width becomes both the preferred and the minimum width.
    for (int i = 0; i < 4; i++) {
        column = table.getColumnModel().getColumn(i);

        comp = headerRenderer.getTableCellRendererComponent(
                             null, column.getHeaderValue(),
                             false, false, 0, 0);
        headerWidth = comp.getPreferredSize().width;

        // AbstractTableModel reports Object as the class of every column, so the default Object
        // renderer measures the sample.
        comp = table.getDefaultRenderer(model.getColumnClass(i)).
                         getTableCellRendererComponent(
                             table, longValues[i],
                             false, false, 0, i);

        cellWidth = comp.getPreferredSize().width;

        column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        column.setMinWidth(Math.max(headerWidth, cellWidth));
    }
}

/**
 * The editor gets this dialog as its controller, which is how needLine gets called.
 */
private void setUpPathColumn(TableColumn appColumn)
{
        appColumn.setCellEditor(new PathStringEditor(this));
        PathStringRenderer renderer = new PathStringRenderer();
        appColumn.setCellRenderer(renderer);
}

  private void jbInit() throws Exception {
    // The model wraps AppChooserData itself, so later setData and addTableLine calls reach this
    // table.
    jTable1 = new JTable(new AppChooserTableModel(AppChooserData));
    titledBorder4 = new TitledBorder("");
    jTable1.setCellSelectionEnabled(true);
    jTable1.setDragEnabled(false);
    // A keystroke moves focus into the editor's component, so typing goes straight into the text
    // field.
    jTable1.setSurrendersFocusOnKeystroke(true);
    ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsAppChooserDlg",BridgeApp_2.getCurrentLocale());
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(),"");
    this.setSize(new Dimension(600, 200));
    this.setTitle(lbls.getString("Title"));
    // Sizing runs before the path renderer is installed, so column 1 is measured with the default
    // renderer.
    initColumnSizes(jTable1);
    // Column 1 is the Application column.
    setUpPathColumn(jTable1.getColumnModel().getColumn(1));
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(),lbls.getString("Applications"));
    this.getContentPane().setLayout(borderLayout1);
    jScrollPane1.setAlignmentX((float) 0.0);
    jScrollPane1.setAlignmentY((float) 0.0);
    jScrollPane1.setBorder(titledBorder1);
    jScrollPane1.setPreferredSize(new Dimension(500, 150));
    jPanel1.setAlignmentX((float) 0.0);
    jPanel1.setAlignmentY((float) 0.0);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jbCancel.setText(lbls.getString("Cancel"));
    jbCancel.addActionListener(new dsAppChooserDlg_jbCancel_actionAdapter(this));

    jbOk.setText(lbls.getString("Ok"));
    jbOk.addActionListener(new dsAppChooserDlg_jbOk_actionAdapter(this));
    borderLayout1.setHgap(0);
    jbApply.setText(lbls.getString("Apply"));
    jbApply.addActionListener(new dsAppChooserDlg_jbApply_actionAdapter(this));
    this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1,  BorderLayout.SOUTH);
    jPanel1.add(jbApply, null);
    jPanel1.add(jbOk, null);
    jPanel1.add(jbCancel, null);
    jScrollPane1.getViewport().add(jTable1, null);
  }

  /**
   * Stand-alone run that loads temp.xml into a non-modal dialog without a parent.
   */
  public static void main(String[] args) {
    dsAppChooserDlg dlg = new dsAppChooserDlg("",null,false);
    dlg.setFilename("temp.xml");
    dlg.setVisible(true);
  }


  /**
   * Saves the rows without closing the dialog or touching mOk.
   */
  void jbWrite_actionPerformed(ActionEvent e)
  {
    if (filename.length() > 0)
      m_TableIO.WriteTableData(AppChooserData, filename);
  }
  void jbNew_actionPerformed(ActionEvent e)
  {
    addTableLine();
  }

  /**
   * Appends one row of four empty strings and fires a row insert so the table shows it.
   */
  private void addTableLine()
  {
    Vector newLine = new Vector();
    newLine.add(new String());
    newLine.add(new String());
    newLine.add(new String());
    newLine.add(new String());
    AppChooserData.add(newLine);
    ((AbstractTableModel)jTable1.getModel()).fireTableRowsInserted(
        AppChooserData.size()-1, AppChooserData.size()-1);
  }

  /**
   * Saves when a filename is set, records OK and hides the dialog.
   */
  void jbOk_actionPerformed(ActionEvent e) {
    if (filename.length() > 0)
    {
        // Start editing the first cell so that any active editor
        // is notified and its value is committed before writing
        if (AppChooserData.size()>0)
            jTable1.editCellAt(0,0);
        m_TableIO.WriteTableData(AppChooserData, filename);
    }
    mOk=true;
    setVisible(false);
  }
  /**
   * Saves nothing, but edits made in the table stay in AppChooserData, because the model changes
   * it in place.
   */
  void jbCancel_actionPerformed(ActionEvent e) {
    mOk = false;
    setVisible(false);
  }

  // true if the user pressed OK or Apply, false after Cancel

  private boolean mOk = false;

  /**
   * Read by the caller after the dialog is hidden.
   */
  boolean isOk()
  {
      return(mOk);
  }
  JButton jbApply = new JButton();
  /**
   * Works like OK, but leaves the dialog open and, after saving, refreshes the execute service.
   */
  void jbApply_actionPerformed(ActionEvent e)
  {
    if (filename.length() > 0)
    {
      // Start editing the first cell so that any active editor
      // is notified and its value is committed before writing
      if (AppChooserData.size()>0)
        jTable1.editCellAt(0,0);
      m_TableIO.WriteTableData(AppChooserData, filename);
      // we should update all related settings
      if (mServiceHolder!=null)
        mServiceHolder.updateAppExecService();
    }
    mOk=true;
  }
}
