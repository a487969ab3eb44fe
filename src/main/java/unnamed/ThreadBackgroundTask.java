/*
 * Loads the current theme's conversation-row background and badge shape off the UI thread for an
 * AdapterHost. loadAssets builds a pressed and normal StateListDrawable from two nine-patch PNGs
 * in the theme's drawables directory. It then parses an SVG from the theme's raw directory at the
 * contact-photo size. Each result is left in a package field, or null if its step fails, and
 * onPostExecute calls onBackgroundLoaded on the host, which reads those fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;

import java.io.File;
import java.io.FileInputStream;

final class ThreadBackgroundTask
extends AsyncTask
{
    /**
     * Written on the background thread and read by the host once onBackgroundLoaded runs.
     */
    StateListDrawable backgroundDrawable;
    SvgShape badgeShape;
    private AdapterHost callback;
    
    public ThreadBackgroundTask(AdapterHost host) {
		callback = host;
	}
    
    private Void loadAssets() {
        Context ctx = callback.getContext();
        // Without a context nothing loads and both fields stay null.
        if (ctx != null) {
        	 
            final String themeName = ThemeManager.getThemeKey(ctx);
        	
            try {
                File themeDir = ThemeManager.getThemeDrawablesDirByName(ctx, themeName);
                // Decoded bitmaps are cached app-wide by name, so the files are read only when the
                // cache lacks them.
                Bitmap normalBitmap = NinjaApplication.getCachedBitmap("thread_background");
                if (normalBitmap == null) {	            
		            FileInputStream bitmapStream = new FileInputStream(new File(themeDir, "thread_background.9.png"));
		            normalBitmap = BitmapFactory.decodeStream(bitmapStream);
                    NinjaApplication.cacheBitmap("thread_background", normalBitmap);
		            bitmapStream.close();
                }

                Bitmap pressedBitmap = NinjaApplication.getCachedBitmap("thread_background_pressed");
                if (pressedBitmap == null) {
		            FileInputStream bitmapStream = new FileInputStream(new File(themeDir, "thread_background_pressed.9.png"));
		            pressedBitmap = BitmapFactory.decodeStream(bitmapStream);
                    NinjaApplication.cacheBitmap("thread_background_pressed", pressedBitmap);
		            bitmapStream.close();
                }
	            
	            byte[] chunk = normalBitmap.getNinePatchChunk();
                // The nine-patch padding is parsed from the bitmap's chunk at the screen density.
                NinePatchDrawable normalDrawable = new NinePatchDrawable(normalBitmap, chunk, NinePatchUtils.parseChunk(chunk, NinjaApplication.density).padding, null);
                
                chunk = pressedBitmap.getNinePatchChunk();
                NinePatchDrawable pressedDrawable = new NinePatchDrawable(pressedBitmap, chunk, NinePatchUtils.parseChunk(chunk, NinjaApplication.density).padding, null);

                backgroundDrawable = new StateListDrawable();
                // A StateListDrawable uses the first state set that matches. The empty set matches
                // every state, so it must come last or the pressed image would never show.
                backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
                backgroundDrawable.addState(new int[0], normalDrawable);
            }
            catch (Exception e) {
            	backgroundDrawable = null;
            	e.toString();
            }

            // Background and shape load in separate try blocks, so a missing background does not
            // stop the shape from loading.
            try {
                File rawDir = ThemeManager.getThemeRawDir(ctx, themeName);
                try {
                    FileInputStream svgStream = new FileInputStream(new File(rawDir, "conversation_list_image_shape.svg"));
                    // The SVG is parsed as a square at the contact-photo dimension in pixels.
                    int width = (int) ctx.getResources().getDimension(R.dimen.contact_photo_width_height);

                    badgeShape = AppUtils.parseSvg(svgStream, width, width);
		            svgStream.close();
                }
                catch(Exception e) {
                	badgeShape = null;
                	e.toString();
                }
            	
            }
            catch (Exception e) {
            	e.toString();
            }
        }
		return null;
    }

	@Override
	protected Object doInBackground(Object[] params) {	
		return loadAssets();
	}
	
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        callback.onBackgroundLoaded();
    }
}
