/*
 * Polls the server on a fixed period for database and bank-service status and reports each to an
 * observer as a sphere icon, with slot 1 for the database and slot 2 for services. The observer
 * must be set with setInterface before start, or the first change call fails. setStopFlag(true)
 * ends the loop only after the current cycle finishes.
 */
package bralemex;

class LogsThread extends Thread
{
    /**
     * Receives change(slot, iconPath) on every cycle, called from this thread rather than the GUI
     * thread.
     */
    ILogStatus mInterface; //наблюдатель

    long mTime; //период опроса
    private volatile boolean mStopFlag; //флаг остановки

    LogsThread(long time) { mTime = time; } //конструктор

    public long getTimeout() { return mTime; } //сеттеры и геттеры
    public void setTimeout(long t) { mTime = t; }
    public void setInterface(ILogStatus l) { mInterface = l; }
    public void setStopFlag(boolean s) { mStopFlag = s; }

    public void run() //основной процесс потока
    {
        // A stop request made before start() is cleared here, so stopping only takes effect once
        // the loop is running.
        mStopFlag = false; //сбрасываем флаг остановки
        while (!mStopFlag)
        {
            // Interruption is swallowed, so interrupting the thread only cuts the current pause
            // short and the loop continues.
            try { Thread.sleep(mTime); } catch (InterruptedException e) {} //приостонавливаем поток

            String statusDB = BraleMexClient.sendRequest("LOGDB"); //получаем значение статуса БД
            // Matching is exact; any reply other than "red" or "yellow" shows the green icon.
            if (statusDB.compareTo("red") == 0)
                mInterface.change(1, "./lib/res/spherered.gif");
            else if (statusDB.compareTo("yellow") == 0)
                mInterface.change(1, "./lib/res/sphereyellow.gif");
            else
                mInterface.change(1, "./lib/res/spheregreen.gif");
            String statusServices = BraleMexClient.sendRequest("LOGSERVICES"); //получаем значение статуса сервисов банка
            System.out.println("statusServices=" + statusServices + "\n");
            if (statusServices.compareTo("red") == 0)
                mInterface.change(2, "./lib/res/spherered.gif");
            else if (statusServices.compareTo("yellow") == 0)
                mInterface.change(2, "./lib/res/sphereyellow.gif");
            else
                mInterface.change(2, "./lib/res/spheregreen.gif");
        }
    }
}
