/*
 * Built on the main thread from a tapped conversation row, then run elsewhere to mark that
 * thread's messages read.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.melsarix.sms.ui.fragment.ConversationsFragment;

/** Marks the thread of a tapped row read, off the main thread. */
public final class OpenedConversationTask implements Runnable {
    private final Context context;
    private final int threadId;

    public OpenedConversationTask(ConversationsFragment fragment, View row) {
        // The application context is kept, so the task holds no reference to the activity. The
        // thread id is read from the row's holder when the task is built.
        this.context = fragment.getActivity().getApplicationContext();
        this.threadId = ((ConversationItemHolder) row.getTag()).threadId;
    }

    @Override
    public void run() {
        MessageHelper.markAsRead(context, threadId, true);
    }
}
