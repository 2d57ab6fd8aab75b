/*
 * Panel that shows one send's progress: a file label, a progress bar next to an Abort button, and
 * a sent count. The sender calls setProcController first, then ProcessProgress for each file and
 * ProcessFinished at the end. Both methods pass their label and bar updates to the event thread
 * through invokeLater, so they can be called from a worker thread. Abort reaches the sender only
 * through the registered ISenderControl. When the send finishes, the panel is rebuilt into a
 * timestamped result line.
 */
package bralemex;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

class dsSendStatusPanel extends JPanel implements IProcessOwner
{
    private JProgressBar mProgressBar_files;
    private JLabel lFileName;
    private JLabel lSent;
    private JButton bAbort;
    private JPanel main;

    /**
     * Null until setProcController is called; while it is null, Abort does nothing.
     */
    private ISenderControl m_ctrl = null;
    
    private final String ERROR = "EVENT_ERROR";
    private final String REPAINT = "EVENT_REPAINT";
    private ResourceBundle lbls;


    public dsSendStatusPanel()
    {
        try
        {
            Init();
        }
        catch (Exception e)
        {
            e.printStackTrace();        
        }
    }
    
    public void setProcController(ISenderControl cntrl)
    {
        m_ctrl = cntrl;
    }

    private void Init()
    {
        lbls = ResourceBundle.getBundle("bralemex.prop.dsSendStatusDlgBundle",BridgeApp_2.getCurrentLocale());
        mProgressBar_files = new JProgressBar(0,100);

        lFileName = new JLabel();
        lFileName.setText(lbls.getString("filename"));

        bAbort = new JButton();
        bAbort.setText(lbls.getString("bAbort"));
        bAbort.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if( m_ctrl != null )
                m_ctrl.stop_send();
            }
        });
        lSent = new JLabel();
        lSent.setText(lbls.getString("sent"));

        main = new JPanel(new GridLayout(0, 1, 1, 1), true);
        main.add(lFileName);
     
        Box b = Box.createHorizontalBox();
        b.add(mProgressBar_files);
        b.add(bAbort);

        main.add(b);
        main.add(lSent);

        main.setMaximumSize(new Dimension(120,40));
        
        add(main);
    }
        
    public void ProcessProgress(int curFile,int totalFile)
    {
        int ppercent = 0;

        if( totalFile != 0 )
            ppercent = ( 100 * ( curFile + 1 ) ) / totalFile;
        try
        {
            showProgress(ppercent , curFile);
        }
        catch(Exception ee)
        {
           JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",
                                JOptionPane.ERROR_MESSAGE); 
        }
    }
    
    private void showProgress(final int percent, final int iFiles) throws Exception
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                // Shows a one-based count, so iFiles 0 is displayed as 1 sent.
                lSent.setText(lbls.getString("sent") + " " + 
                    (iFiles + 1));
                mProgressBar_files.setValue( percent );
                mProgressBar_files.updateUI();
            }
        });
    }
    
    
    private void createErrorPanel(final int failed) throws Exception
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                Calendar cal = Calendar.getInstance();
                int	sec = cal.get(Calendar.SECOND);
                int	min = cal.get(Calendar.MINUTE);
                int	hr = cal.get(Calendar.HOUR_OF_DAY);
                // The fields are not zero-padded: 9 hours, 5 minutes and 3 seconds give "9:5:3 ".
                String	timeText = new String(Integer.toString(hr) + ":"+
                                        Integer.toString(min) +":"+
                                        Integer.toString(sec)+
                                        " ");
                                        
                // Clearing removes the progress bar and the Abort box, leaving only the time,
                // status and count labels.
                main.removeAll();
                main.add(new JLabel(timeText));
                
                main.add(lFileName);
                main.add(lSent);
                // When failed > 0 the failure count replaces the sent text. Otherwise lSent keeps
                // its last progress text.
                if(failed > 0)
                {
                    lFileName.setText(lbls.getString("SendError"));
                    lSent.setText(lbls.getString("FilesFailed") + " " 
                                        + failed);
                }
                else
                {
                    lFileName.setText(lbls.getString("SendOk"));
                }
            }
        });
    }
    
    public void ProcessFinished(int failed,String mailFileName)
    {
        // The bar is reset on the calling thread, before the panel rebuild is queued on the event
        // thread.
        mProgressBar_files.setValue( 0 );

        try
        {
            createErrorPanel(failed);
        } catch(Exception ee) 
        {
           JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",
                                JOptionPane.ERROR_MESSAGE);
        }
    }
  
    
}
