// Stand-in for the J2EE application server's remote interface of the same name, which can't be
// had here: only the methods that org.omg.stub...._IIOPMBeanServer_Stub implements.
package com.sun.enterprise.management.agent;

public interface IIOPMBeanServer extends java.rmi.Remote {
    Integer getMBeanCount() throws java.rmi.RemoteException;
    String getDefaultDomain() throws java.rmi.RemoteException;
    void unregisterMBean(javax.management.ObjectName arg0)
        throws javax.management.InstanceNotFoundException, javax.management.MBeanRegistrationException,
        java.rmi.RemoteException;
    boolean isRegistered(javax.management.ObjectName arg0) throws java.rmi.RemoteException;
    void setAttribute(javax.management.ObjectName arg0, javax.management.Attribute arg1)
        throws javax.management.InstanceNotFoundException, javax.management.AttributeNotFoundException,
        javax.management.InvalidAttributeValueException, javax.management.MBeanException,
        javax.management.ReflectionException, java.rmi.RemoteException;
    javax.management.MBeanInfo getMBeanInfo(javax.management.ObjectName arg0)
        throws javax.management.InstanceNotFoundException, javax.management.IntrospectionException,
        javax.management.ReflectionException, java.rmi.RemoteException;
    Object getAttribute(javax.management.ObjectName arg0, String arg1)
        throws javax.management.AttributeNotFoundException, javax.management.MBeanException,
        javax.management.InstanceNotFoundException, javax.management.ReflectionException,
        java.rmi.RemoteException;
    java.util.Set queryNames(javax.management.ObjectName arg0, javax.management.QueryExp arg1)
        throws java.rmi.RemoteException;
    javax.management.AttributeList getAttributes(javax.management.ObjectName arg0, String[] arg1)
        throws javax.management.InstanceNotFoundException, javax.management.ReflectionException,
        java.rmi.RemoteException;
    javax.management.AttributeList setAttributes(javax.management.ObjectName arg0, javax.management.AttributeList arg1)
        throws javax.management.InstanceNotFoundException, javax.management.ReflectionException,
        java.rmi.RemoteException;
    Object invoke(javax.management.ObjectName arg0, String arg1, Object[] arg2, String[] arg3)
        throws javax.management.InstanceNotFoundException, javax.management.MBeanException,
        javax.management.ReflectionException, java.rmi.RemoteException;
}
