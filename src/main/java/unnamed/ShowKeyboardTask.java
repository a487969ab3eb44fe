/*
 * Runs on a Timer's thread and posts to the recipients editor, so the keyboard request runs on the
 * main thread. It asks for the soft keyboard only while the fragment is still attached.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.melsarix.sms.ui.fragment.ConversationFragment;

import java.util.TimerTask;

/**
 * Brings up the keyboard on the recipients editor once the compose screen has settled; the timer
 * thread hands the work to the editor's own thread.
 */
public class ShowKeyboardTask extends TimerTask {
    private final ConversationFragment fragment;

    public ShowKeyboardTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recipientsEditor.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getActivity then
                // returns null.
                if (fragment.getActivity() != null) {
                    ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(fragment.recipientsEditor, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
