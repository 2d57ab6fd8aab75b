package bralemex;

/**
 * Holder of the application executor service; told to reload after the application table is
 * written.
 */
interface ICAppExecuteServiceUpdt
{
  void updateAppExecService();
}
