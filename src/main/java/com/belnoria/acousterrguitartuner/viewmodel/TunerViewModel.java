/*
 * Holds tuner state that must outlive fragment views: the string notes, a parallel list of tuned
 * flags, the selected note and instrument index, a lock flag and a PitchTuner reference. It
 * performs no checks, and the getters return the stored lists themselves, so callers such as
 * TunerPanel change them in place. Keeping notes and tuned the same length is left to whoever sets
 * them.
 */
package com.belnoria.acousterrguitartuner.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belnoria.acousterrguitartuner.pitch.PitchTuner;

import java.util.ArrayList;
import java.util.List;

public class TunerViewModel extends AndroidViewModel {
    PitchTuner pitchTuner;
    List<String> notes;
    List<Boolean> tuned;
    String selectedNote;
    /**
     * Stays null until an instrument is picked, which tells TunerPanel there is no selection to
     * restore.
     */
    Integer selectedInstrument;
    Boolean locked;

    public TunerViewModel(Application application) {
        super(application);
        // Both lists start empty and mutable, so the string list shows no rows before an
        // instrument is chosen.
        notes = new ArrayList<>();
        tuned = new ArrayList<>();
        selectedNote = null;
        locked = false;
    }

    public void setPitchTuner(PitchTuner pitchTuner) {
        this.pitchTuner = pitchTuner;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }


    public void setSelectedInstrument(Integer instr) {
        this.selectedInstrument = instr;
    }

    public void setSelectedNote(String note) {
        this.selectedNote = note;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public List<String> getNotes() {
        return this.notes;
    }

    public void setTuned(List<Boolean> tuned) {
        this.tuned = tuned;
    }

    public Integer getSelectedInstrument() {
        return selectedInstrument;
    }
    public PitchTuner getPitchTuner() {
        return this.pitchTuner;
    }

    public List<Boolean> getTuned() {
        return this.tuned;
    }

    public String getSelectedNote() {
        return selectedNote;
    }

    public Boolean getLocked() {
        return locked;
    }
}
