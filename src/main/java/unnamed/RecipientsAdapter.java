package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Suggestions for the recipients editor. Smallest form for the conversation screen (offers none);
 * the conversation list's owner completes it.
 */
public class RecipientsAdapter extends ArrayAdapter<String> {
    public RecipientsAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
    }
}
