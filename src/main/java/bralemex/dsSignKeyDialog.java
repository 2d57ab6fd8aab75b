/*
 * Dialog that collects the passphrase for a secret key and a four-level answer to how carefully
 * the key was verified. Ok and Cancel set mOk and hide the dialog. The caller then reads isOk,
 * getLevel and getPass. The radio buttons share one ButtonGroup, so getLevel sees at most one
 * selected answer.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

public class dsSignKeyDialog extends JDialog
{
    /**
     * True only after Ok is pressed. Cancel sets it false, and closing the window leaves its
     * current value.
     */
    private boolean mOk = false;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jlPass = new JLabel();
    JPasswordField jPasswordField1 = new JPasswordField();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jbOk = new JButton();
    JButton jbCancel = new JButton();
    Box box1;
    JRadioButton jrb0 = new JRadioButton();
    JRadioButton jrb1 = new JRadioButton();
    JRadioButton jrb2 = new JRadioButton();
    JRadioButton jrb3 = new JRadioButton();
    JLabel jLabel1 = new JLabel();
    ButtonGroup buttonGroup1 = new ButtonGroup();

    public dsSignKeyDialog(JDialog parent,boolean modal) throws HeadlessException
    {
        super(parent,modal);
        try
        {
            jbInit();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(394, 248));
        this.setTitle("Sign Key");
        box1 = Box.createVerticalBox();
        this.getContentPane().setLayout(borderLayout1);
        jlPass.setText("Passphrase for secret key:");
        // Overwritten with an empty string further down, so the field opens blank.
        jPasswordField1.setText("jPasswordField1");
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setMinimumSize(new Dimension(213, 100));
        jPanel1.setPreferredSize(new Dimension(213, 100));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jbOk.setText("Ok");
        jbOk.addActionListener(new dsSignKeyDialog_jbOk_actionAdapter(this));
        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new dsSignKeyDialog_jbCancel_actionAdapter(this));
        jrb0.setSelected(false);
        jrb0.setText("I will not answer.");
        jrb1.setText("I have not checked at all.");
        // The casual-checking answer is preselected, so getLevel returns 2 unless the user picks
        // another.
        jrb2.setSelected(true);
        jrb2.setText("I have done casual checking.");
        jrb3.setText("I have done very careful checking.");
        jLabel1.setMaximumSize(new Dimension(250, 45));
        jLabel1.setMinimumSize(new Dimension(250, 15));
        jLabel1.setPreferredSize(new Dimension(250, 25));
        jLabel1.setText("How carefully have you verified the key?");
        jPasswordField1.setMinimumSize(new Dimension(200, 23));
        jPasswordField1.setPreferredSize(new Dimension(200, 23));
        jPasswordField1.setText("");
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        this.getContentPane().add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jlPass, null);
        jPanel3.add(jPasswordField1, null);
        jPanel2.add(jbOk, null);
        jPanel2.add(jbCancel, null);
        jPanel1.add(box1, null);
        box1.add(jLabel1, null);
        box1.add(jrb0, null);
        box1.add(jrb1, null);
        box1.add(jrb2, null);
        box1.add(jrb3, null);
        buttonGroup1.add(jrb0);
        buttonGroup1.add(jrb1);
        buttonGroup1.add(jrb2);
        buttonGroup1.add(jrb3);

    }
    void jbOk_actionPerformed(ActionEvent e)
    {
        mOk = true;
        this.setVisible(false);
    }

    void jbCancel_actionPerformed(ActionEvent e)
    {
        mOk = false;
        this.setVisible(false);
    }

    /**
     * Maps jrb1, jrb2 and jrb3 to 1, 2 and 3. jrb0, or no selection, falls through to 0. For
     * example, choosing "very careful checking" gives 3.
     */
    public int getLevel()
    {
        int result = 0;

        if(jrb1.isSelected() )
            result = 1;
         else if(jrb2.isSelected() )
            result = 2;
         else if(jrb3.isSelected() )
            result = 3;
         return result;
    }

    public boolean isOk()
    {
        return mOk;
    }

    public String getPass()
    {
        // Builds a String from the field's char array. The text stays in the field after the
        // dialog is hidden.
        return (new String(jPasswordField1.getPassword()));
    }
}
