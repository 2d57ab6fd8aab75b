/*
 * Dialog that asks whether the user type is automatic or manual. The two radio buttons share a
 * ButtonGroup, and each click writes the AUTO flag. Next and Cancel set mOk and hide the dialog. A
 * caller shows the dialog and waits for setVisible(true) to return; for a modal dialog that
 * happens once either button hides it. The caller then reads isOK to learn whether Next was
 * pressed and isAUTO to get the choice.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class dsSelUserTypeDlg extends JDialog{
    JRadioButton jrb_automatic = new JRadioButton();
    JRadioButton jrb_manual = new JRadioButton();
    JLabel jLabel1 = new JLabel();
    JButton jb_Cancel = new JButton();
    JButton jb_Next = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    Box box1;
    BorderLayout borderLayout1 = new BorderLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Starts true to match the Automatic button, which jbInit preselects. Only the two radio
     * button listeners change it afterwards.
     */
    boolean AUTO = true;
    /**
     * Stays false unless Next is pressed. Closing the dialog from its title bar hides it without
     * touching this flag.
     */
    boolean mOk = false;


  public dsSelUserTypeDlg(Frame frame, boolean modal) {
    super(frame, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

    private void jbInit() throws Exception
    {
        box1 = Box.createVerticalBox();
        jrb_automatic.setSelected(true);
        jrb_automatic.setText("Automatic");
        jrb_automatic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jrb_automatic_actionPerformed(e);
            }
        });
        getContentPane().setLayout(borderLayout1);
        setSize(new Dimension(280, 210));
        setTitle("Select User Type");
        setResizable(false);
        jrb_manual.setText("Manual");
        jrb_manual.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jrb_manual_actionPerformed(e);
            }
        });
        jLabel1.setMaximumSize(new Dimension(150, 17));
        jLabel1.setMinimumSize(new Dimension(150, 17));
        jLabel1.setPreferredSize(new Dimension(150, 17));
        jLabel1.setText("Please Select User Type:");
        jb_Cancel.setText("Cancel");
        jb_Cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_Cancel_actionPerformed(e);
            }
        });
        jb_Next.setText("Next");
        jb_Next.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_Next_actionPerformed(e);
            }
        });
        jPanel1.setLayout(flowLayout2);
        jPanel2.setLayout(flowLayout1);
        jPanel1.setMinimumSize(new Dimension(300, 150));
        jPanel1.setPreferredSize(new Dimension(300, 150));
        // The 50-pixel vertical gap pushes the label and radio buttons down from the top of the
        // centre panel.
        flowLayout2.setVgap(50);
        box1.add(jLabel1, null);
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jb_Cancel, null);
        jPanel2.add(jb_Next, null);
        jPanel1.add(box1, null);
        box1.add(jrb_automatic, null);
        box1.add(jrb_manual, null);
        // Grouping makes the two choices mutually exclusive. Because one starts selected, exactly
        // one of them is always selected.
        buttonGroup1.add(jrb_automatic);
        buttonGroup1.add(jrb_manual);
    }

  void jrb_automatic_actionPerformed(ActionEvent e) {
      AUTO = true;
  }

  void jrb_manual_actionPerformed(ActionEvent e) {
      AUTO = false;
  }

    /**
     * Gives the last radio button clicked, or true if none was clicked. It only has meaning
     * together with isOK.
     */
    boolean isAUTO() {
        return AUTO;
    }

    boolean isOK() {
        return mOk;
    }

    void jb_Next_actionPerformed(ActionEvent e) {
        mOk = true;
        // Hiding instead of disposing keeps mOk and AUTO readable and lets a caller blocked in a
        // modal setVisible(true) continue.
        setVisible(false);
    }


    void jb_Cancel_actionPerformed(ActionEvent e) {
        mOk = false;
        setVisible(false);
    }
    public static void main(String[] args) {
        // Opens a non-modal dialog with no owner so the layout can be viewed on its own.
        dsSelUserTypeDlg mDlg = new dsSelUserTypeDlg(null, false);
        mDlg.setVisible(true);
    }
}
