/*
 * Loads the application's settings from an ini file into a dbBox, then keeps two serialized stores
 * in the working directory: users.dbu, handled through UserContainer, and servers.dbu, which holds
 * the DICOM server list. The ini constructor does the setup in a fixed order. It sets the log and
 * temp directories first, then loads or creates the user store, then reads or creates the server
 * list. Last, it copies server 0 into the users as their default and writes both files back. Both
 * stores are tagged with mVersion, and a store whose database number differs is not accepted.
 */
package bralemex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class dbBank
{
    UserContainer mUserContainer;
    dbBox mBox;
    UserInfo mCurrentUser;
    /**
     * Raw Vector holding dsDcmServerClass objects; element 0 is treated as the default server that
     * the ini file overrides and that users receive as their default.
     */
    Vector mDcmServerList;
    /**
     * Native path separator taken from the "file.separator" system property; correctName and
     * correctPath convert paths to it.
     */
    String mFileSeparator;
    dbVersion mVersion;
    dcmStore mDcmStore;

    /**
     * Builds the global logger from the log level and log directory that a freshly made dbBox
     * already holds, because no ini file is read here.
     */
    public dbBank()
    {
        mUserContainer = new UserContainer();
        mBox = new dbBox();
        mCurrentUser = new UserInfo();
        mDcmServerList = new Vector();
        mFileSeparator = new String(System.getProperty("file.separator"));
        //--- create the global logger
        BridgeApp_2.SetLogger(new Logger(new Integer(getBox().getLogLevel()), getBox().getLogDir()));
    }

    public dbBank(String iniFile)
    {
        // The store methods compare only the database number of this version with the number
        // stored in each file.
        mVersion = new dbVersion("3.032.007");
        mFileSeparator = new String(System.getProperty("file.separator"));
        mUserContainer = new UserContainer();
        mBox = new dbBox();
        mCurrentUser = new UserInfo();
        mDcmServerList = new Vector();

        iniReader reader = new iniReader();
        // A readFile result of 0 means the file could not be used; the message is printed and
        // every field keeps the empty objects built above.
        if (reader.readFile(iniFile) == 0)
        {
            System.out.print("Error: ini file is bad or missed");
        }
        else
        {
            String info = "";
            //--- common settings ---
            mBox.setLogDir(correctPath(reader.getField("COMMON.LogDir", "." + mFileSeparator + "Logs")));
            String field = reader.getField("COMMON.LogEnableFlag", "1");
            mBox.setLogLevel(Integer.parseInt(field));
            // The log directory is created before anything else is logged to it; only its last
            // path level is made by checkAndCreateDir.
            checkAndCreateDir(mBox.getLogDir());

            //--- GC settings ---
            mBox.setStartTimeGC(reader.getField("GCS.StartTime", "4:0"));
            Long repeatPeriod = new Long(reader.getField("GCS.RepeatPeriod", "24"));
            mBox.setRepeatePeriodGC(repeatPeriod);
            Double notInUse = new Double(reader.getField("GCS.Not-in-use", "1"));
            mBox.setNotInUseGC(notInUse);
            Integer runInit = new Integer(reader.getField("GCS.RunInit", "0"));
            mBox.setRunInit(runInit);
            // Pieces of the external command line, by slot: 0 server, 1 server options, 2 and 3 AE
            // title prefix and title, 4 and 5 temp dir prefix and dir, 6 and 7 command prefix and
            // command with its postfixes, 8 port. A slot whose prefix key holds the text "null" is
            // left null.
            String[] cmdParts = new String[9];

            //--- DICOM settings ---
            mBox.setServer(correctName(reader.getField("DICOM.Server", "")));
            cmdParts[0] = new String(mBox.getServer());

            mBox.setServerOptions(correctName(reader.getField("DICOM.Server_Options", "")));
            cmdParts[1] = new String(mBox.getServerOptions());

            mBox.setIP(reader.getField("DICOM.IPAddress", ""));
            String ipPrefix = reader.getField("DICOM.IPAddress_prefix", "");
            if (!ipPrefix.equals("null"))
            {
                info = info + " " + ipPrefix + " " + mBox.getIP();
            }
            mBox.setAET(reader.getField("DICOM.AETITLE", ""));
            String aetPrefix = reader.getField("DICOM.AETITLE_prefix", "");
            if (!aetPrefix.equals("null"))
            {
                cmdParts[2] = new String(aetPrefix);
				cmdParts[3] = new String(mBox.getAET());

            	mBox.setAetPrefix(aetPrefix);
            }
            
            // When it is not the text "null", the AETITLEC prefix replaces the AETITLE prefix
            // stored just above in the box; slots 2 and 3 keep the AETITLE values.
            String aetPrefixC = reader.getField("DICOM.AETITLEC_prefix", "");
            if (!aetPrefixC.equals("null"))
            {
            	mBox.setAetPrefix(aetPrefixC);
            }
            
            
            
            mBox.setTmpDir(correctPath(reader.getField("DICOM.TmpDir", "./")));
            String tmpPrefix = reader.getField("DICOM.TmpDir_prefix", "");
            if (!tmpPrefix.equals("null"))
            {
                cmdParts[4] = new String(tmpPrefix);
                cmdParts[5] = new String(mBox.getTmpDir());
            }
            // The temp directory must be set before fromFile runs, because activateHomes places
            // user homes under it.
            checkAndCreateDir(mBox.getTmpDir());

            mBox.setExtCmd(correctName(reader.getField("DICOM.Command", "")));
            String cmdPrefix = reader.getField("DICOM.Command_prefix", "");
            String cmdPostfix1 = reader.getField("DICOM.Command_postfix1", "");
            String cmdPostfix2 = reader.getField("DICOM.Command_postfix2", "");
            String cmdPostfix3 = reader.getField("DICOM.Command_postfix3", "");

            if (!cmdPrefix.equals("null"))
            {
                info = info + " " + cmdPrefix + " " + mBox.getExtCmd() + " " + cmdPostfix1 +
                        " " + cmdPostfix2 + " " + cmdPostfix3 + " ";
                cmdParts[6] = new String(cmdPrefix);
                cmdParts[7] = new String(mBox.getExtCmd() + " " + cmdPostfix1 + " " + cmdPostfix2 + " " + cmdPostfix3);

            }

            mBox.setPort(reader.getField("DICOM.Port", ""));
            String portPrefix = reader.getField("DICOM.Port_prefix", "");
            if (!portPrefix.equals("null"))
            {
                cmdParts[8] = new String(mBox.getPort());
            }

            mBox.setName(reader.getField("DICOM.Name", "server1"));
            mBox.setDCMSender(correctName(reader.getField("DICOM.Sender", "./bin/storescu")));
            mBox.setDCMSenderOptions(correctName(reader.getField("DICOM.Sender_Options", "")));
            if (reader.getField("DICOM.InternalSender", "off").compareTo("on") == 0)
            {
                mBox.setIntSender(true);
            }
            else
            {
                mBox.setIntSender(false);
            }

            //--- Transaction control ---
            Integer mdnMethod = new Integer(reader.getField("Transaction.MDNMethod", "0"));
            // Values outside 0..3 fall back to 0; for example, an MDNMethod of 5 is stored as 0.
            if ((mdnMethod.intValue() >= 0) && (mdnMethod.intValue() <= 3))
            {
                mBox.setMethodDN(mdnMethod);
            }
            else
            {
                mBox.setMethodDN(0);
            }

            Integer signMethod = new Integer(reader.getField("Transaction.SIGNMethod", "0"));
            // Same clamp for signing with the range 0..2: a value of 3 becomes 0.
            if ((signMethod.intValue() >= 0) && (signMethod.intValue() <= 2))
            {
                mBox.setMethodSign(signMethod);
            }
            else
            {
                mBox.setMethodSign(0);
            }

            Integer splitted = new Integer(reader.getField("Transaction.SPLITTED", "0"));
            // 0 turns splitting off; any other value turns it on and is used as the split size, so
            // 512 gives splitter on with size 512.
            if (splitted.intValue() == 0)
            {
                mBox.setSplitterOn(false);
                mBox.setSplitterSize(splitted);
            }
            else
            {
                mBox.setSplitterOn(true);
                mBox.setSplitterSize(splitted);
            }

            //--- Update URL ---
            mBox.setUpdateURL(reader.getField("Update.URL", "http://www.vendor.example/Services/BraleMex/bralemex.html"));

            // With no readable user store, a single administrator (login admin, ID 0, empty
            // password and SMTP) is added and written out at once.
            if (!fromFile())
            {
                BridgeApp_2.LogWarning(Logs.Bank.SetText("User file was not loaded and will be created now"));
                dbUser user = new dbUser();
                user.setName("Administrator");
                user.setLogin("admin");
                user.setID(0);
                user.setPassword("");
                user.setSmtp("");
                mUserContainer.append(user);
                flush();
            }

            //-- GPG tooltboox
            mBox.setGpgPath(correctPath(reader.getField("GPG.Path", "./bin/pgp/")));
            // Passes the path to GpgWrapper's static setter, so every later GpgWrapper use sees
            // this directory.
            GpgWrapper.setGpgPath(mBox.getGpgPath());
            mBox.setCmd(cmdParts);

            // default DICOM server
            String defaultIp = reader.getField("DICOM.DefaultDicomServerIP","203.0.113.2");
            String defaultPort = reader.getField("DICOM.DefaultDicomServerPort","8000");
            String defaultAet = reader.getField("DICOM.DefaultDicomServerAET","DCMT");
            String defaultComments = reader.getField("DICOM.DefaultDicomServerComments","Default");

            dsDcmServerClass ddsc = new dsDcmServerClass(defaultIp, defaultPort, defaultAet,defaultComments);

            // When the stored list loads, entry 0 keeps its position but its address, port, AE
            // title and comments are replaced by the ini values. Otherwise the ini server is added
            // to the list.
            if(readDcmServerList())
            {
                // overwrite the stored default server with the values from the config file
                ((dsDcmServerClass)mDcmServerList.get(0)).setComments(ddsc.getComments());
                ((dsDcmServerClass)mDcmServerList.get(0)).setDcmServer(ddsc.getDcmServer());
                ((dsDcmServerClass)mDcmServerList.get(0)).setDcmAeTitle(ddsc.getDcmAeTitle());
                ((dsDcmServerClass)mDcmServerList.get(0)).setDcmPort(ddsc.getDcmPort());
            }
            else
            {
                BridgeApp_2.LogInfo(Logs.Bank.SetText("the server database was created. The default server was recorded.\n"));
                mDcmServerList.add(ddsc);
            }

           // Users get server 0 as default and users.dbu is written; then servers.dbu is written;
           // then flush writes users.dbu again and reactivates the homes.
           setUserDefaultServer();
           flushDcmServerList();
            flush();
        }

    }

    public Vector getDcmServerList()    {        return mDcmServerList;    }

    public void setDcmServerList(Vector mDcmServerList) {        this.mDcmServerList = mDcmServerList;    }


    /**
     * Writes servers.dbu as the version object followed by each server in list order, which is the
     * layout readDcmServerList expects. If the version cannot be written, this is only logged and
     * the servers are still written. Any other exception returns false.
     */
    public boolean flushDcmServerList()
    {
        boolean success;
        FileOutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream("servers.dbu");
            ObjectOutputStream objOut = new ObjectOutputStream(fileOut);

            //--- Write version
            try
            {
                objOut.writeObject(mVersion);
            }
            catch (Exception e)
            {
                BridgeApp_2.LogError(Logs.Bank.SetText("Cannot copy the version "+mVersion.getMainVersionN()+":"+mVersion.getModificationN()+":"+mVersion.getDataBaseN()+"into the server database"));
            }

            // write all items from list
            for(int index = 0; index < mDcmServerList.size(); index++)
            {
                objOut.writeObject((dsDcmServerClass)mDcmServerList.get(index));
                objOut.flush();
            }

            objOut.close();
            success = true;
        }
        catch (Exception e)
        {
            BridgeApp_2.LogError(Logs.Bank.SetText(e.toString()));
            success = false;
        }
        finally
        {
            if (fileOut != null)
            {
                // Closes the file even when the object stream failed before its own close; errors
                // from this close are ignored.
                try { fileOut.close(); } catch (IOException e) { }
            }
        }
        return success;
    }

    /**
     * Rebuilds mDcmServerList from servers.dbu and returns true only when the version matched and
     * the end of the stream was reached. The list is cleared first, so after a failure it may be
     * empty or hold only the servers read so far.
     */
    public boolean readDcmServerList()
    {
        boolean success = false;
        dsDcmServerClass ddsc;
        mDcmServerList.clear();
        FileInputStream fileIn = null;
        try
        {
            String fileName = "servers.dbu";
            fileIn = new FileInputStream(fileName);
            ObjectInputStream objIn = new ObjectInputStream(fileIn);

            //--- Checking version
            dbVersion version;
            try
            {
                version = new dbVersion((dbVersion)objIn.readObject());
            }
            catch (Exception e)
            {
                BridgeApp_2.LogError(Logs.Bank.SetText("Cannot read the version number from the dicom server database"));
                objIn.close();
                // The early returns still pass through the finally block, which closes the file.
                return false;
            }
            // On a database number mismatch, the file is renamed to servers.dbu.bcp and false is
            // returned either way. The constructor then adds the ini server and writes a new
            // servers.dbu.
            if ((version.getDataBaseN()) != mVersion.getDataBaseN())
            {
                BridgeApp_2.LogError(Logs.Bank.SetText("The version of the software (" +
                        mVersion.getDataBaseN() + ") is not coinsident with the version of the server database (" +
                        version.getDataBaseN() + ")"));
                objIn.close();
                File file = new File(fileName);
                String backupName = new String(fileName + ".bcp");
                if (file.renameTo(new File(backupName)))
                {
                    BridgeApp_2.LogInfo(Logs.Bank.SetText("Servers database has been backuped into a file with the *.bcp extension "));
                    return false;
                }
                else
                {
                    BridgeApp_2.LogInfo(Logs.Bank.SetText("Servers database has been not backuped into a file with the *.bcp extension"));
                    return false;
                }
            }

            // read servers until the end of the stream
            boolean done = false;
            // No count is stored, so reading stops at the first IOException, normally the
            // end-of-file exception at the end of the stream, and that counts as success. A class
            // or cast error reaches the outer catch and gives false.
            while (done == false)
            {
                try
                {
                    ddsc = (dsDcmServerClass)objIn.readObject();
                    mDcmServerList.add(ddsc);
                }
                catch (IOException e)
                {
                    objIn.close();
                    done = true;
                    success = true;
                }
            }
        }
        catch (Exception e)
        {
            BridgeApp_2.LogError(Logs.Bank.SetText(e.toString()));
            success = false;
        }
        finally
        {
            if (fileIn != null)
            {
                try { fileIn.close(); } catch (IOException e) { }
            }
        }
        return success;
    }


    /**
     * Loads users.dbu, checked against mVersion. Home directories under the temp directory are
     * activated only on success. The log line is written when loading fails; the caller is the one
     * that creates the file.
     */
    public boolean fromFile()
    {
    	
        boolean loaded = mUserContainer.fromFile("users.dbu", mVersion);
        if (loaded)
        {
            mUserContainer.activateHomes(mBox.getTmpDir());
        }
        else
        {
            BridgeApp_2.LogInfo(Logs.Bank.SetText("Users.dbu was created"));
        }
        return loaded;
    }

    /**
     * Saves the user store; only when the save succeeds are the home directories activated again.
     */
    public boolean flush()
    {
        boolean saved = mUserContainer.toFile("users.dbu", mVersion);
        if (saved)
        {
            mUserContainer.activateHomes(mBox.getTmpDir());
        }
        return saved;
    }

    /**
     * Requires at least one server in the list, since get(0) is called. The users.dbu result is
     * returned, but homes are not activated here.
     */
    public boolean setUserDefaultServer()
    {
        mUserContainer.setDefaultServer((dsDcmServerClass)mDcmServerList.get(0));
        boolean saved = mUserContainer.toFile("users.dbu", mVersion);
        return saved;
    }

    public UserContainer getUserContainer()
    {
        return mUserContainer;
    }

    public void setUserContainer(UserContainer mUserContainer)
    {
        this.mUserContainer = mUserContainer;
    }

    public dbBox getBox()
    {
        return mBox;
    }

    public void setBox(dbBox mBox)
    {
        this.mBox = mBox;
    }

    public UserInfo getCurrentUser()
    {
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo mCurrentUser)
    {
        this.mCurrentUser = mCurrentUser;
    }

    public String getVersion()
    {
        return mVersion.getVersion();
    }

    public dbVersion getDBVersion()
    {
        return mVersion;
    }

    /**
     * File.mkdir creates only the final directory level and its result is ignored, so a missing
     * parent leaves the directory absent.
     */
    protected void checkAndCreateDir(String dirPath)
    {
        File file = new File(dirPath);
        if (!file.exists())
        {
            file.mkdir();
        }
    }

    /**
     * Adds the native separator when the last character is neither '/' nor '\', then converts the
     * separators. On Unix, "bin\pgp" becomes "bin\pgp/" and then "bin/pgp/". An empty path throws
     * StringIndexOutOfBoundsException because of charAt(-1).
     */
    protected String correctPath(String path)
    {
        char last = path.charAt(path.length() - 1);
        if ((last != '/') && (last != '\\'))
        {
            path += mFileSeparator;
        }
        path = correctName(path);
        return path;
    }

    /**
     * Swaps the non-native separator for the native one: on '/' systems backslashes become '/',
     * and otherwise '/' becomes the native separator. Only the first character of each string is
     * used.
     */
    protected String correctName(String name)
    {
        String from = "/";
        if (mFileSeparator.compareTo(from) == 0)
        {
            from = "\\";
        }
        return name.replace(from.charAt(0), mFileSeparator.charAt(0));
    }

    public static void main(String[] args)
    {
        // Runs the full ini setup from BraleMex.ini in the working directory; the object is not
        // kept.
        new dbBank("BraleMex.ini");
    }
}
