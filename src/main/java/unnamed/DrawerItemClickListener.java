/*
 * Handles taps on navigation drawer rows by switching on the DrawerItem's id, not its list
 * position, so a header row or expanded child rows do not change the mapping. Most ids open an
 * activity, an email intent or a share chooser, and log an analytics event. Id 2 expands or
 * collapses the group in place, and id 15 shows a registration dialog. The drawer is then
 * refreshed through updateDrawer unless the case cleared that flag.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.ContactsActivity;
import com.melsarix.sms.ui.FacebookContactSyncActivity;
import com.melsarix.sms.ui.FacebookLoginActivity;
import com.melsarix.sms.ui.PreferencesActivity;
import com.melsarix.sms.ui.StoreActivity;
import com.melsarix.sms.ui.fragment.DrawerFragment;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final DrawerFragment fragment;

	public DrawerItemClickListener(DrawerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position, long id) {
		// The position counts every row in the adapter, including a header at 0 when one exists.
		DrawerItem item = (DrawerItem) DrawerFragment.getDrawerAdapter(
				this.fragment).getItem(position);
		// set to 0 for items that must not update the drawer afterwards
		int updateDrawer = 1;
		switch (item.id) {
		case 0: {
			Intent intent = new Intent(this.fragment.getActivity(), ContactsActivity.class);
			this.fragment.startActivity(intent);
			break;
		}
		case 1: {
			Intent intent = new Intent(this.fragment.getActivity(), StoreActivity.class);
			this.fragment.startActivity(intent);
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "store_menu_item", 1L);
			break;
		}
		case 2: {
			DrawerMenuAdapter adapter = DrawerFragment.getDrawerAdapter(this.fragment);
			// Flipping expanded and rebuilding adds or removes the child rows after item 2; the
			// adapter redraws itself here, so the drawer update is skipped.
			adapter.expanded = (!adapter.expanded);
			adapter.buildItems();
			adapter.notifyDataSetChanged();
			updateDrawer = 0;
			break;
		}
		case 3: {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
					this.fragment.getString(R.string.contact_email)
			});
			intent.putExtra(Intent.EXTRA_SUBJECT,
					this.fragment.getString(R.string.email_subject));
			intent.putExtra(Intent.EXTRA_TEXT, "");
			// startActivity throws when no app handles message/rfc822, so a toast is shown
			// instead; the event is logged either way.
			try {
				this.fragment.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this.fragment.getActivity(),
						R.string.no_email_error, Toast.LENGTH_SHORT).show();
			}
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "email_menu_item", 0L);
			break;
		}
		case 4: {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					this.fragment.getString(R.string.share_text));
			this.fragment.startActivity(Intent.createChooser(intent, "Share with"));
			break;
		}
		case 5: {
			// The preferenceScreenKey extra picks a sub-screen; case 6 leaves it out and opens the
			// top preference screen.
			Intent intent = new Intent(this.fragment.getActivity(), PreferencesActivity.class).putExtra("preferenceScreenKey", "customization_settings");
			this.fragment.startActivity(intent);
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "customization_settings_menu_item",
					0L);
			break;
		}
		case 6: {
			Intent intent = new Intent(this.fragment.getActivity(), PreferencesActivity.class);
			this.fragment.startActivity(intent);
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "message_settings_menu_item",
					0L);
			break;
		}
		case 7: {
			Intent intent = new Intent(this.fragment.getActivity(), PreferencesActivity.class).putExtra("preferenceScreenKey", "notification_settings");
			this.fragment.startActivity(intent);
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "notification_settings_menu_item",
					0L);
			break;
		}
		case 8: {
			Intent intent;
			// A stored fbAccessToken means the user has already logged in, so sync opens directly;
			// without one, the login screen opens first.
			if (PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).getString(
					"fbAccessToken", null) != null)
				intent = new Intent(this.fragment.getActivity(), FacebookContactSyncActivity.class);
			else
				intent = new Intent(this.fragment.getActivity(), FacebookLoginActivity.class);
			this.fragment.startActivity(intent);
			Analytics.logEvent(this.fragment.getActivity(),
					"ui_action", "menu_item_press", "facebook_contacts_sync_menu_item",
					0L);
			break;
		}
		case 15: {
			RegistrationLoginFragment dialog = new RegistrationLoginFragment();
			// The wrapper receives the dialog's result; because cancelable is false, the dialog
			// cannot be dismissed without a result.
			dialog.listener = new RegistrationLoginListener(this);
			dialog.message = this.fragment.getString(
					R.string.register_signin_to_claim_gift);
			dialog.cancelable = false;
			dialog.show(this.fragment.getFragmentManager(),
					"registration_login_dialog");
			break;
		}
		// Any id without a case does nothing and also skips the drawer update.
		default:
			updateDrawer = 0;
			break;
		}
		if (updateDrawer != 0) {
			this.fragment.updateDrawer();
		}
	}
}
