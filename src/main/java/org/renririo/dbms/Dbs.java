/*
 * Holds process-wide engine state in the static dbms instance: the list and id map of live
 * sessions, the databases open by path, and a byte-budgeted cache of file segments. openDatabase
 * checks remote and user-bound opens against basePath, reuses an already open database or opens a
 * new one, and registers the session. closeDatabase closes the database once its last session
 * leaves. Sessions get unique positive ids, and each session's hungOnSessionId lets detectDeadlock
 * follow wait chains.
 */
package org.renririo.dbms;

import java.util.Hashtable;
import java.util.Vector;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.file.DbsSegment;

public class Dbs {

	public Vector sessions = new Vector();
		
	Hashtable sessionIds = new Hashtable();
	
	public Hashtable dbPaths = new Hashtable();
			
	/**
	 * Ids start at 1 and 0 is never assigned, so a hungOnSessionId of 0 ends a wait chain.
	 */
	int lastId = 0; //session id
	
	Vector hungSessions = new Vector();

	public String basePath;

	public Dbs() {
		
		// 10485760 bytes is a 10 MiB cache budget.
		cacheFree = 10485760L;
	}	
		
	public static Dbs dbms = new Dbs();	

	//******* Database handling
	
	public synchronized DbsDatabase openDatabase( DatabaseURL durl, DbsSession s ) throws DbsException {
		
		DbsDatabase db = null;
		
		String dbPath = durl.getPath();
		
		String fmode = durl.getFileMode();
		boolean checkPath = false;			
		
		// Remote server sessions may not use modes c, v or d and must stay under basePath.
		if( s.isServerSession && !s.isServerLocalSession ) {
			if( fmode.indexOf( 'c' ) != -1 
				|| fmode.indexOf( 'v' ) != -1 
				|| fmode.indexOf( 'd' ) != -1 )
				throw new DbsException( 7700, 1002, "Database open mode not authorized." );
			checkPath = true;
		}
		
		if( durl.getFUser() != null || durl.getSFUser() != null )
			checkPath = true;
			
		String canPath = durl.getCanonicalPath();
		if( canPath == null )
			throw new DbsException( 7700, 1004, "Wrong database path." );
		
		if( checkPath && basePath != null ) {
			// Only the canonical path is lowercased, so basePath must be stored in lower case for
			// the prefix test to match.
			if( !canPath.toLowerCase().startsWith( basePath ) ) {
				throw new DbsException( 7700, 1005, "Database path not authorized." );
			}
		}
		
		// Open databases are shared by the raw URL path, not the canonical one; 'd' is blanked out
		// of the mode only when this call opens the file.
		db = (DbsDatabase) dbPaths.get( dbPath );
		
		if( db == null ) {
			fmode = fmode.replace( 'd', ' ' );			
			int ltimeout = durl.getLTimeout();
			
			db = new DbsDatabase();
			db.open( dbPath, fmode, ltimeout );			
			dbPaths.put( dbPath, db );
		}
		db.addSession( s );
	
		return db;
	}

	public synchronized void closeDatabase( DbsDatabase db, DbsSession s ) {
					
		db.removeSession( s );
		// The database is closed only when no session uses it any more.
		if( db.countSessions() == 0 ) {
			dbPaths.remove( db.dbPath );
			db.close();
		}
	}
	
	//******* Session handling
	
	public synchronized void addSession( DbsSession s ) {
	
		int i;
		
		do {
			lastId++;
			// On overflow the id wraps to 1: Integer.MAX_VALUE plus one is negative. Ids still
			// held by live sessions are skipped.
			if( lastId < 0 )
				lastId = 1;
			for( i = 0; i < sessions.size(); i++ ) {
				DbsSession ss = (DbsSession) sessions.elementAt( i );
				if( ss.sessionId == lastId )
					break;
			}
		} while( i != sessions.size() );

		s.sessionId = lastId;
		sessions.addElement( s );
		sessionIds.put( new Integer( s.sessionId ), s );
	}
	
	public synchronized void removeSession( DbsSession s ) {
		
		sessions.remove( s ); 
		sessionIds.remove( new Integer( s.sessionId ) );
	}
	
	public synchronized DbsSession findSession( int sessionId ) {
	
		return (DbsSession) sessionIds.get( new Integer( sessionId ) );
	}
	
	public synchronized void detectDeadlock( DbsSession s, int hangOnSessionId ) throws DbsException {
	
		int sessionId = hangOnSessionId;
		
		DbsSession ss;
		
		// Example: A waits on B and B waits on C; detectDeadlock(C, A) follows A, then B, then
		// reaches C itself and throws. A chain ending in a session waiting on nobody records the
		// wait instead.
		while( true ) 
		{
			ss = findSession( sessionId );
			
			if( ss == s )
				throw new DbsException( 7700, 1001, "Deadlock detected while waiting for resource." );
				
			if( ss.hungOnSessionId == 0 ) 
				break;

			sessionId = ss.hungOnSessionId;
		}
		
		s.hungOnSessionId = hangOnSessionId;
	}
	
	//******* Segment cache - layer between file segments and database files
	
	DbsSegment cacheListHead;
	DbsSegment cacheListTail;
	/**
	 * Bytes left in the budget; goes negative when a segment larger than the free space is added
	 * with nothing left to evict.
	 */
	long cacheFree;
	
	public synchronized void cacheAddSegment( DbsSegment seg ) {
	
		// Segments are evicted from the head, the oldest added, before the new one is appended at
		// the tail.
		cacheReleaseSpace( seg.data.length );
		
		// add
		if( cacheListTail != null ) {
			cacheListTail.cacheNext = seg;
		}

		seg.cachePrevious = cacheListTail;	
		cacheListTail = seg;
		seg.cacheNext = null;
		
		if( cacheListHead == null )
			cacheListHead = seg;
			
		cacheFree -= seg.data.length;
	}

	private void cacheReleaseSpace( int size ) {
	
		while( cacheFree < size && cacheListHead != null ) {
			cacheReleaseSegment( cacheListHead );
		}
	}
	
	/**
	 * seg must currently be in the list, because its links decide how head and tail are patched. A
	 * segment with a block is handed to its file's releaseSegment before its bytes return to the
	 * budget.
	 */
	public synchronized void cacheReleaseSegment( DbsSegment seg ) {
	
		// remove	
		if( seg.cachePrevious == null ) 
			cacheListHead = seg.cacheNext;
		else
			seg.cachePrevious.cacheNext = seg.cacheNext;

		if( seg.cacheNext == null ) 
			cacheListTail = seg.cachePrevious;			
		else
			seg.cacheNext.cachePrevious = seg.cachePrevious;			
		
		seg.cacheNext = null;
		seg.cachePrevious = null;
		
		// save & release
		if( seg.block != null ) {
			seg.block.file().releaseSegment( seg );
		}
			
		cacheFree += seg.data.length;
	}
}
