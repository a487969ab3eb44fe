/*
 * Deletes the thread chosen by a long press once the user confirms, using the activity of the
 * listener's fragment.
 */
package unnamed;

import android.content.DialogInterface;

/** The delete button of the delete-conversation dialog: deletes the thread and its messages. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ConversationItemLongClickListener listener;
    private final int threadId;

    public DeleteConfirmListener(ConversationItemLongClickListener listener, int threadId) {
        this.listener = listener;
        this.threadId = threadId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The thread id is fixed when the dialog is built; the button passed in is ignored.
        MessageHelper.deleteThread(listener.fragment.getActivity(), threadId);
    }
}
