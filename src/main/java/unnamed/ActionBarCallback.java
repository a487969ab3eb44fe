/*
 * Serves as the Drawable.Callback of an action bar background, so the bar shows each change of
 * that drawable.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.actionbarsherlock.app.ActionBar;

/**
 * Below API 17 the action bar does not redraw a new background by itself: each invalidate sets
 * the drawable again.
 */
final class ActionBarCallback implements Drawable.Callback {
    private final ActionBar actionBar;
    private final Handler handler;

    ActionBarCallback(Activity activity, ActionBar actionBar) {
        this.actionBar = actionBar;
        this.handler = new Handler(activity.getMainLooper());
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Setting the same drawable again makes the bar draw it afresh; this runs on every
        // invalidate, such as each frame of an animated background.
        actionBar.setBackgroundDrawable(who);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // when is on the uptime clock that postAtTime expects, and the handler runs the work on
        // the activity's main thread.
        handler.postAtTime(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Removes every pending post of what.
        handler.removeCallbacks(what);
    }
}
