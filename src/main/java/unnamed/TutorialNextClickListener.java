/*
 * Handler for the tutorial's next button: it moves the page indicator forward one page, or, on the
 * last page, turns the tutorial flag off and restarts NinjaSmsActivity with "fromTutorial" set to
 * true.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.NinjaSmsActivity;

public final class TutorialNextClickListener implements View.OnClickListener {

    private NinjaSmsActivity activity;

    public TutorialNextClickListener(NinjaSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int nextScreen = activity.tutorialPager.getCurrentItem() + 1;
        // With PageCount 5, clicks on pages 0 to 3 go to pages 1 to 4, and a click on page 4 gives
        // 5, which ends the tutorial.
        if (nextScreen < TutorialPagerAdapter.PageCount) {
            activity.pageIndicator.setCurrentItem(nextScreen);
            activity.nextButton.setText(R.string.next_tutorial);
        } else {
            Analytics.setShowTutorial(activity, false);

            activity.finish();
            Intent intent = new Intent(activity.getApplicationContext(), NinjaSmsActivity.class);
            intent.putExtra("fromTutorial", true);
            activity.startActivity(intent);
        }
        
        // Landing on page 4 (PageCount - 1) replaces the next label set just above with the finish
        // label.
        if (nextScreen == TutorialPagerAdapter.PageCount - 1) {
            activity.nextButton.setText(R.string.finish_tutorial);
        }
    }
}
