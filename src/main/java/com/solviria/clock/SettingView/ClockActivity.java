/*
 * Lets the user page through the clock designs over the saved background, and stores the chosen
 * index under the clock preference. Each design is a dial plus hour, minute and second hands.
 * Setup builds the views and the pager before the banner and interstitial ads. Arrow buttons and
 * swipes move the pager, and every page change refreshes which arrows show. Saving writes the
 * index, then either finishes at once or shows a ready interstitial and finishes when it closes.
 * The banner is paused, resumed and destroyed along with the activity.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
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

public class ClockActivity extends BaseActivity {
  /**
   * Created in setupViews and used by showInterstitial and the interstitial callbacks, so
   * setupViews must run before setupAds.
   */
  private ProgressDialog loadingDialog;
  /**
   * Read from the clock preference. It sets the opening page and is otherwise only logged by the
   * save handler.
   */
  int savedPosition = 0;
  private ViewPager viewPager;
  private ImageView nextButton;
  private ImageView previousButton;
  private ImageView saveButton;

  private AdView bannerAd;
  private InterstitialAd interstitialAd;
  /**
   * Records whether the last interstitial load failed. It is cleared on a successful load and on
   * close, and checked before a save shows an ad.
   */
  private Boolean adFailed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clock);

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

    LinearLayout imageBackground = (LinearLayout) findViewById(R.id.image_bg);
    // The index stored by the background picker selects the image drawn behind every clock page.
    int backgroundSelectedID = PrefUtils.getInt(asActivity(), AppConfig.PREF_BACKGROUND, 0);
    imageBackground.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadBitmap(asActivity(), AppConfig.backgroundImages[backgroundSelectedID])));

    savedPosition = PrefUtils.getInt(asActivity(), AppConfig.PREF_CLOCK, 0);

    ClockPagerAdapter pagerAdapter = new ClockPagerAdapter(getSupportFragmentManager());
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    viewPager.setAdapter(pagerAdapter);
    // Opens on the saved clock, so saving without paging keeps the current one.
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

        DebugLog.log("onPageSelected position", "=" + position);
        // Also runs for arrow clicks, since they change the page through setCurrentItem.
        updateArrowVisibility();

      }
    });



    // The listener was attached after the opening page was set, so the arrows for that page are
    // set here.
    updateArrowVisibility();

  }

  /**
   * Hides previous at index 0 and next at the last clock index. For example, with 8 clocks, index
   * 7 shows only previous. clockImages.length matches the adapter's page count, which comes from
   * the same array.
   */
  private void updateArrowVisibility() {
    try {
      if (viewPager.getCurrentItem() <= 0) {
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
      } else if (viewPager.getCurrentItem() >= AppConfig.clockImages.length - 1) {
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
      // While offline the banner area starts hidden. The banner's onAdLoaded makes it visible once
      // an ad arrives.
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

      // These callbacks keep adFailed and the loading dialog in step, and end the activity when
      // the ad is dismissed.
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
            // Clears a dialog left showing when loading fails.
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
            // When a save has displayed an ad, the activity leaves the screen here.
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
   * When an ad is ready, it counts the showing in AppConfig.adShowCount and shows the dialog, then
   * hides it after 500 ms and shows the ad. If no ad is ready, it starts a load instead and the
   * activity stays open.
   */
  private void showInterstitial() {
    try {
      if (interstitialAd != null && interstitialAd.isLoaded()) {
        AppConfig.adShowCount += 1;
        loadingDialog.show();
        // The Handler belongs to the calling thread, which is the UI thread for click handlers, so
        // the runnable runs there.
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
      // A request is sent only when isLoaded() and isLoading() are false, which avoids repeated load
      // calls.
      if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
        interstitialAd.loadAd(buildAdRequest(asActivity()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * All three buttons share this listener; it dispatches on the view id.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.img_pre:
          try {
            // Steps back one page; the listener then refreshes the arrows.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case R.id.img_next:
          try {
            // Offline, the limit is checked against the current index before the move. For an
            // offlinePageLimit of L, pressing next at L moves to L+1, and any press at L+1 or
            // later shows the connection message instead.
            if (AdUtils.isOnline(asActivity())) {
              viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else if (viewPager.getCurrentItem() > AppConfig.offlinePageLimit) {
              AdUtils.showMessage(asActivity(), ClockActivity.this.getString(R.string.connection_required_for_more));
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

            // The pager's page count is clockImages.length, so the current index falls within this
            // bound.
            if (viewPager.getCurrentItem() <= AppConfig.clockImages.length - 1) {
              // Stored before the ad decision, so each branch below keeps the selection.
              PrefUtils.putInt(ClockActivity.this.getApplicationContext(), AppConfig.PREF_CLOCK, viewPager.getCurrentItem());
              if (AdUtils.isOnline(asActivity())) {
                // All three conditions are required: online, ad loaded, and adFailed false.
                // Otherwise the activity finishes without an ad.
                if (interstitialAd.isLoaded() && !adFailed) {
                  DebugLog.log("showInterstitial", "showInterstitial()");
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
   * The banner is released before the superclass destroys the activity.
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
   * The banner is paused ahead of the activity's own pause.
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
   * The banner resumes after the superclass has resumed the activity.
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

  public static class ClockPageFragment extends Fragment {
    private String tag = getClass().getSimpleName();

    /**
     * Create a new instance of Clock, initialized to show the Clock at 'index'.
     */
    public ClockPageFragment newInstance(int index) {
      // Callers construct a fragment just to call this instance method. The index goes into the
      // arguments under "position" for onCreateView to read.
      ClockPageFragment f = new ClockPageFragment();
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
     * Shows the clock dial and hands at this page's position.
     */
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
      // on below line we are inflating our custom layout file.
      View view = inflater.inflate(R.layout.clock_view, null);
      ImageView clockDial = (ImageView) view.findViewById(R.id.image_clock);
      ImageView clockHour = (ImageView) view.findViewById(R.id.image_hour);
      ImageView clockMinute = (ImageView) view.findViewById(R.id.image_min);
      ImageView clockSecond = (ImageView) view.findViewById(R.id.image_sec);
      // Uses the same key and default as BGActivity's preview: half of maxClockSize by integer
      // division when unset, e.g. 300 gives 150.
      int size = PrefUtils.getInt(getActivity(), "Rose Clock: PREF_TextSize", AppConfig.maxClockSize / 2);
      // Each of the four images comes from its array at this page's index and is scaled to a
      // size-by-size square, so the dial and hands overlay at one scale. All four arrays must
      // cover every page index.
      clockDial.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(getActivity(), AppConfig.clockImages[getArguments().getInt("position")]), size, size));
      clockHour.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(getActivity(), AppConfig.hourHandImages[getArguments().getInt("position")]), size, size));
      clockMinute.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(getActivity(), AppConfig.minuteHandImages[getArguments().getInt("position")]), size, size));
      clockSecond.setImageBitmap(AdUtils.resizeBitmap(AdUtils.loadBitmap(getActivity(), AppConfig.secondHandImages[getArguments().getInt("position")]), size, size));
      return view;
    }

  }

  /** Provide the Activity with an adapter which produces one page per clock. */
  public class ClockPagerAdapter extends FragmentPagerAdapter {

    public ClockPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      // Makes a new fragment per requested position. FragmentPagerAdapter keeps the ones it has
      // already made.
      return new ClockPageFragment().newInstance(position);
    }

    @Override
    public int getCount() {
      // The number of dial images sets the index range used by the arrows and by save.
      return AppConfig.clockImages.length;
    }

  }

}
