/*
 * Proxies delivery of notification events to a remote listener through the ORB, or in-process when
 * the listener shares this ORB. On the remote path the event is written as a value type and the
 * call waits for a reply. On the local path the servant receives a copy of the event, and any
 * exception it throws is copied and wrapped. The two static Class fields are cached lazily through
 * classForName.
 */
package org.omg.stub.com.sun.enterprise.tools.deployment.backend;

public class _RemoteNotificationListener_Stub extends javax.rmi.CORBA.Stub implements com.sun.enterprise.tools.deployment.backend.RemoteNotificationListener {
    /**
     * Only the listener's repository ID is reported, so this stub narrows to the listener
     * interface alone.
     */
    private static final String[] _type_ids = {
        "RMI:com.sun.enterprise.tools.deployment.backend.RemoteNotificationListener:0000000000000000"};    
    static Class classNotificationEvent;
    static Class classRemoteNotificationListener;
    
    public String[] _ids() {
        return _type_ids;
    }
    
    
    public void notification(com.sun.enterprise.util.NotificationEvent p0)
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The reply is awaited even though nothing is returned, so a failure on the server
                // surfaces here as an exception.
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("notification", true);
                out.write_value(p0,(Class)(classNotificationEvent != null ? classNotificationEvent : (classNotificationEvent = _RemoteNotificationListener_Stub.classForName("com.sun.enterprise.util.NotificationEvent"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                // The remarshal is handled by replaying the whole call with the same event.
                this.notification(p0);
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            // Null from _servant_preinvoke means no servant of the listener type can be used
            // in-process, so the call is retried below.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("notification",((Class)(classRemoteNotificationListener != null ? classRemoteNotificationListener : (classRemoteNotificationListener = _RemoteNotificationListener_Stub.classForName("com.sun.enterprise.tools.deployment.backend.RemoteNotificationListener")))));
            if (so == null) {
                this.notification(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.tools.deployment.backend.RemoteNotificationListener)so.servant).notification((com.sun.enterprise.util.NotificationEvent)javax.rmi.CORBA.Util.copyObject(p0, _orb()));
            } catch (Throwable ex) {
                // Copying keeps the caller from sharing the exception object with the servant, as
                // on the remote path.
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // The servant borrowed in _servant_preinvoke is released here whether or not the
                // call succeeded.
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
