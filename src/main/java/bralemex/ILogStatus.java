package bralemex;

/**
 * Receives status changes from LogsThread: i picks the indicator and s is the image path to show.
 */
interface ILogStatus
{
  void change(int i, String s);
}
