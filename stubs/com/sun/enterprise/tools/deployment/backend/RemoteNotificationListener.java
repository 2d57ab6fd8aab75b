// Stand-in for the J2EE application server's remote interface of the same name, which can't be
// had here: only the method that org.omg.stub...._RemoteNotificationListener_Stub implements.
package com.sun.enterprise.tools.deployment.backend;

public interface RemoteNotificationListener extends java.rmi.Remote {
    void notification(com.sun.enterprise.util.NotificationEvent p0) throws java.rmi.RemoteException;
}
