/*
 * Proxies calls on a deployment session: four methods read or set its messages, its exception and
 * its cancelled flag, and one passes notification events. Each method follows the same pattern. If
 * isLocal reports a remote target, the arguments are marshaled into a request, the stub waits for
 * the reply, any result is unmarshaled, and the reply stream is released. Otherwise the method
 * borrows the servant through _servant_preinvoke, calls it, and releases it in
 * _servant_postinvoke. Object arguments and thrown exceptions are copied through the ORB on the
 * local path, so both paths pass values rather than shared references.
 */
package org.omg.stub.com.sun.enterprise.tools.deployment.backend;

public class _DeploymentSession_Stub extends javax.rmi.CORBA.Stub implements com.sun.enterprise.tools.deployment.backend.DeploymentSession {
    /**
     * Two repository IDs, so a reference to this stub can be narrowed to either the session or the
     * listener interface it extends.
     */
    private static final String[] _type_ids = {
        "RMI:com.sun.enterprise.tools.deployment.backend.DeploymentSession:0000000000000000", 
        "RMI:com.sun.enterprise.tools.deployment.backend.RemoteNotificationListener:0000000000000000"};    
    /**
     * Lazily cached Class objects shared by all instances; each names the value type or interface
     * one of the calls below needs.
     */
    static Class classNotificationEvent;
    static Class classDeploymentSession;
    static Class classString;
    static Class classException;
    
    public String[] _ids() {
        return _type_ids;
    }
    
    
    public String getErrorMessage()
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Under the Java-to-IDL mapping the getter getErrorMessage becomes the attribute
                // accessor _get_errorMessage, and the server dispatches on that name, not on the
                // Java method name.
                org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream) this._request("_get_errorMessage", true);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                // The String comes back as a value type, so read_value needs its class to rebuild
                // it; a null message can be returned.
                String $result = (String)in.read_value(((Class)(classString != null ? classString : (classString = _DeploymentSession_Stub.classForName("java.lang.String")))));
                return $result;
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                // No user exception is declared, so any application exception is reported only by
                // its repository ID, wrapped as unexpected.
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                // The retried call's result is returned directly, so the caller never sees the
                // remarshal.
                return getErrorMessage();
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            // Converts CORBA system exceptions into the matching RemoteException subclass for the
            // caller.
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            // Uses the same operation name as the remote path and asks for a servant of the
            // session type; null means none can be used in-process.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_errorMessage",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            if (so == null) {
                return getErrorMessage();
            }
            try {
            
                // The String result goes back without copyObject, unlike the object arguments of
                // setException and notification.
                return ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).getErrorMessage();
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }
    
    
    public void setStatusMessage(String p0)
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // setStatusMessage has no matching getter, so the mapping leaves it as a plain
                // operation named after the method, not a _set_ accessor.
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("setStatusMessage", true);
                out.write_value(p0,(Class)(classString != null ? classString : (classString = _DeploymentSession_Stub.classForName("java.lang.String"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                this.setStatusMessage(p0);
            } finally {
                // in stays null here because a void call reads no result, yet the reply is still
                // released in every case.
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("setStatusMessage",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            if (so == null) {
                this.setStatusMessage(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).setStatusMessage(p0);
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }
    
    
    public void setErrorMessage(String p0)
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Pairs with _get_errorMessage: getErrorMessage and setErrorMessage together form
                // one read-write attribute, so the setter goes out as _set_errorMessage.
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("_set_errorMessage", true);
                out.write_value(p0,(Class)(classString != null ? classString : (classString = _DeploymentSession_Stub.classForName("java.lang.String"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                this.setErrorMessage(p0);
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_set_errorMessage",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            // Falls back by calling the method again, which rechecks isLocal and may take the
            // remote branch this time.
            if (so == null) {
                this.setErrorMessage(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).setErrorMessage(p0);
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }
    
    
    public boolean isCancelled()
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            // Plain CORBA streams are enough here because the result is a primitive read with
            // read_boolean, with no value type involved.
            org.omg.CORBA.portable.InputStream in = null;
            try {
                // isCancelled maps to the accessor _get_cancelled: the is prefix of a boolean
                // getter is dropped, so the attribute is named cancelled.
                org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream) this._request("_get_cancelled", true);
                in = this._invoke(out);
                boolean $result = in.read_boolean();
                return $result;
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                return isCancelled();
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_cancelled",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            if (so == null) {
                return isCancelled();
            }
            try {
            
                return ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).isCancelled();
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }
    
    
    public void setException(Exception p0)
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("setException", true);
                // The declared type passed is Exception, while the value written still carries the
                // argument's actual runtime class, so a subclass reaches the server intact.
                out.write_value(p0,(Class)(classException != null ? classException : (classException = _DeploymentSession_Stub.classForName("java.lang.Exception"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                this.setException(p0);
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("setException",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            if (so == null) {
                this.setException(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).setException((Exception)javax.rmi.CORBA.Util.copyObject(p0, _orb()));
            } catch (Throwable ex) {
                // The thrown exception is copied as well, then wrapException returns it for
                // rethrow as a RemoteException or a runtime exception.
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Runs on success and on failure, pairing every successful _servant_preinvoke with
                // a release.
                _servant_postinvoke(so);
            }
        }
    }
    
    
    public void notification(com.sun.enterprise.util.NotificationEvent p0)
        throws java.rmi.RemoteException {
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("notification", true);
                // This operation belongs to the listener interface, but the local path still asks
                // for a DeploymentSession servant, since that is the stub's most specific type.
                out.write_value(p0,(Class)(classNotificationEvent != null ? classNotificationEvent : (classNotificationEvent = _DeploymentSession_Stub.classForName("com.sun.enterprise.util.NotificationEvent"))));
                
                this._invoke(out);
                
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                String _id = in.read_string();
                throw new java.rmi.UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException ex) {
                this.notification(p0);
            } finally {
                this._releaseReply(in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
        } else {
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("notification",((Class)(classDeploymentSession != null ? classDeploymentSession : (classDeploymentSession = _DeploymentSession_Stub.classForName("com.sun.enterprise.tools.deployment.backend.DeploymentSession")))));
            if (so == null) {
                this.notification(p0);
                return;
            }
            try {
            
                ((com.sun.enterprise.tools.deployment.backend.DeploymentSession)so.servant).notification((com.sun.enterprise.util.NotificationEvent)javax.rmi.CORBA.Util.copyObject(p0, _orb()));
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
    }




    // Resolves a class by name, reporting a missing class as a linkage error
    static java.lang.Class classForName(String className) {
        // Turns a checked ClassNotFoundException into NoClassDefFoundError, so the lazy lookups
        // above need no try blocks.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
