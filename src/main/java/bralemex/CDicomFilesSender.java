/*
 * Sends DICOM files to a storage peer, either by running an external sender program on blocks of
 * files or, when the internal sender flag is on, one file at a time through PixelMed's
 * StorageSOPClassSCU. ProcessFiles cuts the input into blocks, hands each block to SendFiles,
 * collects the files of failed blocks and reports progress to an optional owner. In internal mode,
 * a file with an unhandled transfer syntax or an IO error while sending sets nIntSenderNotAble.
 * Once it is set, every later file in the same run goes through SendFile, the single-file external
 * sender. Sent files are deleted when mDeleteFilesFlag is set.
 */
package bralemex;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.DicomInputStream;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.network.DicomNetworkException;
import com.pixelmed.network.StorageSOPClassSCU;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

class CDicomFilesSender extends IFilesManager {
    /**
     * Takes the external program, its options and the peer's address and AE title directly. The
     * own AE title is fixed to "BraleMexSCP", files are deleted after sending and the internal
     * sender is off.
     */
    public CDicomFilesSender(String dcmsender, String prms, String server, String port, String aet) {
        mExePath = dcmsender;
        mOptions = prms;
        mServer = server;
        mPort = port;
        mAeTitleC = aet;
        mAeTitle = "BraleMexSCP";
        mDeleteFilesFlag = true;
        mIntSenderFlag = false;
        nIntSenderNotAble = false;
    }
    /**
     * Takes the program, options, own AE title and internal-sender choice from the bank's box, and
     * the peer from the user's default DICOM server.
     */
    public CDicomFilesSender(dbBank Bank, dbUser User) {
        mExePath = Bank.getBox().getDCMSender();
        mOptions = Bank.getBox().getDCMSenderOptions();
        mServer = User.getDefDCMsrv().getDcmServer();
        mPort = User.getDefDCMsrv().getDcmPort();
        mAeTitleC = User.getDefDCMsrv().getDcmAeTitle();
        mAeTitle = Bank.getBox().getAET();
        mDeleteFilesFlag = true;
        mIntSenderFlag = Bank.getBox().getIntSender();
    }

