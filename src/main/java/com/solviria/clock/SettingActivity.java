/*
 * Settings screen for the clock. It shows the chosen dial and background, two switches and two
 * sliders, writes each change straight to preferences through PrefUtils, and has a reset that
 * removes those keys and reloads the defaults. onCreate must run bindViews before initAds and
 * loadSettings, because both use the views it finds and click handling reads the interstitial that
 * initAds creates. Clicks on the dial, background and wallpaper entries record a target intent in
 * pendingIntent, which either opens at once or waits for the interstitial callbacks. A banner
 * follows the activity's pause, resume and destroy.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.DebugLog;
import com.solviria.clock.util.MoreAppsHelper;
import com.solviria.clock.util.PrefUtils;
import com.solviria.rose.clock.free.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import views.material.Slider;
import views.material.Switch;

public class SettingActivity extends BaseActivity {

    private Slider textSizeSlider;
    private Slider clockPosSlider;

    private LinearLayout resetButton;
    private LinearLayout clockLayout, bgLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout, wallpaperLayout;
    private LinearLayout moreAppsLayout;

    private Switch secondSwitch;
    private Switch animationSwitch;

    private ImageView dialImage;
    private ImageView bgImage;

    private int dialIndex = 0, bgIndex = 0, textIndex = 0;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;
    private Intent pendingIntent;
    /**
     * Set by the interstitial listener: true after a failed load, false after a load or a close.
     * It is a boxed Boolean, but no shown code assigns it null, so unboxing it in the click checks
     * does not throw.
     */
    private Boolean adFailedLoad = false;

    /**
     * pendingIntent is cleared on every click and then holds the screen to open. The interstitial
     * callbacks read it later to open that screen once the ad flow ends. Rate, share, more apps
     * and reset leave it null, and it is cleared again once the screen opens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                pendingIntent = null;
                if (v == clockLayout) {
                    pendingIntent = new Intent(asActivity(), ClockActivity.class);

                    // The interstitial path is taken only with a network, isLoaded() true and
                    // no recorded load failure. Otherwise the target opens at once.
                    if (AdUtils.isOnline(asActivity()) && interstitialAd.isLoaded() && !adFailedLoad) {
                        DebugLog.log("isFailedLoad", "isFailedLoad=" + adFailedLoad);
                        showInterstitial();
                        return;
                    }

                    startActivity(pendingIntent);
                    // Cleared after opening, so a later onAdClosed or onAdFailedToLoad does not
                    // open the same screen a second time.
                    pendingIntent = null;



                } else if (v == bgLayout) {
                    pendingIntent = new Intent(asActivity(), BGActivity.class);

                    if (AdUtils.isOnline(asActivity()) && interstitialAd.isLoaded() && !adFailedLoad) {
                        showInterstitial();
                        return;
                    }

                    startActivity(pendingIntent);
                    pendingIntent = null;

                } else if (v == rateLayout) {

                    AdUtils.rateApp(asActivity());

                } else if (v == shareLayout) {
                    AdUtils.shareApp(asActivity());
                } else if (v == moreAppsLayout) {
                    new MoreAppsHelper().openMoreApps(asActivity());
                } else if (v == wallpaperLayout) {
                    // The inner try keeps an exception from this system intent local to the
                    // branch, for example when no activity can handle the action.
                    try {
                        // Uses the standard CHANGE_LIVE_WALLPAPER action with the component extra,
                        // so the system chooser opens directly on this app's MyWallpaperService.
                        pendingIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        pendingIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(asActivity(), MyWallpaperService.class));

                        if (AdUtils.isOnline(asActivity()) && interstitialAd.isLoaded() && !adFailedLoad) {
                            showInterstitial();
                            return;
                        }

                        startActivity(pendingIntent);
                        pendingIntent = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (v == resetButton) {
                    resetSettings();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Stored dial and background values are used as array indexes, so they must lie within
     * AppConfig.clockImages and AppConfig.backgroundImages. Unlike onResume, this method does not catch a bad
     * index. The defaults are the first dial and background, seconds shown and animation off.
     */
    private void loadSettings() {
        dialImage.setImageBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.clockImages[PrefUtils.getInt(asActivity(), AppConfig.PREF_CLOCK, 0)]));
        bgImage.setImageBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.backgroundImages[PrefUtils.getInt(asActivity(), AppConfig.PREF_BACKGROUND, 0)]));
        secondSwitch.setChecked(PrefUtils.getBoolean(asActivity(), AppConfig.prefShowSecond, true));
        animationSwitch.setChecked(PrefUtils.getBoolean(asActivity(), AppConfig.prefAnimation, false));

        textSizeSlider.setMaxValue(AppConfig.screenWidth);
        // The text size defaults to half the screen width, and the maximum is the full width. For
        // example, a width of 1080 gives a range up to 1080 and a default of 540.
        textSizeSlider.setValue(PrefUtils.getInt(asActivity(), "Rose Clock: PREF_TextSize", AppConfig.screenWidth / 2), true);
        // The position range is symmetric about 0. For example, a height of 1920 gives -960 to
        // 960, with a default of 0, which means no offset.
        clockPosSlider.setMaxValue(AppConfig.screenHeight / 2);
        clockPosSlider.setMinValue(0 - AppConfig.screenHeight / 2);
        clockPosSlider.setValue(PrefUtils.getInt(asActivity(), "Rose Clock: PREF_ClockPos", 0), true);
    }

    private void bindViews() {
        // Shown only by showInterstitial during the 500 ms pause before show(). It is dismissed
        // there or in the interstitial's opened and failed callbacks.
        loadingDialog = new ProgressDialog(asActivity());
        loadingDialog.setMessage("Please wait while loading Ads...");

        textSizeSlider = (Slider) findViewById(R.id.slider_text_size);
        clockPosSlider = (Slider) findViewById(R.id.slider_clock_pos);

        resetButton = (LinearLayout) findViewById(R.id.txt_reset);

        clockLayout = (LinearLayout) findViewById(R.id.lay_clock);
        bgLayout = (LinearLayout) findViewById(R.id.lay_background);

        secondSwitch = (Switch) findViewById(R.id.switch_second);
        animationSwitch = (Switch) findViewById(R.id.switch_animation);

        dialImage = (ImageView) findViewById(R.id.img_dial);
        bgImage = (ImageView) findViewById(R.id.img_bg);

        rateLayout = (LinearLayout) findViewById(R.id.txt_Rate);
        shareLayout = (LinearLayout) findViewById(R.id.txt_share);
        moreAppsLayout = (LinearLayout) findViewById(R.id.txt_moreApp);
        wallpaperLayout = (LinearLayout) findViewById(R.id.lin_lay_setWalllpaper);


        // All seven entries share one listener, which tells them apart by comparing the clicked
        // view with these fields. The fields must therefore be assigned before any click arrives.
        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppsLayout.setOnClickListener(clickListener);
        wallpaperLayout.setOnClickListener(clickListener);

        resetButton.setOnClickListener(clickListener);

        clockLayout.setOnClickListener(clickListener);
        bgLayout.setOnClickListener(clickListener);
    }

    private void resetSettings() {
        // The keys are removed rather than overwritten, so each getter in loadSettings falls back
        // to its own default value.
        PrefUtils.remove(asActivity(), AppConfig.PREF_CLOCK);
        PrefUtils.remove(asActivity(), AppConfig.PREF_BACKGROUND);
        PrefUtils.remove(asActivity(), AppConfig.prefShowSecond);
        PrefUtils.remove(asActivity(), AppConfig.prefAnimation);
        PrefUtils.remove(asActivity(), "Rose Clock: PREF_TextSize");
        PrefUtils.remove(asActivity(), "Rose Clock: PREF_ClockPos");

        // Reloading pushes the defaults back into the images, switches and sliders, so the screen
        // matches the cleared preferences.
        loadSettings();
    }

    private void initAds() {
        try {

            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.SMART_BANNER);

            // Uses the cached request from BaseActivity, so the banner and every interstitial load
            // share one AdRequest object.
            adView.loadAd(buildAdRequest(asActivity()));
            layout.addView(adView);
            // The banner container starts hidden when offline, and the banner's onAdLoaded() makes
            // it visible again.
            if (!AdUtils.isOnline(asActivity())) {
                layout.setVisibility(View.GONE);
            }
            // Only onAdLoaded acts here: it makes the container visible, undoing the offline hide.
            // The other callbacks do nothing.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }
            });


            // The interstitial is created once per activity, and its listener drives the rest of
            // the ad flow: loading, failing, opening and closing.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DebugLog.log("Int ADVT", "onAdLoaded()");
                    // A successful load clears the failure flag, so the next click tries the
                    // interstitial again.
                    adFailedLoad = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    DebugLog.log("Int ADVT", "onAdFailedToLoad()");
                    // While this flag is true, clicks skip the interstitial. A target from the
                    // last click that has not opened yet is opened here, and any exception,
                    // including one from a null intent, is caught and printed.
                    adFailedLoad = true;
                    try {
                        // Dismissed here because the load can fail while the loading dialog is up,
                        // and otherwise it would stay on screen.
                        loadingDialog.dismiss();
                        startActivity(pendingIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A shown interstitial is spent. The flag is cleared and a new load is
                    // requested before the pending target opens and is cleared.
                    adFailedLoad = false;
                    loadInterstitial();
                    try {
                        startActivity(pendingIntent);
                        pendingIntent = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        // The ad now covers the screen, so the "Please wait" dialog is no longer
                        // needed.
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The first load starts at creation, so by the time of a first click isLoaded() may
            // already be true.
            loadInterstitial();
        } catch (
                Exception ex
                )

        {
            ex.printStackTrace();
        }

    }

    /**
     * loadAd runs only when isLoading() and isLoaded() are false, so no request is made while either
     * returns true.
     */
    private void loadInterstitial() {
        try {
            if (!interstitialAd.isLoading()) {
                if (!interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(buildAdRequest(asActivity()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * adCounter is a static field on AppConfig, so the count carries across screens in the
     * process. Counts 1 to 4 open the target directly. Count 5 shows the dialog, waits 500 ms,
     * then calls show(). When isLoaded() is false nothing opens and only a load is requested.
     */
    private void showInterstitial() {
        try {
            // interstitialAd is null only when initAds threw before creating it. In that case, and
            // when no ad is ready yet, a load is requested instead.
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                // The interstitial is shown only on every fifth attempt; otherwise the target opens directly.
                AppConfig.adCounter++;
                // The counter advances only when an ad is loaded. For example, if it is 9, this
                // call makes it 10, and 10 % 5 == 0, so the ad shows. At 11 the target opens
                // directly.
                if (AppConfig.adCounter % 5 == 0) {
                    loadingDialog.show();
                    // new Handler() binds to this thread's looper, here the main thread, so run()
                    // executes on the UI thread 500 ms later. On this path the target opens later,
                    // from onAdClosed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                } else {
                    startActivity(pendingIntent);
                }

            } else {
                loadInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById searches this content
        // view.
        setContentView(R.layout.activity_setting);

        // bindViews assigns the views and loadingDialog that initAds, loadSettings and the
        // listeners below all rely on.
        bindViews();
        initAds();
        loadSettings();
        // Keep the parent from intercepting touches while a slider is dragged.
        textSizeSlider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press the parent is told not to take the gesture, and on lift it may
                        // intercept again. Only ACTION_DOWN and ACTION_UP change this.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is forwarded by hand and true is returned, so the slider still gets
                // every event even though this listener consumes it.
                v.onTouchEvent(event);
                return true;
            }
        });
        clockPosSlider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
        // Each switch change is saved at once. Nothing waits for the user to leave the screen.
        secondSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean value) {
                PrefUtils.putBoolean(asActivity(), AppConfig.prefShowSecond, value);
            }
        });

        animationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean value) {
                PrefUtils.putBoolean(asActivity(), AppConfig.prefAnimation, value);
            }
        });


        // The text size slider starts at 0, so its index is its value. The position slider starts
        // below 0, so its value is stored. loadSettings passes both back through setValue.
        textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPosition, float newValue, int oldIndex, int newIndex) {
                PrefUtils.putInt(asActivity(), "Rose Clock: PREF_TextSize", newIndex);
            }
        });

        clockPosSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPosition, float newValue, int oldIndex, int newIndex) {
                // The stored value is the rounded slider value. For example, 120.6 is stored as
                // 121, and -40.4 as -40.
                PrefUtils.putInt(asActivity(), "Rose Clock: PREF_ClockPos", Math.round(newValue));
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                // The banner is destroyed before super.onDestroy, while the activity still exists.
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                // The banner is paused before the activity pauses, and resumed in onResume after
                // super.onResume.
                adView.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The dial and background are reread on every resume, so a value stored while another
            // screen was in front shows when the user returns.
            dialImage.setImageBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.clockImages[PrefUtils.getInt(asActivity(), AppConfig.PREF_CLOCK, 0)]));
            bgImage.setImageBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.backgroundImages[PrefUtils.getInt(asActivity(), AppConfig.PREF_BACKGROUND, 0)]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
