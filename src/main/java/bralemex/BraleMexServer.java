/*
 * Runs the server process: main takes the .servlock lock, registers a BridgeServant with a CORBA
 * ORB, writes its reference string to ./BridgeIOR, then builds the server, which opens the
 * transaction database, loads BraleMex.ini into the bank, sets up logging and starts daemons and
 * services. The main thread then blocks for the life of the process. All state is static, so the
 * request handlers below act on the bank, services, database and lock set up here. stop hands the
 * exit over to a ShutdownThread, while shutdown closes the database, removes the lock and exits.
 */
package bralemex;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

import org.omg.CORBA.ORB;

/**
 * Server process. It publishes its CORBA reference in ./BridgeIOR for BraleMexClient to read.
 */
public class BraleMexServer extends BridgeApp_2 {

    private static dbBank mBank;
    private static dbMimeManager mMimer;

    public BraleMexServer() {

        setServerFlag(true);
        mBase = new dbBase(DBConsts.TRANSACTION_DB_Name);
        mBank = new dbBank("BraleMex.ini");
        // Must run after the bank is loaded, since it reads the bank's box, and before the
        // LogDebug lines below, which print the values it copies.
        initDynamicConsts();

        setRoot(mBank.getBox().getTmpDir()); // set roots.
        SetLogger(new Logger(new Integer(mBank.getBox().getLogLevel()), mBank.getBox().getLogDir()));
        SetStatistician(new CStatistician(mBank.getBox().getLogDir() + "/" + "server_stats.csv"));
        setSplitterOn(mBank.getBox().isSplitterOn());
        setSplitterSize(mBank.getBox().getSplitterSize());

        mServices = new CServices();
        mShutDownStatus = false;
        // Default delay of 60000 ms; stop(int) overrides it before the thread is started.
        mShutdownThread = new ShutdownThread(60000);


        LogDebug(Logs.Srvcs.SetText("Garbage Collector StartTime : "+DBConsts.GARBAGE_START_TIME));
        LogDebug(Logs.Srvcs.SetText("Garbage Collector RepeateZime : "+DBConsts.GARBAGE_REPEAT_PERIOD));
        LogDebug(Logs.Srvcs.SetText("Garbage Collector Not-in-use : "+DBConsts.GARBAGE_BAD_FILE_DIR_TIMEOUT));
        LogDebug(Logs.Srvcs.SetText("Garbage Collector RunInit : "+DBConsts.GARBAGE_RUN_AT_INIT));


        // Daemons start before services; stopDaemons also stops daemons first, then services.
        mServices.startDaemons();
        mServices.startServices();
    }

    public static void stopDaemons() {
        Services().stopDaemons();
        mServices.stopServices();
    }

    public static void startDaemons() {
        mServices.startDaemons();
        mServices.startServices();
    }

  

    /**
     * Services are stopped, the bank is replaced by a fresh read of BraleMex.ini, and services
     * restart against it; daemons keep running and the DBConsts garbage collector values keep what
     * the constructor copied.
     */
    public static void restart() {
        Services().stopServices();
        mBank = new dbBank("BraleMex.ini");

        Services().startServices();
    }
    public static void restartServices(){
        Services().stopServices();
        Services().startServices();
    }


    public static void main(String args[]) {
        dbLock l = new dbLock(".servlock");
        l.setLockText("You have already run a BraleMex Server copy\n"+
                  "In case of a deadlock, run a DBunlock application\n"+
                  "before running the server.");
        // A second server finds the lock held and exits with status 1 before touching the ORB or
        // the IOR file.
        if(!l.setLock()) //server is locked, exit
              System.exit(1);
        try {
            //initialize the ORB.
            ORB orb = ORB.init(args, null);
            //create the servant and register it with the ORB
            BridgeServant bridgeRef = new BridgeServant();
            // The servant must be connected first so that object_to_string yields a reference
            // clients can call.
            orb.connect(bridgeRef);
            //get a string representation of the IOR
            String ior = orb.object_to_string(bridgeRef);
            //save the string to a file
            String filename = ("."+System.getProperty("file.separator")+"BridgeIOR");
            FileOutputStream file = new FileOutputStream(filename);
            PrintStream print = new PrintStream(file);
            // Written with no line terminator; BraleMexClient reads it back with a single
            // readLine, which returns the whole string.
            print.print(ior);
            print.close();
            BraleMexServer ds = new BraleMexServer();
            // The lock is stored only once the constructor has succeeded; if anything above
            // throws, the catch frees it through the local l instead.
            setLocker(l);
            //block the main thread forever
            Object mObject = new Object();
            // Nothing notifies this private object, so the main thread parks here while the ORB
            // and service threads keep the process running.
            synchronized(mObject){
                mObject.wait();
            }

        } catch (Exception e) {
            System.err.println("ERROR: " + e);
            e.printStackTrace(System.out);
            l.deleteLock();
        }

    }
    public static void setLocker(dbLock lock){
        mLock = lock;
    }

