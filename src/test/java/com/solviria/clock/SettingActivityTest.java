/*
 * Robolectric tests of the settings screen. The screen shows stored or default values and writes
 * switch and slider changes to the preferences. Reset empties the preferences. The clock and
 * background rows open their choosers, with an interstitial on every fifth try. A failed
 * interstitial load does not start a chooser a second time. The rate, share, more-apps and
 * set-wallpaper buttons send the expected intents. adCounter is static and outlives each test, so
 * it is zeroed first.
 */
package com.solviria.clock;

import static com.solviria.clock.TestSupport.context;
import static com.solviria.clock.TestSupport.shows;
import static com.solviria.clock.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.PrefUtils;
import com.solviria.rose.clock.free.R;
import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import views.material.Slider;
import views.material.Switch;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * These raw keys must match the ones the wallpaper reads.
     */
    private static final String SIZE = "Rose Clock: PREF_TextSize";
    private static final String POSITION = "Rose Clock: PREF_ClockPos";

    @Before
    public void resetCounter() {
        AppConfig.adCounter = 0;
    }

    /**
     * The position slider runs from 0 to twice half the height, and its middle means offset 0.
     * With a height of 800, offset -30 shows as 400 - 30 = 370 on a slider whose maximum is 800.
     */
    private void assertShows(SettingActivity activity, int clock, int background, boolean seconds, boolean animation, int size, int position) {
        assertTrue(shows((ImageView) activity.findViewById(R.id.img_dial), AppConfig.clockImages[clock], 0));
        assertTrue(shows((ImageView) activity.findViewById(R.id.img_bg), AppConfig.backgroundImages[background], 0));
        assertEquals(seconds, ((Switch) activity.findViewById(R.id.switch_second)).isChecked());
        assertEquals(animation, ((Switch) activity.findViewById(R.id.switch_animation)).isChecked());
        Slider sizeSlider = (Slider) activity.findViewById(R.id.slider_text_size);
        assertEquals(AppConfig.screenWidth, sizeSlider.getMax());
        assertEquals(size, sizeSlider.getProgress());
        Slider positionSlider = (Slider) activity.findViewById(R.id.slider_clock_pos);
        // Integer division drops an odd pixel, so a height of 801 gives a maximum of 800.
        assertEquals(AppConfig.screenHeight / 2 * 2, positionSlider.getMax());
        assertEquals(AppConfig.screenHeight / 2 + position, positionSlider.getProgress());
    }

    private void storeSettings() {
        PrefUtils.putInt(context(), AppConfig.PREF_CLOCK, 2);
        PrefUtils.putInt(context(), AppConfig.PREF_BACKGROUND, 3);
        PrefUtils.putBoolean(context(), AppConfig.prefShowSecond, false);
        PrefUtils.putBoolean(context(), AppConfig.prefAnimation, true);
        PrefUtils.putInt(context(), SIZE, 100);
        PrefUtils.putInt(context(), POSITION, -30);
    }

    @Test
    public void opensWithTheStoredSettingsOrTheDefaults() {
        // Defaults: dial 0, background 0, seconds on, animation off, size half the screen width,
        // offset 0.
        assertShows(start(SettingActivity.class), 0, 0, true, false, AppConfig.screenWidth / 2, 0);

        storeSettings();
        assertShows(start(SettingActivity.class), 2, 3, false, true, 100, -30);
    }

    private void touch(View slider, float x) {
        long now = SystemClock.uptimeMillis();
        // Each touch is a down and an up at the same x, one pixel from the top; the slider takes
        // its value from x.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void switchesAndSlidersStoreTheirValues() {
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.switch_second).performClick();
        activity.findViewById(R.id.switch_animation).performClick();
        View sizeSlider = activity.findViewById(R.id.slider_text_size);
        // Touching the right end of the size slider gives screenWidth. Touching the left end of
        // the position slider gives progress 0, which is stored as -screenHeight / 2.
        touch(sizeSlider, sizeSlider.getWidth());
        touch(activity.findViewById(R.id.slider_clock_pos), 0);

        assertFalse(PrefUtils.getBoolean(context(), AppConfig.prefShowSecond, true));
        assertTrue(PrefUtils.getBoolean(context(), AppConfig.prefAnimation, false));
        assertEquals(AppConfig.screenWidth, PrefUtils.getInt(context(), SIZE, -1));
        assertEquals(-AppConfig.screenHeight / 2, PrefUtils.getInt(context(), POSITION, -1));
        // A newly started screen shows the stored changes.
        assertShows(start(SettingActivity.class), 0, 0, false, true, AppConfig.screenWidth, -AppConfig.screenHeight / 2);
    }

    @Test
    public void resetRemovesTheSettingsAndShowsTheDefaults() {
        storeSettings();
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.txt_reset).performClick();

        // Reset leaves no keys at all, not just default values.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getAll().isEmpty());
        // The open screen refreshes its views to the defaults without being restarted.
        assertShows(activity, 0, 0, true, false, AppConfig.screenWidth / 2, 0);
    }

    private Intent nextStarted(SettingActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheChoosersThroughTheInterstitialEveryFifthTry() {
        SettingActivity activity = start(SettingActivity.class);
        View clockRow = activity.findViewById(R.id.lay_clock);
        // Tries 1 to 4 start the clock chooser directly.
        for (int i = 1; i <= 4; i++) {
            clockRow.performClick();
            assertEquals(ClockActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        }
        clockRow.performClick();
        // The fifth try starts nothing at once and shows a dialog instead; 500 ms later it has
        // closed and the chooser has been started.
        assertNull(nextStarted(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ClockActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        TestSupport.setOnline(false);
        activity.findViewById(R.id.lay_background).performClick();
        // Offline, the background row opens its chooser at once, and the counter stays at 5, so
        // offline tries are not counted.
        assertEquals(BGActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(5, AppConfig.adCounter);
    }

    @Test
    public void aFailedInterstitialLoadOpensNoScreenTwice() {
        SettingActivity activity = start(SettingActivity.class);
        // Fetched by reflection using the field names interstitialAd and listener, so renaming
        // either field breaks this test.
        AdListener interstitialListener = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "interstitialAd"), "listener");
        for (int row : new int[]{R.id.lay_background, R.id.lay_clock}) {
            // Set to 4 so that the next click is the fifth try.
            AppConfig.adCounter = 4;
            activity.findViewById(R.id.lay_clock).performClick();
            // The ad shows and closes; the closed callback opens the clock chooser and starts a new load.
            while (shadowOf(activity).peekNextStartedActivity() == null) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertEquals(ClockActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            if (row == R.id.lay_background) {
                // With the new load under way, the background row opens its chooser at once.
                activity.findViewById(row).performClick();
                assertEquals(BGActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            }
            // Error code 2 is a load failure. After it no chooser is started, neither the clock
            // one again nor, in the first round, a second background one.
            interstitialListener.onAdFailedToLoad(2);
            assertNull(nextStarted(activity));
            // Idling runs anything the failure posted before the next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPreview() {
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.lin_lay_setWalllpaper).performClick();

        Intent intent = nextStarted(activity);
        // The platform's action for the live-wallpaper preview, with the component passed in its
        // extra.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void rateShareAndMoreAppsOpenTheStore() {
        SettingActivity activity = start(SettingActivity.class);
        // The expected page is the store link plus the test build's package name.
        String appPage = "https://play.google.com/store/apps/details?id=com.solviria.rose.clock.free";

        activity.findViewById(R.id.txt_Rate).performClick();
        Intent rate = nextStarted(activity);
        // Rate opens the app page directly, without a chooser.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(appPage, rate.getDataString());

        activity.findViewById(R.id.txt_share).performClick();
        Intent share = nextStarted(activity);
        // Share wraps a plain-text send intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(appPage, shared.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.txt_moreApp).performClick();
        Intent moreApps = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Solviria", moreApps.getDataString());
    }
}
