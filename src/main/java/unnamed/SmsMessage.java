package unnamed;

/**
 * One text message as the app sends, backs up and restores it.
 */
public class SmsMessage {
    private int threadId;
    private String address;
    private String body;
    private String date;
    private int type;
    private int subscriptionId = -1;
    public int status = -1;

    public SmsMessage() {
    }

    public SmsMessage(String address, String date, int type, String body, int status) {
        this.address = address;
        this.date = date;
        this.type = type;
        this.body = body;
        this.status = status;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
