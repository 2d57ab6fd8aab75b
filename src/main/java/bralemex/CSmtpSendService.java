/*
 * Schedules SMTP sending per user: CreateTask builds a timer task that sends the user's queued
 * files, and GetTaskTimeout gives the task's interval in milliseconds.
 */
package bralemex;

import java.util.TimerTask;

class CSmtpSendService extends CService {

    private dbBank mBank;

    public CSmtpSendService(dbBank bank) {
        mBank = bank;
    }

    public TimerTask CreateTask(dbUser user) {

        return new CSmtpSenderTimerTask(user);
    }

    public int GetTaskTimeout(dbUser user) {

        // Defaults to 30 seconds; with an address book, record 0's delay is taken as minutes, so a
        // delay of 5 gives 300000 ms.
        int timeout = 30 * 1000;
        if (user.getAddressBook().getSize() > 0) {
            dbMailRecord record = user.getAddressBook().getRecord(0);
            timeout = record.getTimeDelay() * 60 * 1000;
        }

        return timeout;
    }
}