    /**
     * Stops daemons and services at once, marks the server as shutting down for isShutingDown, and
     * starts the shutdown thread with a 60000 ms timeout.
     */
    public static void stop() {
        Services().stopDaemons();
        Services().stopServices();
        mShutDownStatus = true;
        mShutdownThread.setTimeout(60000);
        mShutdownThread.start();
    }

     public static void stop(int timeout) {
        Services().stopDaemons();
        Services().stopServices();
        mShutDownStatus = true;
        mShutdownThread.setTimeout(timeout);
        mShutdownThread.start();
    }

    /**
     * Sleeps time/2, then time/4 twice, which adds up to the whole time, plus half a second so that
     * even STOP$0's reply leaves first. For 60000 it logs 60, 30 and 15 seconds, and exits after
     * 60.5 s. An interrupt only shortens that step.
     */
    public static void shutdown(long time) {
        LogDebug(Logs.Srvcs.SetText("The BraleMex Server will be down in " + (time/1000) + " seconds ..."));
        try{
            Thread.sleep(time/2 + 500);
        }
        catch(InterruptedException e) {
        }
        LogDebug(Logs.Srvcs.SetText("The BraleMex Server will be down in " + (time/2000) + " seconds ..."));
        try{
            Thread.sleep(time/4);
        }
        catch(InterruptedException e) {
        }
        LogDebug(Logs.Srvcs.SetText("The BraleMex Server will be down in " + (time/4000) + " seconds ..."));
        try{
            Thread.sleep(time/4);
        }
        catch(InterruptedException e) {
        }

        // A failure to close the database is only printed; the lock is still removed and the
        // process exits with status 1.
        try {
            mBase.close();
        } catch (SQLException e) {
            System.out.println(e.toString());
        }
        mLock.deleteLock();
        System.exit(1);
    }
    public static boolean isShutingDown() {
        return mShutDownStatus;
    }

    /**
     * The bank is reread from file first so the new user can be found, then that user's services
     * start.
     */
    public static void dbAddUser(int user_id) {
        mBank.fromFile();
        dbUser user = Bank().getUserContainer().getUser(user_id);
        Services().startUserServices(user);
    }

    /**
     * Services are stopped with the user record from before the reload and restarted with the
     * reread one.
     */
    public static void dbUpdateUser(int user_id) {
        dbUser user = Bank().getUserContainer().getUser(user_id);
        Services().stopUserServices(user);
        mBank.fromFile();
        user = Bank().getUserContainer().getUser(user_id);
        Services().startUserServices(user);
    }

    /**
     * Services are stopped before the reload, while the user can still be looked up in the current
     * bank.
     */
    public static void dbDeleteUser(int user_id) {
        dbUser user = Bank().getUserContainer().getUser(user_id);
        Services().stopUserServices(user);
        mBank.fromFile();
    }

    public static void dbUpdateServer() {
        mBank.readDcmServerList();
    }
    
    public static void dbAddServer() {
        mBank.readDcmServerList();
    }

    public static void dbDeleteServer(int query_id) {
        mBank.getDcmServerList().remove(query_id);
    }

    /**
     * Changes only the in-memory admin record; nothing here writes it back to file.
     */
    public static void dbAdmChange(String new_pass) {
        dbUser user = Bank().getUserContainer().getUser("admin");
        user.setPassword(new_pass);
    }

    public static void dbStopAutoDCMSend(int user_id){
        dbUser user = mBank.getUserContainer().getUser(user_id);
        if(Services().IsAutoDicomSend(user)){
            user.setAutoDCMSendFlag(false);
            Services().StopAutoDicomSend(user);
        }
    }

    public static void dbStartAutoDCMSend(int user_id){
        // Replaces the whole bank with a fresh read of BraleMex.ini, so earlier in-memory changes,
        // such as a password set by dbAdmChange, are dropped before the user is looked up.
        mBank = new dbBank("BraleMex.ini");
        
        dbUser user = mBank.getUserContainer().getUser(user_id);
        if(!Services().IsAutoDicomSend(user)){
            user.setAutoDCMSendFlag(true);
            Services().StartAutoDicomSend(user);
        }
    }

    public static dbBank Bank() {
        return mBank;
    }

    public static dbBase Base() {
        return mBase;
    }

    public static CServices Services() {
        return mServices;
    }

    public static dbMimeManager Mimer() {
        return mMimer;
    }

    // copies garbage collector settings from the bank into DBConsts
    public static void initDynamicConsts(){
        DBConsts.GARBAGE_START_TIME = mBank.getBox().getStartTimeGC();
        DBConsts.GARBAGE_REPEAT_PERIOD = mBank.getBox().getRepeatePeriodGC();
        DBConsts.GARBAGE_BAD_FILE_DIR_TIMEOUT = mBank.getBox().getNotInUseGC();
        DBConsts.GARBAGE_RUN_AT_INIT = mBank.getBox().getRunInit();
    }

    private static CServices mServices = null;
    /**
     * Set true by stop and never reset here; read by isShutingDown.
     */
    private static boolean mShutDownStatus;

    private static ShutdownThread mShutdownThread;
    private static dbBase mBase;
    /**
     * Set by setLocker once the server is built; shutdown removes the lock through it.
     */
    private static dbLock mLock;
}
