/*
 * Passes the chosen note to ScaleChordDialog.setRoot, and ignores a cleared selection.
 */
package com.garviren.guitardroidlite.dialog;

import android.view.View;
import android.widget.AdapterView;

class NoteSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ScaleChordDialog fragment;

    NoteSpinnerListener(ScaleChordDialog fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // With an ArrayAdapter the item id equals its position, so the root is the note index.
        fragment.setRoot((int) id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
