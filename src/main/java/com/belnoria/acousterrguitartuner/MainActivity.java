/*
 * Sets up the main screen: inflates the layout, swaps the action bar's title and home display for
 * a custom toolbar view, gets an activity-scoped TunerViewModel, initialises the InMobi SDK with a
 * GDPR consent object, then starts the interstitial and banner ad loads. The interstitial is shown
 * by a delayed Handler task. Once it has been shown, the ViewModel's locked flag stops loadAd from
 * loading or scheduling it again.
 */
package com.belnoria.acousterrguitartuner;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.belnoria.acousterrguitartuner.viewmodel.TunerViewModel;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    TunerViewModel viewModel;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity, and the show task runs there.
     */
    private final Handler adTimer = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        ActionBar ab = getSupportActionBar();
        // The mask covers custom, title and home, but only custom is in the options, so title and
        // home are turned off and the custom view is shown.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        ab.setCustomView(R.layout.toolbar);

        // Must be assigned before loadAd, which reads its locked flag. Being activity-scoped, it
        // outlives configuration changes.
        viewModel = ViewModelProviders.of(this).get(TunerViewModel.class);
        setupConsent();
        loadAd();
        loadBannerAd();
    }

    /**
     * A JSONException is only logged, and init still runs with whatever keys were put by then.
     */
    private void setupConsent() {
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            Log.d("MainActivity", e.getMessage());
        }
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID", consentObject);
    }

    private void loadAd() {

        // Once locked, nothing is loaded and no timer is scheduled.
        if(viewModel.getLocked()) {return;}

        InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
                super.onAdLoadSucceeded(interstitial);
            }
        };

        final InMobiInterstitial interstitial = new InMobiInterstitial(MainActivity.this, 0L /* placement id */, interstitialListener);
        interstitial.load();

        // After 30000 ms (30 s), the interstitial is shown and the lock is set, so this runs at
        // most once per ViewModel. A screen destroyed before then drops its timer (onDestroy), and
        // the recreated one schedules its own.
        adTimer.postDelayed(new Runnable() {
            public void run() {
                interstitial.show();
                viewModel.setLocked(true);
            }
        }, 30000);

    }

    @Override
    protected void onDestroy() {
        adTimer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadBannerAd() {
        InMobiBanner mBannerAd = findViewById(R.id.inmobi_banner);
        mBannerAd.load();
    }
}
