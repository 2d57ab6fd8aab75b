/*
 * SSL socket factory that builds its own TLS context from the SunJSSE provider and hands every
 * socket and cipher-suite call on to the socket factory that context produces.
 */
package bralemex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CMySSLSocketFactory extends SSLSocketFactory{
	
	/**
	 * Set once by the constructor; every method below delegates to it.
	 */
	private SSLSocketFactory factory = null;
	
	public CMySSLSocketFactory(){
	      try
	      {
	         SSLContext ctx = null;
	      
	         // getInstance throws if the SunJSSE provider is not installed; the catch below prints
	         // the exception, and construction completes with factory still null.
	         ctx = SSLContext.getInstance("TLS", "SunJSSE");
	         // Null key and trust managers make the context use the installed default ones, so
	         // server certificates are checked against the default trust store.
	         ctx.init(null, null, new SecureRandom());
	         factory = ctx.getSocketFactory();
	      }
	      catch (Exception ex)
	      {
	         ex.printStackTrace();
	      }
	}
	
	public static SocketFactory getDefault()
	{
		// Each call builds a new instance, and so a fresh SSLContext.
		return new CMySSLSocketFactory();
	}
	
	@Override
	 public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
	 // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
	 // socket also closes the one underneath.
	 return factory.createSocket(socket, host, port, autoClose);
	 }

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
	 return factory.createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
	 return factory.createSocket(address, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
	 return factory.createSocket(host, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
	 return factory.createSocket(host, port);
	}

	@Override
	public String[] getDefaultCipherSuites() {
	 return factory.getSupportedCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
	 return factory.getSupportedCipherSuites();
	}

}
