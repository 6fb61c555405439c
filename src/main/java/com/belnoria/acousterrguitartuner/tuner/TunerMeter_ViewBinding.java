/*
 * Connects TunerMeter's four annotated view fields to views in an inflated layout and clears them
 * again. The constructor finds each view by ID under the source and checks its type; if a view is
 * absent, the lookup fails with the field name in the message. unbind nulls the fields and works
 * only once.
 */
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

        target.speedometer = Utils.findRequiredViewAsType(source, R.id.speedometer, "field 'speedometer'", SpeedView.class);
        target.noteView = Utils.findRequiredViewAsType(source, R.id.tuner_meter_note, "field 'noteView'", TextView.class);
        target.freqView = Utils.findRequiredViewAsType(source, R.id.tuner_meter_freq, "field 'freqView'", TextView.class);
        target.meterContainer = Utils.findRequiredViewAsType(source, R.id.tuner_meter_container, "field 'meterContainer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        TunerMeter target = this.target;
        // Clearing target before the fields marks this binding as used, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.speedometer = null;
        target.noteView = null;
        target.freqView = null;
        target.meterContainer = null;
    }
}
