/*
 * Renders the app's launcher screen off-device and saves it as a PNG. The package manager's launch
 * intent is passed to the activity builder, so the activity starts with the same intent a tap on
 * the home screen would give it. setup takes it through create, start and resume, and the main
 * looper is then drained. The decor view is then drawn into a bitmap at its laid-out size.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app as Android would, starting the manifest's launcher activity
 * (HomeActivity_khapal), and a picture of its window is written to target/start/home.png.
 * mvn -B test -Dtest=HomeStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try (ActivityController<HomeActivity_khapal> controller = Robolectric.buildActivity(HomeActivity_khapal.class, launch).setup()) {
            // Drains the main looper so that layout and any work posted during startup have run
            // before the window is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = controller.get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if that
            // width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File picture = new File("target/start/home.png");
            // mkdirs creates target/start on the first run, and later runs reuse the directory.
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + picture.getAbsolutePath());
        }
    }
}
