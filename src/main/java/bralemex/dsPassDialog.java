/*
 * Modal password prompt: the caller shows the dialog, which blocks while it is modal, and then
 * reads isOk and getPass once it is hidden. Ok sets the result flag to true and Cancel sets it to
 * false. Both buttons only hide the dialog, so the typed text stays in the field for getPass.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class dsPassDialog extends JDialog {

	JLabel jlPass = new JLabel();
	/**
	 * Declared as a JTextField but built as a JPasswordField, so input is masked while getPass can
	 * still read it through getText.
	 */
	JTextField jtfPass = new JPasswordField();
	JButton jbOk = new JButton();
	JButton jbCancel = new JButton();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	Box box1;
	FlowLayout flowLayout2 = new FlowLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Holds the result of the last close; it stays false until Ok is pressed.
	 */
	private boolean mOk = false;

	public dsPassDialog(JFrame frame, boolean modal) {
		super(frame, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the dialog on its own, with no owner frame.
	 */
	public static void main(String[] args) {
		dsPassDialog dlg = new dsPassDialog(null, true);

		dlg.setVisible(true);
	}

	// Component initialization
	private void jbInit() throws Exception {
		box1 = Box.createVerticalBox();
		jlPass.setText("Enter Password please:");
		this.setTitle("Password");
		// The size is fixed at 255 by 117 pixels instead of being computed from the components.
		this.setSize(new Dimension(255, 117));
		this.getContentPane().setLayout(borderLayout1);
		jbOk.setText("Ok");
		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbOk_actionPerformed(e);
			}
		});
		jbCancel.setText("Cancel");
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbCancel_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout2);
		jPanel2.setLayout(flowLayout1);
		box1.add(jlPass, null);
		box1.add(jtfPass, null);
		this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jbOk, null);
		jPanel2.add(jbCancel, null);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(box1, null);
	}

	void jbOk_actionPerformed(ActionEvent e) {
		mOk = true;
		this.setVisible(false);
	}

	void jbCancel_actionPerformed(ActionEvent e) {
		mOk = false;
		this.setVisible(false);
	}

	boolean isOk()
    {
		return mOk;
	}
	            
    String getPass()
    {
    	return jtfPass.getText();
    }
}
