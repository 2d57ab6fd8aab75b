/*
 * Stores users and privileges in two ordinary tables of the database, dbs_users and
 * dbs_privileges, and answers authentication and privilege checks from them. Users are looked up
 * by hashes from Identifier.getHashId. A privilege row names a grantee hash or "public", a table
 * or "dbs" for database-wide rights, one privilege type and a grant flag. checkAuth must bind
 * those tables and their primary-key fast queries before authUser, isUser, getPrivileges, grant or
 * revoke can run. Connection caches each session user's merged bit masks so repeated checks avoid
 * table lookups.
 */
package org.renririo.dbms;

import com.lanmevex.dfcx.util.DSortMap;
import com.lanmevex.dfcx.util.Md5;

import java.lang.ref.WeakReference;

import org.renririo.DbsException;
import org.renririo.query.DbsASLStatement;
import org.renririo.query.DbsDMLStatement;

// class used for auth. maint.
public class DbsAuth {

	/**
	 * Single-bit masks combined with |. PRIV_ALL_PRIVILEGES sets all eight low bits, so it
	 * satisfies any check built from the four bits.
	 */
	public static int PRIV_SELECT = 1;
	public static int PRIV_INSERT = 2;
	public static int PRIV_UPDATE = 4;
	public static int PRIV_DELETE = 8;
	public static int PRIV_ALL_PRIVILEGES = 255;

	public static class Privilege {
	
		public int privilege; //select, insert, update, delete, all privileges mask
		/**
		 * Bits held with grant option; checkPriv tests these instead of privilege when admin is
		 * true.
		 */
		public int adminOption = 0;
		
		public Privilege() {
			privilege = 0;
		}
		
		public Privilege add( Privilege p ) {
		
			// Returns a new object with both masks ORed and leaves both operands unchanged, so
			// cached Privilege objects are replaced rather than mutated.
			Privilege ret = new Privilege();
			ret.privilege = this.privilege | p.privilege;
			ret.adminOption = this.adminOption | p.adminOption;
			return ret;
		}
		
		public boolean isEqual( Privilege p ) {
			
			if( privilege != p.privilege || adminOption != p.adminOption )
				return false;			
			return true;
		}
	}

	public static class Identifier {
	
		public String id;
		
		public String hashId;
		
		public boolean pub = false; //public identifier
		
		public String getHashId() { 
			// The hash is computed once and cached; a null id gives null and is retried on the
			// next call.
			if( hashId == null ) {
				if( id == null )
				 	return null;			
				hashId = Md5.transform( id );
			}
			return hashId; 
		}
	}

	/**
	 * Per-session view of one user's rights: priv maps table names to merged masks and general
	 * holds database-wide ones. Both are only ever widened by OR.
	 */
	public static class Connection {
	
		// session user
		public Identifier user;
	
		// table name, privileges
		DSortMap priv;
		//privileges which user has on all tables.
		Privilege general;
		                   		
		public Connection( Identifier user ) {
			
			this.user = user;
			priv = new DSortMap();
			general = new Privilege();
		}
		
		public void checkPriv( String tbName, DbsSession session, DbsDatabase database, int check, boolean admin ) throws DbsException {
		
			// Checks run from cheapest to costliest: the cached general mask, the cached table
			// mask, table rows reloaded for the user and for public, then general rows reloaded.
			// The error is thrown only when all of them fail. Example: check 5, select and update,
			// against a cached table mask of 1 fails because 1 & 5 is 1, not 5.
			if( ( !admin && ( ( general.privilege & check ) == check ) ) || (admin && ( ( general.adminOption & check ) == check ) ) )
				return;
				
			if( tbName != null ) {
								
				Privilege tablePriv = (Privilege) priv.get( tbName );
				if( tablePriv == null )		
					tablePriv = new Privilege();
					
				if( (!admin &&  ( ( tablePriv.privilege & check ) == check ) ) || (admin && ( ( tablePriv.adminOption & check ) == check) ) )
					return;
		
				Privilege p = null;

				p = tablePriv.add( database.auth.getPrivileges( user, tbName ) );
				p = p.add( database.auth.getPrivileges( null, tbName ) );
				
				// The map is written only when the reload added bits.
				if( !p.isEqual( tablePriv ) )
					priv.set( tbName, p );
					
				tablePriv = p;
				
				if( (!admin &&  ( ( tablePriv.privilege & check ) == check ) ) || (admin && ( ( tablePriv.adminOption & check ) == check) ) )
					return;
			}				
				
			// A null table name reads the rows stored under "dbs", the database-wide grants.
			general = general.add( database.auth.getPrivileges( user, null ) );			
			general = general.add( database.auth.getPrivileges( null, null ) );
				
			if( (!admin &&  ( ( general.privilege & check ) == check ) ) || (admin && ( ( general.adminOption & check ) == check) ) )
				return;
							
			// privName names only the first matching bit, so a check of 6 is reported as INSERT.
			throw new DbsException( 8100, 1002, "Not enough privileges. Required: " + privName( check ).toUpperCase()
					+ ( admin ? " WITH ADMIN OPTION" : "" )
					+ ( tbName == null ? "" : " on table: "+tbName ) );
		}
	}

