package unnamed;

import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ConversationFragment;

public final class ConversationMessageClickListener implements View.OnClickListener {
	private ConversationFragment fragment;

	public ConversationMessageClickListener(ConversationFragment paramConversationFragment) {
		this.fragment = paramConversationFragment;
	}

	/**
	 * Taps only toggle selection while action mode is active. The view's R.id.message tag must
	 * hold an Integer.
	 */
	public final void onClick(View paramView) {
		if (ConversationFragment.getActionMode(this.fragment) == null)
			return;
		int i = ((Integer) paramView.getTag(R.id.message)).intValue();
		ConversationFragment.toggleMessageSelection(this.fragment, i);
	}
}
