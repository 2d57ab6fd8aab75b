/*
 * Shared log-message objects, one per source (bank, services, GUI), each created at INFO state
 * with empty text; callers set the text before logging.
 */
package bralemex;

//интерфейс для доступа к логгирующим данным
class Logs
{
    public static final String sBank = new String("Bank");
    public static final String sServices = new String("Services");
    public static final String sGUI = new String("GUI");

    public static final CLogMsg Bank = new CLogMsg(State.INFO, sBank, "");
    public static final CLogMsg Srvcs = new CLogMsg(State.INFO, sServices, "");
    public static final CLogMsg GUI = new CLogMsg(State.INFO, sGUI, "");
}
