package bralemex;

import BridgeApp.bridge;
import BridgeApp.bridgeHelper;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.UIManager;

import org.omg.CORBA.ORB;

/**
 * Client process. It connects over CORBA to the reference that BraleMexServer.main writes to
 * ./BridgeIOR.
 */
public class BraleMexClient extends BridgeApp_2 {

    ORB orb;
    String filename;
    BufferedReader br;
    String ior;
    org.omg.CORBA.Object obj;
    static bridge bridgeRef;
    //this is true when the admin GUI is in use - and false otherwise
    static boolean mIsAdminGUIActivated;
    //counter of users - which using GUI in this client - if the counter is lower then 1
    //getIsUserGUIActivated() returns FALSE - otherwise TRUE
    static int mCountUserGUIActivated;

    private static dbLock mLock;
    private static dbBank mBank;

    public BraleMexClient(String args[]) {
        setServerFlag(false);
        mBank = new dbBank("BraleMex.ini");

        // The bank is loaded first because the root, logger, statistician and splitter settings
        // all come from its box.
        setRoot(mBank.getBox().getTmpDir()); // set roots.
        SetLogger(new Logger(
                new Integer(mBank.getBox().getLogLevel()),
                mBank.getBox().getLogDir(),
                "cli"));
        SetStatistician(new CStatistician(mBank.getBox().getLogDir() + "/" + "client_stats.csv"));
        setIsAdminGUIActivated(false);
        mCountUserGUIActivated = 0;
        setSplitterOn(mBank.getBox().isSplitterOn());
        setSplitterSize(mBank.getBox().getSplitterSize());
        // On any failure here bridgeRef stays null, so a later sendRequest throws and main skips
        // showing the frame.
        try {
            //initialize the ORB.
            orb = ORB.init(args, null);
            //read the IOR as a string from a file.
            filename = ("."+System.getProperty("file.separator")+"BridgeIOR");
            //open the file "BridgeIOR" for reading.
            br = new BufferedReader(new FileReader(filename));
            //read the first (and only) line of the file "BridgeIOR".
            ior = br.readLine();
            //convert the string to an object reference
            obj = orb.string_to_object(ior);
            //narrow the object reference to a bridge
            bridgeRef = bridgeHelper.narrow(obj);

        } catch (Exception e) {
            System.out.println("ERROR : " + e);
            e.printStackTrace(System.out);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    public static void main(String args[]) {
          // The .clilock file allows one client per directory; a second copy exits with status 1.
          dbLock l = new dbLock(".clilock");
          l.setLockText("You have already run a BraleMex Client copy\n"+
                  "In case of a deadlock, run a DBunlock application\n"+
                  "before running the client.");
          if(!l.setLock()) //client is locked, exit
              System.exit(1);
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        BraleMexClient bc = new BraleMexClient(args);
        // Set after the constructor, so deleteLock() before this point finds no lock.
        setLocker(l); //sets locker
        try {

            // This is the first call on the server; if it throws, the catch below runs and no
            // frame is shown.
            String s = sendRequest("flash");
            System.out.println(s);

            //create and show the main frame
            Frame1 fr1 = new Frame1();
            Door d = new Door(fr1);

            fr1.addWindowListener(new WindowAdapter() {

                // Empty handler: closing the window runs no extra step from this listener.
                public void windowClosing(WindowEvent e) {
                }
            });
            fr1.getContentPane().add("Center", d );
            fr1.pack();
            fr1.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace(System.out);
            deleteLock();
        }
    }
    public static String sendRequest(String req) {
        return bridgeRef.sendRequest(req);
    }
    public static void setLocker(dbLock lock){
        mLock = lock;
    }
    public static void deleteLock(){
        mLock.deleteLock();
    }
    public static dbBank Bank(){
        return mBank;
    }
    public static void setIsAdminGUIActivated(boolean isAdminGUIActivated){
        mIsAdminGUIActivated = isAdminGUIActivated;
    }

    public static boolean getIsAdminGUIActivated(){
        return mIsAdminGUIActivated;
    }
    
    /**
     * The counter never drops below zero: two activations followed by three deactivations leave it
     * at 0.
     */
    public static void setIsUserGUIActivated(boolean isUserGUIActivated){
        if(isUserGUIActivated)
            mCountUserGUIActivated++;
        else
            if(getIsUserGUIActivated())
                mCountUserGUIActivated--;
    }
    
    public static boolean getIsUserGUIActivated(){
        if(mCountUserGUIActivated > 0)
            return true;
        else
            return false;
    }
}
