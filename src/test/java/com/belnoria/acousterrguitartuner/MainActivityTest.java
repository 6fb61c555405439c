/*
 * Drives MainActivity under Robolectric, where timers fire only when the test moves the main
 * looper's clock with idleFor. One test checks the start screen. One follows the interstitial's
 * 30-second timer and the view model's lock across two recreations. One clicks the ad screen's
 * close control.
 */
package com.belnoria.acousterrguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.sdk.InMobiSdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarAndTunerScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The action bar's custom view must be a TextView holding the app name, or this cast
        // fails.
        TextView title = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        // tuner_fragment must be a Tuner whose child fragment manager hosts both the meter and the
        // tuning panels.
        Tuner tuner = (Tuner) activity.getSupportFragmentManager().findFragmentById(R.id.tuner_fragment);
        assertNotNull(tuner.getChildFragmentManager().findFragmentById(R.id.tuner_meter_fragment));
        assertNotNull(tuner.getChildFragmentManager().findFragmentById(R.id.tuner_tuning_fragment));
    }

    @Test
    public void interstitialShowsAfterThirtySecondsOnceAndLocks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        // Setup must pass consent with gdpr "1" to InMobiSdk.init, and the banner shows "Ad" only
        // after that consent exists.
        assertEquals("1", InMobiSdk.getConsent().optString("gdpr"));
        assertEquals("Ad", ((InMobiBanner) first.findViewById(R.id.inmobi_banner)).getText().toString());

        // Rotated before the lock is set: only the new screen's timer shows the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first screen's timer has already run 10 s. If it outlived the recreation it would
        // fire 20 s into the next 29 s, so the null check below also proves that it was cancelled.
        MainActivity activity = controller.recreate().get();
        // Clears activities started during setup or recreation, so the checks below see only what
        // the new timer starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At exactly 30 s on the new screen, the interstitial opens the ad screen.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(InMobiAdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(activity.viewModel.getLocked());
        // Nothing else is queued, so the ad started once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The lock lives in the view model and outlasts this recreation, so even 31 s, past the 30
        // s mark, starts no ad.
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(recreated).getNextStartedActivity());
    }

    @Test
    public void closeControlFinishesAdScreen() {
        InMobiAdActivity ad = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();
        // android.R.id.content holds the view given to setContentView, so its child 0 is the close
        // button.
        FrameLayout content = ad.findViewById(android.R.id.content);

        ((Button) content.getChildAt(0)).performClick();

        // The click must reach CloseClickListener and end with the ad screen finishing.
        assertTrue(ad.isFinishing());
    }
}
