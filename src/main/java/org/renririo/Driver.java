/*
 * Acts as the JDBC entry point. Loading the class runs the static field si, whose StaticInit
 * constructor registers a Driver instance with DriverManager. connect gives each URL that
 * DatabaseURL accepts to a new DriverConnection.
 */
package org.renririo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.renririo.driver.DriverConnection;

public class Driver implements java.sql.Driver{

/**
 * Stays false if registerDriver throws, because that exception is swallowed.
 */
static boolean bRegistred=false;

public static class StaticInit{
    public StaticInit(){
	   try{
		  DriverManager.registerDriver(new Driver());
		  bRegistred=true;
	   }catch(SQLException e){}
    }
}
public static StaticInit si=new StaticInit();

public int getMajorVersion(){ return SimpleSqlVersion.majorVersion; }
public int getMinorVersion(){ return SimpleSqlVersion.minorVersion; }

public Connection connect(String url,Properties info) throws SQLException{
 // Returning null for a URL this driver does not accept lets DriverManager try other registered
 // drivers.
 if(!acceptsURL(url)) return null;
 DriverConnection ret=new DriverConnection();
 ret.connect(url,info);
 return ret;
}

public boolean acceptsURL(String url){
 return DatabaseURL.accept(url);
}

public DriverPropertyInfo[] getPropertyInfo(String url,Properties info){
 // No connection properties are advertised.
 DriverPropertyInfo dpi[]=new DriverPropertyInfo[0];
 return dpi;
}

public boolean jdbcCompliant(){ return(false); }

public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException{ throw new java.sql.SQLFeatureNotSupportedException(); }

}
