/*
 * Client-side IIOP stub for the IIOPMBeanServer remote interface: each remote method turns a local
 * call into a CORBA request, writes its arguments in a fixed order, sends the request and reads
 * back either a result or a thrown exception. Each one has the same shape: _request opens an
 * output stream for a named operation, write_value writes each argument with its declared class,
 * _invoke sends it and returns the reply stream, and _releaseReply hands that stream back in a
 * finally block. Class objects used as marshalling types are loaded lazily through classForName
 * and cached in static fields shared by all instances. Application exception replies are matched
 * by repository id to the declared JMX exceptions, and unknown ids become UnexpectedException.
 * RemarshalException causes a retry by calling the same method again, and CORBA system exceptions
 * are mapped to RemoteException.
 */
package org.omg.stub.com.sun.enterprise.management.agent;

import java.io.Serializable;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;

/**
 * Inherits the request plumbing (_request, _invoke, _releaseReply) from javax.rmi.CORBA.Stub, so
 * each remote method here only builds and reads streams and leaves the transport to the ORB
 * delegate.
 */
public class _IIOPMBeanServer_Stub extends javax.rmi.CORBA.Stub
    implements com.sun.enterprise.management.agent.IIOPMBeanServer
{
    /**
     * Repository ids returned by _ids(); the ORB uses this list to identify the remote interface
     * type this stub stands for. It holds a single entry.
     */
    private static final java.lang.String __ids[] = {
        "RMI:com.sun.enterprise.management.agent.IIOPMBeanServer:0000000000000000"
    };
    
    /**
     * Lazily filled Class handles used as the value type for write_value and read_value. Each
     * starts null, is set by the first method that needs it via classForName, and is then reused.
     * Several methods share one field; for example, objectNameClass serves every method that takes
     * an ObjectName.
     */
    static Class objectNameClass;
    static Class queryExpClass;
    static Class setClass;
    static Class integerClass;
    static Class mBeanInfoClass;
    static Class instanceNotFoundExceptionClass;
    static Class introspectionExceptionClass;
    static Class reflectionExceptionClass;
    static Class stringClass;
    static Class attributeNotFoundExceptionClass;
    static Class mBeanExceptionClass;
    static Class stringArrayClass;
    static Class attributeListClass;
    static Class attributeClass; 
    static Class invalidAttributeValueExceptionClass;
    static Class objectArrayClass;
    static Class mBeanRegistrationExceptionClass;

    public java.lang.Integer getMBeanCount()
        throws java.rmi.RemoteException
    {
        // The outer try only maps a CORBA SystemException to java.rmi.RemoteException. The inner
        // try deals with the reply stream and the CORBA control exceptions.
        try {
            // Declared outside the inner try so the finally block can release whichever stream was
            // obtained: the normal reply, or the one carried by an ApplicationException. It stays
            // null if _invoke fails before returning.
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The operation name is the attribute-accessor form _get_MBeanCount rather than
                // the Java method name. The server matches on this exact string. The true flag
                // asks for a reply.
                org.omg.CORBA.portable.OutputStream out = _request("_get_MBeanCount", true);
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // The reply body is a single value read with Integer as its expected type. The
                // class is loaded on the first call and cached in integerClass.
                return (java.lang.Integer) in.read_value(integerClass != null ? integerClass :
                                                         (integerClass = classForName("java.lang.Integer")));

            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                // This operation declares no checked JMX exceptions, so any application exception
                // id from the server is raised as an UnexpectedException carrying that id.
                String _id = in.read_string();
                throw new UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                // RemarshalException means the ORB wants the request sent again, so the whole call
                // is repeated recursively. Each retry builds a fresh request.
                return getMBeanCount();
            } finally {
                // Runs on every exit path, including after a retry returns, so this attempt's
                // reply stream is handed back to the ORB.
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            // Converts the CORBA system exception into the RemoteException thrown here, so callers
            // only see the exception type declared in the signature.
            throw Util.mapSystemException(ex);
        }
    }
                
    /**
     * Same request shape as getMBeanCount, but it uses the operation _get_defaultDomain and reads
     * the reply as a String value.
     */
    public java.lang.String getDefaultDomain()
        throws java.rmi.RemoteException
    {                                     
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA.portable.OutputStream out = _request("_get_defaultDomain", true);
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                return (java.lang.String) in.read_value(stringClass != null ? stringClass :
                                                        (stringClass = classForName("java.lang.String")));
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                String _id = in.read_string();
                throw new UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return getDefaultDomain();
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Returns the shared __ids array itself, not a copy, so a caller that changed it would change
     * it for every stub.
     */
    public java.lang.String[] _ids() {
        return __ids;
    }
    
    /**
     * A void remote call: the argument is written and sent, and on success the reply from _invoke
     * is not kept. As a result, in stays null unless an ApplicationException supplies a stream.
     */
    public void unregisterMBean(javax.management.ObjectName arg0) 
        throws javax.management.InstanceNotFoundException, 
        javax.management.MBeanRegistrationException,
        java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The output stream is cast to the CORBA 2.3 type because write_value with a Class
                // argument exists only on that subclass.
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("unregisterMBean", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                // The return value of _invoke is ignored because there is no result. A failure
                // arrives as an ApplicationException or SystemException instead.
                _invoke(out);        
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                // The first item in an application exception reply is its repository id. That id
                // decides which declared exception class the rest of the stream is read as.
                String __id = in.read_string();
                // Ids use the IDL form in which the trailing Exception of the Java name is
                // shortened to Ex. For example, javax.management.InstanceNotFoundException arrives
                // as IDL:javax/management/InstanceNotFoundEx:1.0. The value read is thrown as it
                // is.
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/MBeanRegistrationEx:1.0") ) {
                    throw (javax.management.MBeanRegistrationException)in.read_value(mBeanRegistrationExceptionClass != null ? mBeanRegistrationExceptionClass :
                                                                     (mBeanRegistrationExceptionClass = classForName("javax.management.MBeanRegistrationException")));
                }
                else throw new UnexpectedException(__id);                                                                                     
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                // Retry after RemarshalException. Because the method is void, nothing is returned,
                // and the finally below still runs for this attempt's stream.
                unregisterMBean(arg0);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }
     
    /**
     * Sends the ObjectName and reads a primitive boolean straight from the reply with
     * read_boolean, so no cached Class is needed for the result.
     */
    public boolean isRegistered(javax.management.ObjectName arg0) 
        throws java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("isRegistered", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // A boolean has a fixed wire form, so it is read directly rather than through
                // read_value.
                return in.read_boolean();
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                String _id = in.read_string();
                throw new UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return isRegistered(arg0);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }
    
    // Arrays are passed to write_value as Serializable values
    private Serializable castArray(Object object){
        // Java arrays always implement Serializable, so this cast succeeds for any array and for
        // null. It only lets String[] and Object[] arguments match the write_value(Serializable,
        // Class) signature.
        return (Serializable)object;
    } 
    
    /**
     * Shared by all methods to load marshalling classes by name, including array binary names such
     * as [Ljava.lang.String;.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // ClassNotFoundException is checked, so it is rethrown as the unchecked
            // NoClassDefFoundError. That lets the call sit inside the inline ?: expressions that
            // fill the cached Class fields.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }   
        
    /**
     * Two arguments are written in order, ObjectName then Attribute. The receiving side reads them
     * in that order, so swapping the write_value calls would misalign the stream.
     */
    public void setAttribute(javax.management.ObjectName arg0,
                             javax.management.Attribute arg1)
        throws javax.management.InstanceNotFoundException, 
	javax.management.AttributeNotFoundException,
	javax.management.InvalidAttributeValueException, 
        javax.management.MBeanException,
	javax.management.ReflectionException,
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("setAttribute", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                // The Attribute is sent as one value, using its own cached class handle
                // attributeClass.
                out.write_value(arg1, attributeClass != null ? attributeClass : (attributeClass = classForName("javax.management.Attribute")));
                _invoke(out);        
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                // Five declared JMX exceptions are recognised here by id. Any other id, including
                // one for an exception not in this chain, becomes UnexpectedException.
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/AttributeNotFoundEx:1.0") ) {
                    throw (javax.management.AttributeNotFoundException)in.read_value(attributeNotFoundExceptionClass != null ? attributeNotFoundExceptionClass :
                                                                                     (attributeNotFoundExceptionClass = classForName("javax.management.AttributeNotFoundException")));
                } else if( __id.equals("IDL:javax/management/InvalidAttributeValueEx:1.0") ) {
                    throw (javax.management.InvalidAttributeValueException)in.read_value(invalidAttributeValueExceptionClass != null ? invalidAttributeValueExceptionClass :
                                                                                     (invalidAttributeValueExceptionClass = classForName("javax.management.InvalidAttributeValueException")));            
                } else if( __id.equals("IDL:javax/management/MBeanEx:1.0") ) {
                    throw (javax.management.MBeanException)in.read_value(mBeanExceptionClass != null ? mBeanExceptionClass :
                                                                                     (mBeanExceptionClass = classForName("javax.management.MBeanException")));                     
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ) {
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                }
                else throw new UnexpectedException(__id);                                                                                     
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                // Retry path: the same two arguments are resent in a new request.
                setAttribute(arg0, arg1);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }
      
    /**
     * Reads the reply as an MBeanInfo value. The id chain below covers the three JMX exceptions
     * this method declares.
     */
    public javax.management.MBeanInfo getMBeanInfo(javax.management.ObjectName arg0) 
	throws javax.management.InstanceNotFoundException, 
	javax.management.IntrospectionException,
	javax.management.ReflectionException, 
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getMBeanInfo", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                return (javax.management.MBeanInfo) in.read_value(mBeanInfoClass != null ? mBeanInfoClass :
                                                                  (mBeanInfoClass = classForName("javax.management.MBeanInfo")));
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/IntrospectionEx:1.0") ) {
                    throw (javax.management.IntrospectionException)in.read_value(introspectionExceptionClass != null ? introspectionExceptionClass :
                                                                                     (introspectionExceptionClass = classForName("javax.management.IntrospectionException")));
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ){
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                } else throw new UnexpectedException(__id);
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return getMBeanInfo(arg0);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Writes the ObjectName and the attribute name, then reads an attribute value whose type is
     * not fixed.
     */
    public java.lang.Object getAttribute(javax.management.ObjectName arg0,
					 java.lang.String arg1) 
	throws javax.management.AttributeNotFoundException, 
	javax.management.MBeanException,
	javax.management.InstanceNotFoundException,
	javax.management.ReflectionException,
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getAttribute", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                // The attribute name is written as a String value, using the stringClass cache
                // shared with getDefaultDomain and invoke.
                out.write_value(arg1, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));           
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // The attribute value has the static type Object, so it cannot be read with one
                // fixed Class. Util.readAny reads it as a CORBA any, which carries its own type
                // description.
                return Util.readAny(in);
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                if( __id.equals("IDL:javax/management/AttributeNotFoundEx:1.0") ) {
                    throw (javax.management.AttributeNotFoundException)in.read_value(attributeNotFoundExceptionClass != null ? attributeNotFoundExceptionClass :
                                                                                     (attributeNotFoundExceptionClass = classForName("javax.management.AttributeNotFoundException")));
                } else if( __id.equals("IDL:javax/management/MBeanEx:1.0") ) {
                    throw (javax.management.MBeanException)in.read_value(mBeanExceptionClass != null ? mBeanExceptionClass :
                                                                                     (mBeanExceptionClass = classForName("javax.management.MBeanException")));                     
                } else if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ) {
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                }
                else throw new UnexpectedException(__id);                                                                                     
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return getAttribute(arg0, arg1);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Sends a name pattern and a QueryExp and reads back the matching names as a java.util.Set
     * value.
     */
    public java.util.Set queryNames(javax.management.ObjectName arg0,
				     javax.management.QueryExp arg1) 
	throws java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("queryNames", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                // QueryExp is passed as the expected class, while arg1 itself may be any
                // implementation of that interface.
                out.write_value(arg1, queryExpClass != null ? queryExpClass : (queryExpClass = classForName("javax.management.QueryExp")));
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // No checked exceptions are declared, so the only application error path is the
                // UnexpectedException below.
                return (java.util.Set) in.read_value(setClass != null ? setClass : (setClass = classForName("java.util.Set")));
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                String _id = in.read_string();
                throw new UnexpectedException(_id);
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return queryNames(arg0, arg1);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Requests several attribute values at once: the names go over the wire as one String[] value,
     * and the result comes back as an AttributeList.
     */
    public javax.management.AttributeList getAttributes(javax.management.ObjectName arg0,
                                                        java.lang.String[] arg1) 
	throws javax.management.InstanceNotFoundException,
	javax.management.ReflectionException,
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getAttributes", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));           
                // The array class is loaded by its binary name. stringArrayClass is shared with
                // the signature argument of invoke, so either method may be the one that fills it.
                out.write_value(castArray(arg1), stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));          
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                return (javax.management.AttributeList) in.read_value(attributeListClass != null ? attributeListClass :
                                                                      (attributeListClass = classForName("javax.management.AttributeList")));
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ) {
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                } else throw new UnexpectedException(__id);                          
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return getAttributes(arg0, arg1);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Writes an AttributeList and reads one back with the same cached attributeListClass. The
     * write loads it if getAttributes has not already done so, and the read then reuses it.
     */
    public javax.management.AttributeList setAttributes(javax.management.ObjectName arg0, javax.management.AttributeList arg1) 
	throws javax.management.InstanceNotFoundException,
	javax.management.ReflectionException,
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("setAttributes", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                out.write_value(arg1, attributeListClass != null ? attributeListClass : (attributeListClass = classForName("javax.management.AttributeList")));
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // The returned list is a separate value read from the reply, not the arg1 object
                // that was sent.
                return (javax.management.AttributeList) in.read_value(attributeListClass != null ? attributeListClass :
                                                                      (attributeListClass = classForName("javax.management.AttributeList")));
            
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ) {
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                } else throw new UnexpectedException(__id);                          
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                return setAttributes(arg0, arg1);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Writes four values in a fixed order: target name, operation name, parameter array and
     * signature array. The two arrays pass through castArray to fit write_value.
     */
    public java.lang.Object invoke(javax.management.ObjectName arg0,
				   java.lang.String arg1,
				   java.lang.Object[] arg2,
				   java.lang.String[] arg3) 
	throws javax.management.InstanceNotFoundException, 
	javax.management.MBeanException,
	javax.management.ReflectionException,
	java.rmi.RemoteException {
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("invoke", true);
                out.write_value(arg0, objectNameClass != null ? objectNameClass : (objectNameClass = classForName("javax.management.ObjectName")));
                out.write_value(arg1, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
                // The parameters are sent as one Object[] value, so each element must be something
                // the ORB can marshal inside that value.
                out.write_value(castArray(arg2), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")) );     
                out.write_value(castArray(arg3), stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")) );      
                in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // The operation's return value is typed Object, so, as in getAttribute, it is read
                // as a CORBA any rather than with a fixed class.
                return Util.readAny(in);
            } catch (org.omg.CORBA.portable.ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();                       
                String __id = in.read_string();
                if( __id.equals("IDL:javax/management/InstanceNotFoundEx:1.0") ) {
                    throw (javax.management.InstanceNotFoundException)in.read_value(instanceNotFoundExceptionClass != null ? instanceNotFoundExceptionClass :
                                                                                     (instanceNotFoundExceptionClass = classForName("javax.management.InstanceNotFoundException")));
                } else if( __id.equals("IDL:javax/management/MBeanEx:1.0") ) {
                    throw (javax.management.MBeanException)in.read_value(mBeanExceptionClass != null ? mBeanExceptionClass :
                                                                                     (mBeanExceptionClass = classForName("javax.management.MBeanException")));                     
                } else if( __id.equals("IDL:javax/management/ReflectionEx:1.0") ) {
                    throw (javax.management.ReflectionException)in.read_value(reflectionExceptionClass != null ? reflectionExceptionClass :
                                                                                     (reflectionExceptionClass = classForName("javax.management.ReflectionException")));
                }
                else throw new UnexpectedException(__id);                                                                                     
            } catch (org.omg.CORBA.portable.RemarshalException _ex) {
                // Retry with the original four arguments. A new request is built, so both arrays
                // are written again from their current contents.
                return invoke(arg0, arg1, arg2, arg3);
            } finally {
                _releaseReply(in);
            }
        } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }


}
