/*
 * Keeps timer tasks by name and runs each at a fixed rate on the inner timer thread. Reusing a
 * name cancels the task it replaced, and tasks can be cancelled and dropped one name at a time or
 * all together.
 */
package bralemex;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

class CCommonSchedulerService extends Timer 
{
	private Timer mTimer;
	private TreeMap mTasksByName = new TreeMap();
	
	
	public CCommonSchedulerService()
	{
		super(true);
		mTimer = new Timer();
	}
	
	
	public void AddNamedTask( String taskName, TimerTask task, Date when, long interval )
	{
		TimerTask oldTask = (TimerTask)mTasksByName.put(taskName, task);
		if (oldTask != null )
		{
			oldTask.cancel();
		}
		// A TimerTask can be scheduled only once, so callers must pass a new instance on every
		// add.
		mTimer.scheduleAtFixedRate(task, when, interval);
	}
	
	public void RemoveNamedTask( String taskName )
	{
		TimerTask task = (TimerTask)mTasksByName.remove(taskName);
		if (task != null )
		{
			task.cancel();
		}
	}
	
	public TimerTask GetNamedTask( String taskName )
	{	
		return (TimerTask)mTasksByName.get(taskName);
	}
	
	public void RemoveAllTasks()
	{
		Iterator iter = mTasksByName.entrySet().iterator();
		while( iter.hasNext() )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			TimerTask task = (TimerTask)entry.getValue();
			task.cancel();
		}
		mTasksByName.clear();
	}
}
