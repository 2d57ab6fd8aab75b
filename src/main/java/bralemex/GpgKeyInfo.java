package bralemex;

import java.util.ResourceBundle;
import java.util.Vector;

public class GpgKeyInfo implements Cloneable {
    private String keyWithColon;
    private String fingerPrint;
    /**
     * password associated with this key
     */
    private char[] passwd;

    /**
     * positions to parse out the function tokens
     */
    private static final int KEYTYPEPOSITION = 0;
    private static final int TRUSTPOSITION = 1;
    private static final int KEYSIZEPOSITION = 2;
    private static final int ALGORITHMPOSITION = 3;
    private static final int CREATIONDATEPOSITION = 5;
    private static final int EXPIRATIONDATEPOSITION = 6;
    private static final int USERIDANDFPRPOSITION = 9;

    /** labels for display should internationalized */
    private ResourceBundle labels;

    /** Key Signing Subkey information */
    private GpgKeyInfo subKey;

    /**
     * <code>GpgKeyInfo</code> constructor
     */
    public GpgKeyInfo() {
        init_labels();
        // With empty fields, getKeyID returns the bad_id label and every token getter returns ""
        // until real values are set.
        keyWithColon = new String();
        fingerPrint = new String();
        subKey = null;
    } // constructor

    /**
     * <code>GpgKeyInfo</code> constructor
     * 
     * @param keyLine
     *            a <code>String</code> containing an input line with a valid,
     *            GPG key record colon-delimited line including a user id but no
     *            fingerprint
     */
    public GpgKeyInfo(String keyLine) {
        init_labels();
        // keyLine must not be null; new String throws on null.
        keyWithColon = new String(keyLine);
        fingerPrint = new String();
        subKey = null;
    } // constructor

    /**
     * <code>GpgKeyInfo</code> constructor
     * 
     * @param keyLine
     *            a <code>String</code> containing an input line with a valid,
     *            GPG key record colon-delimited line that includes a user id
     * @param fingerPrint
     *            a <code>String</code> containing a fingerprint
     */
    public GpgKeyInfo(String keyLine, String fingerPrint) {
        init_labels();
        keyWithColon = new String(keyLine);
        this.fingerPrint = new String(fingerPrint);
        // Only an "fpr" record is cut down to its field 9; any other string is kept whole as the
        // fingerprint.
        if (fingerPrint.startsWith("fpr"))
            this.fingerPrint = (getTokenN(fingerPrint, USERIDANDFPRPOSITION));
        subKey = null;
    } // constructor

    /**
     * duplicates constructor
     */
    public GpgKeyInfo(GpgKeyInfo key2copy) {
        // Labels are loaded first because copy() does not set them.
        init_labels();
        copy(key2copy);
    } // constructor

    /**
     * create a copy of this object
     */
    public Object clone() {
        // Uses the copy constructor instead of super.clone, so the clone gets its own subkey,
        // password array and freshly loaded labels.
        return (new GpgKeyInfo(this));
    } // clone

    /**
     * copies an existing GpgKeyInfo into this one
     */
    public void copy(GpgKeyInfo key2copy) {
        // Every field is copied into new objects, including the subkey and the password array, so
        // changing the copy leaves the source untouched; labels are not copied and must already be
        // set.
        fingerPrint = new String(key2copy.fingerPrint);
        keyWithColon = new String(key2copy.keyWithColon);
        subKey = (key2copy.subKey == null) ? null : new GpgKeyInfo(key2copy.subKey);
        passwd = (key2copy.passwd == null) ? null : key2copy.passwd.clone();
    }

    /**
     * setSubKey, sets the Key signing subkey from its colon-delimited line
     * 
     * @param keyLineWColon
     */
    public void setSubKey(String keyLineWColon) {
        subKey = new GpgKeyInfo(keyLineWColon);
    }

    public void setSubKey(String keyLineWColon, String fpr) {
        subKey = new GpgKeyInfo(keyLineWColon, fpr);
    }

    public void setSubKeyFingerprint(String fpr) {
        // Does nothing until setSubKey has been called, so the subkey line must be set before its
        // fingerprint.
        if (subKey != null) {
            subKey.setFingerPrint(fpr);
        }
    }

    public GpgKeyInfo getSubKey() {
        return subKey;
    }

    /**
     * setFingerPrint Sets the fingerprint or FPR record value
     * 
     * @param value
     *            a <code>String</code> containing a hex value for the finger
     *            print
     */
    public void setFingerPrint(String value) {
        this.fingerPrint = new String(value);
        // Same rule as the two-argument constructor: a raw "fpr" line is reduced to its field 9,
        // anything else is stored as given.
        if (value.startsWith("fpr"))
            fingerPrint = getTokenN(value, USERIDANDFPRPOSITION);
    } // setFingerPrint;

