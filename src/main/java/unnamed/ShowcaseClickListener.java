/*
 * Click handler for the first contact showcase's buttons: it calls setHasShot and a() on that
 * showcase, then builds a new config and starts a second guide anchored on the contact row's
 * settings button, using the activity held by the ContactSelectionShowcase that created it.
 */
package unnamed;

import android.view.View;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.melsarix.sms.R;

final class ShowcaseClickListener implements View.OnClickListener {
	private ShowcaseView showcase;
	private View anchor;
	private ContactSelectionShowcase parent;
	
	ShowcaseClickListener(ContactSelectionShowcase parent, ShowcaseView showcase, View anchor) {
		this.parent = parent;
		this.showcase = showcase;
		this.anchor = anchor;
	}
	
	@Override
	public final void onClick(View v) {
		showcase.setHasShot();
		showcase.a();
		
		ShowcaseConfig config = new ShowcaseConfig();
		config.showcaseId = 74565;
		config.shotType = 1;
		ShowcaseView.a(anchor, parent.activity,
				R.string.showcase_contact_settings_title, R.string.showcase_contact_settings_message,
				config, FontLoader.getTypeface(6), FontLoader.getTypeface(1));
	}
}
