/*
 * Long-pressing a conversation row asks for confirmation before deleting the whole thread. The
 * thread id comes from the ConversationItemHolder stored as the row's tag and is handed to
 * DeleteConfirmListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ConversationsFragment;

public final class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ConversationsFragment fragment;

	public ConversationItemLongClickListener(
			ConversationsFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		int threadId = ((ConversationItemHolder) view.getTag()).threadId;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_conversation);
		builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this, threadId));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
		// Returning true consumes the long press, so the row's normal click handling does not also
		// run.
		return true;
	}
}
