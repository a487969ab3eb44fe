/*
 * Loads the applied theme's images from its drawables folder on a background thread and stores
 * them in public fields. Once all are read, it tells the listener on the UI thread to apply them,
 * so the fields are complete only by the time applyTheme runs. If no theme is applied or its
 * folder can't be found, the listener is never called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

/**
 * The app theme's images for the conversation screen, read from the theme's drawables folder in
 * the background and then applied by the screen. With no app theme applied nothing is read.
 */
public class ThemeResources extends AsyncTask<Void, Void, Boolean> {
    public Bitmap callIcon;
    public Bitmap contactSettingsIcon;
    public Bitmap openWindowIcon;
    public Bitmap sendBackground;
    public Bitmap sendIcon;
    public Bitmap extrasIcon;
    public Bitmap emojiIcon;
    public Bitmap emojiPressedIcon;
    public Bitmap extrasTabBackground;
    public Bitmap extrasTabSelected;
    public Drawable buttonBackground;

    private final ThemeChangeListener listener;
    private final Context context;
    /**
     * Set in doInBackground before any load call; load depends on it.
     */
    private File dir;

    public ThemeResources(ThemeChangeListener listener, Context context) {
        this.listener = listener;
        this.context = context.getApplicationContext();
    }

    /**
     * BitmapFactory.decodeFile returns null for a file that is missing or can't be decoded, so any
     * image field may stay null and the screen must cope with that.
     */
    private Bitmap load(String name) {
        return BitmapFactory.decodeFile(new File(dir, name).getPath());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both early exits end the run quietly, with no callback.
        if (!ThemeManager.isThemeApplied()) {
            return false;
        }
        try {
            dir = ThemeManager.getThemeDrawablesDirByName(context, ThemeManager.getThemeKey(context));
        } catch (Exception e) {
            return false;
        }
        callIcon = load("ic_action_call.png");
        contactSettingsIcon = load("ic_action_contact_settings.png");
        openWindowIcon = load("ic_action_open_window.png");
        sendBackground = load("send_background.9.png");
        sendIcon = load("ic_send.png");
        extrasIcon = load("ic_extras.png");
        emojiIcon = load("ic_emoji.png");
        emojiPressedIcon = load("ic_emoji_pressed.png");
        extrasTabBackground = load("extras_tab.9.png");
        extrasTabSelected = load("extras_tab_selected.9.png");
        Bitmap button = load("button_background.9.png");
        // Only the button image is wrapped as a Drawable. It is built with the app's resources so
        // it takes the screen density, and a missing file leaves it null.
        buttonBackground = button == null ? null : new BitmapDrawable(context.getResources(), button);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            listener.applyTheme();
        }
    }
}
