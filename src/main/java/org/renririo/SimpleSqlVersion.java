/*
 * Product name and version numbers; Driver reports the major and minor.
 */
package org.renririo;

public class SimpleSqlVersion{

public static final String productName="SimpleSQL";
public static final String productVersion="1.2.3";
public static final int majorVersion=1;
public static final int minorVersion=2;

}
