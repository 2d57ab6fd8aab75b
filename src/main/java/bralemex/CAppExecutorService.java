/*
 * Builds a CAppExecutorTimerTask from the current extension table for each user. Only the most
 * recently created task is kept, so Terminate stops that one alone. setNewData affects only tasks
 * created afterwards.
 */
package bralemex;

import java.util.TimerTask;
import java.util.Vector;

class CAppExecutorService extends CService {

	private Vector mTableData;

	private CAppExecutorTimerTask mAppExecutorTimerTask;

	public CAppExecutorService(Vector tableData) {
		super();
		mTableData = tableData;
		mAppExecutorTimerTask = null;
	}

	public TimerTask CreateTask(dbUser user){
		mAppExecutorTimerTask = new CAppExecutorTimerTask(mTableData, user); 
		return mAppExecutorTimerTask;
	}
	
	public int GetTaskTimeout(dbUser user){
		return 3000;
	}
	
	public void setNewData(Vector newData){
		mTableData = newData;
	}
	
	public void Terminate(){
		if(mAppExecutorTimerTask!=null)
			mAppExecutorTimerTask.Terminate();
	}
}
