/*
 * Shows log entries in a read-only three-column table of date, type and message, built from a
 * Vector whose rows are themselves Vectors. Rows are either passed in by the caller or parsed from
 * a file by LogParser into a LogTableBuilder, then copied into LogViewerData, which the table
 * model holds. Each constructor runs jbInit first, then loads any data, then starts a
 * ScrollInitThread with 500 and raises its timeout to 5000, passing the dialog in as its
 * IScrollStatus. OK and Cancel record the outcome, stop that thread and dispose the dialog.
 * Refresh re-parses the file only when a log name and file name were given.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class dsLogViewerDlg extends JDialog implements IScrollStatus {

	private boolean mOk = false;

	/**
	 * The same Vector instance is shared with the table model, so setData refills it in place
	 * rather than replacing it.
	 */
	private Vector LogViewerData = new Vector();

	Locale currentLocale;

	ResourceBundle labels;


	class LogViewerTableModel extends AbstractTableModel {

		private Vector table_data = new Vector();

		/**
		 * The initColumnSizes loop runs to this count, so it has to equal columnNames.length.
		 */
		public int columns = 3;

		public LogViewerTableModel(Vector Data) {
			super();
			table_data = Data;
		}

		private String[] columnNames = { labels.getString("date"), labels.getString("type"),
				labels.getString("message") };

		public final Object longValues[] = { "XXXXXX XXXX", "XXXXX",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" };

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
			// Each row Vector is indexed by column, so a row with fewer than three elements throws
			// here.
			return ((Vector) table_data.get(row)).get(col);
		}


		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void setValueAt(Object value, int row, int col) {
			((Vector) table_data.get(row)).setElementAt(value, col);
			fireTableCellUpdated(row, col);
		}

	}


	public void Button_clicked(ActionEvent e) {

	}


	/**
	 * Copies the caller's rows and leaves the caller's Vector untouched. jTable1 stays null if
	 * jbInit threw, and the guard skips the resize and repaint in that case.
	 */
	private void setData(Vector Data) {

		LogViewerData.clear();
		LogViewerData.addAll(Data);
		if (jTable1 != null) {
			initColumnSizes(jTable1);
			jTable1.updateUI();
		}
	}


	public dsLogViewerDlg(JFrame frame, boolean modal) throws HeadlessException {
		super(frame, modal);
		mSleepTime = 500;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mInitThread = new ScrollInitThread(mSleepTime);
		mInitThread.setInterface(this);
		mInitThread.start();
		mSleepTime = 5000;
		mInitThread.setTimeout(mSleepTime);

	}

	public dsLogViewerDlg(Vector Data, JFrame frame, boolean modal) throws HeadlessException {
		super(frame, modal);
		mSleepTime = 500;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setData(Data);

		mInitThread = new ScrollInitThread(mSleepTime);
		mInitThread.setInterface(this);
		mInitThread.start();
		mSleepTime = 5000;
		mInitThread.setTimeout(mSleepTime);

	}

	public dsLogViewerDlg(String LogName, String FileName, JFrame frame, boolean modal)
			throws HeadlessException {
		super(frame, modal);
		mSleepTime = 500;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// new String throws on null, so this constructor needs both names to be non-null.
		mLogName = new String(LogName);

		mFileName = new String(FileName);

		fillTable();

		mInitThread = new ScrollInitThread(mSleepTime);
		mInitThread.setInterface(this);
		mInitThread.start();
		mSleepTime = 5000;
		mInitThread.setTimeout(mSleepTime);

	}

	String mLogName = null;

	String mFileName = null;

	/**
	 * Parses mFileName again on every call, so Refresh reflects the file's current contents, and
	 * then scrolls to the newest rows.
	 */
	public void fillTable() {

		LogTableBuilder TableBuilder = new LogTableBuilder(mLogName);
		LogParser parser = new LogParser();
		parser.BuildTable(TableBuilder, mFileName);

		setData(TableBuilder.getTableData());

		setToBottom();
	}

	public void setToBottom() {

		// Setting the maximum is enough because the scrollbar's model clamps the value to maximum
		// minus the visible extent.
		int max = jScrollPane1.getVerticalScrollBar().getMaximum();
		jScrollPane1.getVerticalScrollBar().setValue(max);

	}

	/**
	 * Applies the same rule as the key table: each column's width is the larger of its header
	 * width and its longValues sample width.
	 */
	private void initColumnSizes(JTable table) {
		LogViewerTableModel model = (LogViewerTableModel) table.getModel();
		TableColumn column = null;

		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = model.longValues;

		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

		for (int i = 0; i < model.columns; i++) {
			column = table.getColumnModel().getColumn(i);

			comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(),
					false, false, 0, 0);

			headerWidth = comp.getPreferredSize().width;

			comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(
					table, longValues[i], false, false, 0, i);

			cellWidth = comp.getPreferredSize().width;

			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
			column.setMinWidth(Math.max(headerWidth, cellWidth));
		}
	}

	private void setUpPathColumn(TableColumn column) {

	}

	/**
	 * The locale and labels are loaded first because the table model's column-name initializer
	 * reads labels.
	 */
	private void jbInit() throws Exception {
		currentLocale = BridgeApp_2.getCurrentLocale();

		labels = ResourceBundle.getBundle("bralemex.prop.dsLogViewerDlgBundle", currentLocale);

		jTable1 = new JTable(new LogViewerTableModel(LogViewerData));
		jTable1.setCellSelectionEnabled(true);
		jTable1.setDragEnabled(false);
		jTable1.setSurrendersFocusOnKeystroke(true);


		this.setSize(new Dimension(800, 600));
		this.setTitle(labels.getString("title"));
		initColumnSizes(jTable1);
		setUpPathColumn(jTable1.getColumnModel().getColumn(1));
		titledBorder1 = BorderFactory.createTitledBorder(labels.getString("log"));
		getContentPane().setLayout(borderLayout1);
		jScrollPane1.setAlignmentX((float) 0.0);
		jScrollPane1.setAlignmentY((float) 0.0);
		jScrollPane1.setBorder(titledBorder1);
		jPanel1.setAlignmentX((float) 0.0);
		jPanel1.setAlignmentY((float) 0.0);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jbCancel.setText(labels.getString("bCancel"));
		jbCancel.addActionListener(new dsLogViewerDlg_jbCancel_actionAdapter(this));
		jbOk.setText(labels.getString("bOk"));
		jbOk.addActionListener(new dsLogViewerDlg_jbOk_actionAdapter(this));
		jbRefresh.setText(labels.getString("bRefresh"));
		jbRefresh.addActionListener(new dsLogViewerDlg_jbRefresh_actionAdapter(this));
		borderLayout1.setHgap(0);
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jbOk, null);
		jPanel1.add(jbCancel, null);
		jPanel1.add(jbRefresh, null);
		jScrollPane1.getViewport().add(jTable1, null);

	}

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane jScrollPane1 = new JScrollPane();

	JTable jTable1 = null;

	TitledBorder titledBorder1;

	JPanel jPanel1 = new JPanel();

	JButton jbCancel = new JButton();

	JButton jbOk = new JButton();

	JButton jbRefresh = new JButton();

	TitledBorder titledBorder2;


	/**
	 * Stops the scroll thread before disposing so that it does not keep working on a closed
	 * dialog.
	 */
	void jbOk_actionPerformed(ActionEvent e) {
		mOk = true;
		mInitThread.setStop();
		this.dispose();

	}

	void jbCancel_actionPerformed(ActionEvent e) {
		mOk = false;
		mInitThread.setStop();
		this.dispose();
	}

	void jbRefresh_actionPerformed(ActionEvent e) {
		if (mLogName != null && mFileName != null) fillTable();
	}

	boolean isOk() {
		return mOk;
	}

	int mSleepTime = 5000;

	ScrollInitThread mInitThread = null;

}
