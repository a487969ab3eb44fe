/*
 * Builds the main activity with the content providers and the stub server running, then renders
 * its decor view into a bitmap and saves it as a PNG. The finally block stops the server and
 * closes the providers even when the launch or the drawing fails.
 */
package com.melsarix.sms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melsarix.sms.stubs.StubServer;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.NinjaSmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test suite): `mvn -q test -Dtest=Start` launches NinjaSmsActivity on
 * the host, with the stand-in providers (empty) and the stub server, and writes the screen to
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.registerProviders();
        StubServer.start();
        StubServer.useAsHost();
        try {
            ActivityController<NinjaSmsActivity> controller = Robolectric.buildActivity(NinjaSmsActivity.class).setup();
            // Runs pending main-thread work, so the first layout and any posted updates are done
            // before drawing.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = controller.get().getWindow().getDecorView();
            // The decor's size comes from that layout; a zero width or height would make
            // createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            // mkdirs creates the folder if it is missing; an existing folder is fine.
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            controller.pause().stop().destroy();
        } finally {
            StubServer.stop();
            Host.cleanUp();
        }
    }
}
