/*
 * Button handler that reloads the conversation fragment's recipients.
 */
package unnamed;

import android.view.View;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * The compose screen's done button: opens the conversation with the entered recipients.
 */
public class ComposeDoneClickListener implements View.OnClickListener {
    private final ConversationFragment fragment;

    public ComposeDoneClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no numbers entered the click does nothing, so an empty recipient list never reaches
        // reloadRecipients.
        if (!fragment.recipientsEditor.tokenizer.getNumbers().isEmpty()) {
            fragment.reloadRecipients();
        }
    }
}
