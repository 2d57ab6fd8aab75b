/*
 * Fetches a page by URL and returns the first space-separated token that follows a token equal to
 * a given snippet, scanning line by line. main prints the token after "Version" for the URL given
 * as the first argument.
 */
package bralemex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

public class PageReader 
{
    public static BufferedReader read(String url) throws Exception
    {
        // InputStreamReader without a charset decodes with the platform default.
        return new BufferedReader(new InputStreamReader(new URL(url).openStream()));
    }

    public String getTextFollowing(String url, String snippet) throws Exception
    {
        BufferedReader in = read(url);
        try
        {
        String inputLine = in.readLine();
        boolean tag = false;
        
        while (inputLine != null) 
        { 
            StringTokenizer st = new StringTokenizer(inputLine, " ");
            String text = "";

            while (st.hasMoreTokens()) 
            {
                text = st.nextToken();
                // tag is set on a match and checked on the next token, and it persists across
                // lines; for example, the line "Version 2.1" yields "2.1".
                if (tag)
                {
                    return text;
                }
                if (text.equals(snippet))
                {
                    tag = true;
                }
            }
            inputLine = in.readLine(); 
        }  
        // Returns an empty string when the snippet is absent or is the page's last token.
        return "";
        }
        finally
        {
            in.close();
        }
    }

    public static void main(String[] args) throws Exception
    {
        PageReader pageReader = new PageReader();
        String version = pageReader.getTextFollowing(args[0], "Version");
        System.out.println(version);
    }
}
