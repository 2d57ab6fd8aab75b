/*
 * Parses a database connection string into a type (local, client, bridge, null or unknown), host,
 * port, path and a property table, and can rebuild a string from those parts. The constructor
 * copies caller properties with lowercased keys, then parseUrl adds the query parameters over
 * them, so a URL value wins over a passed-in one. Getters read the table with defaults, the
 * setDefault methods only fill gaps, and processURL runs an optional filter shared by all
 * instances and turns its verdict into a DbsException.
 */
package org.renririo;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A class to handle database Urls.
 * Urls look like: jdbc:simplesql://host:port/path?key=value&... or jdbc:simplesql:path?key=value&...
 * or jdbc:simplesql:null
 * Other sub-protocols than simplesql or ssql are treated as bridge Urls.
 * Syntax:
 * jdbc|ddbc:simplesql|ssql:path|null|bridge?
 *      user=user&suser=user&password=password&spassword=password&fuser=fileuser&sfuser=fileuser
 *      &cleantemp=[true|false]&fmode=mode&ltimeout=NN
 */
public class DatabaseURL {

    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_LOCAL = 0;
    public final static int TYPE_CLIENT = 1;
    public final static int TYPE_BRIDGE = 2;
    public final static int TYPE_NULL = 3;

    /**
     * Read as each instance is created, so changing it affects only objects built afterwards.
     */
    public static int defaultPort = 8733;

    /**
     * One filter for all instances; addFilter replaces any earlier one.
     */
    static DatabaseURLFilter filter;

    static void addFilter(DatabaseURLFilter newfilter) {
        filter = newfilter;
    }

    public void processURL() throws DbsException {
        if(filter == null)
            return;
        // RESULT_OK, or any code not tested below, returns normally; through DbsException's grp +
        // no - 1000 the errors read 5801, 5803 and 5802.
        int result = filter.processURL(this);
        if(result == DatabaseURLFilter.RESULT_WRONG_URL) {
            throw new DbsException(5800, 1001, "Wrong database URL.");
        }
        else if(result == DatabaseURLFilter.RESULT_NOT_AUTH_PATH) {
            throw new DbsException(5800, 1003, "Database path not authorized.");
        }
        else if(result == DatabaseURLFilter.RESULT_NOT_AUTH_MODE) {
            throw new DbsException(5800, 1002, "Database open mode not authorized.");
        }
    }

    int type = TYPE_UNKNOWN;
    String host;
    String path;
    String canonicalPath;
    /**
     * Keys are stored lowercased everywhere they are set, so getters can look up fixed lowercase
     * names.
     */
    Properties info = new Properties();
    int port = defaultPort;
    String bridgeUrl;

    public int getType() {
        return type;
    }

