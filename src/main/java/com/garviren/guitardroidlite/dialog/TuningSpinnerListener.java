/*
 * Spinner callback for the tuning presets: rows below freeCount are applied through selectTuning,
 * and any other row sends the spinner back to the current preset.
 */
package com.garviren.guitardroidlite.dialog;

import android.view.View;
import android.widget.AdapterView;

class TuningSpinnerListener implements AdapterView.OnItemSelectedListener {

    final StringsSettingsFragment owner;
    TuningSpinnerListener(final StringsSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (pos < owner.freeCount) {
            // An ArrayAdapter reports each row's position as its id, so id equals pos here.
            owner.selectTuning((int) id);
        } else {
            owner.tuningSpinner.setSelection(owner.selectedTuning);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