	/**
	 * Held weakly so this object does not keep its database reachable; database() returns null
	 * once the database is collected.
	 */
	private WeakReference databaseRef;

	private DbsDatabase database() {
	
		return (DbsDatabase) databaseRef.get();
	}

	public DbsAuth( DbsDatabase database ) {

		databaseRef = database.getWeakThis();
	}
	
	DbsTable userTable;
	DbsTable privTable;
	DbsFastQuery userFQ;
	DbsFastQuery privFQ; 

	public synchronized void createUser( DbsASLStatement st ) throws DbsException {
		
		// The first user created builds both tables and is granted all privileges with grant
		// option on "dbs". The session then gets a Connection for that user, so its later
		// statements pass checks.
		if( !hasAuth() ) {
		
			st.session.execute( 
				"create table dbs_privileges (" +
				"grantee_hash char(32) not null," +
				"table_name varchar(1024) not null," +
				"privilege_type varchar(40) not null," +
				"is_grantable boolean not null," +
				"grantee varchar(1024)," +
				"primary key(grantee_hash, table_name, privilege_type, is_grantable)" +
				")"		   
			);

			String sql;
			// Quotes in the name are doubled to keep it inside the SQL string literal; a null name
			// is stored as SQL null.
			sql = "insert into dbs_privileges values("
					+ "'"+st.userName.getHashId()+"',"
					+ "'dbs', "
					+ "'all privileges', "
					+ "true, "
					+ (st.userName.id != null ? ( "'"+st.userName.id.replace( "'", "''" )+"'" ) : "null")
					+ ")";
				
			st.session.execute( sql );
	
			st.session.execute(			
				"create table dbs_users (" +
				"user_hash char(32) not null," +
				"pass_hash char(32) not null," +
				"user_name varchar(1024)," +
				"primary key(user_hash, pass_hash)" +
				")"		   
			);
			
			st.ldc.auth = new Connection( st.userName );
		}
		
		if( checkUserExists( st ) )
			throw new DbsException( 8100, 1001, "User already exists." );

		String sql;
		sql = "insert into dbs_users values("
			+ "'"+st.userName.getHashId()+"',"
			+ "'"+st.password.getHashId()+"',"
			+ (st.userName.id != null ? ( "'"+st.userName.id.replace( "'", "''" )+"'" ) : "null")
			+ ")";
				
		st.session.execute( sql );	
	}

	public synchronized void alterUser( DbsASLStatement st ) throws DbsException {
		
		if( !hasAuth() )
			throw new DbsException( 8100, 1002, "No authentication system." );

		if( !checkUserExists( st ) )
			throw new DbsException( 8100, 1003, "User not exists." );
			
		String sql;
		// Only the password hash changes; the row is found by the user hash.
		sql = "update dbs_users set pass_hash='"+st.password.getHashId()+"'"
				+ " where user_hash='"+st.userName.getHashId()+"'";
				
		st.session.execute( sql );	
	}

	public synchronized void dropUser( DbsASLStatement st ) throws DbsException {
	
		if( !hasAuth() )
			throw new DbsException( 25800, 1004, "No authentication system." );
				
		String sql;

		// Removes the user row and every privilege row granted to that hash, without first
		// checking that the user exists.
		sql = "delete from dbs_users where user_hash='"+st.userName.getHashId()+"'";				
		st.session.execute( sql );	

		sql = "delete from dbs_privileges where grantee_hash='"+st.userName.getHashId()+"'";				
		st.session.execute( sql );	
	}
	
