package com.rockerhieu.emojicon;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import unnamed.EmojiconListener;

/**
 * Stand-in for the emojicon library's EmojiconsView (not supplied): a grid of a few emoji with a
 * backspace cell last. Keeps the obfuscated statics a(EditText) and a(EditText, Emojicon).
 */
public class EmojiconsView extends GridView implements AdapterView.OnItemClickListener {
    /**
     * Only these thirteen emoji are offered, in one grid; the emojicon library offers hundreds of
     * emoji, on pages by category.
     */
    private static final int[] CODE_POINTS = {0x1F600, 0x1F602, 0x1F609, 0x1F60D, 0x1F60E,
            0x1F622, 0x1F620, 0x1F44D, 0x1F44E, 0x2764, 0x1F389, 0x1F64F, 0x1F525};
    private static final String BACKSPACE = "\u232B";

    private EmojiconListener backspaceListener;
    private EmojiconListener clickListener;

    public EmojiconsView(Context context) {
        super(context);
        String[] cells = new String[CODE_POINTS.length + 1];
        for (int i = 0; i < CODE_POINTS.length; i++) {
            cells[i] = new String(Character.toChars(CODE_POINTS[i]));
        }
        cells[CODE_POINTS.length] = BACKSPACE;
        setNumColumns(7);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells));
        setOnItemClickListener(this);
    }

    public void setOnEmojiconBackspaceClickedListener(EmojiconListener listener) {
        backspaceListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconListener listener) {
        clickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == CODE_POINTS.length) {
            if (backspaceListener != null) {
                backspaceListener.onEmojiconBackspace();
            }
        } else if (clickListener != null) {
            clickListener.onEmojiconClicked(new Emojicon((String) getItemAtPosition(position)));
        }
    }

    /** Deletes the selection, else the code point before the cursor. */
    public static void a(EditText editText) {
        // Deletes from the text directly, whereas the emojicon library's backspace dispatches a
        // delete key event to the field, so key listeners on the field see no press here.
        int[] sel = selection(editText);
        if (sel[0] == sel[1]) {
            if (sel[0] == 0) {
                return;
            }
            sel[0] = Character.offsetByCodePoints(editText.getText(), sel[1], -1);
        }
        editText.getText().delete(sel[0], sel[1]);
    }

    /** Inserts the emoji at the cursor, replacing any selection. */
    public static void a(EditText editText, Emojicon emojicon) {
        int[] sel = selection(editText);
        editText.getText().replace(sel[0], sel[1], emojicon.getEmoji());
    }

    /** The selection as {start, end}; the end of the text when there is no cursor. */
    private static int[] selection(EditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = editText.length();
        }
        return new int[] {Math.min(start, end), Math.max(start, end)};
    }
}
