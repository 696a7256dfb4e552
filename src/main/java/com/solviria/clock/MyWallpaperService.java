/*
 * Draws an analog clock as a live wallpaper. Each engine posts its own draw task on a Handler and
 * reads every setting afresh on each frame. A frame paints the chosen background stretched over
 * the whole surface, then the chosen dial in a square centred across the width and shifted up or
 * down, then the hand pictures rotated about that square's centre. A new frame is queued only
 * while the engine is visible, and the gap before it is read from the animation setting after each
 * frame. Decoded pictures are cached by asset path for as long as the engine lives.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.PrefUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The live wallpaper: the stored clock over the stored background, drawn from the settings on
 * every frame.
 */
public class MyWallpaperService extends WallpaperService {

    /** Frame gaps in ms: often with animation on, so the hands move smoothly, else once a second. */
    static final long ANIMATION_FRAME_DELAY = 40;
    /**
     * One second is enough when the second hand moves in whole-second steps.
     */
    static final long STEP_FRAME_DELAY = 1000;

    @Override
    public Engine onCreateEngine() {
        // Each call makes a new engine with its own handler, cache and visibility flag.
        return new ClockEngine();
    }

    class ClockEngine extends Engine {

        /**
         * A Handler built with no arguments uses the Looper of the thread that builds the engine,
         * so draws run on that thread.
         */
        private final Handler handler = new Handler();
        /**
         * A failed load is cached as null too, because the key is then present, so it is not tried
         * again.
         */
        private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        /**
         * Filtering smooths the pictures when they are scaled to the canvas or rotated.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * draw reads this flag to decide whether to queue another frame, so clearing it ends the
         * loop.
         */
        private boolean visible = false;

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Removing the pending task first keeps at most one frame queued, so repeated
            // visibility calls cannot stack up extra frame loops.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                // post draws at once rather than waiting one frame gap.
                handler.post(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the flag cleared, a draw already running queues no further frame after the
            // pending one is removed.
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not ready; the frame is then skipped
                // but the next one is still scheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                }
            } finally {
                // Unlocking in finally releases the surface even if drawFrame throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing again keeps a single pending frame even when draw ran from somewhere other
            // than the handler.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                // The setting is read on every frame, so turning animation on or off changes the
                // rate from the next frame without restarting the engine.
                boolean animation = PrefUtils.getBoolean(MyWallpaperService.this, AppConfig.prefAnimation, false);
                handler.postDelayed(drawRunner, animation ? ANIMATION_FRAME_DELAY : STEP_FRAME_DELAY);
            }
        }

        /**
         * Loads a picture on its first request and returns the cached object after that; the
         * result is null when the asset could not be decoded.
         */
        private Bitmap bitmap(String assetPath) {
            if (!bitmaps.containsKey(assetPath)) {
                bitmaps.put(assetPath, AdUtils.loadBitmap(MyWallpaperService.this, assetPath));
            }
            return bitmaps.get(assetPath);
        }

        /**
         * Package-visible, and draws one whole frame onto whatever canvas it is given. The
         * defaults are clock 0, background 0, a side of maxClockSize / 2 = 200, offset 0, seconds
         * shown and animation off. The indexes are not range-checked, so a stored value above 3
         * throws when the arrays are read.
         */
        void drawFrame(Canvas canvas) {
            int clock = PrefUtils.getInt(MyWallpaperService.this, AppConfig.PREF_CLOCK, 0);
            int background = PrefUtils.getInt(MyWallpaperService.this, AppConfig.PREF_BACKGROUND, 0);
            int size = PrefUtils.getInt(MyWallpaperService.this, "Rose Clock: PREF_TextSize", AppConfig.maxClockSize / 2);
            int position = PrefUtils.getInt(MyWallpaperService.this, "Rose Clock: PREF_ClockPos", 0);
            boolean showSecond = PrefUtils.getBoolean(MyWallpaperService.this, AppConfig.prefShowSecond, true);
            boolean animation = PrefUtils.getBoolean(MyWallpaperService.this, AppConfig.prefAnimation, false);

            // A null source rectangle draws the whole picture, stretched to the canvas whatever
            // its aspect ratio.
            canvas.drawBitmap(bitmap(AppConfig.backgroundImages[background]), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);

            float centerX = canvas.getWidth() / 2f;
            // position is a pixel offset from the middle of the canvas, downward when positive.
            // For example a 320×480 canvas with offset 60 puts the centre at (160, 300).
            float centerY = canvas.getHeight() / 2f + position;
            // With a side of 160 and the centre at (160, 300), the square runs from 80 to 240
            // across and from 220 to 380 down.
            RectF clockRect = new RectF(centerX - size / 2f, centerY - size / 2f, centerX + size / 2f, centerY + size / 2f);
            canvas.drawBitmap(bitmap(AppConfig.clockImages[clock]), null, clockRect, paint);

            // The hands point to 12 in their pictures and are turned about the clock's centre.
            Calendar now = Calendar.getInstance();
            // With animation off the milliseconds are dropped, so the second hand jumps once per
            // second; with it on, the fraction makes the hand sweep.
            float seconds = now.get(Calendar.SECOND) + (animation ? now.get(Calendar.MILLISECOND) / 1000f : 0);
            // Each fraction carries into the next hand, so the minute and hour hands creep between
            // whole values. Calendar.HOUR runs from 0 to 11.
            float minutes = now.get(Calendar.MINUTE) + seconds / 60;
            float hours = now.get(Calendar.HOUR) + minutes / 60;
            // Thirty degrees per hour and six per minute or second. At 3:30:00 the hour hand turns
            // 105°, the minute hand 180° and the second hand 0°.
            drawHand(canvas, AppConfig.hourHandImages[clock], hours * 30, clockRect);
            drawHand(canvas, AppConfig.minuteHandImages[clock], minutes * 6, clockRect);
            if (showSecond) {
                drawHand(canvas, AppConfig.secondHandImages[clock], seconds * 6, clockRect);
            }
        }

        /**
         * save and restore keep each rotation to one hand. Every hand is drawn into the same
         * square as the dial, so a hand picture only lines up if it shares the dial's square
         * layout.
         */
        private void drawHand(Canvas canvas, String assetPath, float degrees, RectF clockRect) {
            canvas.save();
            canvas.rotate(degrees, clockRect.centerX(), clockRect.centerY());
            canvas.drawBitmap(bitmap(assetPath), null, clockRect, paint);
            canvas.restore();
        }
    }
}
