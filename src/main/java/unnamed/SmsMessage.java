/*
 * Plain data holder for one SMS. Gson and Java serialization skip the transient fields, so a
 * serialized copy holds only the other five.
 */
package unnamed;

/**
 * One SMS as a backup holds it (address, date, type, body, status) and as the send path fills it.
 * The thread and contact are not part of a backup.
 */
public class SmsMessage {
	private String address;
	private String date;
	private int type;
	private String body;
	/**
	 * Public, so callers change it directly without a setter.
	 */
	public int status;
	/**
	 * Zero until setThreadId is called, including on a copy read back from a backup.
	 */
	private transient int threadId;
	/**
	 * Defaults to -1 until setContactId is called; there is no getter.
	 */
	private transient int contactId = -1;

	public SmsMessage() {
	}

	public SmsMessage(String address, String date, int type, String body, int status) {
		this.address = address;
		this.date = date;
		this.type = type;
		this.body = body;
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
}
