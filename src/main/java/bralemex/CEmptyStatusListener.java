/*
 * Status listener whose start, step and end callbacks ignore every call and argument.
 */
package bralemex;

class CEmptyStatusListener implements IStatusListener
{
    public void StatusStart(int total)
    {
    }

    public void StatusNext(int total1, int total2)
    {
    }

    public void StatusEnd()
    {
    }
}
