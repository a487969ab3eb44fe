/*
 * Carries the columns that MessageDatabase.insertMessage writes for one SMS; the thread id is set
 * separately after construction.
 */
package unnamed;

/** An SMS as it goes into the message store. */
public class MessageItem {
    public String address;
    public int errorCode;
    public String subject;
    public String date;
    public boolean read;
    public int type;
    public String body;
    /**
     * The thread id stays 0 until setThreadId is called, and insertMessage writes whatever value
     * it holds.
     */
    public long threadId;

    public MessageItem(int id, String address, int errorCode, String subject, String date, boolean read,
                       int type, String body) {
        this.address = address;
        this.errorCode = errorCode;
        this.subject = subject;
        this.date = date;
        this.read = read;
        this.type = type;
        this.body = body;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
}
