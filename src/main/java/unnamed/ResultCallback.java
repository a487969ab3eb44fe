/*
 * Single callback that both store list listeners call once a load finishes.
 */
package unnamed;

/**
 * Told when a store list load ends; success is false when the request failed.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
