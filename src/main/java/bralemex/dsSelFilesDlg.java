/*
 * Builds a modal-capable dialog for picking files: a tabbed pane on the left holds a directory
 * tree and a tree of tagged selection collections, the centre table lists the files of the chosen
 * folder, and side buttons filter by extension or study ID, tag rows and move them into or out of
 * the selection container. Folder scans run on a dsSelWorker thread and are applied on the event
 * thread only if that folder is still selected. Each folder the user leaves is cached in
 * mStoredFolders with its filter state and table rows, so returning to it restores that view
 * without rescanning. Opening the selection tab saves the folder rows, shows the container's files
 * instead and turns the add action into remove. OK adds the table selection to the container, and
 * callers read the results through the getters.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Also serves as the table's list selection listener, keeping the selected-count label in the info
 * panel current.
 */
public class dsSelFilesDlg extends JDialog implements ListSelectionListener {
	//######## Variables ##############################
	private JDirectoryChooser mDirTree = null;
	private dsFileTable mFileTable = null;
	private File mInit_dir;
	/**
	 * Last list returned by the extension filter dialog, which is also pushed into the current
	 * folder.
	 */
	private Vector selExts = null;
	/**
	 * Folder whose rows the table shows, with its extension and study ID filter state; replaced by
	 * a worker result or by a cached entry whenever the directory changes.
	 */
	private CFileFolder mCurrentFolder = new CFileFolder();
	/**
	 * Set true only by OK and false by Cancel; read by callers through isOk after the dialog is
	 * hidden.
	 */
	private boolean m_Ok = false;
	/**
	 * Table rows saved when the selection tab opens, so the folder view can be put back when the
	 * folders tab is chosen again.
	 */
	private Vector m_saved_table_data = new Vector();

	/**
	 * Tab indices follow the order the two tabs are added in jbInit; changing that order requires
	 * changing these.
	 */
	private static final int CHOOSER_TAB = 0;
	private static final int CONTAINER_TAB = 1;

	private dsInfoPanel infoPan = null;

	private JTabbedPane tabber = null;

	private JDialog self = null;
	/**
	 * Cache of visited CFileFolder objects, matched by File equality; it grows by one entry for
	 * each distinct directory the user leaves.
	 */
	private Vector mStoredFolders = new Vector();
	private dsSelContainer mSelContainer = null;

	Locale currentLocale;

	ResourceBundle labels;

	JButton m_bOk = null;
	JButton m_bCancel = null;
	JButton m_bRefresh = null;
	JButton m_bFilter = null;
	JButton m_bStudyID = null;
	JButton m_bXTag = null;
	JButton m_bSelAll = null;
	JButton m_bAddToContainer = null;
	private JPopupMenu popup = null;
	JPopupMenu tree_popup = null;
	private JMenuItem miAdd = null;
	private JMenu menuAddTo = null;

	//######### Methods ###############################

	public Vector getXTagCollections() {
		return mSelContainer.getXTagCollections();
	}

	public long getSelectedSize() {
		return mSelContainer.getContainerSize();
	}

	public int getSelectedNum() {
		return mSelContainer.getFileNumber();
	}

	/**
	 * Result getters delegate to the selection container, which after OK also holds whatever rows
	 * were selected in the table.
	 */
	public Vector getAllSelectedFiles() {
		return mSelContainer.getAllFiles();
	}

	/**
	 * Exceptions while building the layout are printed and not rethrown, so construction itself
	 * does not fail on them.
	 */
	public dsSelFilesDlg(File init_dir, Frame frame, boolean isModal) throws HeadlessException {
		super(frame, isModal);
		try {
			mInit_dir = init_dir;
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Run each time the window is activated, so the table header is set again after other windows
	 * have had focus.
	 */
	private void initTableHeader() {
		mFileTable.setHeader();
	}

	/**
	 * Standalone launch: system look and feel, no owner frame, non-modal, starting at the
	 * filesystem root.
	 */
	public static void main(String[] param) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			dsSelFilesDlg dlg = new dsSelFilesDlg(new File("/"), null, false);
			dlg.setVisible(true);
			if (dlg.isOk());
		} catch (Exception ex) {
		}
	}

