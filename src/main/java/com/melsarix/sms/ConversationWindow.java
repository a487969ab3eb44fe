package com.melsarix.sms;

import android.content.Context;

import com.melsarix.sms.ui.WindowTheme;

/**
 * The floating conversation window. Minimal for now: only the statics the settings screens call,
 * doing nothing until the window itself is written (window issue).
 */
public class ConversationWindow {

    public static void reloadSettings(Context context) {
    }

    public static void applyTheme(Context context, WindowTheme theme) {
    }

    public static void refresh() {
    }

    public static void broadcastTheme(Context context, WindowTheme theme) {
    }
}
