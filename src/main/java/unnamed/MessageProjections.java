package unnamed;

/**
 * Columns the conversation screen reads.
 */
public final class MessageProjections {
    /** content://mms-sms/conversations/<id>: both transports, as MessageCursorAdapter binds them. */
    public static final String[] CONVERSATION_PROJECTION = {"transport_type", "_id", "body",
            "normalized_date", "type", "status", "msg_box", "m_type", "st", "err_type"};
    /** content://sms/: a draft's id and text. */
    public static final String[] SMS_PROJECTION = {"_id", "body"};
}
