package bralemex;

/**
 * Callback for progress counts and for the final state with the message path.
 */
interface IProcessOwner
{
  void  ProcessProgress(int current, int all);
  void  ProcessFinished(int state, String msg_path);
}