    /**
     * getFingerPrint --returns the fingerprint
     * 
     * @return a <code>String</code> containing a fingerprint
     */
    public String getFingerPrint() {
        return (fingerPrint);
    } // getFingerPrint

    /**
     * getKeyID returns an 8 character key id, the last 8 characters of the
     * fingerprint
     * 
     * @return a <code>String</code> containing an 8 character Key ID
     */
    public String getKeyID() {
        final int l = fingerPrint.length();
        if (l < 8)
            return (labels.getString("bad_id"));
        // Takes the last 8 characters; a 40-character fingerprint gives substring(32, 40).
        return (fingerPrint.substring(l - 8, l));
    } // keyID

    /**
     * checkKeyID compares a keyID for equality
     * 
     * @param keyID
     *            based on the last 8 characters of the fingerprint
     * @return boolean true on match, false on no match
     */
    public boolean checkKeyID(String keyID) {
        boolean match = false;
        // Comparing against the bad_id label as well keeps two keys with short fingerprints from
        // matching each other through that label; keyID must not be null, since compareTo throws
        // on it.
        if (getKeyID().compareTo(keyID) == 0
                && keyID.compareTo(labels.getString("bad_id")) != 0)
            match = true;
        return (match);
    } // CheckKeyID

    /**
     * setPasswd stores the password for this key
     * 
     * @param passwd
     *            a <code>char</code> array containing a password
     */
    public void setPasswd(char[] passwd) {
        // The caller's array is kept by reference, so clearing or changing it afterwards changes
        // the stored password too; getPasswd hands back that same array.
        this.passwd = passwd;
    } // setPasswd

    /**
     * getPasswd returns the stored password
     * 
     * @return a <code>char</code> array containing the password
     */
    public char[] getPasswd() {
        return passwd;
    } // Password

    /**
     * getKeyType -- First token of member, should be 'pub', 'fpr', etc.
     * 
     * @return a <code>String</code> containing the type of key.
     */
    public String getKeyType() {
        return (getTokenN(keyWithColon, KEYTYPEPOSITION));
    } // getKeyType

    /**
     * toString -- returns the short key ID (last 8 characters of the
     * fingerprint)
     * 
     * @return a <code>String</code> containing a hexadecimal short key ID
     */
    public String toString() {
        // Lists and other string uses show the short key ID, or the bad_id label when the
        // fingerprint is under 8 characters.
        return (getKeyID());
    } // toString

    /**
     * getTrust value
     * 
     * @param safe
     *            true to return a readable label instead of the raw value
     * @return a <code>String</code> containing the trust.
     */
    public String getTrust(boolean safe) {
        String default_result = labels.getString("undefined");
        String value = getTokenN(keyWithColon, TRUSTPOSITION);
        // An empty trust field gives the "undefined" label whether or not safe is set.
        if (value.length() > 0) {
            default_result = new String(value);
            if (safe) {
                // Only the first character is looked at; an unlisted character gives the unkn_val
                // label followed by the whole raw value.
                switch (value.charAt(0)) {
                case 'o':
                    default_result = labels.getString("unknown");
                    break;
                case 'i':
                    default_result = labels.getString("invalid");
                    break;
                case 'd':
                    default_result = labels.getString("disabled");
                    break;
                case 'r':
                    default_result = labels.getString("revoked");
                    break;
                case 'e':
                    default_result = labels.getString("expired");
                    break;
                case '-':
                    default_result = labels.getString("unk_trust");
                    break;
                case 'q':
                    default_result = labels.getString("und_trust");
                    break;
                case 'n':
                    default_result = labels.getString("no_trust");
                    break;
                case 'm':
                    default_result = labels.getString("marg_trust");
                    break;
                case 'f':
                    default_result = labels.getString("full_trust");
                    break;
                case 'u':
                    default_result = labels.getString("ult_trust");
                    break;
                default:
                    default_result = labels.getString("unkn_val") + value;
                }
            }
        }
        return (default_result);
    } // getTrust

    /**
     * getkeySize
     * 
     * @return a <code>String</code> containing the size in bits of this key
     */
    public String getKeySize() {
        return (getTokenN(keyWithColon, KEYSIZEPOSITION));
    } // getKeySize

