/*
 * Single callback through which a running send can be told to stop.
 */
package bralemex;

interface ISenderControl
{
  public void    stop_send();
}
