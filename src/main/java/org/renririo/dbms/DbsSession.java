/*
 * Keeps a session's open data connections, one of which is current, and lets callers reach them by
 * alias. connect adds a connection, makes it current and maps its alias. Each disconnect path
 * removes the connection from the list and the alias map, then makes the first remaining
 * connection current. Commit, rollback, autocommit and isolation calls go to every open
 * connection. execute parses SQL and runs it against this session, rolling back all connections on
 * failure. close drains every connection before removing the session from Dbs.dbms.
 */
package org.renririo.dbms;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.query.DbsDMLStatement;
import org.renririo.query.DbsStatement;
import org.renririo.sql.DbsSql;

public class DbsSession
{
    public int sessionId = 0;
    public int hungOnSessionId = 0;
    /**
     * Connections in the order they were opened; when the current one is disconnected, the first
     * element here becomes current.
     */
    public Vector connections = new Vector();
    /**
     * Alias to connection; a later connect with the same alias overwrites the entry, while the
     * older connection stays in connections.
     */
    public Hashtable aliases = new Hashtable();
    /**
     * Null while no connection is open, so getConnection(null) then throws.
     */
    DbsDataConnection current;

    // default transaction properties; changing them commits first.
    public int isolationLevel;
    public boolean autocommit, isServerSession, isServerLocalSession;
    public boolean cleanTemp = true;

    public DbsSession()
    {
        current = null;
        isServerSession = false;
        isServerLocalSession = false;
        isolationLevel = 2;
        autocommit = true;
    }

    public void connect(String url, Properties info, String alias) throws DbsException
    {
        DbsDataConnection con = DbsDataConnection.connect(url, info, alias, this);
        // A null from DbsDataConnection.connect leaves the list, the alias map and current
        // unchanged.
        if (con == null)
        {
            return;
        }
        connections.addElement(con);
        current = con;
        if( alias != null )
            aliases.put( alias, con );
    }

    public void disconnectCurrent() throws DbsException
    {
        disconnect(current);
    }

    public void disconnectAll() throws DbsException
    {
        // Each pass removes current, and disconnect then moves current to the next remaining
        // connection, so the list shrinks by one per pass; the first exception ends the loop.
        while (connections.size() > 0)
        {
            disconnectCurrent();
        }
    }

    public void disconnect(String alias) throws DbsException
    {
		DbsDataConnection con =(DbsDataConnection) aliases.get(alias);
        if (con == null)
        {
            throw new DbsException(4900, 1001, "Wrong connection name: " + alias);
        }
        disconnect(con);
    }

    private void disconnect(DbsDataConnection con) throws DbsException
    {
        if (con == null)
        {
            return;
        }
        connections.removeElement(con);
        // Removes the alias only if it still points to this connection, so a newer connection that
        // reused the alias keeps its mapping.
        if (con.alias != null && aliases.get(con.alias) == con)
        {
            aliases.remove(con.alias);
        }
        if (current == con)
        {
            if (connections.size() == 0)
            {
                current = null;
            } else
            {
                current = (DbsDataConnection) connections.firstElement();
            }
        }
        // Closing comes after all bookkeeping, so even when close throws, the connection is
        // already gone from the session.
        con.close();
    }

    public DbsDataConnection getConnection(String alias) throws DbsException
    {
        DbsDataConnection ret;
        if (alias == null)
        {
            ret = current;
        } else
        {
            ret = (DbsDataConnection) aliases.get(alias);
        }
        if (ret == null)
        {
            throw new DbsException(4900, 1003, "Connection is not open.");
        }
        return ret;
    }

    public void setConnection(String alias) throws DbsException
    {
        current = getConnection(alias);
    }

    public String getCurrentAlias()
    {
        if (current == null)
        {
            return null;
        }
        return current.alias;
    }

    public void close() throws DbsException
    {
        DbsException first = null;
        while (connections.size() > 0)
        {
            try
            {
                disconnectCurrent();
            } catch (DbsException e)
            {
                // Only the first failure is kept, and the loop goes on, because the failed
                // connection was already removed; every connection gets its close attempt.
                if (first == null)
                {
                    first = e;
                }
            }
        }
        // Runs even if some connections failed to close, before the saved error is rethrown.
        Dbs.dbms.removeSession(this);
        if (first != null)
        {
            throw first;
        }
    }

    /**
     * Closes any remaining connections when the object is finalized, discarding any error.
     */
    protected void finalize()
    {
		try
		{
	        close();
		}
		catch (DbsException e)
		{
		}
    }

    /**
     * Synchronized, so statements on one session run one at a time.
     */
    public synchronized DbsStatement execute(String sql) throws DbsException
    {
        DbsSql s = new DbsSql();
        try
        {
            DbsStatement st = s.parseQuery(sql);
            st.execute(this);
            return st;
        } catch (DbsException e)
        {
            try
            {
                // Rolls back every connection; a failing rollback is ignored so that the original
                // error reaches the caller.
                rollback();
            } catch (DbsException e1)
            {
            }
            throw e;
        }
    }

    public DbsDMLStatement executeQuery(String sql) throws DbsException
    {
        DbsStatement st = execute(sql);
        // Only statements whose type has bit 0x1000 set are returned as DbsDMLStatement; any other
        // statement is still executed, then rejected.
        if ((st.type & 0x1000) != 0)
        {
            return (DbsDMLStatement) st;
        }
        throw new DbsException(4900, 1004, "No resultset.");
    }

    public void commit() throws DbsException
    {
        for (int i = 0; i < connections.size(); i++)
        {
            ((DbsDataConnection) connections.elementAt(i)).commit();
        }
    }

    /**
     * Does nothing while autocommit is off; otherwise each connection applies its own
     * autocommitDML.
     */
    public void autocommitDML() throws DbsException
    {
        if (!autocommit)
        {
            return;
        }
        for (int i = 0; i < connections.size(); i++)
        {
            ((DbsDataConnection) connections.elementAt(i)).autocommitDML();
        }
    }

    public void rollback() throws DbsException
    {
        for (int i = 0; i < connections.size(); i++)
        {
            ((DbsDataConnection) connections.elementAt(i)).rollback();
        }
    }

    public void setAutocommit(boolean autocommit) throws DbsException
    {
        // If this commit throws, both the stored flag and the connections keep the old mode.
        commit();
        this.autocommit = autocommit;
        for (int i = 0; i < connections.size(); i++)
        {
            ((DbsDataConnection) connections.elementAt(i)).setAutocommit(autocommit);
        }
    }

    public void setIsolationLevel(int isolationLevel) throws DbsException
    {
        // A failing commit leaves the isolation level unchanged on the session and on every
        // connection.
        commit();
        this.isolationLevel = isolationLevel;
        for (int i = 0; i < connections.size(); i++)
        {
            ((DbsDataConnection) connections.elementAt(i)).setIsolationLevel(isolationLevel);
        }
    }
}