	/**
	 * Empties every tag collection, then redraws whichever view is on screen: the container view
	 * if its tab is open, otherwise the folder rows so their container marking is refreshed.
	 */
	public void clearContainer() {
		mSelContainer.removeAll();
		if (tabber.getSelectedIndex() == CONTAINER_TAB)
			ContainerSelected_action();
		else
			mFileTable.updateAfterContainer(mFileTable.getTableData());
	}

	private void jbInit() throws Exception {

		// The resource bundle must load first, because every label, the info panel and both popup
		// menus read from it.
		currentLocale = BridgeApp_2.getCurrentLocale();
		labels = ResourceBundle.getBundle("bralemex.prop.dsSelFilesDlg", currentLocale);

		JPanel tmp_jp = new JPanel();
		tmp_jp.setLayout(new BorderLayout());

		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// When the dialog is shown again with tag collections left over from an earlier
				// use, the user is asked whether to clear them.
				if (mSelContainer.getXTagCollections().size() > 0) {
					if (JOptionPane.showConfirmDialog(null, labels.getString("sel_exist"),
							labels.getString("warning"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						clearContainer();
					}
				}
			}
		});

		infoPan = new dsInfoPanel();

		mDirTree = new JDirectoryChooser();
		// The tree starts at the directory given to the constructor; the initial scan is started
		// later by dir_changed once the table exists.
		mDirTree.setSelectedDirectory(mInit_dir);

