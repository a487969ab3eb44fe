package com.melsarix.sms.ui.view.chips;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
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
            text.append(contact.number).append(", ");
        }
        setText(text);
    }

    public class RecipientsTokenizer extends CommaTokenizer {
        /** The numbers entered, without separators; entries with no digits are left out. */
        public List<String> getNumbers() {
            List<String> numbers = new ArrayList<String>();
            for (String entry : getText().toString().split(",")) {
                String number = PhoneNumberUtils.stripSeparators(entry);
                if (number.matches(".*[0-9].*")) {
                    numbers.add(number);
                }
            }
            return numbers;
        }
    }
}
