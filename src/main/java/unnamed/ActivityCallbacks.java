package unnamed;

/**
 * Marks a fragment that its activity forwards results and lifecycle to.
 */
public interface ActivityCallbacks {
}
