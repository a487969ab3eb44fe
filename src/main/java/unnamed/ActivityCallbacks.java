package unnamed;

/**
 * Marks the conversation fragment; nothing is declared on it or called through it.
 */
public interface ActivityCallbacks {
}
