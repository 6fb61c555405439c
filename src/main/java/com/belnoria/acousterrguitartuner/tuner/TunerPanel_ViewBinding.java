/*
 * Binds TunerPanel's spinner, string container and list view to views found by ID in the inflated
 * layout. Each lookup checks the view's type and names the field if the view is missing. unbind
 * clears the three fields and its target, so a second call throws IllegalStateException.
 */
package com.belnoria.acousterrguitartuner.tuner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnoria.acousterrguitartuner.R;

public class TunerPanel_ViewBinding implements Unbinder {
    private TunerPanel target;

    public TunerPanel_ViewBinding(TunerPanel target, View source) {
        this.target = target;

        target.spinner = Utils.findRequiredViewAsType(source, R.id.tuner_instrument_selector, "field 'spinner'", Spinner.class);
        target.tunerStrings = Utils.findRequiredViewAsType(source, R.id.tuner_string_container, "field 'tunerStrings'", LinearLayout.class);
        target.listOfStrings = Utils.findRequiredViewAsType(source, R.id.tuner_string_list_container, "field 'listOfStrings'", ListView.class);
    }

    @Override
    public void unbind() {
        TunerPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.tunerStrings = null;
        target.listOfStrings = null;
    }
}
