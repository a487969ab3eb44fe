/*
 * Recounts the numbers in a recipients field after every edit and passes the count on, either to
 * the conversation list's compose dialog or to a single conversation screen. Exactly one of the
 * two fields is set, depending on the constructor used, and afterTextChanged picks its branch by
 * which one is non-null.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melsarix.sms.ui.fragment.ConversationFragment;
import com.melsarix.sms.ui.fragment.ConversationsFragment;

/** Enables the compose button, or the conversation's send, while at least one number is entered. */
public final class RecipientsTextWatcher implements TextWatcher {
    private ConversationsFragment fragment;
    private ConversationFragment conversation;

    public RecipientsTextWatcher(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    public RecipientsTextWatcher(ConversationFragment conversation) {
        this.conversation = conversation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment != null) {
            fragment.updatePositiveButton(ConversationsFragment.getRecipientsEditor(fragment).tokenizer.getNumbers().size());
        } else {
            // Reached only when the conversation constructor was used; fragment is then null.
            conversation.setSendEnabled(conversation.recipientsEditor.tokenizer.getNumbers().size());
        }
    }
}
