/*
 * Timer job that, on each run, collects the non-hidden files under the user's local folder,
 * subfolders included, and hands them to the one CSmtpFilesSender made with the task.
 */
package bralemex;

import java.util.TimerTask;
import java.util.Vector;

class CSmtpSenderTimerTask extends TimerTask {

    private String mOverlookDirName;
    private CSmtpFilesSender mFilesProcessor;

    public CSmtpSenderTimerTask(dbUser user) {
        // Built once per task, so its records, stop flag and carried failure count persist across
        // runs.
        mFilesProcessor = new CSmtpFilesSender(user);
        mOverlookDirName = new String(user.getLocDirPath());
    }

    public void run() {
        //.........................................................
        // Get queue of files to send
        //.........................................................
        Vector files = FileTools.GetNotHiddenFilesWithinSubdirs(mOverlookDirName);
        // An empty folder skips ProcessFiles entirely, so no progress or finish event is sent for
        // that run.
        if (files.size() <= 0) {
            return;
        }
        mFilesProcessor.ProcessFiles(files);

    }
}
