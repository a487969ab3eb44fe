/*
 * Turns a store list's loading indicator on or off, as the flag says.
 */
package unnamed;

/**
 * Shows or hides a store list's loading state.
 */
public interface LoadCallback {
    void setLoading(boolean loading);
}
