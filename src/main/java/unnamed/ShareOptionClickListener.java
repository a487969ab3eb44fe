/*
 * Handles taps on the share list. Position 0 opens SMS compose with a share message built from the
 * fragment's shareUrl argument, and position 1 opens the Facebook share screen. Each tap logs an
 * analytics event and starts the activity for a result, with request codes 1 and 2 telling the
 * results apart.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.ComposeActivity;
import com.melsarix.sms.ui.FacebookShareActivity;
import com.melsarix.sms.ui.fragment.ShareToProfitFragment;

/**
 * ListView OnItemClickListener
 * 
 */
public final class ShareOptionClickListener implements
		AdapterView.OnItemClickListener {

	private ShareToProfitFragment fragment;

	public ShareOptionClickListener(ShareToProfitFragment fragment) {
		this.fragment = fragment;
	}

	@Override	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Activity activity = fragment.getActivity();
		Bundle args = fragment.getArguments();
		// A detached fragment or one without arguments cannot build the message, so the tap is
		// ignored.
		if (activity == null || args == null) {
			return;
		}
		// Positions follow ShareOptionsAdapter's row order, contacts first and then Facebook;
		// other positions do nothing.
		if (position == 0) {
			Analytics.trackEvent(	
					fragment.getActivity(), "store_action",
					"share_action", "share_sms_button",
					0L);
			Intent intent = new Intent(activity, ComposeActivity.class);
			intent.putExtra("extraShareMessage", String.format(
					activity.getString(R.string.resource_share_text),
					args.getString("shareUrl")));
			intent.putExtra("appSharingMode", true);
			intent.putExtra(
					"appSharingUrl",
					args.getString("shareUrl"));
			fragment.startActivityForResult(intent, 1);
		} else if (position == 1) {
			Analytics.trackEvent(
					fragment.getActivity(), "store_action",
					"share_action", "share_facebook_button",
					0L);
			Intent intent = new Intent(activity, FacebookShareActivity.class);
			intent.putExtra("extraShareMessage", activity.getString(R.string.facebook_message));
			fragment.startActivityForResult(intent, 2);
		}
	}
}
