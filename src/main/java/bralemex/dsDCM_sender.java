/*
 * Runs one DICOM file transfer on its own thread. A constructor configures a CDicomFilesSender
 * with the user, the delete-after-send flag and the server address, AE title and port. run then
 * hands the stored file list to that sender. Callers start the thread and poll isFinished.
 */
package bralemex;

import java.util.Vector;

class dsDCM_sender
    extends Thread {

  private CDicomFilesSender mDicomSender = null;
  private Vector mFiles = null;
  /**
   * The flag is volatile so a polling thread sees it set at the end of run. If ProcessFiles
   * throws, the flag is never set.
   */
  private volatile boolean isFinished = false;

  dsDCM_sender(dbUser dbu, boolean deleteAfter, dsDcmServerClass dcmSrv,
               IProcessOwner owner, Vector files) {
    mDicomSender = new CDicomFilesSender(BraleMexClient.Bank(), dbu);
    mDicomSender.SetDeleteAfterSend(deleteAfter);

    mDicomSender.SetServer(dcmSrv.getDcmServer());
    mDicomSender.SetAeTitleC(dcmSrv.getDcmAeTitle());
    mDicomSender.SetPort(dcmSrv.getDcmPort());

    mDicomSender.SetProcessOwner(owner);

    mFiles = files;
  }

  dsDCM_sender(dbUser dbu, boolean deleteAfter, dsDcmServerClass dcmSrv,
               dsSendStatusDlg statusDlg, Vector files) {
    mDicomSender = new CDicomFilesSender(BraleMexClient.Bank(), dbu);
    mDicomSender.SetDeleteAfterSend(deleteAfter);

    mDicomSender.SetServer(dcmSrv.getDcmServer());
    mDicomSender.SetAeTitleC(dcmSrv.getDcmAeTitle());
    mDicomSender.SetPort(dcmSrv.getDcmPort());

    // This form asks the status dialog for a process owner through addStatusProcessor and gives
    // the return value to the sender.
    mDicomSender.SetProcessOwner(statusDlg.addStatusProcessor());

    mFiles = files;
  }

  public void run() {
    isFinished = false;
    mDicomSender.ProcessFiles(mFiles);
    isFinished = true;
  }

  public boolean isFinished() {
    return isFinished;
  }

}
