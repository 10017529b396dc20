/*
 * A launcher rather than a check: it builds MA the way the host would and waits up to 30 seconds
 * for the sampler task. It then draws the whole window into target/guitar.png and prints
 * readiness, mode, title and subtitle. It asserts nothing, so it passes even when the guitar never
 * got ready; the printed ready line shows that.
 */
package com.garviren.guitardroidlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the Android host and launches MA. Run with
 * mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        MA activity = Robolectric.buildActivity(MA.class).setup().get();
        GuitarView view = activity.findViewById(R.id.view_main);
        // The sampler task unpacks on a background thread; its result is posted to the main looper.
        long end = System.currentTimeMillis() + 30000;
        // Unlike AppTestBase.start, this loop does not stop on the error dialog, so a failing
        // sampler costs the full 30 seconds.
        while (!view.isInitialized() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if no
        // target folder exists there.
        File png = new File("target/guitar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActionBar bar = activity.getSupportActionBar();
        System.out.println("ready: " + view.isInitialized() + ", mode " + view.getMode());
        System.out.println("title: " + bar.getTitle());
        System.out.println("subtitle: " + bar.getSubtitle());
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
