/*
 * Robolectric tests of the wallpaper engine. One draws a frame onto a 320×480 bitmap, then finds
 * the background, the dial and the hands by colours sampled from their asset pictures. The other
 * reads when the main looper's next task is due, to check the frame gaps and that frames stop once
 * the wallpaper is hidden. Nothing fixes the time, so the hand checks only ask that each hand's
 * colour appears somewhere.
 */
package com.solviria.clock;

import static com.solviria.clock.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 480;

    private MyWallpaperService.ClockEngine engine() {
        // The engine is used without a surface; drawFrame takes the test's own canvas.
        return (MyWallpaperService.ClockEngine) Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
    }

    /** The colour of an asset picture at a point inside one of its solid shapes. */
    private int colourOf(String assetPath, int x, int y) {
        // Decodes the picture on every call and throws NullPointerException if it cannot be read.
        return AdUtils.loadBitmap(context(), assetPath).getPixel(x, y);
    }

    /**
     * A full scan, here 320 × 480 = 153,600 pixels.
     */
    private int count(Bitmap frame, int colour) {
        int found = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                found += frame.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return found;
    }

    @Test
    public void drawsTheStoredClockOverTheStoredBackground() {
        PrefUtils.putInt(context(), AppConfig.PREF_CLOCK, 1);
        PrefUtils.putInt(context(), AppConfig.PREF_BACKGROUND, 2);
        // A side of 160 and an offset of 60 put the dial square at 80 to 240 across and 220 to 380
        // down, centred at (160, 300).
        PrefUtils.putInt(context(), "Rose Clock: PREF_TextSize", 160);
        PrefUtils.putInt(context(), "Rose Clock: PREF_ClockPos", 60);
        MyWallpaperService.ClockEngine engine = engine();
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(frame));

        int background = colourOf(AppConfig.backgroundImages[2], 0, 0);
        int dial = colourOf(AppConfig.clockImages[1], 50, 50);
        // 480 / 2 + 60 = 300.
        int centerY = HEIGHT / 2 + 60;
        assertEquals(background, frame.getPixel(0, 0));
        assertEquals(background, frame.getPixel(WIDTH - 1, HEIGHT - 1));
        // The hands reach no further than 0.45 of the clock's side from its centre.
        assertEquals(dial, frame.getPixel(WIDTH / 2, centerY - 76));
        assertEquals(dial, frame.getPixel(WIDTH / 2, centerY + 76));
        // 84 pixels is past the square's half side of 80, so only background shows there. 76
        // pixels is inside the dial but beyond the hands' reach of 0.45 × 160 = 72.
        assertEquals(background, frame.getPixel(WIDTH / 2, centerY - 84));
        assertEquals(background, frame.getPixel(WIDTH / 2, centerY + 84));
        int second = colourOf(AppConfig.secondHandImages[1], 50, 30);
        assertTrue(count(frame, colourOf(AppConfig.hourHandImages[1], 50, 40)) > 0);
        assertTrue(count(frame, colourOf(AppConfig.minuteHandImages[1], 50, 40)) > 0);
        assertTrue(count(frame, second) > 0);

        PrefUtils.putBoolean(context(), AppConfig.prefShowSecond, false);
        // The redraw reuses the same bitmap, but the background covers it entirely first, so the
        // earlier second hand cannot survive.
        engine.drawFrame(new Canvas(frame));
        assertEquals(0, count(frame, second));
    }

    /** The time until the engine's next frame, or -1 when none is due. */
    private long nextFrameIn() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // A reported time of 0 means nothing is queued, which is mapped to -1.
        return next == 0 ? -1 : next - SystemClock.uptimeMillis();
    }

    @Test
    public void framesComeOnlyWhileVisibleAndOftenWithAnimation() {
        MyWallpaperService.ClockEngine engine = engine();
        engine.onVisibilityChanged(true);
        // Idling runs the first posted draw, which queues the next frame one full step later
        // because animation defaults to off.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyWallpaperService.STEP_FRAME_DELAY, nextFrameIn());

        PrefUtils.putBoolean(context(), AppConfig.prefAnimation, true);
        // Advancing one step runs the queued frame, which reads the new setting and queues the
        // following frame at the animation gap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(MyWallpaperService.STEP_FRAME_DELAY));
        assertEquals(MyWallpaperService.ANIMATION_FRAME_DELAY, nextFrameIn());

        // Hiding removes the pending frame, and nothing else is scheduled.
        engine.onVisibilityChanged(false);
        assertEquals(-1, nextFrameIn());
    }
}
