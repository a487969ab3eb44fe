/*
 * Keeps the next button's label in step with swipes: the last page (PageCount - 1) shows the
 * finish text and every other page shows the next text. Together with TutorialNextClickListener,
 * this keeps the label correct whether pages change by swipe or by button.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.NinjaSmsActivity;

public final class TutorialPageListener implements ViewPager.OnPageChangeListener {
    private NinjaSmsActivity activity;

    public TutorialPageListener(NinjaSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        if (position == TutorialPagerAdapter.PageCount - 1) {
            activity.nextButton.setText(R.string.finish_tutorial);
        } else {
            activity.nextButton.setText(R.string.next_tutorial);
        }
    }
}
