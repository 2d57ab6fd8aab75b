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
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the public and the secret keys of the GPG key ring and makes new keys through GenDialog.
 * As a dialog the user picks a key and presses OK; after setPanelMode only the lists and the key
 * buttons remain, for embedding the content pane in a panel.
 */
public class dsGPGKeyDialog extends JDialog {

    private boolean mOk = false;
    /** Key picked with OK, and its secret key when the ring has one. */
    private GpgKeyInfo mSelected = null;
    private GpgKeyInfo mSelectedSecret = null;

    private ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsGPGKeyDialogBundle",
            BridgeApp_2.getCurrentLocale());
    private KeyTableModel mPublicModel = new KeyTableModel();
    private KeyTableModel mSecretModel = new KeyTableModel();
    JTable jtPublic = new JTable(mPublicModel);
    JTable jtSecret = new JTable(mSecretModel);
    JTabbedPane jtpKeys = new JTabbedPane();
    JPanel jpButtons = new JPanel();
    JButton jbNew = new JButton();
    JButton jbOk = new JButton();
    JButton jbCancel = new JButton();

    public dsGPGKeyDialog(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadKeys();
    }

    private void jbInit() throws Exception {
        setTitle(lbls.getString("Title"));
        setSize(new Dimension(700, 400));
        getContentPane().setLayout(new BorderLayout());

        jtPublic.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jtSecret.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jtpKeys.add(new JScrollPane(jtPublic), lbls.getString("Public"));
        jtpKeys.add(new JScrollPane(jtSecret), lbls.getString("Secret"));

        jbNew.setText(lbls.getString("New"));
        jbNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbNew_actionPerformed(e);
            }
        });
        jbOk.setText(lbls.getString("Ok"));
        jbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbOk_actionPerformed(e);
            }
        });
        jbCancel.setText(lbls.getString("Cancel"));
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mOk = false;
                setVisible(false);
            }
        });
        jpButtons.add(jbNew);
        jpButtons.add(jbOk);
        jpButtons.add(jbCancel);

        getContentPane().add(jtpKeys, BorderLayout.CENTER);
        getContentPane().add(jpButtons, BorderLayout.SOUTH);
    }

    /**
     * Drops OK and Cancel: the content pane then only shows and makes keys.
     */
    public void setPanelMode() {
        jpButtons.remove(jbOk);
        jpButtons.remove(jbCancel);
    }

    /**
     * Showing the dialog clears the last choice and reads the key ring again, so one dialog can
     * be shown many times.
     */
    public void setVisible(boolean b) {
        if (b) {
            mOk = false;
            mSelected = null;
            mSelectedSecret = null;
            loadKeys();
        }
        super.setVisible(b);
    }

    public boolean isOk() {
        return mOk;
    }

    /**
     * Key ID of the key picked with OK, from either list; null before a key was picked.
     */
    public String getSelectedKey() {
        if (mSelected == null) return null;
        return mSelected.getKeyID();
    }

    /**
     * Key ID of the secret key picked with OK. A public key picked on the first tab counts when
     * the ring holds its secret key; otherwise the result is GpgKeyInfo's bad key ID, which
     * KeyPasswd.checkKeyID never matches. Null before a key was picked.
     */
    public String getSelectedSecretKeyID() {
        if (mSelected == null) return null;
        if (mSelectedSecret == null) return new GpgKeyInfo().getKeyID();
        return mSelectedSecret.getKeyID();
    }

    void jbOk_actionPerformed(ActionEvent e) {
        boolean secretTab = (jtpKeys.getSelectedIndex() == 1);
        JTable table = secretTab ? jtSecret : jtPublic;
        KeyTableModel model = secretTab ? mSecretModel : mPublicModel;
        int row = table.getSelectedRow();
        // OK does nothing until a key is selected in the list shown.
        if (row < 0) return;
        mSelected = model.getKey(row);
        mSelectedSecret = secretTab ? mSelected : mSecretModel.findKey(mSelected.getKeyID());
        mOk = true;
        setVisible(false);
    }

    void jbNew_actionPerformed(ActionEvent e) {
        // GenDialog is modal, so the lists are read again once it has closed.
        GenDialog gen = new GenDialog(this, true);
        gen.setLocationRelativeTo(this);
        gen.setVisible(true);
        loadKeys();
    }

    /**
     * Reads both key lists from the key ring; GpgWrapper gives empty lists when gpg fails.
     */
    private void loadKeys() {
        mPublicModel.setData(GpgWrapper.getKeys(false));
        mSecretModel.setData(GpgWrapper.getKeys(true));
    }

    /**
     * One GpgKeyInfo per row.
     */
    class KeyTableModel extends AbstractTableModel {
        private Vector mKeys = new Vector();
        private String[] columnNames = { lbls.getString("KeyID"), lbls.getString("UserID"),
                lbls.getString("Algorithm"), lbls.getString("Size"), lbls.getString("Created"),
                lbls.getString("Expires"), lbls.getString("Trust") };

        public void setData(Vector keys) {
            mKeys = keys;
            fireTableDataChanged();
        }

        public GpgKeyInfo getKey(int row) {
            return (GpgKeyInfo) mKeys.get(row);
        }

        /**
         * The key with this key ID, or null.
         */
        public GpgKeyInfo findKey(String keyID) {
            for (int i = 0; i < mKeys.size(); i++) {
                if (getKey(i).checkKeyID(keyID)) return getKey(i);
            }
            return null;
        }

        public int getRowCount() {
            return mKeys.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            GpgKeyInfo key = getKey(row);
            switch (col) {
            case 0:
                return key.getKeyID();
            case 1:
                return key.getUserID();
            case 2:
                return key.getAlgorithm(true);
            case 3:
                return key.getKeySize();
            case 4:
                return key.getCreationDate();
            case 5:
                return key.getExpirationDate();
            default:
                return key.getTrust(true);
            }
        }
    }
}
