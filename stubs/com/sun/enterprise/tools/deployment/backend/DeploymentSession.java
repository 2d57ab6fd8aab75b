// Stand-in for the J2EE application server's remote interface of the same name, which can't be
// had here: only the methods that org.omg.stub...._DeploymentSession_Stub implements.
package com.sun.enterprise.tools.deployment.backend;

public interface DeploymentSession extends RemoteNotificationListener {
    String getErrorMessage() throws java.rmi.RemoteException;
    void setStatusMessage(String p0) throws java.rmi.RemoteException;
    void setErrorMessage(String p0) throws java.rmi.RemoteException;
    boolean isCancelled() throws java.rmi.RemoteException;
    void setException(Exception p0) throws java.rmi.RemoteException;
}
