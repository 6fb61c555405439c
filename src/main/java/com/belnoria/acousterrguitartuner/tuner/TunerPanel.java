/*
 * Fragment that lets the user pick an instrument, shows one row per string with its note,
 * frequency and tuned marker, and highlights and marks strings as readings arrive. All list state
 * lives in a TunerViewModel shared with the parent fragment: the notes, the tuned flags, the
 * selected note and the instrument. StringAdapter redraws every row from that view model. onAttach
 * must run first to get the listener and the view model; onCreateView then binds the views and
 * sets up the spinner and the list. Changes to the instrument or to a string's note are reported
 * to the parent through OnTuningChangedListener.
 */
package com.belnoria.acousterrguitartuner.tuner;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnoria.acousterrguitartuner.R;
import com.belnoria.acousterrguitartuner.audio.reading.TuningReading;
import com.belnoria.acousterrguitartuner.error.TunerException;
import com.belnoria.acousterrguitartuner.instrument.Instrument;
import com.belnoria.acousterrguitartuner.util.IconFontCache;
import com.belnoria.acousterrguitartuner.util.NoteFrequencies;
import com.belnoria.acousterrguitartuner.viewmodel.TunerViewModel;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TunerPanel extends Fragment {

    @BindView(R.id.tuner_instrument_selector)
    Spinner spinner;
    @BindView(R.id.tuner_string_container)
    LinearLayout tunerStrings;
    @BindView(R.id.tuner_string_list_container)
    ListView listOfStrings;

    /**
     * Indexes line up with instruments below: spinner position i shows the name at i and selects
     * the instrument at i, and that position is what the view model stores.
     */
    List<String> instrumentNames = Arrays.asList(
            "Guitar",
            "Bass (4 String)",
            "Bass (5 String)",
            "Ukulele",
            "Mandolin");

    List<Instrument> instruments = Arrays.asList(
            Instrument.GUITAR,
            Instrument.BASS_4,
            Instrument.BASS_5,
            Instrument.UKULELE,
            Instrument.MANDOLIN);

    /**
     * Implemented by the parent fragment, which is told each time the string notes change, whether
     * from a new instrument or from one retuned string.
     */
    public interface OnTuningChangedListener {
        void onSelectionChanged();
    }
    /**
     * Both fields are set in onAttach and are null before it.
     */
    OnTuningChangedListener listener;
    TunerViewModel viewModel;


    private void setupSpinner() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, instrumentNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Null until an instrument has been picked in this view model; selecting without animation
        // restores it on a recreated view.
        Integer currentInstr = viewModel.getSelectedInstrument();
        if(currentInstr != null) {
            spinner.setSelection(currentInstr, false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Selecting an instrument replaces the notes with its standard tuning and clears
                // every tuned flag and the highlight.
                viewModel.setSelectedInstrument(position);
                setStrings(NoteFrequencies.getTuningNotes(instruments.get(position)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

    private void updateString(int position, String selNote) {
        // Writes into the view model's list in place, which works for lists from getTuningNotes
        // because Arrays.asList supports set; only this row's frequency text is refreshed.
        viewModel.getNotes().set(position, selNote);
        updateFrequencyText(position);
        listener.onSelectionChanged();
    }

    private void setStrings(List<String> strings) {
        // The tuned list is rebuilt at the same length, all false, so index i in both lists always
        // refers to the same string.
        viewModel.setNotes(strings);
        List<Boolean> tuned = new ArrayList<>();
        for(String note : strings) {
            tuned.add(false);
        }
        viewModel.setTuned(tuned);
        viewModel.setSelectedNote(null);
        refreshList();
        listener.onSelectionChanged();
    }

    private void setupStringList(View view) {
        StringAdapter adapter = new StringAdapter();
        listOfStrings.setAdapter(adapter);
    }

    private void refreshList() {
        // Does nothing until setupStringList has attached the adapter.
        if(listOfStrings.getAdapter() != null) {
            ((StringAdapter) listOfStrings.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The list only holds views for the rows on screen, so the position is taken from the first
     * visible one. An off-screen row gives null; getView draws it from the view model later.
     */
    private View rowAt(int position) {
        // With the first visible row at position 2, string 4 is child 2; string 1 gives child -1,
        // for which getChildAt returns null.
        return listOfStrings.getChildAt(position - listOfStrings.getFirstVisiblePosition());
    }

    private void updateFrequencyText(int position) {
        View row = rowAt(position);
        if(row == null) { return; }
        TextView freqView = row.findViewById(R.id.tuner_string_frequency);
        // The frequency comes from the note name, so A2 gives 440 × 2^(2-4) = 110.00 Hz.
        freqView.setText(String.format(Locale.ROOT, "%.2f Hz", NoteFrequencies.getFrequency(viewModel.getNotes().get(position))));
    }

    private void markTuned(int position) {
        View row = rowAt(position);
        if(row == null) { return; }
        // Only the visible icon is recoloured; the tuned flag in the view model keeps it green
        // when the row is redrawn.
        TextView statusView = row.findViewById(R.id.tuner_string_status);
        statusView.setTextColor(getResources().getColor(R.color.colorGreen));
    }

    private void highlightSelected() {
        for(int i = 0; i < viewModel.getNotes().size(); i++) {
            View row = rowAt(i);
            if(row == null) { continue; }

            // Matching is by full note name, so two strings set to the same note are both
            // highlighted, and a null selection highlights none.
            if(viewModel.getNotes().get(i).equals(viewModel.getSelectedNote())) {
                row.setBackgroundColor(getResources().getColor(R.color.colorGray));
            } else {
                row.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onResume() {
        Timber.d("Resuming Tuner Panel");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("Creating Tuner Panel");
        View view = inflater.inflate(R.layout.tuner_panel, container, false);

        // Binding must come before setupSpinner and setupStringList, which both use the bound
        // views.
        ButterKnife.bind(this, view);

        setupSpinner();
        setupStringList(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment, not the activity, must implement the listener; otherwise attaching
        // fails with a TunerException.
        if(!(getParentFragment() instanceof OnTuningChangedListener)) {
            throw new TunerException("Parent fragment should implement OnTuningChangedListener");
        }
        this.listener = (OnTuningChangedListener)getParentFragment();
        // Scoped to the parent fragment, so every child that asks the parent for TunerViewModel
        // gets the same instance and shares the string state.
        viewModel = ViewModelProviders.of(getParentFragment()).get(TunerViewModel.class);
    }

    public void onNoteDetected(TuningReading reading) {
        try {
            viewModel.setSelectedNote(reading.getNoteName());
            // A note not in the list gives -1 and marks nothing, but the highlight is still
            // refreshed. The in-tune bounds are strict, as in TunerMeter.
            int pos = viewModel.getNotes().indexOf(reading.getNoteName());
            // within two cents counts as in tune
            if(pos != -1 && reading.getCents() < 2 && reading.getCents() > -2) {
                // A tuned flag, once set, stays true until setStrings rebuilds the list.
                viewModel.getTuned().set(pos, true);
                markTuned(pos);
            }
            highlightSelected();
        } catch (Exception e) {
            Timber.e("Error in setting note in Tuner Panel");
            Timber.e(e);
        }

    }

    @Override
    public void onDestroy() {
        Timber.d("Destroying Tuner Panel");
        super.onDestroy();
    }

    /**
     * Rows are drawn straight from the view model's notes and tuned lists, so notifyDataSetChanged
     * after changing them redraws every row.
     */
    class StringAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return viewModel.getNotes().size();
        }

        @Override
        public Object getItem(int i) {
            return viewModel.getNotes().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view passed in is not reused; each call inflates a fresh row with its
            // own note spinner.
            final View row = getLayoutInflater().inflate(R.layout.tuner_string, viewGroup, false);
            TextView label = row.findViewById(R.id.tuner_string_name);
            Spinner tuning = row.findViewById(R.id.tuner_string_tuning);
            TextView freqView = row.findViewById(R.id.tuner_string_frequency);
            TextView statusView = row.findViewById(R.id.tuner_string_status);
            // Labels count from 1, so index 0 shows String 1.
            label.setText("String " + (i +1));
            freqView.setText(String.format(Locale.ROOT, "%.2f Hz", NoteFrequencies.getFrequency(viewModel.getNotes().get(i))));
            statusView.setTypeface(IconFontCache.getIconTypeface(getContext()));
            List<String> possibleNotes = NoteFrequencies.getAllNotes();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, possibleNotes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            tuning.setAdapter(adapter);
            // getPosition finds the note among the 96 names from getAllNotes, so E2 sits at 2 × 12
            // + 4 = 28.
            tuning.setSelection(adapter.getPosition(viewModel.getNotes().get(i)),false);

            if(viewModel.getNotes().get(i).equals(viewModel.getSelectedNote())) {
                row.setBackgroundColor(getResources().getColor(R.color.colorGray));
            } else {
                row.setBackgroundColor(Color.TRANSPARENT);
            }
            // Only the tuned case sets a colour, because each freshly inflated row starts with the
            // layout's default.
            if(viewModel.getTuned().get(i)) {
                statusView.setTextColor(getResources().getColor(R.color.colorGreen));
            }
            tuning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    String selectedString = adapterView.getItemAtPosition(position).toString();
                    // i is the row position captured when the row was drawn; picking a note stores
                    // it, updates this row's frequency and notifies the parent.
                    updateString(i, selectedString);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
            return row;
        }
    }
}
