/*
 * Prints each message to standard output with the prefix <Not_Initialised_Logger>, followed by a
 * quoted timestamp, the message type and the text, all separated by semicolons.
 */
package bralemex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class EmptyLogger extends Logger {
  public EmptyLogger() {
    super(new Integer(0), "");
  }

  public void printMsg(CLogMsg aMsg) {

    DateFormat DF = new SimpleDateFormat();
    System.out.println("<Not_Initialised_Logger>" + ";\"" +
                       DF.format(new Date()) + "\";" +
                       aMsg.Type + ";" + aMsg.Text);
  }

}
