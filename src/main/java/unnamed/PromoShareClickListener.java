/*
 * The promo's share button stores that the promo was dismissed and closes it, then opens a system
 * share chooser with the promo text and logs a share event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.PromoFragment;

public final class PromoShareClickListener implements View.OnClickListener {
	private PromoFragment fragment;

	public PromoShareClickListener(PromoFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		PromoFragment.setPromoDismissed(this.fragment.getActivity(), true);
		this.fragment.dismiss();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				this.fragment.getString(R.string.promo_share_text));
		this.fragment.startActivity(Intent.createChooser(intent, "Share with"));
		Analytics.logEvent(this.fragment.getActivity(),
				"promo_action", "button_press", "share", 1L);
	}
}
