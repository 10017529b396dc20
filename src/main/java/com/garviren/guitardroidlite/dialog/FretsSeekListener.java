/*
 * Listens to the frets seek bar of GuitarSettingsFragment, storing the fret count and updating its
 * label and the capo bar's range; when a drag ends, the secondary progress is set to the released
 * value.
 */
package com.garviren.guitardroidlite.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garviren.guitardroidlite.R;

class FretsSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final GuitarSettingsFragment fragment;
    final TextView fretsText;

    FretsSeekListener(GuitarSettingsFragment fragment, TextView textview) {
        this.fragment = fragment;
        this.fretsText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Values below 2 are stored and shown as 2, while the bar itself keeps its lower position.
        if(progress < 2) {
            progress = 2;
        }
        // The capo range depends on the number of frets.
        int maxCapo = fragment.maxCapo(progress);
        // The capo maximum is set before the capo progress is capped with min, so a capo past the
        // new range is pulled down to maxCapo.
        fragment.capoSeek.setMax(maxCapo);
        fragment.capoSeek.setProgress(fragment.min(fragment.capoSeek.getProgress(), maxCapo));
        fragment.frets = progress;
        fretsText.setText(String.format(fragment.getResources().getString(R.string.settings_trastes), fragment.frets));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        fragment.fretsSeek.setSecondaryProgress(fragment.fretsSeek.getProgress());
    }
}