	private boolean checkUserExists( DbsASLStatement st ) throws DbsException { 
		
		String sql;
	
		sql = "select count(*) from dbs_users"
			+ " where user_hash='"+st.userName.getHashId()+"'";				

		// count(*) returns one row, so a single next() reaches the count.
		DbsDMLStatement dml = st.session.executeQuery( sql );
		dml.next();
		boolean ret = ( dml.resultRow.colValues[0].getInteger() > 0 );
		dml.close();
		return ret;
	}

	public boolean hasAuth() {
	
		// Only the users table is tested, so privTable may still be unbound.
		if( userTable != null )
			return true; 
			
		return false;
	}
	
	public void checkAuth( String tbName ) throws DbsException {
	
		// Names compare case-insensitively. A dropped table clears its binding, and an existing
		// one is rebound with a primary-key fast query. That query uses one key column for users,
		// the hash, and two for privileges, the grantee hash and the table.
		boolean u = tbName.equalsIgnoreCase( "dbs_users" );
		
		if( !u && !tbName.equalsIgnoreCase( "dbs_privileges" ) )
			return;

		DbsTable t = (DbsTable) database().tables.get( tbName );
		
		if( t == null ) {
			if( u ) {
				userTable = null;		
				userFQ = null;
			} else {
				privTable = null;		
				privFQ = null;
			}
			return;
		}
		
		if( u ) {
			userTable = t;		
			userFQ = DbsFastQuery.query( userTable, userTable.primaryIndex, 0 );
		} else {
			privTable = t;		
			privFQ = DbsFastQuery.query( privTable, privTable.primaryIndex, 0, 1 );
		}
	}
	
	public synchronized boolean authUser( Identifier user, Identifier pass ) throws DbsException {
		
		userFQ.params[0].setString( user.getHashId() );
		DbsRow r = userFQ.reset();
		
		if( userFQ.ti.next() ) {
		
			// Only the first row for the user hash is checked, comparing pass_hash in column 1
			// without regard to case.
			if( r.colValues[1].getString().equalsIgnoreCase( pass.getHashId() ) ) 
				return true;
		}
		
		return false;
	}
	
	public synchronized boolean isUser( Identifier user ) throws DbsException {
		
		userFQ.params[0].setString( user.getHashId() );		
		userFQ.reset();
		
		if( userFQ.ti.next() ) {		
			return true;
		}
		
		return false;
	}

	public synchronized Privilege getPrivileges( Identifier user, String tbName ) throws DbsException {
		
		Privilege pp = new Privilege();
		int i;
				
		// A null or public identifier selects the "public" rows, and a null table the "dbs" rows.
		privFQ.params[0].setString( user != null && !user.pub ? user.getHashId() : "public" );
		privFQ.params[1].setString( tbName != null ? tbName : "dbs" );		
		DbsRow r = privFQ.reset();
						
		while( privFQ.ti.next() ) {		
						
			String p = r.colValues[2].getString();
			boolean g = r.colValues[3].getBoolean();
			
			// Unknown privilege types are skipped. Example: select without grant and update with
			// grant give privilege 5 and adminOption 4.
			if( p.equalsIgnoreCase( "select" ) )
				i = PRIV_SELECT;
			else if( p.equalsIgnoreCase( "insert" ) )
				i = PRIV_INSERT;
			else if( p.equalsIgnoreCase( "update" ) )
				i = PRIV_UPDATE;
			else if( p.equalsIgnoreCase( "delete" ) )
				i = PRIV_DELETE;
			else if( p.equalsIgnoreCase( "all privileges" ) )
				i = PRIV_ALL_PRIVILEGES;
			else 
				continue;
		
			pp.privilege |= i;
			if( g ) {
				pp.adminOption |= i;
			}
		}				
	
		return pp;	
	}
		
	public synchronized void grant( DbsASLStatement st ) throws DbsException {
	
		// The granter must hold every requested bit with admin option, on the table or
		// database-wide.
		st.ldc.auth.checkPriv( st.tableName, st.session, database(), st.priv, true );
	
		for( int i = 0; i < st.grantee.size(); i++ ) {
			grantToUser( st, (Identifier) st.grantee.elementAt( i ) );
		}
	}
	
