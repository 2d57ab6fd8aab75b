/*
 * Proxies calls on the realm manager remote interface so that refreshRealms either travels over
 * the ORB or goes straight to a servant in the same ORB. On the remote path the String argument is
 * marshaled as a value, the call waits for a reply, and failures are turned into RemoteException
 * subclasses. On the local path the servant is called directly, and any thrown exception is copied
 * before it is rethrown. The static Class fields are filled lazily through classForName and shared
 * by every instance.
 */
package org.omg.stub.com.sun.enterprise.security;

public class _IRealmManager_Stub extends javax.rmi.CORBA.Stub implements com.sun.enterprise.security.IRealmManager {
    private static final String[] _type_ids = {
        "RMI:com.sun.enterprise.security.IRealmManager:0000000000000000"};    
    /**
     * Null until first use, then set by the conditional expressions below, so each name is
     * resolved at most once unless two threads race.
     */
    static Class classString;
    static Class classIRealmManager;
    
    public String[] _ids() {
        return _type_ids;
    }
    
    
    public void refreshRealms(String p0)
        throws java.rmi.RemoteException {
        // isLocal false means the target lives in another ORB or process, so the call is
        // marshaled; true tries an in-process call first.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The flag true asks for a reply, so _invoke blocks until the server finishes or
                // fails.
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("refreshRealms", true);
                out.write_value(p0,(Class)(classString != null ? classString : (classString = _IRealmManager_Stub.classForName("java.lang.String"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                // The ORB asks for the request to be resent, for example after a forward, so the
                // whole call is replayed from the start.
                this.refreshRealms(p0);
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("refreshRealms",((Class)(classIRealmManager != null ? classIRealmManager : (classIRealmManager = _IRealmManager_Stub.classForName("com.sun.enterprise.security.IRealmManager")))));
            // No usable local servant right now, so the call starts over and isLocal is checked
            // again, which may send it remote.
            if (so == null) {
                this.refreshRealms(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.security.IRealmManager)so.servant).refreshRealms(p0);
            } catch (Throwable ex) {
                // Copying through the ORB gives the caller its own exception object, matching what
                // a remote call would deliver.
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }




    // Resolves a class by name, reporting a missing class as a linkage error
    static java.lang.Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
