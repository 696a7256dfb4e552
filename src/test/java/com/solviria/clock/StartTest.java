/*
 * Starts the screens the way the launcher and the settings rows would, checks that each one shows
 * its pictures, and writes a screenshot of each to the target directory. Each chooser is built
 * from the exact intent the settings screen started, so the manifest entries and the row handlers
 * are tested together. A second test checks that every screen's banner stays hidden until its load
 * completes.
 */
package com.solviria.clock;

import static com.solviria.clock.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.rose.clock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;

/** Starts the screens as the manifest declares them; `mvn test -Dtest=StartTest` is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static boolean hasPicture(ImageView view) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable, and
        // NullPointerException if there is none.
        return ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** Saves what the screen shows to target/NAME.png. */
    private static void screenshot(Activity activity) throws IOException {
        // The decor view covers the whole window, including its title and background.
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void screensStartFromTheManifestWithTheirPictures() throws IOException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The launcher entry must be the settings screen.
        assertEquals(SettingActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and makes the screen visible.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPicture((ImageView) settings.findViewById(R.id.img_dial)));
        assertTrue(hasPicture((ImageView) settings.findViewById(R.id.img_bg)));
        screenshot(settings);

        settings.findViewById(R.id.lay_clock).performClick();
        ClockActivity clocks = Robolectric.buildActivity(ClockActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The clock chooser shows its background as the view's background drawable rather than as
        // an image.
        assertNotNull(((BitmapDrawable) clocks.findViewById(R.id.image_bg).getBackground()).getBitmap());
        assertTrue(hasPicture((ImageView) clocks.findViewById(R.id.image_clock)));
        screenshot(clocks);

        settings.findViewById(R.id.lay_background).performClick();
        BGActivity backgrounds = Robolectric.buildActivity(BGActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPicture((ImageView) backgrounds.findViewById(R.id.image_clock)));
        assertTrue(hasPicture((ImageView) backgrounds.findViewById(R.id.img_full_photo)));
        screenshot(backgrounds);
    }

    @Test
    public void bannersShowOnceLoaded() {
        // Even offline, idling the looper completes the banner load and shows the banner.
        TestSupport.setOnline(false);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(SettingActivity.class, ClockActivity.class, BGActivity.class)) {
            // Only create runs, so the banner is checked before any posted work.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
            LinearLayout banner = (LinearLayout) controller.get().findViewById(R.id.layout);
            // The banner container's first child is the AdView itself.
            assertTrue(banner.getChildAt(0) instanceof AdView);
            assertEquals(View.GONE, banner.getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}