    /**
     * getAlgorithm -- public key algorithm of this key
     * 
     * @param safe
     *            true to return a readable label instead of the raw value
     * @return a <code>String</code> containing an integer representing the
     *         algorithm, or its label
     */
    public String getAlgorithm(boolean safe) {
        String value = getTokenN(keyWithColon, ALGORITHMPOSITION);
        String result = new String(value);
        if (safe) {
            // parseInt throws NumberFormatException when the algorithm field is empty or not
            // numeric, so the readable form needs a well-formed line; the raw form never parses.
            switch (Integer.parseInt(value)) {
            case 16:
                result = labels.getString("alg_ELG_so");
                break;
            case 17:
                result = labels.getString("alg_DSA_so");
                break;
            case 20:
                result = labels.getString("alg_ELG_se");
                break;
            case 1:
                result = labels.getString("alg_RSA");
                break;
            default:
                result = labels.getString("alg_unk") + value;
            }
        }
        return (result);
    } // getAlgorithm

    /**
     * return date the key was created
     * 
     * @return String containing the creation date field
     */
    public String getCreationDate() {
        return (getTokenN(keyWithColon, CREATIONDATEPOSITION));
    } // getCreationDate

    /**
     * return date the key will expire
     * 
     * @return String containing an expiration date, or the "never" label
     */
    public String getExpirationDate() {
        String result = getTokenN(keyWithColon, EXPIRATIONDATEPOSITION);
        // An empty expiration field means the key has no expiry, shown as the "never" label.
        if (result.length() == 0)
            result = labels.getString("exp_never");
        return (result);
    } // getExpirationDate

    /**
     * get_userid returns token 9 or nothing
     * 
     * @return a <code>String</code> containing the user ID field or the empty
     *         string
     */
    public String getUserID() {
        return (getTokenN(keyWithColon, USERIDANDFPRPOSITION));
    } // getUserID

    /**
     * init_labels -- constructor support method
     */
    private void init_labels() {
        // The bundle is loaded once per object with the locale current at construction; a later
        // locale change only reaches objects created after it.
        labels = ResourceBundle.getBundle("bralemex.prop.GpgKeyInfoBundle",
                BridgeApp_2.getCurrentLocale());
    } // init_labels

    /**
     * getTokenN small, moderately inefficient method to parse tokens
     * 
     * @param value
     *            a <code>String</code> containing a line in GPG output
     * @param n
     *            an <code>integer</code> containing the token offset
     * @return a <code>String</code> containing the token requested or the empty
     *         string of the last colon is entered without nothing after it
     */
    static private String getTokenN(String value, int n) {
        String token = new String();
        // split drops trailing empty fields, so an index past the last non-empty field yields the
        // empty string just like an empty middle field does; for example "pub:u:2048::" gives 3
        // tokens, so token 3 and token 5 both come back as "".
        String result[] = value.split(":");
        if (n < result.length)
            token = result[n];
        return (token);
    } // getTokenN

    /**
     * Just for debugging
     * 
     * @param args
     *            none
     */
    public static void main(String[] args) {
        GpgWrapper.setGpgPath("/usr/bin"); // for debugging
        try {
            Vector keys = GpgWrapper.getKeys(false);
            Vector secretKeys = GpgWrapper.getKeys(true);
            GpgKeyInfo key;
            System.out.println("Public keys:");
            System.out
                    .println("========================================================");
            for (int idx = 0; idx < keys.size(); idx++) {
                key = (GpgKeyInfo) keys.get(idx);
                System.out.println(key.getKeyType() + " key from "
                        + key.getUserID() + " Created: " + key.getCreationDate()
                        + " Expired: " + key.getExpirationDate());
                System.out.println("Algo: " + key.getAlgorithm(true) + " Size: "
                        + key.getKeySize());
                System.out.println(key.getTrust(true));
                System.out.println("Fingerprint: " + key.getFingerPrint());
                System.out
                        .println("--------------------------------------------------------");
            }
            System.out.println("\nSecret keys:");
            System.out
                    .println("========================================================");
            // Unlike the public list, this loop leaves out the key type.
            for (int idx = 0; idx < secretKeys.size(); idx++) {
                key = (GpgKeyInfo) secretKeys.get(idx);
                System.out.println("Key from " + key.getUserID() + " Created: "
                        + key.getCreationDate() + " Expired: "
                        + key.getExpirationDate());
                System.out.println("Algo: " + key.getAlgorithm(true) + " Size: "
                        + key.getKeySize());
                System.out.println(key.getTrust(true));
                System.out.println("Fingerprint: " + key.getFingerPrint());
                System.out
                        .println("--------------------------------------------------------");
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            e.printStackTrace();
        }
    } // main
} // class GpgKeyInfo
