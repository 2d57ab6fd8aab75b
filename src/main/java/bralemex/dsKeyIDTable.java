/*
 * Shows key ID and password pairs from a caller-supplied Vector of KeyPasswd objects as a
 * two-column table, where every cell is edited through a button that opens a dialog. The vector is
 * held by reference, and edits are written straight into its elements rather than through the
 * table model. After each successful edit the shared ChangesTracker's UsersChanged flag is set. A
 * trailing placeholder row, whose key ID is the bundle's "new_id" text, gives the user a row to
 * fill. Once that row gets a real key ID, another placeholder is appended and announced to the
 * table. Init must run before the model and editors are built, because both read captions from
 * lbls.
 */
package bralemex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class dsKeyIDTable extends JScrollPane {
	private JTable table;


	private ChangesTracker mTracker;

	private Vector mGpgKeys;

	/**
	 * Adopts the given vector itself rather than a copy, adds the placeholder row if needed and
	 * repaints; call it only after construction, since newLine reads the table.
	 */
	public void setDataVector(Vector Data) {
		mGpgKeys = Data;
		newLine();
		table.updateUI();
	}

	// Keeps a trailing placeholder row for entering a new key.
	private void newLine() {

		// An empty vector gets its placeholder without asking the table for a row count.
		if (mGpgKeys.size() == 0)
			mGpgKeys.add(new KeyPasswd(lbls.getString("new_id"), "".toCharArray()));
		else {

			// The table's row count comes from the model, which returns mGpgKeys.size(), so this
			// inspects the last vector element; a duplicate placeholder is only added when that
			// element is a real key.
			if (!((KeyPasswd) mGpgKeys.get(table.getRowCount() - 1)).get_keyID().equals(
					lbls.getString("new_id"))) {
				mGpgKeys.add(new KeyPasswd(lbls.getString("new_id"), "".toCharArray()));
			}
		}
	}

	public dsKeyIDTable(Vector Data, ChangesTracker tracker) {
		super();

		mGpgKeys = Data;
		mTracker = tracker;

		// Must come before the JTable, because the model's column-name initializer calls
		// lbls.getString and would hit a null bundle otherwise.
		Init();

		table = new JTable(new dsKeyIdTableModel());
		initColumnSizes();
		setUpKeyIdColumn(table.getColumnModel().getColumn(0));
		setUpPasswdColumn(table.getColumnModel().getColumn(1));
		table.updateUI();
		this.getViewport().add(table, null);

	}

	/**
	 * A zero-length password shows the "empty" caption and any other shows "valid"; the actual
	 * characters are never displayed.
	 */
	private String getPwdCaption(int row) {
		if (((KeyPasswd) mGpgKeys.get(row)).get_passwd().length < 1)
			return lbls.getString("empty");
		else
			return lbls.getString("valid");
	}

	private String getKeyIdCaption(int row) {
		return ((KeyPasswd) mGpgKeys.get(row)).get_keyID();
	}

	/**
	 * The editor component is a button showing the row's key ID, and a click opens the key dialog
	 * for the row remembered in mRow. getCellEditorValue returns null, and AbstractTableModel's
	 * setValueAt does nothing, so the new ID reaches the data only through the direct set_keyID
	 * call below.
	 */
	class KeyIdCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private JButton button;

		private int mRow;

		private dsGPGKeyDialog gpg;

		public KeyIdCellEditor() {
			gpg = new dsGPGKeyDialog(null, true);
			button = new JButton();
			button.setActionCommand("EDIT");
			button.addActionListener(this);

		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			mRow = row;
			button.setText(getKeyIdCaption(row));

			return button;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public void actionPerformed(ActionEvent e) {

			if (e.getActionCommand().equals("EDIT")) {


				gpg.setVisible(true);

				if (gpg.isOk()) {

					((KeyPasswd) mGpgKeys.get(mRow)).set_keyID(gpg.getSelectedSecretKeyID());
					button.setText(getKeyIdCaption(mRow));
					mTracker.UsersChanged = true;
					// The size is taken before newLine so that only the appended row is reported:
					// with 3 rows, filling placeholder row 2 appends row 3 and fires an insert for
					// rows 3 to 3.
					int rows = mGpgKeys.size();
					newLine();
					if (mGpgKeys.size() > rows)
						((AbstractTableModel) table.getModel()).fireTableRowsInserted(rows, mGpgKeys.size() - 1);

				}

			}

		}

	}

	/**
	 * A single JOptionPane holding two labelled password fields is reused for every edit. The
	 * result is handled in propertyChange when the pane's value changes, not after the modal
	 * dialog returns.
	 */
	class PassCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener,
			PropertyChangeListener {
		JButton button = new JButton();

		JOptionPane optionPane;

		JLabel pwd_lbl = new JLabel(), conf_lbl = new JLabel();

		JPasswordField pwd_field = new JPasswordField(), conf_field = new JPasswordField();

		Object array[] = { pwd_lbl, pwd_field, conf_lbl, conf_field };

		int mRow;

		public PassCellEditor() {
			pwd_lbl.setText(lbls.getString("passwd"));
			conf_lbl.setText(lbls.getString("confirm"));

			button.setActionCommand("EDIT");
			button.addActionListener(this);

			optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
					JOptionPane.DEFAULT_OPTION);

			optionPane.addPropertyChangeListener(this);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			mRow = row;

			button.setText(getPwdCaption(row));


			return button;
		}

		public Object getCellEditorValue() {
			return null;
		}


		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("EDIT")) {

				// Clears both fields so the previous entry never appears when the dialog is
				// reopened.
				pwd_field.setText("");
				conf_field.setText("");

				JDialog dialog = optionPane.createDialog(table, lbls.getString("passwd"));

				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setModal(true);
				dialog.setVisible(true);

				
			}

		}

		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();

			// isVisible is the enclosing scroll pane's method; only value or input-value changes
			// coming from this option pane are handled.
			if (isVisible() && (e.getSource() == optionPane)
					&& ((prop.equals(JOptionPane.VALUE_PROPERTY)) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
				Object value = optionPane.getValue();


				// Skips the unset value, which also swallows the change event fired by the reset
				// just below.
				if (value == null || value == JOptionPane.UNINITIALIZED_VALUE) {
					return;
				}
				// Reset so the next dialog close fires a change again
				optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

				// Both fields must match, and two empty fields also match, which stores an empty
				// password and brings back the "empty" caption; on a mismatch nothing is stored
				// and the fields are cleared.
				if (new String(pwd_field.getPassword()).equals(new String(conf_field.getPassword()))) {
					((KeyPasswd) mGpgKeys.get(mRow)).set_passwd(pwd_field.getPassword());
					button.setText(getPwdCaption(mRow));

					mTracker.UsersChanged = true;
				} else {

					JOptionPane.showMessageDialog(table, lbls.getString("incorrect_msg"),
							lbls.getString("error"), JOptionPane.ERROR_MESSAGE);
					pwd_field.setText("");
					conf_field.setText("");
				}
			}

		}

	}

	private void setUpPasswdColumn(TableColumn column) {
		column.setCellEditor(new PassCellEditor());
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText("Click for combo box");
		column.setCellRenderer(renderer);
	}

	private void setUpKeyIdColumn(TableColumn column) {
		column.setCellEditor(new KeyIdCellEditor());
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText("Click for combo box");
		column.setCellRenderer(renderer);
	}

	class dsKeyIdTableModel extends AbstractTableModel {
		private String[] columnNames = { lbls.getString("key_id"), lbls.getString("passwd") };

		/**
		 * Sample strings whose rendered widths set the minimum column widths in initColumnSizes.
		 */
		public final Object longValues[] = { "XXXXXXXX", "XXXXXXXXXX" };

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return mGpgKeys.size();
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public Object getValueAt(int row, int col) {
			Object value = null;

			switch (col) {
				case 0:
					value = ((KeyPasswd) mGpgKeys.get(row)).get_keyID();
					break;
				case 1:
					if (((KeyPasswd) mGpgKeys.get(row)).get_passwd().length < 1)
						value = lbls.getString("empty");
					else
						value = lbls.getString("valid");
					break;
			}
			return value;
		}




	}

	/**
	 * Each column's preferred and minimum width is the larger of its rendered header width and its
	 * rendered longValues sample width, so neither the header nor the sample is clipped.
	 */
	private void initColumnSizes() {
		dsKeyIdTableModel model = (dsKeyIdTableModel) table.getModel();
		TableColumn column = null;

		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = model.longValues;

		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

		for (int i = 0; i < 2; i++ ) {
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


	/**
	 * Loaded by Init for the current application locale and shared by the model, both editors and
	 * the captions.
	 */
	private ResourceBundle lbls;

	private void Init() {

		lbls = ResourceBundle.getBundle("bralemex.prop.dsKeyIDTableBundle",
				BridgeApp_2.getCurrentLocale());

	}

}