    @Override
    public void ProcessFiles(Vector f) {
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Files for Dicom send: " + f.size()));
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("DCMSender ProcessFiles"));
        Vector FailedFiles = new Vector();
        int i, j;
        // Internal mode forces blocks of one file, so each SendFiles call sees exactly one file.
        // The fallback flag is cleared here so that a fallback from an earlier run does not carry
        // over.
        int SendBlock = DBConsts.DCM_FILES_SEND_TOGETHER;
        if (mIntSenderFlag) {
            SendBlock = 1;
            nIntSenderNotAble = false;
        }
        int fsize = f.size();
        // Example: 25 files with SendBlock 10 give blocks [0,10), [10,20) and [20,25), because Lim
        // is clamped to fsize for the last block.
        for (i = 0; i < fsize; i += SendBlock) {
            if (mProcessOwner != null) mProcessOwner.ProcessProgress(i, fsize);
            Vector fPart = new Vector(SendBlock);
            int Lim;
            if (fsize > i + SendBlock) Lim = i + SendBlock; else Lim = fsize;
            for (j = i; j < Lim; j++) fPart.add(f.elementAt(j));
            // A failed block adds all of its files to FailedFiles, even files that were sent. With
            // internal blocks of one file the count is exact.
            if (!SendFiles(fPart)) {
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot send a block of " + fPart.size() + " dicom files"));
                for (j = 0; j < fPart.size(); j++) FailedFiles.add(fPart.elementAt(j));
            }
            fPart.clear();
        }
        if (mProcessOwner != null) {
            // Progress is reported with fsize-1 as the last index before the failure count is
            // passed to the owner.
            mProcessOwner.ProcessProgress(fsize-1, fsize);
            mProcessOwner.ProcessFinished(FailedFiles.size(), "");
        }
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Total file sends failed: "+FailedFiles.size()));
    }

    /**
     * Returns true only when every file in f was sent. The external path treats the whole block as
     * one success or one failure.
     */
    private boolean SendFiles(Vector f) {
        boolean Ok = false;
        if (mIntSenderFlag) {
            InputStream in;
            AttributeList list;
            String SOPClassUID = null;
            String SOPInstanceUID = null;
            String TransferSyntaxUID;
            String fname;
            String myaet = mAeTitle;
            int totsend = 0;
            int i;
            for (i = 0; i < f.size(); i++) {
                fname = (String)f.elementAt(i);
                // After a fallback, the file goes straight to the external program and its result
                // is returned at once. This return ends the loop, which is exact only because
                // internal blocks hold one file.
                if (nIntSenderNotAble) return SendFile(fname);
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("*** IntSender File="+fname));
                boolean Sendit = true;
                boolean Proceed = true;
                try {
                    list = new AttributeList();
                    in = new FileInputStream(fname);
                    try {
                        list.read(new DicomInputStream(in));
                    } finally {
                        in.close();
                    }
                    // A missing attribute yields an empty string rather than null.
                    SOPClassUID = Attribute.getSingleStringValueOrDefault(list, TagFromName.SOPClassUID,"");
                    SOPInstanceUID = Attribute.getSingleStringValueOrDefault(list, TagFromName.SOPInstanceUID,"");
                    TransferSyntaxUID = Attribute.getSingleStringValueOrDefault(list, TagFromName.TransferSyntaxUID, "");
                    // only this transfer syntax is handled by the internal sender
                    if (TransferSyntaxUID.equals("1.3.6.1.4.1.5962.300.2")) {
                        BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> ClassUID=" + SOPClassUID + " InstanceUID=" + SOPInstanceUID));
                    } else {
                        // Any other syntax switches the rest of the run to the external sender. If
                        // that send succeeds, Proceed is cleared and the file counts as sent. If
                        // it fails, Proceed stays true and the internal send is still tried.
                        nIntSenderNotAble = true;
                        if (SendFile(fname)) {
                            Proceed = false;
                            Sendit = true;
                        }
                    }
                } catch (Exception e) {
                    // A file that cannot be parsed counts as failed, with no external attempt.
                    Proceed = false;
                    Sendit = false;
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot extract DICOM attributes from the file " + fname));
                }
                    if (Proceed)
                {
                    try {
                        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("IntSender sending " + fname+" Server="+mServer+" Port="+mPort));
                        // The StorageSOPClassSCU constructor itself opens the association and
                        // stores the file. Any failure surfaces as one of the exceptions below.
                        new StorageSOPClassSCU(mServer, Integer.parseInt(mPort), mAeTitleC, myaet, fname, SOPClassUID, SOPInstanceUID, 0/* compression */, 1);
                        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("IntSender sending was completed successfuly"));
                    }catch (IOException e) {
                        e.printStackTrace(System.err);
                        BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> IO Error IntSender File="+fname+", JPEG decompression problem possible"));
                        Sendit = false;
                        nIntSenderNotAble = true;
                        if (SendFile(fname)) {
                            Sendit = true;
                        }
                    }catch (DicomException e) {
                        e.printStackTrace(System.err);
                        BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> DICOM Error IntSender File="+fname));
                        Sendit = false;
                    }catch (DicomNetworkException e) {
                        e.printStackTrace(System.err);
                        BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> DICOM Network Error IntSender File="+fname+", possibly cannot connect to peer"));
                        Sendit = false;
                    }catch(Exception e) {
                        e.printStackTrace(System.err);
                        BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> Unknown Error IntSender File="+fname));
                        Sendit = false;
                    }
                }
                // A file that SendFile already sent and deleted may be gone here. File.delete then
                // just returns false.
                if (Sendit) {
                        totsend++;
                        if ( mDeleteFilesFlag ) {
                            File fn = new File(fname);
                            fn.delete();
                            BridgeApp_2.LogDebug(Logs.Srvcs.SetText(">>> Delete IntSender File="+fname));
                        }
                }
            }
            if (totsend == f.size())
                Ok = true;
            else
                Ok = false;
        }
        else {
            int i, j;
            // The array holds eight fixed arguments followed by the file names. This requires
            // DBConsts.DCM_PARAMS_SEND to be exactly eight: fewer overflows the array, and more
            // leaves null entries that ProcessBuilder rejects.
            String[] prms = new String[f.size() + DBConsts.DCM_PARAMS_SEND];
            i = 0;
            prms[i++] = mExePath;
            // The options string becomes a single argument and is not split on spaces.
            prms[i++] = mOptions;
            prms[i++] = "-aec";
            prms[i++] = mAeTitleC;
            prms[i++] = "-aet";
            prms[i++] = mAeTitle;
            prms[i++] = mServer;
            prms[i++] = mPort;
            for (j = 0; j < f.size(); j++) prms[i++] = (String) f.elementAt(j);
            String ff = "DCMSender Command line: ";
            for (j = 0; j < prms.length; j++) ff = ff + prms[j] + " ";
            BridgeApp_2.LogInfo(Logs.Srvcs.SetText(ff));
            try {
                // Standard error is merged into output and the output is discarded, so the child
                // cannot block on a full pipe.
                Process s = new ProcessBuilder(prms).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                InputStreamReader isr = new InputStreamReader(s.getInputStream());
                isr.close();
                // waitFor blocks until the program ends. Exit code 0 is the only success.
                i = s.waitFor();
                if (i == 0) Ok = true;
                else
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("DCMSender Process failed: " + i));
                // Files are deleted only after the whole batch succeeded.
                if (Ok && mDeleteFilesFlag) for (j = 0; j < f.size(); j++) {
                    String fname = (String) f.elementAt(j);
                    File fn = new File(fname);
                    fn.delete();
                }
            } catch (Exception e) {
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Exception: " + e));
            }
        }

        return Ok;
    }

    /**
     * Runs the external program for one file with the same argument layout as the batch path. It
     * deletes the file on success when deletion is on.
     */
    private boolean SendFile(String fb) {
        boolean Ok = false;

        int i;
        // The array is one file plus the fixed arguments, with the same size rule as the batch
        // path.
        String[] prms = new String[1 + DBConsts.DCM_PARAMS_SEND];
        i = 0;
        prms[i++] = mExePath;
        prms[i++] = mOptions;
        prms[i++] = "-aec";
        prms[i++] = mAeTitleC;
        prms[i++] = "-aet";
        prms[i++] = mAeTitle;
        prms[i++] = mServer;
        prms[i++] = mPort;
        prms[i++] = fb;
        String ff = "DCMSender Command line: ";
        for (int j = 0; j < prms.length; j++) ff = ff + prms[j] + " ";
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText(ff));
        try {
            Process s = new ProcessBuilder(prms).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            InputStreamReader isr = new InputStreamReader(s.getInputStream());
            isr.close();
            i = s.waitFor();
            if (i == 0) Ok = true;
            else BridgeApp_2.LogError(Logs.Srvcs.SetText("DCMSender Process failed: " + i));
            if (Ok && mDeleteFilesFlag) new File(fb).delete();
        } catch (Exception e) {
            BridgeApp_2.LogError(Logs.Srvcs.SetText("Emergency DCMSender Exception: " + e));
        }

        return Ok;
    }

    // GET & SET methods
    public void SetProcessOwner(IProcessOwner owner) {
        mProcessOwner = owner;
    }

    public void SetServer(String newS) {
        mServer = newS;
    }
    public void SetPort(String newS) {
        mPort = newS;
    }
    public void SetAeTitleC(String newAET) {
        mAeTitleC = newAET;
    }
    public void SetAeTitleBox(String newAET) {
        mAeTitle = newAET;
    }
    public void SetDeleteAfterSend(boolean newdel) {
        mDeleteFilesFlag = newdel;
    }
    /**
     * Block size is chosen from this flag at the start of ProcessFiles.
     */
    public void SetIntSenderFlag(boolean newint) {
        mIntSenderFlag = newint;
    }

    // Data members
    private IProcessOwner mProcessOwner = null;
    /**
     * Set when the internal sender could not handle a file. Cleared only at the start of an
     * internal-mode ProcessFiles run.
     */
    private boolean nIntSenderNotAble;
    private boolean mIntSenderFlag;
    private boolean mDeleteFilesFlag;
    private String mExePath;
    private String mOptions;
    private String mServer;
    private String mPort;
    /**
     * Called AE title of the peer, passed as -aec.
     */
    private String mAeTitleC;
    /**
     * Own AE title, passed as -aet and as the calling title to the internal sender.
     */
    private String mAeTitle;
}
