/*
 * Covers three sharing flows. A promo fragment stops appearing once it has been shared.
 * ShareToProfitFragment opens ComposeActivity in sharing mode and reads back a receiver count.
 * FacebookShareActivity finishes when its dialog is dismissed. Each flow builds fresh activities
 * with Robolectric and inspects started intents, results and toasts through shadows.
 */
package com.melsarix.sms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.ComposeActivity;
import com.melsarix.sms.ui.FacebookShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * A new activity on every call, so a second showIfNeeded can only see state that was persisted
     * by the first one.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void promoShowsUntilShared() {
        FragmentActivity activity = activity();
        // Adds the fragment under the tag "promo". idle commits the transaction so the tag lookup
        // finds it.
        PromoFragment.showIfNeeded(activity);
        shadowOf(Looper.getMainLooper()).idle();
        PromoFragment promo = (PromoFragment) activity.getSupportFragmentManager().findFragmentByTag("promo");
        promo.getView().findViewById(R.id.shareButton).performClick();

        // The share button starts a chooser, and the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.promo_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // On a fresh activity no promo is added, so the share was recorded somewhere that outlives
        // the first activity.
        FragmentActivity next = activity();
        PromoFragment.showIfNeeded(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("promo"));
    }

    @Test
    public void smsShareOpensComposeInSharingModeAndCountsReceivers() {
        FragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        ShareToProfitFragment fragment = ShareToProfitFragment.newInstance("https://sync.chatapp.example/resources?id=x");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is the first child of the fragment's root. Clicking row 0 starts
        // ComposeActivity for a result.
        ListView list = (ListView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        list.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ComposeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("appSharingMode", false));
        assertEquals("https://sync.chatapp.example/resources?id=x", started.intent.getStringExtra("appSharingUrl"));
        // The result is routed through the activity to the fragment, which copies the extra
        // "outputReceiverCount", here 2, into receiverCount.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("outputReceiverCount", 2));
        assertEquals(2, fragment.receiverCount);
    }

    @Test
    public void facebookShareFinishesCanceled() {
        ActivityController<FacebookShareActivity> controller = Robolectric.buildActivity(FacebookShareActivity.class).setup();
        // Dismissing the activity's latest dialog counts as a cancel. After idle, the activity has
        // shown request_canceled and is finishing.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(controller.get().getString(R.string.request_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
