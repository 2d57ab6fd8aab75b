/*
 * Drives the generated deployment-session stub against a hand-written servant that lives in a
 * second ORB. The server ORB exports the servant as a stringified IOR, and the client ORB turns
 * the IOR back into an object. The stub borrows that object's delegate, so its setter and getter
 * calls cross between the two ORBs and reach the servant's _invoke. The servant dispatches on the
 * operation name, which lets the test check both directions of the string attribute.
 */
package org.omg.stub.com.sun.enterprise.tools.deployment.backend;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

class DeploymentSessionStubTest {

    /** Answers the errorMessage attribute of a deployment session, as the server's tie would. */
    static class SessionServant extends Servant implements InvokeHandler {
        String message;

        /**
         * These type ids are the ones the POA reports for the servant's reference.
         */
        public String[] _all_interfaces(POA poa, byte[] id) {
            return new String[] {"RMI:com.sun.enterprise.tools.deployment.backend.DeploymentSession:0000000000000000"};
        }

        /**
         * Any operation name other than the setter is answered as the getter, which returns the
         * stored message with a prefix.
         */
        public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
            if (method.equals("_set_errorMessage")) {
                // Strings are read and written as value types, so the CORBA 2.3 stream casts are
                // needed for read_value here and for write_value below.
                message = (String) ((org.omg.CORBA_2_3.portable.InputStream) in).read_value(String.class);
                return rh.createReply();
            }
            OutputStream out = rh.createReply();
            ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value("failed: " + message, String.class);
            return out;
        }
    }

    @Test
    void stubCallsReachServantInAnotherOrb() throws Exception {
        ORB server = ORB.init(new String[0], null);
        ORB client = ORB.init(new String[0], null);
        try {
            POA root = POAHelper.narrow(server.resolve_initial_references("RootPOA"));
            root.the_POAManager().activate();
            SessionServant servant = new SessionServant();
            String ior = server.object_to_string(root.servant_to_reference(servant));

            _DeploymentSession_Stub stub = new _DeploymentSession_Stub();
            // A freshly built stub has no delegate, so taking it from the client ORB's object is
            // what points the stub at the server's servant.
            stub._set_delegate(((ObjectImpl) client.string_to_object(ior))._get_delegate());
            stub.setErrorMessage("disk full");
            assertEquals("disk full", servant.message);
            assertEquals("failed: disk full", stub.getErrorMessage());
        } finally {
            // This cleanup runs even when an assertion fails: the client ORB is destroyed first,
            // then the server ORB is shut down without waiting and destroyed.
            client.destroy();
            server.shutdown(false);
            server.destroy();
        }
    }
}
