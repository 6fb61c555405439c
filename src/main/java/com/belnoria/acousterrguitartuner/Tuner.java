/*
 * Shows live pitch readings from the microphone in two child fragments, a meter and a tuning
 * panel. onStart asks for RECORD_AUDIO or, if it is already granted, builds or reuses a PitchTuner
 * kept in a fragment-scoped TunerViewModel. onResume subscribes to its pitch stream, with capture
 * on an io thread and readings delivered on the main thread, and onPause and onDestroy dispose
 * that subscription. The panel reports selection changes through onSelectionChanged, which pushes
 * the ViewModel's notes into the tuner.
 */
package com.belnoria.acousterrguitartuner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.belnoria.acousterrguitartuner.pitch.PitchTuner;
import com.belnoria.acousterrguitartuner.audio.reading.TuningReading;
import com.belnoria.acousterrguitartuner.tuner.TunerMeter;
import com.belnoria.acousterrguitartuner.tuner.TunerPanel;
import com.belnoria.acousterrguitartuner.viewmodel.TunerViewModel;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Tuner extends Fragment implements TunerPanel.OnTuningChangedListener {

    TunerViewModel viewModel;
    private Disposable subscription;

    private Snackbar permissionSnackbar;
    /**
     * A final int set from a constant is a compile-time constant, which lets it serve as the case
     * label in onRequestPermissionsResult.
     */
    final int microphoneRequestCode = 1;
    PitchTuner pitchTuner;

    private TunerMeter tunerMeter;
    private TunerPanel tunerPanel;

    public Tuner() {
        this.permissionSnackbar = null;
        this.pitchTuner = null;
    }

    @Override
    public void onSelectionChanged() {
        // Before a tuner exists the change is dropped here, and initPitchTuner reads the
        // ViewModel's notes when it builds one.
        if (pitchTuner != null)
            pitchTuner.setReferenceFrequencies(this.viewModel.getNotes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timber.log.Timber.d("Creating tuner screen");
        View view = inflater.inflate(R.layout.tuner, container, false);

        ButterKnife.bind(this, view);
        tunerMeter = (TunerMeter)getChildFragmentManager().findFragmentById(R.id.tuner_meter_fragment);
        tunerPanel = (TunerPanel)getChildFragmentManager().findFragmentById(R.id.tuner_tuning_fragment);
        view.setKeepScreenOn(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so with permission already granted the tuner exists by the
        // time startListening checks for it.
        requestMicPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the shared stream has no subscribers its upstream is disposed, which ends
        // PitchTuner's loop and stops the recorder.
        stopListening();
    }

    @Override
    public void onDestroy() {
        timber.log.Timber.d("Destroying tuner screen");
        super.onDestroy();
        if (this.permissionSnackbar != null) {
            this.permissionSnackbar.dismiss();
            this.permissionSnackbar = null;
        }

        // A second dispose after onPause has no effect on an already disposed subscription.
        stopListening();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case microphoneRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This only builds the tuner; subscribing is left to startListening, as called
                    // from onResume.
                    initPitchTuner();
                    if (permissionSnackbar != null) {
                        permissionSnackbar.dismiss();
                        permissionSnackbar = null;
                    }
                } else {
                    // An indefinite snackbar stays until a later grant or onDestroy dismisses it.
                    permissionSnackbar = Snackbar.make(requireView(),"Dont have microphone permissions", Snackbar.LENGTH_INDEFINITE);
                    permissionSnackbar.show();
                }
                return;
            }
        }
    }

    private void requestMicPermission() {
        if (this.hasMicPermission() == false) {
            requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, this.microphoneRequestCode);
        } else {
            this.initPitchTuner();
        }
    }

    /**
     * Obtains the fragment's ViewModel.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to this fragment, so it is a separate instance from the TunerViewModel that
        // MainActivity obtains.
        viewModel = ViewModelProviders.of(this).get(TunerViewModel.class);
    }

    /**
     * Runs on the main thread. PitchTuner hands over one reused reading object, so both consumers
     * see values that the next reading overwrites.
     */
    private void showReading(TuningReading reading) {
        tunerMeter.showReading(reading);
        tunerPanel.onNoteDetected(reading);
    }

    private static void logError(Throwable e) {
        timber.log.Timber.d(e);
    }

    private boolean hasMicPermission() {
        int permissionState = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void initPitchTuner() {
        // A reused tuner keeps the reference frequencies last set on it; the ViewModel's notes are
        // applied here only to a new one.
        if (viewModel.getPitchTuner() != null) {
            this.pitchTuner = viewModel.getPitchTuner();
        } else {
            this.pitchTuner = new PitchTuner();
            this.pitchTuner.setReferenceFrequencies(this.viewModel.getNotes());
            viewModel.setPitchTuner(this.pitchTuner);
        }

    }

    public void stopListening() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void startListening() {
        if (hasMicPermission() && pitchTuner != null) { // user allows recording and tuner was setup
            // subscribeOn puts the blocking recordLoop on an io thread, and observeOn moves each
            // reading to the main thread. Each call replaces the stored subscription.
            subscription = pitchTuner.pitchStream()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::showReading, Tuner::logError);
        }
    }
}
