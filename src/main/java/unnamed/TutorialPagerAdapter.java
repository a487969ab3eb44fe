/*
 * Pager adapter that serves the five tutorial pages, each a TutorialFragment built from the
 * tutorial_screen drawable at the same index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.NinjaSmsActivity;

public final class TutorialPagerAdapter extends FragmentStatePagerAdapter implements TabIconProvider {
    /**
     * Both tutorial listeners use PageCount to find the last page, and ScreenIcons must hold one
     * drawable for each page index that getItem receives.
     */
    public static int PageCount = 5;
    private static int[] ScreenIcons = new int[] {
            R.drawable.tutorial_screen_1,
            R.drawable.tutorial_screen_2,
            R.drawable.tutorial_screen_3,
            R.drawable.tutorial_screen_4,
            R.drawable.tutorial_screen_5
    };
    public TutorialPagerAdapter(FragmentManager fm) { super(fm); }

    @Override
    public final Fragment getItem(int i) {
        return NinjaSmsActivity.TutorialFragment.newInstance(ScreenIcons[i]);
    }

    @Override
    public final int getCount() { return 5; }

	@Override
    public final int getTabIconRes(final int position) {
		// Returns 0 for every position, so no tutorial tab gets an icon resource.
		return 0;
    }
}
