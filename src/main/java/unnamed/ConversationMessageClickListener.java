/*
 * A tap on a message toggles its selection only while the fragment has an action mode, and does
 * nothing otherwise. The message position is read from the view tag stored under R.id.message.
 */
package unnamed;

import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ConversationFragment;

public final class ConversationMessageClickListener implements View.OnClickListener {
	private ConversationFragment fragment;

	public ConversationMessageClickListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		if (ConversationFragment.getActionMode(this.fragment) == null)
			return;
		int position = (Integer) view.getTag(R.id.message);
		ConversationFragment.toggleMessageSelection(this.fragment, position);
	}
}
