/*
 * Robolectric tests of the tuner screen, with ToneAudioRecord as the microphone. They cover the
 * permission flow, live readings on the meter and the string panel, the meter's green flash,
 * instrument and string choices across recreation, and scrolled rows. Readings from the tone need
 * real time to arrive, so those tests poll with idleUntil instead of only moving the clock. Each
 * test that records pauses the activity at its end.
 */
package com.belnoria.acousterrguitartuner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.belnoria.acousterrguitartuner.audio.reading.TuningReading;
import com.belnoria.acousterrguitartuner.tuner.TunerMeter;
import com.belnoria.acousterrguitartuner.tuner.TunerPanel;
import com.belnoria.acousterrguitartuner.util.NoteFrequencies;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The tall screen lays out all six guitar rows at once, so row(tuner, 5) finds a child. The
 * scrolling test overrides it with a smaller screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToneAudioRecord.class, qualifiers = "w411dp-h891dp")
public class TunerTest {

    /**
     * The intent extra that carries a permission request's names, read here and echoed back in the
     * answer.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private ActivityController<MainActivity> controller;

    @Before
    public void silence() {
        // toneHz is static, so without this reset a tone from an earlier test would carry into the
        // next one.
        ToneAudioRecord.toneHz = 0;
    }

    /**
     * Granting before setup lets the activity start with the permission. Without it the tuner
     * leaves a request pending for answerMicRequest to answer. One second of idling lets the
     * startup work posted to the main looper run.
     */
    private Tuner start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tuner();
    }

    private Tuner tuner() {
        return (Tuner) controller.get().getSupportFragmentManager().findFragmentById(R.id.tuner_fragment);
    }

    private static View meterView(Tuner tuner) {
        return tuner.getChildFragmentManager().findFragmentById(R.id.tuner_meter_fragment).getView();
    }

    private static TunerPanel panel(Tuner tuner) {
        return (TunerPanel) tuner.getChildFragmentManager().findFragmentById(R.id.tuner_tuning_fragment);
    }

    /**
     * getChildAt counts laid-out rows, not adapter positions, so position equals the list index
     * only while the list is unscrolled.
     */
    private static View row(Tuner tuner, int position) {
        return ((ListView) panel(tuner).getView().findViewById(R.id.tuner_string_list_container)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /**
     * Tries up to 1000 times, 10 ms apart (about 10 s of real time), running pending main-looper
     * work each time. It fails the test if the condition still does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The gauge's value, read back from the needle that it draws over -50..50. */
    private static float needle(View gauge) {
        float[] needle = new float[2];
        // A Canvas that only captures drawLine yields the needle's vector, since SpeedView draws
        // one line from the bottom centre.
        gauge.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                needle[0] = stopX - startX;
                needle[1] = startY - stopY;
            }
        });
        // atan2(dx, dy) is the angle from straight up, positive to the right. 90 degrees maps to
        // 50, so a needle at 27 degrees reads 15.
        return (float) (Math.toDegrees(Math.atan2(needle[0], needle[1])) / 90 * 50);
    }

    private static TuningReading reading(double frequency, String note, float cents) {
        TuningReading reading = new TuningReading();
        reading.setFrequency(frequency);
        reading.setNoteName(note);
        reading.setCents(cents);
        return reading;
    }

    /** Answers the tuner's pending microphone request as the system's permission screen does. */
    private void answerMicRequest(int result) {
        MainActivity activity = controller.get();
        // Fails unless the tuner has started a permission request for exactly RECORD_AUDIO.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.getStringArrayExtra(PERMISSION_NAMES));
        // Granting in the shadow application first keeps later permission checks in line with the
        // answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // Names plus a results array under RESULT_OK is the result shape that the activity's
        // permission callback reads.
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, request.getStringArrayExtra(PERMISSION_NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void refusedPermissionShowsSnackbarUntilGranted() {
        Tuner tuner = start(false);
        answerMicRequest(PackageManager.PERMISSION_DENIED);
        // Thirty seconds shows that the snackbar is still up long after the refusal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        MainActivity activity = controller.get();
        assertEquals("Dont have microphone permissions", text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        // After a refusal the view model holds no pitch tuner.
        assertNull(tuner.viewModel.getPitchTuner());

        // Stopping and resuming makes the tuner ask again, and this time the answer grants.
        controller.pause().stop().restart().resume();
        answerMicRequest(PackageManager.PERMISSION_GRANTED);
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
        assertNotNull(tuner.pitchTuner);
        // The fragment and its view model must hold the very same pitch tuner.
        assertSame(tuner.pitchTuner, tuner.viewModel.getPitchTuner());

        controller.pause();
        controller.recreate();
        // The recreated fragment gets the view model's pitch tuner back instead of building a new
        // one.
        assertSame(tuner.pitchTuner, tuner().pitchTuner);
        controller.pause();
    }

    @Test
    public void listensWhileResumedAndShowsReadingOnMeterAndPanel() throws Exception {
        Tuner tuner = start(true);
        View meter = meterView(tuner);
        ToneAudioRecord.toneHz = 110;

        idleUntil(() -> text(meter, R.id.tuner_meter_note).equals("A2"));
        String frequency = text(meter, R.id.tuner_meter_freq);
        // The text ends in " Hz", and the number left after stripping it must be within 0.1 of
        // 110.
        assertEquals(110.0, Double.parseDouble(frequency.replace(" Hz", "")), 0.1);
        // In tune, the needle stays within 2 of centre.
        assertTrue(Math.abs(needle(meter.findViewById(R.id.speedometer))) < 2);
        // Row 4 is A2 in the guitar list E4, B3, G3, D3, A2, E2.
        View a2 = row(tuner, 4);
        assertEquals(color(R.color.colorGray), ((ColorDrawable) a2.getBackground()).getColor());
        assertEquals(color(R.color.colorGreen), ((TextView) a2.findViewById(R.id.tuner_string_status)).getCurrentTextColor());
        // Rows whose note was not detected, such as row 0 (E4), stay transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(tuner, 0).getBackground()).getColor());

        // 111 Hz is 15.7 cents above A2.
        ToneAudioRecord.toneHz = 111;
        idleUntil(() -> Math.abs(Double.parseDouble(text(meter, R.id.tuner_meter_freq).replace(" Hz", "")) - 111) < 0.1);
        // The needle shows cents, so 15.7 must land within 1 of 15.
        assertEquals(15, needle(meter.findViewById(R.id.speedometer)), 1);

        controller.pause();
        AudioRecord recorder = ToneAudioRecord.lastStarted;
        // Pausing must bring the recorder the app started to RECORDSTATE_STOPPED. Polling allows
        // for the stop not happening at once.
        idleUntil(() -> recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
    }

    @Test
    public void meterFlashesGreenOnlyWithinTwoCents() {
        // No permission is needed, because readings are fed to the meter directly.
        Tuner tuner = start(false);
        TunerMeter meter = (TunerMeter) tuner.getChildFragmentManager().findFragmentById(R.id.tuner_meter_fragment);
        View container = meterView(tuner);
        // Before any reading the needle rests at the left end, -50.
        assertEquals(-50, needle(container.findViewById(R.id.speedometer)), 0.01);

        // -1.5 cents is within two cents, so the background flashes green.
        meter.showReading(reading(108.5, "A2", -1.5f));
        assertEquals("108.50 Hz", text(container, R.id.tuner_meter_freq));
        assertEquals("A2", text(container, R.id.tuner_meter_note));
        assertEquals(-1.5, needle(container.findViewById(R.id.speedometer)), 0.01);
        assertEquals(color(R.color.colorGreen), ((ColorDrawable) container.getBackground()).getColor());

        // The green lasts less than 200 ms before the background returns to soft black.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(color(R.color.colorSoftBlack), ((ColorDrawable) container.getBackground()).getColor());
        // Exactly 2 cents does not flash, so the limit is strictly below two cents.
        meter.showReading(reading(112, "A2", 2));
        assertEquals(color(R.color.colorSoftBlack), ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void instrumentChoiceListsItsStringsAndSurvivesRecreation() throws Exception {
        Tuner tuner = start(true);
        ((Spinner) panel(tuner).getView().findViewById(R.id.tuner_instrument_selector)).setSelection(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        String[] frequencies = {"98.00 Hz", "73.42 Hz", "55.00 Hz", "41.20 Hz"};
        ListView strings = panel(tuner).getView().findViewById(R.id.tuner_string_list_container);
        assertEquals(4, strings.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(frequencies[i], text(row(tuner, i), R.id.tuner_string_frequency));
        }
        ToneAudioRecord.toneHz = 98;
        idleUntil(() -> text(meterView(tuner), R.id.tuner_meter_note).equals("G2"));

        ToneAudioRecord.toneHz = 0;
        controller.pause();
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The instrument survives recreation: the spinner is still at position 1 and row 3 still
        // shows E1's 41.20 Hz.
        assertEquals(1, ((Spinner) panel(tuner()).getView().findViewById(R.id.tuner_instrument_selector)).getSelectedItemPosition());
        assertEquals("41.20 Hz", text(row(tuner(), 3), R.id.tuner_string_frequency));
        controller.pause();
    }

    @Test
    public void retunedStringShowsItsFrequencyAndIsMatched() throws Exception {
        Tuner tuner = start(true);
        Spinner firstString = row(tuner, 0).findViewById(R.id.tuner_string_tuning);
        // The string spinner lists all 96 notes in getAllNotes order, so a note's index is its
        // position.
        firstString.setSelection(NoteFrequencies.getAllNotes().indexOf("F#3"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(Locale.ROOT, "%.2f Hz", NoteFrequencies.getFrequency("F#3")),
                text(row(tuner, 0), R.id.tuner_string_frequency));

        // F#3 is 110 * 2^(9/12) ≈ 184.997 Hz, so 185 Hz reads as F#3 at about 0 cents. The retuned
        // first string then matches and its status turns green.
        ToneAudioRecord.toneHz = 185;
        idleUntil(() -> text(meterView(tuner), R.id.tuner_meter_note).equals("F#3")
                && ((TextView) row(tuner, 0).findViewById(R.id.tuner_string_status)).getCurrentTextColor() == color(R.color.colorGreen));
        controller.pause();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void scrolledStringListUpdatesTheRowsOnScreen() {
        Tuner tuner = start(false);
        ListView strings = panel(tuner).getView().findViewById(R.id.tuner_string_list_container);
        // On the 320x470 screen not every row fits, so selecting row 5 scrolls the list and the
        // first visible position moves past 0.
        strings.setSelection(5);
        shadowOf(getMainLooper()).idle();
        int first = strings.getFirstVisiblePosition();
        assertTrue(first > 0);

        panel(tuner).onNoteDetected(reading(110, "A2", 0));
        for (int i = 0; i < strings.getChildCount(); i++) {
            View row = strings.getChildAt(i);
            // Child i shows adapter position first + i, and only position 4 (A2) should be gray.
            int expected = first + i == 4 ? color(R.color.colorGray) : Color.TRANSPARENT;
            assertEquals(expected, ((ColorDrawable) row.getBackground()).getColor());
        }
        // The A2 row on screen is child 4 - first.
        assertEquals(color(R.color.colorGreen), ((TextView) strings.getChildAt(4 - first).findViewById(R.id.tuner_string_status)).getCurrentTextColor());

        ((Spinner) strings.getChildAt(4 - first).findViewById(R.id.tuner_string_tuning)).setSelection(NoteFrequencies.getAllNotes().indexOf("B2"));
        shadowOf(getMainLooper()).idle();
        // Retuning the row on screen updates its own text, and B2 shows 123.47 Hz.
        assertEquals("123.47 Hz", text(strings.getChildAt(4 - first), R.id.tuner_string_frequency));
    }

    @Test
    public void detectedNoteMarksOnlyInTuneMatchesAndClearsForUnknownNotes() {
        Tuner tuner = start(false);
        TunerPanel panel = panel(tuner);

        // 83.5 Hz read as E2 at +20 cents marks the E2 row (row 5) gray, but 20 cents is not in
        // tune, so its status stays soft black.
        panel.onNoteDetected(reading(83.5, "E2", 20));
        View e2 = row(tuner, 5);
        assertEquals(color(R.color.colorGray), ((ColorDrawable) e2.getBackground()).getColor());
        assertEquals(color(R.color.colorSoftBlack), ((TextView) e2.findViewById(R.id.tuner_string_status)).getCurrentTextColor());

        // C0 matches no guitar string, so the earlier highlight is cleared.
        panel.onNoteDetected(reading(16.35, "C0", 0));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) e2.getBackground()).getColor());
    }
}