    public DatabaseURL(String url, Properties info) {
        // Passa tudo para lowercase
        if (info != null) {
            Enumeration e = info.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String val = info.getProperty(key);
                this.info.setProperty(key.toLowerCase(), val);
            }
        }
        if (url != null)
            parseUrl(url);
    }

    private void parseUrl(String url) {

        // The type stays TYPE_UNKNOWN with every other field unset when the scheme is not jdbc or
        // ddbc or the second colon is missing.
        type = TYPE_UNKNOWN;
        char c = 0;
        int i, j;
        String s;

        // Le a primeira parte da URL
        i =  url.indexOf(':');
        if (i == -1)
            return;
        s = url.substring(0, i).toLowerCase();
        if (!s.equals("jdbc") && !s.equals("ddbc"))
            return;

        j =  i + 1;
        i = url.indexOf(':', j);
        if (i == -1)
            return;
        s = url.substring(j, i).toLowerCase();
        // Any other sub-protocol, such as jdbc:odbc:x, keeps the whole string as the bridge URL,
        // and its query is not read into info.
        if (!s.equals("simplesql") && !s.equals("ssql")) {

            // Trata-se de uma URL para bridge
            type = TYPE_BRIDGE;
            bridgeUrl = url;
            return;
        }

        // Agora deve vir o path
        url = url.substring(i + 1);
        j = 0;
        i = 0;

        // Verificar se começa com // (host)
        if (url.startsWith("//")) {
            // Conexao remota
            type = TYPE_CLIENT;
            url = url.substring(2);
            for (; i < url.length(); i++) {
                c = url.charAt(i);
                if (c == ':' || c == '/' || c == '?')
                    break;
            }
            s = url.substring(j, i);
            host = s;
            // j skips the delimiter; when the host ends at '/' or '?' the port keeps its default.
            j = i + 1;
            if (c == ':') {
                // Veio a porta
                for (; i < url.length(); i++) {
                    c = url.charAt(i);
                    if (c == '/' || c == '?')
                        break;
                }
                s = url.substring(j, i);
                // A non-numeric port is ignored and the default kept.
                try {
                    port = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {}
                j = i + 1;
            }

            // Conexão local
        }
        else {
            // jdbc:simplesql: with nothing after the colon counts as the null type.
            if (url.length() == 0)
                type = TYPE_NULL;
            else
                type = TYPE_LOCAL;
        }

        // Caminho
        for (; i < url.length(); i++) {
            c = url.charAt(i);
            if (c == '?')
                break;
        }
        // j can exceed i when the host is followed directly by '?', which gives an empty path.
        s = j < i ? url.substring(j, i) : "";
        // The words null and bridge choose a type instead of a path, so path stays unset for them.
        if (s.equalsIgnoreCase("null"))
            type = TYPE_NULL;
        else if (s.equalsIgnoreCase("bridge"))
            type = TYPE_BRIDGE;
        else
            path = s;
        if (i < url.length())
            url = url.substring(i + 1);
        else
            url = "";

        // Agora as informações
        while ((i = url.indexOf('=')) != -1) {
            String key = url.substring(0, i);

            // For a bridge the url parameter takes everything after its '=', including further '&'
            // and '=', and ends parsing; ?url=jdbc:x:y?a=1&b=2 keeps jdbc:x:y?a=1&b=2 whole.
            if (type == TYPE_BRIDGE && key.equalsIgnoreCase("url")) {
                bridgeUrl = url.substring(i + 1);
                break;
            }

            int k = url.indexOf('&', i);
            String val;
            if (k == -1) {
                val = url.substring(i + 1);
                url = "";
            }
            else {
                val = url.substring(i + 1, k);
                url = url.substring(k + 1);
            }
            // A repeated key keeps its last value.
            info.setProperty(key.toLowerCase(), val);
        }
    }

    public String buildUrl() {
        String url = "";
        // The query holds every property, including those passed to the constructor, in the
        // Properties enumeration order, which is not defined.
        for (java.util.Enumeration i = info.keys(); i.hasMoreElements();) {
            String k = (String) i.nextElement();
            String v= info.getProperty(k);
            if (url.length() == 0)
                url = '?' + k + '=' + v;
            else
                url += '&' + k + '=' + v;
        }
        // The scheme is always written as jdbc:simplesql whatever prefix was parsed, and client
        // URLs always carry an explicit port.
        if (type == TYPE_CLIENT)
            url = "jdbc:simplesql://" + host + ':' + port + '/' + path + url;
        else if (type == TYPE_LOCAL) {
            url = "jdbc:simplesql:" + path + url;
        }
        else if (type == TYPE_BRIDGE) {
            // A bridge gets back its stored string without the property query.
            url = bridgeUrl;
        }
        else if (type == TYPE_NULL) {
            url = "jdbc:simplesql:null" + url;
        }
        else
            url = null;
        return url;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getCanonicalPath() {
        // Only a successful resolution is cached; after an IOException null is returned and the
        // next call tries again.
        if (canonicalPath != null)
            return canonicalPath;
        File f = new File(path);
        try {
            return canonicalPath = f.getCanonicalPath();
        } 
        catch (IOException e) {
            return null;
        }
    }

    public String getBridgeURL() {
        return bridgeUrl;
    }

    public boolean getCleanTemp() {
        // True unless the value is false in any letter case; a value such as no still counts as
        // true.
        return !info.getProperty("cleantemp", "true").equalsIgnoreCase("false");
    }

    public String getUser() {
        return info.getProperty("user");
    }

    public String getSUser() {
        return info.getProperty("suser");
    }

    public String getPassword(String def) {
        return info.getProperty("password", def);
    }

    public String getSPassword() {
        return info.getProperty("spassword");
    }

    public int getLTimeout() {
        int ltimeout = 0;
        try {
            // A missing or non-numeric ltimeout gives 0.
            ltimeout = Integer.parseInt(info.getProperty("ltimeout", "0"));
        } 
        catch (NumberFormatException e) {
        }
        return ltimeout;
    }

    public void setDefaultLTimeout(int ltimeout) {
        // Fills in only when neither the URL nor the caller properties set a value, so those take
        // precedence.
        if (info.getProperty("ltimeout") == null)
            info.setProperty("ltimeout", String.valueOf(ltimeout));
    }

    public boolean getFileModeDelete() {
        // Any 'd' anywhere in fmode counts, so rwd and D both give true.
        if (info.getProperty("fmode", "").toLowerCase().indexOf('d') != -1)
            return true;
        return false;
    }

    public String getFileMode() {
        return info.getProperty("fmode", "o").toLowerCase();
    }

    public String getFUser() {
        return info.getProperty("fuser");
    }

    public String getSFUser() {
        return info.getProperty("sfuser");
    }

    public void setFUser(String fuser) {
        info.setProperty("fuser", fuser);
    }

    public void setDefaultFUser(String fuser) {
        // An sfuser value also blocks the default, not only fuser.
        if (info.getProperty("fuser") == null && info.getProperty("sfuser") == null)
            info.setProperty("fuser", fuser);
    }

    public boolean isLocal() {
        if (type == TYPE_LOCAL)
            return true;
        return false;
    }

    public boolean isClient() {
        if (type == TYPE_CLIENT)
            return true;
        return false;
    }

    public static boolean accept(String url) {
        // Case-insensitive check of the four accepted prefixes; the rest of the string is not
        // examined.
        url = url.toLowerCase();
        if (!url.startsWith("jdbc:simplesql:") && !url.startsWith("ddbc:simplesql:")
                && !url.startsWith("jdbc:ssql:") && !url.startsWith("ddbc:ssql:"))
            return false;
        return true;
    }

    public static String addPrefix(String url) {
        String s = url.toLowerCase();
        // Only the first four letters are checked, so anything starting with jdbc or ddbc comes
        // back unchanged, while mydb becomes jdbc:simplesql:mydb.
        if (s.startsWith("jdbc") || s.startsWith("ddbc"))
            return url;
        return "jdbc:simplesql:" + url;
    }
}
