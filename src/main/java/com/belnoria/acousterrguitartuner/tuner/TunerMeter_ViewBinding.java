package com.belnoria.acousterrguitartuner.tuner;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnoria.acousterrguitartuner.R;
import com.github.anastr.speedviewlib.SpeedView;

public class TunerMeter_ViewBinding implements Unbinder {
    private TunerMeter target;

    public TunerMeter_ViewBinding(TunerMeter target, View source) {
        this.target = target;

        target.speedometer = Utils.a(source, R.id.speedometer, "field 'speedometer'", SpeedView.class);
        target.noteView = Utils.a(source, R.id.tuner_meter_note, "field 'noteView'", TextView.class);
        target.freqView = Utils.a(source, R.id.tuner_meter_freq, "field 'freqView'", TextView.class);
        target.meterContainer = Utils.a(source, R.id.tuner_meter_container, "field 'meterContainer'", ConstraintLayout.class);
    }
}
