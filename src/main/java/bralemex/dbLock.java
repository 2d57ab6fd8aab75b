/*
 * Uses the existence of a file as a lock flag. setLock creates the file and fails, showing
 * m_lockText in a dialog, when it already exists. isLocked tests for the file, and deleteLock
 * removes it and shows a dialog on failure. main removes the server and client lock files from the
 * working directory.
 */
package bralemex;

import java.io.File;

import javax.swing.JOptionPane;

public class dbLock{

	private String m_fileName;
	private String m_lockText;

	dbLock(String fileName){

		m_fileName = fileName;
		m_lockText = new String("Locked");
	}

	public boolean isLocked(){

		File file =  new File(m_fileName);

		return file.exists();
	
	}

	public boolean deleteLock(){

		File file =  new File(m_fileName);

		boolean success = file.delete();

		//message box if something wrong
		if(success == false)
			JOptionPane.showMessageDialog(null, "Deletion of the loch file " + m_fileName + " failed");

		return success;
	
	}

	public boolean setLock(){

		boolean ret = false;

		try
		{
			File file =  new File(m_fileName);

			// createNewFile checks and creates in one step and returns false if the file already
			// exists, so two callers cannot both get true.
			ret = file.createNewFile();
			if(ret == false)
				JOptionPane.showMessageDialog(null, m_lockText);
		}
		catch(Exception e)
		{
			// I/O or security errors are printed and the method returns false as if the lock were
			// held, but no dialog is shown.
			System.out.println("Exception: " + e.getMessage());
		}


		return ret;
	
	}

	public void setLockText(String message){

		m_lockText = message;

	}

	//main: deletes the server and client locks
	public static void main(String args[])
	{
		//Server Lock
		dbLock lock = new dbLock(".servlock");	
		boolean success = lock.deleteLock();	
		if(success)
			JOptionPane.showMessageDialog(null, "BraleMex Server Lock deleted");
		else
			JOptionPane.showMessageDialog(null, "BraleMex Server Lock cannot be deleted");

		//Client Lock
		lock = new dbLock(".clilock");
		success = lock.deleteLock();	
		if(success)
			JOptionPane.showMessageDialog(null, "BraleMex Client Lock deleted");
		else
			JOptionPane.showMessageDialog(null, "BraleMex Client Lock cannot be deleted");

	}

}
