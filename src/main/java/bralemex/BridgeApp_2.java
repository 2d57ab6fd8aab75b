package bralemex;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds process-wide settings and logging hooks in static fields, so every class shares one copy.
 */
class BridgeApp_2 {
	private static CStatistician mStatistician;
	private static String mRoot; 
	private static CStateMonitor mMonitor;
	private static Logger mLogger;
	private static dbMimeManager mMimer;
	private static int currentLocale;
	private static Locale[] supportedLocales = {Locale.ENGLISH, Locale.GERMAN};
	private static int mLogLevel;
	private static boolean mSplitterOn;
	private static int mSplitterSize;
	private static boolean mServerFlag;

		/**
		 * All fields are static, so each construction resets the logger, statistician, monitor,
		 * locales and settings to defaults and discards values set earlier.
		 */
		public BridgeApp_2(){
			mStatistician = new EmptyStatistician();
			mLogger = new EmptyLogger();
			supportedLocales = new Locale[2];
			supportedLocales[0] = Locale.ENGLISH;
			supportedLocales[1] = Locale.GERMAN;
			mMonitor = new CStateMonitor();
			mMimer = new dbMimeManager("mime.types");
			mMimer.setComments("#");
			mLogLevel = 3;
			mRoot = "./";
			mSplitterOn = true;
			// 5 * 1024 * 1024 = 5,242,880 bytes.
			mSplitterSize = 5 * 1024*1024; // 5MB
			mServerFlag = true;
		}
		
		/** Sets statistician implementation
		 * @param stats - statistics 
		 */
		protected void SetStatistician(CStatistician stats){
			mStatistician = stats;
		}
		
		public static void setRoot(String root){
			mRoot = root;
		}
		
		public static String getRoot(){
			return mRoot;
		}
		
		public static void setLogLevel(int logLevel){
			// Values outside 0..3 are ignored, and the previous level stays.
			if((logLevel >=0)&&(logLevel <=3)){
				mLogLevel = logLevel;
			}
		}
		public static int getLogLevel(){
			return mLogLevel;
		}
		
		/** Sets logging implementation
		 *@param logger
		 */
		public static void SetLogger(Logger logger){
			mLogger = logger;
		}
		
		/** 
		 *  Writes error to log
		 *@param msg - log message 
		 */
		public static void LogError(CLogMsg msg){
			LogMsg(msg.SetType(State.ERROR));
		}
		
		/** Writes error to log 
		 * @param msgVec - message vector
		 */
		public static void LogError(Vector msgVec){
			LogVector(msgVec, State.ERROR);
		}
		
		public static void LogError(Exception e){
			// Logs one ERROR entry for the message, then one per stack frame in order. A null
			// message is logged as "Exception null".
			LogMsg(Logs.Srvcs.SetText("Exception "+e.getMessage()).SetType(State.ERROR));
			for (StackTraceElement i: e.getStackTrace())
				LogMsg(Logs.Srvcs.SetText(i.toString()).SetType(State.ERROR));
		}
		
		/** Writes warning to log
		 * @param msg - log message
		 */
		public static void LogWarning(CLogMsg msg){
			LogMsg(msg.SetType(State.WARNING));
		}
		
		/** Writes warnings to log
		 * @param msgVec - message vector
		 */
		public static void LogWarning(Vector msgVec){
			LogVector(msgVec, State.WARNING);
			
		}
		
		/** Writes information to log
		 * @param msg - log message
		 */
		public static void LogInfo(CLogMsg msg){
			LogMsg(msg.SetType(State.INFO));
		}
		
		/** Writes information  to log 
		 * @param msgVec - message vector
		 */
		public static void LogInfo(Vector msgVec){
			LogVector(msgVec, State.INFO);
		}

		/** Writes debug information to log
		 * @param msg - message to log
		 */
		public static void LogDebug(CLogMsg msg){
			LogMsg(msg.SetType(State.DEBUG));
		}

		/** Writes debug information to log
		 * @param msgVec - vector of log messages
		 */
		public static void LogDebug(Vector msgVec){
			LogVector(msgVec, State.DEBUG);
		}
		
		/** Writes internal information
		 * 
		 */
		public static void LogMsg(CLogMsg msg){
			mLogger.printMsg(msg);
			// Only types ordered at or above WARNING update the monitor state. Lower types are
			// only printed.
			if (msg.Type >= State.WARNING)
				mMonitor.UpdateState(msg.Module, msg.Type);	
		}
				
		/**
		 * Returns statistics messages collector 
		 * @return - statistics messages collector
		 */ 
		public static CStatistician Stats(){
			return mStatistician;
		}
		
		public static dbMimeManager getMimer(){
			return mMimer;
		}
		
		public static CStateMonitor Monitor(){
			return mMonitor;
		}
		
		/**
		 * Each element is logged through its toString as a separate message at the given level. An
		 * empty vector logs nothing.
		 */
		private static void LogVector(Vector msgVec, Integer level){
			Iterator iter = msgVec.iterator();
			while(iter.hasNext()){
				LogMsg(Logs.Srvcs.SetText(iter.next().toString()).SetType(level));
			}
		}
		
		public static Locale[] getSupportedLocales(){
			return supportedLocales;
		}
		
		public static Locale getLocale(int index){
			// The index is unchecked. With the default table only 0 (English) and 1 (German) are
			// valid.
			return supportedLocales[index];
		}
		
		public static Locale getCurrentLocale(){
			return supportedLocales[currentLocale];
		}

		/**
		 * The index must stay within supportedLocales, because getCurrentLocale uses it without a
		 * check.
		 */
		public static void setCurrentLocale(int currentLocale) {
			BridgeApp_2.currentLocale = currentLocale;
		}

		/**
		 * @param splitterOn the splitterOn to set
		 */
		public static void setSplitterOn(boolean splitterOn) {
			BridgeApp_2.mSplitterOn = splitterOn;
		}

		/**
		 * @return the splitterOn
		 */
		public static boolean isSplitterOn() {
			return mSplitterOn;
		}

		/** Sets  splitterSize 
		 * @param splitterSize the splitterSize to set in bytes
		 */
		public static void setSplitterSize(int splitterSize) {
			// Size is in bytes. The constructor default is 5 MB.
			BridgeApp_2.mSplitterSize = splitterSize;
		}

		/**
		 * @return the splitterSize
		 */
		public static int getSplitterSize() {
			return mSplitterSize;
		}
		
		public static boolean isServer(){
			return mServerFlag;
		}

		/**
		 * @param mServerFlag the mServerFlag to set
		 */
		public static void setServerFlag(boolean mServerFlag) {
			BridgeApp_2.mServerFlag = mServerFlag;
		}
}
