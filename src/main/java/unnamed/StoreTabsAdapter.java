/*
 * Pager adapter for four store tabs, each a StoreListFragment created from the key at the same
 * index in resourceTypeKeys, with titles from tabTitles and icons from getTabIconRes. The three
 * arrays and fragments are parallel, indexed by page position 0 to 3, which matches getCount.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melsarix.sms.R;
import com.melsarix.sms.http.model.ResourceType;
import com.melsarix.sms.ui.StoreActivity;
import com.melsarix.sms.ui.fragment.StoreListFragment;

public final class StoreTabsAdapter extends FragmentStatePagerAdapter implements TabIconProvider {
	private final StoreListFragment[] fragments = new StoreListFragment[4];
	private final String[] resourceTypeKeys = {"POPULAR", ResourceType.CHATHEAD.toString(), ResourceType.THEME.toString(), ResourceType.FONT.toString()};
	private final String[] tabTitles = {"Popular", "Hover heads", "Themes", "Fonts"};
	
	public StoreTabsAdapter(StoreActivity activity, FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public final Fragment getItem(final int i) {
		// Each call replaces the stored fragment for that position; FragmentStatePagerAdapter may
		// call getItem again for a page whose state it saved earlier.
		fragments[i] = StoreListFragment.newInstance(resourceTypeKeys[i]);
        StoreActivity.getLogTag();
        StringBuilder append = new StringBuilder().append("created page ").append(tabTitles[i]);
		return fragments[i];
	}
	
	@Override
	public final int getCount() {
		return 4;
	}
	
	@Override
	public final CharSequence getPageTitle(final int position) {
		return tabTitles[position];
	}
	
	@Override
	public final int getTabIconRes(final int position) {
		switch (position) {
			default:
				return R.drawable.ic_tab_conversation;
			// Only position 1 gets the contacts icon; every other position, 0 included, falls
			// through to default.
			case 1:
				return R.drawable.ic_tab_contacts;
		}
	}
}
