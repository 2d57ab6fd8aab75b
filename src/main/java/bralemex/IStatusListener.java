/*
 * Progress callbacks: one start with the total, one per step, one end.
 */
package bralemex;

interface IStatusListener 
{
    void StatusStart(int total);
    void StatusNext(int current, int total);
    void StatusEnd();
}
