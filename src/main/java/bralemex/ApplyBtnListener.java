package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Applies the changes made on the main form
*/
class ApplyBtnListener implements ActionListener
{
	private dsMainForm mForm = null;
	/**
	Constructor
	@param main mainform control container
	*/
	public ApplyBtnListener( dsMainForm main )
	{
		mForm = main;
		
	}
	/**
	Event handler
	@param evt action event
	*/
	public void actionPerformed(ActionEvent evt )
	{
		// All apply logic lives in the form; this listener only forwards the click.
		mForm.ApplyChanges();

	}
	
}
