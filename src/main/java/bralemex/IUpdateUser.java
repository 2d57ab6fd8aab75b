/*
 * Single callback signalling that the current user has changed.
 */
package bralemex;

interface IUpdateUser
{
  void   userChanged();
    
}
