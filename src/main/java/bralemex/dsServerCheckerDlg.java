/*
 * Small dialog that shows a localized connecting message with an icon, plus a Close button that
 * hides it. Its texts come from a locale bundle loaded before the layout is built. A main method
 * opens the dialog on its own.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class dsServerCheckerDlg extends JDialog
{
    private ResourceBundle lbls;

    public dsServerCheckerDlg() throws HeadlessException
    {
        // Loaded before jbInit, since jbInit reads every label from it. A failure here is not
        // caught and propagates out of the constructor.
        lbls = ResourceBundle.getBundle("bralemex.prop.dsServerCheckerDlgBundle",BridgeApp_2.getCurrentLocale());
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
        this.setSize(new Dimension(320, 200));
        this.setTitle(lbls.getString("chk"));

        JPanel pMain = new JPanel();
        JPanel pBottom = new JPanel();
        
        pMain.add(Box.createVerticalStrut(8));
        
        JLabel connTo = new JLabel();
        Dimension mFieldDim = new Dimension(200 ,27);
        
        connTo.setText(lbls.getString("con"));
        connTo.setMaximumSize(mFieldDim);
        connTo.setMinimumSize(mFieldDim);
        connTo.setPreferredSize(mFieldDim);
        
        // Relative icon paths resolve against the process working directory.
        connTo.setIcon(new ImageIcon("./lib/res/world2.png"));
        
        pMain.add(connTo);
        
        
        JButton bClose = new JButton ();
        
        bClose.setText(lbls.getString("bClose"));
        bClose.setIcon(new ImageIcon("./lib/res/thumbdown.gif"));
        
        // The adapter forwards the click to bClose_actionPerformed.
        bClose.addActionListener( new dsServerCheckerDlg_bClose_actionAdapter(this));    
        pBottom.add(bClose);
        
        
        getContentPane().add(pMain,BorderLayout.CENTER);
        getContentPane().add(pBottom,BorderLayout.SOUTH);        

    }
    void bClose_actionPerformed(ActionEvent e)
    {
        // Only hides the dialog, so it can be shown again with the same content.
        this.setVisible(false);
    }

    public static void main(String[] args) throws HeadlessException
    {
        dsServerCheckerDlg mDlg = new dsServerCheckerDlg();
        
        mDlg.setVisible(true);
    }
}
