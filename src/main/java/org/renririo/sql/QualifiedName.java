package org.renririo.sql;

/**
 * <p>QualifiedName is a name with optional prefix: &lt;name&gt; or &lt;prefix&gt;.&lt;name&gt;</p>
 */
public class QualifiedName {

    /**
     * prefix (connection alias), null if the name has none
     */
    public String prefix;

    public String name;
}
