package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * Enables send by the number of recipients entered. Smallest form for the conversation screen;
 * the conversation list's owner completes it.
 */
public class RecipientsTextWatcher implements TextWatcher {
    private final ConversationFragment fragment;

    public RecipientsTextWatcher(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.setSendEnabled(fragment.recipientsEditor.tokenizer.getNumbers().size());
    }
}
