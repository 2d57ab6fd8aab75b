/*
 * Standalone entry point that builds a CGarbageCollectorTask over a fixed temporary directory,
 * with five folder names, three temporary extensions and the bad-file timeout. It registers the
 * task with CCommonSchedulerService under the name "GARBAGE". The first run is at the HH:mm time
 * in DBConsts.GARBAGE_START_TIME today, or tomorrow if that time has passed, and the task then
 * repeats every GARBAGE_REPEAT_PERIOD hours.
 */
package bralemex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Services
{
    public static void main(String args[])
    {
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

        CGarbageCollectorTask task = new CGarbageCollectorTask("F:\\Documents and Settings\\devuser\\My Documents\\JavaProjects\\dbridge\\run\\tmp", folders, badFileTO, tempExtensions);

        // start at the configured time, on the next day if it has already passed today
        String szTime = DBConsts.GARBAGE_START_TIME;
        DateFormat df = new SimpleDateFormat("HH:mm");

        Calendar src = new GregorianCalendar();
        Calendar dst = new GregorianCalendar();
        Date time = new Date();

        try
        {
            // On a parse failure the exception is printed and time keeps the current moment.
            time = df.parse(szTime);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }

        src.setTime(new Date());
        dst.setTime(time);

        // Parsing "HH:mm" yields that time on the epoch day; copying today's year, month and day
        // keeps the hours and minutes with zero seconds. For example, "03:00" checked at 10:15 is
        // earlier than now, so the run moves to 03:00 tomorrow.
        dst.set(Calendar.YEAR, src.get(Calendar.YEAR));
        dst.set(Calendar.MONTH, src.get(Calendar.MONTH));
        dst.set(Calendar.DATE, src.get(Calendar.DATE));


        if(dst.getTimeInMillis() < src.getTimeInMillis())
            dst.add(Calendar.DATE, 1);

        Date timeToRun = dst.getTime();

        // output
        SimpleDateFormat dsf = new SimpleDateFormat();
        System.out.println(dsf.format(timeToRun));

        // Converts hours to milliseconds, with long literals keeping the product in long; for
        // example, 24 hours gives 86,400,000 ms.
        long period = 60L * 60L * 1000L * DBConsts.GARBAGE_REPEAT_PERIOD;

        new CCommonSchedulerService().AddNamedTask("GARBAGE", task, timeToRun, period);
    }
}
