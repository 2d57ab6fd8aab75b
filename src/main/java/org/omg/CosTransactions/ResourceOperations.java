package org.omg.CosTransactions;

  /**
    * The Resource operations of the two-phase commit protocol:
    *    <ul>
    *      <li>Prepare - the resource votes on the transaction.</li>
    *      <li>Rollback - the transaction will be rolled back.</li>
    *      <li>Commit - the transaction is committed.</li>
    *      <li>Commit One Phase - one phase commit is used.</li>
    *      <li>Forget - the resource can forget about the transaction.</li>
    *   </ul>
    */
public interface ResourceOperations 
{

  /* Returns the resource's vote on the transaction. A Heuristic
    * Exception is thrown if a Heuristic decision has already been taken.
    */
  Vote prepare () throws HeuristicMixed, HeuristicHazard;

  /* The transaction has been rollback.
   */
  void rollback () throws org.omg.CosTransactions.HeuristicCommit, org.omg.CosTransactions.HeuristicMixed, org.omg.CosTransactions.HeuristicHazard;

  /* The transaction has been committed.
   */
  void commit () throws NotPrepared, HeuristicRollback, HeuristicMixed, HeuristicHazard;

  /* Indicates that a one-phase commit is used, as opposed to the
    * two-phase commit used above.
    */
  void commit_one_phase () throws HeuristicHazard;

  /* The resource can forget about the given transaction.
    */
  void forget ();
}
