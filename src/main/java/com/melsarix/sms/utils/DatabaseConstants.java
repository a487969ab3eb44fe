/*
 * Holds the column list used when querying the conversation threads.
 */
package com.melsarix.sms.utils;

public final class DatabaseConstants {
    /** Thread list columns, in the order ConversationListAdapter reads them. */
    public static final String[] CONVERSATION_PROJECTION = {
            "_id", "date", "snippet", "message_count", "recipient_ids", "read"};
}
