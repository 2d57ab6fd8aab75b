/*
 * Owns the server's background work: a dcmStore daemon thread and five timer-based services for
 * DICOM send, SMTP send, mail check, decrypt and a common scheduler. startServices and
 * startUserServices give automatic users only SMTP sending. Manual users get mail check and
 * decrypt, plus DICOM send when their flag is set. The stop methods remove those tasks again. The
 * garbage collector runs as one named task on the common scheduler, and the daemon is started and
 * stopped apart from the services.
 */
package bralemex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

class CServices {
	
	public CServices()
	{
		// The daemon is built first, with its program taken from the box's command.
		newDaemon();
	
		mDcmService = new CDcmSendService(BraleMexServer.Bank());
		mSmtpService = new CSmtpSendService(BraleMexServer.Bank());
		mMailCheckService = new CMailCheckService();
		mDecryptService = new CDecryptService(BraleMexServer.Bank());
		mCommonSchedulerService = new CCommonSchedulerService();
	}
	
	public void startDaemons(){
		mDcmStore.start();
	}
	
	public void stopDaemons(){
		mDcmStore.kill();	
		// A Thread starts only once, so the next startDaemons gets a new daemon.
		newDaemon();
	}

	private void newDaemon(){
		mDcmStore = new dcmStore();
		// Daemon status lets the JVM exit while this thread is still running.
		mDcmStore.setDaemon(true);
		mDcmStore.setProgram(BraleMexServer.Bank().getBox().getCmd());
	}
	
	public void startServices()
	{
		UserContainer Users = BraleMexServer.Bank().getUserContainer();
		Vector AutoUsers = Users.getAutoUserList();
		// Each listed automatic login is looked up and gets only the SMTP send task.
		for(int i = 0; i < AutoUsers.size(); i++)
			StartAutoSmtpSend(Users.getUser((String)AutoUsers.get(i)));
		Vector ManualUsers = Users.getManualUserList();
		for(int i = 0; i < ManualUsers.size(); i++)
		{
			dbUser user = Users.getUser((String)ManualUsers.get(i));
			StartAutoMailCheck(user);
			StartAutoDecrypt(user);
			if(user.getAutoDCMSendFlag())
				StartAutoDicomSend(user);
		}
		// Added once per call, after all user tasks.
		StartGarbageCollector();
	}
	
	public void stopServices()
	{
		// Clears tasks in every service, the garbage collector included, but leaves the daemon
		// thread to stopDaemons.
		mDcmService.RemoveAllTasks();
		mSmtpService.RemoveAllTasks();
		mMailCheckService.RemoveAllTasks();
		mDecryptService.RemoveAllTasks();
		mCommonSchedulerService.RemoveAllTasks();
	}
	
	public void startUserServices(dbUser user){
		if(user.isAutomatic()){
			StartAutoSmtpSend(user);
		}
		else
		{
			StartAutoMailCheck(user);
			StartAutoDecrypt(user);
			if(user.getAutoDCMSendFlag())
				StartAutoDicomSend(user);
		}
	}
	public void stopUserServices(dbUser user){
		// All four user services are stopped whatever the user's type, so none is missed whichever
		// branch of startUserServices ran.
		StopAutoSmtpSend(user);
		StopAutoDicomSend(user);
		StopAutoDecrypt(user);
		StopAutoMailCheck(user);
	}
	public void restartUserServices(dbUser user){
		// Only services the user currently has are restarted, each by stop then start, so a
		// restart never adds a service.
		if(IsAutoDecrypt(user))
		{
			StopAutoDecrypt(user);
			StartAutoDecrypt(user);
		}
		if(IsAutoDicomSend(user))
		{
			StopAutoDicomSend(user);
			StartAutoDicomSend(user);
		}
		if(IsAutoSmtpSend(user))
		{
			StopAutoSmtpSend(user);
			StartAutoSmtpSend(user);
		}
		if(IsAutoMailCheck(user))
		{
			StopAutoMailCheck(user);
			StartAutoMailCheck(user);
		}
	}
	
	// Dicom Send Service
	public void StartAutoDicomSend(dbUser user){ mDcmService.AddUserTask(user); }
	public boolean IsAutoDicomSend(dbUser user){ return mDcmService.HasUserTask(user); }
	public void StopAutoDicomSend(dbUser user){ mDcmService.RemoveUserTask(user); }
	
