package com.garviren.guitardroidlite.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Keeps fragment.guitarType in step with the spinner.
 */
class SpinnerListener implements AdapterView.OnItemSelectedListener {

    final GuitarSettingsFragment fragment;
    final Spinner spinner;

    SpinnerListener(GuitarSettingsFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    // Only the first three entries can be chosen; anything else restores the previous choice.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position < 3) {
            // Stores the row id, which is later passed back as a position, so id and position must
            // agree.
            fragment.guitarType = (int) id;
            return;
        } else {
            // setSelection fires this listener again with a position below 3, which ends the
            // cycle.
            spinner.setSelection(fragment.guitarType);
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
