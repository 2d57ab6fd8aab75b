/*
 * Splits a Content-Type header into a lowercased media type and a map from lowercased parameter
 * names to values, which keep their case and any quotes.
 */
package bralemex;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/** This class encapsulate work with Content-Type Header
 * of mail messages.
 */

class ContentTypeAttributes {

    private String m_type;
    private Map m_attributes = new HashMap();

    ContentTypeAttributes(String contentType) {

        StringTokenizer st = new StringTokenizer(contentType);

        m_type = st.nextToken(";").toLowerCase();

        while (st.hasMoreTokens()) {

            // After the type, the delimiters switch to = and ;, so "multipart/mixed; boundary=abc"
            // gives name boundary and value abc; a trailing name with no value is dropped.
            String token = st.nextToken("=;").trim().toLowerCase();
            String value = "";

            if (st.hasMoreTokens()) {
                value = st.nextToken("=;").trim();
                m_attributes.put(token, value);
            }
        }
    }

    public String getType() {
        return m_type;
    }
    public boolean hasAttr(String key) {
        return m_attributes.containsKey(key);
    }
    public int getIntAttr(String key) {
        return Integer.parseInt((String)m_attributes.get(key));
    }
    public String getStringAttr(String key) {
        return (String)m_attributes.get(key);
    }


}
