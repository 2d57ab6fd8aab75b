/*
 * Backs up and restores the user and server databases according to the action command of the
 * button pressed. Each branch opens an AWT file dialog owned by the reloader, which is cast to
 * Frame. A backup branch writes the bank's current users or server list to XML through Backuper. A
 * restore branch reads the XML back, replaces the bank's data, flushes it, sends a request to the
 * server and then reloads the GUI. Any RuntimeException in a branch is shown in an error dialog
 * with the localized error title.
 */
package bralemex;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

class BackupBtnListener implements ActionListener
{
	/**
	 * These four strings must equal the action commands set on the buttons. A command matching
	 * none of them, including null, does nothing.
	 */
	private String BCKP_USERS_CMD = "bckp_users";
	private String REST_USERS_CMD = "rest_users";
	private String BCKP_SRVRS_CMD = "bckp_srv";
	private String REST_SRVRS_CMD = "rest_srv";

	/**
	 * These are defaults only. The constructor replaces all three with localized labels.
	 */
	private String sCaption = "Save as";
	private String sCaption2 = "Read from";
	private String sError = "Error";

	private DBReloadInterface mGUIreloader = null;
	/**
	Constructor.
	@param dbr  GUI reloader, also used as the parent frame of the file dialogs
	*/
	public BackupBtnListener(DBReloadInterface dbr)
	{
		// If the bundle or any of its keys is missing, getBundle or getString throws
		// MissingResourceException, so the listener is never built.
		ResourceBundle 	resources = ResourceBundle.getBundle( "bralemex.prop.BackupGUILabelsBundle", 
						BridgeApp_2.getCurrentLocale() );

		sCaption = resources.getString("SaveDlgLbl");
		sCaption2 = resources.getString("ReadDlgLbl");

		sError = resources.getString("ErrorLbl");

		mGUIreloader = dbr;
	}
	/**
	Event handler implementation.
	Process user and server database backup/restore actions.
	@param e ActionEvent
	*/
	public void actionPerformed(ActionEvent e) 
	{
		String command = e.getActionCommand();

		if( BCKP_USERS_CMD.equals(command) )
		{
 			try 
			{
				Backuper lBckp = new Backuper();
				
				
						// The cast needs mGUIreloader to be a Frame. Otherwise the
						// ClassCastException is caught below and shown as an error.
						FileDialog savefiledlg = 
							
						new FileDialog( (Frame)mGUIreloader,
							       	sCaption, FileDialog.SAVE);
						
						savefiledlg.setFile("usersdb.xml");
						savefiledlg.setVisible(true);
						
						// getFile returns null when the user cancels the dialog, so nothing is
						// written.
						if (savefiledlg.getFile() != null) 
						{
							String savefile = savefiledlg.getDirectory()+
							  		  savefiledlg.getFile();
							
							lBckp.writeUserXMLBackup(
								       BraleMexClient.Bank().getUserContainer().getUsersVector(), 
								       savefile);
						}
			} 
			catch (RuntimeException re) 
			{
				System.out.println("BACKUP USER ERROR");
				JOptionPane.showMessageDialog( null, re.getMessage(), 
								sError, JOptionPane.ERROR_MESSAGE );
			} 
		}
		else if( REST_USERS_CMD.equals(command) )
		{
			// The default name is set before the try so that the error message can name a file
			// even if the failure happens before one is chosen.
			String filename = "usersdb.xml";

 			try 
			{
			FileDialog gefiledlg = new FileDialog( (Frame)mGUIreloader,
						sCaption2,FileDialog.LOAD);
			
			gefiledlg.setFile("usersdb.xml");
			gefiledlg.setVisible(true);
			
			if (gefiledlg.getFile() != null) 
			{
				filename = gefiledlg.getDirectory()+gefiledlg.getFile();

				Vector users = ( new Backuper(filename) )
						.restoreUserXMLBackup();

				// A rejected restore stops here; a failed flush is only logged, and the restart
				// request and GUI reload still run.
				if( !BraleMexClient.Bank().getUserContainer()
						.fromBackup( users ) )
				{
					BridgeApp_2.LogError( Logs.Bank
						.SetText("Wrong results of fromBackuper" ));
					JOptionPane.showMessageDialog( null, filename+
						": \nWrong results of fromBackuper", 
						sError, JOptionPane.ERROR_MESSAGE );
					return;
				}
				if (!BraleMexClient.Bank().flush())
				{
					BridgeApp_2.LogError( Logs.Bank
						.SetText("Wrong flush of the user database" ));
				}

				// The server is told to restart only after the local bank has accepted the users
				// and attempted the flush.
				BraleMexClient.sendRequest( "DBRESTART" );
			       
				// The reload comes last so the GUI shows the restored data.
				mGUIreloader.reloadDB();
			}
			} 
			catch (RuntimeException re) 
			{
				JOptionPane.showMessageDialog( null, filename+
					": \n"+ re.getMessage(), 
					sError, JOptionPane.ERROR_MESSAGE );
			}

		}
					
		else if( BCKP_SRVRS_CMD.equals(command) )
		{
 			Backuper lBckp;

			try 
			{
				lBckp = new Backuper();
				
				
				// Mirrors the user backup, but with the server list and a different suggested file
				// name.
				FileDialog savefiledlg = 
					new FileDialog( (Frame)mGUIreloader, 
						sCaption, FileDialog.SAVE);
				
				savefiledlg.setFile("serversdb.xml");
				savefiledlg.setVisible(true);
				
				if (savefiledlg.getFile() != null) 
				{
					String savefile = savefiledlg.getDirectory()+
						savefiledlg.getFile();
					
					lBckp.writeServerXMLBackup(
							BraleMexClient.Bank()
							 .getDcmServerList(), 
							savefile);
				}
			} 
			catch (RuntimeException re) 
			{
				System.out.println("re.getMessage " 
							+ re.getMessage());
				JOptionPane.showMessageDialog( null, re.getMessage(), 
					sError, JOptionPane.ERROR_MESSAGE );
			} 
		}
		
		else if( REST_SRVRS_CMD.equals(command) )
		{
			String filename = "serversdb.xml";
			try 
			{
				FileDialog gefiledlg = 
					new FileDialog( (Frame)mGUIreloader,
							sCaption2, FileDialog.LOAD);
				
				gefiledlg.setFile("serversdb.xml");
				gefiledlg.setVisible(true);
				
				if (gefiledlg.getFile() != null) 
				{
					filename = gefiledlg.getDirectory()+
						   gefiledlg.getFile();
					
					Backuper lBckp = new Backuper(filename);
					
					// The whole server list is replaced by the restored one and written out. The
					// server is then asked to update its server data rather than restart.
					BraleMexClient.Bank()
					.setDcmServerList(lBckp.restoreServerXMLBackup());

					BraleMexClient.Bank().flushDcmServerList();
					BraleMexClient.sendRequest( "DBUPDATESERVER" );

					// As in the user restore, the GUI reloads only after the server has been
					// notified.
					mGUIreloader.reloadDB(); 
				}
			} 
			catch (RuntimeException re) 
			{
				JOptionPane.showMessageDialog( null, filename+
					": \n"+ re.getMessage(), 
					sError, JOptionPane.ERROR_MESSAGE );
			}
		}
	}//end actionPerformed
}
