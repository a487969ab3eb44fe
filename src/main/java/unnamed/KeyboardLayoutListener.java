/*
 * On every global layout, compares the window's visible frame with the root view's height and
 * reports the difference to the conversation fragment as the keyboard's height.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * Measures the soft keyboard as the part of the screen the window no longer shows, and tells
 * the conversation whether it is up and how high it is.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ConversationFragment fragment;
    private final View view;

    public KeyboardLayoutListener(ConversationFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        // A root view 1920 high with a visible bottom of 1200 gives 720, which is over 100 and so
        // counts as the keyboard being up; smaller gaps below the frame do not count.
        int height = view.getRootView().getHeight() - visible.bottom;
        ConversationFragment.onKeyboardLayout(fragment, height > 100, height);
    }
}