	// Smtp Send Service
	public void StartAutoSmtpSend(dbUser user){ mSmtpService.AddUserTask(user); }
	public boolean IsAutoSmtpSend(dbUser user){ return mSmtpService.HasUserTask(user); }
	public void StopAutoSmtpSend(dbUser user){ mSmtpService.RemoveUserTask(user); }
	
	// Mail Check Service
	public void StartAutoMailCheck(dbUser user){ mMailCheckService.AddUserTask(user); }
	public boolean IsAutoMailCheck(dbUser user){ return mMailCheckService.HasUserTask(user); }
	public void StopAutoMailCheck(dbUser user){ mMailCheckService.RemoveUserTask(user); }
	
	// Decrypt Service
	public void StartAutoDecrypt(dbUser user){ mDecryptService.AddUserTask(user); }
	public boolean IsAutoDecrypt(dbUser user){ return mDecryptService.HasUserTask(user); }
	public void StopAutoDecrypt(dbUser user){ mDecryptService.RemoveUserTask(user); }
	
	public void StartGarbageCollector()
	{
		dbBox box = BraleMexServer.Bank().getBox();
		Vector tempExtensions = new Vector(3);
		tempExtensions.add("decr_tmp");
		tempExtensions.add("asc_tmp");
		tempExtensions.add("bld_tmp");
		Vector folders = new Vector(5);
		folders.add("Archive");
		folders.add("Decrypted");
		folders.add("Ext");
		folders.add("Loc");
		folders.add("Wait");
		double badFileTO = DBConsts.GARBAGE_BAD_FILE_DIR_TIMEOUT;
		// The collector works on the box's temp directory with these folders, these extensions and
		// the bad-file timeout from DBConsts.
		CGarbageCollectorTask task = new CGarbageCollectorTask(box.getTmpDir(), folders, badFileTO, tempExtensions);
		
		String s = DBConsts.GARBAGE_START_TIME;
		DateFormat format = new SimpleDateFormat("HH:mm");
		GregorianCalendar current = new GregorianCalendar();
		GregorianCalendar cgt = new GregorianCalendar();
		Date gt = new Date();
		// With GARBAGE_RUN_AT_INIT set to 1 the first run is now; otherwise it is the next
		// occurrence of GARBAGE_START_TIME.
		if (DBConsts.GARBAGE_RUN_AT_INIT == 1)
		{
			gt = current.getTime();
		} else
		{
			try
			{
				// On a parse failure the exception is printed, and gt keeps the time it was
				// created with, which then goes through the same date handling.
				gt = format.parse(s);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
			
			current.setTime(new Date());
			cgt.setTime(gt);
			// Parsing HH:mm yields that time on 1 January 1970, so today's year, month and day are
			// copied in.
			cgt.set(GregorianCalendar.YEAR, current.get(GregorianCalendar.YEAR));
			cgt.set(GregorianCalendar.MONTH, current.get(GregorianCalendar.MONTH));
			cgt.set(GregorianCalendar.DATE, current.get(GregorianCalendar.DAY_OF_MONTH));
			// Example: a start time of 02:30 read at 14:00 is already past today, so the first run
			// moves to 02:30 tomorrow; read at 01:00 it stays today.
			if (cgt.getTimeInMillis() < current.getTimeInMillis())
			{
				cgt.add(GregorianCalendar.DATE, 1);
			}
			gt = cgt.getTime();
		}
		long rp = DBConsts.GARBAGE_REPEAT_PERIOD;
		// Converts hours to milliseconds in long arithmetic, so 24 gives 86,400,000.
		long period = rp * 60 * 60 * 1000;
		// Registered under the name below so that StopGarbageCollector can remove just this task.
		mCommonSchedulerService.AddNamedTask(GARBAGE_COLLECOR_TASK, task, gt, period);
		}
	
	public void StopGarbageCollector()
	{			
		mCommonSchedulerService.RemoveNamedTask(GARBAGE_COLLECOR_TASK);
	}
				
	private dcmStore                   mDcmStore;
	private CDcmSendService            mDcmService;
	private CSmtpSendService           mSmtpService;
	private CMailCheckService          mMailCheckService;
	private CDecryptService            mDecryptService;
	private CCommonSchedulerService    mCommonSchedulerService;
	
	public static final String        GARBAGE_COLLECOR_TASK = "GARBAGE";

}
