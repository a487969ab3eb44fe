/*
 * One callback for the sync page's selection, with a flag for all rows.
 */
package unnamed;

/** Told when the checked rows of the Facebook sync page change; allSelected is false after a change by hand. */
public interface SyncSelectionListener {
    void onSelectionChanged(boolean allSelected);
}
