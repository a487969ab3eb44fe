/*
 * Hands a failed message's resend to MessageHelper, together with the conversation id of the
 * fragment's adapter.
 */
package unnamed;

import android.net.Uri;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * The conversation screen's row listener: a failed message's resend button sends it again.
 * Taps on rows select them through ConversationMessageClickListener instead.
 */
public class ConversationRowListener implements MessageRowListener {
    private final ConversationFragment fragment;

    public ConversationRowListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResend(int messageId, String body, Uri imageUri) {
        // Reads the adapter at the time of the tap, so the fragment's adapter must exist by then.
        MessageHelper.resendMessage(fragment.getActivity(), fragment.adapter.conversationId, messageId,
                body, imageUri, false);
    }

    @Override
    public void onMessageClicked(int messageId, String body, Uri imageUri) {
    }
}
