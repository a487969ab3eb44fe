package unnamed;

/**
 * Marks a conversation screen; its getHostContext comes from ContactLoadListener.
 */
public interface ConversationCallbacks {
}
