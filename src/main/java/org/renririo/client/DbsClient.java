/*
 * Talks to a database server over a TCP socket using a line-based text protocol. connect opens the
 * socket through connect0, which must receive a successful greeting, and then sends a connect
 * command built from the URL; close sends a disconnect and closes the socket. Every command goes
 * through sendCommand, which writes the text and parses the reply in getResponse. A reply is a
 * status code that must start with 2, then a row count, a query id and data lines. These are kept
 * in rRows, rQueryId and rData until the next command overwrites them.
 */
package org.renririo.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;

public class DbsClient {

	public String host;	
	/**
	 * Replaced by the URL's port on each connect.
	 */
	public int iport = DatabaseURL.defaultPort; 
	public String path;
		
	Socket socket;
	DataInputStream socketDis;
	DataOutputStream socketDos;
	
	/**
	 * Results of the last successful reply, overwritten by every command; each public method reads
	 * them right after its own sendCommand.
	 */
	String rData;
	String rRows;
	String rQueryId;
	
	public void connect( DatabaseURL durl, String alias ) throws DbsException {
	
		String url = "";

		host = durl.getHost();
		iport = durl.getPort();	
		path = durl.getPath();
		url = durl.buildUrl();
						
		connect0();
		
		// If the server refuses the connect command, the socket is closed before the exception is
		// rethrown.
		try {
			if( alias == null )
				sendCommand( "connect to '"+url+"'" );
			else
				sendCommand( "connect to '"+url+"' as "+alias );
		} catch( DbsException e ) {
			try {
				socket.close();
			} catch( IOException e1 ) {}
			throw e;
		}
	}
	
	void connect0() throws DbsException {
	
		Socket s = null;
		try {
			s = new Socket( host, iport );
			socket = s;
			socketDos = new DataOutputStream( socket.getOutputStream() );
			socketDis = new DataInputStream( socket.getInputStream() );
			getResponse(); //throw bad response exception
			// Clearing s once the greeting is accepted keeps the finally block from closing the
			// socket; any earlier failure closes it.
			s = null;
		} catch( UnknownHostException e ) {
			throw new DbsException( 7400, 1001, "Unknown host: "+host ); 
		} catch( IOException e ) {
			throw new DbsException( 7400, 1002, "Connection error: " + e.getMessage() );
		} finally {
			if( s != null ) {
				try {
					s.close();
				} catch( IOException e ) {}
			}
		}
	}
	
	public void close() throws DbsException {
	
		try {
			sendCommand( "disconnect all" );
		} finally {
			// The socket is closed even when the disconnect command fails.
			try {
				socket.close();
			} catch( IOException e ) {}
		}
	}

	private void sendCommand( String cmd ) throws DbsException {
	
		sendCommand0( cmd );
		getResponse();
	}
		
	// sends a command
	private void sendCommand0( String cmd ) throws DbsException {

		try{
			// Each command ends with an empty line, the same blank-line framing that
			// getResponseText expects of replies.
			socketDos.writeBytes( cmd+"\r\n\r\n" );
		}catch( IOException e ) {
			throw new DbsException( 7400, 1003, "Transmission error: " + e.getMessage() );
		}
	}
	
	String getResponseText() throws DbsException {
	
		String cmd = "";
		// Empty lines before any text are skipped, and the first empty line after text ends the
		// reply. One leading space is stripped from each line, and every kept line gets CRLF.
		for(;;) {
			String line;
			try {
				line = socketDis.readLine();
			} catch( IOException e ) {
				throw new DbsException( 7400, 1005, "Transmission error: " + e.getMessage() );
			}
			if( line == null )
				throw new DbsException( 7400, 1006, "Wrong server response." );
			if( line.length() == 0 ) {
				if( cmd.length() > 0 )
					return cmd + "\r\n";
			} else {
				if( line.startsWith( " ") )
					line = line.substring( 1 );
				cmd += line + "\r\n";
			}
		}
	}
	
	void getResponse() throws DbsException {
		
		String code;
		String msg;
		int i = 0;
		String r = getResponseText();

		// Example: for "200 3 7 ok\r\nA\r\n" code is "200", rRows "3", rQueryId "7", and rData is
		// "A\r\n", the text after the first newline of msg.
		int j = r.indexOf( ' ' );

		if( j == -1 ) {
			code = r;
			msg = "";
		} else {
			code = r.substring( 0, j );
			msg = r.substring( j + 1 );
		}
		
		if( !code.startsWith( "2" ) )
			throw new DbsException( 7400, 1004, "Server response: " + msg );
		
		i = j + 1;
		j = r.indexOf( ' ', i );
		if( j != -1 ) {
			rRows = r.substring( i, j );
			i = j + 1;
		} else
			rRows = "";
		
		j = r.indexOf( ' ', i );
		if( j != -1 ) {
			rQueryId = r.substring( i, j );
			i = j + 1;
		} else
			rQueryId = "";

		j = msg.indexOf( '\n' );
		if( j != -1 ) 
			rData = msg.substring( j + 1 );
		else
			rData = "";				
	}		

	public String getTableColumns( String tbName ) throws DbsException {
			
		sendCommand( "fetch schema columns "+tbName );
		return rData; 
	}
			
	public String getBestRowIndentifier( String tbName ) throws DbsException {
	
		sendCommand( "fetch schema best row identifier "+tbName );
		return rData; 
	}
			
	public String executeQuery( String sql ) throws DbsException {
		
		sendCommand( sql );
		return rQueryId;
	}

	public void execute( String sql ) throws DbsException {
		
		sendCommand( sql );
	}

	public long executeUpdate( String sql ) throws DbsException {
		
		sendCommand( sql );
		try {
			// An empty or non-numeric row count yields 0.
			return Long.parseLong( rRows );
		} catch( NumberFormatException e ) {		
			return 0;
		}
	}

	public String fetchNext( String queryId, int rows ) throws DbsException {
	
		sendCommand( "fetch next "+queryId+" "+rows );
		return rData; 
	}
	
	public String fetchQueryMeta( String queryId ) throws DbsException {
	
		sendCommand( "fetch meta "+queryId );
		return rData;
	}	

	public void fetchClose( String queryId ) throws DbsException {
	
		sendCommand( "fetch close "+queryId );
	}
}
