/*
 * Fragment that shows one tuning reading: the frequency text, the note name, and a speedometer
 * needle driven by the cents offset. ButterKnife binds the views in onCreateView, so showReading
 * works only after the view exists. A reading within two cents flashes the container green, and a
 * delayed callback then restores the dark background.
 */
package com.belnoria.acousterrguitartuner.tuner;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnoria.acousterrguitartuner.R;
import com.belnoria.acousterrguitartuner.audio.reading.TuningReading;
import com.github.anastr.speedviewlib.SpeedView;

import timber.log.Timber;

import java.util.Locale;

public class TunerMeter extends Fragment {

    @BindView(R.id.speedometer)
    SpeedView speedometer;

    @BindView(R.id.tuner_meter_note)
    TextView noteView;
    @BindView(R.id.tuner_meter_freq)
    TextView freqView;
    @BindView(R.id.tuner_meter_container)
    ConstraintLayout meterContainer;

    /**
     * Duration passed to each needle move.
     */
    private int speedDuration = 200;
    /**
     * Milliseconds the green flash stays before the background is reset.
     */
    private int flashDelay = 200;
    private View rootView;

    private void flashTuned() {
        meterContainer.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        // A Handler built with no arguments uses the calling thread's looper, so flashTuned must
        // run on a thread that has one, normally the main thread. Each flash posts its own reset,
        // so quick successive in-tune readings queue several resets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                meterContainer.setBackgroundColor(getResources().getColor(R.color.colorSoftBlack));
            }
        }, flashDelay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("Creating tuner meter");
        View view = inflater.inflate(R.layout.tuner_meter, container, false);
        rootView = view;
        ButterKnife.bind(this,view);
        // The needle starts at -50 until the first reading moves it.
        speedometer.speedTo(-50, speedDuration);
        return view;
    }

    public void showReading(TuningReading reading) {
        // set fields
        freqView.setText(String.format(Locale.ROOT, "%.2f", reading.getFrequency()) + " Hz");
        noteView.setText(reading.getNoteName());
        // set speedometer speed
        speedometer.speedTo(reading.getCents(),  speedDuration);

        // within two cents counts as in tune
        if(reading.getCents() < 2 && reading.getCents() > -2) {
            flashTuned();
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("destroying tuner meter");
        super.onDestroy();
    }
}
