/*
 * Lets the user page through the configured background images over a preview of the saved clock,
 * and stores the chosen page index under the background preference. onCreate builds the views and
 * the pager first, then the ads, because the interstitial callbacks use loadingDialog. Arrow
 * buttons and swipes move the pager, and each page change re-runs updateArrowVisibility. Saving
 * writes the index. If an interstitial is ready it is shown and the activity finishes when the ad
 * closes; otherwise the activity finishes at once. The banner's pause, resume and destroy follow
 * the activity's lifecycle.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.BaseActivity;
import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.DebugLog;
import com.solviria.clock.util.PrefUtils;
import com.solviria.rose.clock.free.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BGActivity extends BaseActivity {
  /**
   * Read from the background preference on start. It only sets the pager's opening page and is
   * logged by the save handler's out-of-range branch.
   */
  int savedPosition = 0;
  private ViewPager viewPager;
  /** Images of the selectable backgrounds. */
  String[] backgrounds = AppConfig.backgroundImages;

  private ImageView nextButton;
  private ImageView previousButton;
  private ImageView saveButton;

  /**
   * Shared by showInterstitial and the interstitial callbacks. It is shown for half a second
   * before the ad and dismissed by the timer or by a failure, open or close callback.
   */
  private ProgressDialog loadingDialog;

  private AdView bannerAd;
  private InterstitialAd interstitialAd;
  /**
   * Set true when an interstitial load fails and reset on a successful load or when the ad closes.
   * The save handler shows an ad only while this is false.
   */
  private Boolean adFailed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bg);

    // Views come first because the interstitial callbacks dismiss loadingDialog, which
    // setupViews creates.
    setupViews();
    setupAds();
  }

  private void setupViews() {
    loadingDialog = new ProgressDialog(asActivity());
    loadingDialog.setMessage("Please wait while loading Ads...");

    nextButton = (ImageView) findViewById(R.id.img_next);
    previousButton = (ImageView) findViewById(R.id.img_pre);
    saveButton = (ImageView) findViewById(R.id.img_save);

    nextButton.setOnClickListener(clickListener);
    previousButton.setOnClickListener(clickListener);
    saveButton.setOnClickListener(clickListener);

    // The saved clock index picks matching entries from the four parallel clock arrays below, so
    // each array must hold an entry at that index.
    int clockSelectedID = PrefUtils.getInt(asActivity(), AppConfig.PREF_CLOCK, 0);
    ImageView clockImageView = (ImageView) findViewById(R.id.image_clock);
    ImageView clockHour = (ImageView) findViewById(R.id.image_hour);
    ImageView clockMinute = (ImageView) findViewById(R.id.image_min);
    ImageView clockSecond = (ImageView) findViewById(R.id.image_sec);

    // When nothing is stored, the size is half of maxClockSize under integer division, e.g. 400
    // and 401 both give 200. ClockPageFragment reads the same literal key, so both screens scale
    // the clock alike.
    int size = PrefUtils.getInt(asActivity(), "Rose Clock: PREF_TextSize", AppConfig.maxClockSize / 2);

    // The dial and all three hands are scaled to the same size-by-size square so they line up when
    // stacked.
    clockImageView.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.clockImages[clockSelectedID]), size, size));
    clockHour.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.hourHandImages[clockSelectedID]), size, size));
    clockMinute.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.minuteHandImages[clockSelectedID]), size, size));
    clockSecond.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(asActivity(), AppConfig.secondHandImages[clockSelectedID]), size, size));

    savedPosition = PrefUtils.getInt(asActivity(), AppConfig.PREF_BACKGROUND, 0);

    BackgroundPagerAdapter pagerAdapter = new BackgroundPagerAdapter(getSupportFragmentManager());
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    viewPager.setAdapter(pagerAdapter);
    // Opens on the saved background, so saving without paging keeps the current choice.
    viewPager.setCurrentItem(savedPosition);

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Also fires for arrow clicks, because they change the page through setCurrentItem.
        updateArrowVisibility();
      }
    });

    // The listener is attached after setCurrentItem, so the opening page's arrows are set here
    // instead.
    updateArrowVisibility();
  }

  /**
   * Hides the previous arrow on the first page and the next arrow on the last. For example, with
   * five backgrounds, index 0 shows only next, index 4 only previous, and 1 to 3 both. The
   * first-page test runs first.
   */
  private void updateArrowVisibility() {
    try {
      if (viewPager.getCurrentItem() <= 0) {
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
      } else if (viewPager.getCurrentItem() >= backgrounds.length - 1) {
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
      } else {
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupAds() {
    try {
      final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
      // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
      bannerAd = new AdView(this);
      bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
      bannerAd.setAdSize(AdSize.SMART_BANNER);

      // Create an ad request.
      bannerAd.loadAd(buildAdRequest(asActivity()));
      adContainer.addView(bannerAd);
      // While offline the container starts hidden. Only the banner's onAdLoaded shows it again.
      if (!AdUtils.isOnline(asActivity())) {
        adContainer.setVisibility(View.GONE);
      }
      bannerAd.setAdListener(new AdListener() {

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLoaded() {
          adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(int i) {
        }

      });

      // Create the interstitial and set the adUnitId.
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));

      // These callbacks keep adFailed current, clear the loading dialog, and tie closing the ad to
      // leaving the screen.
      interstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          adFailed = false;

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          adFailed = true;
          try {
            // Clears the dialog if it is still showing when a load fails.
            loadingDialog.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          try {
            adFailed = false;
            loadingDialog.dismiss();
            // When a save has shown an ad, the activity finishes here, after the ad is closed.
            finish();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdOpened() {
          super.onAdOpened();
          try {
            loadingDialog.dismiss();

          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      });

      loadInterstitial();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When an ad is ready, it counts the showing in the shared AppConfig.adShowCount, shows the
   * dialog, and 500 ms later swaps the dialog for the ad. Otherwise it only requests a new load,
   * and the activity stays open.
   */
  private void showInterstitial() {
    try {

      if (interstitialAd != null && interstitialAd.isLoaded()) {
        AppConfig.adShowCount += 1;
        loadingDialog.show();
        // new Handler() binds to the calling thread's looper, which is the UI thread for click
        // handlers, so the delayed runnable runs there.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            loadingDialog.dismiss();
            interstitialAd.show();

          }
        }, 500);

      } else {
        loadInterstitial();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadInterstitial() {
    try {
      // A request is sent only when isLoaded() and isLoading() are false, which avoids stacking load
      // calls.
      if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
        interstitialAd.loadAd(buildAdRequest(asActivity()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * One listener serves the previous, next and save buttons, branching on the clicked view's id.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.img_pre:
          try {
            // Moves back one page. The page-change listener then updates the arrows.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case R.id.img_next:
          try {
            // Online users page freely. Offline, the check uses the current index before the move:
            // with an offlinePageLimit of L, a user at L still moves to L+1, and only at L+1 or
            // beyond is the message shown and the move refused.
            if (AdUtils.isOnline(asActivity())) {
              viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else if (viewPager.getCurrentItem() > AppConfig.offlinePageLimit) {

              AdUtils.showMessage(asActivity(), BGActivity.this.getString(R.string.connection_required_for_more));
              return;
            } else {
              viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case R.id.img_save:
          try {

            // The adapter's page count is this array's length, so the pager's index falls inside
            // it.
            if (viewPager.getCurrentItem() <= AppConfig.backgroundImages.length - 1) {
              // Stored before any ad decision, so every exit path below keeps the selection.
              PrefUtils.putInt(BGActivity.this.getApplicationContext(), AppConfig.PREF_BACKGROUND, viewPager.getCurrentItem());
              if (AdUtils.isOnline(asActivity())) {
                // An ad is shown only when the device is online, the ad is loaded and adFailed is
                // false. In that case the activity finishes from onAdClosed rather than here.
                if (interstitialAd.isLoaded() && !adFailed) {
                  showInterstitial();
                } else {
                  finish();
                }
              } else {
                finish();
              }
            } else {
              DebugLog.log("position else", "=" + savedPosition);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        default:
          break;
      }
    }


  };


  /**
   * The banner is destroyed before the superclass tears the activity down.
   */
  @Override
  public void onDestroy() {
    try {
      if (bannerAd != null) {
        bannerAd.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * The banner is paused before the activity's own pause.
   */
  @Override
  public void onPause() {
    try {
      if (bannerAd != null) {
        bannerAd.pause();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }

  /**
   * The banner resumes after the superclass, once the activity is active again.
   */
  @Override
  public void onResume() {
    super.onResume();
    try {
      if (bannerAd != null) {
        bannerAd.resume();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // A fragment representing a single Background detail screen.
  public static class BackgroundPageFragment extends Fragment {

    private String tag = getClass().getSimpleName();

    /**
     * Create a new instance of BackgroundPageFragment, initialized to show the Background at 'index'.
     */
    public BackgroundPageFragment newInstance(int index) {
      // This is an instance method, so getItem constructs one fragment just to call it. The page
      // index travels in the arguments bundle under "position", and onCreateView reads it back.
      BackgroundPageFragment f = new BackgroundPageFragment();
      Bundle args = new Bundle();
      args.putInt("position", index);
      f.setArguments(args);
      return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    /**
     * Shows the background image at this page's position.
     */
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
      // Inflated without a parent; the pager attaches the returned view itself.
      View view = inflater.inflate(R.layout.item_full_mage_view, null);

      ImageView backgroundImage = (ImageView) view.findViewById(R.id.img_full_photo);
      // Casts the host to BGActivity to read its backgrounds array, which ties this fragment to
      // that activity.
      backgroundImage.setImageBitmap(AdUtils.loadBitmap(getActivity(), ((BGActivity) getActivity()).backgrounds[getArguments().getInt("position")]));

      return view;
    }
  }

  /** Provide the Activity with an adapter which produces one page per background. */
  public class BackgroundPagerAdapter extends FragmentPagerAdapter {

    public BackgroundPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      // Makes a new fragment for each position requested. FragmentPagerAdapter keeps the fragments
      // it has made in the FragmentManager and asks only for positions it lacks.
      return new BackgroundPageFragment().newInstance(position);
    }

    @Override
    public int getCount() {
      // This count bounds every index that the pager, the arrows and the save handler see.
      return backgrounds.length;
    }

  }

}
