package bralemex;

/**
 * Callback for progress counts and for the final count of failed files with the error text.
 */
interface IProcessOwner
{
  void  ProcessProgress(int current, int all);
  void  ProcessFinished(int failedCount, String errorText);
}
