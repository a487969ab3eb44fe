/*
 * Runnable that starts a showcase guide on the selection toggle of the third visible contact row
 * and wires the guide's buttons to a ShowcaseClickListener, which chains a second guide on the
 * same row's settings button. The fragment is read from the shared ContactsFragmentHolder only
 * when run executes, so the holder can be filled after this object is built. If the fragment is
 * missing, not added, has no contacts list, or the list has two or fewer children, run does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ContactsFragment;
import com.melsarix.sms.ui.view.ContactView;

final class ContactSelectionShowcase implements Runnable {
	private ContactsFragmentHolder fragmentHolder;
	/**
	 * Package-visible because ShowcaseClickListener reads it to start the second guide.
	 */
	final Activity activity;
	
	ContactSelectionShowcase(ContactsFragmentHolder fragmentHolder, Activity activity) {
		this.fragmentHolder = fragmentHolder;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Each check must pass before getChildAt is reached; a detached fragment or one without a
		// list would otherwise fail on the calls that follow.
		if (fragmentHolder.fragment != null && fragmentHolder.fragment.isAdded()
				&& ContactsFragment.getContactsList(fragmentHolder.fragment) != null) {
			/*
			 * Anchor the showcase guide on the contact view at child index 2;
			 * needs more than two list children.
			 */
			if (ContactsFragment.getContactsList(fragmentHolder.fragment).getChildCount() > 2) {
				ShowcaseConfig config = new ShowcaseConfig();
				config.showcaseId = 74564;
				config.shotType = 1;
				ViewGroup contactView = (ViewGroup) ContactsFragment.getContactsList(fragmentHolder.fragment).getChildAt(2);
				// Only a ContactView row has both the toggle and the settings button the two
				// guides need, so a header row at index 2 gets no guide.
				if (contactView != null && contactView instanceof ContactView) {
					ToggleButton selectionCheckbox = ((ContactView) contactView).selectionToggle;
					View settingsButton = ((ContactView) contactView).settingsButton;
					ShowcaseView showcase = ShowcaseView.a(selectionCheckbox, activity,
							R.string.showcase_selection_checkbox_title, R.string.showcase_selection_checkbox_message,
							config, FontLoader.getTypeface(6), FontLoader.getTypeface(1));
					
					// One listener is shared by both buttons, so either one moves the user on to
					// the settings-button guide.
					ShowcaseClickListener clickListener = new ShowcaseClickListener(this, showcase, settingsButton);
					
					if (!showcase.a) {
						if (showcase.d != null) {
							showcase.d.setOnClickListener(clickListener);
						}
						if (showcase.e != null) {
							showcase.e.setOnClickListener(clickListener);
						}
						
						showcase.b = true;
					}
				}
			}
		}
	}
}
