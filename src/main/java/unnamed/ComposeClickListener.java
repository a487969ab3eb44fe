package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.ComposeActivity;
import com.melsarix.sms.ui.fragment.ConversationsFragment;

import java.util.ArrayList;
import java.util.HashSet;

public final class ComposeClickListener implements DialogInterface.OnClickListener {
	private ConversationsFragment fragment;
	private Context context;

	public ComposeClickListener(
			ConversationsFragment fragment,
			Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	/**
	 * overridePendingTransition must follow startActivity to apply to that launch: the new screen
	 * slides up while the old one stays put.
	 * The conversation opened is the thread of the numbers entered in the dialog.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.context, ComposeActivity.class);
		ArrayList<String> numbers = new ArrayList<String>(ConversationsFragment.getRecipientsEditor(this.fragment).tokenizer.getNumbers());
		intent.putExtra("conversationId", (int) MessageHelper.getOrCreateThreadId(this.context, new HashSet<String>(numbers)));
		intent.putStringArrayListExtra("addresses", numbers);
		this.fragment.startActivity(intent);
		this.fragment.getActivity().overridePendingTransition(R.anim.activity_anim_slide_up_enter, R.anim.activity_anim_nothing);
		Analytics.logEvent(this.context,
				"ui_action", "menu_item_press", "compose_menu_item",
				1L);
	}
}
