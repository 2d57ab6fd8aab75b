// Stand-in for the J2EE application server's remote interface of the same name, which can't be
// had here: only the method that org.omg.stub...._IRealmManager_Stub implements.
package com.sun.enterprise.security;

public interface IRealmManager extends java.rmi.Remote {
    void refreshRealms(String p0) throws java.rmi.RemoteException;
}
