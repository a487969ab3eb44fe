package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melsarix.sms.ui.fragment.ConversationsFragment;

/** Enables the compose button while at least one number is entered. */
public final class RecipientsTextWatcher implements TextWatcher {
    private final ConversationsFragment fragment;

    public RecipientsTextWatcher(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updatePositiveButton(ConversationsFragment.getRecipientsEditor(fragment).tokenizer.getNumbers().size());
    }
}
