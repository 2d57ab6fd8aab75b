package bralemex;

/**
 * Constants of the server. The GARBAGE_* values are defaults that
 * BraleMexServer.initDynamicConsts overwrites with the GCS settings of the ini file.
 */
public class DBConsts
{
	// transaction database file, opened as jdbc:simplesql:<name>
	public static final String TRANSACTION_DB_Name = "dbmdb.dbs";

	// garbage collector: first run time (hh:mm)
	public static String GARBAGE_START_TIME = "4:0";
	// garbage collector: repeat period in hours
	public static long GARBAGE_REPEAT_PERIOD = 24;
	// garbage collector: age in hours after which temporary files and empty folders go
	public static double GARBAGE_BAD_FILE_DIR_TIMEOUT = 1.;
	// garbage collector: 1 runs the first pass at once
	public static double GARBAGE_RUN_AT_INIT = 0;

	// DICOM files given to one run of the external sender
	public static final int DCM_FILES_SEND_TOGETHER = 10;
	// fixed argument slots of the external sender before the files:
	// sender, options, -aec, called AE, -aet, own AE, host, port
	public static final int DCM_PARAMS_SEND = 8;
}
