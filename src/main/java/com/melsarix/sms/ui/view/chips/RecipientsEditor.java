package com.melsarix.sms.ui.view.chips;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.melsarix.sms.data.ContactList;

import java.util.ArrayList;
import java.util.List;

import unnamed.Contact;

/**
 * Entry of recipients' numbers, separated by commas. Smallest form for the conversation screen;
 * the conversation list's owner completes it.
 */
public class RecipientsEditor extends MultiAutoCompleteTextView {
    public final NumberTokenizer tokenizer = new NumberTokenizer();

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(tokenizer);
    }

    public void populate(ContactList contacts) {
        List<String> numbers = new ArrayList<String>();
        for (Contact contact : contacts) {
            numbers.add(contact.number);
        }
        setText(TextUtils.join(", ", numbers));
    }

    public class NumberTokenizer extends CommaTokenizer {
        /** The entered numbers, trimmed, empty entries left out. */
        public List<String> getNumbers() {
            List<String> numbers = new ArrayList<String>();
            for (String part : getText().toString().split(",")) {
                if (part.trim().length() > 0) {
                    numbers.add(part.trim());
                }
            }
            return numbers;
        }
    }
}
