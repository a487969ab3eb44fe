/*
 * Watches a popup window's thread and refreshes its adapter's cursor in place. onChange runs on
 * the main thread because the handler is built on the main looper, and the list update needs that
 * thread.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

/**
 * Reloads a window's messages when its thread changes (a message sent, received or resent).
 */
public class CursorChangeObserver extends ContentObserver {
    private final PopupMessageAdapter adapter;

    public CursorChangeObserver(PopupMessageAdapter adapter) {
        super(new Handler(Looper.getMainLooper()));
        this.adapter = adapter;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = adapter.getCursor();
        // requery reloads the rows; the adapter registered no observer of its own, so it is told
        // here, and the list redraws
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
            adapter.notifyDataSetChanged();
        }
    }
}
