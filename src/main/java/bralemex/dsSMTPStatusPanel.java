/*
 * Status panel that follows a sending process through IProcessOwner callbacks. XtagProgress stores
 * the position inside the current message, ProcessProgress turns both positions into percentages
 * for two progress bars, and ProcessFinished replaces the panel content with a timestamped result.
 * The Abort button asks the ISenderControl given to setProcController to stop and records the
 * press, so the final text reports that the run was stopped. The callbacks post GUI changes
 * through SwingUtilities.invokeLater so that they run on the event thread.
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

/**
 * Description:   Status  panel for BraleMex  <br>
 */

class dsSMTPStatusPanel extends JPanel implements IProcessOwner {
	  // GUI
	private JProgressBar mProgressBar_files;
	private JProgressBar mProgressBar_xtags;
	private JLabel  lFileName;
	private JLabel  lSent;
	private JButton bAbort;
	private JPanel  main;
	// state vars
	private int  			m_curr_xtag      = 0;
	private int				m_xtags_total    = 0;
	private ISenderControl  m_ctrl           = null;
	/**
	 * Set by Abort and read when the result panel is built.
	 */
	private boolean         m_stop           = false;
	// mesages
	private final String 	ERROR    		 = "EVENT_ERROR";
	private final String 	REPAINT    		 = "EVENT_REPAINT";
	private ResourceBundle lbls;

	public dsSMTPStatusPanel() {
		try {
			Init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	  }

	public void setProcController(ISenderControl ctrl)
	{
		m_ctrl = ctrl;
	}

	/*
	 * Inner initialisation
	 */

	private void Init() {
		lbls = ResourceBundle.getBundle("bralemex.prop.dsSendStatusDlgBundle", BridgeApp_2.getCurrentLocale());
		mProgressBar_files = new JProgressBar(0,100);
		mProgressBar_xtags = new JProgressBar(0,100);
		lFileName = new JLabel();
		lFileName.setText(lbls.getString("filename"));
		bAbort =  new JButton();
		bAbort.setText(lbls.getString("bAbort"));
		bAbort.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
		        // Abort still marks the panel as stopped when no controller has been set.
		        if(m_ctrl != null)
				  m_ctrl.stop_send();
		        m_stop = true;
				}
			}
		);
		lSent =  new JLabel();
		lSent.setText(lbls.getString("sent"));
		main = new JPanel(new GridLayout(0,1,1,1), true );
		main.add(lFileName);

		Box sp1 = Box.createVerticalBox();
		sp1.add(mProgressBar_xtags);
		sp1.add(mProgressBar_files);

		Box sp2 = Box.createHorizontalBox();
		sp2.add(sp1);
		sp2.add(bAbort);

		main.add(sp2);
		main.setMaximumSize(new Dimension(120, 40));
		add(main);
	}
	/*
	 *	Update panel data
	 */
	public void ProcessProgress(int count, int total)
	{
		int percent		= 0;
		int percent_xtag= 0;
		//	progress inside message
		if(m_xtags_total != 0)
			percent_xtag = 100*(m_curr_xtag + 1) / m_xtags_total;
		if(total != 0)
			percent= 100*(count + 1) / total;
		// update GUI
		try {
			showProgress(percent, percent_xtag);
		}catch(Exception exe){
			JOptionPane.showMessageDialog(this, exe.getMessage(), "Error",  JOptionPane.ERROR_MESSAGE);
		}
	}
	public void XtagProgress(int count, int total)
	{
		m_curr_xtag   = count;
        m_xtags_total = total;
	}
	/*
	 *	Update progress bars
	 */
	private void showProgress(int proc_f, int proc_x) throws Exception{
		SwingUtilities.invokeLater(
                      new Runnable() {
                        public void run() {
				mProgressBar_files.setValue(proc_f);
				mProgressBar_xtags.setValue(proc_x);
 				mProgressBar_files.updateUI();
				mProgressBar_xtags.updateUI();
                        }
                      });
	}
	/*
	 *	Show result of sending
	 */
	private void createErrorPanel(int f) throws Exception{
		SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				//create strint for "hh:mm:ss " format
				Calendar cl = Calendar.getInstance();
				int sec    = cl.get(Calendar.SECOND);
				int min    = cl.get(Calendar.MINUTE);
				int hour   = cl.get(Calendar.HOUR_OF_DAY);
				// The time is written without zero padding, so 9:05:07 appears as "9:5:7 ".
				String now = new String(
                                   Integer.toString(hour) + ":"
				    + Integer.toString(min) + ":"
				    + Integer.toString(sec) + " ");
				 // The panel is rebuilt from scratch with the time label and the file label, plus
				 // the sent label only when some files failed.
				 main.removeAll();
				 main.add(new JLabel(now));
				 main.add(lFileName);

					 if(f > 0){
						 main.add(lSent);
						 lFileName.setText(lbls.getString("SendError"));
						 lSent.setText(lbls.getString("FilesFailed") + " " + f);
					 }
					 else
						lFileName.setText(lbls.getString("SendOk"));
					 // A pressed Abort replaces both the success text and the error text in the
					 // file label.
					 if(m_stop){
						 lFileName.setText(lbls.getString("Stop"));
					 }
					 main.revalidate();
					 main.repaint();

					 }
		});
	}

	  /*
     *	Operaton finished
     */
    public void ProcessFinished(int f, String log)
    {
    	// The files bar is cleared at once on the calling thread, while the result panel is built
    	// later on the event thread.
    	mProgressBar_files.setValue(0);
    	try{
    	 createErrorPanel(f);
		}catch(Exception exe){
		  JOptionPane.showMessageDialog(this, exe.getMessage(), "Error",  JOptionPane.ERROR_MESSAGE);
		}

    }
}
