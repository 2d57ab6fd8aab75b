/*
 * Base for services that run one repeating TimerTask per user, keyed by login in mTasksMap, with
 * every task scheduled on one shared Timer. Subclasses supply the task and its period. AddUserTask
 * removes any existing task for that login first, so a login never holds two tasks. Removal
 * cancels the task, drops the entry and calls ReleaseTask.
 */
package bralemex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

abstract class CService {
	
	protected Timer mTimer = new Timer();
	protected Map   mTasksMap = new HashMap();

	public abstract TimerTask CreateTask(dbUser user);
	public abstract int GetTaskTimeout(dbUser user);
	//Release Resources used in the task
	public void ReleaseTask(dbUser user)
	{}
	
	protected CService(){}
	
	public void AddUserTask(dbUser user)
	{
		RemoveUserTask(user);
		String login = user.getLogin();
		TimerTask task = CreateTask(user);

		mTasksMap.put(login, task); 
		// The first run is immediate and later runs come every GetTaskTimeout milliseconds; a
		// period of zero or less makes schedule throw IllegalArgumentException.
		mTimer.schedule(task, 0, GetTaskTimeout(user));
	}
	
	public void RemoveUserTask(dbUser user)
	{
		String login = user.getLogin();
		TimerTask task = (TimerTask)mTasksMap.get(login);
		if(task != null)
		{
			task.cancel();
			mTasksMap.remove(login);
			ReleaseTask(user);
		}
	}
	
	public boolean HasUserTask(dbUser user)
	{
		String login = user.getLogin();
		TimerTask task = (TimerTask)mTasksMap.get(login);

		if( task != null)
			return true;

		return false;
	}
	
	public void RemoveAllTasks()
	{
		Collection list = mTasksMap.values();
		Iterator it = list.iterator();
		while(it.hasNext())
			((TimerTask)it.next()).cancel();
		// The Timer itself stays running, so tasks can be added again afterwards.
		mTasksMap.clear();
	}
	
}
