/*
 * Robolectric tests of the two chooser screens. They check that each chooser opens on the stored
 * page, with the arrows hidden at the ends. They check that it shows the stored clock over the
 * stored background at the stored size. They check that offline it will not page past the limit
 * and shows a toast instead. They check that on save it stores the page index and closes, the
 * clock chooser only after an interstitial. Each click is followed by idling the main looper, so
 * posted work has run before the asserts.
 */
package com.solviria.clock;

import static com.solviria.clock.TestSupport.context;
import static com.solviria.clock.TestSupport.shows;
import static com.solviria.clock.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.PrefUtils;
import com.solviria.rose.clock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    /**
     * The stored clock side; every clock preview is expected at this size.
     */
    private static final int SIZE = 120;

    private int page(FragmentActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the page change and anything else the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the page's fragment, by the tag that FragmentPagerAdapter gives it. */
    private View pageView(FragmentActivity activity, int page) {
        // Fails with a NullPointerException if the pager has not yet created that page's fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    private void assertArrows(FragmentActivity activity, int previous, int next) {
        assertEquals(previous, activity.findViewById(R.id.img_pre).getVisibility());
        assertEquals(next, activity.findViewById(R.id.img_next).getVisibility());
    }

    /** Starts on the stored page, steps back to the first and on to the last. */
    private void pageThrough(FragmentActivity activity, int storedPage) {
        assertEquals(storedPage, page(activity));
        assertArrows(activity, View.VISIBLE, View.VISIBLE);
        for (int i = storedPage; i > 0; i--) {
            click(activity, R.id.img_pre);
        }
        assertEquals(0, page(activity));
        // On the first page only the next arrow remains.
        assertArrows(activity, View.GONE, View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.img_next);
        }
        assertEquals(3, page(activity));
        // On the last page only the previous arrow remains.
        assertArrows(activity, View.VISIBLE, View.GONE);
    }

    @Test
    public void choosersPageThroughOverTheStoredClockAndBackground() {
        // Clock 1, background 2 and size 120 are stored before the choosers start.
        PrefUtils.putInt(context(), AppConfig.PREF_CLOCK, 1);
        PrefUtils.putInt(context(), AppConfig.PREF_BACKGROUND, 2);
        PrefUtils.putInt(context(), "Rose Clock: PREF_TextSize", SIZE);

        ClockActivity clocks = start(ClockActivity.class);
        BitmapDrawable background = (BitmapDrawable) clocks.findViewById(R.id.image_bg).getBackground();
        // The clock chooser's backdrop is the stored background, compared pixel by pixel with a
        // fresh decode.
        assertTrue(background.getBitmap().sameAs(AdUtils.loadBitmap(context(), AppConfig.backgroundImages[2])));
        pageThrough(clocks, 1);
        // Page 3 has a fragment because pageThrough just moved there.
        View clockPage = pageView(clocks, 3);
        // Each page shows its own clock set, here set 3, at the stored size rather than the stored
        // clock.
        assertTrue(shows((ImageView) clockPage.findViewById(R.id.image_clock), AppConfig.clockImages[3], SIZE));
        assertTrue(shows((ImageView) clockPage.findViewById(R.id.image_hour), AppConfig.hourHandImages[3], SIZE));
        assertTrue(shows((ImageView) clockPage.findViewById(R.id.image_min), AppConfig.minuteHandImages[3], SIZE));
        assertTrue(shows((ImageView) clockPage.findViewById(R.id.image_sec), AppConfig.secondHandImages[3], SIZE));

        BGActivity backgrounds = start(BGActivity.class);
        // The background chooser previews the stored clock, set 1, including its second hand.
        assertTrue(shows((ImageView) backgrounds.findViewById(R.id.image_clock), AppConfig.clockImages[1], SIZE));
        assertTrue(shows((ImageView) backgrounds.findViewById(R.id.image_sec), AppConfig.secondHandImages[1], SIZE));
        pageThrough(backgrounds, 2);
        assertTrue(shows((ImageView) pageView(backgrounds, 3).findViewById(R.id.img_full_photo), AppConfig.backgroundImages[3], 0));
    }

    @Test
    public void offlineNextStopsPastTheLimit() {
        // Each chooser starts on page 0 while offline. limit + 1 clicks reach page 2, the next
        // click is refused with the toast, and once back online it moves on to page 3.
        String message = context().getString(R.string.connection_required_for_more);
        for (Class<? extends FragmentActivity> chooser : Arrays.asList(ClockActivity.class, BGActivity.class)) {
            TestSupport.setOnline(false);
            FragmentActivity activity = start(chooser);
            for (int i = 0; i <= AppConfig.offlinePageLimit; i++) {
                click(activity, R.id.img_next);
            }
            // Clearing the toasts means the assert sees only the toast from the refused click.
            ShadowToast.reset();
            click(activity, R.id.img_next);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            assertEquals(AppConfig.offlinePageLimit + 1, page(activity));

            TestSupport.setOnline(true);
            click(activity, R.id.img_next);
            assertEquals(AppConfig.offlinePageLimit + 2, page(activity));
        }
    }

    @Test
    public void saveStoresThePageAndCloses() {
        // Zeroed so the count below reflects only this save.
        AppConfig.adShowCount = 0;
        ClockActivity clocks = start(ClockActivity.class);
        click(clocks, R.id.img_next);
        click(clocks, R.id.img_next);
        // No idle here: the page index is stored at once, but the screen stays open until the
        // posted work runs.
        clocks.findViewById(R.id.img_save).performClick();
        assertEquals(2, PrefUtils.getInt(context(), AppConfig.PREF_CLOCK, -1));
        assertFalse(clocks.isFinishing());
        // After 500 ms the interstitial has been shown once and the chooser has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, AppConfig.adShowCount);
        assertTrue(clocks.isFinishing());

        // Offline, the background chooser stores page 1 and is finishing without the looper being
        // idled.
        TestSupport.setOnline(false);
        BGActivity backgrounds = start(BGActivity.class);
        click(backgrounds, R.id.img_next);
        click(backgrounds, R.id.img_save);
        assertEquals(1, PrefUtils.getInt(context(), AppConfig.PREF_BACKGROUND, -1));
        assertTrue(backgrounds.isFinishing());

        // A fresh settings screen previews the two saved choices, dial 2 and background 1.
        SettingActivity settings = start(SettingActivity.class);
        assertTrue(shows((ImageView) settings.findViewById(R.id.img_dial), AppConfig.clockImages[2], 0));
        assertTrue(shows((ImageView) settings.findViewById(R.id.img_bg), AppConfig.backgroundImages[1], 0));
    }
}
