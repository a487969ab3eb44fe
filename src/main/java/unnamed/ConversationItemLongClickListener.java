package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ConversationsFragment;

public final class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ConversationsFragment fragment;

	public ConversationItemLongClickListener(
			ConversationsFragment paramConversationsListFragment) {
		this.fragment = paramConversationsListFragment;
	}

	/**
	 * The conversation id comes from the row's holder tag, not the position. Deletion happens only
	 * on the positive button; cancel just closes the dialog.
	 */
	public final boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		int i = ((ConversationItemHolder) paramView.getTag()).threadId;
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.fragment.getActivity());
		localBuilder.setTitle(R.string.delete);
		localBuilder.setMessage(R.string.delete_conversation);
		localBuilder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this, i));
		localBuilder.setNegativeButton(android.R.string.cancel, null);
		localBuilder.create().show();
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}
}
