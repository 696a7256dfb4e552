/*
 * Base for the app's screens. On creation it drops the window title, makes a progress dialog and
 * stores the screen width and height in static AppConfig fields. It also builds one ad request on
 * first use and returns that same object to every later caller on this instance.
 */
package com.solviria.clock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.solviria.clock.util.AdUtils;
import com.solviria.clock.util.AppConfig;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class BaseActivity extends FragmentActivity {

    public ProgressDialog progressDialog;
    /**
     * Stays null until a build succeeds. If the builder throws, the catch leaves it null, the
     * method returns null, and the next call tries the build again.
     */
    private AdRequest adRequest = null;

    public AdRequest buildAdRequest(Activity activity) {
        if (adRequest == null) {
            try {
                Log.e("AdRequest", "NEW");
                Bundle extras = new Bundle();
                // These extras go through the AdMob adapter. They mark the request as not under
                // the age of consent and cap the ad content rating at G.
                extras.putBoolean("tag_for_under_age_of_consent", false);
                extras.putString("max_ad_content_rating", "G");
                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(false)
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .addTestDevice("CC322FAEE0902CA1C734FB9337AB3691")
                        .addTestDevice("30B54DE66B545A5231C86F1E4FB3FA0B")
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            Log.e("AdRequest", "OLD");
        }
        return adRequest;
    }

    public void onEvent(String eventName) {
    }


    public Activity asActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses call
        // setContentView only after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = new ProgressDialog(asActivity());

        // Width and height each have their own try, so a failed width lookup still lets the height
        // be read. A failure keeps the previous static value.
        try {
            AppConfig.screenWidth = AdUtils.getScreenWidth(asActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            AppConfig.screenHeight = AdUtils.getScreenHeight(asActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
