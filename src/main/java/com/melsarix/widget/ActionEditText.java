/*
 * An EditText that clears IME_FLAG_NO_ENTER_ACTION after the normal input connection is set up, so
 * the keyboard shows the editor's action key.
 */
package com.melsarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A multi-line editor whose keyboard still shows its action key (send) instead of a new line.
 */
public class ActionEditText extends EditText {
    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Multi-line fields get this flag, which makes the enter key insert a new line; clearing
        // it after super has filled outAttrs brings back the action key.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
