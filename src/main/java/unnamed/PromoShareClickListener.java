package unnamed;

import android.content.Intent;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.PromoFragment;

public final class PromoShareClickListener implements View.OnClickListener {
	private PromoFragment fragment;

	public PromoShareClickListener(PromoFragment paramPromoFragment) {
		this.fragment = paramPromoFragment;
	}

	/**
	 * Marks the promo dismissed before the chooser opens, so it counts as dismissed even if the
	 * user backs out of sharing.
	 */
	public final void onClick(View paramView) {
		PromoFragment.setPromoDismissed(this.fragment.getActivity(), true);
		this.fragment.dismiss();
		Intent localIntent = new Intent("android.intent.action.SEND");
		localIntent.setType("text/plain");
		localIntent.putExtra("android.intent.extra.TEXT",
				this.fragment.getString(R.string.promo_share_text));
		this.fragment.startActivity(Intent.createChooser(localIntent, "Share with"));
		Analytics.logEvent(this.fragment.getActivity(),
				"promo_action", "button_press", "share", Long.valueOf(1L));
	}
}
