package unnamed;

import java.util.LinkedHashMap;

/**
 * Told when a conversation's contact (or, for a group, its recipients' names) has been looked up.
 * Smallest form for the conversation screen; the conversation list's owner completes it.
 */
public interface ContactLoadListener {
    void onContactLoaded(Contact contact, int conversationId);

    void onContactsLoaded(LinkedHashMap<String, String> names, String title, int contactCount);
}