	private void grantToUser( DbsASLStatement st, Identifier user ) throws DbsException {
	
		if( !user.pub && !isUser( user ) )
				throw new DbsException( 8100, 1004, "User not exists." );

		Privilege p = getPrivileges( user, st.tableName );
		// With grant option the request is compared against adminOption, otherwise against
		// privilege.
		int held = st.withGrantOption ? p.adminOption : p.privilege;
				
		if( held == st.priv )
			return;

		int setPriv;
		
		// Only missing bits are inserted. Example: held 1 and st.priv 3 give setPriv 2, one insert
		// row. Held 255 and st.priv 1 give 0, and nothing is written.
		if( st.priv == PRIV_ALL_PRIVILEGES )
			setPriv = PRIV_ALL_PRIVILEGES;
		else 
			setPriv = st.priv & ~held;
			
		if( setPriv == 0 )
			return;
	
		// One row buffer is filled once, and only column 2 changes before each insert. An
		// all-privileges grant writes a single row and clears setPriv, so no per-bit rows follow.
		DbsRow r = privFQ.ti.getRow();
		r.colValues[0].setString( user.pub ? "public" : user.getHashId() );
		r.colValues[1].setString( st.tableName == null ? "dbs" : st.tableName );
		r.colValues[3].setBoolean( st.withGrantOption );
		r.colValues[4].setString( user.id );
		
		if( setPriv == PRIV_ALL_PRIVILEGES ) {
			r.colValues[2].setString( "all privileges" );
			privFQ.ti.insert( null );
			setPriv = 0;
		}
				
		if( (setPriv & PRIV_SELECT) != 0 ) {
			r.colValues[2].setString( "select" );
			privFQ.ti.insert( null );
		}

		if( (setPriv & PRIV_INSERT) != 0 ) {
			r.colValues[2].setString( "insert" );
			privFQ.ti.insert( null );
		}

		if( (setPriv & PRIV_UPDATE) != 0 ) {
			r.colValues[2].setString( "update" );
			privFQ.ti.insert( null );
		}

		if( (setPriv & PRIV_DELETE) != 0 ) {
			r.colValues[2].setString( "delete" );
			privFQ.ti.insert( null );
		}
	}

	public synchronized void revoke( DbsASLStatement st ) throws DbsException {
	
		st.ldc.auth.checkPriv( st.tableName, st.session, database(), st.priv, true );
	
		for( int i = 0; i < st.grantee.size(); i++ ) {
			revokeFromUser( st, (Identifier) st.grantee.elementAt( i ) );
		}
	}
	
	private void revokeFromUser( DbsASLStatement st, Identifier user ) throws DbsException {
		
		if( user.pub )
			privFQ.params[0].setString( "public" );
		else 
			privFQ.params[0].setString( user.getHashId() );
		
		privFQ.params[1].setString( st.tableName != null ? st.tableName : "dbs" );				
		DbsRow r = privFQ.reset();
		
		while( privFQ.ti.next() ) {		
			
			String p = r.colValues[2].getString();
			
			// Matching rows are deleted whatever their grant flag. An "all privileges" row goes
			// only when st.priv is PRIV_ALL_PRIVILEGES, so revoking a single right leaves such a
			// row in place.
			if( 
				( p.equalsIgnoreCase( "select" ) && ( ( st.priv & PRIV_SELECT ) != 0 ) ) ||
				( p.equalsIgnoreCase( "insert" ) && ( ( st.priv & PRIV_INSERT ) != 0 ) ) ||
				( p.equalsIgnoreCase( "update" ) && ( ( st.priv & PRIV_UPDATE ) != 0 ) ) ||
				( p.equalsIgnoreCase( "delete" ) && ( ( st.priv & PRIV_DELETE ) != 0 ) ) ||
				( p.equalsIgnoreCase( "all privileges" ) && ( st.priv == PRIV_ALL_PRIVILEGES ) )
			  )					
				privFQ.ti.deleteCurrent();
		}						
	}

	private static String privName( int p ) {
	
		// All privileges is tested first, then the bits in select, insert, update, delete order; a
		// mask of 0 gives null.
		if( p == PRIV_ALL_PRIVILEGES )
			return "all privileges";
		if( ( p & PRIV_SELECT ) != 0 )
			return "select";		
		if( ( p & PRIV_INSERT ) != 0 )
			return "insert";
		if( ( p & PRIV_UPDATE ) != 0 )
			return "update";			
		if( ( p & PRIV_DELETE ) != 0 )
			return "delete";			
		return null;
	}
}
