/*
 * Maps button action commands to ServerController calls: "add" adds a server and "remove" deletes
 * the selected one, while "copy" and any other command do nothing.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SrvBtnListener implements ActionListener
{
	public SrvBtnListener(ServerController controller)
	{
		mController = controller;
	}

	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		// equals is called on the constant, so a null command matches nothing and is ignored.
		if(ADD_COMMAND.equals(command))
		{
			mController.addServer();
		}
		else if(COPY_COMMAND.equals(command))
		{
			// copy command is ignored
		}
		else if(REMOVE_COMMAND.equals(command))
		{
			mController.deleteSelectedServer();
		}
	}

	private ServerController mController=null;
	private String ADD_COMMAND="add";
	private String REMOVE_COMMAND="remove";
	private String COPY_COMMAND="copy";
}
