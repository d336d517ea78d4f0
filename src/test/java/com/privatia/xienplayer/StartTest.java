/*
 * Checks the first launch on its own, without AppTest's reset of the shared statics and the store.
 * splash must overwrite the saved ad settings with its defaults, wait about 3.5 seconds and then
 * open MainActivity, whose window is drawn to a PNG so the screen can be looked at.
 */
package com.privatia.xienplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: splash, then the playlists screen, drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashStoresTheDefaultsAndOpensThePlaylists() throws Exception {
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("splash", 0);
        // Values other than the defaults are saved first, so the asserts show splash writing 0,
        // false and an empty MYADS_IMG over them.
        saved.edit().putInt("LIST_AD_DELTA", 7).putBoolean("MYADS", true).commit();
        Activity splashScreen = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals(0, splash.LIST_AD_DELTA);
        assertEquals(0, saved.getInt("LIST_AD_DELTA", -1));
        assertEquals(false, saved.getBoolean("MYADS", true));
        assertEquals("", saved.getString("MYADS_IMG", null));
        // Nothing is started at 3.4 s and MainActivity is started by 3.5 s, which pins splash's
        // delay between the two.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splashScreen).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Activity main = AppTest.next(splashScreen, MainActivity.class);
        View screen = main.getWindow().getDecorView();
        // The decor view is drawn into an ARGB_8888 bitmap the size of the window; the NATIVE
        // graphics mode on the class is what lets the Canvas draw real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create folders, so a target folder must exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
