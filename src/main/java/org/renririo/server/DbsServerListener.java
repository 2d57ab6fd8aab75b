/*
 * Accepts client sockets and starts one DbsServerConnection thread per client, keeping live
 * connections in a vector guarded by this object's monitor. The accept loop waits while the limit
 * is reached, and each removal notifies. Both shutdown methods set shutdown, close the server
 * socket to end accept, and wait until the listener thread has marked itself closed and no
 * connections remain. The fast variant also closes every client socket.
 */
package org.renririo.server;

import com.lanmevex.dfcx.util.DLog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.renririo.dbms.Dbs;

public class DbsServerListener extends Thread {

	public DLog msgLog;
	
	ServerSocket socket;
	/**
	 * Created in run, so it exists only after go has started the thread.
	 */
	Vector connections;

	static int maxConnections = 100;
	boolean shutdown = false;
	boolean fastShutdown = false;
	boolean closed = false;
	
	public DbsServerListener(DLog _msgLog) {
		msgLog = _msgLog;
	}
	
	public boolean go() {
		
		msgLog.println("");
		msgLog.println(" SimpleSQL server 1.2.3 Copyright (c) 2003-2005 Example Author ");
		msgLog.println("------------------------------------------------------------------------");
		msgLog.println("");
		String p = System.getProperty("user.dir");
		File f = new File(p);
		try { p = f.getCanonicalPath(); } catch(IOException e) { };
		// The canonical working directory, lower-cased, becomes the database base path.
		p = p.toLowerCase();
		msgLog.println("base path: '"+p+"'");
		msgLog.println("");
		Dbs.dbms.basePath = p;
		
    	int iPort = 8733;
    	try {
    		socket = new ServerSocket(iPort); 
    	} catch(IOException e) {
    		msgLog.errorPrintln("Could not listen on port "+Integer.toString(iPort));
    		return false;
    	}
    	msgLog.println("SimpleSQL server is ready on port "+Integer.toString(iPort));
    	start();
		return true;
	}
	
	public void run() {
		connections = new Vector(maxConnections);
		
		doServerLoop();
		
		synchronized(this) {
			closed = true;
			// Wakes a shutdown method waiting for the loop to finish.
			notify();
		}		
	}
	
	void doServerLoop() {
		Socket client = null;
		DbsServerConnection connection = null;
		while(true) {
	    	try { 
	    		client = socket.accept();
	    	} catch(IOException e) {
	    		// Closing the server socket during shutdown makes accept fail, which is how the
	    		// loop ends.
	    		if(shutdown) break;
	    		msgLog.errorPrintln("SimpleSQL server: connection failed");
	    		continue;
	    	}
	    	if(shutdown) {
	    		try { client.close(); } catch(IOException e) { };
	    		break;
	    	}
	    	connection = new DbsServerConnection(client, this, msgLog);
	    	// Added before start so removeConnection cannot run before the entry exists.
	    	addConnection(connection);
			connection.start();
		}
	}

	private synchronized void addConnection(DbsServerConnection cn) {
		connections.add(cn);
	    // With a limit of 100, adding the 100th connection holds the accept loop until one is
	    // removed; wait releases the monitor so removeConnection can run and notify.
	    while(connections.size() >= maxConnections && !shutdown) {
	    	try{ wait(100); } catch(InterruptedException e) {};
	    }
	}
	
	public synchronized void removeConnection(DbsServerConnection cn) {
		connections.remove(cn);
		notify();
	}
	
	public void safeShutdown() {
		msgLog.println("safe shutdown...");
		shutdown = true;
		synchronized(this) {
			// Clients are left to finish on their own; a client accepted meanwhile is closed at
			// once and ends the accept loop.
			while(connections.size() > 0) {
				msgLog.println("waiting for "+connections.size()+" client connections...");
				try{ wait(); } catch(InterruptedException e) {};
			}
			try { if(socket != null) socket.close(); } catch(IOException e) {};
			while(!closed) {
				msgLog.println("waiting for server...");
				try{ wait(); } catch(InterruptedException e) {};
			}			
		}
		msgLog.println("shutdown completed");
	}

	public void fastShutdown() {
		msgLog.println("fast shutdown...");
		fastShutdown = true;
		shutdown = true;
		try { if(socket != null) socket.close(); } catch(IOException e) {};
		synchronized(this) {
			for (int i = 0; i < connections.size(); i++) {
				DbsServerConnection cn = (DbsServerConnection)connections.elementAt(i);
				// Closing each client socket unblocks its read so the thread finishes and removes
				// itself.
				cn.fastShutdown();
			}
			while(!closed) {
				msgLog.println("waiting for server...");
				try{ wait(); } catch(InterruptedException e) {};
			}			
			while(connections.size() > 0) {
				msgLog.println("waiting for "+connections.size()+" client connections...");
				try{ wait(); } catch(InterruptedException e) {};
			}
		}
		msgLog.println("shutdown completed");
	}
	
}
