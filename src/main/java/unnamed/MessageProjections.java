package unnamed;

/**
 * Columns the conversation screen reads.
 */
public final class MessageProjections {
    /** content://mms-sms/conversations/<id>: both transports, as MessageCursorAdapter binds them. */
    public static final String[] CONVERSATION_PROJECTION = {"transport_type", "_id", "thread_id", "address",
            "body", "normalized_date", "type", "status", "read", "msg_box", "m_type", "st", "err_type"};
    /** content://sms/ */
    public static final String[] SMS_PROJECTION = {"_id", "thread_id", "address", "body", "date", "type",
            "status", "read"};
}
