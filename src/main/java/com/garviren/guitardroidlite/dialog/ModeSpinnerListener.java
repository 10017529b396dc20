package com.garviren.guitardroidlite.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the chosen scale or chord type to the dialog.
 */
class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ScaleChordDialog fragment;

    ModeSpinnerListener(ScaleChordDialog fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // With an ArrayAdapter the id equals the position in the scale or chord names array.
        fragment.setType((int) id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
