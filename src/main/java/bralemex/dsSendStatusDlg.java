/*
 * Dialog that stacks one status panel per send operation in a scrollable single-column list.
 * addStatusProcessor picks an SMTP panel or a plain send panel, depending on the mode fixed at
 * construction. It inserts the panel at the top and returns it as an IProcessOwner, which the
 * sending code reports progress to. Clear removes every panel, and Close only hides the dialog.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class dsSendStatusDlg extends JDialog{
    private JScrollPane mainPane;
    private JPanel mPanel;
    private ResourceBundle lbls;
    private JButton bClear;
    private JButton bClose;
    private String mTitle;
    /**
     * Set once by the constructor; it decides which panel type addStatusProcessor creates.
     */
    private boolean m_smtp_mode = false;

    public dsSendStatusDlg(String title, boolean smtp_mode) {
        this(null, title, false, smtp_mode);
        mTitle = title;
    }
    
    public dsSendStatusDlg(Frame parent,String title,boolean modal,boolean smtp_mode)
    {
        super(parent,title, modal);
        // Must be assigned before jbInit runs, because jbInit applies it as the window title.
        mTitle = title;
        m_smtp_mode = smtp_mode;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
        // Labels come from a locale-specific bundle. A missing bundle or key throws here, and the
        // constructor only prints the error, leaving the dialog partly built.
        lbls = ResourceBundle.getBundle("bralemex.prop.dsSendStatusDlgBundle",BridgeApp_2.getCurrentLocale());
        this.setTitle(mTitle);
        this.setSize(new Dimension(300, 300));
        this.getContentPane().setLayout(new BorderLayout());
        mainPane = new JScrollPane();
        // Zero rows and one column let the grid grow by one row per added panel, with 10-pixel
        // gaps between rows.
        mPanel = new JPanel(new GridLayout(0, 1, 10, 10), true);
        mPanel.setMaximumSize(new Dimension(180, 10000));
        mainPane.getViewport().add(mPanel, null);

        JPanel bPane = new JPanel();
        bClear = new JButton();
        bClear.setText(lbls.getString("bClear"));
        bClear.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bClear_actionPerformed(e);
            }
        });

        bClose = new JButton(lbls.getString("bClose"));
        bClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Close_action();
            }
        });
        bPane.add(bClose);
        bPane.add(bClear);
        this.getContentPane().add(mainPane, BorderLayout.CENTER);
        this.getContentPane().add(bPane, BorderLayout.SOUTH);
        this.getContentPane().add(Box.createVerticalStrut(10),BorderLayout.NORTH);
        this.getContentPane().add(Box.createHorizontalStrut(10),BorderLayout.EAST);
        this.getContentPane().add(Box.createHorizontalStrut(10),BorderLayout.WEST);
 
    }

    private void Close_action()
    {
        setVisible(false);
    }
    public void bClear_actionPerformed(ActionEvent e)
    {
        int count = mPanel.getComponentCount();
        for(int i=0;i<count;i++)
        {
            mPanel.getComponent(i).invalidate();
        }
        // removeAll empties the list, and updateUI has the panel refresh its look so the emptied
        // area is redrawn.
        mPanel.removeAll();
        mPanel.updateUI();
    }

    public IProcessOwner addStatusProcessor()
    {
        IProcessOwner result = null;

        if( m_smtp_mode )
        {
            result = new dsSMTPStatusPanel();
        }
        else
        {
            result = new dsSendStatusPanel();
        }
        // Index 0 puts the newest panel first. The cast requires the created processor to be a
        // JPanel. The validate call that follows lays the panel out so it appears at once.
        mPanel.add( (JPanel) result , 0);
        this.validate();
        return result;
    }

}