		//############# Listener for Directory tree #################################
		mDirTree.tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				dir_changed();
			}
		}
		);
		//+++++++++++++++++++++++++++++++++++++++++++++
		mSelContainer = new dsSelContainer(labels, new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				ContainerSelected_action();
			}
		}
		);

		createTreePopupMenu();
		mSelContainer.addTreeMouseListener(new PopupListener());

		//================ File table =========================
		createTablePopupMenu();
		// The table gets this dialog and the still empty current folder; the real folder data
		// arrives later through applyFolderChange or applyRestoreFolder.
		mFileTable = new dsFileTable(this, mCurrentFolder, labels);
		mFileTable.addTableMouseListener(new TablePopupListener());

		JScrollPane st = new JScrollPane();
		st.getViewport().add(mDirTree);

		//#########################################################

		tabber = new JTabbedPane();
		tabber.add(st, labels.getString("folders"));
		tabber.add(mSelContainer, labels.getString("selection"));

		// Switching tabs swaps the table between folder rows and container rows.
		tabber.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				TabSwitched(ce);
			}
		});

		tmp_jp.add(tabber, BorderLayout.CENTER);
		dsAlignments.CreateBorder(tmp_jp, 10);

		Box mlb = Box.createVerticalBox();
		mlb.add(tmp_jp);
		mlb.add(infoPan);
		mlb.add(Box.createVerticalStrut(10));

		setSize(dsAlignments.NORMAL_SIZE);
		setTitle(labels.getString("FormTitle"));
		BorderLayout borderLayout1 = new BorderLayout();
		getContentPane().setLayout(borderLayout1);

		JPanel panel1 = new JPanel();
		JPanel tmp_p1 = new JPanel();
		m_bOk = new JButton(labels.getString("Ok"));
		m_bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_action();
			}
		}
		);

		m_bCancel = new JButton(labels.getString("Cancel"));
		m_bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_action();
			}
		}
		);

		m_bRefresh = new JButton(labels.getString("Refresh"));
		m_bRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bRefresh_action();
			}
		}
		);

		//=============================================

		m_bFilter = new JButton(labels.getString("filter"));
		m_bFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFilter_action();
			}
		});

		m_bXTag = new JButton(labels.getString("xtag"));
		m_bXTag.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bXTag_action();
			}
		});

		m_bStudyID = new JButton(labels.getString("StudyID"));
		m_bStudyID.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bStudyID_action();
			}
		});

		m_bSelAll = new JButton(labels.getString("SelAll"));
		m_bSelAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSelAll_action();
			}
		}
		);

		m_bAddToContainer = new JButton(labels.getString("AddToContainer"));
		m_bAddToContainer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAddToContainer();
			}
		}
		);

		//=============================================
		dsAlignments.MakeSameSize_max(new JComponent[] { m_bFilter, m_bXTag, m_bSelAll, m_bStudyID, m_bAddToContainer });
		dsAlignments.MakeSameSize_max(new JComponent[] { m_bOk, m_bCancel, m_bRefresh });

		panel1.add(m_bOk);
		panel1.add(m_bCancel);
		panel1.add(m_bRefresh);

		getContentPane().add(panel1, BorderLayout.SOUTH);

		tmp_p1.setLayout(new FlowLayout());
		Box tmp_bb = Box.createVerticalBox();

		tmp_bb.add(Box.createVerticalStrut(40));
		tmp_bb.add(m_bFilter);
		tmp_bb.add(Box.createVerticalStrut(20));
		tmp_bb.add(m_bStudyID);
		tmp_bb.add(Box.createVerticalStrut(20));
		tmp_bb.add(m_bXTag);
		tmp_bb.add(Box.createVerticalStrut(20));
		tmp_bb.add(m_bSelAll);
		tmp_bb.add(Box.createVerticalStrut(20));
		tmp_bb.add(m_bAddToContainer);
		tmp_p1.add(tmp_bb);

		getContentPane().add(tmp_p1, BorderLayout.EAST);

		getContentPane().add(mlb, BorderLayout.WEST);
		getContentPane().add(mFileTable, BorderLayout.CENTER);

		// Keeps the directory tree slightly wider than its preferred width, so a narrow layout
		// does not crush it.
		mDirTree.setMinimumSize(new Dimension(mDirTree.getPreferredSize().width + 10, 20));
		tmp_p1.setMaximumSize(new Dimension(m_bFilter.getWidth() + 20, 10000));

		// Starts the first scan here, after the table and info panel exist, because the worker
		// writes to both.
		dir_changed();

		//###############################
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				initTableHeader();
			}
		}
		);
		self = this;
	}

	//*********************************************************************
	class TablePopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * The popup trigger may arrive on press or on release depending on the platform, so both
		 * handlers check it; the tag submenu is rebuilt every time so it lists the current
		 * collections.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				createSubMenu();
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		private void createSubMenu() {
			menuAddTo.removeAll();
			// A JMenuItem's action command defaults to its text, so the handler receives the tag
			// name shown in the menu.
			for (XTagCollection tmp_xtag : (Vector<XTagCollection>) mSelContainer.getXTagCollections()) {
				String xtag_name = tmp_xtag.toString();
				JMenuItem menuItem = new JMenuItem(xtag_name);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						AddToXTag(e.getActionCommand());
					}
				}
				);
				menuAddTo.add(menuItem);
			}

		}
	}

	//=============================================
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Shows the container tree's menu on the platform's popup trigger.
		 */
		protected void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				tree_popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	//---------------------------------
	private void createTreePopupMenu() {
		// New, change and remove tag; remove also refreshes the table because the tag it was
		// showing may be gone.
		tree_popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(labels.getString("new"));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mSelContainer.NewXTag();
			}
		}
		);
		tree_popup.add(menuItem);
		//-------------
		menuItem = new JMenuItem(labels.getString("change"));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mSelContainer.ChangeXTag();
			}
		}
		);
		tree_popup.add(menuItem);
		//---------------
		menuItem = new JMenuItem(labels.getString("remove"));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mSelContainer.RemoveXTag();
				ContainerSelected_action();
			}
		}
		);
		tree_popup.add(menuItem);
		//----------------------------------
	}
	//=============================================

	private void createTablePopupMenu() {
		// The add item's text is switched between add and remove by TabSwitched, and the tag
		// submenu is filled when the popup opens.
		popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(labels.getString("xtag"));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bXTag_action();
			}
		});
		popup.add(menuItem);
		//-----------------------
		miAdd = new JMenuItem(labels.getString("AddToContainer"));
		miAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAddToContainer();
			}
		}
		);
		popup.add(miAdd);
		//-----------------------

		menuAddTo = new HorizontalMenu(labels.getString("AddToXTag"));
		popup.add(menuAddTo);
	}
	//=============================================

	private void TabSwitched(ChangeEvent ce) {
		// Filter, study ID and tag actions are available only on the folders tab; on the selection
		// tab the shared add action becomes remove.
		switch (tabber.getSelectedIndex()) {
			case CHOOSER_TAB:
				//-----------------------------------------
				m_bFilter.setEnabled(true);
				m_bStudyID.setEnabled(true);
				m_bXTag.setEnabled(true);

				m_bAddToContainer.setText(labels.getString("AddToContainer"));
				miAdd.setText(labels.getString("AddToContainer"));

				menuAddTo.setEnabled(true);
				// Restores the rows saved when the selection tab was opened.
				mFileTable.updateAfterContainer(m_saved_table_data);
				break;

			// The current folder rows are saved before the table is filled with container rows.
			case CONTAINER_TAB:
				//-----------------------------------------
				m_saved_table_data = mFileTable.getTableData();

				m_bFilter.setEnabled(false);
				m_bStudyID.setEnabled(false);
				m_bXTag.setEnabled(false);

				menuAddTo.setEnabled(false);

				m_bAddToContainer.setText(labels.getString("RemoveFromContainer"));
				miAdd.setText(labels.getString("RemoveFromContainer"));

				ContainerSelected_action();
				break;
		}
	}

	/**
	 * With no tag node selected, the table shows every file in the container.
	 */
	private void ContainerSelected_action() {
		XTagCollection col = mSelContainer.getSelectedObject();
		if (col != null)
			mFileTable.applyContainerSelection(col.getFileFields());
		else
			mFileTable.applyContainerSelection(mSelContainer.getAllFileFields());
	}

	//==========================================================
	class dsSelWorker extends Thread {
		//################# Variables #######################
		private boolean isFinished = false;
		/**
		 * True when the run came from Refresh: the current folder is then updated in place and
		 * keeps its object and cached entry, instead of being replaced.
		 */
		private boolean isRefresh = false;
		private File m_curr_folder = null;

		//################# Methods #########################
		dsSelWorker(File folder) {
			m_curr_folder = folder;
			isRefresh = false;
		}

		dsSelWorker(File folder, boolean refresh) {
			// Used by Refresh; the run is marked as a refresh.
			m_curr_folder = folder;
			isRefresh = true;
		}

		public void run() {

			isFinished = false;
			// Runs on the worker thread: the folder is listed and filtered here, away from the
			// event thread.
			final CFileFolder new_item = new CFileFolder();
			new_item.setFolder(m_curr_folder);

			final CBobsSuperCollector ext_collector = new CBobsSuperCollector();

			// Hidden files are dropped, the collector gathers the extensions and study IDs found,
			// and progress goes to the info panel's status object.
			new_item.setFileFields(new Vector(new CFilesFiltering(new NotHiddenFilesFilter(), ext_collector, infoPan.getStatusObject()).FilterFiles(FileTools.ListFilesInFolder(m_curr_folder))));
			new_item.setExtensionsFromStrings(ext_collector.GetExtsColl());
			new_item.setStudyIDsFromStrings(ext_collector.GetStudyIdsColl());

			// The table and labels are only touched on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// If the user has moved to another directory while scanning, the result is
					// dropped, so a slow scan cannot overwrite a newer folder.
					if (!m_curr_folder.equals(mDirTree.getSelectedDirectory())) return;
					if (!isRefresh) {
						mCurrentFolder = new_item;
					} else if (m_curr_folder.equals(mCurrentFolder.getFolder())) {
						mCurrentFolder.setFileFields(new_item.getFileFields());
						mCurrentFolder.setExtensionsFromStrings(ext_collector.GetExtsColl());
						mCurrentFolder.setStudyIDsFromStrings(ext_collector.GetStudyIdsColl());
					} else {
						return;
					}

					mFileTable.applyFolderChange(mCurrentFolder);
					infoPan.setTotalFiles(mCurrentFolder.getFileFields().size());
					infoPan.setFilters(mCurrentFolder.restoreExtFilter());
					infoPan.setStudyIDs(mCurrentFolder.restoreStudyIDFilter());
				}
			});
			// Set once the result has been posted, which may be before the event-thread update has
			// run.
			isFinished = true;
		}

		public boolean isFinished() {
			return isFinished;
		}
	}

	//================ Workers ==========================================
	void dir_changed() {
		// Saves the folder being left with its filters and table rows, then either restores the
		// new folder from the cache or starts a scan.
		File curr_folder = mDirTree.getSelectedDirectory();
		if (curr_folder == null) return;
		//--------- storing current folder -----------------
		boolean Exist_in_storage = false;
		boolean updated_current = false;
		CFileFolder stored_folder = null;
		//--------------------------------------------------
		File m_dir = mCurrentFolder.getFolder();
		boolean is_dir = m_dir != null;

		// One pass both looks up the new directory in the cache and, if the folder being left is
		// already cached, refreshes its stored filters and rows.
		for (int k = 0; k < mStoredFolders.size(); k++) {
			File folder = ((CFileFolder) mStoredFolders.get(k)).getFolder();
			if (curr_folder.equals(folder)) {
				Exist_in_storage = true;
				stored_folder = (CFileFolder) mStoredFolders.get(k);
			}

			if (is_dir && m_dir.equals(folder)) {
				mCurrentFolder.storeFilters(infoPan.getFilters(), infoPan.getStudyIDs());
				mCurrentFolder.setStoredFileFields(mFileTable.getTableData());
				updated_current = true;
			}
		}
		//--------------------------------------------------
		if (is_dir && !updated_current) {
			mStoredFolders.add(mCurrentFolder);
			mCurrentFolder.storeFilters(infoPan.getFilters(), infoPan.getStudyIDs());
			mCurrentFolder.setStoredFileFields(mFileTable.getTableData());
		}

		//--------------------------------------------------
		if (!Exist_in_storage) {
			dsSelWorker fld_worker = new dsSelWorker(curr_folder);
			fld_worker.start();
		} else {
			mCurrentFolder = stored_folder;
			mFileTable.applyRestoreFolder(mCurrentFolder);
			infoPan.setTotalFiles(mCurrentFolder.getFileFields().size());

			infoPan.setFilters(mCurrentFolder.restoreExtFilter());
			infoPan.setStudyIDs(mCurrentFolder.restoreStudyIDFilter());
		}
	}

	//======================================================
	public void bSelAll_action() {
		mFileTable.selectAll();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Shows how many table rows are selected.
		infoPan.setSelFiles(mFileTable.getSelectedNum());
	}
	//======================================================

	public void bXTag_action() {
		// The tag dialog is offered the study IDs found in the current folder.
		dsXTagDlg xtagDlg = new dsXTagDlg(null, true, labels, mCurrentFolder.getStudyIDsAsStrings());
		xtagDlg.setVisible(true);
		if (xtagDlg.isOk()) {
			String tag_name = xtagDlg.getSelectedXTag().toString();

			Vector selFiles = mFileTable.getSelectedFileFields();

			for (int k = 0; k < selFiles.size(); k++) {
				CFileFieds fields = (CFileFieds) selFiles.get(k);
				// Position 4 of each selected row's field list receives the tag name, then the
				// table redraws the changed rows.
				fields.Fields().set(4, tag_name);
			}

			mFileTable.applyXTagChange();
		}

	}
	//======================================================

	public void bAddToContainer() {
		// On the folders tab the selected rows go into the container; on the selection tab they
		// are removed from it and the container view is redrawn.
		switch (tabber.getSelectedIndex()) {
			case CHOOSER_TAB:
				// The folder rows are then redrawn to show which are now in the container.
				mSelContainer.addFileFields(mFileTable.getSelectedFileFields());
				//---------------------------------------------
				mFileTable.updateAfterContainer(mFileTable.getTableData());
				break;

			case CONTAINER_TAB:
				mSelContainer.removeFields(mFileTable.getSelectedFileFields());
				ContainerSelected_action();
				break;
		}
	}
	//======================================================

	public void AddToXTag(String xtag_name) {
		// Adds the selected rows to the named tag collection and redraws the folder rows.
		mSelContainer.addFileFieldsToXTag(mFileTable.getSelectedFileFields(), xtag_name);
		//---------------------------------------------
		mFileTable.updateAfterContainer(mFileTable.getTableData());
	}
	//======================================================

	public void bCancel_action() {
		// Hiding returns control to a modal caller, which then sees isOk false.
		m_Ok = false;
		setVisible(false);
	}
	//======================================================

	public void bRefresh_action() {
		File curr_folder = mDirTree.getSelectedDirectory();
		if (curr_folder == null) return;
		// Rescans the selected directory on a worker thread; the result replaces only the current
		// folder's rows and filter lists.
		dsSelWorker fld_worker = new dsSelWorker(curr_folder, true);
		fld_worker.start();
	}

	//======================================================
	public void bOk_action() {
		// Rows still selected in the table are added to the container before closing, so the
		// caller does not have to press add first.
		if (mFileTable.getSelectedFileFields().size() > 0)
			mSelContainer.addFileFields(mFileTable.getSelectedFileFields());

		m_Ok = true;
		setVisible(false);
	}
	//======================================================
	public boolean isOk() {
		return m_Ok;
	}

	public File getCurrentDir() {
		return mDirTree.getSelectedDirectory();
	}

	//=========================================================
	public void bFilter_action() {
		// The selection is cleared first because filtering changes which rows are shown.
		mFileTable.clearSelection();
		dsFilterDlg dlg = new dsFilterDlg(null, true, labels, mCurrentFolder.getExtensions());
		dlg.setVisible(true);
		if (dlg.isOk()) {
			selExts = dlg.getAllObjects();
			mCurrentFolder.setExtensions(selExts);
			// The filter counts as on when fewer extensions are chosen than exist: with 5 found
			// and 3 checked it filters and shows on; checking all 5 again filters once more only
			// if it was on, then shows off.
			if (mCurrentFolder.getSelectedExtensionsStrings().size() != mCurrentFolder.getExtensions().size()) {
				mFileTable.appy_filters();
				infoPan.setFilters(true);
			} else {
				if (infoPan.getFilters()) mFileTable.appy_filters();
				infoPan.setFilters(false);
			}
		}
		dlg.dispose();
	}

	//=========================================================
	public void bStudyID_action() {
		mFileTable.clearSelection();

		dsFilterDlg dlg = new dsFilterDlg(null, true, labels, mCurrentFolder.getStudyIDs());
		dlg.setVisible(true);
		if (dlg.isOk()) {
			mCurrentFolder.setStudyIDs(dlg.getAllObjects());
			// Same rule as the extension filter, applied to study IDs.
			if (mCurrentFolder.getSelectedStudyIDsStrings().size() != mCurrentFolder.getStudyIDs().size()) {
				mFileTable.appy_filters();
				infoPan.setStudyIDs(true);
			} else {
				if (infoPan.getStudyIDs()) mFileTable.appy_filters();
				infoPan.setStudyIDs(false);
			}
		}
		dlg.dispose();
	}

	//=========================================================
	class dsInfoPanel extends JPanel {
		/**
		 * Value labels for total files, selected files, extension filter and study ID filter
		 * state.
		 */
		private JLabel v_total = new JLabel(Integer.toString(0));
		private JLabel v_sel = new JLabel(Integer.toString(0));
		private JLabel v_filter = new JLabel(); //false,true
		private JLabel v_study = new JLabel();

		JProgressBar m_progress = new JProgressBar(0, 100);

		public void setTotalFiles(int total) {
			v_total.setText(Integer.toString(total));
		}

		public void setSelFiles(int sel) {
			v_sel.setText(Integer.toString(sel));
		}

		public void setFilters(boolean on_of) {
			if (on_of) {
				v_filter.setText(labels.getString("true_filter"));
			} else {
				v_filter.setText(labels.getString("false_filter"));
			}
		}

		/**
		 * The filter state is not stored apart: it is read back by comparing the label text with
		 * the localized on string.
		 */
		public boolean getFilters() {
			return v_filter.getText().equals(labels.getString("true_filter"));
		}

		//--------------------------------------------------------

		public void setStudyIDs(boolean on_of) {
			if (on_of) {
				v_study.setText(labels.getString("true_filter"));
			} else {
				v_study.setText(labels.getString("false_filter"));
			}
		}

		public boolean getStudyIDs() {
			return v_study.getText().equals(labels.getString("true_filter"));
		}

		//--------------------------------------------------------
		//-----------------------------------------------------
		private Box mainBox = null;

		/**
		 * Sets minimum, preferred and maximum width together so the box layout keeps exactly this
		 * width, keeping each height unchanged.
		 */
		public void setWidth(int width) {
			mainBox.setMinimumSize(new Dimension(width, mainBox.getMinimumSize().height));
			mainBox.setPreferredSize(new Dimension(width, mainBox.getPreferredSize().height));
			mainBox.setMaximumSize(new Dimension(width, mainBox.getMaximumSize().height));
		}

		//-----------------------------------------------------
		public dsInfoPanel() {
			JLabel total_label = new JLabel(labels.getString("total"));
			JLabel sel_label = new JLabel(labels.getString("selected"));
			JLabel filter_label = new JLabel(labels.getString("ifilter"));
			JLabel study_label = new JLabel(labels.getString("iStudyID"));

			dsAlignments.MakeSameSize_max(new JComponent[] { total_label, sel_label, filter_label, study_label });
			// Both filter labels start in the off state, which the get methods read back.
			v_filter.setText(labels.getString("false_filter"));
			v_study.setText(labels.getString("false_filter"));
			dsAlignments.MakeSameSize_max(new JComponent[] { v_total, v_sel, v_filter, v_study });

			// The height of one value label is used to cap each text row.
			int height = v_total.getPreferredSize().height;

			mainBox = Box.createVerticalBox();
			mainBox.add(Box.createVerticalStrut(10));

			Box tmpbox = Box.createHorizontalBox();
			tmpbox.add(Box.createHorizontalStrut(10));
			tmpbox.add(total_label);
			tmpbox.add(Box.createHorizontalStrut(10));
			tmpbox.add(v_total);
			tmpbox.add(Box.createHorizontalStrut(10));
			mainBox.add(tmpbox);

			Box tmpbox1 = Box.createHorizontalBox();
			tmpbox1.add(Box.createHorizontalStrut(10));
			tmpbox1.add(sel_label);
			tmpbox1.add(Box.createHorizontalStrut(10));
			tmpbox1.add(v_sel);
			tmpbox1.add(Box.createHorizontalStrut(10));
			mainBox.add(tmpbox1);

			Box tmpbox2 = Box.createHorizontalBox();
			tmpbox2.add(Box.createHorizontalStrut(10));
			tmpbox2.add(filter_label);
			tmpbox2.add(Box.createHorizontalStrut(10));
			tmpbox2.add(v_filter);
			tmpbox2.add(Box.createHorizontalStrut(10));
			mainBox.add(tmpbox2);

			Box tmpbox3 = Box.createHorizontalBox();
			tmpbox3.add(Box.createHorizontalStrut(10));
			tmpbox3.add(study_label);
			tmpbox3.add(Box.createHorizontalStrut(10));
			tmpbox3.add(v_study);
			tmpbox3.add(Box.createHorizontalStrut(10));
			mainBox.add(tmpbox3);

			Box tmpbox4 = Box.createHorizontalBox();
			tmpbox4.add(Box.createHorizontalStrut(10));
			tmpbox4.add(m_progress);
			tmpbox4.add(Box.createHorizontalStrut(10));
			mainBox.add(tmpbox4);

			mainBox.add(Box.createVerticalStrut(10));

			//set alignments
			tmpbox.setMaximumSize(new Dimension(10000, height));
			// Text rows are limited to one label height but may stretch horizontally, so extra
			// vertical space does not spread between them.
			tmpbox1.setMaximumSize(new Dimension(10000, height));
			tmpbox2.setMaximumSize(new Dimension(10000, height));
			tmpbox3.setMaximumSize(new Dimension(10000, height));

			setLayout(new BorderLayout());
			add(mainBox, BorderLayout.CENTER);
			add(Box.createHorizontalStrut(10), BorderLayout.EAST);
			add(Box.createHorizontalStrut(10), BorderLayout.WEST);

			/////////////////
			mainBox.setBorder(BorderFactory.createEtchedBorder());

		}

		//*******************************************************************
		dsInfoStatusListener m_status = new dsInfoStatusListener();

		/**
		 * Handed to the file filtering in dsSelWorker, so its progress calls come from the worker
		 * thread.
		 */
		public IStatusListener getStatusObject() {
			return m_status;
		}

		/**
		 * Posts the bar update to the event thread, because callers run on the worker thread.
		 */
		private void showProgress(final int value) throws Exception { // VALUE IS VALUE OF PROGRESS BAR
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							m_progress.setValue(value);
							m_progress.updateUI();

						}
					}
			);
		}

		//----------------------------------------------------------------------
		class dsInfoStatusListener implements IStatusListener {
			public void StatusStart(int max) {
				// The maximum is set and the bar painted at once, from the calling thread.
				m_progress.setMaximum(max);
				m_progress.update(m_progress.getGraphics());
			}

			public void StatusNext(int current, int max) {
				try {
					// A failure to post the update is shown to the user as an error dialog.
					showProgress(current);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}

			}

			public void StatusEnd() {
				try {
					// Resets the bar to zero when the scan finishes.
					showProgress(0);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		}

		//************************************************************************

	}

	//=========================================================

}
