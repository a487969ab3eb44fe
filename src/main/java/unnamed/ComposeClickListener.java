package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.ComposeActivity;
import com.melsarix.sms.ui.fragment.ConversationsListFragment;

public final class ComposeClickListener implements View.OnClickListener {
	private ConversationsListFragment fragment;
	private Context context;

	public ComposeClickListener(
			ConversationsListFragment paramConversationsListFragment,
			Context paramContext) {
		this.fragment = paramConversationsListFragment;
		this.context = paramContext;
	}

	/**
	 * overridePendingTransition must follow startActivity to apply to that launch: the new screen
	 * slides up while the old one stays put.
	 */
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.context, ComposeActivity.class);
		this.fragment.startActivity(localIntent);
		this.fragment.getActivity().overridePendingTransition(R.anim.activity_anim_slide_up_enter, R.anim.activity_anim_nothing);
		Analytics.logEvent(this.context,
				"ui_action", "menu_item_press", "compose_menu_item",
				Long.valueOf(1L));
	}
}
