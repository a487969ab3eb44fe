/*
 * Loads an app theme from the app's private files into static state and applies it to action bars
 * and the main conversation list. prepareTheme, which is synchronized on the class, reads the
 * theme's JSON color config and its metadata, decodes four background bitmaps through the
 * application bitmap cache, and records the theme key in memory and in preferences.
 * prepareThemeAsync hands this work to a ThemeLoadTask. applyTheme throws until a theme is
 * prepared, because themeKey stays null until prepareTheme finishes, and it builds nine-patch
 * drawables from the loaded bitmaps. getThemeColor reads the loaded config and falls back to a
 * default.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.Gson;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.customization.data.Theme;
import com.melsarix.sms.ui.theme.exception.ThemeInvalidException;
import com.melsarix.sms.ui.theme.exception.ThemeNotFoundException;
import com.melsarix.sms.ui.theme.exception.ThemeNotPreparedException;
import com.melsarix.sms.ui.ThemedSherlockFragmentActivity;
import com.melsarix.sms.ui.ThemedSherlockPreferenceActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ThemeManager {
    /**
     * Cleared at the start of prepareTheme and set only at the end of a run that does not throw,
     * so a failed prepare leaves no theme marked as applied.
     */
    private static String themeKey = null;
    private static Bitmap actionBarBackground = null;
    private static Bitmap actionBarSplitBackground = null;
    private static Bitmap actionBarStackedBackground = null;

    /**
     * Holds the decoded image, a solid-color fallback after an OutOfMemoryError, or null when
     * decoding threw.
     */
    public static Bitmap appBackground;
    private static Theme theme = null;
    /**
     * String-to-string color table read from config.ntheme and used by getThemeColor.
     */
    private static Hashtable<String, String> themeConfig = null;

    static {
        ThemeManager.class.getSimpleName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void prepareThemeAsync(Context context, String themeKey, boolean evictCache, ThemeLoadListener listener) {
        // From API 11 a plain execute() runs AsyncTasks one at a time, so the thread pool executor
        // lets theme loading run alongside other tasks; older platforms use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ThemeLoadTask(context, themeKey, evictCache, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        } else {
            new ThemeLoadTask(context, themeKey, evictCache, listener).execute();
            return;
        }
    }
    
    public static synchronized String prepareTheme(Context context, String themeKey, boolean evictCache) throws ThemeInvalidException, ThemeNotFoundException {
        String errorMsg = null;
        // Returns null at once when the requested key is non-empty and already loaded; an empty
        // key or a different key reloads everything.
        if ((TextUtils.isEmpty(themeKey)) || (!themeKey.equals(ThemeManager.themeKey))) {
            // Cleared first so that if any later step throws, isThemeApplied reports false and
            // applyTheme refuses to run.
            ThemeManager.themeKey = null;
            
            if (evictCache) {
                NinjaApplication.getBitmapCache().evictAll();
            }
            
            // Throws ThemeNotFoundException before anything is read if any folder in the chain is
            // missing.
            File themeDir = getThemeDir(context, themeKey);
            byte[] config = new byte[0];
            InputStream tfis = null;

            try {
                tfis = new FileInputStream(new File(themeDir, "config.ntheme"));
                // The whole file is read in a single read call sized by available() and parsed by
                // Gson into a Hashtable. Any failure, including a malformed config, becomes
                // ThemeInvalidException.
                config = new byte[tfis.available()];
                tfis.read(config);

                String themeConfigStr = new String(config);
                ThemeManager.themeConfig = new Gson().fromJson(themeConfigStr, Hashtable.class);
            } catch (Exception e) {
                throw new ThemeInvalidException("Missing theme config file");
            } finally {
                if (tfis != null)
                    try {
                        tfis.close();
                    } catch (IOException e)
                    {
                    }
            }
            config = new byte[0];
            tfis = null;
            try {
                // Unlike the config, a missing or unreadable metadata file is ignored; on success
                // the theme version is stored for getThemeVersion.
                tfis = new FileInputStream(new File(themeDir, "theme.meta"));
                config = new byte[tfis.available()];
                tfis.read(config);

                String themeMetadataStr = new String(config);
                ThemeManager.theme = new Gson().fromJson(themeMetadataStr, Theme.class);
                float themeVersion = theme.version;
                PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("selectedAppThemeVersionNumber", themeVersion).commit();
            } catch (Exception exception1) {
            } finally {
                if (tfis != null)
                    try {
                        tfis.close();
                    } catch (IOException e) {}
            }

            File drawableDir = getThemeDrawablesDir(context, themeDir);
            InputStream drawableIs = null;
            StringBuilder invalidDrawables = new StringBuilder();
            // Bitmaps are cached under fixed names shared by every theme. Unless evictCache
            // cleared the cache, a bitmap already cached under one of these names is used instead
            // of this theme's file.
            try {
                // do we have it cached? if not, create it
                if ((ThemeManager.actionBarBackground = NinjaApplication.getCachedBitmap("ab_solid_ninja")) == null) {
                    drawableIs = new FileInputStream(new File(drawableDir, "ab_solid_ninja.9.png"));
                    ThemeManager.actionBarBackground = BitmapFactory.decodeStream(drawableIs);
                    NinjaApplication.cacheBitmap("ab_solid_ninja", ThemeManager.actionBarBackground);
                    drawableIs.close();
                } else {
                    drawableIs = null;
                }
            } catch (Exception e) {
                // A failure for one drawable does not stop the others; its name is collected for
                // the returned message.
                invalidDrawables.append("ab_solid_ninja, ");
            }
            try {
                // do we have it cached? if not, create it
                if ((ThemeManager.actionBarSplitBackground = NinjaApplication.getCachedBitmap("ab_bottom_solid_ninja")) == null) {
                    drawableIs = new FileInputStream(new File(drawableDir, "ab_bottom_solid_ninja.9.png"));
                    ThemeManager.actionBarSplitBackground = BitmapFactory.decodeStream(drawableIs);
                    NinjaApplication.cacheBitmap("ab_bottom_solid_ninja", ThemeManager.actionBarSplitBackground);
                    drawableIs.close();
                }
            } catch (Exception e) {
                invalidDrawables.append("ab_bottom_solid_ninja, ");
            }
            try {
                // do we have it cached? if not, create it
                if ((ThemeManager.actionBarStackedBackground = NinjaApplication.getCachedBitmap("ab_stacked_solid_ninja")) == null) {
                    drawableIs = new FileInputStream(new File(drawableDir, "ab_stacked_solid_ninja.9.png"));
                    ThemeManager.actionBarStackedBackground = BitmapFactory.decodeStream(drawableIs);
                    NinjaApplication.cacheBitmap("ab_stacked_solid_ninja", ThemeManager.actionBarStackedBackground);
                    drawableIs.close();
                }
            } catch (Exception e) {
                invalidDrawables.append("ab_stacked_solid_ninja, ");
            }
            
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            try {
                // do we have it cached? if not, create it
                if ((ThemeManager.appBackground = NinjaApplication.getCachedBitmap("app_background")) == null) {
                    // Decoded with sampling against the screen's pixel size rather than at full
                    // resolution.
                    ThemeManager.appBackground = ImageUtils.decodeSampledBitmap(context, 
                            Uri.fromFile(new File(drawableDir, "app_background.9.png")),
                            displayMetrics.widthPixels,
                            displayMetrics.heightPixels);
                    NinjaApplication.cacheBitmap("app_background", ThemeManager.appBackground);
                    if (drawableIs != null)
                        drawableIs.close();
                }
            } catch (Exception e) {
                invalidDrawables.append("app_background, ");
            } catch (OutOfMemoryError e) {
                // On running out of memory, the background becomes a screen-sized bitmap filled
                // with the theme's app_background_low color, or light gray when the config lacks
                // that key. This case is not reported as a missing file.
                ThemeManager.appBackground = Bitmap.createBitmap(displayMetrics.widthPixels,
                        displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
                ThemeManager.appBackground.eraseColor(getThemeColor("app_background_low", 
                        Color.LTGRAY));
                CrashReporter.logError(e);
            }
            
            // With two failures the builder holds "ab_solid_ninja, app_background, ", and removing
            // its last two characters gives "ab_solid_ninja, app_background" for the message.
            int invalidDrawablesLength = invalidDrawables.length();
            if (invalidDrawablesLength > 0) {
                // strip the trailing ", "
                invalidDrawables.delete(invalidDrawablesLength - 2, invalidDrawablesLength);
                errorMsg = String.format("Missing files (%s) in selected theme folder", 
                        new Object[] { invalidDrawables.toString() });
            }
            
            // The key is recorded and persisted even when drawables are missing. In that case the
            // returned message is non-null, while a fully loaded theme returns null.
            ThemeManager.themeKey = themeKey;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appThemeKey", themeKey).commit();
        }
        return errorMsg;
    }
    
    public static void applyTheme(ThemedSherlockFragmentActivity activity)
            throws ThemeNotPreparedException {
        // Throws until prepareTheme has completed in this process; the persisted key alone is not
        // enough.
        if (themeKey == null) {
            throw new ThemeNotPreparedException("Call prepare first");
        }
        ThemeManager.applyActionBarTheme(activity, activity.getSupportActionBar());
        // The main screen's conversation list; with no rows it hides, and the empty text keeps the screen's own
        View conversations = activity.findViewById(R.id.conversations);
        // Only the list view inside that container gets the background, and only when a background
        // bitmap was loaded.
        if (conversations != null && ThemeManager.appBackground != null) {
            conversations.findViewById(android.R.id.list).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), ThemeManager.appBackground));
        }
    }
    
    @Deprecated
    public static void applyTheme(ThemedSherlockPreferenceActivity activity)
            throws ThemeNotPreparedException {
        // This preference-screen variant themes only the action bar.
        if (themeKey == null) {
            throw new ThemeNotPreparedException("Call prepare first");
        }
        ThemeManager.applyActionBarTheme(activity, activity.getSupportActionBar());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyActionBarTheme(Activity activity, ActionBar actionBar) {
        // An empty Rect is passed as padding, so the nine-patch drawables add no padding of their
        // own.
        Rect boundingRect = new Rect();

        // Apply action bar background
        if (ThemeManager.actionBarSplitBackground != null) {
            actionBar.setSplitBackgroundDrawable(new NinePatchDrawable(
                    ThemeManager.actionBarSplitBackground,
                    ThemeManager.actionBarSplitBackground.getNinePatchChunk(),
                    boundingRect, null));
            // After the split background is set, the options menu is invalidated through whichever
            // themed activity type this is; other activity types skip that step.
            if (activity instanceof ThemedSherlockPreferenceActivity) {
                ((ThemedSherlockPreferenceActivity) activity).supportInvalidateOptionsMenu();
            } else if (activity instanceof ThemedSherlockFragmentActivity) {
                ((ThemedSherlockFragmentActivity) activity).supportInvalidateOptionsMenu();
            }
        }
        if (ThemeManager.actionBarStackedBackground != null) {
            actionBar.setStackedBackgroundDrawable(new NinePatchDrawable(
                    ThemeManager.actionBarStackedBackground,
                    ThemeManager.actionBarStackedBackground.getNinePatchChunk(),
                    boundingRect, null));
        }
        if (ThemeManager.actionBarBackground != null) {
            NinePatchDrawable actionBarDrawable = new NinePatchDrawable(ThemeManager.actionBarBackground, ThemeManager.actionBarBackground.getNinePatchChunk(), boundingRect, null);
            // Both branches set the same background. Below API 17 the drawable also gets an
            // ActionBarCallback and is invalidated at once, which calls that callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                actionBar.setBackgroundDrawable(actionBarDrawable);
            } else {
                actionBar.setBackgroundDrawable(actionBarDrawable);
                actionBarDrawable.setCallback(new ActionBarCallback(activity, actionBar));
                actionBarDrawable.invalidateSelf();
            }

        }
        // Switching the title off and then on leaves it shown, whatever its earlier setting was.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    public static boolean isThemeApplied() {
        // Reflects only this process's in-memory state, while getThemeKey reads the persisted
        // preference, which survives restarts.
        return !TextUtils.isEmpty(themeKey);
    }
    
    public static String getThemeKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("appThemeKey", null);
    }

    // 0.0f when no theme version has been stored
    public static float getThemeVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("selectedAppThemeVersionNumber", 0.0f);
    }

    public static File getThemeDir(Context context, String themeKey) throws ThemeNotFoundException {
        // The theme must exist as files/themes/<themeKey>/app in app-private storage; each level
        // is checked in turn and has its own error message.
        File themesDir = new File(context.getFilesDir(), "themes");
        if (!themesDir.exists()) {
            throw new ThemeNotFoundException("You do not have any installed app themes");
        }
        File themeFolder = new File(themesDir, themeKey);
        if (!themeFolder.exists()) {
            throw new ThemeNotFoundException("Theme not found");
        }
        File appThemeDir = new File(themeFolder, "app");
        if (!appThemeDir.exists()) {
            throw new ThemeNotFoundException("App theme not found");
        }
        return appThemeDir;
    }

    public static File getThemeRawDir(Context context, String themeKey) throws ThemeNotFoundException {
        // The raw and drawables subfolders are named by string resources and are not checked for
        // existence.
        return new File(getThemeDir(context, themeKey), context.getString(R.string.theme_raw_path));
    }

    private static File getThemeDrawablesDir(Context context, File themeDir) {
        return new File(themeDir, context.getString(R.string.theme_drawables_path));
    }

    public static File getThemeDrawablesDirByName(Context context, String themeKey) throws ThemeNotFoundException {
        return getThemeDrawablesDir(context, getThemeDir(context, themeKey));
    }
    
    public static int getThemeColor(String themeConfigKey, int defaultValue) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for values it cannot parse; a missing config or key returns the
        // default instead.
        if (themeConfig != null && themeConfig.containsKey(themeConfigKey)) {
            return Color.parseColor(themeConfig.get(themeConfigKey));
        }
        return defaultValue;
    }
    
    public static int getThemeColor(String themeConfigKey) {
        // Light gray is the default when no fallback is given.
        return getThemeColor(themeConfigKey, Color.LTGRAY);
    }

}
