/*
 * Serves one client socket on its own thread, running commands from the client in a fresh session.
 * Each command is text ended by a blank line, and each reply is "code rows id info" followed by a
 * blank line. Statements that keep a result set open are stored under increasing ids so later
 * fetch, meta and close commands can find them; protocol commands go through processSDTP. When the
 * loop ends, stored queries are closed, the session is rolled back and closed, and the socket is
 * closed. run then removes the connection from the listener, which notifies any waiting thread.
 */
package org.renririo.server;

import com.lanmevex.dfcx.util.DLog;
import com.lanmevex.dfcx.util.DSortMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.renririo.DbsException;
import org.renririo.SimpleSqlServer;
import org.renririo.Str;
import org.renririo.dbms.Dbs;
import org.renririo.dbms.DbsDataConnection;
import org.renririo.dbms.DbsLocalTI;
import org.renririo.dbms.DbsRow;
import org.renririo.dbms.DbsSession;
import org.renririo.query.DbsDMLStatement;
import org.renririo.query.DbsSDTPStatement;
import org.renririo.query.DbsStatement;

public class DbsServerConnection extends Thread {

	public DLog msgLog;
	
	public Socket socket;
	DataInputStream socketDis;
	DataOutputStream socketDos;
	
	DbsServerListener server;
	DbsSession session;
	
	/**
	 * Open queries keyed by the decimal string of their id; entries leave when closed or
	 * exhausted.
	 */
	DSortMap queries;
	long queryId;
	
	boolean connected;
	boolean quit;
	
	public DbsServerConnection(Socket _socket, DbsServerListener _server, DLog _msgLog) {
		server = _server;
		msgLog = _msgLog;
		socket = _socket;
		queries = new DSortMap();
		queryId = 1;
		connected = false;
		quit = false;
	}
	
    public void run() {
        processConnection();
        server.removeConnection(this);
        server =null;
    }
    
    void processConnection() {
        // A timeout of zero makes reads block without limit, so an idle client stays connected.
        try { socket.setSoTimeout(0); }
        catch(SocketException e) { }
        try {
            socketDis = new DataInputStream(socket.getInputStream());
            socketDos = new DataOutputStream(socket.getOutputStream());
        } catch(IOException e) {
            return;
        }
        msgLog.debugPrintln();
        msgLog.debugPrintln("SimpleSQL ServerConnection start "+toString());
        session = new DbsSession();
        Dbs.dbms.addSession(session);
        session.isServerSession = true;
        session.isServerLocalSession = socket.getInetAddress().isLoopbackAddress();
        sendResponse("220", "SDTP", "1.0", "Service ready");
        String sql;
        while(!quit && (sql = getCommand()) != null) {
        	DbsStatement st;
        	try {
        		st = session.execute(sql);
        		// Exceptions from the protocol handlers are caught below too and reported as a 570
        		// reply.
        		if(st.type == 1048577) {
        			processSDTP((DbsSDTPStatement)st);
        			continue;
        		}
        	} catch(DbsException e) {
        		sendError(e);
        		continue;
        	}
    	    // Statements of this type stay open, and the reply carries their new id instead of a
    	    // row count.
    	    if(st.type == 69648) {
    			String id = String.valueOf(queryId++);
    			queries.set(id, st);
        		sendResponse("270", "", id, "Query executed");
    	    	continue;
    	    } 
    		sendResponse("270", String.valueOf(st.rowsAffected), "", "Command executed");
    		// Once the session has held a data connection, a command that leaves it with none ends
    		// this client's loop.
    		if(session.connections.size() > 0) {
    			connected = true;
    			continue;
    		} else if(connected) break;
        }
        closeAllQueries();
        try { session.rollback(); } catch(DbsException e) { };
        try { session.close(); } catch(DbsException e) { };
        try { socket.close(); } catch(IOException e) { };
        msgLog.debugPrintln();
        msgLog.debugPrintln("SimpleSQL ServerConnection end "+toString());
    }

