/*
 * Edits recipients as comma-separated numbers, offering suggestions from the first typed
 * character. populate writes a contact list's numbers as text, and the tokenizer's getNumbers
 * splits the current text back into trimmed entries.
 */
package com.melsarix.sms.ui.view.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.melsarix.sms.data.ContactList;

import java.util.ArrayList;
import java.util.List;

import unnamed.Contact;

/** A text field of comma-separated recipient numbers, with contact suggestions. */
public class RecipientsEditor extends MultiAutoCompleteTextView {
    public final RecipientsTokenizer tokenizer = new RecipientsTokenizer();

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(tokenizer);
        setThreshold(1);
    }

    /** Shows these contacts' numbers as the recipients. */
    public void populate(ContactList contacts) {
        StringBuilder text = new StringBuilder();
        for (Contact contact : contacts) {
            // Every number is followed by ", ", so the text ends with a separator and the next
            // typed entry starts a new token; for example, two contacts give "111, 222, ".
            text.append(contact.number).append(", ");
        }
        setText(text);
    }

    public class RecipientsTokenizer extends CommaTokenizer {
        /** The entries typed, trimmed; empty ones are left out. The sender checks each. */
        public List<String> getNumbers() {
            List<String> numbers = new ArrayList<String>();
            // Example: "111, ,222, " splits into "111", " ", "222" and " "; the blank entries are
            // dropped, giving [111, 222].
            for (String entry : getText().toString().split(",")) {
                if (entry.trim().length() > 0) {
                    numbers.add(entry.trim());
                }
            }
            return numbers;
        }
    }
}
