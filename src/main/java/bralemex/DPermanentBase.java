/*
 * Serializable holder of settings: login data, port and AE title, SMTP and mail tables, address
 * book, working directories, key fields and the auto-send, auto-notify and leave-file flags. It
 * has no methods, and its fields are package-private.
 */
package bralemex;

import java.io.Serializable;
import java.util.Vector;

class DPermanentBase implements Serializable {
    String mName;
    String mLogin;
    String mPasswd;
    int mID;
    int mKeyId;
    int mPort;
    String mKeyN;
    String mAETitle;

    String mSmtp;
    dbSmtpTable mSmtpTable;
    int mSmtpDefaultN;
    dsDcmServerClass mDefDCMSrv;
    dbMailTable mMailTable;
    dbMailTable mAddressBook;
    String mLoc_Dir;
    String mExt_Dir;
    String mDecrypted_Dir;
    String mWait_Dir;
    String mArchive_Dir;
    String field1;
    String field2;
    String field3;
    Vector mKeyFields;
    boolean mAutoDCMSend_flag;
    boolean mAutoNotify_flag;

    boolean mLeaveFileFlag = false;

    String mMailDir;
    String mDcmDir;
}