    private void processSDTP(DbsSDTPStatement st) throws DbsException {
    	if(st.cmd == DbsSDTPStatement.CMD_FETCH_NEXT) {
    		processFetchNext(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_FETCH_CLOSE) {
    		processFetchClose(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_FETCH_CLOSE_ALL) {
    		processFetchCloseAll(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_FETCH_META) {
    		processFetchMeta(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_FETCH_SCHEMA_COLUMNS) {
    		processFetchSchemaColumns(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_FETCH_SCHEMA_BEST_ROW_IDENTIFIER) {
    		processFetchSchemaBestRowIdentifier(st);
    	} else if(st.cmd == DbsSDTPStatement.CMD_SHUTDOWN) {
    		sendResponse("270", "", "", "Server shutdown");
    		quit = true;
    		// Shutdown runs on a separate thread so this loop can end after quit is set while the
    		// shutdown proceeds.
    		new Thread() { public void run() { SimpleSqlServer.safeShutdown(); } }.start();
    	}
	}
    
    private DbsDMLStatement getQuery(String id) throws DbsException {
		DbsDMLStatement qst = (DbsDMLStatement)queries.get(id);
		if(qst == null) throw new DbsException(7300, 1001, "Wrong query id.");
		return qst;
	}
    
    private void processFetchNext(DbsSDTPStatement st) throws DbsException {
		DbsDMLStatement qst = getQuery(st.id);
		StringBuffer buf = new StringBuffer();
		// Sends up to n rows, each as "(v1,v2)" on its own line, where a null value leaves an
		// empty slot such as "(1,,x)". If the query runs out first it is closed and the count sent
		// is the rows actually written, so asking for 10 with 3 left replies 3.
		int n = Integer.parseInt(st.rowCount);
		buf.append("\r\n");
		int i;
    	for (i = 0; i < n; i++) {
    		if(!qst.next()) { closeQuery(st.id); break; }
    		buf.append("(");
			for (int j = 0; j < qst.tlq.row.colCount(); j++) {
				if(j > 0) buf.append(",");
				if(qst.tlq.row.colValues[j].isNull()) continue;
				String s = qst.tlq.row.colValues[j].getQueryString();
				buf.append(s);
			}
    		buf.append(")\r\n");
    	}
		sendResponse("270", String.valueOf(i), "", buf.toString());
	}

	private String getRowHrSchema(DbsRow r) {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		for (int j = 0; j < r.colCount(); j++) {
			// Each column is written as "name type" on its own line, with a comma between lines.
			if(j > 0) buf.append(",\r\n");
			buf.append(r.colNames[j]);
			buf.append(" ");
			buf.append(r.colValues[j].type.getHrSchema());
		}
		return buf.toString();
	}
	
	private void processFetchMeta(DbsSDTPStatement st) throws DbsException {
		DbsDMLStatement qst = getQuery(st.id);
		sendResponse("270", "", "", getRowHrSchema(qst.tlq.row));
	}

	private void processFetchSchemaColumns(DbsSDTPStatement st) throws DbsException {
		DbsDataConnection c = session.getConnection(st.tbPrefix);
		// Only connections of type 0 are accepted because the table iterator is then cast to
		// DbsLocalTI.
		if(c.type != 0) throw new DbsException(7300, 1002, "Wrong connection.");
		DbsLocalTI ti = (DbsLocalTI)c.getTableIterator(st.tbName);
		if(ti == null) 
			throw new DbsException(7300, 1003, "Table "+st.tbName+" not exists.");
		DbsRow r = ti.getRow();
		sendResponse("270", "", "", getRowHrSchema(r));
	}

	private void processFetchSchemaBestRowIdentifier(DbsSDTPStatement st) throws DbsException {
		DbsDataConnection c = session.getConnection(st.tbPrefix);
		if(c.type != 0) throw new DbsException(7300, 1002, "Wrong connection.");
		DbsLocalTI ti = (DbsLocalTI)c.getTableIterator(st.tbName);
		if(ti == null) 
			throw new DbsException(7300, 1004, "Table "+st.tbName+" not exists.");
		String[] cols = ti.getIndentifierCols();
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		for (int j = 0; j < cols.length; j++) {
			if(j > 0) buf.append(",");
			buf.append(cols[j]);
		}
		sendResponse("270", "", "", buf.toString());
	}
	
	private void processFetchClose(DbsSDTPStatement st) throws DbsException {
		// Looked up first so an unknown id raises an error, which closeQuery alone would ignore.
		getQuery(st.id);
		closeQuery(st.id);
		sendResponse("270", "", "", "Query closed");
	}

	private void processFetchCloseAll(DbsSDTPStatement st) throws DbsException {
		closeAllQueries();
		sendResponse("270", "", "", "Queries closed");
	}
	
	private void closeQuery(String id) {
		DbsDMLStatement qst = (DbsDMLStatement)queries.get(id);
		if(qst == null) return;
		// Close failures are ignored so the entry is still removed.
		try { qst.close(); } catch(DbsException e) { };
		queries.remove(id);
	}
	
	private void closeAllQueries() {
		// walk backwards, closeQuery removes entries from the map
		for (int i = queries.size() - 1; i >= 0; i--) {
			closeQuery(queries.key(i));
		}			
	}
	
    String getCommand() {
    	String cmd = "";
    	for(;;) {
    		String line;
    		try {
    			line = socketDis.readLine();
    		} catch(IOException e) {
    			// A read error or end of stream returns null, which ends processConnection's loop.
    			return null;
    		}
    		if(line == null) return null;
    		// A blank line ends the command, and blank lines before any text are skipped. A
    		// leading space is removed once, undoing the extra space the reply writers put before
    		// such lines.
    		if(line.length() == 0) {
    			if(cmd.length() > 0)
    				return cmd+"\r\n";
    			continue;
    		}	            
    		if(line.startsWith(" ")) line = line.substring(1);
    		cmd += line+"\r\n";
    	}
    }

	private void sendError(DbsException e) {
		sendResponse("570", "", "", strPrepareText(e.getMessage()));
	}

    void sendResponse(String code, String rows, String queryId, String info) {
    	// The trailing blank line marks the end of the reply for the client.
    	String r = code+" "+rows+" "+queryId+" "+info+"\r\n\r\n";
        // A write failure sets quit so the command loop stops.
        try { socketDos.writeBytes(r); } 
        catch(IOException e) { quit = true; }
    }
    
    void sendResponse(String r) {
        r = Str.replace(r, "\r\n ", "\r\n  ");
        r = Str.replace(r, "\r\n\r\n", "\r\n \r\n");
        try { socketDos.writeBytes(r); } 
        catch(IOException e) { quit = true; }
    }

	/**
	 * Drops carriage returns and rewrites line breaks so no blank line can end the reply early: an
	 * empty line becomes a single space, and a line starting with a space gets one more. For
	 * "a\n\nb" the result is "a\r\n \r\nb", and a trailing newline is dropped.
	 */
	static String strPrepareText(String s)  {
		StringBuffer buf = new StringBuffer(s.length()*2);
		boolean lf = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\r') continue;
			if(c == '\n') {
				if(lf) buf.append("\r\n ");
				lf = true;
			} else {
				if(lf) buf.append(c==' ' ? "\r\n " : "\r\n");
				buf.append(c);
				lf = false;
			}
		}
		return buf.toString();
	}

	/**
	 * Closing the socket makes the blocked read fail, so getCommand returns null and the
	 * connection ends through its normal cleanup.
	 */
	public void fastShutdown() {
		try { if(socket != null) socket.close(); } catch(IOException e) {};
	}
		
}
