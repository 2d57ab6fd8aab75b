/*
 * Both methods pass the given record to a newly created ChkThread and call its start method.
 */
package bralemex;

class dsServersChecker {
    
    public static void CheckSMTP(dbSmtpRecord rec)
    {
        new ChkThread(rec).start();
    }
    
    public static void CheckPOP_IMAP(dbMailRecord rec)
    {
        new ChkThread(rec).start();

    }
}
